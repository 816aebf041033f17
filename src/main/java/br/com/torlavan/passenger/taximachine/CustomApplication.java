/*
 * Application class that, when the process starts, sets up crash reporting, deletes a set of
 * cached map data files once, and creates the notification channel that GCMIntentService posts to.
 * It also hands out a single, lazily created FirebaseAnalytics instance, which
 * BaseFragmentActivity fetches in onCreate.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import br.com.torlavan.passenger.taximachine.util.CrashUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

public class CustomApplication extends MultiDexApplication {
    private static final boolean DRY_RUN = false;
    protected FirebaseAnalytics mFirebaseAnalytics;

    private static final String TRACKING_PREF_KEY = "trackingPreference";

    private static final int GA_DISPATCH_PERIOD = 30;

    @Override
    public void onCreate() {
        super.onCreate();

        // Inicializa o Crashlytics da aplicação
        CrashUtil.initCrashlytics(this);

        // Apaga, uma única vez, arquivos de dados do Google Maps
        try {
            // A private preferences file holds a "fixed" key; once that key exists the deletion is
            // skipped, so the files are removed at most once while the app's data is kept.
            SharedPreferences hackPrefs = getSharedPreferences("google_bug_20200423", Context.MODE_PRIVATE);

            if (!hackPrefs.contains("fixed")) {
                File f1 = new File(this.getFilesDir(), "ZoomTables.data");
                File f2 = new File(this.getFilesDir(), "SavedClientParameters.data.cs");
                File f3 = new File(this.getFilesDir(), "DATA_ServerControlledParametersManager.data." + getBaseContext().getPackageName());
                File f4 = new File(this.getFilesDir(), "DATA_ServerControlledParametersManager.data.v1." + getBaseContext().getPackageName());

                // delete returns false when a file is missing; the results are ignored, so absent
                // files are not treated as an error.
                f1.delete();
                f2.delete();
                f3.delete();
                f4.delete();

                // apply writes asynchronously; if the process dies first, the next start simply
                // deletes the files again.
                hackPrefs.edit().putBoolean("fixed", true).apply();
            }
        } catch (Throwable e) {
            // Throwable is caught so that no failure here stops the application from starting; the
            // failure is only reported.
            CrashUtil.logException(e);
        }

        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String chanelName = "Notificações gerais";
            String chanelDesc = "Avisos e alertas da corrida em andamento";
            // This channel id must match the string GCMIntentService passes to its builder,
            // because on API 26+ a notification posted to a channel that does not exist is not
            // shown.
            NotificationChannel channel = new NotificationChannel("TXM_NOTIFICATION_CHANNEL_ID", chanelName, importance);
            channel.setShowBadge(false);
            channel.setDescription(chanelDesc);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Synchronized so that threads racing on the first call end up sharing one instance.
     */
    public synchronized FirebaseAnalytics getDefaultFirebaseAnalyticsInstance() {
        // Obtain the FirebaseAnalytics instance.
        if (mFirebaseAnalytics == null)
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        return mFirebaseAnalytics;

    }
}
