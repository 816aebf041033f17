/*
 * Requests fare estimates for each category along a route from "solicitacao/estimativasCorrida".
 * The caller fills an EstimativaCorridaObj with origin and destination coordinates, date, time,
 * payment type, discount, coupon, category, customer and stops. enviar stores that object, and
 * prepareToSend maps each getter to its parameter name. prepareToReceive parses the reply with
 * Gson into a new object that replaces the request, so the sent route is no longer held
 * afterwards. A progress indicator is shown while the call runs.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.EstimativaCorridaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Servico solicitar estimativas de valores para as categorias naquela rota
 */
public class EstimativaCorridaService extends CoreCommJ {
    private static final String URL = "solicitacao/estimativasCorrida";
    private static final String LAT_PARTIDA = "lat_partida";
    private static final String LNG_PARTIDA = "lng_partida";
    private static final String LAT_DESEJADO = "lat_desejado";
    private static final String LNG_DESEJADO = "lng_desejado";
    private static final String DATA = "data";
    private static final String HORA = "hora";
    private static final String TIPO_PAGAMENTO = "tipo_pagamento";
    private static final String PERC_DESCONTO = "perc_desconto";
    private static final String CODIGO_CUPOM = "codigo_cupom";
    private static final String CATEGORIA_ID = "categoria_id";
    private static final String CLIENTE_ID = "cliente_id";
    /**
     * The stops travel as a single parameter. Their format is whatever getLatlng_paradas returns.
     */
    private static final String LATLNG_PARADAS = "latlng_paradas";

    private EstimativaCorridaObj objeto;

    public EstimativaCorridaService( Context context, ICallback callback )
    {
        super( context, callback, URL, true );
        setShowProgress(true);
    }

    @Override
    protected Serializable prepareToReceive( String response )
    {
        objeto = new Gson().fromJson( response, EstimativaCorridaObj.class );
        return objeto;
    }

    @Override
    protected Map<String, Object> prepareToSend()
    {
        // All twelve parameters are added without emptiness checks. Optional inputs such as the
        // coupon code or discount are sent as the object holds them, and addParam decides what a
        // null value does.
        Map<String, Object> params = new HashMap<>();

        addParam( params, LAT_PARTIDA, objeto.getLat_partida() );
        addParam( params, LNG_PARTIDA, objeto.getLng_partida() );
        addParam( params, LAT_DESEJADO, objeto.getLat_desejado() );
        addParam( params, LNG_DESEJADO, objeto.getLng_desejado() );
        addParam( params, DATA, objeto.getData() );
        addParam( params, HORA, objeto.getHora() );
        // The getter is camel-cased (getTipoPagamento), unlike the underscore getters around it,
        // but the parameter name stays tipo_pagamento.
        addParam( params, TIPO_PAGAMENTO, objeto.getTipoPagamento() );
        addParam( params, PERC_DESCONTO, objeto.getPerc_desconto() );
        addParam( params, CODIGO_CUPOM, objeto.getCodigo_cupom() );
        addParam( params, CATEGORIA_ID, objeto.getCategoria_id() );
        addParam( params, CLIENTE_ID, objeto.getCliente_id() );
        addParam( params, LATLNG_PARADAS, objeto.getLatlng_paradas() );

        return params;
    }

    public boolean enviar( DefaultObj objeto )
    {
        // The cast throws for any DefaultObj that is not an EstimativaCorridaObj. The field must
        // be set before super.enviar() because prepareToSend reads it.
        this.objeto = (EstimativaCorridaObj) objeto;
        return super.enviar();
    }
}
