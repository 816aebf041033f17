/*
 * Drives the passenger's card screens and card services under Robolectric against the test server
 * of ServidorTeste, whose state is read and edited through estado(). Each test resets the cards
 * table to the seed and may add rows with cartao. It opens MeusCartoesActivity after logging in
 * through abrir, then reads the screen through linhas and linha and the server rows directly.
 * Dialogs are answered through aviso, which waits for a new alert, and confirmar, which presses
 * its positive button. regrasDoServidor skips the screens and calls the services through chamar,
 * sharing one result array across calls.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.json.CadastroCartaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.DefinirCartaoPrincipalObj;
import br.com.torlavan.passenger.taximachine.obj.json.DesativarCartaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.CartaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.ConfiguracaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MeusCartoesActivity;
import br.com.torlavan.passenger.taximachine.servico.CadastrarCartaoService;
import br.com.torlavan.passenger.taximachine.servico.DefinirCartaoPrincipalService;
import br.com.torlavan.passenger.taximachine.servico.DesativarCartaoService;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import servidor.Estado;

import static br.com.torlavan.passenger.taximachine.ServidorTeste.esperar;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.estado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The passenger's cards: list, add, make main, deactivate, choose for payment. */
@RunWith(RobolectricTestRunner.class)
public class CartoesTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /**
     * The brand text of the rows as the list shows it: the seed Visa ending 1111, and a Mastercard
     * ending 4444 that tests add.
     */
    private static final String VISA = "Visa **** **** **** 1111", MASTER = "Mastercard **** **** **** 4444";

    /** Every test starts from the seed's cards (one main Visa 1111); the server lives through the class. */
    @Before
    public void cartoesDaSemente() throws Exception {
        // The table is emptied and refilled in place, so the list the server state holds keeps its
        // identity while its rows go back to the seed's, and cards added by earlier tests are
        // gone.
        List<JsonObject> t = estado().tabela("cartoes");
        t.clear();
        t.addAll(Estado.carregar().tabela("cartoes"));
    }

    /** Adds an active card of the seed passenger to the server, before the login lists it. */
    private static JsonObject cartao(String digitos, String status) {
        // Rows belong to cliente 1, the seed passenger, and start as not main, so the seed Visa
        // stays the main card until a test changes it.
        JsonObject c = new JsonObject();
        c.addProperty("cliente_id", "1");
        c.addProperty("operadora", "Mastercard");
        c.addProperty("ultimos_digitos", digitos);
        c.addProperty("nome_portador", "ANA SOUZA");
        c.addProperty("status", status);
        c.addProperty("principal", false);
        c.addProperty("ativo", true);
        // The returned object is the row as the server state keeps it; tests read it later to see
        // the server's changes, such as principal turning true.
        return estado().inserir("cartoes", c);
    }

    private static ActivityController<MeusCartoesActivity> abrir(Intent intent) {
        // Logs in before building the screen, so the list opens for a signed-in passenger.
        ServidorTeste.entrar();
        // setup() takes the activity through create, start, resume and its first layout before the
        // controller is returned.
        return Robolectric.buildActivity(MeusCartoesActivity.class, intent).setup();
    }

    private static ActivityController<MeusCartoesActivity> abrir() {
        return abrir(new Intent(RuntimeEnvironment.getApplication(), MeusCartoesActivity.class));
    }

    /** The rows as a person reads them: "brand digits | label" per line. */
    private static String linhas(Activity tela) {
        ViewGroup lista = tela.findViewById(R.id.layCartoes);
        StringBuilder r = new StringBuilder();
        // Children of layCartoes are read in display order; a row missing either text view ends in
        // a NullPointerException.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View v = lista.getChildAt(i);
            r.append(((TextView) v.findViewById(R.id.txtBandeiraCartao)).getText()).append(" | ")
                    .append(((TextView) v.findViewById(R.id.txtCartaoPrincipal)).getText()).append('\n');
        }
        return r.toString();
    }

    private static View linha(Activity tela, int i) {
        return ((ViewGroup) tela.findViewById(R.id.layCartoes)).getChildAt(i);
    }

    /** Runs the action and answers the message of the alert it opens (the server's answer may come later). */
    private static String aviso(Runnable acao) {
        // The alert already showing before the action is remembered, so an older dialog cannot end
        // the wait.
        final AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        acao.run();
        esperar(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog extends AlertDialog, so this skips a spinner a service call may show
            // before its answer and waits for the message dialog itself.
            return d != antes && d != null && d.isShowing() && !(d instanceof ProgressDialog);
        });
        // With the wait above, the newest alert is the one the action opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void confirmar() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Intent proxima() {
        // Each call takes the next started intent Robolectric recorded, so consecutive calls see
        // the launches in order and never the same one twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void listaComPrincipalENavega() {
        ServidorTeste.entrar();
        // The settings screen's card button is pressed and the intent it launched is used to build
        // the card list, so the real navigation extras are what the list receives.
        Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get().findViewById(R.id.btnMeusCartoes).performClick();
        Intent aberta = proxima();
        assertEquals(MeusCartoesActivity.class.getName(), aberta.getComponent().getClassName());
        MeusCartoesActivity tela = abrir(aberta).get();
        assertEquals(VISA + " | Principal / ANA SOUZA\n", linhas(tela));

        tela.findViewById(R.id.btnAdicionarCartao).performClick();
        assertEquals(CartaoActivity.class.getName(), proxima().getComponent().getClassName());

        // Back is sent as a key down and a key up; the assertions expect the screen to launch
        // ConfiguracaoActivity with FLAG_ACTIVITY_CLEAR_TOP, not merely to finish.
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tela.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent voltar = proxima();
        assertEquals(ConfiguracaoActivity.class.getName(), voltar.getComponent().getClassName());
        assertTrue((voltar.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        tela.findViewById(R.id.btnFooterInicio).performClick();
        assertEquals(MainPassageiroActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void cadastraCartaoERecusaInvalidos() {
        ActivityController<MeusCartoesActivity> meus = abrir();
        meus.get().findViewById(R.id.btnAdicionarCartao).performClick();
        // The form is built from the intent the list screen launched.
        final CartaoActivity tela = Robolectric.buildActivity(CartaoActivity.class, proxima()).setup().get();
        final View salvar = tela.findViewById(R.id.btnSalvarCartao);
        int[] campos = {R.id.edtNumeroCartao, R.id.edtNomePortador, R.id.edtMesExpiracao, R.id.edtAnoExpiracao, R.id.edtCodigoVerificacao};
        // The month is left empty, so the first save must be refused as incomplete before any
        // expiry or number check.
        String[] valores = {"5555 5555 5555 4444", "ANA SOUZA", "", "2031", "123"};
        for (int i = 0; i < campos.length; i++) ((EditText) tela.findViewById(campos[i])).setText(valores[i]);
        assertEquals("Preencha todos os campos do cartão.", aviso(salvar::performClick));

        ((EditText) tela.findViewById(R.id.edtMesExpiracao)).setText("01");
        ((EditText) tela.findViewById(R.id.edtAnoExpiracao)).setText("2020");
        // A past expiry is refused once the month is filled, so the expiry check comes after the
        // completeness check.
        assertEquals("Cartão vencido.", aviso(salvar::performClick));
        ((EditText) tela.findViewById(R.id.edtAnoExpiracao)).setText("2031");
        ((EditText) tela.findViewById(R.id.edtNumeroCartao)).setText("5555 5555 5555 4445");
        // Only the last digit differs from the number accepted later, and this one is refused on
        // the device.
        assertEquals("Número de cartão inválido.", aviso(salvar::performClick));
        // None of the three refusals reached the server: only the seed's card is stored.
        assertEquals(1, estado().tabela("cartoes").size());

        ((EditText) tela.findViewById(R.id.edtNumeroCartao)).setText("5555 5555 5555 4444");
        salvar.performClick();
        // Saving is asynchronous; the form finishes itself once the server has stored the card.
        esperar(tela::isFinishing);
        JsonObject guardado = estado().buscar("cartoes", "ultimos_digitos", "4444");
        assertEquals("Mastercard", Estado.txt(guardado, "operadora"));
        // The stored row keeps the brand and last digits, but neither the full number nor the
        // verification code.
        assertFalse(guardado.toString().contains("5555555555554444") || guardado.toString().contains("123"));
        // Pausing and resuming the list is what brings in the new card, so the list reloads on
        // resume.
        meus.pause().resume();
        assertEquals(VISA + " | Principal / ANA SOUZA\n" + MASTER + " | ANA SOUZA\n", linhas(meus.get()));
    }

    @Test
    public void tornaPrincipalEPendenteSoAvisa() {
        // Rows then read: 0 the seed Visa, 1 this Mastercard with status A, 2 the card with status
        // P, which the list shows as DISTRIBUINDO.
        JsonObject master = cartao("4444", "A");
        cartao("9999", "P");
        final MeusCartoesActivity tela = abrir().get();
        // The pending card has no trash icon, and tapping it only shows a notice without a cancel
        // button.
        assertEquals(View.GONE, linha(tela, 2).findViewById(R.id.layLixeiraCartao).getVisibility());
        assertEquals("Este cartão ainda está sendo validado. Aguarde a confirmação.", aviso(linha(tela, 2)::performClick));
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Tapping an accepted card that is not main asks for confirmation; confirmar accepts it,
        // and the list changes after the server answers.
        linha(tela, 1).performClick();
        confirmar();
        esperar(() -> linhas(tela).contains(MASTER + " | Principal / "));
        assertEquals(VISA + " | ANA SOUZA\n" + MASTER + " | Principal / ANA SOUZA\n"
                + "Mastercard **** **** **** 9999 | DISTRIBUINDO / ANA SOUZA\n", linhas(tela));
        // Both rows changed on the server: the Mastercard became main and the seed Visa, id 1,
        // lost it.
        assertTrue(master.get("principal").getAsBoolean());
        assertFalse(estado().porId("cartoes", "1").get("principal").getAsBoolean());
    }

    @Test
    public void desativaPrincipalEOutroViraPrincipal() {
        JsonObject master = cartao("4444", "A");
        final MeusCartoesActivity tela = abrir().get();
        View lixeira = linha(tela, 0).findViewById(R.id.layLixeiraCartao);
        // The trash is tapped through real touch events at one point, 50 ms apart, not through
        // performClick.
        long t = SystemClock.uptimeMillis();
        lixeira.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        lixeira.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // View posts its click after ACTION_UP, so idling the main looper is the action that runs
        // the click and opens the removal question.
        assertEquals("Deseja remover este cartão?", aviso(() -> shadowOf(Looper.getMainLooper()).idle()));
        // Confirming deactivates the seed card; the server makes the remaining active Mastercard
        // main, and the list shows only it.
        assertEquals("Cartão removido com sucesso.", aviso(CartoesTest::confirmar));
        assertEquals(MASTER + " | Principal / ANA SOUZA\n", linhas(tela));
        assertFalse(estado().porId("cartoes", "1").get("ativo").getAsBoolean());
        assertTrue(master.get("principal").getAsBoolean());
    }

    @Test
    public void selecionaCartaoParaPagar() {
        // EXTRA_SELECIONAR_CARTAO puts the list in selection mode: no trash icon, and tapping a
        // row picks that card.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MeusCartoesActivity.class)
                .putExtra(MeusCartoesActivity.EXTRA_SELECIONAR_CARTAO, true);
        MeusCartoesActivity tela = abrir(i).get();
        assertEquals(View.GONE, linha(tela, 0).findViewById(R.id.layLixeiraCartao).getVisibility());
        linha(tela, 0).performClick();
        // The picked card is saved in FormaPagamentoSetupObj, and the screen returns RESULT_OK and
        // finishes.
        assertEquals("1111", FormaPagamentoSetupObj.carregar(tela).getCartaoObj().getUltimos_digitos());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
    }

    /** Sends through a card service, its error shown by none, and waits for the answer in r[1]. */
    private static void chamar(CoreCommJ servico, Runnable enviar, Object[] r) {
        // Clearing the slot before sending makes the wait see this call's answer, not one left by
        // an earlier call; with progress and error display off, results come back only through the
        // callback.
        r[1] = null;
        servico.setShowProgress(false);
        servico.setShowError(false);
        enviar.run();
        // The wait ends only when the callback hands back a non-null object.
        esperar(() -> r[1] != null);
    }

    /** Server rules the screens rest on: a new card is main when none is, CVV length by brand, pending or deactivated cards refused. */
    @Test
    public void regrasDoServidor() {
        ServidorTeste.entrar();
        // The session token from login goes as user_id in every request below.
        String token = ServidorTeste.token();
        JsonObject pendente = cartao("9999", "P");
        final Object[] r = new Object[2];
        // One callback serves every service: r[0] takes the message and r[1] the returned object,
        // both overwritten on each call.
        ICallback cb = (m, o) -> { r[0] = m; r[1] = o; };

        DesativarCartaoObj des = new DesativarCartaoObj();
        des.setUser_id(token);
        // Deactivates the seed card, the only main one, leaving the pending 9999 as the
        // passenger's only other card.
        des.setCartao_cliente_id("1");
        DesativarCartaoService desativar = new DesativarCartaoService(RuntimeEnvironment.getApplication(), cb);
        chamar(desativar, () -> desativar.enviar(des), r);
        assertTrue(((DesativarCartaoObj) r[1]).isSuccess());
        assertNull("só resta o pendente: nenhum vira principal", ((DesativarCartaoObj) r[1]).getResponse());

        CadastroCartaoObj novo = new CadastroCartaoObj();
        novo.setUser_id(token);
        novo.setCliente_id("1");
        novo.setNumero_cartao("378282246310005");
        novo.setNome_portador("ANA SOUZA");
        novo.setMes_expiracao("12");
        novo.setAno_expiracao("2031");
        // The same request is sent with a three-digit and then a four-digit code; only the first
        // is refused for this brand, and r keeps the answer of the last call.
        for (String cvv : new String[]{"123", "1234"}) {
            novo.setCodigo_verificacao(cvv);
            CadastrarCartaoService cadastrar = new CadastrarCartaoService(RuntimeEnvironment.getApplication(), cb);
            chamar(cadastrar, () -> cadastrar.enviar(novo), r);
            if (cvv.length() == 3) assertEquals("Código de segurança inválido.", r[0]);
        }
        // This is the answer to the four-digit attempt, the one the server stored.
        CadastroCartaoObj amex = (CadastroCartaoObj) r[1];
        assertEquals("Amex", amex.getResponse().getOperadora());
        assertTrue("sem principal, o novo cartão é o principal", amex.getResponse().isPrincipal());

        // Tries to make main first the pending card, then the deactivated seed card; both must be
        // refused.
        for (String id : new String[]{Estado.txt(pendente, "id"), "1"}) {
            DefinirCartaoPrincipalObj def = new DefinirCartaoPrincipalObj();
            def.setUser_id(token);
            def.setCartao_cliente_id(id);
            DefinirCartaoPrincipalService definir = new DefinirCartaoPrincipalService(RuntimeEnvironment.getApplication(), cb);
            chamar(definir, () -> definir.enviar(def), r);
            assertFalse(id, ((DefinirCartaoPrincipalObj) r[1]).isSuccess());
        }
        // After the refusals, the card ending 0005 is still the main one.
        assertTrue(estado().buscar("cartoes", "ultimos_digitos", "0005").get("principal").getAsBoolean());
    }
}
