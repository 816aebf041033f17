/*
 * Robolectric tests of the main screen's request panel against the backend replacement. abrirMain
 * signs in through the login screen and builds the activity it starts. Each test clicks views and
 * lets the main looper run with esperar until the asynchronous answers arrive. It then compares
 * on-screen texts and rows in the server's tables through estado. Dialogs are read and dismissed
 * with ContaTelaTest's aviso and ok, and the screens the app starts are taken from proxima and
 * built by hand. The server's state is shared by every test of the class, so encerrar moves its
 * clock on after each one.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.FiltrosActivity;
import br.com.torlavan.passenger.taximachine.passageiro.ListaCorridasAgendadasActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MeusCartoesActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MinhasCorridasDetalhesActivity;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import servidor.Conta;

import static br.com.torlavan.passenger.taximachine.ContaTelaTest.aviso;
import static br.com.torlavan.passenger.taximachine.ContaTelaTest.ok;
import static br.com.torlavan.passenger.taximachine.ContaTelaTest.proxima;
import static br.com.torlavan.passenger.taximachine.CorridasTelaTest.texto;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.app;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.esperar;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.estado;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The request panel of the main screen, signed in on the login screen as a passenger would. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTelaTest {
    /**
     * The rule gives each test a fresh app process pointed at the server that this class shares.
     */
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /** Ends the test's ride, so that the next test may ask for one. */
    @After
    public void encerrar() {
        // One hour of server time is the same step the first test uses to finish its ride. Without
        // it, a ride still open would block the next test's request.
        estado().avancar(3_600_000);
    }

    private static ActivityController<MainPassageiroActivity> abrirMain() {
        // The configuration is loaded before the login, and the intent that LoginActivity starts
        // is then built into the main screen.
        CorridasTelaTest.carregarConfiguracao();
        return Robolectric.buildActivity(MainPassageiroActivity.class, ServidorTeste.entrarPelaTela()).setup();
    }

    /** Types in the address field and picks the first suggestion; waits until its position is known. */
    private static void escolher(Activity main, int campo, String busca, String escolhido) {
        AutoCompleteTextView edt = main.findViewById(campo);
        edt.setText(busca);
        // Suggestions come from the server asynchronously, so the adapter is empty until the
        // answer is posted.
        esperar(() -> edt.getAdapter().getCount() > 0);
        // The listener is called directly with position 0 and null views, so the pick depends only
        // on the position in the adapter.
        edt.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // The field shows the full chosen address only once the pick has been resolved, so this
        // also waits for the position lookup.
        esperar(() -> edt.getText().toString().equals(escolhido));
    }

    private static String categorias(Activity main) {
        RadioGroup grupo = main.findViewById(R.id.radioCategorias);
        StringBuilder r = new StringBuilder();
        // Each button's text is followed by a newline, including the last, for example "Comum · R$
        // 43,61\nExecutivo · R$ 62,30\n". Any child that is not a RadioButton fails the cast.
        for (int i = 0; i < grupo.getChildCount(); i++) r.append(((RadioButton) grupo.getChildAt(i)).getText()).append('\n');
        return r.toString();
    }

    @Test
    public void pedeComCartaoCupomEFiltroEVeACorridaAndar() {
        ActivityController<MainPassageiroActivity> c = abrirMain();
        MainPassageiroActivity main = c.get();
        // FiltrosActivity is built from the started intent, and no result is ever passed back to
        // main. The saved filter must therefore reach the request through stored state, and it
        // shows up as filtros ["cadeirante"] below.
        main.findViewById(R.id.btnFiltros).performClick();
        FiltrosActivity filtros = Robolectric.buildActivity(FiltrosActivity.class, proxima()).setup().get();
        ((ListView) filtros.findViewById(R.id.listFiltros)).getChildAt(2).performClick(); // Adaptado para cadeirante
        filtros.findViewById(R.id.btnSalvarFiltros).performClick();

        escolher(main, R.id.edtOrigem, "museu de arte", "Museu de Arte de São Paulo - Avenida Paulista, 1578, São Paulo - SP, Brasil");
        // The row count taken before pressing proves that the refused request added nothing. It is
        // also the index of the new ride at 245.
        int pedidos = estado().tabela("solicitacoes").size();
        main.findViewById(R.id.btnChamarTaxi).performClick();
        // With only the origin chosen, the request is refused before anything is sent.
        assertEquals("Escolha o destino da corrida.", aviso());
        ok();
        assertEquals(pedidos, estado().tabela("solicitacoes").size());

        escolher(main, R.id.edtDestino, "congonhas", "Aeroporto de Congonhas - Avenida Washington Luís, São Paulo - SP, Brasil");
        // The estimates appear only after both addresses are known.
        esperar(() -> categorias(main).equals("Comum · R$ 43,61\nExecutivo · R$ 62,30\n"));
        ((RadioGroup) main.findViewById(R.id.radioCategorias)).getChildAt(1).performClick(); // kept through the estimates that follow

        // The second category, Executivo, was picked just above and is sent as categoria_id "2".
        main.findViewById(R.id.btnCartao).performClick();
        Intent selecionar = proxima();
        // The extra puts the cards screen into selection mode.
        assertTrue(selecionar.getBooleanExtra(MeusCartoesActivity.EXTRA_SELECIONAR_CARTAO, false));
        MeusCartoesActivity cartoes = Robolectric.buildActivity(MeusCartoesActivity.class, selecionar).setup().get();
        ((ViewGroup) cartoes.findViewById(R.id.layCartoes)).getChildAt(0).performClick();
        // The result is delivered to main by hand with null data. Main must therefore read the
        // chosen card, here the one ending in 1111 with id "1", from stored state.
        shadowOf(main).receiveResult(selecionar, Activity.RESULT_OK, null);
        assertEquals("Pagamento: cartão final 1111", texto(main, R.id.txtPagamento));

        EditText cupom = main.findViewById(R.id.edtCupom);
        cupom.setText("NAOEXISTE");
        main.findViewById(R.id.btnCupom).performClick();
        // An unknown coupon shows a dialog and leaves the payment line unchanged.
        assertEquals("Cupom não encontrado.", aviso());
        ok();
        cupom.setText("CARTAO20");
        main.findViewById(R.id.btnCupom).performClick();
        esperar(() -> texto(main, R.id.txtPagamento).equals("Pagamento: cartão final 1111 · cupom CARTAO20"));
        // Both estimates fall with the coupon, for example Executivo goes from 62,30 to 49,84,
        // which is 62,30 × 0,8.
        esperar(() -> categorias(main).equals("Comum · R$ 34,88\nExecutivo · R$ 49,84\n"));

        main.findViewById(R.id.btnChamarTaxi).performClick();
        esperar(() -> texto(main, R.id.txtStatusCorrida).equals("Procurando um taxista perto de você."));
        // Once the request is sent, the panel is hidden and the status line takes its place.
        assertEquals(View.GONE, main.findViewById(R.id.layPedido).getVisibility());
        JsonObject ride = estado().tabela("solicitacoes").get(pedidos);
        // C is the card payment type. The estimate sent is the discounted Executivo value, 49.84,
        // not the 62.30 shown before the coupon.
        assertEquals("{\"tipo_pagamento\":\"C\",\"cartao_cliente_id\":\"1\",\"categoria_id\":\"2\",\"codigo_cupom\":\"CARTAO20\",\"filtros\":[\"cadeirante\"],\"valor_estimado\":49.84}",
                Conta.copiar(ride, "tipo_pagamento", "cartao_cliente_id", "categoria_id", "codigo_cupom", "filtros", "valor_estimado").toString());

        // Twenty seconds of server time are enough for a driver to accept.
        estado().avancar(20_000);
        // Pausing and resuming the screen is what lets it pick up the new ride status in this
        // test.
        c.pause().resume();
        // Carlos Pereira is nearer, but only Marcos Lima's vehicle takes a wheelchair
        esperar(() -> texto(main, R.id.txtStatusCorrida).equals("Marcos Lima aceitou a corrida e está a caminho."));

        // finished, it carries the departure's city (the app sends none), so its details can star both addresses
        estado().avancar(3_600_000);
        // The history row is found by the ride's id from the server's table.
        Activity historico = HistoricoTelaTest.abrirHistorico().get();
        HistoricoTelaTest.linha(historico, ride.get("id").getAsString()).performClick();
        Activity detalhes = Robolectric.buildActivity(MinhasCorridasDetalhesActivity.class, proxima()).setup().get();
        for (int estrela : new int[]{R.id.imgEstrelaOrigem, R.id.imgEstrelaDestino}) {
            View favorito = detalhes.findViewById(estrela);
            favorito.performClick();
            // Each star is disabled once its favourite has been saved, so the loop waits for each
            // save before clicking the next star.
            esperar(() -> !favorito.isEnabled());
        }
        synchronized (estado()) {
            // The origin's saved address carries the departure's city id that the finished ride
            // holds.
            assertEquals("3550308", estado().buscar("enderecos", "endereco", "Museu de Arte de São Paulo - Avenida Paulista, 1578, São Paulo - SP, Brasil").get("cidade_id").getAsString());
            assertNotNull(estado().buscar("enderecos", "endereco", "Aeroporto de Congonhas - Avenida Washington Luís, São Paulo - SP, Brasil"));
        }
    }

    @Test
    public void agendaParaAmanhaEAchaEmCorridasAgendadas() {
        MainPassageiroActivity main = abrirMain().get();
        escolher(main, R.id.edtOrigem, "rua augusta", "Rua Augusta, São Paulo - SP, Brasil");
        escolher(main, R.id.edtDestino, "estacao da luz", "Estação da Luz - Praça da Luz, São Paulo - SP, Brasil");
        // paying cash, a card-only coupon is refused and the ride goes without it
        ((EditText) main.findViewById(R.id.edtCupom)).setText("CARTAO20");
        // The coupon is refused because the payment is still cash, the default seen at 280.
        main.findViewById(R.id.btnCupom).performClick();
        assertEquals("Este cupom não vale para esta forma de pagamento.", aviso());
        ok();
        assertEquals("Pagamento: dinheiro", texto(main, R.id.txtPagamento));
        main.findViewById(R.id.btnAgendar).performClick();
        LocalDate amanha = LocalDate.now().plusDays(1);
        // The month is passed zero-based (getMonthValue() - 1), as Android's date pickers expect,
        // with the time set to 10:00.
        CorridasTelaTest.escolherDataEHora(amanha.getYear(), amanha.getMonthValue() - 1, amanha.getDayOfMonth(), 10, 0);
        assertEquals("Corrida agendada. Veja em Corridas agendadas.", aviso());
        ok();

        main.findViewById(R.id.btnCorridasAgendadas).performClick();
        ListaCorridasAgendadasActivity lista = Robolectric.buildActivity(ListaCorridasAgendadasActivity.class, proxima()).setup().get();
        ViewGroup linhas = lista.findViewById(R.id.layAgendamentos);
        // Exactly one row is expected: of this class's tests, only this one schedules a ride, and
        // the server's state is shared across them.
        esperar(() -> linhas.getChildCount() == 1);
        // The list shows the date as dd/MM/yyyy followed by the time.
        assertEquals(amanha.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " 10:00", texto(lista, R.id.txtData));
        assertEquals("Rua Augusta, São Paulo - SP, Brasil", texto(lista, R.id.txtEndr));
    }

    @Test
    public void cancelaCorridaAceitaVendoATaxaAntes() {
        ActivityController<MainPassageiroActivity> c = abrirMain();
        MainPassageiroActivity main = c.get();
        // The ride is requested through the service directly, bypassing the panel; only its id is
        // kept.
        String id = CorridasTest.pedir("D", null, null).getId();
        estado().avancar(40_000); // accepted, and the driver has made his first mark: cancelling costs
        c.pause().resume();
        // The messages button appears only once the ride has been accepted.
        esperar(() -> main.findViewById(R.id.btnMensagens).getVisibility() == View.VISIBLE);
        SolicitacaoSetupObj.carregar(app()).setNaoLidas("2"); // as MessageController keeps a message push's count
        // The screen reads the unread count again only when it resumes.
        c.pause().resume();
        esperar(() -> texto(main, R.id.btnMensagens).equals("Conversas (2)"));
        main.findViewById(R.id.btnCancelarCorrida).performClick();
        // The wait lasts until the latest dialog is the list of reasons, not just any dialog.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        ShadowAlertDialog motivos = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("The driver is taking too long", motivos.getItems()[0].toString()); // in the language of the device
        motivos.clickOnItem(0);
        // The fee is asked about only after a reason has been chosen, and the cancellation goes
        // through only after ok.
        assertEquals("Cancelar agora custa R$ 5,00. Deseja cancelar mesmo assim?", aviso());
        ok();
        esperar(() -> main.findViewById(R.id.layPedido).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.btnCancelarCorrida).getVisibility());
        // The server marks the ride with status "C" and records the R$ 5,00 fee shown in the
        // dialog.
        assertEquals("C", CorridasTest.linha(id).get("status").getAsString());
        assertEquals(5.0, CorridasTest.linha(id).get("valor_cancelamento").getAsDouble(), 0);

        // the next ride starts with no unread messages
        CorridasTest.pedir("D", null, null);
        // Forty seconds of server time again bring an acceptance, as before.
        estado().avancar(40_000);
        c.pause().resume();
        esperar(() -> main.findViewById(R.id.btnMensagens).getVisibility() == View.VISIBLE);
        // No count is shown, so the unread count was cleared when the previous ride was cancelled.
        assertEquals("Conversas", texto(main, R.id.btnMensagens));
    }

    @Test
    public void entrarEmOutroAparelhoDesconectaEste() {
        ActivityController<MainPassageiroActivity> c = abrirMain();
        MainPassageiroActivity main = c.get();
        escolher(main, R.id.edtOrigem, "rua augusta", "Rua Augusta, São Paulo - SP, Brasil");
        c.pause().resume();
        // The nearby taxis are listed only once an origin is set and the screen has been resumed.
        esperar(() -> texto(main, R.id.txtTaxisProximos).equals("Táxis perto de você: 3"));

        LoginObj outro = new LoginObj();
        outro.setUser_id("outro-aparelho");
        outro.setLogin(ServidorTeste.LOGIN);
        outro.setSenha(ServidorTeste.SENHA);
        // The same credentials are sent with a different user_id, which stands for another
        // device's token.
        assertTrue(CorridasTest.<LoginObj>chamar(LoginPassageiroService::new, outro).isSuccess());
        // On resume the screen finds that its session has been replaced.
        c.pause().resume();
        assertEquals("Sua conta foi acessada em outro aparelho. Entre novamente.", aviso());
        ok();
        assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
        // The stored client is marked as logged out, so the next start does not treat the old
        // session as valid.
        assertFalse(ClienteSetupObj.carregar(app()).getLogado());

        // a ride notification of the old session now leads to the login screen
        Intent notificacao = new Intent(app(), MainPassageiroActivity.class).putExtra(MessageController.CHAMAR_LOGIN, true);
        // With CHAMAR_LOGIN set, the main screen finishes during setup instead of showing the
        // ride.
        assertTrue(Robolectric.buildActivity(MainPassageiroActivity.class, notificacao).setup().get().isFinishing());
        assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
    }
}
