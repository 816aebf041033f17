/*
 * Signs up a new passenger in three server steps. enviarCodigo asks
 * SolicitacaoValidacaoTelefoneService to text a code to the typed phone and shows the confirmation
 * area when that succeeds. confirmar checks the typed code with the same service, and its token
 * goes to cadastrar. cadastrar sends the form through TratarPassageiroService and, on success,
 * logs in through LoginActivity.entrar with the same e-mail and password. Both SMS steps read
 * their JSON through lerResposta, and the later services are kept in fields so onPause can hide
 * their progress.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.HeaderFragment;
import br.com.torlavan.passenger.taximachine.LoginActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.TratarPassageiroObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.SolicitacaoValidacaoTelefoneService;
import br.com.torlavan.passenger.taximachine.servico.TratarPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback3;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Cadastro de um novo passageiro, aberto pelo "Criar conta" do LoginActivity. O telefone é
 * confirmado por um código enviado por SMS; o token da confirmação e o código vão com o passageiro
 * ao TratarPassageiroService, e o passageiro cadastrado entra como no LoginActivity.
 */
public class CadastroPassageiroActivity extends BaseFragmentActivity {

    private EditText edtNome, edtEmail, edtTelefone, edtSenha, edtCodigo;
    private View layConfirmarTelefone;
    /**
     * Made by enviarCodigo and reused by confirmar, which swaps its callback before calling
     * verify.
     */
    private SolicitacaoValidacaoTelefoneService smsService;
    private TratarPassageiroService cadastroService;
    private LoginPassageiroService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cadastro_passageiro);
        // The header fragment is added only on a fresh start. After recreation the FragmentManager
        // restores it, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.layHeaderTelefone, new HeaderFragment()).commit();
        }
        inicializarView();
    }

    private void inicializarView() {
        edtNome = (EditText) findViewById(R.id.edtNome);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtTelefone = (EditText) findViewById(R.id.edtTelefone);
        edtSenha = (EditText) findViewById(R.id.edtSenha);
        edtCodigo = (EditText) findViewById(R.id.edtCodigo);
        layConfirmarTelefone = findViewById(R.id.layConfirmarTelefone);

        Button btnEnviarCodigo = (Button) findViewById(R.id.btnEnviarCodigo);
        StyleUtil.drawThemeColoredButton(this, btnEnviarCodigo);
        btnEnviarCodigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarCodigo();
            }
        });

        Button btnConfirmar = (Button) findViewById(R.id.btnConfirmar);
        StyleUtil.drawThemeColoredButton(this, btnConfirmar);
        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmar();
            }
        });
    }

    private String texto(EditText campo) {
        return campo.getText().toString().trim();
    }

    /**
     * Um campo vazio só mostra o aviso; nada é enviado.
     */
    private boolean camposPreenchidos() {
        // The password is checked untrimmed, so a password of spaces passes while a name of spaces
        // does not.
        if (Util.ehVazio(texto(edtNome)) || Util.ehVazio(texto(edtEmail)) || Util.ehVazio(texto(edtTelefone))
                || Util.ehVazio(edtSenha.getText().toString())) {
            Util.showMessageAviso(this, R.string.cadastro_campos_obrigatorios);
            return false;
        }
        return true;
    }

    /**
     * Pede o código por SMS para o telefone digitado; com o pedido aceito, mostra a confirmação do
     * telefone.
     */
    private void enviarCodigo() {
        if (!camposPreenchidos()) {
            return;
        }
        smsService = new SolicitacaoValidacaoTelefoneService(this, texto(edtTelefone));
        smsService.setCallback3(new ICallback3() {
            @Override
            public void callback(int statusCode, String resposta, Throwable erro) {
                // On failure lerResposta has already shown the message, so the confirmation area
                // just stays hidden.
                if (lerResposta(resposta) != null) {
                    layConfirmarTelefone.setVisibility(View.VISIBLE);
                }
            }
        });
        // The service's own timeout constant is used for both the request and the verify call.
        smsService.requestVerification(SolicitacaoValidacaoTelefoneService.DEFAULT_TIMEOUT_IN_SECONDS);
    }

    /**
     * Confere o código digitado; o token da confirmação segue para o cadastro.
     */
    private void confirmar() {
        // The code is read before the field check and kept final so the callback can use it.
        final String codigo = texto(edtCodigo);
        // All fields are checked again because they can be edited after the code was requested.
        if (!camposPreenchidos()) {
            return;
        }
        if (Util.ehVazio(codigo)) {
            Util.showMessageAviso(this, R.string.cadastro_codigo_obrigatorio);
            return;
        }
        smsService.setCallback3(new ICallback3() {
            @Override
            public void callback(int statusCode, String resposta, Throwable erro) {
                JSONObject json = lerResposta(resposta);
                if (json != null) {
                    // Example: a body with success true and token T goes on to cadastrar with T
                    // and the typed code. A missing token becomes an empty string through
                    // optString.
                    cadastrar(json.optString("token"), codigo);
                }
            }
        });
        smsService.verify(codigo, SolicitacaoValidacaoTelefoneService.DEFAULT_TIMEOUT_IN_SECONDS);
    }

    /**
     * A resposta do SMS quando teve sucesso; senão mostra a mensagem do servidor (ou a de falta de
     * conexão) e devolve null.
     */
    private JSONObject lerResposta(String resposta) {
        JSONObject json = null;
        try {
            // A null or non-JSON body leaves json null, which is handled like a lost connection.
            json = new JSONObject(resposta);
        } catch (Exception e) {
            // sem resposta legível: segue como falha de conexão
        }
        if (json != null && json.optBoolean("success")) {
            return json;
        }
        // Example: success false with message X shows X, while success false with no message, or
        // no readable body, shows internetNOK. optString with a null default returns null when the
        // key is absent.
        String mensagem = json == null ? null : json.optString("message", null);
        if (Util.ehVazio(mensagem)) {
            Util.showMessageAviso(this, R.string.internetNOK);
        } else {
            Util.showMessageAviso(this, mensagem);
        }
        return null;
    }

    private void cadastrar(String token, String codigo) {
        final String email = texto(edtEmail);
        // Kept untrimmed and final so the login after sign-up uses exactly the password that was
        // registered.
        final String senha = edtSenha.getText().toString();

        TratarPassageiroObj passageiro = new TratarPassageiroObj();
        passageiro.setUser_id(FcmConfigObj.carregar(this).getToken());
        passageiro.getCliente().setNome(texto(edtNome));
        passageiro.getCliente().setEmail(email);
        passageiro.getCliente().setTelefone(texto(edtTelefone));
        passageiro.getCliente().setSenha(senha);
        passageiro.setSmsCode(codigo);
        passageiro.setTxm_sms_token(token);

        // O serviço não mostra erros: a mensagem do servidor (e-mail já cadastrado, por exemplo)
        // é mostrada aqui.
        cadastroService = new TratarPassageiroService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resposta != null && ((TratarPassageiroObj) resposta).isSuccess()) {
                            // loginService is kept so onPause can hide its progress; what follows
                            // the login is left to LoginActivity.entrar.
                            loginService = LoginActivity.entrar(CadastroPassageiroActivity.this, email, senha);
                        } else {
                            Util.showMessageAviso(CadastroPassageiroActivity.this,
                                    Util.ehVazio(msgErro) ? getString(R.string.internetNOK) : msgErro);
                        }
                    }
                });
            }
        });
        cadastroService.enviar(passageiro);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Either field may still be null if its step has not run yet.
        if (cadastroService != null) {
            cadastroService.hideProgress();
        }
        if (loginService != null) {
            loginService.hideProgress();
        }
    }
}
