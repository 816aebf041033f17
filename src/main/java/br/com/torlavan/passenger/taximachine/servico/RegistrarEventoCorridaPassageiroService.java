/*
 * Posts a ride event from the passenger side to "solicitacao/registroCorrida" with user_id,
 * cliente_id, the request id and the registro text. prepareToReceive saves registro in
 * registro_aux, replaces objeto with the Gson-parsed reply and writes registro back. The returned
 * object therefore carries the server's fields plus the text that was sent.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarEventoCorridaPassageiroObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaPassageiroService extends CoreCommJ {

    private static final String URL = "solicitacao/registroCorrida";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String SOLICITACAO_ID = "id";
    private static final String REGISTRO = "registro";

    private RegistrarEventoCorridaPassageiroObj objeto;
    /**
     * A field, but it only bridges the overwrite of objeto inside a single prepareToReceive call.
     */
    private String registro_aux;

    public RegistrarEventoCorridaPassageiroService(Context context, ICallback job) {
        super(context, job, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        Gson gson = new Gson();
        // Must run before the parse, because once objeto is reassigned the sent registro is no
        // longer reachable.
        registro_aux = objeto.getRegistro();
        objeto = gson.fromJson(responseString, RegistrarEventoCorridaPassageiroObj.class);
        objeto.setRegistro(registro_aux);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, CLIENTE_ID, objeto.getCliente_id());
        // The request id goes under the plain key id.
        addParam(params, SOLICITACAO_ID, objeto.getId());
        addParam(params, REGISTRO, objeto.getRegistro());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (RegistrarEventoCorridaPassageiroObj) obj;
        return super.enviar();
    }
}
