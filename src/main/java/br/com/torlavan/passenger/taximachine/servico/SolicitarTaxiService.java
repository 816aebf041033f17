/*
 * Creates a new ride request at "solicitacao20/nova". prepareToSend posts user_id, versao and the
 * whole solicitacao object as one JSON string. prepareToReceive parses the reply into a
 * SolicitarTaxiObj that replaces the stored request and is returned. enviar must run first, as
 * both hooks read objeto.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SolicitarTaxiService extends CoreCommJ {

    private static final String URL_SOLICITAR_TAXI = "solicitacao20/nova";
    private static final String USER_ID = "user_id";
    private static final String VERSAO = "versao";
    private static final String SOLICITACAO = "solicitacao";

    private SolicitarTaxiObj objeto;

    public SolicitarTaxiService(Context context, ICallback job) {
        super(context, job, URL_SOLICITAR_TAXI, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        objeto = new Gson().fromJson(responseString, SolicitarTaxiObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, VERSAO, objeto.getVersao());
        // The nested request is encoded as a single JSON string under solicitacao; a null
        // solicitacao becomes the string "null".
        addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (SolicitarTaxiObj) obj;
        return super.enviar();
    }
}
