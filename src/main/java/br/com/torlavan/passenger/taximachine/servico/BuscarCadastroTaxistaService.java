/*
 * Looks up a driver's registration at "taxista/pesquisa" by user_id and driver id. The reply is
 * parsed into a BuscarCadastroTaxistaObj that replaces the stored request. While it runs, it shows
 * a progress indicator whose text comes from the carregandoDados string resource instead of
 * whatever the base class returns.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.BuscarCadastroTaxistaObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BuscarCadastroTaxistaService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	/**
	 * The driver id is sent under the plain key "id", not under a driver-specific name.
	 */
	private static final String TAXISTA = "id";
	private static final String URL = "taxista/pesquisa";
	private BuscarCadastroTaxistaObj objeto;

	public BuscarCadastroTaxistaService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		this.objeto = gson.fromJson(json, BuscarCadastroTaxistaObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, TAXISTA, objeto.getId());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (BuscarCadastroTaxistaObj)objeto;
		return super.enviar();
	}
	@Override
	protected String getProgressMessage()
	{
		// The text is read through ctx, the context held by the base class, so Android resolves it
		// for the current locale.
		return ctx.getResources().getString(R.string.carregandoDados);
	}
}
