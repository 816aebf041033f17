/*
 * Keeps the passenger's current ride request and its unread chat count in one instance that Gson
 * writes out whole to shared preferences. carregar rebuilds it from that JSON on the first call,
 * or starts empty. updateFromDetalhesCorrida and setNaoLidas change it and save at once, and the
 * getters read the held request without any server call.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistroCorridaObj;

import com.google.gson.Gson;

/**
 * Solicitação ativa do passageiro, tal como o servidor a enviou (registroCorrida incluído), e o
 * número de mensagens não lidas da conversa. Gravado como JSON sob "SolicitacaoSetup_json".
 */
public class SolicitacaoSetupObj {
	private static final String CHAVE = "SolicitacaoSetup_json";
	private static SolicitacaoSetupObj instance;
	private transient Context context;

	private DetalhesCorridaClienteObj.DetalhesCorridaJson solicitacao;
	private String naoLidas;

	private SolicitacaoSetupObj() {}

	public static synchronized SolicitacaoSetupObj carregar(Context context) {
		// Preferences are read only on the first call; later calls return the same instance.
		if (instance == null) {
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			try {
				instance = new Gson().fromJson(settings.getString(CHAVE, ""), SolicitacaoSetupObj.class);
			} catch (Exception e) {
				instance = null;
			}
			if (instance == null) {
				instance = new SolicitacaoSetupObj();
			}
			// Set after parsing because the stored JSON never carries a context, and salvar needs
			// one to reach the preferences.
			instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		return instance;
	}

	private synchronized void salvar() {
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Gson serialises this object itself, so every non-transient instance field becomes part
		// of the stored JSON, while static fields are left out.
		editor.putString(CHAVE, new Gson().toJson(this));
		editor.commit();
	}

	/**
	 * Uma resposta de detalhes bem-sucedida e com corpo substitui a solicitação guardada; qualquer
	 * outra coisa (null, falha, push) é ignorada. Outra solicitação começa sem mensagens não lidas.
	 */
	public synchronized void updateFromDetalhesCorrida(Context context, Object notification) {
		if (notification instanceof DetalhesCorridaClienteObj) {
			DetalhesCorridaClienteObj detalhes = (DetalhesCorridaClienteObj) notification;
			if (detalhes.isSuccess() && detalhes.getResponse() != null) {
				// The unread count is reset when the id changes. Stored id 10 and new id 11 clear
				// it, and a repeat of 10 keeps it. With no stored request getSolicitacaoID is
				// null, so the count is cleared too.
				if (!detalhes.getResponse().getId().equals(getSolicitacaoID())) this.naoLidas = null;
				this.solicitacao = detalhes.getResponse();
				salvar();
			}
		}
	}

	public DetalhesCorridaClienteObj.DetalhesCorridaJson getSolicitacao() {
		return solicitacao;
	}

	public RegistroCorridaObj getRegistroCorrida() {
		return solicitacao != null ? solicitacao.getRegistroCorrida() : null;
	}

	public String getSolicitacaoID() {
		return solicitacao != null ? solicitacao.getId() : null;
	}

	public String getNaoLidas() {
		return naoLidas;
	}

	public void setNaoLidas(String naoLidas) {
		this.naoLidas = naoLidas;
		// Each change is saved at once, so the count survives a restart.
		salvar();
	}
}
