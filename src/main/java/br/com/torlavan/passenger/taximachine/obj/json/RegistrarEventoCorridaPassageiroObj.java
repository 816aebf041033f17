/*
 * Records one event letter on a ride for the passenger side. user_id, cliente_id, the ride id and
 * registro are set first, and no response field is declared here.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * A ride mark set by the passenger (normally P). The service copies registro back onto the parsed reply.
 */
public class RegistrarEventoCorridaPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = 3379145213095917482L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;
	/**
	 * A one-letter code held as a String. Nothing here checks it, so the caller chooses the
	 * letter.
	 */
	private transient String registro;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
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
