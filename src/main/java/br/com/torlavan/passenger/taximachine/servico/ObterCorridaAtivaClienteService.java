/*
 * Fetches the client's active ride from "solicitacao20/ativa" and, through checkStatus, compares
 * it with the ride stored on the device. enviar stores a DetalhesCorridaClienteObj, and
 * prepareToSend sends its user and client IDs and remembers them. prepareToReceive copies those
 * IDs onto the parsed reply, because Gson builds that reply as a new object. checkStatus builds
 * such a request from stored FCM and client setup. It then posts SAME_STATUS or DIFF_STATUS to the
 * caller's callback on the main thread, falling back to DIFF_STATUS whenever something is missing
 * or throws.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ObterCorridaAtivaClienteService extends CoreCommJ {
	private static final String URL_DETALHES = "solicitacao20/ativa";
	
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	private DetalhesCorridaClienteObj objeto;
	
	/**
	 * One-shot flag: when set, the next getProgressMessage returns the internetRuim text and
	 * clears it. checkStatus sets it on the instance it creates.
	 */
	private boolean retry = false;
	/**
	 * IDs as sent by the last prepareToSend, kept so prepareToReceive can put them back on the
	 * parsed reply.
	 */
	private String c_id;
	private String u_id;
	
	public ObterCorridaAtivaClienteService(Context context, ICallback listener) {
		super(context, listener, URL_DETALHES, true);
		this.setShowProgress(false);
		this.setShowError(false);
	}
	
	@Override
	protected String getProgressMessage() {
		String r;
		
		// Reading the message clears the flag, so only the first call after retry is set gets
		// internetRuim; later calls fall through to the base message.
		if (retry) {
			r = ctx.getResources().getString(R.string.internetRuim);
			retry = false;
			
			return r;
		}
		
		return super.getProgressMessage();
	}
	

	@Override
	protected Serializable prepareToReceive(String str) {
		Util.log("ObtendoCorrida --- PREPARETORECEIVE");
		Gson gson = new Gson();
		// Gson builds a new object holding only what the JSON carries, so the request's IDs reach
		// it only through the two setters below.
		objeto = gson.fromJson(str, DetalhesCorridaClienteObj.class);
		objeto.setCliente_id(this.c_id);
		objeto.setUser_id(this.u_id);
		
		Util.log("ObtendoCorrida --- RECEIVED");
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		// Saved because prepareToReceive replaces objeto with the reply; without these copies the
		// reply would lack the IDs that were sent.
		this.c_id = objeto.getCliente_id();
		this.u_id = objeto.getUser_id();
		
		Util.log("ObtendoCorrida --- PREPARETOSEND");
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		this.objeto = (DetalhesCorridaClienteObj) objeto; 
		return super.enviar();
	}

	/**
	 * Compares the server's registro mark for the stored ride with the registro stored on the
	 * device.
	 */
	public static void checkStatusRegistroCorrida(final Context context, final ICallback callback) {
		checkStatus(context, true, callback);
	}
	
	/**
	 * Compares the server's status for the stored request with the status stored on the device.
	 */
	public static void checkStatusSolicitacao(final Context context, final ICallback callback) {
		checkStatus(context, false, callback);
	}
	
	private static void checkStatus(final Context context, final boolean registroCorrida, final ICallback callback) {
		
		// Without a callback there is nothing to report to, so no request is made.
		if (callback == null)
			return;
		
		// Loaded before the request is sent; the callback below reads the stored ID, status and
		// registro from this same object.
		final SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(context);
		// Main-looper handler, so the caller's callback runs on the UI thread whichever thread the
		// network reply arrives on.
		final Handler handler = new Handler(Looper.getMainLooper());
		
		ICallback cb = new ICallback() {
			@Override
			public void callback(String mensagem, Serializable obj) {
				// Starts true, and only a reply with the stored request ID and an unchanged status
				// or registro turns it off. For example, with a stored ID "10" and status X, a
				// reply for "10" with status X gives SAME_STATUS. A reply for "11", a failed reply
				// or a null obj gives DIFF_STATUS.
				boolean acusaMudanca = true;
				
				// A null object anywhere in these chains, stored or received, throws and falls into
				// the catch below. Two missing marks (registro) are the same.
				try {
					String solicitacaoID = solObj.getSolicitacaoID();
					String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
					String registro = solObj.getRegistroCorrida().getRegistro();
					
					if (obj != null) {
						DetalhesCorridaClienteObj detObj = (DetalhesCorridaClienteObj) obj;
						if (detObj.isSuccess() && detObj.getResponse() != null) {
							// A different request ID counts as a change, since the active ride on
							// the server is no longer the stored one.
							if (solicitacaoID.equals(detObj.getResponse().getId())) {
								if (!registroCorrida) {
									if (detObj.getResponse().getStatusSolicitacao().getStatus().equals(status)) {
										acusaMudanca = false;
										
										handler.post(new Runnable() {
											@Override
											public void run() {
												Util.log("----- checkStatusSolicitação: NÃO HOUVE ALTERAÇÃO DE STATUS");
												callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
											}
										});
									}
								} else {
									// Unlike the status branch, which calls equals on the server
									// value and so lands in the catch when that value is null,
									// this comparison accepts null on either side.
									if (Objects.equals(detObj.getResponse().getRegistroCorrida().getRegistro(), registro)) {
										acusaMudanca = false;
										
										handler.post(new Runnable() {
											@Override
											public void run() {
												Util.log("----- checkStatusRegistro: NÃO HOUVE ALTERAÇÃO DO REGISTRO DA CORRIDA");
												callback.callback(null, ErrConnStatusEnum.SAME_STATUS);
											}
										});
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Qualquer exception, deve acusar mudança...
				}
				
				// Exactly one result is posted per reply, because each SAME_STATUS branch clears
				// this flag before posting.
				if (acusaMudanca)
					handler.post(new Runnable() {
						@Override
						public void run() {
							
							if (!registroCorrida)
								Util.log("----- checkStatusSolicitação: STATUS ALTERADO");
							else
								Util.log("----- checkStatusRegistro: STATUS ALTERADO");
							
							callback.callback(null, ErrConnStatusEnum.DIFF_STATUS);
						}
					});
			}
		};
		
		// A new instance for each check, so retry, c_id and u_id never carry over between checks.
		ObterCorridaAtivaClienteService obj = new ObterCorridaAtivaClienteService(context, cb);
		
		FcmConfigObj fcmObj = FcmConfigObj.carregar(context);
		ClienteSetupObj cliObj = ClienteSetupObj.carregar(context);
		DetalhesCorridaClienteObj detObj = new DetalhesCorridaClienteObj();
		detObj.setUser_id(fcmObj.getToken());
		detObj.setCliente_id(cliObj.getClienteID());
		
		// Sets the flag and then reads the message, which clears it again; the returned text is
		// not used here.
		obj.retry = true;
		obj.getProgressMessage();
		obj.enviar(detObj);
	}
	
}
