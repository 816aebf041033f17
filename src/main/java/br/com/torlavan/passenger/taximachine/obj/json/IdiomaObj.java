/*
 * Receives the list of available languages as an array of IdiomaJson. No request fields are
 * declared, so nothing needs to be set before the call.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The languages offered. Nothing is sent.
 */
public class IdiomaObj extends DefaultObj {

	private static final long serialVersionUID = 1526004632212309866L;

	/**
	 * Null until an answer is parsed, because there is no setter.
	 */
	private IdiomaJson[] response;

	public IdiomaJson[] getResponse() {
		return response;
	}

	public static class IdiomaJson {

		private String id;
		private String sigla;
		private String nome;

		public String getId() {
			return id;
		}

		public String getSigla() {
			return sigla;
		}

		public String getNome() {
			return nome;
		}
	}

}
