/*
 * Collects a new card's number, holder, expiry and security code and sends them, with the device
 * token and client id, to CadastrarCartaoService. On success the card from the server's answer is
 * added to the ClienteCartoesObj cache and the screen closes, so the opener sees the card without
 * a new fetch. On failure the server's message is shown and the form stays.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.CadastroCartaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.CadastrarCartaoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Add-card form, opened by MeusCartoesActivity. The new card goes into the ClienteCartoesObj
 * cache, which MeusCartoesActivity redraws from on resume.
 */
public class CartaoActivity extends BaseFragmentActivity {

    private EditText edtNumeroCartao, edtNomePortador, edtMesExpiracao, edtAnoExpiracao, edtCodigoVerificacao;
    /**
     * Kept in a field so onPause can hide its progress.
     */
    private CadastrarCartaoService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cartao);
        inicializarView();
    }

    private void inicializarView() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.novo_cartao_titulo);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        findViewById(R.id.btnBackHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back arrow leaves without saving.
                voltar();
            }
        });

        edtNumeroCartao = (EditText) findViewById(R.id.edtNumeroCartao);
        edtNomePortador = (EditText) findViewById(R.id.edtNomePortador);
        edtMesExpiracao = (EditText) findViewById(R.id.edtMesExpiracao);
        edtAnoExpiracao = (EditText) findViewById(R.id.edtAnoExpiracao);
        edtCodigoVerificacao = (EditText) findViewById(R.id.edtCodigoVerificacao);

        Button btnSalvar = (Button) findViewById(R.id.btnSalvarCartao);
        StyleUtil.drawThemeColoredButton(this, btnSalvar);
        btnSalvar.setTypeface(Util.getCustomFontBold(this));
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                salvar();
            }
        });
    }

    private String texto(EditText edt) {
        return edt.getText().toString().trim();
    }

    /**
     * Any empty field only shows a warning; the number, expiry and code are checked by the server.
     */
    private void salvar() {
        // The first empty field stops the save with one warning. Fields are trimmed before the
        // check, so spaces alone count as empty.
        EditText[] campos = {edtNumeroCartao, edtNomePortador, edtMesExpiracao, edtAnoExpiracao, edtCodigoVerificacao};
        for (EditText campo : campos) {
            if (Util.ehVazio(texto(campo))) {
                Util.showMessageAviso(this, R.string.novo_cartao_campos_obrigatorios);
                return;
            }
        }

        CadastroCartaoObj obj = new CadastroCartaoObj();
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        // All values go as trimmed strings. Nothing is parsed or formatted here, so month and year
        // are sent as typed.
        obj.setNumero_cartao(texto(edtNumeroCartao));
        obj.setNome_portador(texto(edtNomePortador));
        obj.setMes_expiracao(texto(edtMesExpiracao));
        obj.setAno_expiracao(texto(edtAnoExpiracao));
        obj.setCodigo_verificacao(texto(edtCodigoVerificacao));

        // An ICallback: the handler shows the server's message of a refused card itself.
        service = new CadastrarCartaoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CadastroCartaoObj cadastro = (CadastroCartaoObj) resposta;
                        // A null answer fails this check, the same as a refused one.
                        if (cadastro != null && cadastro.isSuccess()) {
                            // A success with no card in the body still closes the screen, but
                            // nothing is added to the cache.
                            if (cadastro.getResponse() != null) {
                                ClienteCartoesObj.getInstance(CartaoActivity.this).addCartao(CartaoActivity.this, cadastro.getResponse());
                            }
                            voltar();
                        } else if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(CartaoActivity.this, msgErro);
                        }
                    }
                });
            }
        });
        service.enviar(obj);
    }

    private void voltar() {
        // No result is set for the opener; the cache is the only hand-off.
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // service is null until the first save attempt passes the field check.
        if (service != null) service.hideProgress();
    }
}
