/*
 * Registers a payment card at "cartao/cadastrar20" with a progress indicator, and parses the reply
 * into a CadastroCartaoObj. prepareToSend copies seven fields from the stored request into one
 * flat map: user, card number, holder name, expiry month and year, verification code and client.
 * prepareToReceive then overwrites the stored object with the reply, so the card fields are no
 * longer held once a response is parsed.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.CadastroCartaoObj;
import br.com.torlavan.passenger.taximachine.servico.core.BaseCallback;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CadastrarCartaoService extends CoreCommJ
{
	private static final String USER_ID = "user_id";
	private static final String NUMERO_CARTAO = "numero_cartao";
	private static final String NOME_PORTADOR = "nome_portador";
	private static final String MES_EXPIRACAO = "mes_expiracao";
	private static final String ANO_EXPIRACAO = "ano_expiracao";
	private static final String CODIGO_VERIFICACAO = "codigo_verificacao";
	private static final String CLIENTE_ID = "cliente_id";
	private final static String URL_CADASTRAR_CARTAO = "cartao/cadastrar20";
	private CadastroCartaoObj objeto;

	/**
	 * Takes a BaseCallback rather than the ICallback that the other services here accept.
	 */
	public CadastrarCartaoService(Context context, BaseCallback callback)
	{
		super(context, callback, URL_CADASTRAR_CARTAO, false);
		super.setShowProgress(true);
	}
	@Override
	protected Serializable prepareToReceive(String json)
	{
		Gson gson = new Gson();
		objeto = gson.fromJson(json, CadastroCartaoObj.class);
		return objeto;
	}
	@Override
	protected Map<String, Object> prepareToSend()
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// Each value goes to addParam exactly as its getter returns it; no formatting or checking
		// happens here, so expiry values reach the server in whatever form the caller stored them.
		addParam(params, USER_ID, objeto.getUser_id());
		addParam(params, NUMERO_CARTAO, objeto.getNumero_cartao());
		addParam(params, NOME_PORTADOR, objeto.getNome_portador());
		addParam(params, MES_EXPIRACAO, objeto.getMes_expiracao());
		addParam(params, ANO_EXPIRACAO, objeto.getAno_expiracao());
		addParam(params, CODIGO_VERIFICACAO, objeto.getCodigo_verificacao());
		addParam(params, CLIENTE_ID, objeto.getCliente_id());
		return params;
	}
	public boolean enviar(DefaultObj objeto)
	{
		this.objeto = (CadastroCartaoObj)objeto;
		return super.enviar();
	}
}
