/*
 * Keeps the passenger's on/off choice for each request filter in one process-wide instance, backed
 * by a JSON map in shared preferences. carregar builds the instance on its first call and reads
 * the stored map. On every call that passes a filter list, carregar drops the keys that list no
 * longer has. setValue changes one key and rewrites the whole map at once, and getValue reads a
 * key with false as the default. carregar must run before the others, since it is the only place
 * that sets the instance and its context.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Filtros de solicitação escolhidos pelo passageiro: um valor por identificador de filtro. Cada
 * setValue é gravado na hora.
 */
public class FiltrosSolicitacaoSetupObj {
	private static FiltrosSolicitacaoSetupObj instance;
	private Context context;
	private Map<String, Boolean> valores = new HashMap<String, Boolean>();

	private FiltrosSolicitacaoSetupObj() {}

	/**
	 * Valores de filtros que a configuração atual não traz mais são descartados.
	 */
	public static synchronized FiltrosSolicitacaoSetupObj carregar(Context context, BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros) {
		if (instance == null) {
			instance = new FiltrosSolicitacaoSetupObj();
			// The application context is kept when there is one, so the singleton does not hold on
			// to the calling Activity.
			instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			try {
				Map<String, Boolean> lidos = new Gson().fromJson(settings.getString("FiltrosSolicitacaoSetup_json", ""),
						new TypeToken<HashMap<String, Boolean>>() {}.getType());
				if (lidos != null) {
					instance.valores = lidos;
				}
			} catch (Exception ignore) {
				// valor gravado inválido: começa sem filtros
			}
		}
		// Pruning runs on every call, not just the first, and goes through the Iterator so keys
		// can be removed mid-loop. Example: stored {a:true, b:false} and filters with ids a and c
		// leave {a:true}. An empty array clears every key, and null keeps them all. Pruned keys
		// reach storage only at the next setValue.
		if (filtros != null) {
			Iterator<String> chaves = instance.valores.keySet().iterator();
			while (chaves.hasNext()) {
				String chave = chaves.next();
				boolean existe = false;
				for (BandeiraConfiguracaoObj.FiltroSolicitacao f : filtros) {
					if (f != null && chave.equals(f.getStringIdentifier())) {
						existe = true;
						break;
					}
				}
				if (!existe) {
					chaves.remove();
				}
			}
		}
		return instance;
	}

	public synchronized void setValue(String filtroIdentifier, Boolean value) {
		if (filtroIdentifier == null) {
			return;
		}
		// A null identifier is ignored and a null value is stored as false, so the map holds only
		// true or false.
		valores.put(filtroIdentifier, value != null && value);
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FiltrosSolicitacaoSetup_json", new Gson().toJson(valores));
		editor.commit();
	}

	/**
	 * false quando o filtro nunca foi marcado.
	 */
	public synchronized Boolean getValue(String filtroIdentifier) {
		Boolean valor = valores.get(filtroIdentifier);
		return valor != null && valor;
	}
}
