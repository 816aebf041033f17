/*
 * Fetches nearby taxis for a position from "taxi/proximos" without a progress display, and uses
 * the same reply to drive a forced-logout flag. prepareToSend posts user_id, lat and lng from the
 * request stored by enviar. prepareToReceive parses the reply, then sets or clears forceLogout on
 * the loaded ClienteSetupObj before returning the parsed object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.TaxiProximoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TaxiProximoService extends CoreCommJ {

    private static final String URL = "taxi/proximos";
    private static final String USER_ID = "user_id";
    private static final String LATITUDE = "lat";
    private static final String LONGITUDE = "lng";

    private TaxiProximoObj objeto;

    public TaxiProximoService(Context context, ICallback job) {
        super(context, job, URL, true);
        setShowProgress(false);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        objeto = new Gson().fromJson(responseString, TaxiProximoObj.class);

        // The setup is loaded on every reply, so each poll rewrites the flag.
        ClienteSetupObj configuracoes = ClienteSetupObj.carregar(this.ctx);
        try {
            // A null parse result takes the else branch and clears the flag, as does a false
            // force_logout. Only a true value sets the flag and also copies the reply's message.
            if (objeto != null && objeto.getForce_logout()) {
                configuracoes.setForceLogout(true);
                configuracoes.setMessageLogout(objeto.getMessage());
            } else {
                configuracoes.setForceLogout(false);
            }
        } catch (Exception e) {
            ;
        }

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, LATITUDE, objeto.getLatitude());
        addParam(params, LONGITUDE, objeto.getLongitude());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        this.objeto = (TaxiProximoObj) obj;
        return super.enviar();
    }
}
