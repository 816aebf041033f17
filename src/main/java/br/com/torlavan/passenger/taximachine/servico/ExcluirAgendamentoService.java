/*
 * Cancels a scheduled ride by posting user_id, cliente_id and the scheduled request's id to
 * "solicitacao/cancelamentoProgramada". enviar stores the ExcluirAgendamentoObj, and prepareToSend
 * builds the three parameters from it. prepareToReceive parses the JSON reply into a new
 * ExcluirAgendamentoObj for the callback. Progress display is on, with its own message from the
 * exclusaoAgendamento string resource.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ExcluirAgendamentoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para solicitar a exclusao de um agendamento
 */
public class ExcluirAgendamentoService extends CoreCommJ {
    private static final String URL = "solicitacao/cancelamentoProgramada";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String ID = "id";

    private ExcluirAgendamentoObj objeto;

    public ExcluirAgendamentoService(Context context, ICallback callback )
    {
        super(context, callback, URL, false );
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage()
    {
        // The message is read through ctx on every call, so it follows the device's current
        // language resources.
        return ctx.getResources().getString( R.string.exclusaoAgendamento );
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        Gson gson = new Gson();
        objeto = gson.fromJson( response, ExcluirAgendamentoObj.class );

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> parametros = new HashMap<>();
        addParam( parametros, USER_ID, objeto.getUser_id() );
        addParam( parametros, CLIENTE_ID, objeto.getCliente_id() );
        // id is the scheduled request's id from getId, sent alongside, not instead of, the
        // customer id.
        addParam( parametros, ID, objeto.getId() );

        return parametros;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // The cast throws for other DefaultObj types. Storing the object first is required because
        // prepareToSend dereferences it.
        this.objeto = (ExcluirAgendamentoObj) objeto;
        return super.enviar();
    }
}
