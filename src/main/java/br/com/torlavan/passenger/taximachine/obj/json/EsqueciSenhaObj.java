/*
 * Requests a password reset. user_id and login are set before sending, and no response field is
 * declared here.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class EsqueciSenhaObj extends DefaultObj {

	private static final long serialVersionUID = -6608123476203416930L;

	/**
	 * Transient, like login, so Java serialization of this object skips both fields.
	 */
	private transient String user_id;
	private transient String login;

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

}
