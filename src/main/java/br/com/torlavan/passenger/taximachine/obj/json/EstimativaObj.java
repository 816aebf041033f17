/*
 * Requests a fare for a distance. user_id, cidade_id and distancia_metros are set first, and
 * response then holds a single EstimativaJson with one value.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Fare estimate from a city's tariff for a distance in meters (older call, kept for its service).
 */
public class EstimativaObj extends DefaultObj {

	private static final long serialVersionUID = 4209117420640987214L;

	private transient String user_id;
	private transient String cidade_id;
	/**
	 * A boxed Integer in meters, so 2.5 km is sent as 2500; it is null when unset.
	 */
	private transient Integer distancia_metros;

	private EstimativaJson response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCidade_id() {
		return cidade_id;
	}

	public void setCidade_id(String cidade_id) {
		this.cidade_id = cidade_id;
	}

	public Integer getDistancia_metros() {
		return distancia_metros;
	}

	public void setDistancia_metros(Integer distancia_metros) {
		this.distancia_metros = distancia_metros;
	}

	public EstimativaJson getResponse() {
		return response;
	}

	public static class EstimativaJson {

		/**
		 * Boxed, so it is null when the answer leaves it out.
		 */
		private Double valor;

		public Double getValor() {
			return valor;
		}
	}

}
