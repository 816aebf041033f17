/*
 * Requests the passenger's finished rides and receives them as an array of CorridaFinalizadaJson.
 * Each ride nests a CidadeJson, which nests a UFJson, plus an array of SolicitacaoValorDetalhe for
 * the fare breakdown. Every nested type is Serializable with its own serialVersionUID, so Java
 * serialization of a ride writes the whole tree. Adding a field whose type is not Serializable to
 * any of these types makes writing a ride throw NotSerializableException.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * The passenger's ride history. Each ride travels as an intent extra, so every nested type is
 * Serializable.
 */
public class HistoricoCorridasFinalizadasObj extends DefaultObj {

	private static final long serialVersionUID = -7785049432918563214L;

	/**
	 * The request ids are transient, so Java serialization of this object writes only response.
	 */
	private transient String user_id;
	private transient String cliente_id;

	/**
	 * Null until an answer is parsed, because no setter exists and only parsing fills it.
	 */
	private CorridaFinalizadaJson[] response;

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

	public CorridaFinalizadaJson[] getResponse() {
		return response;
	}

	/**
	 * One ride. Money and destination fields are boxed and stay null when the server leaves them
	 * out; status_solicitacao and the departure coordinates are always sent.
	 */
	public static class CorridaFinalizadaJson implements Serializable {

		private static final long serialVersionUID = 2969853532785962604L;

		private String id;
		private String status_solicitacao;
		/**
		 * Kept as text, exactly as the answer gives it; no date parsing is done here.
		 */
		private String data_hora_solicitacao;
		/**
		 * Boxed, so an absent value reads as null instead of 0.0. Check it before unboxing it or
		 * doing arithmetic with it.
		 */
		private Double valor_corrida;
		private String tipo_pagamento;
		private Double valor_desconto;
		private Double valor_cupom;
		private String codigo_cupom;
		private Double lat_partida;
		private Double lng_partida;
		/**
		 * Null when the answer leaves the destination out, so check both coordinates before
		 * building a point from them.
		 */
		private Double lat_destino;
		private Double lng_destino;
		private String endereco_partida;
		private String endereco_destino;
		private String bairro_partida;
		private String bairro_destino;
		private String cep_partida;
		private String complemento_partida;
		/**
		 * May be null, so check it before calling getUf() or getNome_cidade() on it.
		 */
		private CidadeJson cidadePartida;
		/**
		 * The fare breakdown items. The array is null when the answer has none, so loop over it
		 * only after a null check.
		 */
		private SolicitacaoValorDetalhe[] solicitacaoValorDetalhes;

		public String getId() {
			return id;
		}

		public String getStatus_solicitacao() {
			return status_solicitacao;
		}

		public String getData_hora_solicitacao() {
			return data_hora_solicitacao;
		}

		public Double getValor_corrida() {
			return valor_corrida;
		}

		public String getTipo_pagamento() {
			return tipo_pagamento;
		}

		public Double getValor_desconto() {
			return valor_desconto;
		}

		public Double getValor_cupom() {
			return valor_cupom;
		}

		public String getCodigo_cupom() {
			return codigo_cupom;
		}

		public Double getLat_partida() {
			return lat_partida;
		}

		public Double getLng_partida() {
			return lng_partida;
		}

		public Double getLat_destino() {
			return lat_destino;
		}

		public Double getLng_destino() {
			return lng_destino;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public String getEndereco_destino() {
			return endereco_destino;
		}

		public String getBairro_partida() {
			return bairro_partida;
		}

		public String getBairro_destino() {
			return bairro_destino;
		}

		public String getCep_partida() {
			return cep_partida;
		}

		public String getComplemento_partida() {
			return complemento_partida;
		}

		public CidadeJson getCidadePartida() {
			return cidadePartida;
		}

		public SolicitacaoValorDetalhe[] getSolicitacaoValorDetalhes() {
			return solicitacaoValorDetalhes;
		}
	}

	/**
	 * Departure city. The id is text, like TratarEnderecoObj.Cidade's, since the two are copied
	 * into each other.
	 */
	public static class CidadeJson implements Serializable {

		private static final long serialVersionUID = -4420325236869785236L;

		private String id;
		private String nome_cidade;
		private UFJson uf;

		public String getId() {
			return id;
		}

		/**
		 * The only setter in the nested types; every other field here is written only by parsing.
		 */
		public void setId(String id) {
			this.id = id;
		}

		public String getNome_cidade() {
			return nome_cidade;
		}

		public UFJson getUf() {
			return uf;
		}
	}

	/**
	 * Serializable because CidadeJson holds it, and a ride is serialized whole.
	 */
	public static class UFJson implements Serializable {

		private static final long serialVersionUID = 1349861316236245186L;

		private String nome;
		private String sigla;

		public String getNome() {
			return nome;
		}

		public String getSigla() {
			return sigla;
		}
	}

	/**
	 * One item of the fare breakdown. valor is always sent.
	 */
	public static class SolicitacaoValorDetalhe implements Serializable {

		private static final long serialVersionUID = -3497017045219426306L;

		private String nome;
		private Double valor;

		public String getNome() {
			return nome;
		}

		public Double getValor() {
			return valor;
		}
	}

}
