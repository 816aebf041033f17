/*
 * Fetches the client's saved addresses from "endereco/lista" and publishes the parsed response
 * through ListaEnderecosObj's static setter. A static isRunning flag, shared by every instance,
 * refuses a new send while one is still in flight. enviar sets the flag, and prepareToReceive or
 * hideProgress clears it. As in the other services here, the request object's user and client IDs
 * become the parameters, and the parsed reply replaces that object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarEnderecosService extends CoreCommJ {
	private ListaEnderecosObj objeto;
	private static final String URL = "endereco/lista";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	
	/**
	 * True from an accepted enviar until the request ends; while it is true, every further enviar
	 * on any instance returns false without sending.
	 */
	private static boolean isRunning = false;
	
	public ListarEnderecosService(Context context, ICallback listener) {
		super(context, listener, URL, true);
		this.setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.enderecosCliente);
	}
	
	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, ListaEnderecosObj.class);
		// Overwrites whatever an earlier reply left in ListaEnderecosObj's static slot with this
		// reply's response.
		ListaEnderecosObj.setStaticResponse(objeto.getResponse());
		
		// Cleared here once a reply is parsed, and in hideProgress for any other end.
		isRunning = false;
		return objeto;
	}

	/**
	 * Runs when every request ends, answered or not (loopj's finish), so a failed or unreadable
	 * reply does not leave the flag set.
	 */
	@Override
	public void hideProgress() {
		isRunning = false;
		super.hideProgress();
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	public synchronized boolean enviar(DefaultObj objeto) {
		// Returns false before touching objeto, so a refused call leaves the pending request's
		// object in place.
		if (isRunning)
			return false;
		
		// Set before super.enviar() so that a second call arriving while the send is being set up
		// is already refused.
		isRunning = true;
		this.objeto = (ListaEnderecosObj) objeto; 
		return super.enviar();
	}

}
