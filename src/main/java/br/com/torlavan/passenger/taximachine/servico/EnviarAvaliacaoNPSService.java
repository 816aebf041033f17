/*
 * Submits a customer's NPS survey answer to "nps/salvarResposta". cliente_id, nota, negado and
 * justificativa are read from the EnviarAvaliacaoNPSObj given to enviar. Gson parses the reply
 * into a new EnviarAvaliacaoNPSObj, which replaces the request object and is returned for the
 * callback. A progress indicator is shown, but error display is off.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para enviar a resposta da avaliacao NPS
 */
public class EnviarAvaliacaoNPSService extends CoreCommJ {
    private static final String URL             = "nps/salvarResposta";
    private static final String CLIENTE_ID      = "cliente_id";
    private static final String NOTA            = "nota";
    private static final String NEGADO          = "negado";
    private static final String JUSTIFICATIVA   = "justificativa";

    private EnviarAvaliacaoNPSObj objeto;

    public EnviarAvaliacaoNPSService( Context context, ICallback callback ) {
        super(context, callback, URL, false );
        setShowProgress(true);
        setShowError(false);
    }

    @Override
    protected Serializable prepareToReceive(String response) {
        objeto = new Gson().fromJson(response, EnviarAvaliacaoNPSObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {

        // All four fields are added without any emptiness check, so a declined survey still sends
        // nota and justificativa as whatever the object holds. addParam decides how null values
        // are treated.
        Map<String, Object> parametros = new HashMap<>();
        addParam( parametros, CLIENTE_ID, objeto.getCliente_id());
        addParam( parametros, NOTA, objeto.getNota());
        addParam( parametros, NEGADO, objeto.getNegado());
        addParam( parametros, JUSTIFICATIVA, objeto.getJustificativa() );

        return parametros;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // The cast throws for any other DefaultObj, and it must come before super.enviar() since
        // prepareToSend reads the field.
        this.objeto = (EnviarAvaliacaoNPSObj) objeto;
        return super.enviar();
    }
}
