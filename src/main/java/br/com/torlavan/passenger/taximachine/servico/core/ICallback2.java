/*
 * Service callback variant that adds a flag separating transport failures from answers the server
 * actually returned.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import java.io.Serializable;

/**
 * Callback que trata os próprios erros: o handler nunca exibe mensagens para ele. O último
 * argumento é true em qualquer falha HTTP ou de conexão.
 */
public interface ICallback2 extends BaseCallback {
    void callback(String mensagem, Serializable obj, boolean ocorreuErroNasChamadasHttp);
}
