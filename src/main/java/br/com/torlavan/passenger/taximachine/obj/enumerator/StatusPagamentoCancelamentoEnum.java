/*
 * Lists the three cancellation-payment states with their one-letter codes "A", "F" and "D", which
 * getData returns.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum StatusPagamentoCancelamentoEnum {
    AGUARDANDO_PAGAMENTO("A"),
    FINALIZADO("F"),
    DESCARTADO("D");

    private String statusCancelamento;

    private StatusPagamentoCancelamentoEnum(String data) {
        statusCancelamento = data;
    }

    public String getData() {
        return statusCancelamento;
    }
}
