/*
 * Reports to "marcaAplicativo/notificarRecebimentoPush" that a push message arrived, identified by
 * the push ID the caller sets on a RetornarPingObj. enviar overwrites the object's user ID, client
 * ID, app version, device model, OS version and carrier. The user ID comes from the stored FCM
 * token and the client ID from stored client setup, so of the fields sent only the push ID comes
 * from the caller. prepareToSend turns those fields into parameters. The call shows no progress
 * and has forced retry turned on, and the Gson-parsed reply replaces the request object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;
import android.telephony.TelephonyManager;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NotificarRecebimentoPushService extends CoreCommJ {
	/**
	 * Holds the request object until the reply arrives, then the parsed reply.
	 */
	private RetornarPingObj objeto;
	
	private static final String URL = "marcaAplicativo/notificarRecebimentoPush";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String PUSH_ID = "push_id";
	private static final String VERSAO = "versao";
	private static final String VERSAO_SO = "versao_so";
	private static final String MODELO = "modelo";
	private static final String OPERADORA = "operadora";
	
	public NotificarRecebimentoPushService(Context context, ICallback listener) {
		super(context, listener, URL, false);
		this.setForceRetry(true);
		this.setShowProgress(false);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, RetornarPingObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		this.addParam(params, PUSH_ID, objeto.getPushId());
		this.addParam(params, VERSAO, objeto.getVersao());
		this.addParam(params, VERSAO_SO, objeto.getVersao_so());
		this.addParam(params, MODELO, objeto.getModelo());
		this.addParam(params, OPERADORA, objeto.getOperadora());
		
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		this.objeto = (RetornarPingObj) objeto;
		
		// Reads persisted setup at send time; a user or client ID the caller placed on the object
		// is discarded here.
		this.objeto.setUser_id(FcmConfigObj.carregar(ctx).getToken());
		this.objeto.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
		this.objeto.setVersao(ManagerUtil.getAppVersion(ctx));
		this.objeto.setModelo(ManagerUtil.getDeviceName());
		this.objeto.setVersao_so(ManagerUtil.getSOVersion());
		
		// Fallback used only when no TelephonyManager is returned; a manager's empty operator name
		// is stored unchanged.
		String r = "Erro ao obter operadora";
		TelephonyManager manager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
		if (manager != null)
			r = manager.getNetworkOperatorName();
		this.objeto.setOperadora(r);
		
		return super.enviar();
	}
	
	/**
	 * Serves as both request payload and reply type. Gson fills it by matching JSON keys to these
	 * field names, so renaming a field changes what is read from the reply.
	 */
	public static class RetornarPingObj extends DefaultObj {

		/**
		 * A fixed serialVersionUID keeps serialized instances loadable while the fields stay
		 * compatible; changing it makes earlier serialized forms fail to load.
		 */
		private static final long serialVersionUID = 6569270775961491395L;
		private String cliente_id;
		private String user_id;
		private String push_id;
		private String versao;
		private String versao_so;
		private String modelo;
		private String operadora;
		
		private String imei;
		
		public String getCliente_id() {
			return cliente_id;
		}
		
		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}
		
		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getVersao() {
			return versao;
		}

		public void setVersao(String versao) {
			this.versao = versao;
		}

		public String getVersao_so() {
			return versao_so;
		}

		public void setVersao_so(String versao_so) {
			this.versao_so = versao_so;
		}

		public String getImei() {
			return imei;
		}

		public void setImei(String imei) {
			this.imei = imei;
		}

		public String getModelo() {
			return modelo;
		}

		public void setModelo(String modelo) {
			this.modelo = modelo;
		}

		/**
		 * Accessors say pushId, but Gson reads the key push_id from the field name, and
		 * prepareToSend sends it under "push_id" as well.
		 */
		public void setPushId(String pushId) {
			this.push_id = pushId;
		}
		
		public String getPushId() {
			return this.push_id;
		}

		public String getOperadora() {
			return operadora;
		}

		public void setOperadora(String operadora) {
			this.operadora = operadora;
		}
	}
}
