/*
 * Fetches the details of a customer's ride request from "solicitacao20", sending user_id,
 * cliente_id and the request id. prepareToSend snapshots those three ids into c_id, u_id and s_id.
 * prepareToReceive writes them back onto the parsed reply, so the returned object carries the ids
 * it was asked with. The reply's response is also passed to setStaticResponse. Progress and error
 * display are off.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para solicitar detalhes da solicitacao do cliente
 */
public class DetalhesCorridaClienteService extends CoreCommJ {

    private static final String URL_DETALHES = "solicitacao20";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String SOLICITACAO_ID = "id";

    private DetalhesCorridaClienteObj objeto;

    /**
     * These ids are snapshots taken in prepareToSend. They stay null until prepareToSend has run
     * and keep the values of its most recent call.
     */
    private String c_id;
    private String u_id;
    private String s_id;


    public DetalhesCorridaClienteService( Context context, ICallback callback ) {
        super(context, callback, URL_DETALHES, true);

        setShowProgress(false);
        setShowError(false);
    }


    @Override
    protected Serializable prepareToReceive( String response )
    {
        objeto = new Gson().fromJson(response, DetalhesCorridaClienteObj.class);

        // The response value parsed from the reply is handed to setStaticResponse before the
        // request ids are restored.
        objeto.setStaticResponse(objeto.getResponse());

        objeto.setCliente_id(c_id);
        objeto.setId(s_id);
        objeto.setUser_id(u_id);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> map = new HashMap<>();

        addParam( map, USER_ID, objeto.getUser_id() );
        addParam( map, CLIENTE_ID, objeto.getCliente_id() );
        addParam( map, SOLICITACAO_ID, objeto.getId() );

        // The ids are saved here because prepareToReceive replaces objeto with the parsed reply.
        // Without this copy, the request ids would be lost.
        c_id = objeto.getCliente_id();
        u_id = objeto.getUser_id();
        s_id = objeto.getId();

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // Only a DetalhesCorridaClienteObj is accepted; any other DefaultObj fails the cast.
        this.objeto = (DetalhesCorridaClienteObj) objeto;
        return super.enviar();
    }

}
