/*
 * Asks "avaliacao/obterPendentes" for the pending evaluations of one client, sending only the
 * client ID. It runs with progress and error display off. enviar stores the ObterPendentesObj that
 * prepareToSend reads, and the Gson-parsed reply replaces it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ObterPendentesObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ObterAvaliacoesPendentesService extends CoreCommJ {
	private ObterPendentesObj objeto;
	private static final String URL = "avaliacao/obterPendentes";
	private static final String CLIENTE_ID = "cliente_id";
	
	public ObterAvaliacoesPendentesService(Context context, ICallback listener) {
		super(context, listener, URL, false);
		this.setShowProgress(false);
		this.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, ObterPendentesObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		// Only the client ID is sent; unlike the other services here, no user_id parameter is
		// added.
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		// Must be an ObterPendentesObj, or the cast throws before any send.
		this.objeto = (ObterPendentesObj) objeto; 
		return super.enviar();
	}

}
