/*
 * Request to create or change a client address, and its answer. The caller sets user_id and an
 * address built from the inner classes. Both are transient, so Gson maps only response, which
 * returns the stored address. MeuEnderecoObj and Cidade are inner classes bound to an enclosing
 * TratarEnderecoObj, so that instance must exist before either can be created.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Inclusão ou alteração de um endereço do cliente. O endereço vai como JSON (gson.toJson), por
 * isso os campos de MeuEnderecoObj e Cidade não são transient. A resposta traz o id gravado.
 */
public class TratarEnderecoObj extends DefaultObj {
	private static final long serialVersionUID = -2201734919052687465L;

	private transient String user_id;
	/**
	 * The same type as response, so a returned address can be edited and passed back through
	 * setEndereco.
	 */
	private transient MeuEnderecoObj endereco;

	private MeuEnderecoObj response;

	public TratarEnderecoObj() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public MeuEnderecoObj getEndereco() {
		return endereco;
	}

	public void setEndereco(MeuEnderecoObj endereco) {
		this.endereco = endereco;
	}

	public MeuEnderecoObj getResponse() {
		return response;
	}

	/**
	 * Unlike most answer objects here, this one has a setter, so a response can also be placed by
	 * hand.
	 */
	public void setResponse(MeuEnderecoObj response) {
		this.response = response;
	}

	/**
	 * Inner (non-static) class: it is built as new TratarEnderecoObj().new MeuEnderecoObj().
	 */
	public class MeuEnderecoObj implements Serializable {
		private static final long serialVersionUID = 3925027733591542166L;

		private String id;
		private String cliente_id;
		private String apelido;
		private String endereco;
		private String complemento;
		private String bairro;
		private String cep;
		/**
		 * Boxed, so a missing coordinate stays null rather than becoming 0.0.
		 */
		private Double lat;
		private Double lng;
		/**
		 * Gson writes the nested Cidade into the same JSON, as an object under the key cidade.
		 */
		private Cidade cidade;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCliente_id() {
			return cliente_id;
		}

		public void setCliente_id(String cliente_id) {
			this.cliente_id = cliente_id;
		}

		public String getApelido() {
			return apelido;
		}

		public void setApelido(String apelido) {
			this.apelido = apelido;
		}

		public String getEndereco() {
			return endereco;
		}

		public void setEndereco(String endereco) {
			this.endereco = endereco;
		}

		public String getComplemento() {
			return complemento;
		}

		public void setComplemento(String complemento) {
			this.complemento = complemento;
		}

		public String getBairro() {
			return bairro;
		}

		public void setBairro(String bairro) {
			this.bairro = bairro;
		}

		public String getCep() {
			return cep;
		}

		public void setCep(String cep) {
			this.cep = cep;
		}

		public Double getLat() {
			return lat;
		}

		public void setLat(Double lat) {
			this.lat = lat;
		}

		public Double getLng() {
			return lng;
		}

		public void setLng(Double lng) {
			this.lng = lng;
		}

		public Cidade getCidade() {
			return cidade;
		}

		public void setCidade(Cidade cidade) {
			this.cidade = cidade;
		}
	}

	/**
	 * Inner (non-static) class, like MeuEnderecoObj.
	 */
	public class Cidade implements Serializable {
		private static final long serialVersionUID = -6417335480260291877L;

		private String id;
		/**
		 * Integer rather than int, so an unknown state id stays null instead of 0.
		 */
		private Integer uf_id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Integer getUf_id() {
			return uf_id;
		}

		public void setUf_id(Integer uf_id) {
			this.uf_id = uf_id;
		}
	}
}
