/*
 * Carries only the two ids for a pending-authorization check. Both are transient, so a serialized
 * instance keeps just DefaultObj's success and message.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Request only: the reply of solicitacao/pendenteAutorizacao is parsed as DetalhesCorridaClienteObj.
 */
public class AutorizacaoPendenteObj extends DefaultObj {

	private static final long serialVersionUID = -3095866126431364408L;

	private transient String user_id;
	private transient String cliente_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

}
