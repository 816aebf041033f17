/*
 * Keeps one process-wide foreground flag, stored in a volatile field so a write from any thread is
 * seen by all others.
 */
package br.com.torlavan.passenger.taximachine.util;

/**
 * Indica se alguma tela do app está em primeiro plano.
 */
public final class CheckApp {
	private static volatile boolean running = false;

	private CheckApp() {
	}

	public static void setRunning(boolean emPrimeiroPlano) {
		running = emPrimeiroPlano;
	}
}
