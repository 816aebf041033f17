/*
 * Lists three service kinds with the codes "M", "T" and "E" that getData returns.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum TipoBandeiraEnum {
    MOTOTAXI("M"),
    TAXI("T"),
    EXECUTIVO("E");

    private String tipoBandeira;

    private TipoBandeiraEnum(String sbandeira) {
        this.tipoBandeira = sbandeira;
    }

    public String getData() {
        return tipoBandeira;
    }
}
