/*
 * Searches for vehicle data at "veiculo/pesquisa". enviar stores the caller's DadosVeiculoObj.
 * prepareToSend turns it into request parameters. prepareToReceive parses the JSON reply with Gson
 * into a new DadosVeiculoObj, which replaces the stored one and is returned. The constructor
 * switches off progress and error display, so only the ICallback reacts to the outcome.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.DadosVeiculoObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico de solicitar dados do veiculo
 */
public class DadosVeiculoService extends CoreCommJ {
    private static final String URL = "veiculo/pesquisa";
    private static final String USER_ID = "user_id";
    private static final String PLACA = "placa";
    private static final String TAXISTA_ID = "taxista_id";

    /**
     * One field holds both the request object given to enviar and, once a reply arrives, the
     * parsed response.
     */
    private DadosVeiculoObj objeto;

    public DadosVeiculoService( Context context, ICallback callback )
    {
        super( context, callback, URL, true);
        setShowProgress(false);
        setShowError(false);
    }

    @Override
    protected String getProgressMessage()
    {
        return ctx.getResources().getString(R.string.dadosVeiculo);
    }

    @Override
    protected Serializable prepareToReceive( String response )
    {
        // The parsed reply overwrites the request object, so input fields the server does not echo
        // are no longer held after this line.
        objeto = new Gson().fromJson( response, DadosVeiculoObj.class );
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> map = new HashMap<>();
        addParam( map, USER_ID, objeto.getUser_id() );

        // user_id is always added. placa and taxista_id are added only when Util.ehVazio returns
        // false for them, so a search by plate alone sends no taxista_id key at all.
        if( !Util.ehVazio( objeto.getPlaca() ) )
        {
            addParam( map, PLACA, objeto.getPlaca() );
        }

        if( !Util.ehVazio( objeto.getTaxista_id() ) )
        {
            addParam( map, TAXISTA_ID, objeto.getTaxista_id() );
        }

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // Passing any other DefaultObj subtype throws ClassCastException. The field must be set
        // before super.enviar() because prepareToSend dereferences it.
        this.objeto = (DadosVeiculoObj) objeto;
        return super.enviar();
    }
}
