/*
 * Queries "taxi/posicao" for one driver without a progress display, sending user_id, taxista_id
 * and a lat/lng pair from the stored request object. The Gson-parsed reply replaces that object
 * and is returned. Each enviar call therefore installs its own request object before sending.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.TaxiPosicaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiPosicaoService extends CoreCommJ {

    private static final String URL = "taxi/posicao";
    private static final String USER_ID = "user_id";
    private static final String TAXI_ID = "taxista_id";
    /**
     * Coordinates go under the short keys lat and lng.
     */
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";

    private TaxiPosicaoObj objeto;

    public TaxiPosicaoService(Context context, ICallback job) {
        super(context, job, URL, false);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        // After this line objeto holds the reply, so the request's coordinates are no longer kept
        // here.
        objeto = new Gson().fromJson(responseString, TaxiPosicaoObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, TAXI_ID, objeto.getTaxista_id());
        addParam(params, LATITUDE, objeto.getLatitude());
        addParam(params, LONGITUDE, objeto.getLongitude());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (TaxiPosicaoObj) obj;
        return super.enviar();
    }
}
