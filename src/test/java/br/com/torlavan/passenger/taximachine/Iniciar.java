/*
 * Drives the app screen by screen against a Servidor on a fixed port and prints what each screen
 * shows; it checks nothing. It first resets the app's in-memory state and points the app at the
 * server through ServidorTeste, then builds the launcher activity. The loop then repeats three
 * steps: seguir runs the main looper until the app starts another activity, imprimir prints the
 * current screen and any dialog still showing, and abrir builds the intent's screen while pausing
 * and stopping the previous one. The run ends when a screen starts nothing within the wait or when
 * an intent leaves the app.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import servidor.Servidor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README; kept out of the normal test run): starts the backend replacement on
 * port 8080, stores its address in the url_servidor setting, launches the app as the manifest's
 * launcher intent does, follows every screen it opens and prints each one's title and visible
 * texts. With -Dlogin=... -Dsenha=... it types them on the login screen and presses Entrar.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        // The server is started outside the try, so the finally block only runs parar on a server
        // that has started.
        Servidor servidor = Servidor.iniciar(8080);
        try {
            // novoProcesso runs before anything reads the app's singletons, and before apontar
            // stores the address, so no state cached by an earlier run in the same JVM remains.
            ServidorTeste.novoProcesso();
            ServidorTeste.apontar(servidor);
            System.out.println("Servidor em " + servidor.getEndereco());
            Application app = RuntimeEnvironment.getApplication();
            ServidorTeste.assinar();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // When the package manager knows no launcher activity it gives null, and the same
            // MAIN/LAUNCHER intent is then built explicitly for ChooseActivity.
            if (intent == null) intent = new Intent(app, ChooseActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            String login = System.getProperty("login"), senha = System.getProperty("senha");
            ActivityController<? extends Activity> tela = abrir(null, intent);
            while (tela != null) {
                // seguir runs before imprimir, so each screen is printed after up to 12 s of the
                // app's clock, once its asynchronous answers have been posted to the main looper.
                Intent proxima = seguir();
                imprimir(tela.get());
                // The login is typed only on a login screen that opened nothing by itself, and
                // login is cleared afterwards, so it is typed at most once per run.
                if (proxima == null && tela.get() instanceof LoginActivity && login != null) {
                    System.out.println("-- digitando " + login + " e a senha, Entrar");
                    ServidorTeste.digitarLogin(tela.get(), login, senha == null ? "" : senha);
                    login = null;
                    proxima = seguir();
                    // A refused login leaves the same screen open, so it is printed again to show
                    // the error before the loop ends.
                    if (proxima == null) imprimir(tela.get());
                }
                // A null intent, or one that abrir rejects, ends the loop.
                tela = proxima == null ? null : abrir(tela, proxima);
            }
        } finally {
            servidor.parar();
        }
    }

    /** Opens the screen of an intent (the previous one is paused, then stopped); null for another app's intent. */
    private static ActivityController<? extends Activity> abrir(ActivityController<? extends Activity> anterior, Intent intent)
            throws ClassNotFoundException {
        // An intent without a component is an implicit one meant for another app, such as a
        // browser, so it cannot be built here.
        if (intent.getComponent() == null) {
            System.out.println("-> fora do app: " + intent);
            return null;
        }
        // Android's order is kept: the old screen pauses, the new one is created and resumed, and
        // only then is the old one stopped.
        if (anterior != null) anterior.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        if (anterior != null) {
            anterior.stop();
            // Only screens that called finish are destroyed; the others stay stopped, like
            // activities left on the back stack.
            if (anterior.get().isFinishing()) anterior.destroy();
        }
        return c;
    }

    /** Lets the app run (about 12 s of its clock) until it opens another screen; null if it stays. */
    private static Intent seguir() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // 120 rounds of 100 ms give 12 s of looper time. Each round also sleeps 20 ms of real time
        // so the HTTP threads can answer.
        for (int i = 0; i < 120; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent from the queue, so the same start is never
            // returned twice.
            Intent proxima = shadowOf(app).getNextStartedActivity();
            if (proxima != null) return proxima;
            Thread.sleep(20);
        }
        return null;
    }

    private static void imprimir(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName() + " (" + tela.getTitle() + ")");
        textos(tela.getWindow().getDecorView());
        // The latest dialog may belong to an earlier screen; isShowing skips it once it has been
        // dismissed.
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("   [diálogo]");
            textos(dialogo.getWindow().getDecorView());
        }
    }

    private static void textos(View v) {
        // A hidden view is skipped together with its whole subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            // An empty field prints its hint in brackets, for example "[E-mail]", or nothing when
            // there is no hint. A filled field of the text-password variation prints "****"
            // instead of its text.
            if (v instanceof EditText && t.length() == 0) t = tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
            else if ((tv.getInputType() & InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_PASSWORD) t = "****";
            // The text is trimmed and its newlines become spaces, so each view prints as one line.
            if (t != null && t.toString().trim().length() > 0) System.out.println("   " + t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in layout order, so the printed lines follow the
            // view tree.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) textos(((ViewGroup) v).getChildAt(i));
        }
    }
}
