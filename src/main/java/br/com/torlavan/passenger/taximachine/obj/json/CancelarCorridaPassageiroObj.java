/*
 * Cancellation request: the ride, client and reason ids plus the two confirmation flags. All of
 * them are transient, so a serialized instance keeps only DefaultObj's reply fields.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Passenger side of solicitacao/cancelamento (the driver side is CancelarCorridaTaxiObj). The two
 * flags tell whether the passenger saw the cancellation fee and confirmed the warning.
 */
public class CancelarCorridaPassageiroObj extends DefaultObj {

	private static final long serialVersionUID = -2262815873604380374L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;
	private transient String motivo_cancelamento_id;
	/**
	 * Boolean rather than boolean, so each flag has three states: null means it was never set,
	 * which is distinct from false.
	 */
	private transient Boolean visualizou_taxa_cancelamento;
	private transient Boolean confirmou_mensagem_cancelamento;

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

	public String getMotivo_cancelamento_id() {
		return motivo_cancelamento_id;
	}

	public void setMotivo_cancelamento_id(String motivo_cancelamento_id) {
		this.motivo_cancelamento_id = motivo_cancelamento_id;
	}

	/**
	 * These accessors use camel case, while the fields keep their snake-case names.
	 */
	public Boolean getVisualizouTaxaCancelamento() {
		return visualizou_taxa_cancelamento;
	}

	public void setVisualizouTaxaCancelamento(Boolean visualizou_taxa_cancelamento) {
		this.visualizou_taxa_cancelamento = visualizou_taxa_cancelamento;
	}

	public Boolean getConfirmouMensagemCancelamento() {
		return confirmou_mensagem_cancelamento;
	}

	public void setConfirmouMensagemCancelamento(Boolean confirmou_mensagem_cancelamento) {
		this.confirmou_mensagem_cancelamento = confirmou_mensagem_cancelamento;
	}

}
