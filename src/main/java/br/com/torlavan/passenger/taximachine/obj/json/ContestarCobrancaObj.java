/*
 * Request object with the ride id, client id and a free-text reason. There is no response field
 * beyond DefaultObj's flag and message.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Dispute of a cancellation charge. The ride id is sent under the key "id"; user_id comes from the
 * FCM token in the service.
 */
public class ContestarCobrancaObj extends DefaultObj {

	private static final long serialVersionUID = 2306128537150429541L;

	private transient String solicitacao_id;
	private transient String cliente_id;
	/**
	 * Free text with no length or content check here.
	 */
	private transient String motivo;

	public String getSolicitacao_id() {
		return solicitacao_id;
	}

	public void setSolicitacao_id(String solicitacao_id) {
		this.solicitacao_id = solicitacao_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getMotivo() {
		return motivo;
	}

	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

}
