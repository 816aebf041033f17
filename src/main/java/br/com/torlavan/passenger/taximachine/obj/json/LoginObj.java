/*
 * Carries a passenger login and receives the logged-in passenger. The transient fields hold the
 * credentials and device details, which are set before the call. response is a PassageiroJson that
 * includes the cards, and it is filled by parsing or through setResponse. Because the request
 * fields are transient, Java serialization of a LoginObj writes only the passenger and never senha
 * or the access token.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;

import java.io.Serializable;

/**
 * Login do passageiro. Os campos do pedido são transient; a resposta traz o passageiro.
 */
public class LoginObj extends DefaultObj {
	private static final long serialVersionUID = -6208957262411386245L;

	private transient String user_id;
	private transient String login;
	private transient String senha;
	private transient String versao;
	private transient String modelo;
	private transient String versao_so;
	private transient String operadora;
	/**
	 * Null unless set. It can be read through either getter below.
	 */
	private transient String fb_access_token;

	private PassageiroJson response;

	/**
	 * An explicit no-argument constructor that only calls DefaultObj's constructor.
	 */
	public LoginObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getVersao() {
		return versao;
	}

	public void setVersao(String versao) {
		this.versao = versao;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public String getVersao_so() {
		return versao_so;
	}

	public void setVersao_so(String versao_so) {
		this.versao_so = versao_so;
	}

	public String getOperadora() {
		return operadora;
	}

	public void setOperadora(String operadora) {
		this.operadora = operadora;
	}

	/**
	 * Same field as getFb_access_token(); both names are in use.
	 */
	public String getFbAccessToken() {
		return fb_access_token;
	}

	public String getFb_access_token() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public PassageiroJson getResponse() {
		return response;
	}

	/**
	 * Replaces the passenger reference as given; passing null clears it.
	 */
	public void setResponse(PassageiroJson response) {
		this.response = response;
	}

	/**
	 * Serializable so that a logged-in passenger can be written out whole. The cards in cartoes
	 * must then be Serializable too, or writing throws NotSerializableException.
	 */
	public static class PassageiroJson implements Serializable {
		private static final long serialVersionUID = 4410863318062729117L;

		private String id;
		private String nome;
		private String email;
		private String telefone;
		/**
		 * Null when the answer leaves the key out.
		 */
		private ClienteCartoesObj.CartaoObj[] cartoes;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}

		public String getEmail() {
			return email;
		}

		public String getTelefone() {
			return telefone;
		}

		public ClienteCartoesObj.CartaoObj[] getCartoes() {
			return cartoes;
		}
	}
}
