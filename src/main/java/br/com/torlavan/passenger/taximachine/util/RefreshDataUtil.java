/*
 * Fetches the passenger configuration from the server for a chosen position, falling back to the
 * device position. It saves the result into ClienteSetupObj and subscribes to the FCM topics the
 * server returns. The caller's callback always runs afterwards with the raw service message and
 * object, whatever the outcome.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.ConfiguracaoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

/**
 * Atualiza a configuração do passageiro (configuracao/passageiro).
 */
public final class RefreshDataUtil {

	private RefreshDataUtil() {
	}

	/**
	 * Pede a configuração para a posição já escolhida (ou a última posição do aparelho), guarda a
	 * resposta em ClienteSetupObj, assina os tópicos FCM recebidos e, com sucesso ou não, chama o
	 * callback.
	 *
	 * @param exibirMensagens mostra o progresso e os erros da chamada
	 */
	public static void refreshConfigData(Context ctx, boolean exibirMensagens, final ICallback callback) {
		final Context contexto = ctx;
		final ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);
		// A position already saved in the setup takes priority over the live device position.
		LatLng posicao = cliente.getConfigPosition();
		if (posicao == null) {
			// This also starts location updates if they are not running and permission exists; the
			// result may be null.
			posicao = LocationGooglePlayRetriever.getInstance(ctx).getGPSData().getLatLng();
		}
		// Copied into a final variable so the callback saves the exact position that was sent with
		// the request.
		final LatLng posicaoUsada = posicao;

		ConfiguracaoService servico = new ConfiguracaoService(ctx, new ICallback() {
			@Override
			public void callback(String mensagem, Serializable obj) {
				// Any failure while saving or subscribing is logged and swallowed, so the caller's
				// callback below still runs.
				try {
					if (obj instanceof BandeiraConfiguracaoObj) {
						BandeiraConfiguracaoObj config = (BandeiraConfiguracaoObj) obj;
						if (config.isSuccess() && config.getResponse() != null) {
							cliente.carregarFromConfiguracao(contexto, config.getResponse(), posicaoUsada);
							assinarTopicos(config.getResponse().getFcm_topics());
						}
					}
				} catch (Exception e) {
					CrashUtil.logException(e);
				}
				// Gets the original message and object even when the response failed or was not a
				// configuration.
				if (callback != null) {
					callback.callback(mensagem, obj);
				}
			}
		});
		servico.setShowProgress(exibirMensagens);
		servico.setShowError(exibirMensagens);

		BandeiraConfiguracaoObj pedido = new BandeiraConfiguracaoObj();
		pedido.setUser_id(FcmConfigObj.carregar(ctx).getToken());
		pedido.setCliente_id(cliente.getClienteID());
		// With no position at all, the request goes out without lat and lng.
		if (posicao != null) {
			pedido.setLat(posicao.latitude);
			pedido.setLng(posicao.longitude);
		}
		servico.enviar(pedido);
	}

	private static void assinarTopicos(String[] topicos) {
		if (topicos == null) {
			return;
		}
		for (String topico : topicos) {
			// Each topic is tried on its own, so one failure does not skip the remaining topics.
			try {
				FirebaseMessaging.getInstance().subscribeToTopic(topico);
			} catch (Exception e) {
				CrashUtil.logException(e);
			}
		}
	}
}
