/*
 * Handles incoming push messages as background jobs. enqueueWork queues an intent under a fixed
 * job id, and onHandleWork passes it to onHandleIntent on the worker thread. The extras are copied
 * into a PushPayloadObj: unexpired pushes in the new format go to the passenger MessageController,
 * other unexpired pushes become a simple notification, and every intent with extras logs an
 * exception to CrashUtil. sendNotification posts that notification on the channel
 * CustomApplication creates.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import br.com.torlavan.passenger.taximachine.obj.GCM.GCMConstants;
import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.GCM.PushPayloadObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

/**
 * {@link JobIntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends JobIntentService {
    /**
     * JobIntentService requires the same job id for every enqueue to this class.
     */
    private static int JOB_ID = 150801;
    private NotificationManager mNotificationManager;

    // Static helper to enqueue work directly
    public static void enqueueWork(Context context, Intent work) {
        // Can be called from any context; the work runs later on the service's background thread.
        enqueueWork(context, GCMIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {


        onHandleIntent(intent);
    }

    protected void onHandleIntent(Intent intent) {
        // Intents without extras are dropped before the log call.
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        // Each field is read from a short extra key; a missing key leaves that field null.
        PushPayloadObj push = new PushPayloadObj();
        push.setDateTime(extras.getString("dt"));
        push.setId(extras.getString("id"));
        push.setLatitude(extras.getString("lat"));
        push.setLongitude(extras.getString("lng"));
        push.setRegistroCorrida(extras.getString("re"));
        push.setSolicitacaoId(extras.getString("sid"));
        push.setStatus(extras.getString("st"));
        push.setTicketStatus(extras.getString("stk"));
        push.setTipoEvento(extras.getString("tp"));
        push.setTipoFinalizacao(extras.getString("tf"));
        push.setDistanceKm(extras.getString("dkm"));
        push.setPushExpirationDate(extras.getString("expiration"));
        push.setMessage(extras.getString("message"));
        push.setTipoPush(extras.getString("pid"));
        push.setCid(extras.getString("cid"));
        push.setUltimoSequencial(extras.getString("sq"));
        push.setMensagemNaoLidas(extras.getString("nl"));

        // Expired pushes are skipped silently but still reach the log call below.
        if (!Util.pushIsExpired(push.getPushExpirationDate())) {
            if (GCMConstants.isMensagemNova(push)) {
                // New-format messages go to the passenger MessageController, which decides what to
                // show.
                MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO).notificationFromGCMArrived(this, push);
            } else {
                // mensagem no formato antigo, exibida como notificação simples
                sendNotification(extras.getString("message"), push.getPushType());
            }
        }

        // Registra que o push foi tratado por este método deprecado.
        CrashUtil.logException(new Exception("Push sendo tratado por método deprecado."));
    }

    /**
     * Returns a one-element array holding the sender id from the resources.
     */
    public String[] getSenderIds(Context context) {
        return new String[]{
                context.getResources().getString(R.string.gcm_gaudium_id)
        };
    }

    private void sendNotification(String message, String pushId) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent;
        // The autorizacao push type opens AutorizacaoActivity; every other type, the new-message
        // type included, opens MainPassageiroActivity.
        if (GCMConstants.PUSH_TYPE_AUTORIZACAO.equals(pushId)) {
            notificationIntent = new Intent(this, AutorizacaoActivity.class);
        } else {
            if (GCMConstants.PUSH_TYPE_MENSAGEM_NOVA.equals(pushId)) {
                notificationIntent = new Intent(this, MainPassageiroActivity.class);
            } else {
                notificationIntent = new Intent(this, MainPassageiroActivity.class);
            }
        }

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        int pushIcon = R.drawable.ic_taxi_white_24;
        // The small icon depends on the service type: a car for executive taxi, a motorbike for
        // moto-taxi, and a taxi otherwise.
        if (Util.isTaxiExecutivo(this)) {
            pushIcon = R.drawable.ic_carro_white_24;
        } else if (Util.isMotoTaxi(this)) {
            pushIcon = R.drawable.ic_moto_machine_white_24;
        }

        /** OBS: o channel é criado em CustomApplication */
        String channel = "TXM_NOTIFICATION_CHANNEL_ID";

        // The sound comes from a raw resource through an android.resource URI; on API 26+ the
        // channel's own settings take precedence over the priority, defaults and sound set here.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(pushIcon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell_pop33))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent);

        // The fixed id 1 means each new simple notification replaces the previous one.
        mNotificationManager.notify(1, mBuilder.build());
    }

}
