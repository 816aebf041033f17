/*
 * Deactivates a customer's card by posting user_id and cartao_cliente_id to "cartao/desativar".
 * enviar stores the DesativarCartaoObj, and prepareToSend builds the two parameters from it.
 * prepareToReceive parses the reply and puts the sent card id back onto it. No progress indicator
 * or error message is shown, so the BaseCallback handles every result.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.DesativarCartaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.BaseCallback;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para desativar um cartao
 */
public class DesativarCartaoService extends CoreCommJ {

    private static final String URL = "cartao/desativar";
    private static final String USER_ID = "user_id";
    private static final String CARTAO_CLIENTE_ID = "cartao_cliente_id";

    private DesativarCartaoObj objeto;

    public DesativarCartaoService( Context context, BaseCallback callbacks )
    {

        super( context, callbacks, URL, false);

        this.setShowProgress(false);
        this.setShowError(false);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        Gson gson = new Gson();

        // Kept aside because Gson builds a brand-new object from the reply. Overwriting its
        // cartao_cliente_id with the sent value lets the caller tell which card was deactivated.
        String cartao_cliente_id = objeto.getCartao_cliente_id();

        objeto = gson.fromJson(response, DesativarCartaoObj.class);

        objeto.setCartao_cliente_id(cartao_cliente_id);

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {

        Map<String, Object> map = new HashMap<>();

        addParam(map, USER_ID, objeto.getUser_id());
        addParam(map, CARTAO_CLIENTE_ID, objeto.getCartao_cliente_id());

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // A non-DesativarCartaoObj argument throws ClassCastException here, before any request is
        // made.
        this.objeto = (DesativarCartaoObj) objeto;
        return super.enviar();
    }
}
