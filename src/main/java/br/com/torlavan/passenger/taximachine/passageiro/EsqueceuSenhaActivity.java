/*
 * Lets a passenger ask for a password-reset email and then guides them through what to do next.
 * Each resume rebuilds the view: the email field is prefilled from the saved client setup, and the
 * header back button and the Back key both return to LoginActivity. Sending first validates the
 * field, then posts the trimmed login and the FCM token through EsqueciSenhaService. A successful
 * reply opens a full-screen steps modal. That modal's result either returns to login or sends the
 * request again.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.LoginActivity;
import br.com.torlavan.passenger.taximachine.PassosFullScreenModalActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.PassosModalObj;
import br.com.torlavan.passenger.taximachine.obj.json.EsqueciSenhaObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.EsqueciSenhaService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;
import br.com.calnovan.CustomTextWatcher;

import java.io.Serializable;

public class EsqueceuSenhaActivity extends BaseFragmentActivity {

    /**
     * Public key string that this file itself never reads.
     */
    public static final String DEFINIR_NOVA_SENHA = "DEFINIR_NOVA_SENHA";
    private Handler handler;
    private Button enviar, btnBackHeader;
    private LinearLayout layFaleConosco;
    private EsqueciSenhaService serviceEsqueciSenha;
    private EditText edtEmail;
    private ScrollView layScrollEsqueceuSenha;
    private ClienteSetupObj cliObj;

    /**
     * Request code for the steps modal; onActivityResult only handles results carrying this code.
     */
    public final static int PASSOS_FULL_SCREEN_ACTIVITY_RESULT_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esqueceusenha);
        // Created on the thread running onCreate, so runnables posted to it from the service
        // callback run there and can touch views.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the email field is refilled from ClienteSetupObj
        // whenever the screen comes back to the front.
        inicializarView();
    }

    private void inicializarView() {

        layScrollEsqueceuSenha = (ScrollView) findViewById(R.id.layScrollEsqueceuSenha);

        cliObj = ClienteSetupObj.carregar(this);

        TextView text = (TextView) findViewById(R.id.txtHeader);
        text.setText(R.string.definir_nova_senha_titulo);
        text.setTextSize(15);

        layFaleConosco = (LinearLayout) findViewById(R.id.layFaleConosco);
        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setVisibility(View.VISIBLE);

        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();

            }
        });

        enviar = (Button) findViewById(R.id.btnEnviarEmail);
        StyleUtil.drawThemeColoredButton(this, enviar);

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                enviarEmail();
            }
        });

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtEmail.addTextChangedListener(new CustomTextWatcher(edtEmail, Util.getCustomFontNextHeavy(this), Util.getCustomFontMedium(this)));

        // Prefills only when a saved client exists and its email is not empty; otherwise the field
        // keeps whatever it had.
        if(cliObj != null && !Util.ehVazio(cliObj.getEmail())){
            edtEmail.setText(cliObj.getEmail().toString().trim());
        }

        text.setTypeface(Util.getCustomFontNextCondensedHeavy(EsqueceuSenhaActivity.this));
        edtEmail.setTypeface(Util.getCustomFontMedium(EsqueceuSenhaActivity.this));
        enviar.setTypeface(Util.getCustomFontBold(this));

        layFaleConosco.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent sobre = new Intent(EsqueceuSenhaActivity.this, SobrePassageiroActivity.class);
                sobre.putExtra("br.com.torlavan.passenger.taximachine", true);
                startActivity(sobre);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });

        final View activityRootView = findViewById(R.id.layContainerEsqueceuSenha);
        // Keyboard heuristic: if the window's root view is much taller than the container, the gap
        // is taken to be the soft keyboard and the form is scrolled down so the field and button
        // stay visible.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Resources res = getResources();
                DisplayMetrics metrics = res.getDisplayMetrics();

                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // The threshold is 200 dp in pixels, e.g. at density 2.0 it is 400 px; a root of
                // 1920 px and a container of 1400 px gives a gap of 520, so it scrolls.
                if (heightDiff > (200 * metrics.density)) { // if more than 200 dp, it's probably a keyboard...
                    layScrollEsqueceuSenha.scrollTo(0, layScrollEsqueceuSenha.getBottom());
                }
            }
        });
    }

    protected void chamarServicoRecuperacaoSenha(){

        // A new service is built on each send and replaces the field, so onPause only hides the
        // progress of the latest request.
        serviceEsqueciSenha = new EsqueciSenhaService(this, new ICallback() {

            @Override
            public void callback(final String msgErro, final Serializable resposta) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Stays true unless a non-null response reports success, so null responses
                        // and unsuccessful ones are both treated as errors.
                        boolean temErro = true;

                        if(resposta != null){

                            EsqueciSenhaObj esqueciSenhaObj = (EsqueciSenhaObj)resposta;

                            if(esqueciSenhaObj.isSuccess()){
                                temErro = false;
                                apresentarModalEmailEnviado();
                            }

                        }
                        // An error is shown only when the server sent a message; a failure with an
                        // empty message shows nothing.
                        if(temErro && !Util.ehVazio(msgErro)){
                            Util.showMessageAviso(EsqueceuSenhaActivity.this, msgErro);
                        }
                    }
                });
            }
        });

        FcmConfigObj fcmObj = FcmConfigObj.carregar(this);

        EsqueciSenhaObj esqueciSenhaObj = new EsqueciSenhaObj();
        // The request carries the FCM token as user_id together with the login.
        esqueciSenhaObj.setUser_id(fcmObj.getToken());
        esqueciSenhaObj.setLogin(edtEmail.getText().toString().trim());

        serviceEsqueciSenha.enviar(esqueciSenhaObj);
    }


    @Override
    public void onPause(){
        super.onPause();
        // Null until the first send, so pausing before any request does nothing.
        if(serviceEsqueciSenha != null){
            serviceEsqueciSenha.hideProgress();
        }
    }


    protected boolean validarEmail(){
        // Only checks that the field is empty according to Util.ehVazio; the email format is not
        // checked here.
        if((Util.ehVazio(edtEmail.getText().toString()))){
            Util.showMessageAviso(this, R.string.emailObrigatorios);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts tracking on the first Back press and ignores key repeats. The action waits for
        // onKeyUp, so a long or cancelled press does not navigate.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBack() {
        // With CLEAR_TOP, an existing LoginActivity instance in the back stack is brought forward
        // and the activities above it, this one included, are removed. This method does not call
        // finish itself.
        Intent mIntent = new Intent(EsqueceuSenhaActivity.this, LoginActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data Intent, such as when the modal is dismissed without setting a result, leaves
        // the screen as it is.
        if(requestCode == PASSOS_FULL_SCREEN_ACTIVITY_RESULT_CODE && data != null){
            Boolean pressionouAcaoPositiva = data.getBooleanExtra("PRESSIONOU_ACAO_POSITIVA", false);
            Boolean pressionouAcaoNegativa = data.getBooleanExtra("PRESSIONOU_ACAO_NEGATIVA", false);

            // The positive action ("changed my password") returns to login. The negative one
            // ("resend email") runs validation and the request again using the current field text.
            if(pressionouAcaoPositiva){
                goBack();
            } else if(pressionouAcaoNegativa){
                enviarEmail();
            }
        }
    }

    private void enviarEmail() {
        if (!validarEmail()) {
            return;
        }
        chamarServicoRecuperacaoSenha();
    }

    private void apresentarModalEmailEnviado(){

        // Builds three steps; only the first has a secondary line, the spam-folder hint, and the
        // other two pass null.
        PassosModalObj dados = new PassosModalObj();
        dados.setAcaoPositivaTitulo(getResources().getString(R.string.troquei_senha));
        dados.setAcaoNegativaTitulo(getResources().getString(R.string.reenviar_email));
        dados.setTitulo(getResources().getString(R.string.email_enviado));
        dados.addPasso(getResources().getString(R.string.verifique_caixa_entrada), getResources().getString(R.string.verifique_caixa_spam));
        dados.addPasso(getResources().getString(R.string.siga_instrucoes_nova_senha), null);
        dados.addPasso(getResources().getString(R.string.tentar_nova_senha), null);

        Intent intent = new Intent(this, PassosFullScreenModalActivity.class);
        intent.putExtra("DADOS_ALIMENTAR_TELA", dados);
        startActivityForResult(intent, PASSOS_FULL_SCREEN_ACTIVITY_RESULT_CODE);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
    }
}
