/*
 * One request type serves two calls: with texto set it posts a message, and with ultima set it
 * lists new ones. In both cases, response receives the returned MensagemJson array.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Used to send a message (texto) and to list the messages whose sequence is above ultima. Either
 * way the answer holds the messages newer than what the screen showed.
 */
public class ListaMensagensObj extends DefaultObj {

	private static final long serialVersionUID = -6224360315786620143L;

	private transient String conversa_id;
	private transient String cliente_id;
	/**
	 * Transient, like the other request fields. It is left null when the call only lists messages.
	 */
	private transient String texto;
	/**
	 * Sequence number as text. For example, "57" returns messages numbered 58 and up, and
	 * MensagemJson.compareTo reads such values with Integer.valueOf.
	 */
	private transient String ultima;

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

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getUltima() {
		return ultima;
	}

	public void setUltima(String ultima) {
		this.ultima = ultima;
	}

	public MensagemJson[] getResponse() {
		return response;
	}

}
