/*
 * Shows the one ride waiting for the passenger's approval and sends the answer. Every onResume
 * asks AutorizacaoPendenteService again. A good answer fills the card and keeps the ride id in
 * solicitacaoId, which aceitar and rejeitar then send with the token from FcmConfigObj and the
 * client id. Both answers share respostaCallback, which leaves through voltar when the server
 * accepts. Service callbacks hand their work to handler before they touch views.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AceitarFinalizacaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.AutorizacaoPendenteObj;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.RejeitarFinalizacaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.AceitarFinalizacaoService;
import br.com.torlavan.passenger.taximachine.servico.AutorizacaoPendenteService;
import br.com.torlavan.passenger.taximachine.servico.RejeitarFinalizacaoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Opened by the notification of push type 29, with no extras: it loads the ride that awaits the
 * passenger's approval and accepts or rejects its finalization.
 */
public class AutorizacaoActivity extends BaseFragmentActivity {

    private View layAutorizacao;
    private TextView txtMensagem, txtStatus, txtValor, txtPartida, txtDestino;
    private EditText edtJustificativa;
    private AutorizacaoPendenteService pendenteService;
    /**
     * Id of the ride on display; exibirPendente sets it, and it is cleared when the last lookup
     * found none.
     */
    private String solicitacaoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autorizacao);
        inicializarView();
    }

    private void inicializarView() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.autorizacao_titulo);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        findViewById(R.id.btnBackHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voltar();
            }
        });

        layAutorizacao = findViewById(R.id.layAutorizacao);
        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtValor = (TextView) findViewById(R.id.txtValor);
        txtPartida = (TextView) findViewById(R.id.txtPartida);
        txtDestino = (TextView) findViewById(R.id.txtDestino);
        edtJustificativa = (EditText) findViewById(R.id.edtJustificativa);

        Button btnAceitar = (Button) findViewById(R.id.btnAceitar);
        StyleUtil.drawThemeColoredButton(this, btnAceitar);
        btnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aceitar();
            }
        });
        findViewById(R.id.btnRejeitar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejeitar();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lookup runs on every resume, not only in onCreate, so the screen shows the server's
        // current state after the user comes back from elsewhere.
        buscarPendente();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the lookup's progress when the screen leaves the foreground.
        if (pendenteService != null) pendenteService.hideProgress();
    }

    private void buscarPendente() {
        pendenteService = new AutorizacaoPendenteService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // The result is handled through handler, so the views are changed from the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DetalhesCorridaClienteObj obj = (DetalhesCorridaClienteObj) resposta;
                        // Anything other than a successful answer with a body, including a null or
                        // failed response, counts as no pending ride: the card hides and the
                        // "none" message shows.
                        if (obj != null && obj.isSuccess() && obj.getResponse() != null) {
                            exibirPendente(obj.getResponse());
                        } else {
                            solicitacaoId = null;
                            layAutorizacao.setVisibility(View.GONE);
                            txtMensagem.setText(R.string.autorizacao_nenhuma);
                            txtMensagem.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        AutorizacaoPendenteObj obj = new AutorizacaoPendenteObj();
        // user_id is filled with the token from FcmConfigObj, and the client id goes separately in
        // cliente_id.
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        pendenteService.enviar(obj);
    }

    private void exibirPendente(DetalhesCorridaClienteObj.DetalhesCorridaJson corrida) {
        solicitacaoId = corrida.getId();
        txtMensagem.setVisibility(View.GONE);
        // A missing status leaves the text null, while a missing fare or address becomes an empty
        // value inside the formatted string.
        txtStatus.setText(corrida.getStatusSolicitacao() != null ? corrida.getStatusSolicitacao().getMensagem_cliente() : null);
        String valor = corrida.getValor_corrida() != null
                ? Util.formatarMoeda(corrida.getValor_corrida(), ClienteSetupObj.carregar(this).getSiglaMoeda()) : "";
        txtValor.setText(getString(R.string.autorizacao_valor, valor));
        txtPartida.setText(getString(R.string.autorizacao_partida, Util.ehVazio(corrida.getEndereco_partida()) ? "" : corrida.getEndereco_partida()));
        txtDestino.setText(getString(R.string.autorizacao_destino, Util.ehVazio(corrida.getEndereco_destino()) ? "" : corrida.getEndereco_destino()));
        layAutorizacao.setVisibility(View.VISIBLE);
    }

    private void aceitar() {
        // Accepting sends only the ride id, client id and token, with no text from the form.
        AceitarFinalizacaoObj obj = new AceitarFinalizacaoObj();
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        // solicitacaoId holds whatever exibirPendente set last.
        obj.getSolicitacao().setId(solicitacaoId);
        obj.getSolicitacao().setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        new AceitarFinalizacaoService(this, respostaCallback).enviar(obj);
    }

    private void rejeitar() {
        RejeitarFinalizacaoObj obj = new RejeitarFinalizacaoObj();
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.getSolicitacao().setId(solicitacaoId);
        obj.getSolicitacao().setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        // The justification is trimmed and sent even when it is empty.
        obj.getSolicitacao().setJustificativa_passageiro(edtJustificativa.getText().toString().trim());
        new RejeitarFinalizacaoService(this, respostaCallback).enviar(obj);
    }

    /**
     * Either answer closes the screen once the server took it; a refusal is shown by the handler.
     */
    private final ICallback respostaCallback = new ICallback() {
        @Override
        public void callback(final String msgErro, final Serializable resposta) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Both answer types are read as DefaultObj. On a failure with an empty message
                    // nothing is shown and the screen stays open.
                    if (resposta != null && ((DefaultObj) resposta).isSuccess()) {
                        voltar();
                    } else if (!Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(AutorizacaoActivity.this, msgErro);
                    }
                }
            });
        }
    };

    @Override
    public void onBackPressed() {
        // Back uses the same exit as the header button, so the task-root check applies to both.
        voltar();
    }

    /**
     * Opened from a notification, this screen may be the task root; the main screen is opened
     * first so that leaving does not close the app.
     */
    private void voltar() {
        // Example: opened from the notification with no other screen in the task, isTaskRoot is
        // true and MainPassageiroActivity starts before finish. Opened from within the app, the
        // screen just finishes.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainPassageiroActivity.class));
        }
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }
}
