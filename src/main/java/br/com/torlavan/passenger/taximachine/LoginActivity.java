/*
 * Reads an e-mail and password, rejects empty input locally and passes valid pairs to the static
 * entrar. That method builds a LoginObj and sends it through LoginPassageiroService. The service's
 * callback is re-posted to the screen's handler. On success, the session is saved, the saved
 * addresses load and a fresh task starts at the main passenger screen. The instance keeps the last
 * service it started so onPause can hide that service's progress indicator.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.passageiro.CadastroPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.EsqueceuSenhaActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * E-mail and password login. It is the screen below EsqueceuSenhaActivity, which comes back here
 * with CLEAR_TOP.
 */
public class LoginActivity extends BaseFragmentActivity {

    private EditText edtEmail, edtSenha;
    /**
     * Set only once a login is submitted; it stays null until then, which onPause checks for.
     */
    private LoginPassageiroService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Runs after setContentView, because every findViewById here reads from that layout.
        inicializarView();
    }

    private void inicializarView() {
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtSenha = (EditText) findViewById(R.id.edtSenha);
        edtEmail.setTypeface(Util.getCustomFontMedium(this));
        edtSenha.setTypeface(Util.getCustomFontMedium(this));

        Button btnEntrar = (Button) findViewById(R.id.btnEntrar);
        StyleUtil.drawThemeColoredButton(this, btnEntrar);
        btnEntrar.setTypeface(Util.getCustomFontBold(this));
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar();
            }
        });

        findViewById(R.id.btnEsqueciSenha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, EsqueceuSenhaActivity.class));
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });

        // Sign-up opens above this screen, which stays in the stack; a later successful login
        // clears the whole task anyway.
        findViewById(R.id.btnCriarConta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CadastroPassageiroActivity.class));
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    /**
     * An empty field only shows a warning; nothing is sent.
     */
    private void entrar() {
        final String email = edtEmail.getText().toString().trim();
        final String senha = edtSenha.getText().toString();
        if (Util.ehVazio(email) || Util.ehVazio(senha)) {
            Util.showMessageAviso(this, R.string.login_campos_obrigatorios);
            return;
        }

        // Kept so onPause can hide this request's progress; a second tap replaces the reference
        // with the new service.
        loginService = entrar(this, email, senha);
    }

    /**
     * Signs the passenger in, here and after the sign-up (CadastroPassageiroActivity). On success
     * the passenger is stored, its saved addresses load and the main screen opens in place of the
     * task's screens; a refused login's message is shown.
     */
    public static LoginPassageiroService entrar(final BaseFragmentActivity tela, final String email, final String senha) {
        final LoginObj loginObj = new LoginObj();
        // The FCM token is sent as user_id, as in SplashActivity's silent login.
        loginObj.setUser_id(FcmConfigObj.carregar(tela).getToken());
        loginObj.setLogin(email);
        loginObj.setSenha(senha);
        // The app version is sent along with every login.
        loginObj.setVersao(ManagerUtil.getAppVersion(tela));

        // An ICallback: the handler shows the server's message of a refused login itself.
        LoginPassageiroService servico = new LoginPassageiroService(tela, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // All UI work is re-posted to the screen's handler, so it runs there no matter
                // which thread delivered the callback.
                tela.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast assumes the service answers with a LoginObj; a null or
                        // unsuccessful answer falls through to the message branch.
                        if (resposta != null && ((LoginObj) resposta).isSuccess()) {
                            // The session is saved first, ahead of the address load and the start
                            // of the main screen.
                            ClienteSetupObj.carregar(tela).carregarFromLoginObj(tela, (LoginObj) resposta, email, senha, null);
                            EnderecoUtil.setMeusEnderecos(tela);
                            // NEW_TASK with CLEAR_TASK removes every screen of the task, this one
                            // and sign-up included, so Back from the main screen cannot return to
                            // login.
                            tela.startActivity(new Intent(tela, MainPassageiroActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            // The transition override follows startActivity and finish, so the
                            // fade applies to this exit.
                            tela.finish();
                            tela.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                        } else if (!Util.ehVazio(msgErro)) {
                            // Reached when the login was refused or the call failed; if the
                            // message is empty, nothing is shown.
                            Util.showMessageAviso(tela, msgErro);
                        }
                    }
                });
            }
        });
        // Returns the running service so the caller can hide its progress later.
        servico.enviar(loginObj);
        return servico;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the progress indicator is hidden; nothing here stops the request.
        if (loginService != null) {
            loginService.hideProgress();
        }
    }
}
