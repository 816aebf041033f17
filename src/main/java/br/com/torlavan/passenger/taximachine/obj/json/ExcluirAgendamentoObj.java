/*
 * Cancels one scheduled ride and sends nothing else. The three transient ids are set through
 * setters, and the class adds no response field, so the outcome is read from the base type.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Cancels a scheduled ride; id is the ride.
 */
public class ExcluirAgendamentoObj extends DefaultObj {

	private static final long serialVersionUID = 8811632702140527953L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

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

}
