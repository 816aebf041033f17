/*
 * Plain callback for CoreCommRest; it does not extend BaseCallback, so CoreCommJ cannot take it.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

/**
 * Resposta do CoreCommRest: o código HTTP (0 sem resposta), o corpo recebido e o erro, se houve.
 */
public interface ICallback3 {
    void callback(int statusCode, String resposta, Throwable erro);
}
