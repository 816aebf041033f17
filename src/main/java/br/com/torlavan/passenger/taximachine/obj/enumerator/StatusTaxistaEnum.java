/*
 * Maps the five account states to the one-letter codes in getData, and back again through
 * getEnumData.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum StatusTaxistaEnum {
    ATIVO("A"),
    REJEITADO("R"),
    INATIVO("I"),
    SUSPENSO("S"),
    AGUARDANDO_ATIVACAO("G");

    private String status;

    private StatusTaxistaEnum(String data) {
        status = data;
    }

    public String getData() {
        return status;
    }

    /**
     * Checks each code in turn; null or an unknown letter, for example lower-case "a", returns
     * null.
     */
    public static StatusTaxistaEnum getEnumData(String s) {
        if (ATIVO.getData().equals(s))
            return ATIVO;
        else if (REJEITADO.getData().equals(s))
            return REJEITADO;
        else if (INATIVO.getData().equals(s))
            return INATIVO;
        else if (SUSPENSO.getData().equals(s))
            return SUSPENSO;
        else if (AGUARDANDO_ATIVACAO.getData().equals(s))
            return AGUARDANDO_ATIVACAO;
        return null;
    }
}
