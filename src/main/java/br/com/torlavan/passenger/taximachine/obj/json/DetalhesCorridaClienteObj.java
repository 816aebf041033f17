/*
 * Ride-details exchange for the client. Three transient ids make up the request, the reply fills
 * response, and a static slot keeps one DetalhesCorridaJson for the whole process. The nested
 * types follow the reply's shape: the status with its client message, the driver, the addresses,
 * the fare, the ride record and the polling interval.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

import java.io.Serializable;

/**
 * Detalhes de uma solicitação do cliente. Os ids do pedido são transient; a última resposta lida
 * fica também em staticResponse.
 */
public class DetalhesCorridaClienteObj extends DefaultObj {
	private static final long serialVersionUID = -8813390021645216970L;

	/**
	 * One slot shared by every instance and screen. Only setStaticResponse writes it, so nothing
	 * copies response into it automatically, and passing null clears it.
	 */
	private static DetalhesCorridaJson staticResponse;

	private transient String user_id;
	private transient String cliente_id;
	private transient String id;

	private DetalhesCorridaJson response;

	public DetalhesCorridaClienteObj() {
		super();
	}

	/**
	 * Fills the request in one step; the argument order is user, client, ride.
	 */
	public DetalhesCorridaClienteObj(String user_id, String cliente_id, String id) {
		super();
		this.user_id = user_id;
		this.cliente_id = cliente_id;
		this.id = id;
	}

	public static DetalhesCorridaJson getStaticResponse() {
		return staticResponse;
	}

	public static void setStaticResponse(DetalhesCorridaJson response) {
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public DetalhesCorridaJson getResponse() {
		return response;
	}

	public void setResponse(DetalhesCorridaJson response) {
		this.response = response;
	}

	/**
	 * Serializable, so the whole reply can be passed as one object, together with its nested
	 * types.
	 */
	public static class DetalhesCorridaJson implements Serializable {
		private static final long serialVersionUID = 2757319806046128417L;

		private String id;
		private StatusSolicitacaoJson statusSolicitacao;
		private RegistroCorridaObj registroCorrida;
		/**
		 * Intervalo de consulta, em segundos.
		 */
		private Integer tempo_atualizacao;
		private TaxistaJson taxista;
		private String endereco_partida;
		private String endereco_destino;
		/**
		 * Boxed, so a missing fare is null rather than 0.0.
		 */
		private Double valor_corrida;

		public String getId() {
			return id;
		}

		public StatusSolicitacaoJson getStatusSolicitacao() {
			return statusSolicitacao;
		}

		public RegistroCorridaObj getRegistroCorrida() {
			return registroCorrida;
		}

		/**
		 * A value in seconds, so 10 means polling again ten seconds later; it is boxed, so it can
		 * be null.
		 */
		public Integer getTempo_atualizacao() {
			return tempo_atualizacao;
		}

		public TaxistaJson getTaxista() {
			return taxista;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public String getEndereco_destino() {
			return endereco_destino;
		}

		public Double getValor_corrida() {
			return valor_corrida;
		}
	}

	public static class StatusSolicitacaoJson implements Serializable {
		private static final long serialVersionUID = -5290713852166130484L;

		/**
		 * Código de StatusSolicitacaoEnum.
		 */
		private String status;
		private String mensagem_cliente;

		public String getStatus() {
			return status;
		}

		public String getMensagem_cliente() {
			return mensagem_cliente;
		}
	}

	/**
	 * The driver as embedded in ride details, with only the id and the name.
	 */
	public static class TaxistaJson implements Serializable {
		private static final long serialVersionUID = 7043988126597512203L;

		private String id;
		private String nome;

		public String getId() {
			return id;
		}

		public String getNome() {
			return nome;
		}
	}
}
