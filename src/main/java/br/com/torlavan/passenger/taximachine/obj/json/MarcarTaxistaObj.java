/*
 * Sets one driver's relationship to the passenger and sends nothing else. It uses four transient
 * fields and declares no response field here.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Marks a driver for the passenger. tipo_relacionamento is a TipoRelacionamentoEnum code.
 */
public class MarcarTaxistaObj extends DefaultObj {

	private static final long serialVersionUID = -5170368418969541017L;

	private transient String user_id;
	private transient String cliente_id;
	private transient String taxista_id;
	/**
	 * Sent as the code string, not as the enum itself; ListaTaxistasFavoritosObj reads the same
	 * kind of code back.
	 */
	private transient String tipo_relacionamento;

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

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public String getTipo_relacionamento() {
		return tipo_relacionamento;
	}

	public void setTipo_relacionamento(String tipo_relacionamento) {
		this.tipo_relacionamento = tipo_relacionamento;
	}

}
