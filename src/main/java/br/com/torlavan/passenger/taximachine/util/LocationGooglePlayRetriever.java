/*
 * Tracks the device position with the platform LocationManager through one shared instance created
 * lazily from the application context. The first getGPSData call seeds the stored position with
 * the newest last-known fix of each enabled provider, then registers for updates on the main
 * looper. onLocationChanged overwrites the shared GPSData, which callers keep and read later. The
 * recebendo flag makes start and stop idempotent. Also holds a small blocking HTTP GET helper that
 * returns JSON.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posição do aparelho pelo LocationManager do Android. As atualizações começam no primeiro
 * getGPSData() (com permissão de localização) e param em stopRetrieval().
 */
public class LocationGooglePlayRetriever implements LocationListener {
	private static final long INTERVALO_MS = 10000;
	private static final float DISTANCIA_MINIMA_M = 10;
	/**
	 * Created once and kept for the life of the process.
	 */
	private static LocationGooglePlayRetriever instance;

	private final Context context;
	private final GPSData gpsData = new GPSData();
	/**
	 * Guarded by this instance's lock through the synchronized getGPSData and stopRetrieval.
	 */
	private boolean recebendo = false;

	private LocationGooglePlayRetriever(Context context) {
		this.context = context;
	}

	public static synchronized LocationGooglePlayRetriever getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the long-lived singleton does not hold an Activity.
			Context app = context.getApplicationContext();
			instance = new LocationGooglePlayRetriever(app != null ? app : context);
		}
		return instance;
	}

	public synchronized GPSData getGPSData() {
		// Tries to start on every call, so updates begin as soon as permission exists. Without
		// permission it returns whatever position was stored before, possibly none.
		iniciar();
		return gpsData;
	}

	public synchronized void stopRetrieval() {
		if (!recebendo) {
			return;
		}
		// Cleared before removing updates so the next getGPSData registers again.
		recebendo = false;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm != null) {
			lm.removeUpdates(this);
		}
	}

	private void iniciar() {
		if (recebendo || !temPermissao()) {
			return;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		try {
			// Only enabled providers are used. With none, recebendo stays false and the next
			// getGPSData tries again.
			for (String provedor : lm.getProviders(true)) {
				Location ultima = lm.getLastKnownLocation(provedor);
				// Keeps the newest fix across providers by comparing fix times.
				if (ultima != null && (gpsData.location == null || ultima.getTime() > gpsData.location.getTime())) {
					gpsData.location = ultima;
				}
				// Updates come at most every 10 s and only after 10 m of movement, delivered on
				// the main thread.
				lm.requestLocationUpdates(provedor, INTERVALO_MS, DISTANCIA_MINIMA_M, this, Looper.getMainLooper());
				recebendo = true;
			}
		} catch (SecurityException e) {
			CrashUtil.logException(e);
		}
	}

	private boolean temPermissao() {
		// Either fine or coarse permission is enough to start.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Runs on the main looper; the volatile field makes the new fix visible to readers on
		// other threads.
		gpsData.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Última posição conhecida do aparelho.
	 */
	public static class GPSData {
		private volatile Location location;

		/**
		 * null enquanto nenhuma posição é conhecida.
		 */
		public LatLng getLatLng() {
			// Reads the field once so latitude and longitude come from the same fix.
			Location atual = location;
			return atual != null ? new LatLng(atual.getLatitude(), atual.getLongitude()) : null;
		}
	}

	public static class ParserJson {

		/**
		 * GET bloqueante da URL, lido como JSON. null em qualquer falha. Não chame na thread
		 * principal.
		 */
		public static JSONObject getJSONfromURL(String url) {
			HttpURLConnection conexao = null;
			try {
				conexao = (HttpURLConnection) new URL(url).openConnection();
				// Connect and read each time out after 15 s, ending in the null path below.
				conexao.setConnectTimeout(15000);
				conexao.setReadTimeout(15000);
				conexao.setRequestMethod("GET");
				// Any status of 300 or more, redirects included, gives null without reading the
				// body.
				if (conexao.getResponseCode() >= 300) {
					return null;
				}
				InputStream entrada = conexao.getInputStream();
				ByteArrayOutputStream corpo = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int lidos;
				while ((lidos = entrada.read(buffer)) != -1) {
					corpo.write(buffer, 0, lidos);
				}
				entrada.close();
				// The whole body must be one JSON object; an array or invalid text throws and
				// gives null.
				return new JSONObject(corpo.toString("UTF-8"));
			} catch (Exception e) {
				CrashUtil.logException(e);
				return null;
			} finally {
				if (conexao != null) {
					// Runs on every path, including the early null return.
					conexao.disconnect();
				}
			}
		}
	}
}
