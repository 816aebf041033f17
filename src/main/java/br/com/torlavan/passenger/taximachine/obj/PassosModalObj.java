/*
 * Serializable holder for a steps modal. The caller sets the title and the two button labels, then
 * adds steps one at a time, and the screen reads them back in the order they were added.
 */
package br.com.torlavan.passenger.taximachine.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Dados da tela de passos (PassosFullScreenModalActivity): título, botões e passos na ordem em que
 * foram adicionados.
 */
public class PassosModalObj implements Serializable {
	private static final long serialVersionUID = -4087362417045893211L;

	private String titulo;
	private String acaoPositivaTitulo;
	private String acaoNegativaTitulo;
	/**
	 * Final and created together with the object, so getPassos never returns null. getPassos hands
	 * out this live list, so changes made through it show up here.
	 */
	private final ArrayList<PassosObj> passos = new ArrayList<PassosObj>();

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getAcaoPositivaTitulo() {
		return acaoPositivaTitulo;
	}

	public void setAcaoPositivaTitulo(String acaoPositivaTitulo) {
		this.acaoPositivaTitulo = acaoPositivaTitulo;
	}

	public String getAcaoNegativaTitulo() {
		return acaoNegativaTitulo;
	}

	public void setAcaoNegativaTitulo(String acaoNegativaTitulo) {
		this.acaoNegativaTitulo = acaoNegativaTitulo;
	}

	/**
	 * There is no null check, so null texts are stored as given.
	 */
	public void addPasso(String descricao, String subdescricao) {
		passos.add(new PassosObj(descricao, subdescricao));
	}

	public ArrayList<PassosObj> getPassos() {
		return passos;
	}

	/**
	 * Only addPasso can build a step, since the constructor is private, and both texts are fixed
	 * once the step is made.
	 */
	public static class PassosObj implements Serializable {
		private static final long serialVersionUID = 5821630948871902376L;

		private final String descricao;
		private final String subdescricao;

		private PassosObj(String descricao, String subdescricao) {
			this.descricao = descricao;
			this.subdescricao = subdescricao;
		}

		public String getDescricao() {
			return descricao;
		}

		public String getSubdescricao() {
			return subdescricao;
		}
	}
}
