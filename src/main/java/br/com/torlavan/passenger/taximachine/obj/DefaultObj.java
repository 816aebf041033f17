/*
 * Base of the server objects: it holds the success flag and the message that every reply carries,
 * and callers such as LoginActivity read them through isSuccess and getMessage.
 */
package br.com.torlavan.passenger.taximachine.obj;

import java.io.Serializable;

/**
 * Envelope das respostas do servidor: {"success": ..., "message": ..., "response": ...}. Cada
 * subclasse declara o seu próprio response.
 */
public class DefaultObj implements Serializable {
	private static final long serialVersionUID = 3319032415069420951L;

	private boolean success;
	private String message;

	public DefaultObj() {
		super();
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
