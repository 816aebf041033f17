/*
 * Handles Firebase Cloud Messaging callbacks for the passenger app. A new token is saved in
 * FcmConfigObj together with the app version code and passed to MessageController wrapped in
 * FcmToken. A data message is copied from its short keys into a PushPayloadObj and dropped if
 * expired. Otherwise it is routed to MessageController as a new message or as a ping, and any
 * other payload that has a "message" key becomes a local notification. showNotification creates
 * the notification channel on Android 8.0 and later, picks the activity to open from the push type
 * and the small icon from the app variant, and posts under a fixed ID.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import br.com.torlavan.passenger.taximachine.obj.GCM.GCMConstants;
import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.GCM.PushPayloadObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class TxmFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Log tag used for incoming message payloads.
     */
    public static final String TAG = "FIREBASE_LOG";
    /**
     * Last token received by this service instance; set in onNewToken.
     */
    public String push_token;

    /**
     * Carries the token into MessageController.instanceIdFromFCMArrived.
     */
    public static class FcmToken {
        String token;
        public FcmToken(String token) {
            this.token = token;
        }
    }

    @Override
    public void onNewToken(@NonNull final String s) {
        super.onNewToken(s);

        push_token = s;

        Log.d("FCMDBG", "New token received");

        final FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
        fcmConfigObj.setToken(s);
        // The token is saved together with the version code of the app that received it.
        fcmConfigObj.setVersion(ManagerUtil.getAppVersionCode(this));
        fcmConfigObj.salvar(this);

        // Called after the save, so FcmConfigObj already holds the new token.
        MessageController.getInstance(TxmFirebaseMessagingService.this, AppTypeEnum.APP_PASSAGEIRO).instanceIdFromFCMArrived(new FcmToken(push_token));
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i(TAG, "onMessageReceived: " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (remoteMessage.getData() == null) return;

        final Map<String, String> data = remoteMessage.getData();

        // Keys missing from the payload leave that field null; for example, "sid" fills
        // solicitacaoId and "expiration" fills the expiry date checked below.
        final PushPayloadObj message = new PushPayloadObj();
        message.setDateTime(data.get("dt"));
        message.setId(data.get("id"));
        message.setLatitude(data.get("lat"));
        message.setLongitude(data.get("lng"));
        message.setRegistroCorrida(data.get("re"));
        message.setSolicitacaoId(data.get("sid"));
        message.setStatus(data.get("st"));
        message.setTicketStatus(data.get("stk"));
        message.setTipoEvento(data.get("tp"));
        message.setTipoFinalizacao(data.get("tf"));
        message.setDistanceKm(data.get("dkm"));
        message.setPushExpirationDate(data.get("expiration"));
        message.setMessage(data.get("message"));
        message.setTipoPush(data.get("pid"));
        message.setCid(data.get("cid"));
        message.setUltimoSequencial(data.get("sq"));
        message.setMensagemNaoLidas(data.get("nl"));

        // Expired pushes are dropped before any routing, including pushes that would show a plain
        // notification.
        if (Util.pushIsExpired(message.getPushExpirationDate())) {
            return;
        }

        // Branch order matters: a payload that matches the new-message check never reaches the
        // ping or plain-notification branch.
        if(GCMConstants.isMensagemNova(message)){
            final MessageController controller = MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO);
            controller.notificationFromGCMArrived(this, message);
        } else if (GCMConstants.isFcmPing(message)){
            final MessageController controller = MessageController.getInstance(this);
            controller.notificationFcmPing(message);
        } else if (remoteMessage.getData().containsKey("message")) {
            final String notificationMessage = remoteMessage.getData().get("message");
            showNotification(notificationMessage, message.getPushType());
        }
    }

    /**
     * A null pushType (no "pid" in the payload) opens MainPassageiroActivity, as other types do.
     */
    private void showNotification(@NonNull final String message, final String pushType) {
        final NotificationManager notificationManager;
        final NotificationCompat.Builder notificationBuilder;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager, nothing is posted.
        if (notificationManager == null) return;

        // Channels exist from Android 8.0 on; creating one with an existing ID leaves that
        // channel's user settings in place, so repeating this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final CharSequence name = getString(R.string.notification_name);
            final String description = getString(R.string.notification_description);
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;
            final NotificationChannel mChannel = new NotificationChannel("TXM_NOTIFICATION_CHANNEL_ID", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent i;
        // A null type is mapped to "" because switching on a null String throws
        // NullPointerException; "" then takes the default branch.
        switch (pushType == null ? "" : pushType){
            // Only authorization pushes open AutorizacaoActivity; new-message pushes and any other
            // type open MainPassageiroActivity.
            case GCMConstants.PUSH_TYPE_AUTORIZACAO:
                i = new Intent(this, AutorizacaoActivity.class);
                break;
            case GCMConstants.PUSH_TYPE_MENSAGEM_NOVA:
            default: i = new Intent(this, MainPassageiroActivity.class);
                break;
        }

        i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous notification's
        // PendingIntent, so the newest target Intent is the one delivered.
        final PendingIntent pending = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        // Defaults to the taxi icon; the executive check comes first, so it wins if both variant
        // checks would hold.
        int resId = R.drawable.ic_taxi_white_24;
        if (Util.isTaxiExecutivo(this)) {
            resId = R.drawable.ic_carro_white_24;
        } else if (Util.isMotoTaxi(this)) {
            resId = R.drawable.ic_moto_machine_white_24;
        }

        // The channel ID must match the one created above. On Android 8.0 and later, the channel's
        // importance and settings take the place of the priority, defaults and sound set here.
        notificationBuilder = new NotificationCompat.Builder(this, "TXM_NOTIFICATION_CHANNEL_ID")
                .setSmallIcon(resId)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setTicker(message)
                .setPriority(Notification.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setDefaults(NotificationCompat.DEFAULT_LIGHTS | NotificationCompat.DEFAULT_VIBRATE)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell_pop33))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pending);

        // The fixed ID 1 means each new notification replaces the one still showing.
        notificationManager.notify(1, notificationBuilder.build());
    }
}
