/*
 * Carries an acceptance request: user_id plus a nested Solicitacao holding the ride and client
 * ids. Success and message come from DefaultObj. Unlike most request objects here, neither field
 * is transient, so both are part of the Java serialized form.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Acceptance of a ride finalization. Mirrors RejeitarFinalizacaoObj without the justification.
 */
public class AceitarFinalizacaoObj extends DefaultObj {

	private static final long serialVersionUID = 6417090235578142251L;

	private String user_id;

	private Solicitacao solicitacao;

	/**
	 * Created up front, so getSolicitacao is non-null unless setSolicitacao(null) is called.
	 */
	public AceitarFinalizacaoObj() {
		// Solicitacao is an inner, non-static class, so each one is tied to an enclosing
		// AceitarFinalizacaoObj and is created through it, as happens here.
		solicitacao = new Solicitacao();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	/**
	 * Sent as one JSON string, so its fields must stay non-transient.
	 */
	public class Solicitacao {

		private String id;

		private String cliente_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCliente_id() {
			return cliente_id;
		}

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

	}

}
