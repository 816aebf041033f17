/*
 * Base activity for the app's screens. onCreate loads the shared ClienteSetupObj, applies its
 * theme colour and records that colour. onResume fetches connectivity, checks for a forced logout,
 * tags crash reports with the screen, and recreates the activity when the stored colour has
 * changed. logout() and logout(String) both end in doLogout, which posts the wipe of the session
 * state to the main-thread handler and then opens LoginActivity. The activity also receives
 * connectivity changes and shows or hides the offline header; subclasses must call super.onCreate
 * before setContentView so the theme is set first.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import br.com.torlavan.passenger.taximachine.obj.GCM.INetworkStatusChangeReceiver;
import br.com.torlavan.passenger.taximachine.obj.enumerator.InAppAcaoPendenteEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.NPSAcaoPendenteEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ConnectivityObj;
import br.com.torlavan.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.CheckApp;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.torlavan.passenger.taximachine.util.RefreshDataUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.Serializable;

/**
 * Classe generica de gerenciamento de Activity.
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements INetworkStatusChangeReceiver {

    private View layNoNet;
    protected Handler handler;
    protected ConnectivityObj connObj;
    private ClienteSetupObj clienteSetupObj;
    /**
     * Set in onDestroy and returned by isDestroyed, so pending callbacks can check whether the
     * activity is gone.
     */
    private boolean mDestroyed;
    protected FirebaseAnalytics mFirebaseAnalytics;

    // Cor do app usada ao criar a activity
    String corAtual = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instanciando os objetos para cada activity
        clienteSetupObj = ClienteSetupObj.carregar(this);

        // The theme comes from the saved colour and is set before any subclass inflates its
        // layout, because a theme applied after inflation does not restyle views that already
        // exist.
        setTheme(clienteSetupObj.getCorAppTheme(this));
        corAtual = clienteSetupObj.getCorApp();

        // Created on the main thread, so the work doLogout posts runs on the UI thread.
        handler = new Handler();

        mFirebaseAnalytics = ((CustomApplication) getApplication()).getDefaultFirebaseAnalyticsInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // CheckApp's running flag is cleared on every pause and set on every resume, so it tracks
        // whether one of these screens is in front.
        CheckApp.setRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CheckApp.setRunning(true);

        // Instanciando os objetos para cada activity
        if (clienteSetupObj == null) {
            clienteSetupObj = ClienteSetupObj.carregar(this);
        }

        // Responsável na atualização da interface de usuário quando ocorre uma mudança de status de conectividade de rede
        connObj = ConnectivityObj.getInstance(this, true);

        final int sdkVersion = android.os.Build.VERSION.SDK_INT;

        final ImageView imgNavbar = (ImageView) findViewById(R.id.imgNavbar);

        // Runs early in resume, so a forced logout is shown as soon as any screen comes to the
        // front.
        verificarLogoutForcado();

        // TAG para criar a correlação no CrashUtil entre cliente + activity
        String appKey = Util.getAppKey(this);
        // The tag takes the app key from index 2 up to the first '-', or to the end when there is
        // none; for example, "XY1234-abc" gives "1234" and the tag "1234 -
        // MainPassageiroActivity".
        int posicaoIndexAuxiliar = appKey.indexOf("-");
        final int posicaoInicial = 2;
        int posicaoFinal = posicaoIndexAuxiliar < 0 ? appKey.length() : posicaoIndexAuxiliar;
        CrashUtil.setString("Screen", appKey.substring(posicaoInicial, posicaoFinal) + " - " + getClass().getSimpleName());

        // Recria a activity se a cor do app mudou
        if (corAtual != null && !corAtual.equalsIgnoreCase(clienteSetupObj.getCorApp())) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Logs out with the server's message when a reply has set the force-logout flag (a sign-in on
     * another device).
     */
    protected void verificarLogoutForcado() {
        // The flag is cleared before logging out so the next resume does not show the message
        // again.
        if (clienteSetupObj.isForceLogout()) {
            clienteSetupObj.setForceLogout(false);
            this.logout(clienteSetupObj.getMessageLogout());
        }
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    protected String getActivityName() {
        return getClass().getSimpleName();
    }

    /**
     * Método para o logout
     */
    protected void logout() {
        doLogout();
    }

    protected void logout(String mensagem) {
        // The session is cleared only after the user dismisses the warning, through the callback.
        Util.showMessageAviso(BaseFragmentActivity.this, mensagem, new ICallback() {
            @Override
            public void callback(final String mensagem, final Serializable dados) {
                BaseFragmentActivity.this.doLogout();
            }
        });
    }


    private void doLogout() {

        // The Facebook session ends immediately; everything else is posted to the handler.
        LoginManager.getInstance().logOut();

        handler.post(new Runnable() {
            @Override
            public void run() {
                LocationGooglePlayRetriever.getInstance(BaseFragmentActivity.this).stopRetrieval();

                ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(BaseFragmentActivity.this);
                clienteSetup.setLogado(false);
                clienteSetup.setInAppAcaoPendente(BaseFragmentActivity.this, InAppAcaoPendenteEnum.NONE);
                clienteSetup.setNPSAcaoPendente(BaseFragmentActivity.this, NPSAcaoPendenteEnum.NONE);

                // Each topic is unsubscribed on its own and failures are swallowed, so one bad
                // topic stops neither the others nor the logout.
                if (clienteSetup.getFcmTopics() != null) {
                    for (String topic : clienteSetup.getFcmTopics()) {
                        try {
                            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                        } catch (Exception ignore) {
                        }
                    }
                }

                // The list is replaced by an empty array, so a later logout has no topics left to
                // unsubscribe.
                clienteSetup.setFcmTopics(new String[]{});

                // RESETA TODAS AS CONFIGS DEPENDENTES DO CP(CALLCENTER)
                clienteSetup.setConfigPosition(null);
                // Runs after the position is cleared, so the reload starts with no position set.
                RefreshDataUtil.refreshConfigData(BaseFragmentActivity.this, false, null);

                clienteSetup.setFb_access_token(null);

                // MANTEM O ATIVAR CLIENTE
                clienteSetup.setExigirAtivacaoCliente(true);

                // Saved only after all the field changes above, so the logged-out state is written
                // in one step.
                clienteSetup.salvar(BaseFragmentActivity.this);
                // The stored origin and destination addresses are dropped so the next session
                // starts without them.
                EnderecoObj.getInstanceOrigem().apagar();
                EnderecoObj.getInstanceDestino().apagar();

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels every notification this app has posted, ride alerts included.
                notificationManager.cancelAll();

                Intent it = new Intent(BaseFragmentActivity.this, LoginActivity.class);
                // CLEAR_TOP removes the activities above LoginActivity if it is already in the
                // task; the fade animations replace the default transition.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                overridePendingTransition(
                        R.anim.anim_fade_in,
                        R.anim.anim_fade_out
                );
            }
        });
    }

    @Override
    public void networkStatusChangeCallback(Boolean connected) {
        // Any failure here is ignored, including a null connected value failing to unbox, so a
        // network event never crashes the screen.
        try {
            // Looked up on every call because not every layout has the offline header; null means
            // this screen has none.
            layNoNet = findViewById(R.id.incHeaderNoNet);
            if (layNoNet != null) {
                if (connected) {
                    layNoNet.setVisibility(View.GONE);
                } else {
                    layNoNet.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ignore) {
        }
    }

}
