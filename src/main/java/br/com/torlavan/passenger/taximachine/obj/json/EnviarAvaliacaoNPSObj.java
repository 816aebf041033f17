/*
 * Sends a passenger's NPS answer and nothing else. The four transient fields are set through
 * setters, and the class declares no response field of its own.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * NPS answer: a grade from 0 to 10, or negado = true when the passenger declined to answer.
 */
public class EnviarAvaliacaoNPSObj extends DefaultObj {

	private static final long serialVersionUID = 7021399475843342856L;

	private transient String cliente_id;
	/**
	 * Boxed, so it is null when unset. Nothing here checks the 0 to 10 range, so the caller must
	 * keep the grade inside it.
	 */
	private transient Integer nota;
	private transient Boolean negado;
	/**
	 * Free text that may stay null; nothing here requires it.
	 */
	private transient String justificativa;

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

	public Boolean getNegado() {
		return negado;
	}

	public void setNegado(Boolean negado) {
		this.negado = negado;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}

}
