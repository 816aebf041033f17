/*
 * Holds one ride mark as a pair of strings with plain getters and setters. Because it is
 * Serializable, an instance can be written out whole under its fixed serialVersionUID.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import java.io.Serializable;

/**
 * Marca da corrida: registro é um código de RegistroCorridaEnum e nome o texto exibido.
 */
public class RegistroCorridaObj implements Serializable {
	private static final long serialVersionUID = -1975310273820611532L;

	private String registro;
	private String nome;

	public String getRegistro() {
		return registro;
	}

	public void setRegistro(String registro) {
		this.registro = registro;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}
}
