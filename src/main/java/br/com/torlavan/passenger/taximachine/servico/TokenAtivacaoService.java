/*
 * Requests an activation token for a login at "passageiro/tokenAtivacao". enviar stores the
 * LoginObj, and prepareToSend posts user_id and login from it without a password. prepareToReceive
 * parses the reply into a new LoginObj that replaces the stored one and is returned.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TokenAtivacaoService extends CoreCommJ {

    private static final String URL_LOGIN = "passageiro/tokenAtivacao";
    private static final String USER_ID = "user_id";
    private static final String LOGIN = "login";

    private LoginObj objeto;

    public TokenAtivacaoService(Context context, ICallback job) {
        super(context, job, URL_LOGIN, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        // Nothing from the sent object is copied onto the reply, so every field, login included,
        // is whatever the server returns.
        objeto = new Gson().fromJson(responseString, LoginObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, LOGIN, objeto.getLogin());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // An argument that is not a LoginObj fails here with ClassCastException before anything is
        // sent.
        this.objeto = (LoginObj) obj;
        return super.enviar();
    }
}
