/*
 * toNPSAcaoPendenteEnum uses valueOf, which matches names exactly, so null or any unknown text
 * such as "pending" becomes NONE.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum NPSAcaoPendenteEnum {
    NONE, PENDING;

    public static NPSAcaoPendenteEnum toNPSAcaoPendenteEnum(String param) {
        try {
            return valueOf(param);
        } catch (Exception e) {
            return NONE;
        }
    }
}
