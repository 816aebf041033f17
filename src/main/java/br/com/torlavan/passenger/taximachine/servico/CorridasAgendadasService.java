/*
 * Fetches the list of scheduled rides from "solicitacao20/listaProgramadasPassageiro" for a user
 * and client id, showing progress. enviar stores the request object, and prepareToSend reads
 * user_id and cliente_id from it. prepareToReceive replaces that field with the parsed
 * ListaCorridasAgendadasObj, so the field holds the request before a reply and the response after
 * it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaCorridasAgendadasObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CorridasAgendadasService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private final static String URL = "solicitacao20/listaProgramadasPassageiro";
	private ListaCorridasAgendadasObj objeto;

	public CorridasAgendadasService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, ListaCorridasAgendadasObj.class);
		return objeto;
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
		// A different DefaultObj subtype fails here with ClassCastException before anything is
		// sent.
		this.objeto = (ListaCorridasAgendadasObj)objeto;
		return super.enviar();
	}
}
