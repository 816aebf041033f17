/*
 * Looks up Brazilian states (UFs), their cities and the client's saved addresses, and keeps local
 * copies of them. UFs are cached in a static volatile field. Addresses live in the static array
 * held by ListaEnderecosObj, which the add and delete methods rebuild under this class's lock.
 * Server calls go through services that answer by ICallback. carregarUFs and carregarCidades pair
 * each call with a CountDownLatch so that a worker thread can block for the answer. On a thread
 * with a Looper they return at once with whatever is cached. Names are matched after trimming,
 * stripping accents and lower-casing.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.content.Context;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.obj.json.CidadeObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.torlavan.passenger.taximachine.obj.json.UFObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.CidadeService;
import br.com.torlavan.passenger.taximachine.servico.ListarEnderecosService;
import br.com.torlavan.passenger.taximachine.servico.UFService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Caches de UFs e dos endereços salvos do cliente (ListaEnderecosObj.getStaticResponse()), e
 * buscas neles.
 */
public final class EnderecoUtil {
	/**
	 * Diferença máxima, em graus, para duas coordenadas serem o mesmo lugar (cerca de 11 m).
	 */
	private static final double TOLERANCIA_GRAUS = 0.0001;
	/**
	 * Upper bound for a blocking wait in esperar; after it the caller goes on with whatever result
	 * is present.
	 */
	private static final long ESPERA_SEGUNDOS = 30;

	/**
	 * Null until a UF response succeeds; a later failed response leaves the previous list in
	 * place.
	 */
	private static volatile UFObj.UFJson[] listaUFs;

	private EnderecoUtil() {
	}

	/**
	 * Carrega as UFs (do cache do UFService ou do servidor).
	 */
	public static void setListaUFs(Context ctx) {
		carregarUFs(ctx);
	}

	/**
	 * Carrega os endereços salvos do cliente, em segundo plano, para ListaEnderecosObj.
	 */
	public static void setMeusEnderecos(Context ctx) {
		// No callback and no progress or error display, so the load runs silently in the
		// background.
		ListarEnderecosService servico = new ListarEnderecosService(ctx, null);
		servico.setShowProgress(false);
		servico.setShowError(false);
		ListaEnderecosObj pedido = new ListaEnderecosObj();
		pedido.setUser_id(FcmConfigObj.carregar(ctx).getToken());
		pedido.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
		servico.enviar(pedido);
	}

	/**
	 * Endereço salvo nessas coordenadas; null se não houver.
	 */
	public static ListaEnderecosObj.EnderecoJson getFavoritoPeloLatLng(Context ctx, double lat, double lng) {
		ListaEnderecosObj.EnderecoJson[] enderecos = ListaEnderecosObj.getStaticResponse();
		if (enderecos != null) {
			for (ListaEnderecosObj.EnderecoJson e : enderecos) {
				// Returns the first entry within the tolerance on both axes. Entries with a
				// missing lat or lng are skipped, not treated as zero.
				if (e != null && e.getLat() != null && e.getLng() != null
						&& Math.abs(e.getLat() - lat) <= TOLERANCIA_GRAUS && Math.abs(e.getLng() - lng) <= TOLERANCIA_GRAUS) {
					return e;
				}
			}
		}
		return null;
	}

	/**
	 * Id da cidade com esse nome na UF com esse nome (ou sigla); null se não achar. Fora da thread
	 * principal, espera o servidor quando as cidades ainda não estão em cache.
	 */
	public static String getCidadeIDFromTextos(Context ctx, String nomeCidade, String nomeUf) {
		// Loads UFs on first use; on the main thread this may still return null, which ends the
		// search below.
		UFObj.UFJson[] ufs = listaUFs != null ? listaUFs : carregarUFs(ctx);
		if (ufs == null || Util.ehVazio(nomeCidade) || Util.ehVazio(nomeUf)) {
			return null;
		}
		String ufId = null;
		for (UFObj.UFJson uf : ufs) {
			// nomeUf may be a full name or an abbreviation, so "SP", "sp" and "São Paulo" all
			// match the same UF.
			if (uf != null && (mesmoTexto(uf.getNome(), nomeUf) || mesmoTexto(uf.getSigla(), nomeUf))) {
				ufId = uf.getId();
				break;
			}
		}
		if (ufId == null) {
			return null;
		}
		// Cities are fetched on every call, per UF, and are not cached in this class.
		CidadeObj cidades = carregarCidades(ctx, ufId);
		if (cidades != null && cidades.getResponse() != null) {
			for (CidadeObj.CidadeJson c : cidades.getResponse()) {
				if (c != null && mesmoTexto(c.getNome_cidade(), nomeCidade)) {
					return c.getId();
				}
			}
		}
		return null;
	}

	/**
	 * Id da UF com essa sigla, das UFs já carregadas; null se não achar.
	 */
	public static String getIdFromUF(String siglaUf) {
		// Reads only what is already cached and never triggers a load, so it returns null until
		// setListaUFs or getCidadeIDFromTextos has filled the list. A null sigla never matches.
		UFObj.UFJson[] ufs = listaUFs;
		if (ufs != null) {
			for (UFObj.UFJson uf : ufs) {
				if (uf != null && uf.getSigla() != null && uf.getSigla().equalsIgnoreCase(siglaUf)) {
					return uf.getId();
				}
			}
		}
		return null;
	}

	/**
	 * Inclui o endereço gravado na lista local, ou substitui o de mesmo id.
	 */
	public static synchronized void atualizarListaEnderecos(Context ctx, TratarEnderecoObj.MeuEnderecoObj endereco, boolean isNovo) {
		// Copies the fields into a fresh entry so the list does not hold the caller's object.
		ListaEnderecosObj.EnderecoJson novo = new ListaEnderecosObj.EnderecoJson();
		novo.setId(endereco.getId());
		novo.setApelido(endereco.getApelido());
		novo.setEndereco(endereco.getEndereco());
		novo.setComplemento(endereco.getComplemento());
		novo.setBairro(endereco.getBairro());
		novo.setCep(endereco.getCep());
		novo.setLat(endereco.getLat());
		novo.setLng(endereco.getLng());

		List<ListaEnderecosObj.EnderecoJson> lista = getListaEnderecos();
		boolean substituiu = false;
		if (!isNovo) {
			// The loop does not stop at the first hit, so every entry with that id is replaced. A
			// null id never matches and is always appended.
			for (int i = 0; i < lista.size(); i++) {
				if (novo.getId() != null && novo.getId().equals(lista.get(i).getId())) {
					lista.set(i, novo);
					substituiu = true;
				}
			}
		}
		if (!substituiu) {
			lista.add(novo);
		}
		// Publishes a new array rather than changing the old one, so readers iterating the
		// previous array are unaffected.
		ListaEnderecosObj.setStaticResponse(lista.toArray(new ListaEnderecosObj.EnderecoJson[0]));
	}

	public static synchronized void excluirListaEnderecos(Context ctx, String enderecoId) {
		List<ListaEnderecosObj.EnderecoJson> lista = getListaEnderecos();
		// Walks backwards so that removing index i does not shift the next element to be checked.
		// All entries with the id are removed, and a null id removes none.
		for (int i = lista.size() - 1; i >= 0; i--) {
			if (lista.get(i).getId() != null && lista.get(i).getId().equals(enderecoId)) {
				lista.remove(i);
			}
		}
		ListaEnderecosObj.setStaticResponse(lista.toArray(new ListaEnderecosObj.EnderecoJson[0]));
	}

	/**
	 * Returns a fresh mutable copy with null entries dropped; the add and delete methods edit this
	 * copy and then publish it.
	 */
	private static List<ListaEnderecosObj.EnderecoJson> getListaEnderecos() {
		List<ListaEnderecosObj.EnderecoJson> lista = new ArrayList<ListaEnderecosObj.EnderecoJson>();
		ListaEnderecosObj.EnderecoJson[] atual = ListaEnderecosObj.getStaticResponse();
		if (atual != null) {
			for (ListaEnderecosObj.EnderecoJson e : atual) {
				if (e != null) {
					lista.add(e);
				}
			}
		}
		return lista;
	}

	/**
	 * Pede as UFs; o cache do UFService responde na hora. Fora da thread principal, espera também
	 * a resposta do servidor.
	 */
	private static UFObj.UFJson[] carregarUFs(Context ctx) {
		final CountDownLatch fim = new CountDownLatch(1);
		UFService servico = new UFService(ctx, new ICallback() {
			@Override
			public void callback(String mensagem, Serializable obj) {
				// listaUFs changes only on a successful response with a body, so a failure keeps
				// the old cache.
				if (obj instanceof UFObj && ((UFObj) obj).isSuccess() && ((UFObj) obj).getResponse() != null) {
					listaUFs = ((UFObj) obj).getResponse();
				}
				// Counted down on every response, success or not, so a waiting thread is released
				// at once instead of waiting out the timeout.
				fim.countDown();
			}
		});
		servico.enviar(new UFObj());
		esperar(fim);
		return listaUFs;
	}

	private static CidadeObj carregarCidades(Context ctx, String ufId) {
		final CountDownLatch fim = new CountDownLatch(1);
		// One-element array because the anonymous callback can only capture effectively final
		// variables; it stays null on failure.
		final CidadeObj[] resultado = new CidadeObj[1];
		CidadeService servico = new CidadeService(ctx, new ICallback() {
			@Override
			public void callback(String mensagem, Serializable obj) {
				if (obj instanceof CidadeObj && ((CidadeObj) obj).isSuccess()) {
					resultado[0] = (CidadeObj) obj;
				}
				fim.countDown();
			}
		});
		CidadeObj pedido = new CidadeObj();
		pedido.setUf_id(ufId);
		servico.enviar(pedido);
		esperar(fim);
		return resultado[0];
	}

	/**
	 * Só espera numa thread sem Looper: nela o loopj responde na própria thread de rede. Numa
	 * thread com Looper a resposta viria por essa fila, que a espera travaria.
	 */
	private static void esperar(CountDownLatch fim) {
		if (Looper.myLooper() != null) {
			return;
		}
		try {
			// The timeout is ignored as a result; the caller simply reads whatever has been stored
			// by then.
			fim.await(ESPERA_SEGUNDOS, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so code higher up the stack can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}

	private static boolean mesmoTexto(String a, String b) {
		return a != null && b != null && normalizar(a).equals(normalizar(b));
	}

	private static String normalizar(String texto) {
		// NFD splits accented letters into base letter plus combining mark, and \p{M} removes the
		// marks. For example, " São Paulo " becomes "sao paulo". Locale.ROOT keeps lower-casing
		// independent of the device language.
		return Normalizer.normalize(texto.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
