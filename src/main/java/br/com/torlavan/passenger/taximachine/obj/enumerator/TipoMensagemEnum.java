/*
 * Numbers six message-sender kinds and turns a numeric string into a short bracketed tag.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import br.com.torlavan.passenger.taximachine.util.Util;

public enum TipoMensagemEnum {
    GESTOR_GERAL(1),
    CLIENTE(2),
    TAXISTA(3),
    GESTOR_REVENDA(4),
    GESTOR_BANDEIRA(5),
    GESTOR_EMPRESA(6),;

    private int tipo;

    private TipoMensagemEnum(int t) {
        this.tipo = t;
    }

    public static String getStringFromID(String tipo) {
        // Input that Util.ehNumeroValido does not accept as numeric yields an empty string.
        if(!Util.ehNumeroValido(tipo)) return "";
        int idTipo = Integer.valueOf(tipo).intValue();

        // The default tag covers 6 and every unmatched number, so "6" and "99" both give "(GE)",
        // while "3" gives "(T)".
        String s = "(GE)";
        if(idTipo == GESTOR_GERAL.getID())
            s = "(GG)";
        else if (idTipo == CLIENTE.getID())
            s = "(C)";
        else if (idTipo == TAXISTA.getID())
            s = "(T)";
        else if(idTipo == GESTOR_REVENDA.getID())
            s = "(GR)";
        else if (idTipo == GESTOR_BANDEIRA.getID())
            s = "(GB)";
        return s;
    }

    public int getID() {
        return tipo;
    }
}
