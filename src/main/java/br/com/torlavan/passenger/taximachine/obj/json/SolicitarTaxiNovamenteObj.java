/*
 * Request and answer object for repeating an earlier ride. The caller sets the three transient
 * fields for the request. Being transient, Gson skips them when it writes or reads this object.
 * response is the only field filled from the answer, and it reuses the ride-details type of
 * DetalhesCorridaClienteObj.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Asks again for an earlier ride (id): a new ride with its addresses, payment and category. The
 * answer is the new ride.
 */
public class SolicitarTaxiNovamenteObj extends DefaultObj {

	private static final long serialVersionUID = 3969466227186373265L;

	private transient String user_id;
	private transient String id;
	private transient String cliente_id;

	private DetalhesCorridaClienteObj.DetalhesCorridaJson response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public DetalhesCorridaClienteObj.DetalhesCorridaJson getResponse() {
		return response;
	}

}
