package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.torlavan.passenger.taximachine.servico.core.BaseCallback;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one address to the "endereco" endpoint and, when the server accepts it, mirrors the change
 * in the local address list.
 */
public class TratarEnderecoService extends CoreCommJ {

    private TratarEnderecoObj objeto;

    private static final String URL = "endereco";

    private static final String USER_ID = "user_id";
    private static final String ENDERECO = "endereco";

    public TratarEnderecoService(Context context, BaseCallback callback) {
        super(context, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.salvandoEndereco);
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();

        addParam(params, USER_ID, objeto.getUser_id());

        addParam(params, ENDERECO, gson.toJson(objeto.getEndereco()));

        return params;
    }

    @Override
    protected Serializable prepareToReceive(String json) {
        // Transforma a resposta do servidor em um modelo de objeto. Dessa forma
        // não é necessário mais fazer o parse do texto até obter o objeto desejado.
        Gson gson = new Gson();
        TratarEnderecoObj.MeuEnderecoObj endereco = objeto.getEndereco();
        // An empty id means a new address rather than an edit. It is decided before the response
        // overwrites any state.
        boolean isNovoEndereco = Util.ehVazio(endereco.getId());
        objeto = gson.fromJson(json, TratarEnderecoObj.class);
        //se retornou sucesso, atualiza a lista local de endereços
        if (objeto.isSuccess()) {
            // The id assigned by the server is copied onto the sent address, so the local list
            // stores it under its server id.
            endereco.setId(objeto.getResponse().getId());
            EnderecoUtil.atualizarListaEnderecos(ctx, endereco, isNovoEndereco);
        }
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
        this.objeto = (TratarEnderecoObj) _objeto;
        return super.enviar();
    }
}
