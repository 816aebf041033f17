/*
 * Per-location passenger configuration exchange. The caller sets the ids and coordinates, and the
 * reply fills ConfiguracaoJson with display settings, payment options, selectable request filters,
 * messaging topics and the client-activation requirement. Only response, together with
 * DefaultObj's fields, is part of the Java serialized form.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Configuração do passageiro (configuracao/passageiro) para uma posição. Os campos do pedido são
 * transient.
 */
public class BandeiraConfiguracaoObj extends DefaultObj {
	private static final long serialVersionUID = 8127150399536027764L;

	private transient String user_id;
	private transient String cliente_id;
	/**
	 * Boxed, so an unset coordinate stays null instead of 0.0, which would be a real point on the
	 * map.
	 */
	private transient Double lat;
	private transient Double lng;

	/**
	 * Null until a reply fills it or setResponse is called.
	 */
	private ConfiguracaoJson response;

	public BandeiraConfiguracaoObj() {
		super();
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

	public ConfiguracaoJson getResponse() {
		return response;
	}

	public void setResponse(ConfiguracaoJson response) {
		this.response = response;
	}

	/**
	 * Only getters are defined, so every value here comes from parsing the reply.
	 */
	public static class ConfiguracaoJson implements Serializable {
		private static final long serialVersionUID = -2419978521036184350L;

		private String id;
		/**
		 * Código de TipoBandeiraEnum (T, M ou E).
		 */
		private String tipo_bandeira;
		private String cor_app;
		private String url_sobre;
		private String sigla_moeda;
		/**
		 * Nothing here gives these arrays a default, so each array getter can return null rather
		 * than an empty array.
		 */
		private TipoPagamentoObj[] tipos_pagamento;
		private FiltroSolicitacao[] filtros_solicitacao;
		private String[] fcm_topics;
		/**
		 * Boxed, so an absent value is distinct from false; unboxing a null throws.
		 */
		private Boolean exigir_ativacao_cliente;

		public String getId() {
			return id;
		}

		public String getTipo_bandeira() {
			return tipo_bandeira;
		}

		public String getCor_app() {
			return cor_app;
		}

		public String getUrl_sobre() {
			return url_sobre;
		}

		public String getSigla_moeda() {
			return sigla_moeda;
		}

		public TipoPagamentoObj[] getTipos_pagamento() {
			return tipos_pagamento;
		}

		public FiltroSolicitacao[] getFiltros_solicitacao() {
			return filtros_solicitacao;
		}

		public String[] getFcm_topics() {
			return fcm_topics;
		}

		public Boolean getExigir_ativacao_cliente() {
			return exigir_ativacao_cliente;
		}
	}

	/**
	 * Filtro que o passageiro pode exigir na solicitação (ex.: ar-condicionado).
	 */
	public static class FiltroSolicitacao implements Serializable {
		private static final long serialVersionUID = 1093457231185567713L;

		private String identifier;
		private String nome;

		public String getStringIdentifier() {
			return identifier;
		}

		public String getNome() {
			return nome;
		}
	}
}
