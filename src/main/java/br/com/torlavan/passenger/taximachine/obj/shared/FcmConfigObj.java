/*
 * Holds the device token and an int version in one shared instance, read from SharedPreferences on
 * the first carregar. The setters change memory only. salvar writes both keys together, so token
 * and version are stored as a pair.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Token FCM do aparelho (o user_id dos serviços) e o versionCode do app com que foi obtido.
 */
public class FcmConfigObj {
	private static FcmConfigObj instance;
	private String token;
	/**
	 * 0 enquanto nenhum token foi guardado, diferente de qualquer versionCode real.
	 */
	private int version;

	private FcmConfigObj() {}

	public static synchronized FcmConfigObj carregar(Context context) {
		// Preferences are read only on the first call; later calls return the same instance.
		if (instance == null) {
			instance = new FcmConfigObj();
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			// An empty string, not null, when no token has been stored.
			instance.token = settings.getString("FcmConfig_token", "");
			instance.version = settings.getInt("FcmConfig_version", 0);
		}
		return instance;
	}

	public void salvar(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FcmConfig_token", token);
		editor.putInt("FcmConfig_version", version);
		// commit writes synchronously, so both values are stored when salvar returns.
		editor.commit();
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
