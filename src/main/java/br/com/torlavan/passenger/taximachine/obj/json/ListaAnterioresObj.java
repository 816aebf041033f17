/*
 * Requests a page of earlier chat messages and receives them as MensagemJson objects. conversa_id,
 * cliente_id and primeira are set before the call.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Older messages of a conversation: those whose sequence is below primeira.
 */
public class ListaAnterioresObj extends DefaultObj {

	private static final long serialVersionUID = 1942404957437718346L;

	private transient String conversa_id;
	private transient String cliente_id;
	/**
	 * Kept as text, such as "40". The sq values it is compared with are parsed as decimal integers
	 * by MensagemJson.compareTo.
	 */
	private transient String primeira;

	private MensagemJson[] response;

	public String getConversa_id() {
		return conversa_id;
	}

	public void setConversa_id(String conversa_id) {
		this.conversa_id = conversa_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getPrimeira() {
		return primeira;
	}

	public void setPrimeira(String primeira) {
		this.primeira = primeira;
	}

	public MensagemJson[] getResponse() {
		return response;
	}

}
