/*
 * Describes a passenger rejecting a request's finalization: user_id sits on the outer object, and
 * a Solicitacao holds the request id, the client id and the passenger's justification text.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class RejeitarFinalizacaoObj extends DefaultObj {

	private static final long serialVersionUID = -5252117813975306718L;

	private String user_id;

	private Solicitacao solicitacao;

	/**
	 * Creates the Solicitacao up front, so getSolicitacao returns a usable object unless
	 * setSolicitacao(null) is called; as an inner class, it is bound to this instance.
	 */
	public RejeitarFinalizacaoObj() {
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

	public class Solicitacao {

		private String id;

		private String cliente_id;

		private String justificativa_passageiro;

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

		public String getJustificativa_passageiro() {
			return justificativa_passageiro;
		}

		public void setJustificativa_passageiro(
				String justificativa_passageiro) {
			this.justificativa_passageiro = justificativa_passageiro;
		}

	}

}
