/*
 * Requests the passenger's saved addresses and holds them as EnderecoJson entries. Besides the
 * per-call response there is a class-wide staticResponse that outlives any one instance. The two
 * are independent references, so parsing a new answer leaves the static list unchanged until
 * setStaticResponse is called with it. EnderecoJson has setters and a public no-argument
 * constructor, so entries can be built and edited in code as well as parsed.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Endereços salvos do cliente. A última lista lida fica também em staticResponse, o cache que
 * EnderecoUtil mantém.
 */
public class ListaEnderecosObj extends DefaultObj {
	private static final long serialVersionUID = -1366180405526912741L;

	/**
	 * Static, so every instance shares it and Java serialization of an instance never writes it.
	 * It is null until first set.
	 */
	private static EnderecoJson[] staticResponse;

	private transient String user_id;
	private transient String cliente_id;

	private EnderecoJson[] response;

	public ListaEnderecosObj() {
		super();
	}

	/**
	 * Returns the shared array itself, so changing its elements changes what every later reader
	 * sees.
	 */
	public static EnderecoJson[] getStaticResponse() {
		return staticResponse;
	}

	/**
	 * Stores the reference as given; passing null clears the shared list.
	 */
	public static void setStaticResponse(EnderecoJson[] response) {
		staticResponse = response;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCliente_id() {
		return cliente_id;
	}

	public void setCliente_id(String cliente_id) {
		this.cliente_id = cliente_id;
	}

	public EnderecoJson[] getResponse() {
		return response;
	}

	/**
	 * Unlike most answer types here, response has a setter, so a list can be put in without
	 * parsing an answer.
	 */
	public void setResponse(EnderecoJson[] response) {
		this.response = response;
	}

	public static class EnderecoJson implements Serializable {
		private static final long serialVersionUID = 5012896466034411583L;

		private String id;
		private String apelido;
		private String endereco;
		private String complemento;
		private String bairro;
		private String cep;
		/**
		 * Boxed, so it is null when an address has no coordinates; check it before building a
		 * point.
		 */
		private Double lat;
		private Double lng;
		/**
		 * Named in camel case like nomeCidade and nomeUf, unlike the snake_case request fields of
		 * the outer class.
		 */
		private String placeId;
		private String nomeCidade;
		private String nomeUf;

		public EnderecoJson() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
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

		public String getPlaceId() {
			return placeId;
		}

		public void setPlaceId(String placeId) {
			this.placeId = placeId;
		}

		public String getNomeCidade() {
			return nomeCidade;
		}

		public void setNomeCidade(String nomeCidade) {
			this.nomeCidade = nomeCidade;
		}

		public String getNomeUf() {
			return nomeUf;
		}

		public void setNomeUf(String nomeUf) {
			this.nomeUf = nomeUf;
		}
	}
}
