/*
 * fromString uses valueOf, which matches names case-sensitively, so null or unknown text such as
 * "like" becomes NONE.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

public enum InAppAcaoPendenteEnum {
    NONE, LIKE, DISLIKE;

    public static InAppAcaoPendenteEnum fromString(String param) {
        try {
            return valueOf(param);
        } catch (Exception e) {
            return NONE;
        }
    }
}
