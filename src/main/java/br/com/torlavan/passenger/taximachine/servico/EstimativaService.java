/*
 * Asks for a single fare estimate from a city id and a distance, posting them with user_id to
 * "solicitacao/estimativaValor". enviar stores the EstimativaObj, and prepareToSend reads its
 * three values. prepareToReceive parses the reply into a new EstimativaObj for the callback. A
 * progress indicator is shown while the request runs.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.EstimativaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico que pede uma estimativa de valor de corrida
 * @deprecated
 */
@Deprecated
public class EstimativaService extends CoreCommJ {
    private static final String URL = "solicitacao/estimativaValor";
    private static final String USER_ID = "user_id";
    private static final String CIDADE_ID = "cidade_id";
    /**
     * The unit is carried in the parameter name: distancia_metros is filled from
     * getDistancia_metros, so a 2.5 km trip must be given as 2500.
     */
    private static final String DISTANCIA = "distancia_metros";

    private EstimativaObj objeto;

    public EstimativaService(Context context, ICallback callback )
    {
        super(context, callback, URL, true);
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive(String response)
    {
        objeto = new Gson().fromJson(response, EstimativaObj.class);
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        Map<String, Object> map = new HashMap<>();
        addParam( map, USER_ID, objeto.getUser_id() );
        addParam( map, CIDADE_ID, objeto.getCidade_id() );
        addParam( map, DISTANCIA, objeto.getDistancia_metros() );

        return map;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // Any DefaultObj other than EstimativaObj fails this cast.
        this.objeto = (EstimativaObj) objeto;
        return super.enviar();
    }
}
