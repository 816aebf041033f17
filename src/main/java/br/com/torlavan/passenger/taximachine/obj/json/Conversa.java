/*
 * Models a conversation with an id, a type code, the last sequence number and unread count kept as
 * strings, an array of messages, a closed flag and a subject. isGrupo reads the type code to tell
 * group conversations apart.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.GCM.PushPayloadObj;

import java.io.Serializable;

public class Conversa implements Serializable {

	private static final long serialVersionUID = -417960079108273424L;

	private String id;

	private String tipo;

	/**
	 * Kept as a string, so comparing sequence numbers numerically needs parsing first.
	 */
	private String ultimo_sequencial;

	private String nao_lidas;

	private MensagemJson[] mensagens;
	/**
	 * Boxed Boolean that can be null, so unboxing it without a check throws NullPointerException.
	 */
	private Boolean encerrada;

	private String assunto;

	/**
	 * Case-insensitive: "G" or "g" gives true, while null or any other value gives false, because
	 * equalsIgnoreCase returns false for a null argument.
	 */
	public boolean isGrupo() {
		return "G".equalsIgnoreCase(tipo);
	}

	public String getAssunto() {
		return assunto;
	}

	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}

	

	public String getUltimo_sequencial() {
		return ultimo_sequencial;
	}

	public void setUltimo_sequencial(String ultimo_sequencial) {
		this.ultimo_sequencial = ultimo_sequencial;
	}

	public String getNao_lidas() {
		return nao_lidas;
	}

	public void setNao_lidas(String nao_lidas) {
		this.nao_lidas = nao_lidas;
	}

	public Conversa(PushPayloadObj gcmObj) {
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Boolean getEncerrada() {
		return encerrada;
	}

	public void setEncerrada(Boolean encerrada) {
		this.encerrada = encerrada;
	}

	public MensagemJson[] getMensagens() {
		return mensagens;
	}

	public void setMensagens(MensagemJson[] mensagens) {
		this.mensagens = mensagens;
	}

}
