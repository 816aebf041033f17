/*
 * Rejects the finalization of a request through "solicitacao/rejeitarFinalizacao". enviar stores
 * the request. prepareToSend sends user_id plus the nested solicitacao object serialized to a JSON
 * string. prepareToReceive returns the parsed reply, which also replaces the stored object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.RejeitarFinalizacaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RejeitarFinalizacaoService extends CoreCommJ {

    private static final String URL = "solicitacao/rejeitarFinalizacao";
    private static final String USER_ID = "user_id";
    private static final String SOLICITACAO = "solicitacao";

    private RejeitarFinalizacaoObj objeto;

    public RejeitarFinalizacaoService(Context context, ICallback job) {
        super(context, job, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        objeto = new Gson().fromJson(responseString, RejeitarFinalizacaoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        // The nested object travels as one JSON-encoded string value under solicitacao rather than
        // as separate fields. Gson turns a null solicitacao into the string "null".
        addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (RejeitarFinalizacaoObj) obj;
        return super.enviar();
    }
}
