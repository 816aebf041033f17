/*
 * Holds the request for fare estimates of a planned ride and receives the estimates. The twelve
 * transient fields are the request, set one by one through setters before the call. response is
 * filled from the answer as an array of EstimativaJson, one entry per category. The coordinates
 * are boxed Doubles, so an unset one is null rather than 0.0, which keeps a missing point apart
 * from a real point at latitude 0.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Fare estimates from a departure to a destination (lat/lng_desejado), one per category, or only
 * for categoria_id when it is set. latlng_paradas holds the stops as "lat,lng" pairs joined by
 * ";". data and hora are set for a scheduled ride.
 */
public class EstimativaCorridaObj extends DefaultObj {

	private static final long serialVersionUID = -5617398937013526394L;

	private transient Double lat_partida;
	private transient Double lng_partida;
	private transient Double lat_desejado;
	private transient Double lng_desejado;
	private transient String data;
	private transient String hora;
	private transient String tipo_pagamento;
	/**
	 * A boxed percentage that is null when no discount is set. Nothing here checks its range.
	 */
	private transient Double perc_desconto;
	private transient String codigo_cupom;
	private transient String categoria_id;
	private transient String cliente_id;
	/**
	 * Two stops look like "-23.5,-46.6;-23.6,-46.7". Nothing here parses or checks the string, so
	 * the caller must build it in that shape.
	 */
	private transient String latlng_paradas;

	/**
	 * Null until an answer is parsed into this object, because there is no setter.
	 */
	private EstimativaJson[] response;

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

	public Double getLat_desejado() {
		return lat_desejado;
	}

	public void setLat_desejado(Double lat_desejado) {
		this.lat_desejado = lat_desejado;
	}

	public Double getLng_desejado() {
		return lng_desejado;
	}

	public void setLng_desejado(Double lng_desejado) {
		this.lng_desejado = lng_desejado;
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
	 * Sent under the key tipo_pagamento.
	 */
	public String getTipoPagamento() {
		return tipo_pagamento;
	}

	/**
	 * Written in camel case, unlike the other accessors, yet it sets the same snake_case field.
	 */
	public void setTipoPagamento(String tipo_pagamento) {
		this.tipo_pagamento = tipo_pagamento;
	}

	public Double getPerc_desconto() {
		return perc_desconto;
	}

	public void setPerc_desconto(Double perc_desconto) {
		this.perc_desconto = perc_desconto;
	}

	public String getCodigo_cupom() {
		return codigo_cupom;
	}

	public void setCodigo_cupom(String codigo_cupom) {
		this.codigo_cupom = codigo_cupom;
	}

	public String getCategoria_id() {
		return categoria_id;
	}

	public void setCategoria_id(String categoria_id) {
		this.categoria_id = categoria_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public String getLatlng_paradas() {
		return latlng_paradas;
	}

	public void setLatlng_paradas(String latlng_paradas) {
		this.latlng_paradas = latlng_paradas;
	}

	public EstimativaJson[] getResponse() {
		return response;
	}

	/**
	 * One category's estimate. valor_estimado is boxed and is null when the answer leaves it out.
	 */
	public static class EstimativaJson {

		private String categoria_id;
		private String nome;
		private Double valor_estimado;

		public String getCategoria_id() {
			return categoria_id;
		}

		public String getNome() {
			return nome;
		}

		public Double getValor_estimado() {
			return valor_estimado;
		}
	}

}
