/*
 * Asks the server, by GET, for the conversation of one ride, identified by the request and client
 * ids of a ConversaSolicitacaoObj. Gson parses the answer into that same type.
 */
package br.com.torlavan.passenger.taximachine.servico.mensageria;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ConversaSolicitacaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets the conversation of a ride with its messages. It runs on every resume and push, so it shows
 * no progress.
 */
public class ConversaSolicitacaoService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO_ID = "solicitacao_id";
	private static final String CLIENTE_ID = "cliente_id";
	private final static String URL = "mensageria/conversaSolicitacao";
	private ConversaSolicitacaoObj objeto;

	public ConversaSolicitacaoService(Context context, ICallback callback)
	{
		// true selects GET in CoreCommJ.
		super(context, callback, URL, true);
		super.setShowProgress(false);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		// The answer replaces the request object in this field, so each send should pass a fresh
		// object to enviar(DefaultObj).
		objeto = gson.fromJson(json, ConversaSolicitacaoObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// user_id is the stored FCM token; the request object has no such field.
		addParam(params, USER_ID, FcmConfigObj.carregar(ctx).getToken());
		// objeto is set only by enviar(DefaultObj), so that overload must be used; the plain
		// enviar() reaches here with whatever the field last held.
		addParam(params, SOLICITACAO_ID, objeto.getSolicitacao_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		// Any other DefaultObj type fails this cast with a ClassCastException.
		this.objeto = (ConversaSolicitacaoObj)objeto;
		return super.enviar();
	}
}
