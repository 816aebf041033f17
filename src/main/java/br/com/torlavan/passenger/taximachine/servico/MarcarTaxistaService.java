/*
 * Records a relationship between the client and a driver at "passageiro/marcarTaxista". It sends
 * the user, client and driver IDs plus the relationship type. Progress and error display are both
 * turned off, so nothing is shown to the user from here. enviar stores the MarcarTaxistaObj that
 * prepareToSend reads, and the Gson-parsed reply replaces it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MarcarTaxistaService extends CoreCommJ {
	private MarcarTaxistaObj objeto;
	private static final String URL = "passageiro/marcarTaxista";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String TAXISTA_ID = "taxista_id";
	/**
	 * The relationship type is passed straight from getTipo_relacionamento; this class does not
	 * check its value.
	 */
	private static final String TIPO= "tipo_relacionamento";
	
	public MarcarTaxistaService(Context context, ICallback listener) {
		super(context, listener, URL, false);
		this.setShowProgress(false);
		this.setShowError(false);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, MarcarTaxistaObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		// The driver ID comes only from the passed object; nothing here fills it in from stored
		// setup.
		this.addParam(params, TAXISTA_ID, objeto.getTaxista_id());
		this.addParam(params, TIPO, objeto.getTipo_relacionamento());
		
		return params;
	}

	/**
	 * The cast throws for any other DefaultObj subtype, and the object must be stored before
	 * super.enviar() because prepareToSend reads it.
	 */
	public boolean enviar(DefaultObj objeto) {
		this.objeto = (MarcarTaxistaObj) objeto; 
		return super.enviar();
	}

}
