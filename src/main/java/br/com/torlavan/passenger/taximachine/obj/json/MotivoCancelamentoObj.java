/*
 * Holds a cancellation-reasons exchange: the request identifiers (solicitacao_id, cliente_id) sit
 * on the outer object, and the reply sits in response. The reply is a MotivoCancelamentoJson
 * carrying a cancellation fee and an array of MotivoCancelamento entries. Each entry keeps its
 * reason text in three variants plus an optional cancellation value, and its toString returns the
 * variant picked by Util.getMessageFromIdioma.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.util.Util;

public class MotivoCancelamentoObj extends DefaultObj {

	private static final long serialVersionUID = -304537849172472438L;

	private String solicitacao_id;

	private String cliente_id;

	/**
	 * Null until setResponse is called; the reply types are inner (non-static) classes, so each of
	 * their instances is tied to an enclosing MotivoCancelamentoObj.
	 */
	private MotivoCancelamentoJson response;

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

	public MotivoCancelamentoJson getResponse() {
		return response;
	}

	public void setResponse(MotivoCancelamentoJson response) {
		this.response = response;
	}

	public class MotivoCancelamentoJson {

		private Double taxa_cancelamento;

		private MotivoCancelamento[] motivos;

		public MotivoCancelamento[] getMotivos() {
			return motivos;
		}

		public void setMotivos(MotivoCancelamento[] motivos) {
			this.motivos = motivos;
		}

		public Double getTaxa_cancelamento() {
			return taxa_cancelamento;
		}

		public void setTaxa_cancelamento(Double taxa_cancelamento) {
			this.taxa_cancelamento = taxa_cancelamento;
		}

	}

	public class MotivoCancelamento {

		private String id;

		private String motivo;

		private String motivo_en;
		
		private String motivo_es;
		
		private Float valor_cancelamento;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMotivo() {
			return motivo;
		}

		public void setMotivo(String motivo) {
			this.motivo = motivo;
		}

		@Override
		public String toString() {
			// Returns the language-selected text rather than the id, so anything printing an entry
			// through toString gets getMotivoCorreto's result.
			return getMotivoCorreto();
		}

		public String getMotivo_en() {
			return motivo_en;
		}

		public void setMotivo_en(String motivo_en) {
			this.motivo_en = motivo_en;
		}

		public String getMotivo_es() {
			return motivo_es;
		}

		public void setMotivo_es(String motivo_es) {
			this.motivo_es = motivo_es;
		}

		public String getMotivoCorreto() {
			return Util.getMessageFromIdioma(motivo, motivo_en, motivo_es);
		}

		public Float getValor_cancelamento() {
			// Null becomes 0, so callers never unbox a null here; use hasValorCancelamento to tell
			// an unset value from a real one.
			return valor_cancelamento == null ? new Float(0) : valor_cancelamento;
		}

		public void setValor_cancelamento(Float valor_cancelamento) {
			this.valor_cancelamento = valor_cancelamento;
		}

		public boolean hasValorCancelamento() {
			// True only for a set, positive value: null, 0 or -1.5 give false and 2.0 gives true,
			// even though the getter reports null as 0.
			return valor_cancelamento != null && valor_cancelamento > 0;
		}
		
	}

}
