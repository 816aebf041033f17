/*
 * Requests and holds vehicle data. One constructor sets the user and a driver id, another sets the
 * user and a plate, and the no-argument one sets neither. The result arrives in response as a
 * DadosVeiculo with id, plate, passenger count, wheelchair flag and model. The three inputs are
 * transient, so Java serialization keeps only response.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class DadosVeiculoObj extends DefaultObj {

	private static final long serialVersionUID = -4104962196013838431L;
	private transient String user_id;
	private transient String taxista_id;
	private transient String placa;

	private DadosVeiculo response;

	/**
	 * String.valueOf turns 42 into "42", and a null argument into the four-letter string "null"
	 * rather than a null field; placa stays null here.
	 */
	public DadosVeiculoObj(String user_id, Integer taxista_id) {
		super();
		this.user_id = user_id;
		this.taxista_id = String.valueOf(taxista_id);
	}

	/**
	 * Leaves taxista_id null, so only the plate and user identify the vehicle in this case.
	 */
	public DadosVeiculoObj(String user_id, String placa) {
		super();
		this.user_id = user_id;
		this.placa = placa;
	}

	public DadosVeiculoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public DadosVeiculo getResponse() {
		return response;
	}

	public void setResponse(DadosVeiculo response) {
		this.response = response;
	}

	public class DadosVeiculo {
		private String id;
		/**
		 * Separate from the outer transient placa; this one belongs to the returned vehicle data.
		 */
		private String placa;

		private String passageiros;
		private Boolean adaptado_cadeirante;
		private String modelo;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPlaca() {
			return placa;
		}

		public void setPlaca(String placa) {
			this.placa = placa;
		}

		public String getPassageiros() {
			return passageiros;
		}

		public void setPassageiros(String passageiros) {
			this.passageiros = passageiros;
		}

		public Boolean getAdaptado_cadeirante() {
			return adaptado_cadeirante;
		}

		public void setAdaptado_cadeirante(Boolean adaptado_cadeirante) {
			this.adaptado_cadeirante = adaptado_cadeirante;
		}

		public String getModelo() {
			return modelo;
		}

		public void setModelo(String modelo) {
			this.modelo = modelo;
		}
	}
}
