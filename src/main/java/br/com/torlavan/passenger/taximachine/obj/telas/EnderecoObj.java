/*
 * Keeps the pickup and destination addresses of the ride being built in two lazily created static
 * instances, in memory only, so they last as long as the process. apagar resets one of them.
 */
package br.com.torlavan.passenger.taximachine.obj.telas;

import java.io.Serializable;

/**
 * Endereços de origem e de destino da corrida em composição, mantidos em memória.
 */
public class EnderecoObj implements Serializable {
	private static final long serialVersionUID = 4462079135236805815L;

	private static EnderecoObj instanceOrigem;
	private static EnderecoObj instanceDestino;

	/**
	 * true enquanto o endereço não foi salvo.
	 */
	private boolean novo = true;
	private String endereco;
	private Double lat;
	/**
	 * lat and lng are null until set, and apagar puts them back to null.
	 */
	private Double lng;

	/**
	 * Package-private, so classes in this package can make instances apart from the two shared
	 * ones.
	 */
	EnderecoObj() {
	}

	public static EnderecoObj getInstanceOrigem() {
		if (instanceOrigem == null) {
			instanceOrigem = new EnderecoObj();
		}
		return instanceOrigem;
	}

	public static EnderecoObj getInstanceDestino() {
		if (instanceDestino == null) {
			instanceDestino = new EnderecoObj();
		}
		return instanceDestino;
	}

	/**
	 * Volta ao estado inicial (logout).
	 */
	public void apagar() {
		novo = true;
		endereco = null;
		lat = null;
		lng = null;
	}

	public void setNovo(boolean novo) {
		this.novo = novo;
	}

	/**
	 * null enquanto nenhum lugar foi escolhido.
	 */
	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
