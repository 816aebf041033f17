/*
 * Gathers small device and app helpers: build and OS info, a connectivity check, the FCM token
 * refresh, a notification sound and a vibration pattern. Each is a standalone static call with no
 * shared state, except the token refresh, which writes to FcmConfigObj asynchronously.
 */
package br.com.torlavan.passenger.taximachine.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.torlavan.passenger.taximachine.BuildConfig;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Dados do aparelho e do app, rede, token de push, sons e vibração.
 */
public final class ManagerUtil {

	private ManagerUtil() {
	}

	public static String getAppVersion(Context ctx) {
		// Comes from BuildConfig at build time; the context is not used.
		return BuildConfig.VERSION_NAME;
	}

	public static int getAppVersionCode(Context ctx) {
		return BuildConfig.VERSION_CODE;
	}

	public static String getDeviceName() {
		// For example, "Samsung SM-G960F" is manufacturer and model joined by a space.
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSOVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isDeviceOnline(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo rede = cm.getActiveNetworkInfo();
		// True only if an active network exists and is connected.
		return rede != null && rede.isConnected();
	}

	/**
	 * Pede o token FCM e o guarda com o versionCode atual.
	 */
	public static void refreshPushToken(Context ctx) {
		// The application context is kept because the listener may run after the calling screen is
		// gone.
		final Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
			@Override
			public void onSuccess(InstanceIdResult resultado) {
				// A missing or blank token is ignored and the stored one is kept. Only success is
				// handled, so on failure nothing changes.
				if (resultado == null || Util.ehVazio(resultado.getToken())) {
					return;
				}
				FcmConfigObj fcm = FcmConfigObj.carregar(app);
				fcm.setToken(resultado.getToken());
				// Saves the token together with the version code that was current when it was
				// received.
				fcm.setVersion(getAppVersionCode(app));
				fcm.salvar(app);
			}
		});
	}

	/**
	 * Both sound methods play the same raw resource.
	 */
	public static void playHorn(Context ctx) {
		tocar(ctx);
	}

	public static void playBlimblom(Context ctx) {
		tocar(ctx);
	}

	private static void tocar(Context ctx) {
		try {
			// create returns null when the player cannot be prepared, and that case plays nothing.
			MediaPlayer player = MediaPlayer.create(ctx, R.raw.bell_pop33);
			if (player == null) {
				return;
			}
			// Each call makes its own player and frees it when playback ends, so overlapping calls
			// play at the same time.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
	}

	/**
	 * Vibra vezes vezes, duracaoMs cada, com intervaloMs entre elas.
	 */
	public static void vibrate(Context ctx, int duracaoMs, int vezes, int intervaloMs) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator == null || vezes <= 0) {
			return;
		}
		// The pattern alternates pause and buzz. For example, vezes=3, duracaoMs=200 and
		// intervaloMs=100 give [0,200,100,200,100,200], so the first buzz starts at once.
		long[] padrao = new long[vezes * 2];
		for (int i = 0; i < vezes; i++) {
			padrao[i * 2] = i == 0 ? 0 : intervaloMs;
			padrao[i * 2 + 1] = duracaoMs;
		}
		try {
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(padrao, -1);
		} catch (Exception e) {
			CrashUtil.logException(e);
		}
	}

	public static void showSoftKeyboard(Context ctx, View view) {
		// Focus comes first because the keyboard is shown for the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
