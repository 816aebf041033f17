/*
 * Drives the passenger app's account screens under Robolectric against the server behind the
 * ServidorTeste rule, and checks which activity each screen starts next, which notice it shows and
 * what it saves in ClienteSetupObj and the other stores. The helpers proxima, aviso and ok poll
 * for the next started activity or a visible notice and then dismiss it, so tests wait for
 * asynchronous server replies without fixed sleeps. Tests that change the server's state (password
 * hash, minimum version, app colour) restore it in a finally block so later tests see the same
 * fixture. rede swaps the active network and broadcasts the change, so screens react to going
 * offline or back online.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.obj.json.TaxiProximoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.UFSavedObj;
import br.com.torlavan.passenger.taximachine.passageiro.CadastroPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.ConfiguracaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.EsqueceuSenhaActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MeusCartoesActivity;
import br.com.torlavan.passenger.taximachine.passageiro.SobrePassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.TermosActivity;
import br.com.torlavan.passenger.taximachine.servico.TaxiProximoService;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import servidor.Estado;

import static br.com.torlavan.passenger.taximachine.ServidorTeste.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the account area: start, login, logout, forgotten password, settings, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ContaTelaTest {
    /**
     * The server behind every request the screens make; the static estado() imported from
     * ServidorTeste reads and edits the records it answers from.
     */
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /**
     * The Robolectric application; its shared preferences and system services are the ones the
     * screens use, so reading through ctx sees what they saved.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Polls with esperar until some activity has been started and returns its intent;
     * getNextStartedActivity removes the intent it returns, so consecutive calls yield the started
     * activities in order. The one-element array lets the lambda hand its result out.
     */
    static Intent proxima() {
        final Intent[] i = {null};
        esperar(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return i[0];
    }

    /**
     * Waits until the newest alert dialog is showing and is not a ProgressDialog, which is itself
     * an AlertDialog, then returns its message; without that check a loading spinner would be read
     * as the notice.
     */
    static String aviso() {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Clicks the positive button of the latest alert, then idles the main looper so whatever the
     * click posts, such as finishing the screen or starting the next one, has run before the test
     * asserts.
     */
    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits through esperar until ms milliseconds of wall time have passed, giving background work
     * time to show anything it should not; aguardar(500) followed by a dialog count checks that
     * nothing else appeared.
     */
    private static void aguardar(long ms) {
        long fim = System.currentTimeMillis() + ms;
        esperar(() -> System.currentTimeMillis() > fim);
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi network, or to
     * null when offline, then broadcasts CONNECTIVITY_ACTION so registered receivers re-read the
     * state.
     */
    private void rede(boolean conectada) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conectada ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf(cm).setActiveNetworkInfo(info);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void escolhaOnlineRenovaOTokenEAbreOSplash() {
        Activity tela = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), proxima().getComponent().getClassName());
        assertTrue(tela.isFinishing());
        // The token is stored asynchronously, after ChooseActivity has already finished, so it is
        // polled for rather than read at once.
        esperar(() -> !Util.ehVazio(FcmConfigObj.carregar(ctx).getToken()));
        assertEquals(BuildConfig.VERSION_CODE, FcmConfigObj.carregar(ctx).getVersion());
    }

    @Test
    public void escolhaOfflineAvisaEFechaAoDispensar() {
        // The network is cut before the screen is built, so ChooseActivity's first check already
        // sees it offline.
        rede(false);
        Activity tela = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        assertEquals(ctx.getString(R.string.deviceNotOnline), aviso());
        // The screen stays open while the notice is up; only dismissing it finishes the screen,
        // and no other activity is started.
        assertFalse(tela.isFinishing());
        ok();
        assertTrue(tela.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void inicioPeloLancadorSemLoginCriaOCanalCarregaUFsEAbreOLogin() {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is checked before any screen is built, so its existence does not depend on
        // ChooseActivity or SplashActivity.
        assertNotNull(nm.getNotificationChannel("TXM_NOTIFICATION_CHANNEL_ID"));
        Intent lancador = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The launcher intent resolving to ChooseActivity shows it is the entry point the tests
        // below start from.
        assertEquals(ChooseActivity.class.getName(), lancador.getComponent().getClassName());
        Robolectric.buildActivity(ChooseActivity.class, lancador).setup();
        // Each screen is built from the intent the previous one started, following the chain
        // Choose, Splash, Login.
        Robolectric.buildActivity(SplashActivity.class, proxima()).setup();
        assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
        // The UFs arrive asynchronously in UFSavedObj; the test polls until the saved JSON holds a
        // known state name.
        esperar(() -> UFSavedObj.carregar(ctx).getUfJson().contains("São Paulo"));
    }

    @Test
    public void splashLogadoEntraEmSilencioComOsEnderecos() {
        entrar();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainPassageiroActivity.class.getName(), proxima().getComponent().getClassName());
        // The address list is filled asynchronously; the server's fixture answers two addresses
        // for this passenger.
        esperar(() -> ListaEnderecosObj.getStaticResponse() != null);
        assertEquals(2, ListaEnderecosObj.getStaticResponse().length);
    }

    @Test
    public void splashEsperaOLoginQueDemoraMaisQueOsTresSegundos() throws Exception {
        entrar();
        // The Runnable returned by segurar is run in the finally block, so the held
        // passageiro/login20 reply is released even if an assertion fails.
        Runnable soltar = segurar("passageiro/login20");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Waiting for the configuration first leaves the held login as the only call still
            // pending.
            esperar(() -> !Util.ehVazio(ClienteSetupObj.carregar(ctx).getUrlSobre())); // the configuration has come
            // Advancing the main looper three seconds covers the splash's delay; with the login
            // still unanswered, no screen may have started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            soltar.run();
        }
        // Once released, the login reply arrives and the splash goes on to the main screen.
        assertEquals(MainPassageiroActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void splashComSenhaTrocadaSaiEAbreOLogin() {
        entrar();
        // Passenger 1's stored hash is replaced so the saved credentials no longer match; the
        // original is put back in the finally block.
        JsonObject ana = estado().porId("passageiros", "1");
        String senha = Estado.txt(ana, "senha_hash");
        ana.addProperty("senha_hash", Estado.hash("outra-senha"));
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
            // A refused silent login also leaves the passenger logged out.
            assertFalse(ClienteSetupObj.carregar(ctx).getLogado());
        } finally {
            ana.addProperty("senha_hash", senha);
        }
    }

    @Test
    public void loginPelaTelaAbreAPrincipalComOPassageiro() {
        assertEquals(MainPassageiroActivity.class.getName(), entrarPelaTela().getComponent().getClassName());
        ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);
        assertTrue(cliente.getLogado());
        assertEquals("1", cliente.getClienteID());
        assertEquals("Ana Souza", cliente.getNome());
    }

    @Test
    public void loginRecusadoMostraAMensagemEFica() {
        token();
        Activity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digitarLogin(tela, LOGIN, "errada");
        // The server's refusal message is shown as sent.
        assertEquals("E-mail ou senha inválidos.", aviso());
        assertFalse(tela.isFinishing());
        // an empty field: the screen's own message, and no request (no progress, no second notice)
        ShadowDialog.reset();
        digitarLogin(tela, LOGIN, "");
        assertEquals(ctx.getString(R.string.login_campos_obrigatorios), aviso());
        aguardar(500);
        // Exactly one dialog, the validation notice, means no progress dialog and no server notice
        // appeared within the 500 ms.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginComVersaoAntigaAbreAAtualizacao() {
        token();
        // Raising the server's minimum version above the app's makes login answer with the update
        // prompt; the finally block puts back the fixture's value.
        estado().configuracao().addProperty("versao_minima", "99.0.0");
        try {
            Activity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
            digitarLogin(tela, LOGIN, SENHA);
            assertTrue(aviso().contains("99.0.0"));
            assertEquals(ctx.getString(R.string.atualizacaoTitulo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            // The update prompt leaves the passenger logged out.
            assertFalse(ClienteSetupObj.carregar(ctx).getLogado());
        } finally {
            estado().configuracao().addProperty("versao_minima", "11.0.0");
        }
    }

    @Test
    public void cadastroPeloLoginConfirmaOTelefoneEEntraComONovoPassageiro() {
        ServidorTeste.assinar();
        Robolectric.buildActivity(ChooseActivity.class, ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())).setup();
        Robolectric.buildActivity(SplashActivity.class, proxima()).setup();
        Robolectric.buildActivity(LoginActivity.class, proxima()).setup().get().findViewById(R.id.btnCriarConta).performClick();
        Activity tela = Robolectric.buildActivity(CadastroPassageiroActivity.class, proxima()).setup().get();
        // Pressing Enviar código with every field empty stops at validation.
        tela.findViewById(R.id.btnEnviarCodigo).performClick();
        assertEquals(ctx.getString(R.string.cadastro_campos_obrigatorios), aviso());
        ok();

        String email = "carlos@exemplo.com.br", codigo = enviarCodigo(tela, email);
        assertEquals(ctx.getString(R.string.confirmarTelefone), ((TextView) tela.findViewById(R.id.txtHeader)).getText().toString());
        // Appending a digit gives a wrong code; the server refuses it, and no passenger exists
        // until a correct code is confirmed.
        confirmar(tela, codigo + "0");
        assertEquals("Código inválido.", aviso());
        ok();
        assertNull(estado().buscar("passageiros", "email", email));
        confirmar(tela, codigo);
        assertEquals(MainPassageiroActivity.class.getName(), proxima().getComponent().getClassName());
        JsonObject novo = estado().buscar("passageiros", "email", email);
        assertTrue(novo.get("telefone_verificado").getAsBoolean());
        ClienteSetupObj cliente = ClienteSetupObj.carregar(ctx);
        assertTrue(cliente.getLogado());
        assertEquals(Estado.txt(novo, "id"), cliente.getClienteID());
        assertEquals("Carlos Lima", cliente.getNome());

        // A second sign-up with the same e-mail passes the phone check but is refused when the
        // account is created.
        Activity outra = Robolectric.buildActivity(CadastroPassageiroActivity.class).setup().get();
        confirmar(outra, enviarCodigo(outra, email));
        assertEquals("Já existe uma conta com este e-mail.", aviso());
    }

    /** Fills the sign-up form, presses Enviar código and answers the code the phone receives. */
    private static String enviarCodigo(Activity tela, String email) {
        // campos and ids are paired by index, so both arrays must keep the same order and length.
        String[] campos = {"Carlos Lima", email, "11944443333", "segredo3"};
        int[] ids = {R.id.edtNome, R.id.edtEmail, R.id.edtTelefone, R.id.edtSenha};
        for (int i = 0; i < ids.length; i++) ((EditText) tela.findViewById(ids[i])).setText(campos[i]);
        tela.findViewById(R.id.btnEnviarCodigo).performClick();
        // The confirmation layout becomes visible only once the code request has been answered.
        esperar(() -> tela.findViewById(R.id.layConfirmarTelefone).getVisibility() == View.VISIBLE);
        // Reads the code the server recorded in verificacoes_sms for this phone number.
        return Estado.txt(estado().buscar("verificacoes_sms", "telefone", "11944443333"), "codigo");
    }

    /**
     * Fills the code and presses Confirmar without waiting; callers then poll with aviso or
     * proxima.
     */
    private static void confirmar(Activity tela, String codigo) {
        ((EditText) tela.findViewById(R.id.edtCodigo)).setText(codigo);
        tela.findViewById(R.id.btnConfirmar).performClick();
    }

    @Test
    public void sairNasConfiguracoesVoltaAoLogin() {
        entrar();
        Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get().findViewById(R.id.btnSair).performClick();
        Intent login = proxima();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes the login replace the screens stacked above it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(ClienteSetupObj.carregar(ctx).getLogado());
        // Reading the raw preference JSON checks that the logged-out flag was saved, not only
        // changed in memory.
        assertTrue(ctx.getSharedPreferences("SHARED_PREFS", 0).getString("ClienteSetup_json", "").contains("\"logado\":false"));
    }

    @Test
    public void entrarEmOutroAparelhoDerrubaNaProximaTela() {
        entrar();
        // Changing the server's user_id for passenger 1 makes this device's id stop matching.
        estado().porId("passageiros", "1").addProperty("user_id", "outro-aparelho");
        final boolean[] fim = {false};
        TaxiProximoObj pedido = new TaxiProximoObj();
        pedido.setUser_id(token());
        pedido.setLatitude(-23.5568);
        pedido.setLongitude(-46.662);
        // Any request sent now meets the mismatch; the callback only marks that the reply has
        // arrived.
        new TaxiProximoService(ctx, (m, o) -> fim[0] = true).enviar(pedido);
        esperar(() -> fim[0]);
        // The notice appears on the next screen opened, not in the service callback.
        Robolectric.buildActivity(ConfiguracaoActivity.class).setup();
        assertEquals("Sua conta foi acessada em outro aparelho. Entre novamente.", aviso());
        ok();
        assertEquals(LoginActivity.class.getName(), proxima().getComponent().getClassName());
        assertFalse(ClienteSetupObj.carregar(ctx).getLogado());
    }

    @Test
    public void esqueciASenhaEnviaOsPassosEVoltaAoLogin() {
        token();
        ActivityController<EsqueceuSenhaActivity> c = Robolectric.buildActivity(EsqueceuSenhaActivity.class).setup();
        EsqueceuSenhaActivity tela = c.get();
        ((EditText) tela.findViewById(R.id.edtEmail)).setText(LOGIN);
        tela.findViewById(R.id.btnEnviarEmail).performClick();
        Intent passos = proxima();
        assertEquals(PassosFullScreenModalActivity.class.getName(), passos.getComponent().getClassName());
        // The server stored a password token for passenger 1 before the steps screen opened.
        assertNotNull(Estado.txt(estado().porId("passageiros", "1"), "token_senha"));
        Activity modal = Robolectric.buildActivity(PassosFullScreenModalActivity.class, passos).setup().get();
        ViewGroup lista = modal.findViewById(R.id.layContentPassos);
        // The last child of the steps list must be step 3 with the retry description.
        View ultimo = lista.getChildAt(lista.getChildCount() - 1);
        assertEquals("3", ((TextView) ultimo.findViewById(R.id.txtNumeroDoPasso)).getText().toString());
        assertEquals(ctx.getString(R.string.tentar_nova_senha), ((TextView) ultimo.findViewById(R.id.txtDescricaoDoPasso)).getText().toString());
        modal.findViewById(R.id.btnAcaoPositiva).performClick();
        // Robolectric does not hand the modal's result back by itself; it is delivered to
        // EsqueceuSenhaActivity as the reply to the passos intent, which then opens the login.
        shadowOf(tela).receiveResult(passos, Activity.RESULT_OK, shadowOf(modal).getResultIntent());
        Intent login = proxima();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void esqueciASenhaRecusaEmailDesconhecidoECampoVazio() {
        token();
        Activity tela = Robolectric.buildActivity(EsqueceuSenhaActivity.class).setup().get();
        EditText email = tela.findViewById(R.id.edtEmail);
        email.setText("ninguem@exemplo.com.br");
        tela.findViewById(R.id.btnEnviarEmail).performClick();
        assertEquals("Nenhuma conta com este e-mail.", aviso());
        ShadowDialog.reset();
        email.setText("");
        tela.findViewById(R.id.btnEnviarEmail).performClick();
        assertEquals(ctx.getString(R.string.emailObrigatorios), aviso());
        aguardar(500);
        // As in the login test, a single dialog means the empty field never reached the server.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void termosCarregaAPaginaDoServidorComAAppKey() throws Exception {
        WebView web = Robolectric.buildActivity(TermosActivity.class).setup().get().findViewById(R.id.wvtermos);
        String url = shadowOf(web).getLastLoadedUrl();
        // The terms page is loaded from the server's termos address with the App-Key header added.
        assertEquals(ServidorTeste.servidor().getEndereco() + "termos", url);
        assertEquals(Util.getAppKey(ctx), shadowOf(web).getLastAdditionalHttpHeaders().get("App-Key"));
        // The shadow WebView loads no content, so the URL is fetched directly to prove the server
        // serves the terms text.
        URLConnection con = new URL(url).openConnection();
        try (InputStream in = con.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Termos de uso"));
        }
    }

    @Test
    public void sobreCarregaAUrlDaConfiguracaoEPassaOsLinksAoSistema() {
        // Before any configuration is loaded there is no url_sobre, and the screen finishes at
        // once.
        assertTrue(Robolectric.buildActivity(SobrePassageiroActivity.class).setup().get().isFinishing());
        CorridasTelaTest.carregarConfiguracao();
        WebView web = Robolectric.buildActivity(SobrePassageiroActivity.class).setup().get().findViewById(R.id.wvSobre);
        assertEquals(ServidorTeste.servidor().getEndereco() + "sobre", shadowOf(web).getLastLoadedUrl());
        assertEquals(Util.getAppKey(ctx), shadowOf(web).getLastAdditionalHttpHeaders().get("App-Key"));
        // The link is handed straight to the WebViewClient; a tel link must start a dial intent
        // with the same number.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+551133334444");
        Intent tel = proxima();
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertEquals("tel:+551133334444", tel.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:contato@centralradiotaxi.example");
        assertEquals(Intent.ACTION_SENDTO, proxima().getAction());

        // a device with no mail app or dialer: a toast, on either Android's call, and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity fail when no activity handles the intent, as
        // on a device without a dialer or mail app.
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        for (String link : new String[]{"tel:+551133334444", "mailto:contato@centralradiotaxi.example"}) {
            assertTrue(cliente.shouldOverrideUrlLoading(web, link));
            // A proxy WebResourceRequest answers only getUrl, which is enough to exercise the
            // request-based overload.
            assertTrue(cliente.shouldOverrideUrlLoading(web, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(link) : null)));
        }
        // Two links through two overloads give four toasts, and each call returned true so the
        // WebView never loads the link itself.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Aplicativo não encontrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configuracoesAbremCartoesTermosEFaleConosco() {
        Activity tela = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
        tela.findViewById(R.id.btnMeusCartoes).performClick();
        Intent cartoes = proxima();
        assertEquals(MeusCartoesActivity.class.getName(), cartoes.getComponent().getClassName());
        // The cards screen is opened in manage mode.
        assertTrue(cartoes.getBooleanExtra(MeusCartoesActivity.EXTRA_GERENCIAR_CARTAO, false));
        tela.findViewById(R.id.btnTermos).performClick();
        assertEquals(TermosActivity.class.getName(), proxima().getComponent().getClassName());
        tela.findViewById(R.id.btnFaleConosco).performClick();
        assertEquals(SobrePassageiroActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void corNovaRecriaATela() {
        CorridasTelaTest.carregarConfiguracao();
        ActivityController<ConfiguracaoActivity> c = Robolectric.buildActivity(ConfiguracaoActivity.class).setup();
        // The server's colour is changed and the configuration reloaded so the saved colour
        // differs from the one the screen was drawn with; the server's value is restored right
        // after.
        estado().configuracao().addProperty("cor_app", "Blue");
        try {
            CorridasTelaTest.carregarConfiguracao();
        } finally {
            estado().configuracao().addProperty("cor_app", "Yellow");
        }
        // The colour check runs on resume: the screen finishes and starts a fresh copy of itself.
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        assertEquals(ConfiguracaoActivity.class.getName(), proxima().getComponent().getClassName());
    }

    @Test
    public void cabecalhoSemRedeApareceESome() {
        View semRede = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get().findViewById(R.id.incHeaderNoNet);
        rede(false);
        // The header follows the broadcast network state, shown when offline and hidden again once
        // connected.
        esperar(() -> semRede.getVisibility() == View.VISIBLE);
        rede(true);
        esperar(() -> semRede.getVisibility() == View.GONE);
    }

    @Test
    public void cabecalhoDaConfirmacaoDeTelefoneMostraOTitulo() {
        Activity tela = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
        HeaderFragment cabecalho = new HeaderFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the assertion on
        // the next line.
        tela.getFragmentManager().beginTransaction().add(android.R.id.content, cabecalho).commitNow();
        assertEquals(ctx.getString(R.string.confirmarTelefone), ((TextView) cabecalho.getView().findViewById(R.id.txtHeader)).getText().toString());
    }
}
