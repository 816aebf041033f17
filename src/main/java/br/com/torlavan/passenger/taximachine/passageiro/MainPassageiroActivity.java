package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.InAppReviewModalActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.GCM.IMessageReceiver;
import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.ObterPendentesObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.servico.ObterAvaliacoesPendentesService;
import br.com.torlavan.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.torlavan.passenger.taximachine.servico.RegistrarAcaoAppReviewService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Screen after login: opens the passenger's lists and settings and follows the active ride.
 * While a ride is active it listens to MessageController and keeps the detail polling on.
 */
public class MainPassageiroActivity extends BaseFragmentActivity implements IMessageReceiver {

    private static final int IN_APP_REVIEW_REQUEST_CODE = 1;

    private TextView txtTextoNotificacao, txtStatusCorrida;
    private Button btnMensagens;
    private MessageController mc;
    private ObterCorridaAtivaClienteService corridaAtivaService;
    private boolean emPrimeiroPlano = false;
    // Set when the server answers that the passenger has no active ride.
    private boolean semCorridaAtiva = false;
    // The resume that follows the review modal skips the pending-review check.
    private boolean avaliacaoAberta = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_passageiro);
        mc = MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO);
        inicializarView();
        exibirTextoNotificacao();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        exibirTextoNotificacao();
    }

    private void inicializarView() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.app_name);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));
        // The first screen of the task: the shared header's back button has nothing to go back to.
        findViewById(R.id.btnBackHeader).setVisibility(View.GONE);

        txtTextoNotificacao = (TextView) findViewById(R.id.txtTextoNotificacao);
        txtStatusCorrida = (TextView) findViewById(R.id.txtStatusCorrida);
        txtStatusCorrida.setTypeface(Util.getCustomFontNextHeavy(this));

        btnMensagens = (Button) findViewById(R.id.btnMensagens);
        btnMensagens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPassageiroActivity.this, MensagensActivity.class);
                intent.putExtra("br.com.torlavan.passenger.taximachine", SolicitacaoSetupObj.carregar(MainPassageiroActivity.this).getSolicitacaoID());
                abrir(intent);
            }
        });

        configurarBotao(R.id.btnMinhasCorridas, MinhasCorridasActivity.class);
        configurarBotao(R.id.btnCorridasAgendadas, ListaCorridasAgendadasActivity.class);
        configurarBotao(R.id.btnFiltros, FiltrosActivity.class);
        configurarBotao(R.id.btnConfiguracoes, ConfiguracaoActivity.class);
    }

    private void configurarBotao(int id, final Class<?> tela) {
        Button botao = (Button) findViewById(id);
        botao.setTypeface(Util.getCustomFontBold(this));
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrir(new Intent(MainPassageiroActivity.this, tela));
            }
        });
    }

    private void abrir(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * The ride-status notification of MessageController opens this screen with its text.
     */
    private void exibirTextoNotificacao() {
        String texto = getIntent().getStringExtra("texto");
        if (Util.ehVazio(texto)) {
            txtTextoNotificacao.setVisibility(View.GONE);
        } else {
            txtTextoNotificacao.setText(texto);
            txtTextoNotificacao.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        emPrimeiroPlano = true;
        atualizarCorrida();
        obterCorridaAtiva();
        if (avaliacaoAberta) {
            avaliacaoAberta = false;
        } else {
            obterAvaliacoesPendentes();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        emPrimeiroPlano = false;
        if (corridaAtivaService != null) corridaAtivaService.hideProgress();
        // The polling goes on while the ride is active: with no screen listening, MessageController
        // tells each change of the ride in a notification that opens this screen.
        mc.removeClientReceiver(this);
        mc.unBindPolling(this);
    }

    private void obterCorridaAtiva() {
        corridaAtivaService = new ObterCorridaAtivaClienteService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed call keeps the stored ride; a successful one replaces it.
                        if (resposta != null && ((DetalhesCorridaClienteObj) resposta).isSuccess()) {
                            DetalhesCorridaClienteObj obj = (DetalhesCorridaClienteObj) resposta;
                            semCorridaAtiva = obj.getResponse() == null;
                            SolicitacaoSetupObj.carregar(MainPassageiroActivity.this).updateFromDetalhesCorrida(MainPassageiroActivity.this, obj);
                        }
                        atualizarCorrida();
                    }
                });
            }
        });
        DetalhesCorridaClienteObj obj = new DetalhesCorridaClienteObj();
        obj.setUser_id(FcmConfigObj.carregar(this).getToken());
        obj.setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        corridaAtivaService.enviar(obj);
    }

    /**
     * Shows the stored ride while it is active and keeps its polling on (listening to it while this
     * screen is in the foreground); an ended ride stops the polling.
     */
    private void atualizarCorrida() {
        if (semCorridaAtiva || !StatusSolicitacaoEnum.isSolicitacaoAtiva(this)) {
            txtStatusCorrida.setVisibility(View.GONE);
            btnMensagens.setVisibility(View.GONE);
            mc.stopDetalhePolling(this);
            return;
        }
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(this);
        String texto = solObj.getSolicitacao().getStatusSolicitacao().getMensagem_cliente();
        if (Util.ehVazio(texto)) {
            texto = StatusSolicitacaoEnum.getEnumData(solObj.getSolicitacao().getStatusSolicitacao().getStatus()).name();
        }
        txtStatusCorrida.setText(texto);
        txtStatusCorrida.setVisibility(View.VISIBLE);
        btnMensagens.setVisibility(StatusSolicitacaoEnum.isSolicitacaoAceita(this) ? View.VISIBLE : View.GONE);

        if (emPrimeiroPlano) {
            mc.addClientReceiver(this);
            mc.startDetalhePolling(this);
        }
    }

    /**
     * Polling results and pushes arrive here after MessageController has stored them, possibly on
     * the polling thread.
     */
    @Override
    public void notificationCallback(Object notification) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                atualizarCorrida();
            }
        });
    }

    private void obterAvaliacoesPendentes() {
        ObterAvaliacoesPendentesService service = new ObterAvaliacoesPendentesService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resposta == null || !emPrimeiroPlano) return;
                        ObterPendentesObj obj = (ObterPendentesObj) resposta;
                        if (obj.isSuccess() && obj.getResponse() != null && obj.getResponse().getAppReview() != null
                                && obj.getResponse().getAppReview().isMostrar()) {
                            avaliacaoAberta = true;
                            startActivityForResult(new Intent(MainPassageiroActivity.this, InAppReviewModalActivity.class),
                                    IN_APP_REVIEW_REQUEST_CODE);
                            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_no_slide);
                        }
                    }
                });
            }
        });
        ObterPendentesObj obj = new ObterPendentesObj();
        obj.setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        service.enviar(obj);
    }

    /**
     * The modal returns the chosen action; closing it without a choice is recorded as FECHAR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != IN_APP_REVIEW_REQUEST_CODE || data == null) return;

        RegistrarAcaoAppReviewService.ACOES acao = (RegistrarAcaoAppReviewService.ACOES)
                data.getSerializableExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA);
        if (acao == null && data.getBooleanExtra(InAppReviewModalActivity.PRESSIONOU_VOLTAR_IN_APP, false)) {
            acao = RegistrarAcaoAppReviewService.ACOES.FECHAR;
        }
        if (acao == null) return;

        RegistrarAcaoAppReviewObj obj = new RegistrarAcaoAppReviewObj();
        obj.setCliente_id(ClienteSetupObj.carregar(this).getClienteID());
        obj.setAcao(acao.name());
        new RegistrarAcaoAppReviewService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
            }
        }).enviar(obj);
    }
}
