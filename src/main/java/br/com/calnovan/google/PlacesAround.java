/*
 * Singleton that turns a nearby-search JSON response into EnderecoJson entries and logs a Firebase
 * Analytics event for nearby lookups. searchNearbyPlaces fetches JSON from a URL. When status is
 * OK it keeps only results that have types, vicinity, name and geometry and that are typed
 * point_of_interest, copying their coordinates, place id, name and vicinity. getNearbyPlaces calls
 * the callback with an empty list when type is below 1, and logs the event when the stored context
 * is a BaseFragmentActivity or a CustomApplication. Every getInstance call replaces the stored
 * context.
 */
package br.com.calnovan.google;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.CustomApplication;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesAround {

	/**
	 * Format arguments in order: API key, latitude, longitude and radius. Results are requested in
	 * Brazilian Portuguese.
	 */
	private static final String URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?key=%s&location=%s,%s&radius=%s" + "&language=pt-BR";

	private Context context;
	private static PlacesAround instance;

	private PlacesAround() {

	}

	public static PlacesAround getInstance(Context context) {
		// Created lazily on the first call; later calls reuse it and only overwrite the context.
		if (instance == null)
			instance = new PlacesAround();

		instance.context = context;

		return instance;
	}

	private ArrayList<ListaEnderecosObj.EnderecoJson> searchNearbyPlaces(String url) {
		JSONObject result = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
		ArrayList<ListaEnderecosObj.EnderecoJson> array = new ArrayList<ListaEnderecosObj.EnderecoJson>();

		if (result != null) {
			// Any exception during parsing ends the loop, and the entries collected before it are
			// returned.
			try {
				// The status check ignores case, so "OK" and "ok" are both accepted.
				if (result.has("status") && "ok".equalsIgnoreCase(result.getString("status")) && result.has("results")) {
					JSONArray results = result.getJSONArray("results");

					JSONArray types;
					JSONObject geometry;
					JSONObject localizacaoJSON;
					ListaEnderecosObj.EnderecoJson json;
					Double lat;
					Double lng;

					int max = results.length();
					for (int i = 0; i < max; i++) {
						JSONObject place = (JSONObject) results.get(i);
						if (place != null) {
							if (place.has("types") && place.has("vicinity") && place.has("name") && place.has("geometry")) {
								boolean achou = false;
								types = place.getJSONArray("types");
								for (int ii = 0, maxii = types.length(); ii < maxii; ii++) {
									if ("point_of_interest".equalsIgnoreCase((String) types.get(ii))) {
										achou = true;
										break;
									}
								}

								// Results whose types lack point_of_interest are dropped even when
								// all four required keys are present.
								if (achou) {
									json = new ListaEnderecosObj.EnderecoJson();
									geometry = place.getJSONObject("geometry");
									localizacaoJSON = geometry.getJSONObject("location");

									// Coordinates are read as strings and parsed, which accepts
									// both numeric and textual JSON values.
									lat = new Double(localizacaoJSON.getString("lat"));
									lng = new Double(localizacaoJSON.getString("lng"));

									json.setLat(lat);
									json.setLng(lng);
									// Uses optString because place_id is not among the keys
									// checked with has above, so a missing id does not abort the
									// parse.
									json.setPlaceId(place.optString("place_id"));
									json.setApelido(place.getString("name"));
									json.setEndereco(place.getString("vicinity"));

									array.add(json);
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return array;
	}

	public void getNearbyPlaces(LatLng location, final int type, final ICallback callback) {
		if (location == null) {
			LocationGooglePlayRetriever.getInstance(context).getGPSData().getLatLng();
		}

		final ArrayList<ListaEnderecosObj.EnderecoJson> array = new ArrayList<ListaEnderecosObj.EnderecoJson>();

		CustomApplication application;

		// With a type below 1 the callback gets a null first argument and an empty list.
		if (type < 1) {
			callback.callback(null, array);
		}

		if (context != null) {
			// isAssignableFrom also accepts subclasses of BaseFragmentActivity and
			// CustomApplication. For any other context type, no event is logged.
			if(BaseFragmentActivity.class.isAssignableFrom(context.getClass())){
				application = (CustomApplication) ((BaseFragmentActivity)context).getApplication();
			}else if(CustomApplication.class.isAssignableFrom(context.getClass())){
				application = (CustomApplication) context;
			}else application = null;

			if(application != null)
				Util.logFAEvent(application.getDefaultFirebaseAnalyticsInstance(), context.getString(R.string.fa_consumo_google),context.getString(R.string.fa_consumo_google_places),context.getString(R.string.fa_nearby),null);
		}
	}
}
