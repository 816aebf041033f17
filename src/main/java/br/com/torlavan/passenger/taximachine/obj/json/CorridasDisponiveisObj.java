/*
 * Holds available rides as a three-level tree: response is an array of CorridaJson, each ride has
 * an array of EventoSolicitacao events, and each event has an array of TaxistaEventoSolicitacao
 * entries with a driver id, a position and a distance. taxista_id and user_id are transient, so
 * Java serialization keeps only response. Every nested class is a non-static inner class, so each
 * instance is bound to an instance of the class that encloses it.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

public class CorridasDisponiveisObj extends DefaultObj {
	private static final long serialVersionUID = 6569270775961491395L;
	/**
	 * Transient like user_id, so it stays out of Java serialization and is null after
	 * deserialization.
	 */
	private transient String taxista_id;
	private CorridaJson[] response;
	private transient String user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getTaxista_id() {
		return taxista_id;
	}

	public void setTaxista_id(String taxista_id) {
		this.taxista_id = taxista_id;
	}

	public CorridaJson[] getResponse() {
		return response;
	}

	public void setResponse(CorridaJson[] response) {
		this.response = response;
	}

	public CorridasDisponiveisObj() {
		super();
	}

	public class CorridaJson {
		private String id;
		/**
		 * Boxed Boolean that may be null when absent, so check it for null before unboxing.
		 */
		private Boolean cliente_especificou_taxista;
		/**
		 * C-style array declaration; the type is still EventoSolicitacao[], which is what the
		 * getter returns.
		 */
		private EventoSolicitacao eventoSolicitacaos[];

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public Boolean getCliente_especificou_taxista() {
			return cliente_especificou_taxista;
		}

		public void setCliente_especificou_taxista(Boolean cliente_especificou_taxista) {
			this.cliente_especificou_taxista = cliente_especificou_taxista;
		}

		public EventoSolicitacao[] getEventoSolicitacaos() {
			return eventoSolicitacaos;
		}

		public void setEventoSolicitacaos(EventoSolicitacao[] eventoSolicitacaos) {
			this.eventoSolicitacaos = eventoSolicitacaos;
		}
	}

	public class EventoSolicitacao {
		private String id;
		private String tipo_evento_solicitacao;
		/**
		 * Date and time kept as an unparsed string, so ordering events by time needs it parsed
		 * first.
		 */
		private String data_hora;
		private TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTipo_evento_solicitacao() {
			return tipo_evento_solicitacao;
		}

		public void setTipo_evento_solicitacao(String tipo_evento_solicitacao) {
			this.tipo_evento_solicitacao = tipo_evento_solicitacao;
		}

		public String getData_hora() {
			return data_hora;
		}

		public void setData_hora(String data_hora) {
			this.data_hora = data_hora;
		}

		public TaxistaEventoSolicitacao[] getTaxistaEventoSolicitacaos() {
			return taxistaEventoSolicitacaos;
		}

		public void setTaxistaEventoSolicitacaos(TaxistaEventoSolicitacao[] taxistaEventoSolicitacaos) {
			this.taxistaEventoSolicitacaos = taxistaEventoSolicitacaos;
		}

		/**
		 * Nested two levels deep, so creating one needs an EventoSolicitacao instance, which in
		 * turn needs a CorridasDisponiveisObj.
		 */
		public class TaxistaEventoSolicitacao {
			private String id;
			private String taxista_id;
			/**
			 * Latitude and longitude are boxed Doubles and can be null independently of each other
			 * and of distancia_km.
			 */
			private Double lat;
			private Double lng;
			private Double distancia_km;// distancia para o cliente

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getTaxista_id() {
				return taxista_id;
			}

			public void setTaxista_id(String taxista_id) {
				this.taxista_id = taxista_id;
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

			public Double getDistancia_km() {
				return distancia_km;
			}

			public void setDistancia_km(Double distancia_km) {
				this.distancia_km = distancia_km;
			}
		}
	}
}
