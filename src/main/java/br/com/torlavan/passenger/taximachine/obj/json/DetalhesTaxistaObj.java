/*
 * Carries the request for one ride's driver details and receives the answer. The three ids are
 * transient request fields, set through setters, and Java serialization of this object skips them.
 * response is the only non-transient field and holds the parsed TaxistaJson, which nests the
 * vehicle as a VeiculoJson.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The driver (and vehicle) assigned to a ride (id). The service puts the request ids back on the
 * parsed answer.
 */
public class DetalhesTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = 2752440712795106417L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

	/**
	 * Has no setter, so only parsing fills it; it stays null until an answer is read into this
	 * object.
	 */
	private TaxistaJson response;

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

	public TaxistaJson getResponse() {
		return response;
	}

	/**
	 * A driver's profile; foto_id is the id ObterFotoObj asks for. Also the answer of
	 * BuscarCadastroTaxistaObj.
	 */
	public static class TaxistaJson {

		private String id;
		private String nome;
		private String telefone;
		private String foto_id;
		/**
		 * Boxed, so it is null when the answer has no rating; unboxing it without a check throws
		 * NullPointerException.
		 */
		private Double nota;
		/**
		 * Null when the answer carries no vehicle, so check it before calling its getters.
		 */
		private VeiculoJson veiculo;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}

		public String getTelefone() {
			return telefone;
		}

		public String getFoto_id() {
			return foto_id;
		}

		public Double getNota() {
			return nota;
		}

		public VeiculoJson getVeiculo() {
			return veiculo;
		}
	}

	/**
	 * The vehicle of a TaxistaJson. Its three strings are kept exactly as the answer gives them.
	 */
	public static class VeiculoJson {

		private String placa;
		private String modelo;
		private String cor;

		public String getPlaca() {
			return placa;
		}

		public String getModelo() {
			return modelo;
		}

		public String getCor() {
			return cor;
		}
	}

}
