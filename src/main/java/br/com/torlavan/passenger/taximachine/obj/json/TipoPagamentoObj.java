/*
 * Pairs a payment code with its display name. ClienteSetupObj.getTipoPagamento finds an entry by
 * code through isTipo.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * Forma de pagamento aceita: tipo é o código e nome o texto exibido.
 */
public class TipoPagamentoObj implements Serializable {
	private static final long serialVersionUID = 6630714208571342093L;

	private String tipo;
	private String nome;

	/**
	 * Compara pelo código.
	 */
	public boolean isTipo(String tipo) {
		// A null stored code never matches, not even a null argument. For example, tipo "X"
		// matches only isTipo("X").
		return this.tipo != null && this.tipo.equals(tipo);
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
