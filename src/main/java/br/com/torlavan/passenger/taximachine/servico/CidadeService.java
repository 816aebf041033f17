/*
 * Returns the city list for a state (uf_id), answering from a saved JSON copy for that state when
 * it is usable and otherwise from the "cidade" endpoint. Each successful server reply replaces the
 * saved copy, and a failed reply deletes it.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.CidadeObj;
import br.com.torlavan.passenger.taximachine.obj.shared.CidadeSavedObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CidadeService extends CoreCommJ
{
	private static final String UF_ID = "uf_id";
	private final static String URL_CIDADE = "cidade";
	private CidadeObj objeto;
	/**
	 * Keeps the requested state id apart from objeto, because prepareToReceive overwrites objeto
	 * with the response and still needs the id to find the saved entry.
	 */
	private String ufID;

	public CidadeService(Context context, ICallback callback)
	{
		super(context, callback, URL_CIDADE, true);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, CidadeObj.class);
		CidadeSavedObj cidadeSaved = CidadeSavedObj.carregar(ctx, ufID);
		if (objeto.isSuccess())
		{
			cidadeSaved.setCidadeJson(json);
			cidadeSaved.salvar(ctx);
		}
		else
		{
			cidadeSaved.apagar(ctx);
		}
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		addParam(params, UF_ID, objeto.getUf_id());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (CidadeObj)objeto;
		this.ufID = this.objeto.getUf_id();
		String jsonCidade = CidadeSavedObj.carregar(ctx, this.objeto.getUf_id()).getCidadeJson();
		if (!Util.ehVazio(jsonCidade))
		{
			Gson gson = new Gson();
			try
			{
				this.objeto = gson.fromJson(jsonCidade, CidadeObj.class);
				// The saved copy is used only if it parses, reports success and the callback is an
				// ICallback; the callback then gets null as its first argument and no request is
				// sent. Every other case, including a parse error, falls through to super.enviar.
				if (this.objeto.isSuccess() && (callback instanceof ICallback))
				{
					((ICallback)callback).callback(null, this.objeto);
					return true;
				}
			}
			catch (Exception ignore)
			{
				// invalid cached data: fall back to the server request
			}
		}
		return super.enviar();
	}
}
