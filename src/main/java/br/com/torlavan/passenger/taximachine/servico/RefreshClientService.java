/*
 * Re-sends the passenger's stored credentials to "passageiro/login" with neither a progress nor an
 * error display. enviar keeps the LoginObj, and prepareToSend posts user_id, login and senha from
 * it. prepareToReceive swaps in the parsed reply but carries the password across, because the
 * reply object is built only from the JSON.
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

public class RefreshClientService extends CoreCommJ {

    private static final String URL_LOGIN = "passageiro/login";
    private static final String USER_ID = "user_id";
    private static final String LOGIN = "login";
    private static final String SENHA = "senha";

    private LoginObj objeto;

    public RefreshClientService(Context context, ICallback job) {
        super(context, job, URL_LOGIN, false);
        setShowProgress(false);
        setShowError(false);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        Gson gson = new Gson();
        // Read before the next line overwrites objeto. For example, a sent senha "x" is copied
        // onto the new LoginObj whatever the reply held for senha.
        String senha = objeto.getSenha();
        objeto = gson.fromJson(responseString, LoginObj.class);
        objeto.setSenha(senha);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, LOGIN, objeto.getLogin());
        addParam(params, SENHA, objeto.getSenha());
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
