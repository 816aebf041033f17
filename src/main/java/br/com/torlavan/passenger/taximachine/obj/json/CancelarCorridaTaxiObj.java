/*
 * Holds the four string ids that describe cancelling a ride: the user, the taxi driver, the ride
 * itself and the chosen cancellation reason. It extends DefaultObj and exposes each id through a
 * plain getter and setter.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class CancelarCorridaTaxiObj extends DefaultObj {

	private static final long serialVersionUID = 342955891315062350L;
	private String user_id;
	private String taxista_id;
	/**
	 * Identifier of the ride itself, unlike the other three ids, which name who or why.
	 */
	private String id;
	private String motivo_cancelamento_id;

	public CancelarCorridaTaxiObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMotivo_cancelamento_id() {
		return motivo_cancelamento_id;
	}

	public void setMotivo_cancelamento_id(String motivo_cancelamento_id) {
		this.motivo_cancelamento_id = motivo_cancelamento_id;
	}

}
