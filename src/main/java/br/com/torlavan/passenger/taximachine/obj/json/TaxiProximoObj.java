/*
 * Request and answer for nearby taxis. The caller sets user_id and a position as transient fields,
 * while Gson fills force_logout and the response array from the answer. Each array element is a
 * TaxiJson, the same shape that TaxiPosicaoObj returns for a single driver.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * Free taxis near a position, nearest first. Every answer also carries force_logout (with the
 * reason in the message) for the passenger bound to user_id.
 */
public class TaxiProximoObj extends DefaultObj {

	private static final long serialVersionUID = -3316297596419858707L;

	private transient String user_id;
	private transient Double latitude;
	private transient Double longitude;

	/**
	 * Primitive, so it reads false when the answer has no force_logout key.
	 */
	private boolean force_logout;
	/**
	 * Null when the answer has no response key, so callers cannot assume an empty array.
	 */
	private TaxiJson[] response;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	/**
	 * Sent under the key lat.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Sent under the key lng.
	 */
	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public boolean getForce_logout() {
		return force_logout;
	}

	public TaxiJson[] getResponse() {
		return response;
	}

	/**
	 * A taxi's position; distancia_km is its distance to the asked point. Also the answer of
	 * TaxiPosicaoObj.
	 */
	public static class TaxiJson {

		private String taxista_id;
		private Double lat;
		private Double lng;
		private Double distancia_km;

		public String getTaxista_id() {
			return taxista_id;
		}

		public Double getLat() {
			return lat;
		}

		public Double getLng() {
			return lng;
		}

		public Double getDistancia_km() {
			return distancia_km;
		}
	}

}
