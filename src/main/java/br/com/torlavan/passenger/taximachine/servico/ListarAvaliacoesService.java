/*
 * Requests the user's list of evaluations from the "solicitacao/listaAvaliacoes" endpoint while a
 * progress message is shown. enviar stores the request object. prepareToSend turns the object's
 * user and client IDs into parameters. prepareToReceive parses the JSON reply with Gson into the
 * same field, so the reply replaces the request object.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaAvaliacoesObj;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ListarAvaliacoesService extends CoreCommJ {
	private ListaAvaliacoesObj objeto;
	private static final String URL = "solicitacao/listaAvaliacoes";
	private static final String USER_ID = "user_id";
	private static final String CLIENTE_ID = "cliente_id";
	private static final String ID = "id";
	
	public ListarAvaliacoesService(Context context, ICallback listener) {
		super(context, listener, URL, true);
		this.setShowProgress(true);
	}
	
	@Override
	protected String getProgressMessage() {
		return ctx.getResources().getString(R.string.carregandoAvaliacoes);
	}

	@Override
	protected Serializable prepareToReceive(String str) {
		Gson gson = new Gson();
		objeto = gson.fromJson(str, ListaAvaliacoesObj.class);
		
		return objeto;
	}

	@Override
	protected Map<String, Object> prepareToSend() {
		Map<String, Object> params = new HashMap<>();
		// Reads objeto, so it depends on enviar having stored it before super.enviar() runs; if
		// reached earlier, objeto is still null.
		this.addParam(params, USER_ID, objeto.getUser_id());
		this.addParam(params, CLIENTE_ID, objeto.getCliente_id());
		
		return params;
	}

	public boolean enviar(DefaultObj objeto) {
		// The cast throws ClassCastException for any DefaultObj that is not a ListaAvaliacoesObj,
		// before anything is sent.
		this.objeto = (ListaAvaliacoesObj) objeto; 
		return super.enviar();
	}

}
