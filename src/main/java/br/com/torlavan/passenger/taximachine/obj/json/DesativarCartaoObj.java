/*
 * Carries the user id and client card id as transient inputs and holds the card returned in
 * response as a ClienteCartoesObj.CartaoObj, so Java serialization keeps only response.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;

public class DesativarCartaoObj extends DefaultObj {

	private static final long serialVersionUID = -2723470920264585607L;

	private transient String user_id;
	private transient String cartao_cliente_id;

	/**
	 * Typed with a nested class of ClienteCartoesObj, so changes to that class change what this
	 * field can hold.
	 */
	private ClienteCartoesObj.CartaoObj response;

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

	public ClienteCartoesObj.CartaoObj getResponse() {
		return response;
	}

	public void setResponse(ClienteCartoesObj.CartaoObj response) {
		this.response = response;
	}

}
