/*
 * Single-method callback through which a service hands back its result, one of the BaseCallback
 * kinds told apart with instanceof.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import java.io.Serializable;

/**
 * Callback dos serviços. mensagem traz o erro ainda não exibido (null quando não há erro ou
 * quando o handler já o mostrou) e obj o resultado, que pode ser null.
 */
public interface ICallback extends BaseCallback {
    void callback(String mensagem, Serializable obj);
}
