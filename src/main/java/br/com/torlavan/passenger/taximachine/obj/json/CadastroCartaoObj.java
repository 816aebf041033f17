/*
 * Card sign-up exchange. The caller sets the holder, number, expiry, security code and client, and
 * the reply arrives in response as a ClienteCartoesObj.CartaoObj.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;

/**
 * New card form. The answer is the stored card (last digits only).
 */
public class CadastroCartaoObj extends DefaultObj {

	private static final long serialVersionUID = -1128350923145562830L;

	/**
	 * Every request field is transient, so the card number and security code are not written by
	 * Java serialization of this object; only the reply and DefaultObj's fields are.
	 */
	private transient String user_id;
	private transient String numero_cartao;
	private transient String nome_portador;
	/**
	 * Month and year are strings, so their format, for example "05" versus "5", is whatever the
	 * caller passes in.
	 */
	private transient String mes_expiracao;
	private transient String ano_expiracao;
	private transient String codigo_verificacao;
	private transient String cliente_id;

	/**
	 * Null until a reply fills it.
	 */
	private ClienteCartoesObj.CartaoObj response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}

	public String getNome_portador() {
		return nome_portador;
	}

	public void setNome_portador(String nome_portador) {
		this.nome_portador = nome_portador;
	}

	public String getMes_expiracao() {
		return mes_expiracao;
	}

	public void setMes_expiracao(String mes_expiracao) {
		this.mes_expiracao = mes_expiracao;
	}

	public String getAno_expiracao() {
		return ano_expiracao;
	}

	public void setAno_expiracao(String ano_expiracao) {
		this.ano_expiracao = ano_expiracao;
	}

	public String getCodigo_verificacao() {
		return codigo_verificacao;
	}

	public void setCodigo_verificacao(String codigo_verificacao) {
		this.codigo_verificacao = codigo_verificacao;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public ClienteCartoesObj.CartaoObj getResponse() {
		return response;
	}

}
