/*
 * Scheduled-ride exchange. The request fields are transient, so Java serialization keeps only the
 * reply: the ride details in response, plus DefaultObj's flag and message.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * A scheduled ride request: the same call and payload as SolicitarTaxiObj, with the payload's data
 * ("yyyy-MM-dd") and hora ("HH:mm") set.
 */
public class AgendarTaxiObj extends DefaultObj {

	private static final long serialVersionUID = -4880307617520417402L;

	private transient String user_id;
	private transient String versao;
	/**
	 * Uses SolicitarTaxiObj's payload type. It is created in the constructor, so callers can fill
	 * it in without building one first.
	 */
	private transient SolicitarTaxiObj.Solicitacao solicitacao;

	/**
	 * Null until a reply fills it.
	 */
	private DetalhesCorridaClienteObj.DetalhesCorridaJson response;

	public AgendarTaxiObj() {
		solicitacao = new SolicitarTaxiObj.Solicitacao();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public SolicitarTaxiObj.Solicitacao getSolicitacao() {
		return solicitacao;
	}

	public void setSolicitacao(SolicitarTaxiObj.Solicitacao solicitacao) {
		this.solicitacao = solicitacao;
	}

	public DetalhesCorridaClienteObj.DetalhesCorridaJson getResponse() {
		return response;
	}

}
