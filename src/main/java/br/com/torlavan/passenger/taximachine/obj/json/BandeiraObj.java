/*
 * Reply-only object: no fields are sent, and the reply brings an array of bandeiras, each with an
 * id and a name, alongside DefaultObj's flag and message.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The bandeiras that accept vouchers. Nothing is sent.
 */
public class BandeiraObj extends DefaultObj {

	private static final long serialVersionUID = -6943893577010498185L;

	/**
	 * Null until a reply fills it.
	 */
	private BandeiraJson[] response;

	public BandeiraJson[] getResponse() {
		return response;
	}

	public static class BandeiraJson {

		private String id;
		private String nome;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}
	}

}
