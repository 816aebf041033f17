/*
 * Collects app-wide helpers: text checks, date and money formatting, dialogs, chat notifications,
 * system fallback fonts, server settings from the SHARED_PREFS preferences, and analytics. All
 * dialog variants go through mostrarDialogo, so the Activity checks and the thread switch are done
 * in one place. Date helpers build a new SimpleDateFormat with Locale.US on each call, so no
 * formatter is shared between threads and parsing does not depend on the device language. Brand
 * checks reload ClienteSetupObj each time, so they always reflect the latest saved setup.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.enumerator.TipoBandeiraEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Funções gerais: textos, datas, valores, diálogos, notificações, fontes e endereço do servidor.
 * Os diálogos só aparecem quando o contexto é uma Activity viva, sempre na thread principal.
 */
public final class Util {
	public static final int NOVA_MENSAGEM_NOTIFICATION_ID = 211;

	private static final String TAG = "TXM";
	/**
	 * Shared by formatarDataHoraCorrentes, getHoraFormatada and pushIsExpired.
	 */
	private static final String FORMATO_DATA_HORA = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Extra that marks an Intent as opened from a chat notification.
	 */
	private static final String EXTRA_MENSAGEM_CHAT_PUSH = "br.com.torlavan.taximachine.message_chat_push";
	/**
	 * Gives "." for thousands and "," for decimals in money values.
	 */
	private static final Locale LOCALE_BR = new Locale("pt", "BR");

	private Util() {
	}

	public static void log(String mensagem) {
		try {
			Log.d(TAG, String.valueOf(mensagem));
		} catch (Throwable ignore) {
		}
	}

	/**
	 * true para null ou só espaços.
	 */
	public static boolean ehVazio(String texto) {
		return texto == null || texto.trim().length() == 0;
	}

	public static boolean ehNumeroValido(String texto) {
		try {
			// Accepts only what fits an int: "12" and "-3" are valid, while "1.5", "3000000000",
			// "" and null are not.
			Integer.valueOf(texto);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Texto no idioma do aparelho (en, es; senão pt). Vazio cai para o português, e depois para o
	 * primeiro preenchido.
	 */
	public static String getMessageFromIdioma(String pt, String en, String es) {
		String idioma = Locale.getDefault().getLanguage();
		// Any language other than en or es picks the Portuguese text.
		String texto = "en".equals(idioma) ? en : "es".equals(idioma) ? es : pt;
		if (!ehVazio(texto)) {
			return texto;
		}
		// For example, with the device in English, en blank and pt "Olá", the result is "Olá". The
		// order tried is always pt, then en, then es.
		for (String t : new String[]{pt, en, es}) {
			if (!ehVazio(t)) {
				return t;
			}
		}
		// Reached only when all three are blank; the chosen text is returned, possibly null.
		return texto;
	}

	// ---------------------------------------------------------------- datas e valores

	public static String formatarDataHoraCorrentes() {
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat(FORMATO_DATA_HORA, Locale.US).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" para "HH:mm"; o próprio texto se não der para ler.
	 */
	public static String getHoraFormatada(String dataHora) {
		try {
			// For example, "2024-03-05 14:30:00" gives "14:30". Null or unreadable input comes
			// back unchanged.
			Date data = new SimpleDateFormat(FORMATO_DATA_HORA, Locale.US).parse(dataHora);
			return new SimpleDateFormat("HH:mm", Locale.US).format(data);
		} catch (Exception e) {
			return dataHora;
		}
	}

	/**
	 * Nunca devolve null: um texto ilegível dá a data zero (1970).
	 */
	public static Date getDateFromString(String data, String formato) {
		try {
			Date d = new SimpleDateFormat(formato, Locale.US).parse(data);
			if (d != null) {
				return d;
			}
		} catch (Exception ignore) {
		}
		return new Date(0);
	}

	/**
	 * "yyyy-MM-dd HH:mm[:ss]" para "dd/MM/yyyy HH:mm"; o próprio texto se não der para ler.
	 */
	public static String getDataFormatada(String dataHora) {
		try {
			// parse(String) does not need to consume the whole text, so trailing seconds are
			// ignored. For example, "2024-03-05 14:30:59" gives "05/03/2024 14:30".
			Date data = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dataHora);
			return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(data);
		} catch (Exception e) {
			return dataHora;
		}
	}

	/**
	 * "12.5" com "R$" dá "R$ 12,50". Com semSimbolo, só o número. Sem sigla, usa "R$".
	 */
	public static String getCurrencyValue(String valor, String siglaMoeda, boolean semSimbolo) {
		try {
			DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(LOCALE_BR));
			// For example, "1234.5" formats to "1.234,50". A null or non-numeric valor throws and
			// comes back unchanged through the catch.
			String numero = formato.format(Double.parseDouble(valor));
			if (semSimbolo) {
				return numero;
			}
			// A blank currency code counts as missing, so "R$" is used.
			return (ehVazio(siglaMoeda) ? "R$" : siglaMoeda) + " " + numero;
		} catch (Exception e) {
			return valor;
		}
	}

	public static String formatarMoeda(Double valor, String siglaMoeda) {
		if (valor == null) {
			return "";
		}
		// A Double such as 12.5 becomes "12.5" first, and the format above then gives "R$ 12,50"
		// by default.
		return getCurrencyValue(String.valueOf(valor), siglaMoeda, false);
	}

	// ---------------------------------------------------------------- diálogos

	public static void showMessageAviso(Context ctx, String mensagem) {
		mostrarDialogo(ctx, null, 0, mensagem, null, false, null, null);
	}

	public static void showMessageAviso(Context ctx, int mensagemResId) {
		// The resource is resolved here, before the Activity check in mostrarDialogo.
		showMessageAviso(ctx, ctx.getString(mensagemResId));
	}

	/**
	 * O callback roda quando o aviso é fechado pelo botão.
	 */
	public static void showMessageAviso(Context ctx, String mensagem, ICallback onOk) {
		mostrarDialogo(ctx, null, 0, mensagem, null, false, onOk, null);
	}

	public static void showMessageAviso(Context ctx, int mensagemResId, ICallback onOk) {
		showMessageAviso(ctx, ctx.getString(mensagemResId), onOk);
	}

	/**
	 * Confirmação: com comCancelar, há também o botão de cancelar, que roda onCancel.
	 */
	public static void showMessageAviso(Context ctx, String mensagem, boolean comCancelar, ICallback onOk, ICallback onCancel) {
		mostrarDialogo(ctx, null, 0, mensagem, null, comCancelar, onOk, onCancel);
	}

	/**
	 * Aviso com título e, quando iconeResId != 0, ícone.
	 */
	public static void showMessage(Context ctx, int tituloResId, int iconeResId, int mensagemResId) {
		mostrarDialogo(ctx, ctx.getString(tituloResId), iconeResId, ctx.getString(mensagemResId), null, false, null, null);
	}

	public static void showToast(final Context ctx, final int mensagemResId, final int duracao) {
		// Posts to the main looper, so this can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, mensagemResId, duracao).show();
			}
		});
	}

	/**
	 * Pede a atualização do app: o botão abre a loja na página deste pacote e depois roda o
	 * callback.
	 */
	public static void atualizacaoDialog(final Context ctx, String mensagem, final ICallback onOk) {
		// Does nothing outside an Activity, so onOk is not called in that case either.
		if (!(ctx instanceof Activity)) {
			return;
		}
		ICallback abrirLoja = new ICallback() {
			@Override
			public void callback(String m, Serializable obj) {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
					ctx.startActivity(it);
				} catch (ActivityNotFoundException e) {
					log("Loja de aplicativos indisponível");
				}
				// Runs after the store attempt even when no store app was found.
				if (onOk != null) {
					onOk.callback(null, null);
				}
			}
		};
		mostrarDialogo(ctx, ctx.getString(R.string.atualizacaoTitulo), 0, mensagem, ctx.getString(R.string.atualizar), false, abrirLoja, null);
	}

	private static void mostrarDialogo(final Context ctx, final String titulo, final int icone, final String mensagem,
									   final String textoOk, final boolean comCancelar, final ICallback onOk, final ICallback onCancel) {
		// Skips silently for a non-Activity context or a finishing screen, and then no callback
		// runs.
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		final Activity activity = (Activity) ctx;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again because the Activity may have started finishing before the posted
				// task ran.
				if (activity.isFinishing()) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(mensagem);
				// Not cancelable, so back or an outside tap cannot close it; it only closes
				// through a button, which is why the callbacks always run then.
				builder.setCancelable(false);
				if (titulo != null) {
					builder.setTitle(titulo);
				}
				if (icone != 0) {
					builder.setIcon(icone);
				}
				DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onOk != null) {
							onOk.callback(null, null);
						}
					}
				};
				if (textoOk != null) {
					builder.setPositiveButton(textoOk, ok);
				} else {
					// Without custom text, the platform's OK label is used.
					builder.setPositiveButton(android.R.string.ok, ok);
				}
				if (comCancelar) {
					builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (onCancel != null) {
								onCancel.callback(null, null);
							}
						}
					});
				}
				try {
					// A failed show, for example when the window is already gone, is logged
					// instead of crashing.
					builder.show();
				} catch (Exception e) {
					CrashUtil.logException(e);
				}
			}
		});
	}

	// ---------------------------------------------------------------- notificações

	/**
	 * Notificação que abre a Activity indicada, marcada como vinda de uma mensagem do chat.
	 */
	public static void showNotification(Context ctx, String mensagem, int id, Class<?> activity) {
		Intent it = new Intent(ctx, activity);
		it.putExtra(EXTRA_MENSAGEM_CHAT_PUSH, true);
		// If the target Activity is already on top of the task, the ones above it are closed.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Using id as the request code keeps one PendingIntent per id. FLAG_UPDATE_CURRENT
		// replaces its extras when the same id is posted again.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, it, PendingIntent.FLAG_UPDATE_CURRENT);

		int icone = R.drawable.ic_taxi_white_24;
		// Executive takes priority over motorcycle taxi; any other brand keeps the taxi icon.
		if (isTaxiExecutivo(ctx)) {
			icone = R.drawable.ic_carro_white_24;
		} else if (isMotoTaxi(ctx)) {
			icone = R.drawable.ic_moto_machine_white_24;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "TXM_NOTIFICATION_CHANNEL_ID")
				.setSmallIcon(icone)
				.setContentTitle(ctx.getString(R.string.app_name))
				.setContentText(mensagem)
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			// Posting again with the same id replaces the notification that is shown.
			manager.notify(id, builder.build());
		}
	}

	public static void hideNotification(Context ctx, int id) {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(id);
		}
	}

	// ---------------------------------------------------------------- fontes (nunca null)

	public static Typeface getCustomFontMedium(Context ctx) {
		// Each font helper returns a platform system typeface; the context is not used.
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Typeface getCustomFontBold(Context ctx) {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getCustomFontNextHeavy(Context ctx) {
		return Typeface.create("sans-serif-black", Typeface.NORMAL);
	}

	public static Typeface getCustomFontNextCondensedHeavy(Context ctx) {
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	// ---------------------------------------------------------------- servidor e ambiente

	/**
	 * Endereço do servidor: a configuração "url_servidor" de SHARED_PREFS, senão o recurso
	 * url_servidor. Sempre termina em "/".
	 */
	public static String getURL(Context ctx) {
		// A blank saved value counts as missing, so the string resource is used instead.
		String url = ctx.getSharedPreferences("SHARED_PREFS", 0).getString("url_servidor", null);
		if (ehVazio(url)) {
			url = ctx.getString(R.string.url_servidor);
		}
		url = url.trim();
		// For example, "abc" becomes "abc/", so paths can be appended directly.
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * Returns the same address as getURL.
	 */
	public static String getURLSMS(Context ctx) {
		return getURL(ctx);
	}

	/**
	 * Só com a configuração "permite_alterar_ambiente" ligada.
	 */
	public static boolean permiteAlterarAmbiente(Context ctx) {
		return ctx.getSharedPreferences("SHARED_PREFS", 0).getBoolean("permite_alterar_ambiente", false);
	}

	/**
	 * Nome do ambiente escolhido (configuração "backend_tag"); null se nenhum.
	 */
	public static String getBackendTag(Context ctx) {
		return ctx.getSharedPreferences("SHARED_PREFS", 0).getString("backend_tag", null);
	}

	/**
	 * Chave do app, no formato "xx&lt;chave&gt;[-n]".
	 */
	public static String getAppKey(Context ctx) {
		return ctx.getString(R.string.app_key);
	}

	// ---------------------------------------------------------------- bandeira, push, analytics

	public static boolean isTaxiExecutivo(Context ctx) {
		// Reads the saved setup on every call and compares its brand type with the enum's data
		// value.
		return TipoBandeiraEnum.EXECUTIVO.getData().equals(ClienteSetupObj.carregar(ctx).getTipoBandeira());
	}

	public static boolean isMotoTaxi(Context ctx) {
		return TipoBandeiraEnum.MOTOTAXI.getData().equals(ClienteSetupObj.carregar(ctx).getTipoBandeira());
	}

	/**
	 * true só para uma data ("yyyy-MM-dd HH:mm:ss") já passada; vazia ou ilegível não expira.
	 */
	public static boolean pushIsExpired(String expiracao) {
		if (ehVazio(expiracao)) {
			return false;
		}
		try {
			// Trimmed before parsing. For example, an expiration an hour in the past gives true,
			// and one in the future gives false.
			Date data = new SimpleDateFormat(FORMATO_DATA_HORA, Locale.US).parse(expiracao.trim());
			return data != null && data.before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Registra um evento no Firebase Analytics com o nome da categoria.
	 */
	public static void logFAEvent(FirebaseAnalytics analytics, String categoria, String acao, String label, Long valor) {
		// A blank category would make an empty event name, so the call is skipped.
		if (analytics == null || ehVazio(categoria)) {
			return;
		}
		try {
			Bundle params = new Bundle();
			params.putString("acao", acao);
			params.putString("label", label);
			if (valor != null) {
				params.putLong("valor", valor);
			}
			// The category is the event name; acao, label and the optional valor become its
			// parameters.
			analytics.logEvent(categoria, params);
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
	}
}
