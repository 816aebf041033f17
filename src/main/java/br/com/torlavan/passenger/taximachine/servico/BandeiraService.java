/*
 * Fetches voucher card brands from "bandeira/bandeirasVoucher" without progress or error display,
 * and parses the reply into a BandeiraObj.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;

public class BandeiraService extends CoreCommJ
{
	private final static String URL = "bandeira/bandeirasVoucher";
	/**
	 * Typed as the base DefaultObj, so enviar can store any request without a cast; nothing reads
	 * it when sending.
	 */
	private DefaultObj objeto;

	public BandeiraService(Context context, ICallback callback)
	{
		super(context, callback, URL, true);
		super.setShowProgress(false);
		super.setShowError(false);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, BandeiraObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		// Builds no parameters for this request, and null is returned rather than an empty map.
		return null;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = objeto;
		return super.enviar();
	}
}
