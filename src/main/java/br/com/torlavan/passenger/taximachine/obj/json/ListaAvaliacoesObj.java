/*
 * Requests the passenger's ratings using user_id and cliente_id. The ratings arrive as an array of
 * AvaliacaoJson in response, which only parsing fills.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The passenger's rated rides.
 */
public class ListaAvaliacoesObj extends DefaultObj {

	private static final long serialVersionUID = 6894457004986264452L;

	private transient String user_id;
	private transient String cliente_id;

	private AvaliacaoJson[] response;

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

	public AvaliacaoJson[] getResponse() {
		return response;
	}

	/**
	 * One rating: id is the rated ride, with the keys AvaliarTaxistaObj sends.
	 */
	public static class AvaliacaoJson {

		private String id;
		private String taxista_id;
		/**
		 * Boxed, so a missing grade reads as null rather than 0.
		 */
		private Integer nota;
		/**
		 * Null when the answer leaves it out.
		 */
		private String comentario;

		public String getId() {
			return id;
		}

		public String getTaxista_id() {
			return taxista_id;
		}

		public Integer getNota() {
			return nota;
		}

		public String getComentario() {
			return comentario;
		}
	}

}
