/*
 * Sends an accept-finalization request to "solicitacao/aceitarFinalizacao" and turns the JSON
 * reply into an AceitarFinalizacaoObj. The caller passes the request object to enviar, which
 * stores it before delegating to CoreCommJ. prepareToSend then reads that stored object, and
 * prepareToReceive replaces it with the parsed reply.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AceitarFinalizacaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AceitarFinalizacaoService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO = "solicitacao";
	private final static String URL = "solicitacao/aceitarFinalizacao";
	private AceitarFinalizacaoObj objeto;

	public AceitarFinalizacaoService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, AceitarFinalizacaoObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// The nested solicitacao object travels as one JSON string inside a single parameter, not
		// as separate fields.
		addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		// The cast throws ClassCastException if any other DefaultObj subtype is passed.
		this.objeto = (AceitarFinalizacaoObj)objeto;
		return super.enviar();
	}
}
