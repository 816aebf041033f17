/*
 * Records an app-review action for a client at "avaliacao/registrarAcao". enviar stores the
 * request object, and prepareToSend sends cliente_id and acao from it. prepareToReceive replaces
 * the stored object with the Gson-parsed reply and returns it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarAcaoAppReviewService extends CoreCommJ {

    private static final String URL = "avaliacao/registrarAcao";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String ACAO = "acao";

    /**
     * The value posted as acao comes from getAcao on the request object, not from this enum
     * directly.
     */
    public  enum ACOES {PERGUNTAR, FECHAR, GOSTEI, NAO_GOSTEI, PERGUNTAR_DEPOIS, AVALIAR, NAO_OBRIGADO}

    /**
     * Set by enviar and read by prepareToSend; after prepareToReceive it holds the reply, so a
     * later send would read reply data unless enviar installs a new object.
     */
    private RegistrarAcaoAppReviewObj objeto;

    public RegistrarAcaoAppReviewService(Context context, ICallback job) {
        super(context, job, URL, false);
        setShowProgress(true);
        setShowError(false);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        objeto = new Gson().fromJson(responseString, RegistrarAcaoAppReviewObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, CLIENTE_ID, objeto.getCliente_id());
        addParam(params, ACAO, objeto.getAcao());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // An argument of another DefaultObj type fails here with ClassCastException.
        this.objeto = (RegistrarAcaoAppReviewObj) obj;
        return super.enviar();
    }
}
