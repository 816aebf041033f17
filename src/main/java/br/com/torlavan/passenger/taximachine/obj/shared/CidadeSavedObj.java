/*
 * Per-state cache of a cities JSON string kept in SharedPreferences. carregar returns one shared
 * instance per ufId and reads the stored string only on the first call for that id. setCidadeJson
 * changes memory only, so salvar must be called to persist it. apagar stores an empty string
 * instead of removing the key.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache do JSON das cidades de uma UF, gravado sob uma chave com o uf_id.
 */
public class CidadeSavedObj {
	/**
	 * Never cleared, so each ufId's instance lives for the whole process, and later carregar calls
	 * for that id ignore their Context.
	 */
	private static final Map<String, CidadeSavedObj> instances = new HashMap<String, CidadeSavedObj>();
	private final String ufId;
	private String cidadeJson;

	private CidadeSavedObj(String ufId) {
		this.ufId = ufId;
	}

	public static synchronized CidadeSavedObj carregar(Context context, String ufId) {
		CidadeSavedObj obj = instances.get(ufId);
		if (obj == null) {
			obj = new CidadeSavedObj(ufId);
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			obj.cidadeJson = settings.getString(getChave(ufId), "");
			instances.put(ufId, obj);
		}
		return obj;
	}

	public void salvar(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(getChave(ufId), cidadeJson);
		editor.commit();
	}

	public void apagar(Context context) {
		setCidadeJson("");
		salvar(context);
	}

	private static String getChave(String ufId) {
		return "CidadeSaved_json_" + ufId;
	}

	public String getCidadeJson() {
		return cidadeJson;
	}

	public void setCidadeJson(String cidadeJson) {
		this.cidadeJson = cidadeJson;
	}
}
