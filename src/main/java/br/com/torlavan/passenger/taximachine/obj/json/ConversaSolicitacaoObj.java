/*
 * Pairs a client id and a request id with the Conversa held in response, each as a plain field
 * with a getter and setter. None of the fields is transient, so any Java serialization of the
 * object includes all three.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class ConversaSolicitacaoObj extends DefaultObj {
	private Conversa response;
	private String cliente_id;
	private String solicitacao_id;
	public Conversa getResponse() {
		return response;
	}

	public void setResponse(Conversa response) {
		this.response = response;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getSolicitacao_id() {
		return solicitacao_id;
	}

	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}

	public ConversaSolicitacaoObj() {
		super();
	}
}
