/*
 * Asks "solicitacao/pendenteAutorizacao" about a pending authorization for a user and client, and
 * parses the reply as ride details. Request and reply live in two separate fields, so the
 * AutorizacaoPendenteObj passed to enviar stays intact after prepareToReceive fills obj.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AutorizacaoPendenteObj;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AutorizacaoPendenteService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private final static String URL = "solicitacao/pendenteAutorizacao";
	private AutorizacaoPendenteObj objeto;
	/**
	 * Holds the parsed reply, whose type differs from the request type; the other services shown
	 * reuse a single field for both.
	 */
	private DetalhesCorridaClienteObj obj;

	public AutorizacaoPendenteService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		obj = gson.fromJson(json, DetalhesCorridaClienteObj.class);
		return obj;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		// Must be set before prepareToSend runs, because that method dereferences this field.
		this.objeto = (AutorizacaoPendenteObj)objeto;
		return super.enviar();
	}
}
