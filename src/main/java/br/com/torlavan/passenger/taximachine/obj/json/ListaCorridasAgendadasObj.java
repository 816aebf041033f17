/*
 * Requests the passenger's scheduled rides using two transient ids. response receives a wrapper
 * object whose programadas array holds one CorridaAgendadaJson per ride.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * The passenger's scheduled rides, answered as {"programadas": [...]}.
 */
public class ListaCorridasAgendadasObj extends DefaultObj {

	private static final long serialVersionUID = 5514939725036874171L;

	private transient String user_id;
	private transient String cliente_id;

	/**
	 * A single object, not an array, because the rides sit under the programadas key. Callers
	 * reach them through getResponse().getProgramadas(), and either step can return null.
	 */
	private ProgramadasJson response;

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

	public ProgramadasJson getResponse() {
		return response;
	}

	/**
	 * A wrapper that matches the answer's outer object; its only field is the ride array.
	 */
	public static class ProgramadasJson {

		private CorridaAgendadaJson[] programadas;

		public CorridaAgendadaJson[] getProgramadas() {
			return programadas;
		}
	}

	/**
	 * One scheduled ride; data and hora are the scheduled date and time, as the server formats
	 * them.
	 */
	public static class CorridaAgendadaJson {

		private String id;
		private String data;
		private String hora;
		private String endereco_partida;
		/**
		 * Null when the answer leaves it out.
		 */
		private String observacao;

		public String getId() {
			return id;
		}

		public String getData() {
			return data;
		}

		public String getHora() {
			return hora;
		}

		public String getEndereco_partida() {
			return endereco_partida;
		}

		public String getObservacao() {
			return observacao;
		}
	}

}
