/*
 * Asks for a new ride based on an existing one at "solicitacao/novaBaseadaExistente". enviar
 * stores the request object, and prepareToSend sends user_id, the existing request's id and
 * cliente_id from it. prepareToReceive parses the reply with Gson, keeps it in objeto and returns
 * it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.SolicitarTaxiNovamenteObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiNovamenteService extends CoreCommJ {

    private static final String URL_SOLICITAR_TAXI = "solicitacao/novaBaseadaExistente";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String SOLICITACAO_ID = "id";

    /**
     * Set by enviar before sending and replaced by the reply; both hooks read it, so enviar must
     * run first.
     */
    private SolicitarTaxiNovamenteObj objeto;

    public SolicitarTaxiNovamenteService(Context context, ICallback job) {
        super(context, job, URL_SOLICITAR_TAXI, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        objeto = new Gson().fromJson(responseString, SolicitarTaxiNovamenteObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        // The existing request's id goes under the plain key id.
        addParam(params, SOLICITACAO_ID, objeto.getId());
        addParam(params, CLIENTE_ID, objeto.getCliente_id());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (SolicitarTaxiNovamenteObj) obj;
        return super.enviar();
    }
}
