/*
 * Cancels a ride for the passenger through "solicitacao/cancelamento", the same endpoint
 * CancelarCorridaTaxiService uses; the two differ in the identifiers they send. This one
 * identifies the caller by cliente_id and adds two flags: whether the cancellation fee was viewed
 * and whether the cancellation message was confirmed. The reply is parsed into a
 * CancelarCorridaPassageiroObj that replaces the stored request.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CancelarCorridaPassageiroService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	/**
	 * The ride id goes out under the key "id".
	 */
	private static final String SOLICITACAO_ID = "id";
	private static final String MOTIVO_CANCELAMENTO_ID = "motivo_cancelamento_id";
	private static final String VISUALIZOU_TAXA_CANCELAMENTO = "visualizou_taxa_cancelamento";
	private static final String CONFIRMOU_MENSAGEM_CANCELAMENTO = "confirmou_mensagem_cancelamento";
	private final static String URL = "solicitacao/cancelamento";
	private CancelarCorridaPassageiroObj objeto;

	public CancelarCorridaPassageiroService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, CancelarCorridaPassageiroObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, SOLICITACAO_ID, objeto.getId());
		addParam(params, MOTIVO_CANCELAMENTO_ID, objeto.getMotivo_cancelamento_id());
		// The two flags are read from the request object like every other field, so the caller has
		// to set them before calling enviar, since prepareToSend reads this field.
		addParam(params, VISUALIZOU_TAXA_CANCELAMENTO, objeto.getVisualizouTaxaCancelamento());
		addParam(params, CONFIRMOU_MENSAGEM_CANCELAMENTO, objeto.getConfirmouMensagemCancelamento());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (CancelarCorridaPassageiroObj)objeto;
		return super.enviar();
	}
}
