/*
 * Deletes one of the customer's saved addresses on the server via "endereco/exclusao". When the
 * reply reports success, it also removes that address from the locally kept list through
 * EnderecoUtil. enviar stores the ExcluirEnderecoObj, prepareToSend sends user_id, cliente_id and
 * the address id, and prepareToReceive parses the reply and does the local cleanup. A progress
 * indicator with the exclusaoEnderecoCliente message is shown.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico para excluir um endereco do cliente
 */
public class ExcluirEnderecoService extends CoreCommJ {

    private static final String URL = "endereco/exclusao";
    private static final String USER_ID = "user_id";
    private static final String CLIENTE_ID = "cliente_id";
    private static final String ID = "id";

    private ExcluirEnderecoObj objeto;

    public ExcluirEnderecoService( Context context, ICallback callback )
    {
        super(context, callback, URL, false);
        setShowProgress(true);
    }

    @Override
    protected String getProgressMessage()
    {
        return ctx.getResources().getString(R.string.exclusaoEnderecoCliente);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        Gson gson = new Gson();

        // The address id must be read before objeto is replaced by the parsed reply. The local
        // removal below needs the id that was sent, not whatever the reply contains.
        String endereco_id = objeto.getId();

        objeto = gson.fromJson(response, ExcluirEnderecoObj.class);

        // The local list is changed only on a successful reply; a failed delete leaves it as it
        // was.
        if( objeto.isSuccess() )
        {
            EnderecoUtil.excluirListaEnderecos(ctx, endereco_id);
        }

        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> map = new HashMap<>();

        addParam( map, USER_ID, objeto.getUser_id() );
        addParam( map, CLIENTE_ID, objeto.getCliente_id() );
        addParam( map, ID, objeto.getId() );

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // Only an ExcluirEnderecoObj is accepted. The stored object must be in place before
        // super.enviar() because both prepare methods read it.
        this.objeto = (ExcluirEnderecoObj) objeto;
        return super.enviar();
    }
}
