/*
 * Asks for one driver's position relative to a point. taxista_id and the latitude/longitude pair
 * go out with the request, and the answer is a single TaxiProximoObj.TaxiJson in response. All
 * request fields are transient, so Gson maps only response. The coordinates are boxed, so they
 * stay null until set.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * A driver's position (taxista_id). The answer is the driver's stored position and its distance
 * to lat/lng.
 */
public class TaxiPosicaoObj extends DefaultObj {

	private static final long serialVersionUID = 5800471342930924154L;

	private transient String user_id;
	private transient String taxista_id;
	private transient Double latitude;
	private transient Double longitude;

	private TaxiProximoObj.TaxiJson response;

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

	public TaxiProximoObj.TaxiJson getResponse() {
		return response;
	}

}
