/*
 * Downloads the available languages from the "idioma" endpoint and parses the JSON reply with Gson
 * into an IdiomaObj, which is returned. No request parameters are built. The object given to
 * enviar is stored without a cast.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.IdiomaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

/**
 * Servico para pegar os idiomas do servidor
 */
public class IdiomaService extends CoreCommJ {

    private static final String URL_IDIOMA = "idioma";
    /**
     * Declared as DefaultObj so that it can hold both the caller's object and the parsed
     * IdiomaObj.
     */
    private DefaultObj objeto;

    public IdiomaService( Context context, ICallback callback )
    {
        super(context, callback, URL_IDIOMA, true);

        setShowProgress(true);
    }


    @Override
    protected Serializable prepareToReceive(String response) {

        objeto = new Gson().fromJson(response, IdiomaObj.class);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // Returns null rather than a map. The base class decides how a request with no parameter
        // map is sent.
        return null;
    }

    public boolean enviar( DefaultObj obj )
    {
        // There is no cast here, unlike the other services, because nothing in this object is read
        // to build the request.
        this.objeto = obj;
        return super.enviar();
    }
}
