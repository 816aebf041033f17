/*
 * Sends failure reports and key-value notes to the Android log under one tag. Every public method
 * ends in a try/catch, so a logging call never breaks its caller.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.app.Application;
import android.util.Log;

/**
 * Registro de falhas no log do Android. Nunca lança exceção.
 */
public final class CrashUtil {
	private static final String TAG = "TXM_CRASH";

	private CrashUtil() {
	}

	public static void initCrashlytics(Application application) {
		// An empty package name is logged when no Application is passed.
		log("Registro de falhas ativo: " + (application != null ? application.getPackageName() : ""));
	}

	public static void logException(Throwable erro) {
		// Catches Throwable rather than Exception so that even an Error raised while logging stays
		// here.
		try {
			Log.e(TAG, String.valueOf(erro), erro);
		} catch (Throwable ignore) {
		}
	}

	public static void log(String mensagem) {
		try {
			Log.i(TAG, String.valueOf(mensagem));
		} catch (Throwable ignore) {
		}
	}

	public static void setString(String chave, String valor) {
		// The pair is written as one info line, "chave = valor".
		log(chave + " = " + valor);
	}
}
