/*
 * Posts a ride event from the driver side to the same "solicitacao/registroCorrida" endpoint,
 * sending taxista_id where the passenger variant sends cliente_id. It also sends user_id, the
 * request id and the registro text. prepareToReceive saves registro in registro_aux, replaces
 * objeto with the parsed reply and restores registro, so the returned object carries both the
 * server fields and the text that was sent.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarEventoCorridaTaxistaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegistrarEventoCorridaTaxistaService extends CoreCommJ {

    private static final String URL = "solicitacao/registroCorrida";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    private static final String SOLICITACAO_ID = "id";
    private static final String REGISTRO = "registro";

    private RegistrarEventoCorridaTaxistaObj objeto;
    /**
     * A field, but used only to carry registro across the reassignment of objeto in
     * prepareToReceive.
     */
    private String registro_aux;

    public RegistrarEventoCorridaTaxistaService(Context context, ICallback job) {
        super(context, job, URL, false);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        Gson gson = new Gson();
        // Must come before the parse, because the next line drops the sent object.
        registro_aux = objeto.getRegistro();
        objeto = gson.fromJson(responseString, RegistrarEventoCorridaTaxistaObj.class);
        objeto.setRegistro(registro_aux);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXI_ID, objeto.getTaxista_id());
        addParam(params, SOLICITACAO_ID, objeto.getId());
        addParam(params, REGISTRO, objeto.getRegistro());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (RegistrarEventoCorridaTaxistaObj) obj;
        return super.enviar();
    }
}
