/*
 * Shared connectivity watcher. The first getInstance registers one broadcast receiver on the
 * application context, and every connectivity broadcast calls notificar. Each getInstance from a
 * context that implements INetworkStatusChangeReceiver makes that context the only listener. It is
 * held weakly, so a closed screen can be collected. notificar reads the online state on the
 * calling thread and delivers it on the main looper.
 */
package br.com.torlavan.passenger.taximachine.obj.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import java.lang.ref.WeakReference;

/**
 * Observa a conectividade (um único registro, no contexto da aplicação) e avisa, na thread
 * principal, a última tela que pediu a instância.
 */
public class ConnectivityObj {
	private static ConnectivityObj instance;
	private final Context context;
	private WeakReference<INetworkStatusChangeReceiver> receptor;

	private ConnectivityObj(Context context) {
		this.context = context;
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				notificar();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * @param notificarAgora também avisa o estado atual à tela, já
	 */
	public static synchronized ConnectivityObj getInstance(Context context, boolean notificarAgora) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new ConnectivityObj(app != null ? app : context);
		}
		if (context instanceof INetworkStatusChangeReceiver) {
			// Replaces the previous listener; a context that does not implement the interface
			// leaves the old listener in place.
			instance.receptor = new WeakReference<INetworkStatusChangeReceiver>((INetworkStatusChangeReceiver) context);
		}
		if (notificarAgora) {
			instance.notificar();
		}
		return instance;
	}

	private void notificar() {
		final INetworkStatusChangeReceiver atual = receptor != null ? receptor.get() : null;
		if (atual == null) {
			// With no listener, or one already collected, the online state is not even checked.
			return;
		}
		final boolean conectado = ManagerUtil.isDeviceOnline(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				atual.networkStatusChangeCallback(conectado);
			}
		});
	}
}
