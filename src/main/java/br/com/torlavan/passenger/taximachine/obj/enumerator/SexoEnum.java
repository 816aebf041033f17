/*
 * Maps MASCULINO and FEMININO to one-letter codes, and turns free-form stored values into checks
 * and localized labels.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

public enum SexoEnum {
    MASCULINO("M"),
    FEMININO("F");

    private String sexo;

    private SexoEnum(String data) {
        sexo = data;
    }

    public String getData() {
        return sexo;
    }

    public static boolean isFeminino(String sx) {
        if(Util.ehVazio(sx)) return false;
        // Only the first character counts, and it is upper-cased, so "f" and "Fem" both match "F";
        // empty input returns false before substring runs.
        return SexoEnum.FEMININO.getData().equals(sx.substring(0,1).toUpperCase());
    }

    public static boolean isMasculino(String sx) {
        if(Util.ehVazio(sx)) return false;
        return SexoEnum.MASCULINO.getData().equals(sx.substring(0,1).toUpperCase());
    }

    public static String getDescription(Context context, String sexo) {
        // Any value not read as "M", including empty input, gets the feminino string.
        if(isMasculino(sexo)) return context.getResources().getString(R.string.masculino);
        return context.getResources().getString(R.string.feminino);
    }
}
