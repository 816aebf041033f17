/*
 * Robolectric screen tests of the ride history list, the dispute dialog for a cancelled ride, the
 * ride detail with its favourite stars, and the in-app review invitation, all against the
 * ServidorTeste server. abrirHistorico and linha are package-level statics so other tests can
 * reuse them. linha scrolls the RecyclerView and then polls until the row is bound, because rows
 * off screen have no view holder. Tests that change server data lock the shared Estado and then
 * cycle the activity through pause, stop, restart, start and resume so it fetches the rides again.
 * esperar polls wherever an answer arrives asynchronously.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MinhasCorridasActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MinhasCorridasDetalhesActivity;
import br.com.torlavan.passenger.taximachine.passageiro.adapter.HistoricoAdapter;
import br.com.torlavan.passenger.taximachine.servico.RegistrarAcaoAppReviewService.ACOES;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;
import br.com.torlavan.passenger.taximachine.util.RefreshDataUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import servidor.Estado;

import static br.com.torlavan.passenger.taximachine.ServidorTeste.esperar;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.estado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history screens: the ride list, the charge dispute, the ride detail and the app-review
 * invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTelaTest {
    /**
     * JUnit only applies rules held in public fields.
     */
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static RecyclerView lista(Activity tela) {
        return tela.findViewById(R.id.recyclerViewHistorico);
    }

    /** Opens the history of the signed-in passenger and waits for its rows. */
    static ActivityController<MinhasCorridasActivity> abrirHistorico() {
        // setup takes the activity through create, start and resume; the wait needs at least one
        // ride to end. The empty-history test therefore builds the activity itself instead of
        // calling this.
        ActivityController<MinhasCorridasActivity> c = Robolectric.buildActivity(MinhasCorridasActivity.class).setup();
        esperar(() -> lista(c.get()).getAdapter().getItemCount() > 0);
        return c;
    }

    /** The row of the ride with that id, scrolled into view. */
    static View linha(Activity tela, String id) {
        // Precondition: a ride with that id is in the adapter, since the loop walks positions
        // until it finds one.
        RecyclerView lista = lista(tela);
        HistoricoAdapter adapter = (HistoricoAdapter) lista.getAdapter();
        int i = 0;
        while (!adapter.getItem(i).getId().equals(id)) i++;
        final int pos = i;
        // The scroll is applied on a later layout pass, so the holder is polled for instead of
        // read at once.
        lista.scrollToPosition(pos);
        esperar(() -> lista.findViewHolderForAdapterPosition(pos) != null);
        return lista.findViewHolderForAdapterPosition(pos).itemView;
    }

    @Test
    public void minhasCorridasListaUmaVezAoVoltar() {
        ServidorTeste.entrar();
        ActivityController<MinhasCorridasActivity> c = abrirHistorico();
        MinhasCorridasActivity tela = c.get();
        // The signed-in passenger starts with four rides, so the empty-list message stays hidden.
        assertEquals(4, lista(tela).getAdapter().getItemCount());
        assertEquals(View.GONE, tela.findViewById(R.id.txtMensagem).getVisibility());
        // newest first: the cancelled ride of June 15 shows its fee
        View primeira = lista(tela).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(tela.getString(R.string.status_corrida_cancelada), ((TextView) primeira.findViewById(R.id.txtStatusHistorico)).getText().toString());
        assertEquals("R$ 5,00", ((TextView) primeira.findViewById(R.id.txtValorHistorico)).getText().toString());

        // Ride 3 opens no detail; tapping it only shows the not-attended toast.
        linha(tela, "3").performClick();
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals(tela.getString(R.string.solicitacao_nao_atendida), ShadowToast.getTextOfLatestToast());

        linha(tela, "2").performClick();
        // Robolectric records the detail intent without starting the activity, so the history
        // stays the current screen.
        Intent detalhe = shadowOf(tela).getNextStartedActivity();
        assertEquals(MinhasCorridasDetalhesActivity.class.getName(), detalhe.getComponent().getClassName());
        // a ride finishes while the detail is open; coming back lists the five rides once
        JsonObject nova = JsonParser.parseString("{\"cliente_id\":\"1\",\"taxista_id\":\"1\",\"status\":\"F\",\"data_hora_solicitacao\":"
                + "\"2024-07-01 10:00:00\",\"lat_partida\":-23.5568,\"lng_partida\":-46.662,\"cidade_id\":\"3550308\",\"valor_corrida\":12.5}").getAsJsonObject();
        synchronized (estado()) {
            estado().inserir("solicitacoes", nova);
        }
        // The restart path refetches the list; the wait below ends on any change, and the exact
        // count of 5 then shows the new fetch replaced the old rows instead of adding to them.
        c.pause().stop().restart().start().resume();
        esperar(() -> lista(tela).getAdapter().getItemCount() != 4);
        assertEquals(5, lista(tela).getAdapter().getItemCount());

        // The footer's start button leads to the passenger main screen.
        tela.findViewById(R.id.btnFooterInicio).performClick();
        assertEquals(MainPassageiroActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the cancelled ride and sends the reason from its dialog. */
    private static void contestar(Activity tela, String motivo) {
        // Ride 4 is the cancelled one, whose tap opens the dispute dialog instead of the detail.
        linha(tela, "4").performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        ((EditText) dialogo.findViewById(R.id.editText)).setText(motivo);
        dialogo.findViewById(R.id.btnOK).performClick();
        // The dialog closes after OK even for a blank reason, so this wait alone does not show
        // whether anything was sent.
        esperar(() -> !dialogo.isShowing());
    }

    private static List<String> avisos() {
        List<String> r = new ArrayList<>();
        // ProgressDialog is a subclass of AlertDialog, so it is excluded to keep loading dialogs
        // out of the count of replies.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) r.add(shadowOf((AlertDialog) d).getMessage().toString());
        return r;
    }

    @Test
    public void contestacaoDaCobranca() {
        ServidorTeste.entrar();
        MinhasCorridasActivity tela = abrirHistorico().get();
        // A blank reason adds no reply dialog; waiting for exactly one reply after the first real
        // reason shows the blank one was not sent.
        contestar(tela, "   ");
        contestar(tela, "Não pedi o cancelamento");
        esperar(() -> avisos().size() == 1);
        contestar(tela, "Outro motivo");
        esperar(() -> avisos().size() == 2);
        // the empty reason was never sent: only the two replies were shown
        assertEquals(tela.getString(R.string.contestar_acao_sucesso), avisos().get(0));
        assertEquals("A cobrança desta corrida já foi contestada.", avisos().get(1));
        synchronized (estado()) {
            // The server keeps the first reason, and the second dispute is refused as already
            // made.
            assertEquals("Não pedi o cancelamento", estado().porId("solicitacoes", "4").get("contestacao").getAsString());
        }
    }

    @Test
    public void detalheDaCorridaEFavoritoDoEndereco() {
        // a first sign-in on the screen loads the saved addresses; SplashActivity loads configuration and states
        ServidorTeste.entrarPelaTela();
        // One-element arrays let the lambdas change values the test reads afterwards.
        final boolean[] configurado = {false};
        RefreshDataUtil.refreshConfigData(app(), false, (m, o) -> configurado[0] = true);
        EnderecoUtil.setListaUFs(app());
        // The detail screen is opened only after configuration, states and saved addresses are all
        // loaded, so it finds them ready.
        esperar(() -> configurado[0] && EnderecoUtil.getIdFromUF("SP") != null && ListaEnderecosObj.getStaticResponse() != null);

        MinhasCorridasActivity historico = abrirHistorico().get();
        linha(historico, "1").performClick();
        Intent intent = shadowOf(historico).getNextStartedActivity();
        // The detail is built from the intent the history recorded, carrying the chosen ride.
        MinhasCorridasDetalhesActivity tela = Robolectric.buildActivity(MinhasCorridasDetalhesActivity.class, intent).setup().get();
        assertEquals(tela.getString(R.string.status_corrida_finalizada), texto(tela, R.id.txtStatus));
        assertEquals("R$ 13,85", texto(tela, R.id.txtValorFinal));
        assertEquals("Cartão de crédito", texto(tela, R.id.txtTipoPagamento));
        assertEquals("R$ 0,82", texto(tela, R.id.txtDesconto));
        assertEquals("R$ 1,63 BEMVINDO10", texto(tela, R.id.txtCupom));
        ViewGroup itens = tela.findViewById(R.id.layDadosPagamento);
        // Three payment items are listed; the third is the waiting-time charge.
        assertEquals(3, itens.getChildCount());
        assertEquals("Tempo parado", ((TextView) itens.getChildAt(2).findViewById(R.id.txtNome)).getText().toString());
        assertEquals("R$ 6,00", ((TextView) itens.getChildAt(2).findViewById(R.id.txtValor)).getText().toString());

        // the destination is the saved "Trabalho"; the departure is not saved yet
        ImageView origem = tela.findViewById(R.id.imgEstrelaOrigem), destino = tela.findViewById(R.id.imgEstrelaDestino);
        // The destination star is disabled because that address is already saved; the departure
        // star starts empty and clickable.
        assertFalse(destino.isEnabled());
        assertEquals(R.drawable.ic_favorite, shadowOf(origem.getDrawable()).getCreatedFromResId());
        origem.performClick();
        // Saving the departure disables its star and fills it, with no second save possible.
        esperar(() -> !origem.isEnabled());
        assertEquals(R.drawable.ic_favorite_full, shadowOf(origem.getDrawable()).getCreatedFromResId());
        synchronized (estado()) {
            JsonObject salvo = estado().buscar("enderecos", "endereco", "Rua Haddock Lobo, 595");
            assertEquals("1", salvo.get("cliente_id").getAsString());
            assertEquals("3550308", salvo.get("cidade_id").getAsString());
            // The saved record carries the signed-in client, the ride's city id and the state id
            // found through the loaded state list.
            assertEquals("35", salvo.get("uf_id").getAsString());
        }

        // ride 2's destination is saved with none of the departure's CEP and city
        linha(historico, "2").performClick();
        // The same history activity is reused; its next recorded intent is ride 2's detail.
        tela = Robolectric.buildActivity(MinhasCorridasDetalhesActivity.class, shadowOf(historico).getNextStartedActivity()).setup().get();
        ImageView estrela = tela.findViewById(R.id.imgEstrelaDestino);
        estrela.performClick();
        esperar(() -> !estrela.isEnabled());
        synchronized (estado()) {
            JsonObject salvo = estado().buscar("enderecos", "endereco", "Rua XV de Novembro, 95");
            assertEquals("Centro", salvo.get("bairro").getAsString());
            assertNull(Estado.txt(salvo, "cep"));
            assertNull(Estado.txt(salvo, "cidade_id"));
        }
    }

    @Test
    public void semCorridasAMensagemSomeQuandoChegaUma() {
        String id;
        synchronized (estado()) {
            // A new passenger is written straight into the server state with a hashed password, so
            // the login below can succeed for an account with no rides.
            JsonObject novo = JsonParser.parseString("{\"nome\":\"Bruno Dias\",\"email\":\"bruno@exemplo.com.br\"}").getAsJsonObject();
            novo.addProperty("senha_hash", Estado.hash("bruno123"));
            id = estado().inserir("passageiros", novo).get("id").getAsString();
        }
        ServidorTeste.token();
        ServidorTeste.digitarLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "bruno@exemplo.com.br", "bruno123");
        // The wait ends only once the stored client id is the new passenger's, so the history
        // below is fetched for that account.
        esperar(() -> id.equals(CorridasTest.cliente()));
        ActivityController<MinhasCorridasActivity> c = Robolectric.buildActivity(MinhasCorridasActivity.class).setup();
        MinhasCorridasActivity tela = c.get();
        // With no rides the message is shown; after a ride is inserted and the screen is cycled,
        // the single row hides it.
        esperar(() -> tela.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE);
        synchronized (estado()) {
            estado().inserir("solicitacoes", JsonParser.parseString("{\"cliente_id\":\"" + id + "\",\"taxista_id\":\"1\",\"status\":\"F\",\"data_hora_solicitacao\":"
                    + "\"2024-07-02 08:00:00\",\"lat_partida\":-23.5568,\"lng_partida\":-46.662,\"cidade_id\":\"3550308\",\"valor_corrida\":12.5}").getAsJsonObject());
        }
        c.pause().stop().restart().start().resume();
        esperar(() -> lista(tela).getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, tela.findViewById(R.id.txtMensagem).getVisibility());
    }

    @Test
    public void conviteDeAvaliacaoDoApp() {
        ServidorTeste.entrar();
        // Rating ride 2 with a top score is what leads the main screen to open the review
        // invitation.
        HistoricoTest.avaliar("2", 5, "Ótima corrida");
        MainPassageiroActivity main = Robolectric.buildActivity(MainPassageiroActivity.class).setup().get();
        final ShadowActivity.IntentForResult[] convite = {null};
        // The assignment inside the condition keeps the started intent once it appears; the array
        // lets the lambda store it.
        esperar(() -> (convite[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(InAppReviewModalActivity.class.getName(), convite[0].intent.getComponent().getClassName());

        // A 0 entry stands for pressing back instead of tapping a button; back is recorded on the
        // server as FECHAR.
        int[] botoes = {R.id.btnReviewModalTransparente, R.id.btnReviewModaSublinhado, R.id.btnReviewModalColorido, 0};
        ACOES[] acoes = {ACOES.PERGUNTAR_DEPOIS, ACOES.NAO_OBRIGADO, ACOES.AVALIAR, ACOES.FECHAR};
        for (int i = 0; i < botoes.length; i++) {
            // A fresh modal is built from the same intent in each round, because each one finishes
            // after a single choice.
            InAppReviewModalActivity modal = Robolectric.buildActivity(InAppReviewModalActivity.class, convite[0].intent).setup().get();
            if (botoes[i] != 0) {
                modal.findViewById(botoes[i]).performClick();
            } else {
                modal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            assertTrue(modal.isFinishing());
            Intent resultado = shadowOf(modal).getResultIntent();
            // A button answers its action and asks the caller to close the popup; back answers no
            // action and sets only the pressed-back flag.
            assertEquals(botoes[i] != 0 ? acoes[i] : null, resultado.getSerializableExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA));
            assertEquals(botoes[i] == 0, resultado.getBooleanExtra(InAppReviewModalActivity.PRESSIONOU_VOLTAR_IN_APP, false));
            assertEquals(botoes[i] != 0, resultado.getBooleanExtra(ReviewModalFullScreenActivity.DEVE_FECHAR_POPUP_MODAL, false));

            // Passing the result back to the main screen makes it register one action on the
            // server per round.
            shadowOf(main).receiveResult(convite[0].intent, shadowOf(modal).getResultCode(), resultado);
            final int n = i + 1;
            esperar(() -> {
                synchronized (estado()) {
                    return estado().filtrar("acoes_app_review", "cliente_id", "1").size() == n;
                }
            });
            synchronized (estado()) {
                // Assumes filtrar answers the actions in the order they were inserted, so entry i
                // is this round's action.
                assertEquals(acoes[i].name(), estado().filtrar("acoes_app_review", "cliente_id", "1").get(i).get("acao").getAsString());
            }
        }
    }
}
