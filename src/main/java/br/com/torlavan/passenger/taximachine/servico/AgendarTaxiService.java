/*
 * Submits a new ride request to "solicitacao20/nova" and parses the reply into an AgendarTaxiObj.
 * enviar stores the request object, and prepareToSend builds user_id, versao and a JSON-encoded
 * solicitacao from it. prepareToReceive overwrites the same field with the response, so the
 * request data is no longer held once a reply is parsed.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AgendarTaxiObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AgendarTaxiService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO = "solicitacao";
	private final static String URL_SOLICITAR_TAXI = "solicitacao20/nova";
	private AgendarTaxiObj objeto;

	public AgendarTaxiService(Context context, ICallback callback)
	{
		super(context, callback, URL_SOLICITAR_TAXI, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, AgendarTaxiObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Gson gson = new Gson();
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		// ConfiguracaoService and ContestarCobrancaService look up the app version themselves, but
		// here the version comes from the request object, so the caller must fill it.
		addParam(params, VERSAO, objeto.getVersao());
		addParam(params, SOLICITACAO, gson.toJson(objeto.getSolicitacao()));
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (AgendarTaxiObj)objeto;
		return super.enviar();
	}
}
