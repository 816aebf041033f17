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
	}

	public void setNovo(boolean novo) {
		this.novo = novo;
	}
}
