/*
 * Driver-rating exchange. The caller fills the pre-built Solicitacao with the ride, client, score
 * and comment, and the reply lands in response as the driver's id and average. The request fields
 * are transient, so only the reply survives Java serialization.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Rates the driver of a finished ride. The answer is the driver's new average.
 */
public class AvaliarTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -2050958330893036869L;

	private transient String user_id;
	private transient Solicitacao solicitacao;

	private MediaTaxistaJson response;

	/**
	 * Created up front, so getSolicitacao returns a non-null value until it is replaced.
	 */
	public AvaliarTaxistaObj() {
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

	public MediaTaxistaJson getResponse() {
		return response;
	}

	/**
	 * Sent as one JSON string, so its fields must stay non-transient. nota goes from 1 to 5.
	 */
	public static class Solicitacao implements Serializable {

		private static final long serialVersionUID = 8372170167436462957L;

		private String id;
		private String cliente_id;
		/**
		 * An Integer, so an unset score stays null rather than 0; unboxing a null throws a
		 * NullPointerException.
		 */
		private Integer nota;
		private String comentario;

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

		public Integer getNota() {
			return nota;
		}

		public void setNota(Integer nota) {
			this.nota = nota;
		}

		public String getComentario() {
			return comentario;
		}

		public void setComentario(String comentario) {
			this.comentario = comentario;
		}
	}

	/**
	 * Reply payload: the driver's id and new average, available only through getters, so the
	 * values come from parsing.
	 */
	public static class MediaTaxistaJson {

		private String taxista_id;
		/**
		 * Boxed, so it can be null; check it before doing arithmetic with it.
		 */
		private Double nota_media;

		public String getTaxista_id() {
			return taxista_id;
		}

		public Double getNota_media() {
			return nota_media;
		}
	}

}
