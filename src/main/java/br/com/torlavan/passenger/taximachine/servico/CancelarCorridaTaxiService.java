/*
 * Sends a driver-side ride cancellation to "solicitacao/cancelamento", passing user_id,
 * taxista_id, the ride id and a cancellation reason id, and parses the reply into a
 * CancelarCorridaTaxiObj. It posts to the same endpoint as CancelarCorridaPassageiroService, but
 * sends taxista_id in place of cliente_id and leaves out the fee and message flags.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.CancelarCorridaTaxiObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaTaxiService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String TAXI_ID = "taxista_id";
	/**
	 * As in the passenger variant, the ride id is sent under "id".
	 */
	private static final String SOLICITACAO_ID = "id";
	private static final String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";
	private final static String URL = "solicitacao/cancelamento";
	private CancelarCorridaTaxiObj objeto;

	public CancelarCorridaTaxiService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, CancelarCorridaTaxiObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXI_ID, objeto.getTaxista_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, MOTIVO_CANCELAMENTO_ID, objeto.getMotivo_cancelamento_id());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		// Stores the request for prepareToSend; after a reply, prepareToReceive replaces it with
		// the parsed response.
		this.objeto = (CancelarCorridaTaxiObj)objeto;
		return super.enviar();
	}
}
