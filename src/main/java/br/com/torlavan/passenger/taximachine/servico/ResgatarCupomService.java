/*
 * Redeems a coupon code at "solicitacao20/resgatarCupom", passing true to the base constructor and
 * hiding errors. prepareToSend posts user_id and codigo_cupom from the object stored by enviar.
 * prepareToReceive keeps the typed code across the parse, so the returned object still names the
 * coupon that was sent.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ResgatarCupomObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ResgatarCupomService extends CoreCommJ {

    private static final String URL = "solicitacao20/resgatarCupom";
    private static final String USER_ID = "user_id";
    private static final String CODIGO_CUPOM = "codigo_cupom";

    private ResgatarCupomObj objeto;

    public ResgatarCupomService(Context context, ICallback job) {
        super(context, job, URL, true);
        setShowProgress(true);
        setShowError(false);
    }

    @Override
    protected Serializable prepareToReceive(String responseString) {
        Gson gson = new Gson();
        // Saved first because the next line replaces objeto with the reply; setCodigoCupom then
        // restores the sent code over whatever the reply held.
        String codigoCupon = objeto.getCodigoCupom();
        objeto = gson.fromJson(responseString, ResgatarCupomObj.class);
        objeto.setCodigoCupom(codigoCupon);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Map<String, Object> params = new HashMap<>();
        addParam(params, USER_ID, objeto.getUser_id());
        addParam(params, CODIGO_CUPOM, objeto.getCodigoCupom());
        return params;
    }

    @Override
    public boolean enviar(DefaultObj obj) {
        // The cast throws ClassCastException for any other DefaultObj type.
        this.objeto = (ResgatarCupomObj) obj;
        return super.enviar();
    }
}
