/*
 * A JUnit rule and static helpers that the screen tests share. apply starts a new Servidor
 * whenever the test class changes, and before every test it clears the app's static state and
 * points the app at the server. The server and the class it was started for are kept in static
 * fields, so they outlive single tests. The helpers drive the app's asynchronous code by running
 * the main looper (esperar), and they sign in either through the service or through the login
 * screen. They can also hold back one server path (segurar) and give the package a signature.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.ListarEnderecosService;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import servidor.Estado;
import servidor.Servidor;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test class uses: {@code @Rule public final ServidorTeste servidor = new ServidorTeste();}
 * Before each test the app starts as a fresh process (its in-memory singletons and cached answers
 * dropped, as Robolectric renews only the Application), the backend replacement (stubs/server) runs
 * on a free port, started once per test class with the seed data (so the tests of one class share
 * its state), and its address is stored in the url_servidor setting.
 */
public class ServidorTeste implements TestRule {
    /** The seed passenger (stubs/server/dados.json). */
    public static final String LOGIN = "ana.souza@exemplo.com.br", SENHA = "taxi1234";

    /**
     * Class names relative to this package. Each class's static, non-final fields of its own type,
     * or named staticResponse, are nulled, and its static Maps are emptied. A new singleton class
     * needs an entry here, or its state will leak between tests.
     */
    private static final String[] SINGLETONS = {"obj.shared.ClienteSetupObj", "obj.shared.FcmConfigObj",
            "obj.shared.ClienteCartoesObj", "obj.shared.SolicitacaoSetupObj", "obj.shared.FormaPagamentoSetupObj",
            "obj.shared.FiltrosSolicitacaoSetupObj", "obj.shared.TaxiSetupObj", "obj.shared.UFSavedObj",
            "obj.shared.ConnectivityObj", "obj.telas.EnderecoObj", "obj.telas.CalcEnderecoObj",
            "obj.GCM.MessageController", "obj.GCM.Polling.FactoryPollingService", "obj.json.ListaEnderecosObj",
            "obj.json.DetalhesCorridaClienteObj", "obj.shared.CidadeSavedObj"};
    private static Servidor servidor;
    /**
     * This is the test class the current server was started for; a different class gets a fresh
     * server with the seed data.
     */
    private static Class<?> classe;

    @Override
    public Statement apply(final Statement teste, final Description d) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                if (d.getTestClass() != classe) {
                    if (servidor != null) servidor.parar();
                    // Port 0 lets the system pick a free port, and the server's real address is
                    // stored later by apontar.
                    servidor = Servidor.iniciar(0);
                    classe = d.getTestClass();
                }
                // The reset runs before every test, not only when the class changes.
                novoProcesso();
                apontar(servidor);
                teste.evaluate();
            }
        };
    }

    public static Servidor servidor() {
        return servidor;
    }

    /** The server's memory, for a test that changes it (e.g. a password or the minimum version). */
    public static Estado estado() {
        return servidor.estado;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the server's address in the setting that Util.getURL reads. */
    static void apontar(Servidor s) {
        // commit writes the value synchronously, so it is stored before the test's first request
        // reads it.
        app().getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit().putString("url_servidor", s.getEndereco()).commit();
    }

    /**
     * Holds the answers to one path, as a slow backend would, while the server answers the others;
     * running what it answers lets them go.
     */
    static Runnable segurar(String caminho) throws Exception {
        CountDownLatch solta = new CountDownLatch(1);
        // Reflection reaches the server's private HttpServer and its request handler.
        Field campo = Servidor.class.getDeclaredField("http");
        Method atender = Servidor.class.getDeclaredMethod("atender", HttpExchange.class);
        campo.setAccessible(true);
        atender.setAccessible(true);
        HttpServer http = (HttpServer) campo.get(servidor);
        // HttpServer sends each request to the context with the longest matching path prefix, so
        // this path's requests come here. Each request waits on its own thread, which leaves the
        // server's dispatcher free to answer other paths.
        http.createContext("/" + caminho, troca -> new Thread(() -> {
            try {
                solta.await();
                atender.invoke(servidor, troca);
            } catch (ReflectiveOperationException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }).start());
        // The returned Runnable first removes the context, so new requests go back to the normal
        // handler. It then opens the latch, and the held requests are answered through atender.
        return () -> {
            http.removeContext("/" + caminho);
            solta.countDown();
        };
    }

    /** Signs the package as an installed app is (AppSigHelper reads it for the SMS phone check). */
    static void assinar() {
        // Any fixed signature will do; what matters is that the package has one.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = new Signature[]{new Signature("c0ffee")};
    }

    static void novoProcesso() throws Exception {
        for (String nome : SINGLETONS) {
            Class<?> c = Class.forName(ServidorTeste.class.getPackage().getName() + "." + nome);
            for (Field f : c.getDeclaredFields()) {
                // Final fields are left alone, since they cannot be reassigned.
                if ((f.getType() == c || f.getName().equals("staticResponse")) && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (f.getType() == Map.class && Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    ((Map<?, ?>) f.get(null)).clear();
                }
            }
        }
        // an address list that an earlier test left waiting must not hold this one back
        Field listando = ListarEnderecosService.class.getDeclaredField("isRunning");
        listando.setAccessible(true);
        // A flag left true by an earlier test would make the service skip this test's listing.
        listando.set(null, false);
    }

    /**
     * Runs the main looper, letting 100 ms of its clock pass per round, until the condition holds
     * (the app's calls run on loopj's threads and post their answers to the main looper); fails
     * after 10 s.
     */
    public static void esperar(BooleanSupplier condicao) {
        // The 10 s deadline counts real time, not the looper's clock.
        long fim = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // idleFor moves the paused main looper's clock by 100 ms and runs the tasks that fall
            // due, postDelayed ones included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after a round, so even one that is already true costs
            // 100 ms of looper time.
            if (condicao.getAsBoolean()) return;
            if (System.nanoTime() > fim) throw new AssertionError("esperar: a condição não se cumpriu em 10 s");
            try {
                // The short sleep gives the HTTP threads real time to answer.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The FCM token (the user_id of the calls), fetched as ChooseActivity does when there is none. */
    public static String token() {
        final Context ctx = app();
        // A token is requested only when none is stored, then the loop waits until one has been
        // saved.
        if (Util.ehVazio(FcmConfigObj.carregar(ctx).getToken())) ManagerUtil.refreshPushToken(ctx);
        esperar(() -> !Util.ehVazio(FcmConfigObj.carregar(ctx).getToken()));
        return FcmConfigObj.carregar(ctx).getToken();
    }

    /** Signs the seed passenger in through LoginPassageiroService and stores it, as LoginActivity does. */
    public static LoginObj entrar() {
        final Context ctx = app();
        // One-element arrays let the callback lambda hand its results back to this method.
        final LoginObj[] resposta = {null};
        final boolean[] fim = {false};
        LoginPassageiroService servico = new LoginPassageiroService(ctx, (ICallback) (mensagem, obj) -> {
            resposta[0] = (LoginObj) obj;
            fim[0] = true;
        });
        servico.setShowProgress(false);
        // No progress or error dialog is shown, so a refusal surfaces only as the AssertionError
        // below.
        servico.setShowError(false);
        LoginObj login = new LoginObj();
        login.setUser_id(token());
        login.setLogin(LOGIN);
        login.setSenha(SENHA);
        servico.enviar(login);
        esperar(() -> fim[0]);
        if (resposta[0] == null || !resposta[0].isSuccess()) throw new AssertionError("login recusado");
        // The answer is stored as the logged-in client, so screens built afterwards find the
        // session.
        ClienteSetupObj.carregar(ctx).carregarFromLoginObj(ctx, resposta[0], LOGIN, SENHA, null);
        return resposta[0];
    }

    /** Types the e-mail and password on a LoginActivity and presses Entrar. */
    public static void digitarLogin(Activity tela, String login, String senha) {
        ((EditText) tela.findViewById(R.id.edtEmail)).setText(login);
        ((EditText) tela.findViewById(R.id.edtSenha)).setText(senha);
        // The login request starts here; its answer arrives only when the looper runs.
        tela.findViewById(R.id.btnEntrar).performClick();
    }

    /** Signs the seed passenger in on LoginActivity; answers the screen it opens (MainPassageiroActivity). */
    public static Intent entrarPelaTela() {
        // The token is fetched first, so the login screen finds one stored.
        token();
        digitarLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), LOGIN, SENHA);
        final Intent[] proxima = {null};
        // The assignment inside the condition keeps the started intent, which
        // getNextStartedActivity removes from the queue.
        esperar(() -> (proxima[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return proxima[0];
    }
}
