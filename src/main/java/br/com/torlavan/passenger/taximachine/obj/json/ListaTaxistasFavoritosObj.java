/*
 * Requests the drivers the passenger marked using two transient ids. It receives one
 * TaxistaFavoritoJson per driver in response.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The drivers the passenger marked (MarcarTaxistaObj), with the kind of mark.
 */
public class ListaTaxistasFavoritosObj extends DefaultObj {

	private static final long serialVersionUID = -1415279868012264571L;

	private transient String user_id;
	private transient String cliente_id;

	private TaxistaFavoritoJson[] response;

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

	public TaxistaFavoritoJson[] getResponse() {
		return response;
	}

	public static class TaxistaFavoritoJson {

		private String taxista_id;
		private String nome;
		/**
		 * A string code of the same kind MarcarTaxistaObj sends, so compare it as text.
		 */
		private String tipo_relacionamento;

		public String getTaxista_id() {
			return taxista_id;
		}

		public String getNome() {
			return nome;
		}

		public String getTipo_relacionamento() {
			return tipo_relacionamento;
		}
	}

}
