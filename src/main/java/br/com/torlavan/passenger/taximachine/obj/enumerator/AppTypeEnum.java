/*
 * Maps the two app kinds to the one-letter codes "T" and "P" returned by getData.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum AppTypeEnum {
    APP_TAXISTA("T"),
    APP_PASSAGEIRO("P");

    private String appType;

    private AppTypeEnum(String data) {
        appType = data;
    }

    public String getData() {
        return appType;
    }
}
