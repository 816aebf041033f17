package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.UFObj;
import br.com.torlavan.passenger.taximachine.obj.shared.UFSavedObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class UFService extends CoreCommJ {

    private DefaultObj objeto;

    /**
     * Lists the UFs, using the local cache when it holds a successful response.
     */
    private static final String URL = "uf";

    public UFService(Context context, ICallback callback) {
        super(context, callback, URL, true);
        setShowProgress(false);
        setShowError(false);
    }

    @Override
    protected Map<String, Object> prepareToSend() {
        // No parameters are sent; the endpoint alone identifies the request.
        return null;
    }

    /**
     * Transforma o texto recebido em um objeto, tratando do response provindo
     * da chamada HTTP, e atualiza o cache local das UFs.
     *
     * @param json texto JSON recebido como resposta do servidor
     * @return o objeto com a resposta do servidor
     */
    @Override
    protected Serializable prepareToReceive(String json) {
        // Transforma a resposta do servidor em um modelo de objeto. Dessa forma
        // não é necessário mais fazer o parse do texto até obter o objeto desejado.
        Gson gson = new Gson();
        objeto = gson.fromJson(json, UFObj.class);

        // A successful response replaces the cached JSON. Any other response deletes the cache, so
        // the next enviar asks the server again instead of serving stale data.
        UFSavedObj uf = UFSavedObj.carregar(ctx);
        if (objeto.isSuccess()) { //salva
            uf.setUfJson(json);
            uf.salvar(ctx);
        } else { //apaga
            uf.apagar(ctx);
        }

        // Retorna o objeto com a resposta do Servidor
        return objeto;
    }

    /**
     * Retorna as UFs do cache local quando disponíveis; caso contrário,
     * invoca a requisição ao servidor.
     *
     * @param params DefaultObj contendo os parâmetros a serem passados para o service
     * @return true se respondeu pelo cache, senão o retorno do envio feito pela classe base
     */
    public boolean enviar(DefaultObj params) {
        // Keeps objeto non-null even when the cache is empty or unusable.
        this.objeto = params; //nao vai utilizar, mas se inicializa
        //retorna do cache local
        String json = UFSavedObj.carregar(ctx).getUfJson();
        // On a cache hit the callback runs at once with a null error and no request is made. Only
        // ICallback callbacks are served this way; other types still go to the server.
        if (!Util.ehVazio(json)) {
            Gson gson = new Gson();
            try {
                objeto = gson.fromJson(json, UFObj.class);
                if (objeto.isSuccess()) {
                    if (callback instanceof ICallback) {
                        ((ICallback) callback).callback(null, objeto);
                        return true;
                    }
                }
            } catch (Exception e) {
                //ignora
            }
        }
        // This is reached when the cache is empty, holds an unsuccessful response, or fails to
        // parse.
        return super.enviar();
    }
}
