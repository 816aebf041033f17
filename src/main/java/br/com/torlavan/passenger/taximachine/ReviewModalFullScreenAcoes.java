/*
 * Callbacks fired by the review modal's three action buttons.
 */
package br.com.torlavan.passenger.taximachine;

interface ReviewModalFullScreenAcoes {
    void pressionouBotaoAcaoColorido();
    void pressionouBotaoAcaoTransparente();
    void pressionouBotaoAcaoSublinhado();
}
