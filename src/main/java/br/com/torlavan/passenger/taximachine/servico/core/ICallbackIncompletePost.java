/*
 * Add-on BaseCallback with a single failure method, carrying the Throwable itself rather than a
 * message.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

/**
 * Recebe a falha de conexão de um envio incompleto, sem novas tentativas. Quem o implementa
 * também implementa ICallback ou ICallback2.
 */
public interface ICallbackIncompletePost extends BaseCallback {
    void onIncompletePost(Throwable error);
}
