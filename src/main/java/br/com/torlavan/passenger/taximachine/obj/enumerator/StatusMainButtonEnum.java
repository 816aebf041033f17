/*
 * Gives each main-button state a number and turns that number into a string resource ID for its
 * label; the context is needed only to pick the variant for ENTRAR.
 */
package br.com.torlavan.passenger.taximachine.obj.enumerator;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

public enum StatusMainButtonEnum {

    CHAMAR(1),
    CANCELAR(2),
    CONCLUIR(3),
    ENTRAR(4),
    INFO(5),
    MAPA(6),
    CONFIRMAR(7),
    CORRIDA(8),
    AVALIAR(9),
    AVANCAR(10),
    CALCULAR(11);

    private int status;

    private StatusMainButtonEnum(int status) {
        this.status = status;
    }

    /**
     * Returns a resource ID, not text; the caller resolves it with the context's resources.
     */
    public int getText(Context context) {
        switch (status) {
            case 1:
                return R.string.mainbuttonChamar;
            case 2:
                return R.string.mainbuttonCancelar;
            case 3:
                return R.string.mainbuttonConcluir;
            case 4:
                // Util.isMotoTaxi is checked before Util.isTaxiExecutivo, so when both are true
                // the Moto label wins.
                if (Util.isMotoTaxi(context))
                    return R.string.mainbuttonEntrarMoto;
                else if (Util.isTaxiExecutivo(context))
                    return R.string.mainbuttonEntrarCarro;
                return R.string.mainbuttonEntrar;
            case 5:
                return R.string.mainbuttonInfo;
            case 6:
                return R.string.mainbuttonMapa;
            case 7:
                return R.string.mainbuttonConfirmar;
            case 8:
                return R.string.mainbuttonCorrida;
            case 9:
                return R.string.mainbuttonAvaliar;
            case 10:
                return R.string.mainbuttonAvancar;
            case 11:
                return R.string.mainbuttonCalcular;
            default:
                // Every constant from 1 through 11 has a case, so 0 comes back only for a constant
                // added without one; 0 is never a valid resource ID.
                return 0;
        }
    }
}
