/*
 * Codes three relationship marks and tests stored values for FAVORITO and BLOQUEADO.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import br.com.torlavan.passenger.taximachine.util.Util;

public enum TipoRelacionamentoEnum {
    BLOQUEADO("B"),
    REMOVER_MARCACAO("N"),
    FAVORITO("F");

    private String tpRel;

    private TipoRelacionamentoEnum(String data) {
        tpRel = data;
    }

    public String getData() {
        return tpRel;
    }

    public static boolean isFavorito(String tp) {
        if(Util.ehVazio(tp)) return false;
        // Compares only the first character, upper-cased, so "f" and "Fav" both match FAVORITO;
        // empty input returns false before substring runs.
        return TipoRelacionamentoEnum.FAVORITO.getData().equals(tp.substring(0,1).toUpperCase());
    }

    public static boolean isBloqueado(String tp) {
        if(Util.ehVazio(tp)) return false;
        return TipoRelacionamentoEnum.BLOQUEADO.getData().equals(tp.substring(0,1).toUpperCase());
    }

}
