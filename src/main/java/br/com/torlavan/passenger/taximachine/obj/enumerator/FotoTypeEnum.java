/*
 * Pairs the two photo kinds with the string codes "1" and "2" that getData returns.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum FotoTypeEnum {
    FOTO_ROSTO("1"),
    FOTO_AUTONOMIA("2");

    private String fotoType;

    private FotoTypeEnum(String data) {
        fotoType = data;
    }

    public String getData() {
        return fotoType;
    }
}
