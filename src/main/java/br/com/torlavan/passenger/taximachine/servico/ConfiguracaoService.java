/*
 * Loads the passenger configuration from "configuracao/passageiro" for a user, a client and a
 * position. The reply is parsed into a BandeiraConfiguracaoObj that replaces the stored request.
 * It is the only service in these files that enables forced retry on its base class.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConfiguracaoService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String LAT = "lat";
	private static final String LNG = "lng";
	private static final String VERSAO = "versao";
	private final static String URL = "configuracao/passageiro";

	private BandeiraConfiguracaoObj objeto;

	public ConfiguracaoService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setForceRetry(true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, BandeiraConfiguracaoObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// Latitude and longitude are sent as the request object holds them; nothing here checks
		// that they are set.
		addParam(params, LAT, objeto.getLat());
		addParam(params, LNG, objeto.getLng());
		// The version comes from the installed app via ManagerUtil, not from the request object,
		// so callers cannot override it.
		addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (BandeiraConfiguracaoObj)objeto;
		return super.enviar();
	}
}
