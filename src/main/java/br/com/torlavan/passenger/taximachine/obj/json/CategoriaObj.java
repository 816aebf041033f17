/*
 * Describes a category with an id, a name, a nested fare and a numeric default flag; isDefault
 * turns the nullable flag into a boolean.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

public class CategoriaObj {
	private String id;
	private String nome;
	private TarifaObj tarifaCategoria;
	private Integer padrao;
	
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public TarifaObj getTarifaCategoria() {
		return tarifaCategoria;
	}
	public void setTarifaCategoria(TarifaObj tarifaCategoria) {
		this.tarifaCategoria = tarifaCategoria;
	}
	public Integer getPadrao() {
		return padrao;
	}
	public void setPadrao(Integer padrao) {
		this.padrao = padrao;
	}
	/**
	 * True only when padrao is exactly 1. Null gives false without a NullPointerException because
	 * the null check runs first, and 0 or 2 also give false.
	 */
	public boolean isDefault() {
		return padrao != null && padrao.equals(1);
	}
	
	
	private class TarifaObj {
		String nome;
		Float valor_bandeirada;
		Float valor_km;
		Float valor_hora_parada;
		Float valor_minuto;
		Float valor_minimo;
	}
}
