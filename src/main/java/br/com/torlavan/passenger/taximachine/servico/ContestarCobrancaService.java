/*
 * Files a dispute of a ride charge, with a reason, at "solicitacao/contestarCobranca", and parses
 * the reply into a ContestarCobrancaObj that replaces the stored request. Two of its five
 * parameters do not come from the request object: user_id is the token kept in the saved
 * FcmConfigObj, and versao is the installed app version.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ContestarCobrancaObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ContestarCobrancaService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO_ID = "id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String MOTIVO = "motivo";
	private final static String URL = "solicitacao/contestarCobranca";
	private ContestarCobrancaObj objeto;

	public ContestarCobrancaService(Context context, ICallback callback)
	{
		super(context, callback, URL, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, ContestarCobrancaObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		// The saved config is loaded each time parameters are built, so the token sent is whatever
		// is stored at that moment.
		FcmConfigObj config = FcmConfigObj.carregar(ctx);
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, config.getToken());
		addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
		// The ride id is read from getSolicitacao_id but sent under the plain key "id".
		addParam(params, SOLICITACAO_ID, objeto.getSolicitacao_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		addParam(params, MOTIVO, objeto.getMotivo());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (ContestarCobrancaObj)objeto;
		return super.enviar();
	}
}
