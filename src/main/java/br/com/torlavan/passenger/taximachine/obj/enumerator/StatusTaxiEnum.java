/*
 * Maps the two vehicle states to the codes "O" and "L" and to localized labels.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;

public enum StatusTaxiEnum {
    OCUPADO("O"),
    LIVRE("L");

    private String status;

    private StatusTaxiEnum(String data) {
        status = data;
    }

    public String getData() {
        return status;
    }


    /**
     * Returns null for a null or unknown code.
     */
    public static StatusTaxiEnum getEnumData(String s) {
        if (OCUPADO.getData().equals(s))
            return OCUPADO;
        else if (LIVRE.getData().equals(s))
            return LIVRE;
        return null;
    }

    public static String getText(String status, Context ctx) {
        String st = "";
        if (StatusTaxiEnum.OCUPADO.getData().equals(status))
            st = ctx.getResources().getString(R.string.ocupado);
        else if(StatusTaxiEnum.LIVRE.getData().equals(status))
            st = ctx.getResources().getString(R.string.livre);
        // A null or unknown status gives an empty string rather than null, so callers can show the
        // result without a null check.
        return st;
    }
}
