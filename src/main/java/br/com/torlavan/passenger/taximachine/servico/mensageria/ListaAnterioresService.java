/*
 * Fetches by GET, with a progress dialog, the earlier page of a conversation. The conversation and
 * client ids and the primeira cursor come from a ListaAnterioresObj, and Gson parses the answer
 * into the same type.
 */
package br.com.torlavan.passenger.taximachine.servico.mensageria;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaAnterioresObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the messages of a conversation older than the oldest one on screen (primeira).
 */
public class ListaAnterioresService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String CONVERSA_ID = "conversa_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String PRIMEIRA = "primeira";
	private final static String URL = "mensageria/listaAnteriores";
	private ListaAnterioresObj objeto;

	public ListaAnterioresService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		// The answer overwrites the stored request, so paging further back means passing a new
		// object with the next primeira.
		objeto = gson.fromJson(json, ListaAnterioresObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// user_id is the stored FCM token; the request object has no such field.
		addParam(params, USER_ID, FcmConfigObj.carregar(ctx).getToken());
		addParam(params, CONVERSA_ID, objeto.getConversa_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// A null primeira is dropped by addParam, so the request then goes without the cursor.
		addParam(params, PRIMEIRA, objeto.getPrimeira());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		// Only ListaAnterioresObj passes this cast; prepareToSend depends on this field being set
		// here first.
		this.objeto = (ListaAnterioresObj)objeto;
		return super.enviar();
	}
}
