/*
 * Holds the one-letter ride-record codes and works out which code comes next after the record
 * saved in the given setup object.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import br.com.torlavan.passenger.taximachine.obj.json.RegistroCorridaObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.util.Util;

public enum RegistroCorridaEnum {
    CHEGADA_AO_LOCAL("C"),
    TAXI_MARCA_PASSAGEIRO_ENTROU("E"),
    PASSAGEIRO_MARCA_QUE_ENTROU("P"),
    SAIDA_PASSAGEIRO("S"),
    ARREDORES_DO_LOCAL("A");

    private String registro;

    private RegistroCorridaEnum(String data) {
        registro = data;
    }

    public String getData() {
        return registro;
    }

    public static String getProximoRegistroTaxista(SolicitacaoSetupObj solObj) {
        // When there is no saved record, or its code is empty, the result stays at the starting
        // code "C".
        String proximoStatus = CHEGADA_AO_LOCAL.getData();
        RegistroCorridaObj registro = solObj.getRegistroCorrida();
        if (registro != null && !Util.ehVazio(registro.getRegistro())) {
            if (CHEGADA_AO_LOCAL.getData().equals(registro.getRegistro()))
                proximoStatus = TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
            else if (TAXI_MARCA_PASSAGEIRO_ENTROU.getData().equals(registro.getRegistro()))
                proximoStatus = SAIDA_PASSAGEIRO.getData();
            else if (PASSAGEIRO_MARCA_QUE_ENTROU.getData().equals(registro.getRegistro())) {
                // Code "P" branches on the request status: "A" gives "E", and any other status
                // gives "S".
                String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
                if (StatusSolicitacaoEnum.ACEITO.getData().equals(status))
                    proximoStatus = TAXI_MARCA_PASSAGEIRO_ENTROU.getData();
                else
                    proximoStatus = SAIDA_PASSAGEIRO.getData();
            } else
                proximoStatus = null;
        }
        // Traced chain: "C" leads to "E" and "E" leads to "S"; any other saved code, such as "S"
        // or "A", returns null.
        return proximoStatus;
    }
}
