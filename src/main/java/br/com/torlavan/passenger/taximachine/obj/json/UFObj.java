/*
 * Answer object for the list of states. Gson fills response with UFJson entries carrying id, sigla
 * and nome, and the setter lets a list be placed by hand. It declares no request fields of its
 * own.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Lista das UFs.
 */
public class UFObj extends DefaultObj {
	private static final long serialVersionUID = 2296254133750871170L;

	private UFJson[] response;

	public UFObj() {
		super();
	}

	public UFJson[] getResponse() {
		return response;
	}

	public void setResponse(UFJson[] response) {
		this.response = response;
	}

	public static class UFJson implements Serializable {
		private static final long serialVersionUID = -3436529187461934208L;

		private String id;
		private String sigla;
		private String nome;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getSigla() {
			return sigla;
		}

		public void setSigla(String sigla) {
			this.sigla = sigla;
		}

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}
}
