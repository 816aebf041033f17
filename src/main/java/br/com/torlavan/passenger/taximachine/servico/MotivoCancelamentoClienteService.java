/*
 * Requests MotivoCancelamentoObj data from "motivoCancelamento/cliente20" for one ride request and
 * client, with a progress message. prepareToSend draws on two sources. The user ID and app version
 * come from the stored FCM config and the running app. The request and client IDs come from the
 * object given to enviar. Gson parses the reply into a MotivoCancelamentoObj that replaces that
 * object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MotivoCancelamentoClienteService extends CoreCommJ {
	private MotivoCancelamentoObj objeto;
	private static final String URL_MOT_CANC_CLIENTE = "motivoCancelamento/cliente20";
	private static final String USER_ID = "user_id";
	private static final String VERSAO = "versao";
	private static final String SOLICITACAO_ID = "solicitacao_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	public MotivoCancelamentoClienteService(Context context, ICallback listener) {
		super(context, listener, URL_MOT_CANC_CLIENTE, true);
		this.setShowProgress(true);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, MotivoCancelamentoObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		// Loaded on every send, so user_id is the FCM token stored at that moment and not any user
		// ID carried on the passed object.
		FcmConfigObj fcmObj = FcmConfigObj.carregar(ctx);
		
		Map<String, Object> params = new HashMap<>();
		this.addParam(params, USER_ID, fcmObj.getToken());
		// The version is computed at send time rather than read from objeto.
		this.addParam(params, VERSAO, ManagerUtil.getAppVersion(ctx));
		this.addParam(params, SOLICITACAO_ID, objeto.getSolicitacao_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		// Must be a MotivoCancelamentoObj; it is stored first because prepareToSend reads its
		// request and client IDs.
		this.objeto = (MotivoCancelamentoObj) objeto; 
		return super.enviar();
	}

}
