/*
 * Fetches a photo from the "foto" endpoint in two stages that share the objeto field. enviar
 * stores the request object, and prepareToSend builds user_id and id from it. prepareToReceive
 * then handles whichever reply arrives. A String reply containing "success" is parsed by Gson and
 * replaces objeto. A byte[] reply is stored as the image bytes on the object held at that moment,
 * so the JSON metadata and the image end up on one object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ObterFotoObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.servico.core.ImageCoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Requests the image, updates it and returns it.
 */

public class ObterFotoService extends ImageCoreCommJ {

    private static final String URL = "foto";
    private static final String USER_ID = "user_id";
    private static final String FOTO_ID = "id";

    /**
     * Set by enviar and replaced by a successful JSON reply; the byte[] branch writes into
     * whichever object is held then.
     */
    private ObterFotoObj objeto;

    public ObterFotoService(Context context, ICallback job) {
        super(context, job, URL);
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.obterFoto);
    }

    @Override
    protected Serializable prepareToReceive(Object response) {
        if (response == null) {
            return null;
        }
        if (response instanceof String) {
            String responseString = (String) response;
            // A String reply without "success" leaves objeto unchanged, so the request object
            // itself is returned.
            if (responseString.contains("success")) {
                objeto = new Gson().fromJson(responseString, ObterFotoObj.class);
            }
        } else if (response instanceof byte[]) {
            objeto.setImageBytes((byte[]) response);
        } else {
            // Any reply that is neither a String nor a byte[] gives null, the same as a null
            // reply.
            return null;
        }

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, FOTO_ID, objeto.getId());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        objeto = (ObterFotoObj) obj;
        return super.enviar();
    }
}
