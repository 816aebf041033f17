/*
 * Carries a list of cities: response holds the CidadeJson entries, each with its own id, uf_id,
 * name and several monetary values. The outer uf_id is transient, so Java serialization skips it;
 * it is a separate field from the uf_id inside each entry.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class CidadeObj extends DefaultObj {
	private CidadeJson[] response;
	/**
	 * Being transient, it is left out of Java serialization and is null after deserialization;
	 * each CidadeJson keeps its own uf_id.
	 */
	private transient String uf_id;

	private static final long serialVersionUID = 1681435898691734838L;

	public String getUf_id() {
		return uf_id;
	}

	public void setUf_id(String uf_id) {
		this.uf_id = uf_id;
	}

	public CidadeJson[] getResponse() {
		return response;
	}

	public void setResponse(CidadeJson[] response) {
		this.response = response;
	}

	public CidadeObj() {
		super();
	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing CidadeObj and
	 * cannot be created without one.
	 */
	public class CidadeJson {
		private String id;
		private String uf_id;
		private String nome_cidade;
		private Double valor_taxa_cobranca;
		private Double valor_bandeirada;
		private Double valor_kilometragem;
		private Double valor_parado;
		
		/**
		 * Returns only the city name, so printing or joining an entry as text shows its name, or
		 * null when nome_cidade was never set.
		 */
		@Override
		public String toString() {
			return nome_cidade;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getUf_id() {
			return uf_id;
		}

		public void setUf_id(String uf_id) {
			this.uf_id = uf_id;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public void setNome_cidade(String nome_cidade) {
			this.nome_cidade = nome_cidade;
		}

		public Double getValor_taxa_cobranca() {
			return valor_taxa_cobranca;
		}

		public void setValor_taxa_cobranca(Double valor_taxa_cobranca) {
			this.valor_taxa_cobranca = valor_taxa_cobranca;
		}

		public Double getValor_bandeirada() {
			return valor_bandeirada;
		}

		public void setValor_bandeirada(Double valor_bandeirada) {
			this.valor_bandeirada = valor_bandeirada;
		}

		public Double getValor_kilometragem() {
			return valor_kilometragem;
		}

		public void setValor_kilometragem(Double valor_kilometragem) {
			this.valor_kilometragem = valor_kilometragem;
		}

		public Double getValor_parado() {
			return valor_parado;
		}

		public void setValor_parado(Double valor_parado) {
			this.valor_parado = valor_parado;
		}
	}
}
