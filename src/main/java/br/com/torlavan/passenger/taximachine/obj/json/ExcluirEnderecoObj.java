/*
 * Removes one saved address and sends nothing else. The three transient ids are set through
 * setters, and no response field is declared here.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Deletes a saved address; id is the address.
 */
public class ExcluirEnderecoObj extends DefaultObj {

	private static final long serialVersionUID = -1874239051120693657L;

	private transient String user_id;
	private transient String cliente_id;
	/**
	 * Nothing in this class touches ListaEnderecosObj's static list, so a deleted address stays in
	 * that list until it is replaced.
	 */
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
