/*
 * Starts password recovery by posting the login and user_id to "passageiro/esqueci". enviar stores
 * the EsqueciSenhaObj, and prepareToSend reads both values from it. prepareToReceive parses the
 * JSON reply into a new EsqueciSenhaObj for the callback. A progress indicator is shown during the
 * call.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.EsqueciSenhaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico de recuperacao de senha
 */
public class EsqueciSenhaService extends CoreCommJ {
    private static final String URL_ESQUECI = "passageiro/esqueci";
    private static final String LOGIN = "login";
    private static final String USER_ID = "user_id";


    private EsqueciSenhaObj objeto;

    public EsqueciSenhaService( Context context, ICallback callback )
    {
        super( context, callback, URL_ESQUECI, false );
        // Error display is not set here, so it keeps the base class default.
        this.setShowProgress(true);
    }


    @Override
    protected Serializable prepareToReceive(String response) {

        objeto = new Gson().fromJson(response, EsqueciSenhaObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        // Both parameters are added unconditionally, with no check for an empty login.
        Map<String,Object> map = new HashMap<>();
        addParam( map, USER_ID, objeto.getUser_id() );
        addParam( map, LOGIN, objeto.getLogin() );

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // Passing anything but an EsqueciSenhaObj fails the cast before the request is built.
        this.objeto = (EsqueciSenhaObj) objeto;
        return super.enviar();
    }
}
