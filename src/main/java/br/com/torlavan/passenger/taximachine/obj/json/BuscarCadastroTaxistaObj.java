/*
 * Driver lookup. The transient user_id and driver id make up the request, and the reply is stored
 * in response, which is the only field here kept by Java serialization.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Looks a driver up by id; the answer has the shape of DetalhesTaxistaObj's.
 */
public class BuscarCadastroTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -7381406826012960373L;

	private transient String user_id;
	private transient String id;

	private DetalhesTaxistaObj.TaxistaJson response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DetalhesTaxistaObj.TaxistaJson getResponse() {
		return response;
	}

}
