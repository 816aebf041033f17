/*
 * Process-wide list of the logged client's cards, mirrored to SharedPreferences as one JSON array.
 * getInstance reads it once. Every mutator rebuilds the array from a null-free working list and
 * writes it back at once through salvar. An unreadable stored value leaves cartoes null, which
 * getLista treats as empty.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cartões do cliente logado, preenchidos no login e pelo cadastro de cartão. Cada alteração é
 * gravada na hora.
 */
public class ClienteCartoesObj {
	private static ClienteCartoesObj instance;
	private Context context;
	private CartaoObj[] cartoes;

	private ClienteCartoesObj() {}

	public static synchronized ClienteCartoesObj getInstance(Context context) {
		if (instance == null) {
			instance = new ClienteCartoesObj();
			// The application context is kept so that the long-lived singleton does not hold on to
			// a screen.
			instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
			try {
				instance.cartoes = new Gson().fromJson(settings.getString("ClienteCartoes_json", ""), CartaoObj[].class);
			} catch (Exception e) {
				instance.cartoes = null;
			}
		}
		return instance;
	}

	private void salvar() {
		SharedPreferences settings = context.getSharedPreferences("SHARED_PREFS", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("ClienteCartoes_json", new Gson().toJson(cartoes));
		editor.commit();
	}

	public CartaoObj[] getCartoes() {
		return cartoes;
	}

	public synchronized void setCartoes(Context context, CartaoObj[] cartoes) {
		// A null argument is stored as an empty array, so after this call getCartoes does not
		// return null.
		this.cartoes = cartoes != null ? cartoes : new CartaoObj[0];
		salvar();
	}

	/**
	 * Adiciona o cartão, ou substitui o de mesmo id.
	 */
	public synchronized void addCartao(Context context, CartaoObj cartao) {
		// Matching is by id, and a card with a null id never matches. For example, cards [a, b]
		// plus a new b gives [a, new b]; adding c instead gives [a, b, c].
		List<CartaoObj> lista = getLista();
		for (int i = 0; i < lista.size(); i++) {
			if (lista.get(i).getId() != null && lista.get(i).getId().equals(cartao.getId())) {
				lista.set(i, cartao);
				cartoes = lista.toArray(new CartaoObj[0]);
				salvar();
				return;
			}
		}
		lista.add(cartao);
		cartoes = lista.toArray(new CartaoObj[0]);
		salvar();
	}

	/**
	 * Marca o cartão como principal e desmarca os demais.
	 */
	public synchronized void setCartaoPrincipal(String cartaoId) {
		for (CartaoObj c : getLista()) {
			// Changes the stored card objects in place. With an id that matches no card, every
			// card ends up not principal.
			c.setPrincipal(c.getId() != null && c.getId().equals(cartaoId));
		}
		salvar();
	}

	public synchronized void removeCartao(String cartaoId) {
		List<CartaoObj> lista = getLista();
		// Walks backwards so that removing index i does not shift entries still to be checked.
		// Every card with the id is removed, duplicates included.
		for (int i = lista.size() - 1; i >= 0; i--) {
			if (lista.get(i).getId() != null && lista.get(i).getId().equals(cartaoId)) {
				lista.remove(i);
			}
		}
		cartoes = lista.toArray(new CartaoObj[0]);
		salvar();
	}

	private List<CartaoObj> getLista() {
		// A fresh list, so adding or removing entries affects cartoes only once the list is turned
		// back into an array. Null slots are dropped.
		List<CartaoObj> lista = new ArrayList<CartaoObj>();
		if (cartoes != null) {
			for (CartaoObj c : cartoes) {
				if (c != null) {
					lista.add(c);
				}
			}
		}
		return lista;
	}

	public static class CartaoObj implements Serializable {
		private static final long serialVersionUID = -7402186635523957140L;

		private String id;
		private String operadora;
		private String ultimos_digitos;
		private String nome_portador;
		/**
		 * "P" = pendente.
		 */
		private String status;
		/**
		 * Primitive, so a card whose JSON lacks the key reads as not principal.
		 */
		private boolean principal;

		public String getId() {
			return id;
		}

		public String getOperadora() {
			return operadora;
		}

		public String getUltimos_digitos() {
			return ultimos_digitos;
		}

		public String getNome_portador() {
			return nome_portador;
		}

		public String getStatus() {
			return status;
		}

		public boolean isPrincipal() {
			return principal;
		}

		public void setPrincipal(boolean principal) {
			this.principal = principal;
		}
	}
}
