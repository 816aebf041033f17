/*
 * The driver-side version of the passenger event request. It sends taxista_id instead of
 * cliente_id, along with user_id, the ride id and registro, and it declares no response field.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * A ride mark set by the driver (C, A, E or S). The service copies registro back onto the parsed reply.
 */
public class RegistrarEventoCorridaTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -8045372652437011839L;

	private transient String user_id;
	private transient String taxista_id;
	private transient String id;
	/**
	 * Held as a String, and this class accepts any text here; nothing limits it to the driver
	 * letters.
	 */
	private transient String registro;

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

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

}
