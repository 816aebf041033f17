/*
 * Logs a passenger in at "passageiro/login20", sending a login and password or a Facebook access
 * token together with device details. enviar fills the LoginObj with the device model, app
 * version, OS version and carrier name before handing off to the base send. prepareToSend copies
 * those fields into request parameters. prepareToReceive parses the reply into a new LoginObj that
 * replaces the request object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.servico.core.BaseCallback;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LoginPassageiroService extends CoreCommJ {
	private LoginObj objeto;
	private static final String URL_LOGIN = "passageiro/login20";
	private static final String USER_ID = "user_id";
	private static final String LOGIN = "login";
	private static final String SENHA = "senha";
	private static final String FBACCESSTOKEN = "fb_access_token";

	private static final String VERSAO = "versao";
	private static final String MODELO = "modelo";
	private static final String VERSAO_SO = "versao_so";
	private static final String OPERADORA = "operadora";
	
	public LoginPassageiroService(Context context, BaseCallback listener) {
		super(context, listener, URL_LOGIN, false);
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, LoginObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, LOGIN, objeto.getLogin());
		this.addParam(params, SENHA, objeto.getSenha());
		this.addParam(params, VERSAO, objeto.getVersao());
		this.addParam(params, FBACCESSTOKEN, objeto.getFbAccessToken());
		
		// These device fields are always written by enviar just before sending, so whatever the
		// caller set on them is not what goes out.
		this.addParam(params, MODELO, objeto.getModelo());
		this.addParam(params, VERSAO, objeto.getVersao());
		this.addParam(params, VERSAO_SO, objeto.getVersao_so());
		this.addParam(params, OPERADORA, objeto.getOperadora());
		
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		
		this.objeto = (LoginObj) objeto;
		// Overwrites any device data the caller put in the LoginObj, so the login reports the
		// device the app is running on now.
		this.objeto.setModelo(ManagerUtil.getDeviceName());
		this.objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		this.objeto.setVersao_so(ManagerUtil.getSOVersion());
		
		// Fallback text used only when getSystemService gives no TelephonyManager; an empty name
		// from a present manager is stored as it is.
		String operadoraName = "Erro ao obter operadora";
		TelephonyManager manager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
		if (manager != null)
			operadoraName = manager.getNetworkOperatorName();
		
		this.objeto.setOperadora(operadoraName);
		return super.enviar();
	}

}
