/*
 * Feeds push payloads to the app's Firebase and legacy push services and checks the result for the
 * passenger. That result is a notification with a given target screen and text, an open chat
 * refreshed instead of notified, a stored token, an unread count, or a push receipt on the test
 * server. Payloads are plain string maps built by payload. The checks in pushes run once through
 * TxmFirebaseMessagingService and once through GCMIntentService. ChatTest's helpers create the
 * ride, the conversation and its messages in the server state before a push refers to them.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MensagensActivity;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import servidor.Estado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Push messages (TxmFirebaseMessagingService, GCMIntentService, MessageController) and their receipt. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    private final Context app = RuntimeEnvironment.getApplication();

    static Map<String, String> payload(String... chavesValores) {
        Map<String, String> m = new HashMap<>();
        // Arguments alternate key and value; an odd count throws at the last key.
        for (int i = 0; i < chavesValores.length; i += 2) m.put(chavesValores[i], chavesValores[i + 1]);
        return m;
    }

    private TxmFirebaseMessagingService firebase() {
        // A fresh service is created on each call.
        return Robolectric.buildService(TxmFirebaseMessagingService.class).create().get();
    }

    private Notification notificacao(int id) {
        // The notification Robolectric recorded under that id, or null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The screen a notification opens, and its text. */
    private String[] abre(Notification n) {
        // The target class comes from the intent saved in the notification's PendingIntent, and
        // the text from its EXTRA_TEXT.
        return new String[]{shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName(),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))};
    }

    /** The conversation of an accepted ride, created as the chat screen first reads it; answers the controller. */
    private ActivityController<MensagensActivity> chatAberto(String id) {
        // The ride is stored as the current one first, so the chat screen has a ride to read; the
        // server creates the conversation on that read, hence the wait for its id.
        ChatTest.guardar(id, "A");
        ActivityController<MensagensActivity> chat = Robolectric.buildActivity(MensagensActivity.class).setup();
        ServidorTeste.esperar(() -> ChatTest.conversa(id) != null);
        return chat;
    }

    @Test
    public void novoTokenGuardadoComAVersao() throws Exception {
        firebase().onNewToken("token-novo");
        // The token and the app's version code are still loaded after a new process, so both were
        // persisted when the token arrived.
        ServidorTeste.novoProcesso();
        assertEquals("token-novo", FcmConfigObj.carregar(app).getToken());
        assertEquals(BuildConfig.VERSION_CODE, FcmConfigObj.carregar(app).getVersion());
    }

    @Test
    public void novaMensagemAtualizaOChatAberto() {
        ServidorTeste.entrar();
        String id = ChatTest.corrida("A");
        MensagensActivity tela = chatAberto(id).get();
        String cid = ChatTest.conversa(id);
        // The message is stored on the server before the push, which carries only the ride,
        // conversation and sequence ids.
        ChatTest.mensagem(cid, 1, "3", "Cheguei ao seu endereço");
        firebase().onMessageReceived(new RemoteMessage(payload("pid", "211", "sid", id, "cid", cid, "sq", "1", "nl", "1")));
        ServidorTeste.esperar(() -> ChatTest.textos(tela).contains("Cheguei ao seu endereço"));
        // With the chat on screen, the push updates it and no new-message notification is posted.
        assertNull(notificacao(Util.NOVA_MENSAGEM_NOTIFICATION_ID));
    }

    /** Pushes of each kind, delivered as the given path hands them over, and what the passenger gets. */
    private void pushes(Consumer<Map<String, String>> entregar) {
        ServidorTeste.entrar();
        String id = ChatTest.corrida("A");
        // The chat is opened so the conversation exists, then destroyed so no chat screen takes
        // the pushes that follow.
        chatAberto(id).pause().stop().destroy();
        String cid = ChatTest.conversa(id);
        ChatTest.mensagem(cid, 1, "3", "Cheguei");

        // With no chat open, the message push raises the unread count to 1 and posts a
        // notification that opens MensagensActivity.
        entregar.accept(payload("pid", "211", "sid", id, "cid", cid, "sq", "1", "nl", "1"));
        assertEquals("1", SolicitacaoSetupObj.carregar(app).getNaoLidas());
        assertEquals(MensagensActivity.class.getName(), abre(notificacao(Util.NOVA_MENSAGEM_NOTIFICATION_ID))[0]);

        entregar.accept(payload("pid", "29", "sid", id, "message", "Autorize o valor da corrida"));
        // The other push kinds share notification id 1, so each check reads what the latest push
        // left there.
        assertEquals(AutorizacaoActivity.class.getName(), abre(notificacao(1))[0]);
        entregar.accept(payload("pid", "5", "message", "Promoção de fim de semana"));
        String[] promocao = abre(notificacao(1));
        assertEquals(MainPassageiroActivity.class.getName(), promocao[0]);
        assertEquals("Promoção de fim de semana", promocao[1]);
        // A push whose expiration lies in the past is dropped: the notification still shows the
        // previous promotion.
        entregar.accept(payload("pid", "5", "message", "Aviso vencido", "expiration", "2020-01-01 00:00:00"));
        assertEquals("Promoção de fim de semana", abre(notificacao(1))[1]);
        entregar.accept(payload("message", "Bem-vindo")); // no push type
        assertEquals("Bem-vindo", abre(notificacao(1))[1]);
        assertEquals(MainPassageiroActivity.class.getName(), abre(notificacao(1))[0]);
    }

    @Test
    public void pushesPeloFirebase() {
        TxmFirebaseMessagingService s = firebase();
        pushes(dados -> s.onMessageReceived(new RemoteMessage(dados)));
    }

    /** The legacy path: the work is queued with the job scheduler, then handled by the service. */
    @Test
    public void pushesPeloGcm() {
        // One service instance handles every push of this test.
        GCMIntentService s = Robolectric.buildService(GCMIntentService.class).create().get();
        JobScheduler agenda = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        pushes(dados -> {
            Intent it = new Intent();
            dados.forEach(it::putExtra);
            // The intent is queued, a job for GCMIntentService must be pending under the id the
            // test expects, and the test then runs onHandleWork itself with the same intent.
            GCMIntentService.enqueueWork(app, it);
            assertEquals(GCMIntentService.class.getName(), agenda.getPendingJob(150801).getService().getClassName());
            s.onHandleWork(it);
        });
        // an old-format push with no text still notifies
        s.onHandleWork(new Intent().putExtra("pid", "29"));
        assertEquals(AutorizacaoActivity.class.getName(), abre(notificacao(1))[0]);
    }

    /** Main stays in the foreground beside the chat (split screen); the chat pausing leaves it listening. */
    @Test
    public void chatPausadoDeixaAPrincipalOuvindo() {
        ServidorTeste.entrar();
        String id = CorridasTest.pedir("D", null, null).getId();
        ServidorTeste.estado().avancar(40_000); // accepted
        try {
            MainPassageiroActivity main = Robolectric.buildActivity(MainPassageiroActivity.class).setup().get();
            // Main shows the conversation button once the ride is accepted; waiting for it ensures
            // main is running before the chat opens.
            ServidorTeste.esperar(() -> main.findViewById(R.id.btnMensagens).getVisibility() == View.VISIBLE);
            // The chat is paused but not destroyed, as when it shares the screen with main, and
            // main must still update its button count from the push.
            chatAberto(id).pause();
            firebase().onMessageReceived(new RemoteMessage(payload("pid", "211", "sid", id, "cid", ChatTest.conversa(id), "sq", "1", "nl", "1")));
            ServidorTeste.esperar(() -> ((TextView) main.findViewById(R.id.btnMensagens)).getText().toString().equals("Conversas (1)"));
        } finally {
            // The server state is moved a long step ahead in finally, so that step happens even
            // when a wait above fails.
            ServidorTeste.estado().avancar(3_600_000);
        }
    }

    @Test
    public void pingConfirmadoUmaVez() {
        ServidorTeste.entrar();
        Estado estado = ServidorTeste.estado();
        // The app's stored push token is the user_id under which the server keeps this device and
        // its receipts.
        String token = FcmConfigObj.carregar(app).getToken();
        JsonObject aparelho = estado.buscar("dispositivos", "user_id", token);
        Map<String, String> ping = payload("pid", "31", "id", "900", "tp", "7");
        for (int vez = 0; vez < 2; vez++) {
            // The device row is marked under the state's lock; handling the ping writes the row
            // again, and the wait polls under the same lock until modelo changes.
            synchronized (estado) {
                aparelho.addProperty("modelo", "antigo");
            }
            firebase().onMessageReceived(new RemoteMessage(ping));
            ServidorTeste.esperar(() -> {
                synchronized (estado) {
                    return !"antigo".equals(Estado.txt(aparelho, "modelo"));
                }
            });
        }
        List<JsonObject> recibos = estado.filtrar("recibos_push", "user_id", token);
        // The same ping was handled twice, yet one receipt is stored, with push_id taken from tp
        // and the seed passenger as cliente.
        assertEquals(1, recibos.size());
        assertEquals("7", Estado.txt(recibos.get(0), "push_id"));
        assertEquals("1", Estado.txt(recibos.get(0), "cliente_id"));
    }
}
