package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarPassageiroObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TratarPassageiroService extends CoreCommJ {

    private TratarPassageiroObj objeto;

    /**
     * Registers or updates the passenger. The op value chooses what the server does with the
     * cliente payload.
     */
    private static final String URL_TRATAR_PASSAGEIRO = "passageiro/cadastro";

    private static final String OP = "op";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE = "cliente";
    private static final String FBACCESSTOKEN = "fb_access_token";
    private static final String SMSCODE = "sms_code";
    private static final String TXMSMSTOKEN = "txm_sms_token";
    private static final String VERSAO = "versao";

    public TratarPassageiroService(Context context, ICallback callback) {
        super(context, callback, URL_TRATAR_PASSAGEIRO, false);
        setShowProgress(true);
        // Error display is turned off, so the caller's callback is left to handle the error text.
        setShowError(false);
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();
        addParam(params, OP, objeto.getOp());
        addParam(params, USER_ID, objeto.getUser_id());
        // cliente travels as one JSON string inside the form parameters, not as separate fields.
        addParam(params, CLIENTE, gson.toJson(objeto.getCliente()));
        addParam(params, SMSCODE, objeto.getSmsCode());
        addParam(params, FBACCESSTOKEN, objeto.getFb_access_token());
        addParam(params, TXMSMSTOKEN, objeto.getTxm_sms_token());
        addParam(params, VERSAO, objeto.getVersao());
        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Transforma a resposta do servidor em um modelo de objeto. Dessa forma
        // não é necessário mais fazer o parse do texto até obter o objeto desejado.
        Gson gson = new Gson();
        // From here objeto holds the server response, not the data that was sent.
        objeto = gson.fromJson(json, TratarPassageiroObj.class);
        // Retorna o objeto com a resposta do Servidor
        return objeto;
    }

    /**
     * Invoca a requisição ao servidor.
     *
     * @param _objeto objeto do tipo DefaultObj contendo os parâmetros a serem passados para o service
     * @return o retorno do envio feito pela classe base
     */
    public boolean enviar(DefaultObj _objeto) {
        // Realiza a conversão para o objeto específico
        this.objeto = (TratarPassageiroObj) _objeto;

        // This overwrites any versao the caller set, so every request carries the installed app
        // version.
        this.objeto.setVersao(ManagerUtil.getAppVersion(ctx));

        return super.enviar();
    }
}
