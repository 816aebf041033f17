package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Cartão escolhido para pagar a corrida (MeusCartoesActivity em modo de seleção). É gravado na
 * hora em setCartaoObj.
 */
public class FormaPagamentoSetupObj {
	private static FormaPagamentoSetupObj instance;
	private Context context;
	private ClienteCartoesObj.CartaoObj cartaoObj;

	private FormaPagamentoSetupObj() {}

	/**
	 * Holds the card chosen to pay for rides in one process-wide instance, stored as JSON in
	 * shared preferences. carregar reads it once, on its first call. getCartaoObj returns the
	 * cached card, and setCartaoObj replaces it and writes it straight away.
	 */
	public static synchronized FormaPagamentoSetupObj carregar(Context context) {
		if (instance == null) {
			instance = new FormaPagamentoSetupObj();
			instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			try {
				// Unreadable stored JSON leaves no card chosen instead of failing the load.
				instance.cartaoObj = new Gson().fromJson(settings.getString("FormaPagamentoSetup_json", ""), ClienteCartoesObj.CartaoObj.class);
			} catch (Exception e) {
				instance.cartaoObj = null;
			}
		}
		return instance;
	}

	public ClienteCartoesObj.CartaoObj getCartaoObj() {
		return cartaoObj;
	}

	public void setCartaoObj(ClienteCartoesObj.CartaoObj cartaoObj) {
		this.cartaoObj = cartaoObj;
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		// A null card is stored as an empty string instead of JSON.
		editor.putString("FormaPagamentoSetup_json", cartaoObj != null ? new Gson().toJson(cartaoObj) : "");
		editor.commit();
	}
}
