/*
 * Fetches the customer's completed-ride history from "solicitacao/historico" using user_id and
 * cliente_id. enviar stores the HistoricoCorridasFinalizadasObj, and prepareToSend reads the two
 * ids from it. prepareToReceive parses the JSON reply into a new object of the same type for the
 * callback. A progress indicator is shown during the call.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para solicitar o historico de corridas
 */
public class HistoricoCorridasFinalizadasService extends CoreCommJ {
    private static final String URL = "solicitacao/historico";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";

    private HistoricoCorridasFinalizadasObj objeto;

    public HistoricoCorridasFinalizadasService(Context context, ICallback callback) {
        super( context, callback, URL, true );
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive( String response )
    {
        objeto = new Gson().fromJson( response, HistoricoCorridasFinalizadasObj.class );
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> map = new HashMap<>();

        // These two ids are the only filter sent. No paging or date range is passed.
        addParam( map, USER_ID, objeto.getUser_id() );
        addParam( map, CLIENTE_ID, objeto.getCliente_id() );

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // The cast throws for any other DefaultObj, and the field must be set before
        // super.enviar() runs.
        this.objeto = (HistoricoCorridasFinalizadasObj) objeto;
        return super.enviar();
    }
}
