/*
 * Covers the ride chat end to end against the test server. It checks the latest page of messages,
 * loading older ones, sending, going back to main, and refusing messages to a closed or foreign
 * conversation. The static helpers create rides, stored messages and the current-ride record, and
 * read the conversation id and the visible message texts and times; ChatPushTest uses them too.
 * Writes and reads of the shared server state are wrapped in synchronized blocks on estado().
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaMensagensObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MensagensActivity;
import br.com.torlavan.passenger.taximachine.servico.mensageria.EnviaMensagemService;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servidor.Estado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride chat (MensagensActivity and the mensageria calls). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /** A ride of the seed passenger with driver 1 in the server's state; answers its id. */
    static String corrida(String status) {
        JsonObject s = new JsonObject();
        s.addProperty("cliente_id", "1");
        s.addProperty("taxista_id", "1");
        s.addProperty("status", status);
        // The insert runs under the state's lock, as every access in these helpers does, since the
        // app's requests reach the same state.
        synchronized (ServidorTeste.estado()) {
            return Estado.txt(ServidorTeste.estado().inserir("solicitacoes", s), "id");
        }
    }

    /** Keeps the ride as the passenger's current one, as the polling of its details does. */
    static void guardar(String id, String status) {
        Context app = RuntimeEnvironment.getApplication();
        // Gson accepts the single-quoted JSON; only the id, the status and an empty
        // registroCorrida are given, handed to updateFromDetalhesCorrida as a details answer would
        // be.
        String json = "{'success':true,'response':{'id':'" + id + "','statusSolicitacao':{'status':'" + status + "'},'registroCorrida':{}}}";
        SolicitacaoSetupObj.carregar(app).updateFromDetalhesCorrida(app, new Gson().fromJson(json, DetalhesCorridaClienteObj.class));
    }

    /** A message stored in the conversation, as the driver's app (tu 3) or the passenger's (tu 2) would leave it. */
    static void mensagem(String conversaId, int sq, String tu, String tx) {
        JsonObject m = new JsonObject();
        m.addProperty("conversa_id", conversaId);
        m.addProperty("sq", sq);
        // The minute of the timestamp equals sq, so message 13 is stored at 14:13:30 and shown as
        // 14:13.
        m.addProperty("dt", String.format("2024-05-10 14:%02d:30", sq));
        m.addProperty("tx", tx);
        m.addProperty("tu", tu);
        m.addProperty("autor_id", "1");
        synchronized (ServidorTeste.estado()) {
            ServidorTeste.estado().inserir("mensagens", m);
        }
    }

    /** The id of the ride's conversation in the server's state, or null before its first read. */
    static String conversa(String id) {
        synchronized (ServidorTeste.estado()) {
            return Estado.txt(ServidorTeste.estado().buscar("conversas", "solicitacao_id", id), "id");
        }
    }

    /** The visible message texts, top to bottom. */
    static List<String> textos(MensagensActivity tela) {
        List<String> r = new ArrayList<>();
        ViewGroup lista = tela.findViewById(R.id.layConversas);
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView tx = lista.getChildAt(i).findViewById(R.id.txtMensagem);
            // Rows with no txtMensagem view, or not visible, are skipped, so only shown messages
            // are listed.
            if (tx != null && lista.getChildAt(i).getVisibility() == View.VISIBLE) r.add(tx.getText().toString());
        }
        return r;
    }

    static String hora(MensagensActivity tela, int indice) {
        ViewGroup lista = tela.findViewById(R.id.layConversas);
        // indice counts every child of the list, visible or not.
        return ((TextView) lista.getChildAt(indice).findViewById(R.id.txtHora)).getText().toString();
    }

    @Test
    public void conversaDeUmaCorridaAceita() {
        ServidorTeste.entrar();
        String id = corrida("A");
        guardar(id, "A");
        // Two unread messages are recorded before the chat opens; opening it must clear the count.
        SolicitacaoSetupObj.carregar(RuntimeEnvironment.getApplication()).setNaoLidas("2");
        JsonObject conversa = new JsonObject();
        conversa.addProperty("solicitacao_id", id);
        conversa.addProperty("cliente_id", "1");
        conversa.addProperty("taxista_id", "1");
        conversa.addProperty("lida_cliente", 11);
        String cid = Estado.txt(ServidorTeste.estado().inserir("conversas", conversa), "id");
        String[] esperadas = new String[13];
        // Thirteen messages m1 to m13; every third one (sq 3, 6, 9, 12) has tu 2 and the rest tu
        // 3, so the list mixes both authors.
        for (int sq = 1; sq <= 13; sq++) mensagem(cid, sq, sq % 3 == 0 ? "2" : "3", esperadas[sq - 1] = "m" + sq);

        MensagensActivity tela = Robolectric.buildActivity(MensagensActivity.class).setup().get();
        ServidorTeste.esperar(() -> textos(tela).contains("m13"));
        // The first load shows the ten latest, m4 to m13, oldest first.
        assertEquals(Arrays.asList(esperadas).subList(3, 13), textos(tela));
        ViewGroup lista = tela.findViewById(R.id.layConversas);
        // The last two rows show minutes 13 and 12, taken from their sq.
        assertEquals("14:13", hora(tela, lista.getChildCount() - 1));
        assertEquals("14:12", hora(tela, lista.getChildCount() - 2));
        assertTrue(Util.ehVazio(SolicitacaoSetupObj.carregar(tela).getNaoLidas()));

        // Loading older messages completes the list to m1 through m13, and the button hides once
        // nothing older is left.
        tela.findViewById(R.id.btnMensagensMaisAntigas).performClick();
        ServidorTeste.esperar(() -> textos(tela).contains("m1"));
        assertEquals(Arrays.asList(esperadas), textos(tela));
        assertEquals(View.GONE, tela.findViewById(R.id.btnMensagensMaisAntigas).getVisibility());

        ((EditText) tela.findViewById(R.id.edtMensagem)).setText("Estou na portaria");
        tela.findViewById(R.id.imgSend).performClick();
        // A sent message first shows the enviando string as its time; the wait ends when the
        // server's answer replaces it.
        ServidorTeste.esperar(() -> !hora(tela, lista.getChildCount() - 1).equals(tela.getString(R.string.enviando)));
        List<String> depois = textos(tela);
        assertEquals("Estou na portaria", depois.get(depois.size() - 1));
        // 13 stored messages plus the new one, and the input is cleared after sending.
        assertEquals(14, depois.size());
        assertEquals("", ((EditText) tela.findViewById(R.id.edtMensagem)).getText().toString());

        // Back in the header starts main explicitly and finishes the chat.
        tela.findViewById(R.id.btnBackHeader).performClick();
        assertEquals(MainPassageiroActivity.class.getName(),
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    /** Sends a message through EnviaMensagemService; answers the server's refusal, or null. */
    static String enviar(String conversaId, String texto) {
        final String[] erro = {null};
        final boolean[] fim = {false};
        // The message is null on success, so fim marks that an answer arrived, which erro alone
        // cannot tell.
        EnviaMensagemService s = new EnviaMensagemService(RuntimeEnvironment.getApplication(), (m, o) -> {
            erro[0] = m;
            fim[0] = true;
        });
        // With progress and error dialogs off, a refusal comes back only as the callback's
        // message.
        s.setShowProgress(false);
        s.setShowError(false);
        ListaMensagensObj obj = new ListaMensagensObj();
        obj.setConversa_id(conversaId);
        obj.setCliente_id("1");
        obj.setTexto(texto);
        s.enviar(obj);
        ServidorTeste.esperar(() -> fim[0]);
        return erro[0];
    }

    @Test
    public void conversaEncerradaSoParaLeitura() {
        ServidorTeste.entrar();
        String id = corrida("F");
        guardar(id, "F");
        // The ride id goes in an extra keyed by the package name, so the screen opens on this
        // finished ride.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MensagensActivity.class).putExtra("br.com.torlavan.passenger.taximachine", id);
        MensagensActivity tela = Robolectric.buildActivity(MensagensActivity.class, it).setup().get();
        TextView aviso = tela.findViewById(R.id.txtMensagem);
        // The chat of a finished ride only shows the empty-conversation text and hides the input
        // layout.
        ServidorTeste.esperar(() -> aviso.getVisibility() == View.VISIBLE);
        assertEquals(tela.getString(R.string.nenhumamensagem), aviso.getText().toString());
        assertEquals(View.GONE, tela.findViewById(R.id.layMensagem).getVisibility());

        String cid = conversa(id);
        // Sending to the finished ride's conversation is refused by the server.
        assertEquals("Esta conversa foi encerrada.", enviar(cid, "Esqueci minha bolsa"));
        // The conversation now belongs to another cliente and the ride is accepted again, so the
        // refusal becomes not found: the owner check applies even to an open ride.
        ServidorTeste.estado().porId("conversas", cid).addProperty("cliente_id", "2");
        ServidorTeste.estado().porId("solicitacoes", id).addProperty("status", "A");
        assertEquals("Conversa não encontrada.", enviar(cid, "Esqueci minha bolsa"));
        // Neither refused message was stored.
        assertTrue(ServidorTeste.estado().filtrar("mensagens", "conversa_id", cid).isEmpty());
    }
}
