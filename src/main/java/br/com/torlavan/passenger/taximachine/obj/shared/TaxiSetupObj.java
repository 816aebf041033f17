/*
 * Holds no data: carregar only creates the single shared instance on its first call and returns
 * it, and the context is not used.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;

/**
 * Dados do taxista no aparelho. O app do passageiro não guarda nenhum; só a instância é usada.
 */
public class TaxiSetupObj {
	private static TaxiSetupObj instance;

	private TaxiSetupObj() {}

	public static synchronized TaxiSetupObj carregar(Context context) {
		if (instance == null) {
			instance = new TaxiSetupObj();
		}
		return instance;
	}
}
