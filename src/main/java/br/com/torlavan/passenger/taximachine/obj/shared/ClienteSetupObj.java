/*
 * Single shared record of the logged passenger and the flag configuration, persisted as one Gson
 * JSON string. carregar builds the instance once from preferences. The carregarFrom methods and
 * the pending-action setters change fields and save at once, while the plain setters change memory
 * only and need a later salvar. All configuration getters return null until a configuration has
 * been loaded.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.enumerator.InAppAcaoPendenteEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.json.TipoPagamentoObj;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

/**
 * Passageiro logado e configuração da bandeira. Gravado como um JSON só sob a chave
 * "ClienteSetup_json"; todas as telas compartilham a mesma instância.
 */
public class ClienteSetupObj {
	private static final String CHAVE = "ClienteSetup_json";
	/**
	 * Static, so Gson leaves it out of the stored JSON.
	 */
	private static ClienteSetupObj instance;

	private String cliente_id;
	private String nome;
	private String email;
	private String senha;
	private String fb_access_token;
	private boolean logado;
	/**
	 * forceLogout and messageLogout have setters that do not save; they are persisted only by the
	 * next salvar.
	 */
	private boolean forceLogout;
	private String messageLogout;
	private String[] fcm_topics;
	private boolean exigirAtivacaoCliente;
	/**
	 * Stored as the enum constant's name, or null when no action is pending.
	 */
	private String inAppAcaoPendente;
	private String npsAcaoPendente;
	/**
	 * Posição para a qual a configuração foi escolhida; null = ainda não escolhida.
	 */
	private Double config_lat;
	private Double config_lng;
	private BandeiraConfiguracaoObj.ConfiguracaoJson configuracao;

	private ClienteSetupObj() {}

	public static synchronized ClienteSetupObj carregar(Context context) {
		// Preferences are read only on the first call; later calls return the same instance.
		if (instance == null) {
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			try {
				// An empty or unreadable stored string ends in a new, empty instance rather than
				// null.
				instance = new Gson().fromJson(settings.getString(CHAVE, ""), ClienteSetupObj.class);
			} catch (Exception e) {
				instance = null;
			}
			if (instance == null) {
				instance = new ClienteSetupObj();
			}
		}
		return instance;
	}

	public synchronized void salvar(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Serializes every non-static, non-transient field, including senha and the whole
		// configuration.
		editor.putString(CHAVE, new Gson().toJson(this));
		editor.commit();
	}

	/**
	 * Sai da conta sem UI: apaga as credenciais e grava. O e-mail fica para o próximo login.
	 */
	public static void forcarLogout(Context context) {
		// Works on the shared instance, so open screens see the logout at once. cliente_id, nome
		// and the configuration are kept.
		ClienteSetupObj cliente = carregar(context);
		cliente.logado = false;
		cliente.senha = null;
		cliente.fb_access_token = null;
		cliente.salvar(context);
	}

	/**
	 * Guarda o passageiro de um login bem-sucedido, com as credenciais usadas, e os seus cartões.
	 */
	public void carregarFromLoginObj(Context context, LoginObj loginObj, String email, String senha, String fbAccessToken) {
		LoginObj.PassageiroJson passageiro = loginObj.getResponse();
		if (passageiro != null) {
			this.cliente_id = passageiro.getId();
			this.nome = passageiro.getNome();
			// The answer's email replaces the caller's only when Util.ehVazio(email) holds. When
			// the answer has no passenger, the caller's value is stored as given.
			if (Util.ehVazio(email)) {
				email = passageiro.getEmail();
			}
			// Replaces the stored cards with the answer's; a null list becomes empty through
			// setCartoes.
			ClienteCartoesObj.getInstance(context).setCartoes(context, passageiro.getCartoes());
		}
		// Credentials and logado are set even when the answer had no passenger, so the session is
		// marked as logged in either way.
		this.email = email;
		this.senha = senha;
		this.fb_access_token = fbAccessToken;
		this.logado = true;
		salvar(context);
	}

	/**
	 * Guarda a configuração recebida de configuracao/passageiro e a posição para a qual veio.
	 */
	public void carregarFromConfiguracao(Context context, BandeiraConfiguracaoObj.ConfiguracaoJson config, LatLng posicao) {
		this.configuracao = config;
		// A field missing from the new configuration keeps its earlier value rather than being
		// cleared, while configuracao itself is always replaced.
		if (config.getFcm_topics() != null) {
			this.fcm_topics = config.getFcm_topics();
		}
		if (config.getExigir_ativacao_cliente() != null) {
			this.exigirAtivacaoCliente = config.getExigir_ativacao_cliente();
		}
		setConfigPosition(posicao);
		salvar(context);
	}

	/**
	 * Tema da cor do app. Só há o amarelo.
	 */
	public int getCorAppTheme(Context context) {
		return R.style.AppTheme_YellowTheme;
	}

	public String getCorApp() {
		return configuracao != null ? configuracao.getCor_app() : null;
	}

	public String getTipoBandeira() {
		return configuracao != null ? configuracao.getTipo_bandeira() : null;
	}

	public BandeiraConfiguracaoObj.FiltroSolicitacao[] getFiltros_solicitacao() {
		return configuracao != null ? configuracao.getFiltros_solicitacao() : null;
	}

	public String getSiglaMoeda() {
		return configuracao != null ? configuracao.getSigla_moeda() : null;
	}

	public String getUrlSobre() {
		return configuracao != null ? configuracao.getUrl_sobre() : null;
	}

	public String getBandeiraConfiguracaoId() {
		return configuracao != null ? configuracao.getId() : null;
	}

	/**
	 * Forma de pagamento da configuração com esse código; null se não houver.
	 */
	public TipoPagamentoObj getTipoPagamento(String codigo) {
		// Returns the first match in configuration order, skipping null entries.
		if (configuracao != null && configuracao.getTipos_pagamento() != null) {
			for (TipoPagamentoObj tipo : configuracao.getTipos_pagamento()) {
				if (tipo != null && tipo.isTipo(codigo)) {
					return tipo;
				}
			}
		}
		return null;
	}

	public LatLng getConfigPosition() {
		// Both coordinates must be present. setConfigPosition(null) clears both, so the position
		// then reads as not chosen.
		return config_lat != null && config_lng != null ? new LatLng(config_lat, config_lng) : null;
	}

	public void setConfigPosition(LatLng posicao) {
		this.config_lat = posicao != null ? posicao.latitude : null;
		this.config_lng = posicao != null ? posicao.longitude : null;
	}

	public void setInAppAcaoPendente(Context context, InAppAcaoPendenteEnum acao) {
		// Saves at once; passing null clears the pending action.
		this.inAppAcaoPendente = acao != null ? acao.name() : null;
		salvar(context);
	}

	public void setNPSAcaoPendente(Context context, NPSAcaoPendenteEnum acao) {
		this.npsAcaoPendente = acao != null ? acao.name() : null;
		salvar(context);
	}

	public String getClienteID() {
		return cliente_id;
	}

	public String getNome() {
		return nome;
	}

	public String getEmail() {
		return email;
	}

	public String getSenha() {
		return senha;
	}

	public String getFb_access_token() {
		return fb_access_token;
	}

	public void setFb_access_token(String fb_access_token) {
		this.fb_access_token = fb_access_token;
	}

	public boolean getLogado() {
		return logado;
	}

	public void setLogado(boolean logado) {
		this.logado = logado;
	}

	public boolean isForceLogout() {
		return forceLogout;
	}

	public void setForceLogout(boolean forceLogout) {
		this.forceLogout = forceLogout;
	}

	public String getMessageLogout() {
		return messageLogout;
	}

	public void setMessageLogout(String messageLogout) {
		this.messageLogout = messageLogout;
	}

	public String[] getFcmTopics() {
		return fcm_topics;
	}

	public void setFcmTopics(String[] fcmTopics) {
		this.fcm_topics = fcmTopics;
	}

	public void setExigirAtivacaoCliente(boolean exigirAtivacaoCliente) {
		this.exigirAtivacaoCliente = exigirAtivacaoCliente;
	}
}
