/*
 * Keeps the splash screen up until six conditions hold: config data refreshed, any silent re-login
 * finished, a 3-second delay elapsed, Play Services available, the SSL fix applied, and the
 * activity in the foreground. Each asynchronous source sets its flag and calls go(), which returns
 * early until all of them hold. Then go() fetches the Firebase instance ID, and a non-empty token
 * leads to carregarProximaTela. That method opens the main passenger screen after a successful
 * silent login, or the login screen otherwise, and runs at most once. If BugFixerSSLPriorAndroid6
 * reports that a restart is needed, onResume restarts the app instead of proceeding.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.core.BugFixerSSLPriorAndroid6;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback2;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.RefreshDataUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.facebook.AccessToken;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.Serializable;

public class SplashActivity extends BaseFragmentActivity {
    /**
     * Request code of the restart PendingIntent; with FLAG_CANCEL_CURRENT, a new restart request
     * replaces a pending one with this code.
     */
    private static final int RESTART_INTENT_NUMBER = 20191209;
    private ClienteSetupObj cliObj;
    /**
     * Readiness flags: each is set by its own source and all of them are checked together in go().
     */
    private boolean finishedLogin = false;
    /**
     * Set to true only by a successful silent login; carregarProximaTela uses it to choose the
     * main screen over the login screen.
     */
    private boolean skipLogin = false;
    private boolean finishedSplashDelay = false;
    private boolean playServicesOk = false;
    private boolean sslBugOk = false;
    /**
     * Guards carregarProximaTela, because go() can pass its checks several times (from onResume,
     * the delay, the login result and the config callback), each time adding a Firebase success
     * listener.
     */
    private boolean callbackHandled = false;
    /**
     * True between onResume and onPause. While it is false, go() does nothing, and the next
     * onResume calls go() again.
     */
    boolean isRunning = false;

    private boolean dadosBandeiraOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_YellowTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        // Both checks run only here, so if either fails, go() never gets past its guard in this
        // activity instance.
        playServicesOk = checkPlayServices();
        sslBugOk = checkSSLBug();

        cliObj = ClienteSetupObj.carregar(this);
        // The callback ignores its message and result: success or failure both mark the config
        // data as ready.
        RefreshDataUtil.refreshConfigData(this, false, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable resposta) {
                dadosBandeiraOk = true;
                go();
            }
        });

        // A current Facebook token, when present, replaces the stored email and password in the
        // silent login request.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        String fbAccessAccessToken = null;
        if (accessToken != null) {
            fbAccessAccessToken = accessToken.getToken();
        }

        final boolean logado = cliObj.getLogado();
        if (logado){
            this.finishedLogin = false;

            final LoginPassageiroService serv = new LoginPassageiroService(this, new ICallback2() {
                @Override
                public void callback(String mensagem, final Serializable resposta, boolean success) {
                    // The login result is handled in a Runnable posted to this Handler, not inline
                    // in the callback.
                    final Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            final LoginObj loginObj;
                            boolean loginFailed = true;
                            // A null response or isSuccess() == false both count as a failure; a
                            // failure forces logout, so the login screen opens next.
                            if (resposta == null){
                                loginFailed = true;
                            } else {
                                loginObj = (LoginObj) resposta;
                                if(loginObj.isSuccess()) {
                                    loginFailed = false;
                                    skipLogin = true;
                                    // Reloads the session from the response while keeping the
                                    // stored email, password and Facebook token.
                                    cliObj.carregarFromLoginObj(SplashActivity.this, loginObj, cliObj.getEmail(), cliObj.getSenha(), cliObj.getFb_access_token());
                                }
                            }

                            if (loginFailed) {
                                skipLogin = false;
                                ClienteSetupObj.forcarLogout(SplashActivity.this);
                            }
                            finishedLogin = true;
                            // If the delay is still running, its Runnable calls go() later
                            // instead.
                            if (finishedSplashDelay) go();
                        }
                    };
                    handler.post(r);
                }
            });

            final FcmConfigObj fcmConfigObj = FcmConfigObj.carregar(this);
            final LoginObj obj = new LoginObj();
            // The stored push token is sent as user_id with the login.
            obj.setUser_id(fcmConfigObj.getToken());
            if(Util.ehVazio(fbAccessAccessToken)) {
                obj.setLogin(cliObj.getEmail());
                obj.setSenha(cliObj.getSenha());
            } else {
                obj.setFb_access_token(fbAccessAccessToken);
            }
            obj.setVersao( ManagerUtil.getAppVersion(this));

            // Runs without progress or error UI; a failed login falls back to the login screen.
            serv.setShowProgress(false);
            serv.setShowError(false);
            serv.enviar(obj);
        } else {
            // No saved session: login counts as done and skipLogin stays false, so the login
            // screen follows.
            this.finishedLogin = true;
        }

        final Handler handler = new Handler();
        // Enforces a minimum splash time of 3000 ms even when everything else is ready sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishedSplashDelay = true;
                go();
            }
        }, 3000);

        // Loads address data in onCreate; go() does not wait for it.
        inicializarDados();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isRunning = true;
        // When Play Services are available and the SSL fix asks for a restart, the app restarts
        // instead of navigating.
        if (playServicesOk && BugFixerSSLPriorAndroid6.getNeedRestart()) {
            restartApp();
        } else {
            go();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isRunning = false;
    }

    private void inicializarDados() {
        EnderecoUtil.setListaUFs(this);
        EnderecoUtil.setMeusEnderecos(this);
    }

    public void go () {
        // Proceeds only when the activity is resumed, config data has loaded, the silent login has
        // finished, the 3 s delay has passed, and the Play Services and SSL checks succeeded.
        if (!isRunning || !dadosBandeiraOk || !finishedLogin || !finishedSplashDelay || !playServicesOk || !sslBugOk) return;

        // Navigation is started only from this success listener, and only for a non-empty token; a
        // null result is logged and the splash stays up.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        if(instanceIdResult != null) {
                            final String token = instanceIdResult.getToken();
                            if (!Util.ehVazio(token)){
                                carregarProximaTela();
                            }
                        } else {
                            CrashUtil.logException(new Exception("Erro ao se registrar para notificações push."));
                        }
                    }
                });
    }

    public void carregarProximaTela () {
        if (callbackHandled) return;
        // Set before navigating, so any later call returns at once.
        callbackHandled = true;

        // Play Services are checked again at navigation time; if unavailable, checkPlayServices
        // shows the resolution prompt and no next screen starts.
        if (checkPlayServices())
        {
            if (skipLogin)
               carregaMainActivity();
            else
                carregaLoginActivity();
        }
    }

    public void carregaLoginActivity() {
        final Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        // Finishing the splash keeps it out of the back stack of the next screen.
        finish();
    }

    public void carregaMainActivity() {
        final Intent i = new Intent(this, MainPassageiroActivity.class);
        startActivity(i);
        finish();
    }


    private boolean checkSSLBug() {
        return BugFixerSSLPriorAndroid6.doFix(getApplicationContext());
    }

    /**
     * On any result other than SUCCESS, asks Google Play services to prompt the user to install,
     * update or enable it, and reports false.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            googleAPI.makeGooglePlayServicesAvailable(this);
            return false;
        }
        return true;
    }

    private void restartApp () {
        final Intent mStartActivity = new Intent(getApplicationContext(), ChooseActivity.class);
        final int mPendingIntentId = RESTART_INTENT_NUMBER;
        final PendingIntent mPendingIntent = PendingIntent.getActivity(getApplicationContext(), mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        final AlarmManager mgr = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The RTC alarm fires about 1000 ms later and launches ChooseActivity after System.exit
        // has ended this process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
        System.exit(0);
    }
}
