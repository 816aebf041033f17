/*
 * Request object with the user id and the client-card id, both transient. The reply carries only
 * DefaultObj's success and message.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Like DesativarCartaoObj, but the answer carries no card: the service puts the id that was sent
 * back on the parsed object.
 */
public class DefinirCartaoPrincipalObj extends DefaultObj {

	private static final long serialVersionUID = 4658003148262907321L;

	private transient String user_id;
	private transient String cartao_cliente_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCartao_cliente_id() {
		return cartao_cliente_id;
	}

	public void setCartao_cliente_id(String cartao_cliente_id) {
		this.cartao_cliente_id = cartao_cliente_id;
	}

}
