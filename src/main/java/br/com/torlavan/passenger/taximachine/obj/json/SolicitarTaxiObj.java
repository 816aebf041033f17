/*
 * Request for an immediate ride. The caller fills user_id, versao and the nested Solicitacao, and
 * the answer lands in response. The request fields are transient, so Gson never reads or writes
 * them on this object; only response is mapped from the answer. The constructor creates an empty
 * Solicitacao, so callers can fill it through getSolicitacao() without a null check.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * A ride request for now (solicitacao20/nova). The answer is the new ride.
 */
public class SolicitarTaxiObj extends DefaultObj {

	private static final long serialVersionUID = 1216540396101357437L;

	private transient String user_id;
	private transient String versao;
	/**
	 * Transient on this object, so it never appears in this object's own JSON; its contents travel
	 * only through the nested class's serialization.
	 */
	private transient Solicitacao solicitacao;

	/**
	 * Filled by Gson from the answer. It is null until then, and stays null if the answer carries
	 * no response key.
	 */
	private DetalhesCorridaClienteObj.DetalhesCorridaJson response;

	public SolicitarTaxiObj() {
		// Created eagerly, so getSolicitacao() returns null only after setSolicitacao(null).
		solicitacao = new Solicitacao();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	public DetalhesCorridaClienteObj.DetalhesCorridaJson getResponse() {
		return response;
	}

	/**
	 * The ride sent as one JSON string (Gson leaves out null fields), so its fields must stay
	 * non-transient. data and hora are set only for a scheduled ride (AgendarTaxiObj).
	 */
	public static class Solicitacao implements Serializable {

		private static final long serialVersionUID = -1537339693546017722L;

		private String cliente_id;
		private String endereco_partida;
		/**
		 * A boxed Double rather than a double, so an unset coordinate stays null and is left out
		 * of the JSON instead of being sent as 0.0.
		 */
		private Double lat_partida;
		private Double lng_partida;
		private String endereco_destino;
		private Double lat_destino;
		private Double lng_destino;
		private String tipo_pagamento;
		private String cartao_cliente_id;
		private String categoria_id;
		private String codigo_cupom;
		private String observacao;
		private String data;
		private String hora;
		/**
		 * Has a setter but no getter. Gson reads the field directly, so it is still serialized
		 * when set, and left out while null.
		 */
		private String[] filtros;

		public String getCliente_id() {
			return cliente_id;
		}

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public void setEndereco_partida(String endereco_partida) {
			this.endereco_partida = endereco_partida;
		}

		public Double getLat_partida() {
			return lat_partida;
		}

		public void setLat_partida(Double lat_partida) {
			this.lat_partida = lat_partida;
		}

		public Double getLng_partida() {
			return lng_partida;
		}

		public void setLng_partida(Double lng_partida) {
			this.lng_partida = lng_partida;
		}

		public String getEndereco_destino() {
			return endereco_destino;
		}

		public void setEndereco_destino(String endereco_destino) {
			this.endereco_destino = endereco_destino;
		}

		public Double getLat_destino() {
			return lat_destino;
		}

		public void setLat_destino(Double lat_destino) {
			this.lat_destino = lat_destino;
		}

		public Double getLng_destino() {
			return lng_destino;
		}

		public void setLng_destino(Double lng_destino) {
			this.lng_destino = lng_destino;
		}

		public String getTipo_pagamento() {
			return tipo_pagamento;
		}

		public void setTipo_pagamento(String tipo_pagamento) {
			this.tipo_pagamento = tipo_pagamento;
		}

		public String getCartao_cliente_id() {
			return cartao_cliente_id;
		}

		public void setCartao_cliente_id(String cartao_cliente_id) {
			this.cartao_cliente_id = cartao_cliente_id;
		}

		public String getCategoria_id() {
			return categoria_id;
		}

		public void setCategoria_id(String categoria_id) {
			this.categoria_id = categoria_id;
		}

		public String getCodigo_cupom() {
			return codigo_cupom;
		}

		public void setCodigo_cupom(String codigo_cupom) {
			this.codigo_cupom = codigo_cupom;
		}

		public String getObservacao() {
			return observacao;
		}

		public void setObservacao(String observacao) {
			this.observacao = observacao;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getHora() {
			return hora;
		}

		public void setHora(String hora) {
			this.hora = hora;
		}

		/**
		 * Os identificadores dos filtros marcados: só um veículo que tenha todos recebe a corrida.
		 */
		public void setFiltros(String[] filtros) {
			this.filtros = filtros;
		}
	}

}
