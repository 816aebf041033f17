/*
 * Posts a rating of the driver to "solicitacao/avaliacaoTaxista", sending user_id plus the nested
 * solicitacao as a JSON string. The reply is parsed into an AvaliarTaxistaObj that replaces the
 * stored request.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AvaliarTaxistaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AvaliarTaxistaService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String SOLICITACAO = "solicitacao";
	private final static String URL = "solicitacao/avaliacaoTaxista";
	private AvaliarTaxistaObj objeto;

	public AvaliarTaxistaService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		// Progress and error display are both turned off for this call, while most services in
		// these files turn progress on.
		super.setShowProgress(false);
		super.setShowError(false);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, AvaliarTaxistaObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// solicitacao is serialized with Gson into a single parameter rather than spread into
		// separate fields.
		addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (AvaliarTaxistaObj)objeto;
		return super.enviar();
	}
}
