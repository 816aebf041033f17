/*
 * Runs the passenger's main screen: the ride-request panel, the buttons to other screens and the
 * status of the active ride, and it makes every server call from there. Each resume draws the
 * stored ride, then asks the server for the active ride, nearby taxis and pending reviews; replies
 * go through the UI handler and redraw the screen through atualizarCorrida. The address fields
 * fill the origin and destination EnderecoObj, which feed the fare estimate and the request built
 * by montarSolicitacao, together with the chosen category, payment and coupon. The ride state
 * lives in SolicitacaoSetupObj, written by server replies and by MessageController's polling, and
 * read back on every redraw.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.calnovan.DateTimePicker;
import br.com.calnovan.google.PlaceAutocompleteAdapter;
import br.com.calnovan.google.PlacesAutocompleteRequest;
import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.InAppReviewModalActivity;
import br.com.torlavan.passenger.taximachine.LoginActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.GCM.IMessageReceiver;
import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.AgendarTaxiObj;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.CancelarCorridaPassageiroObj;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.EstimativaCorridaObj;
import br.com.torlavan.passenger.taximachine.obj.json.MotivoCancelamentoObj;
import br.com.torlavan.passenger.taximachine.obj.json.ObterPendentesObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.torlavan.passenger.taximachine.obj.json.ResgatarCupomObj;
import br.com.torlavan.passenger.taximachine.obj.json.SolicitarTaxiObj;
import br.com.torlavan.passenger.taximachine.obj.json.TaxiProximoObj;
import br.com.torlavan.passenger.taximachine.obj.json.TipoPagamentoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteCartoesObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FormaPagamentoSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.obj.telas.EnderecoObj;
import br.com.torlavan.passenger.taximachine.servico.AgendarTaxiService;
import br.com.torlavan.passenger.taximachine.servico.CancelarCorridaPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.EstimativaCorridaService;
import br.com.torlavan.passenger.taximachine.servico.MotivoCancelamentoClienteService;
import br.com.torlavan.passenger.taximachine.servico.ObterAvaliacoesPendentesService;
import br.com.torlavan.passenger.taximachine.servico.ObterCorridaAtivaClienteService;
import br.com.torlavan.passenger.taximachine.servico.RegistrarAcaoAppReviewService;
import br.com.torlavan.passenger.taximachine.servico.ResgatarCupomService;
import br.com.torlavan.passenger.taximachine.servico.SolicitarTaxiService;
import br.com.torlavan.passenger.taximachine.servico.TaxiProximoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen after login: opens the passenger's lists and settings and follows the active ride.
 * While a ride is active it listens to MessageController and keeps the detail polling on, and the
 * ride can be cancelled; with none, the request panel asks for a ride now or scheduled.
 */
public class MainPassageiroActivity extends BaseFragmentActivity implements IMessageReceiver {

    /**
     * Separate request codes let onActivityResult tell the card picker's result from the review
     * modal's result.
     */
    private static final int IN_APP_REVIEW_REQUEST_CODE = 1;
    private static final int SELECIONAR_CARTAO_REQUEST_CODE = 2;

    private TextView txtTextoNotificacao, txtStatusCorrida, txtTaxisProximos, txtPagamento;
    private Button btnMensagens, btnCancelarCorrida;
    private View layPedido;
    private EditText edtCupom;
    // One button per category of the last estimate, its tag the category id.
    private RadioGroup radioCategorias;
    // Cash unless a card was chosen in MeusCartoesActivity.
    private boolean pagarComCartao = false;
    /**
     * Null until resgatarCupom accepts a code; after that it is sent with every estimate and
     * request and shown in the payment line.
     */
    private String codigoCupom;
    /**
     * Obtained once in onCreate; atualizarCorrida, onPause and notificationCallback all use it to
     * start and stop the ride polling and to add or remove this screen as a listener.
     */
    private MessageController mc;
    /**
     * The most recent active-ride request; the callback drops replies from older requests by
     * comparing them with this field, and onPause hides its progress.
     */
    private ObterCorridaAtivaClienteService corridaAtivaService;
    /**
     * True between onResume and onPause; it decides whether this screen registers as a listener,
     * and which late replies may still act (opening the review modal, checking for a forced
     * logout).
     */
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
        // The views must exist before exibirTextoNotificacao writes to txtTextoNotificacao; mc is
        // fetched first because later lifecycle calls depend on it.
        inicializarView();
        exibirTextoNotificacao();
        // The ride-status notification asks for the login to be checked: a passenger logged out
        // since then goes to the login screen.
        if (getIntent().getBooleanExtra(MessageController.CHAMAR_LOGIN, false) && !ClienteSetupObj.carregar(this).getLogado()) {
            // finish removes this screen, so going back from the login screen does not return to
            // it.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes getIntent, which exibirTextoNotificacao reads, return the
        // newest notification's text instead of the text of the intent that created the screen.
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
                // Passes the stored ride's id so the message screen opens the conversation of the
                // current ride.
                intent.putExtra("br.com.torlavan.passenger.taximachine", SolicitacaoSetupObj.carregar(MainPassageiroActivity.this).getSolicitacaoID());
                abrir(intent);
            }
        });

        // Each of these buttons only opens its screen with the fade transition through abrir.
        configurarBotao(R.id.btnMinhasCorridas, MinhasCorridasActivity.class);
        configurarBotao(R.id.btnCorridasAgendadas, ListaCorridasAgendadasActivity.class);
        configurarBotao(R.id.btnFiltros, FiltrosActivity.class);
        configurarBotao(R.id.btnConfiguracoes, ConfiguracaoActivity.class);

        layPedido = findViewById(R.id.layPedido);
        txtTaxisProximos = (TextView) findViewById(R.id.txtTaxisProximos);
        txtPagamento = (TextView) findViewById(R.id.txtPagamento);
        edtCupom = (EditText) findViewById(R.id.edtCupom);
        radioCategorias = (RadioGroup) findViewById(R.id.radioCategorias);
        btnCancelarCorrida = (Button) findViewById(R.id.btnCancelarCorrida);
        // Each field is bound to the EnderecoObj that estimar, montarSolicitacao and
        // obterTaxisProximos later read back through the same getters.
        configurarEndereco(R.id.edtOrigem, EnderecoObj.getInstanceOrigem());
        configurarEndereco(R.id.edtDestino, EnderecoObj.getInstanceDestino());
        // Drawn before any card or coupon is chosen; pagarComCartao is still false, so the line
        // starts as cash.
        exibirPagamento();

        // One listener serves all the panel buttons, and the switch picks the action by view id.
        View.OnClickListener pedido = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnCartao:
                        startActivityForResult(new Intent(MainPassageiroActivity.this, MeusCartoesActivity.class)
                                .putExtra(MeusCartoesActivity.EXTRA_SELECIONAR_CARTAO, true), SELECIONAR_CARTAO_REQUEST_CODE);
                        break;
                    case R.id.btnCupom:
                        resgatarCupom();
                        break;
                    case R.id.btnChamarTaxi:
                        chamarTaxi();
                        break;
                    case R.id.btnAgendar:
                        agendar();
                        break;
                    // Only btnCancelarCorrida reaches this branch, because it is the one id in the
                    // loop below without its own case.
                    default:
                        obterMotivosCancelamento();
                }
            }
        };
        for (int id : new int[]{R.id.btnCartao, R.id.btnCupom, R.id.btnChamarTaxi, R.id.btnAgendar, R.id.btnCancelarCorrida}) {
            findViewById(id).setOnClickListener(pedido);
        }
    }

    /**
     * The field suggests places as the passenger types; a chosen suggestion's address and position
     * (its details) go into the EnderecoObj. Typing again drops the chosen place.
     */
    private void configurarEndereco(int id, final EnderecoObj endereco) {
        final AutoCompleteTextView campo = (AutoCompleteTextView) findViewById(id);
        final PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(this, R.layout.endereco_autocomplete_row,
                R.id.txtAutocompleteLogradouro, null, null);
        campo.setAdapter(adapter);
        // With filtering off, setText shows the stored address without opening suggestions; the
        // watcher is attached afterwards, so this first fill does not clear the place.
        campo.setText(endereco.getEndereco(), false);
        campo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text equal to the stored address comes from a chosen suggestion, because the
                // item listener stores the address before it sets the text; any other edit clears
                // the place, empties the fare list through estimar and asks for new suggestions.
                if (s.toString().equals(endereco.getEndereco())) return;
                endereco.apagar();
                estimar();
                // Turns the list back on after it was hidden when a suggestion was picked.
                adapter.showData(true);
                adapter.updateAutocompleteResults(s, 1);
            }
        });
        campo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                PlaceAutocompleteAdapter.PlaceAutocomplete lugar = adapter.getItem(position);
                // Hides the suggestion list while the chosen place's details are fetched.
                adapter.showData(false);
                PlacesAutocompleteRequest.getInstance(MainPassageiroActivity.this).getDetalhes(MainPassageiroActivity.this, lugar.placeId,
                        new PlacesAutocompleteRequest.ICallbackDetalhes() {
                            @Override
                            public void callback(String texto, LatLng posicao) {
                                // Without a position nothing is stored, so the field keeps the
                                // typed text and the estimate stays empty.
                                if (posicao == null) return;
                                endereco.setEndereco(texto);
                                endereco.setLat(posicao.latitude);
                                endereco.setLng(posicao.longitude);
                                campo.setText(texto, false);
                                estimar();
                            }
                        });
            }
        });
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
        // An intent without the "texto" extra hides the banner.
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
        // Set before atualizarCorrida so that an active ride registers this screen as a listener
        // and starts the polling.
        emPrimeiroPlano = true;
        // Draws the stored ride at once; obterCorridaAtiva then replaces it with the server's
        // answer.
        atualizarCorrida();
        obterCorridaAtiva();
        obterTaxisProximos();
        // On return from the review modal the flag is cleared and the check is skipped, so the
        // modal is not requested again straight away.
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
        // Hides the spinner of a request still in flight, so no progress stays shown once the
        // screen leaves the foreground.
        if (corridaAtivaService != null) corridaAtivaService.hideProgress();
        // The polling goes on while the ride is active: with no screen listening, MessageController
        // tells each change of the ride in a notification that opens this screen.
        mc.removeClientReceiver(this);
        mc.unBindPolling(this);
    }

    private void obterCorridaAtiva() {
        // The one-slot array lets the callback hold its own service, which is created in the same
        // statement; comparing that service with the field tells whether this call is still the
        // latest one.
        final ObterCorridaAtivaClienteService[] esta = {null};
        corridaAtivaService = esta[0] = new ObterCorridaAtivaClienteService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest call's answer counts: an earlier one that arrives after it
                        // would show the ride as it was then.
                        if (esta[0] != corridaAtivaService) return;
                        // A failed call keeps the stored ride; a successful one replaces it.
                        if (resposta != null && ((DetalhesCorridaClienteObj) resposta).isSuccess()) {
                            DetalhesCorridaClienteObj obj = (DetalhesCorridaClienteObj) resposta;
                            // A successful reply with no ride body marks the passenger as having
                            // no ride, which overrides whatever SolicitacaoSetupObj still holds; a
                            // reply with a body clears the flag and updates the stored ride.
                            semCorridaAtiva = obj.getResponse() == null;
                            SolicitacaoSetupObj.carregar(MainPassageiroActivity.this).updateFromDetalhesCorrida(MainPassageiroActivity.this, obj);
                        }
                        // Also runs after a failure, so the screen is redrawn from the stored
                        // ride.
                        atualizarCorrida();
                    }
                });
            }
        });
        DetalhesCorridaClienteObj obj = new DetalhesCorridaClienteObj();
        // The request names the passenger by both the push token and the client id.
        obj.setUser_id(token());
        obj.setCliente_id(clienteId());
        corridaAtivaService.enviar(obj);
    }

    /**
     * Shows the stored ride while it is active and keeps its polling on (listening to it while this
     * screen is in the foreground); an ended ride stops the polling.
     */
    private void atualizarCorrida() {
        // semCorridaAtiva takes precedence over the stored status, so a ride the server no longer
        // reports is hidden even while the stored status still reads as active.
        boolean ativa = !semCorridaAtiva && StatusSolicitacaoEnum.isSolicitacaoAtiva(this);
        layPedido.setVisibility(ativa ? View.GONE : View.VISIBLE);
        btnCancelarCorrida.setVisibility(ativa ? View.VISIBLE : View.GONE);
        if (!ativa) {
            txtStatusCorrida.setVisibility(View.GONE);
            btnMensagens.setVisibility(View.GONE);
            // Polling stops whenever no ride is active, including when the server's answer said
            // so.
            mc.stopDetalhePolling(this);
            return;
        }
        SolicitacaoSetupObj solObj = SolicitacaoSetupObj.carregar(this);
        String texto = solObj.getSolicitacao().getStatusSolicitacao().getMensagem_cliente();
        if (Util.ehVazio(texto)) {
            // Without a server message, the status falls back to the name of the status enum
            // constant.
            texto = StatusSolicitacaoEnum.getEnumData(solObj.getSolicitacao().getStatusSolicitacao().getStatus()).name();
        }
        txtStatusCorrida.setText(texto);
        txtStatusCorrida.setVisibility(View.VISIBLE);
        // The conversation button appears only once the ride has been accepted.
        btnMensagens.setVisibility(StatusSolicitacaoEnum.isSolicitacaoAceita(this) ? View.VISIBLE : View.GONE);
        // MessageController stores the unread count of the driver's messages; MensagensActivity clears it.
        String naoLidas = solObj.getNaoLidas();
        // For example, a naoLidas of "3" gives the unread variant with 3, and an empty value or
        // "0" gives the plain label.
        btnMensagens.setText(Util.ehVazio(naoLidas) || "0".equals(naoLidas) ? getString(R.string.conversas)
                : getString(R.string.conversas_nao_lidas, naoLidas));

        // A paused screen only redraws and does not register again, so the removal done in onPause
        // stays in force.
        if (emPrimeiroPlano) {
            // Registering routes polling results to notificationCallback, which redraws through
            // this same method.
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
        // Posted to the handler because views may only be touched on the main thread.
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
                        // A reply that arrives after the screen was paused does not open the
                        // modal.
                        if (resposta == null || !emPrimeiroPlano) return;
                        ObterPendentesObj obj = (ObterPendentesObj) resposta;
                        if (obj.isSuccess() && obj.getResponse() != null && obj.getResponse().getAppReview() != null
                                && obj.getResponse().getAppReview().isMostrar()) {
                            // Marks the next resume as the return from the modal.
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
        obj.setCliente_id(clienteId());
        service.enviar(obj);
    }

    /**
     * The modal returns the chosen action; closing it without a choice is recorded as FECHAR.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card picked in MeusCartoesActivity switches the payment to card, redraws the payment
        // line and asks for fares again, because the estimate includes the payment type.
        if (requestCode == SELECIONAR_CARTAO_REQUEST_CODE && resultCode == RESULT_OK) {
            pagarComCartao = true;
            exibirPagamento();
            estimar();
            return;
        }
        // Any other request code, or a modal that finished without data, records nothing.
        if (requestCode != IN_APP_REVIEW_REQUEST_CODE || data == null) return;

        RegistrarAcaoAppReviewService.ACOES acao = (RegistrarAcaoAppReviewService.ACOES)
                data.getSerializableExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA);
        if (acao == null && data.getBooleanExtra(InAppReviewModalActivity.PRESSIONOU_VOLTAR_IN_APP, false)) {
            acao = RegistrarAcaoAppReviewService.ACOES.FECHAR;
        }
        if (acao == null) return;

        RegistrarAcaoAppReviewObj obj = new RegistrarAcaoAppReviewObj();
        obj.setCliente_id(clienteId());
        obj.setAcao(acao.name());
        // The recorded action needs no follow-up, so the reply is ignored.
        new RegistrarAcaoAppReviewService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
            }
        }).enviar(obj);
    }

    private String clienteId() {
        return ClienteSetupObj.carregar(this).getClienteID();
    }

    private String token() {
        return FcmConfigObj.carregar(this).getToken();
    }

    private String tipoPagamento() {
        // Gives "C" only when the passenger chose a card and a card is stored; a chosen card with
        // none stored gives "D". exibirPagamento, estimar, resgatarCupom and montarSolicitacao all
        // read this value, so they agree.
        return pagarComCartao && FormaPagamentoSetupObj.carregar(this).getCartaoObj() != null ? "C" : "D";
    }

    /**
     * The payment, and the coupon once applied.
     */
    private void exibirPagamento() {
        ClienteCartoesObj.CartaoObj cartao = FormaPagamentoSetupObj.carregar(this).getCartaoObj();
        // Because "C" requires a stored card, cartao is non-null in the card branch; with a coupon
        // applied, its text is appended after the payment text.
        txtPagamento.setText(("C".equals(tipoPagamento()) ? getString(R.string.pedido_cartao, cartao.getUltimos_digitos())
                : getString(R.string.pedido_dinheiro)) + (codigoCupom == null ? "" : getString(R.string.pedido_cupom_aplicado, codigoCupom)));
    }

    /**
     * Asks the fares of every category for the chosen origin and destination, with the payment and
     * the coupon, and lists them to be picked; with either place missing, lists none.
     */
    private void estimar() {
        // The checked category is read before the buttons are removed, so the new list can check
        // the same category again.
        final String escolhida = categoriaEscolhida();
        // Clearing first removes stale fares while the reply is awaited, and leaves the list empty
        // when a place is missing.
        radioCategorias.removeAllViews();
        EnderecoObj origem = EnderecoObj.getInstanceOrigem(), destino = EnderecoObj.getInstanceDestino();
        if (origem.getLat() == null || destino.getLat() == null) return;
        EstimativaCorridaObj obj = new EstimativaCorridaObj();
        obj.setLat_partida(origem.getLat());
        obj.setLng_partida(origem.getLng());
        obj.setLat_desejado(destino.getLat());
        obj.setLng_desejado(destino.getLng());
        obj.setTipoPagamento(tipoPagamento());
        obj.setCodigo_cupom(codigoCupom);
        obj.setCliente_id(clienteId());
        new EstimativaCorridaService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                EstimativaCorridaObj r = (EstimativaCorridaObj) resposta;
                if (r == null || !r.isSuccess() || r.getResponse() == null) return;
                // Cleared again so that, when estimates overlap, the last reply replaces the
                // earlier buttons instead of adding to them.
                radioCategorias.removeAllViews();
                String moeda = ClienteSetupObj.carregar(MainPassageiroActivity.this).getSiglaMoeda();
                for (EstimativaCorridaObj.EstimativaJson estimativa : r.getResponse()) {
                    RadioButton botao = new RadioButton(MainPassageiroActivity.this);
                    // Generated ids let the RadioGroup track the checked button;
                    // categoriaEscolhida maps that button back to a category through its tag.
                    botao.setId(View.generateViewId());
                    botao.setTag(estimativa.getCategoria_id());
                    botao.setText(getString(R.string.pedido_categoria, estimativa.getNome(), Util.formatarMoeda(estimativa.getValor_estimado(), moeda)));
                    // Only the category checked before the refresh is checked again; if that
                    // category is missing from the new reply, none is checked.
                    botao.setChecked(estimativa.getCategoria_id().equals(escolhida));
                    radioCategorias.addView(botao);
                }
            }
        }).enviar(obj);
    }

    /**
     * null while no category is picked (the server then takes its default one).
     */
    private String categoriaEscolhida() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no button
        // here, so the result is null.
        View botao = radioCategorias.findViewById(radioCategorias.getCheckedRadioButtonId());
        return botao != null ? (String) botao.getTag() : null;
    }

    /**
     * A valid coupon that holds the current payment is applied to the estimate and the ride; an
     * invalid one shows the server's message (the service shows none), another payment's a message.
     */
    private void resgatarCupom() {
        ResgatarCupomObj obj = new ResgatarCupomObj();
        obj.setUser_id(token());
        // Trimmed so surrounding spaces are not sent as part of the code.
        obj.setCodigoCupom(edtCupom.getText().toString().trim());
        new ResgatarCupomService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                ResgatarCupomObj r = (ResgatarCupomObj) resposta;
                // When there is no reply at all, nothing is shown here.
                if (r == null) return;
                if (!r.isSuccess()) {
                    Util.showMessageAviso(MainPassageiroActivity.this, r.getMessage());
                    return;
                }
                TipoPagamentoObj tipo = new TipoPagamentoObj();
                tipo.setTipo(tipoPagamento());
                // The coupon must list the payment type in use when it is redeemed; for example, a
                // coupon that lists only card is refused while paying cash.
                if (!r.getResponse().possuiTipoPagamento(tipo)) {
                    Util.showMessageAviso(MainPassageiroActivity.this, R.string.pedido_cupom_outro_pagamento);
                    return;
                }
                // The code is taken from the server's reply, not from the field, and from then on
                // goes with the estimate and the request.
                codigoCupom = r.getCodigoCupom();
                exibirPagamento();
                estimar();
            }
        }).enviar(obj);
    }

    /**
     * The ride as the panel holds it, with the filters ticked in FiltrosActivity; null, after saying
     * so, while no destination is chosen.
     */
    private SolicitarTaxiObj.Solicitacao montarSolicitacao() {
        EnderecoObj origem = EnderecoObj.getInstanceOrigem(), destino = EnderecoObj.getInstanceDestino();
        // A missing destination stops both the immediate request and the scheduled one.
        if (destino.getLat() == null) {
            Util.showMessageAviso(this, R.string.pedido_sem_destino);
            return null;
        }
        SolicitarTaxiObj.Solicitacao s = new SolicitarTaxiObj.Solicitacao();
        s.setCliente_id(clienteId());
        s.setEndereco_partida(origem.getEndereco());
        s.setLat_partida(origem.getLat());
        s.setLng_partida(origem.getLng());
        s.setEndereco_destino(destino.getEndereco());
        s.setLat_destino(destino.getLat());
        s.setLng_destino(destino.getLng());
        s.setTipo_pagamento(tipoPagamento());
        // A card id is sent only with card payment, and "C" already ensures a card is stored.
        if ("C".equals(s.getTipo_pagamento())) {
            s.setCartao_cliente_id(FormaPagamentoSetupObj.carregar(this).getCartaoObj().getId());
        }
        s.setCategoria_id(categoriaEscolhida());
        s.setCodigo_cupom(codigoCupom);
        BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros = ClienteSetupObj.carregar(this).getFiltros_solicitacao();
        FiltrosSolicitacaoSetupObj marcados = FiltrosSolicitacaoSetupObj.carregar(this, filtros);
        List<String> ids = new ArrayList<String>();
        // Keeps the configured filters whose switch is ticked, in configuration order; for
        // example, filters A, B and C with only B ticked send ["B"]. With no configured filters an
        // empty array is sent.
        for (int i = 0; filtros != null && i < filtros.length; i++) {
            if (marcados.getValue(filtros[i].getStringIdentifier())) ids.add(filtros[i].getStringIdentifier());
        }
        s.setFiltros(ids.toArray(new String[0]));
        return s;
    }

    /**
     * The new ride is then read as the active one, which this screen follows.
     */
    private void chamarTaxi() {
        SolicitarTaxiObj.Solicitacao solicitacao = montarSolicitacao();
        if (solicitacao == null) return;
        SolicitarTaxiObj obj = new SolicitarTaxiObj();
        obj.setUser_id(token());
        obj.setVersao(ManagerUtil.getAppVersion(this));
        obj.setSolicitacao(solicitacao);
        new SolicitarTaxiService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                if (resposta != null && ((SolicitarTaxiObj) resposta).isSuccess()) {
                    // Cleared before the refetch so the stored ride is trusted again; if the
                    // server still reports no ride, the reply sets the flag back.
                    semCorridaAtiva = false;
                    obterCorridaAtiva();
                }
            }
        }).enviar(obj);
    }

    /**
     * The ride for a date and time from now on, chosen in DateTimePicker; it then waits in
     * ListaCorridasAgendadasActivity.
     */
    private void agendar() {
        final SolicitarTaxiObj.Solicitacao solicitacao = montarSolicitacao();
        if (solicitacao == null) return;
        // The picker opens at the current time.
        new DateTimePicker(this, System.currentTimeMillis(), new DateTimePicker.OnDateResultCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDateSelected(Date date) {
                // Locale.US keeps the digits in ASCII whatever the device locale; for example, a
                // quarter past two in the afternoon gives "14:15".
                solicitacao.setData(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
                solicitacao.setHora(new SimpleDateFormat("HH:mm", Locale.US).format(date));
                AgendarTaxiObj obj = new AgendarTaxiObj();
                obj.setUser_id(token());
                obj.setVersao(ManagerUtil.getAppVersion(MainPassageiroActivity.this));
                obj.setSolicitacao(solicitacao);
                new AgendarTaxiService(MainPassageiroActivity.this, new ICallback() {
                    @Override
                    public void callback(String msgErro, Serializable resposta) {
                        // Only a success shows the notice; the ride does not become active here,
                        // so the request panel stays on screen.
                        if (resposta != null && ((AgendarTaxiObj) resposta).isSuccess()) {
                            Util.showMessageAviso(MainPassageiroActivity.this, R.string.pedido_agendado);
                        }
                    }
                }).enviar(obj);
            }
        }).showDialog();
    }

    /**
     * How many free taxis are near the origin (or the last known position). The reply also tells
     * whether the passenger signed in on another device.
     */
    private void obterTaxisProximos() {
        EnderecoObj origem = EnderecoObj.getInstanceOrigem();
        // A chosen origin takes precedence over the device's last position.
        LatLng posicao = origem.getLat() != null ? new LatLng(origem.getLat(), origem.getLng())
                : LocationGooglePlayRetriever.getInstance(this).getGPSData().getLatLng();
        // With no position at all, the count is not requested and the label keeps its previous
        // state.
        if (posicao == null) return;
        TaxiProximoObj obj = new TaxiProximoObj();
        obj.setUser_id(token());
        obj.setLatitude(posicao.latitude);
        obj.setLongitude(posicao.longitude);
        new TaxiProximoService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                // The reply arrives after this resume's check: a sign-in on another device logs
                // this one out now.
                if (emPrimeiroPlano) verificarLogoutForcado();
                TaxiProximoObj r = (TaxiProximoObj) resposta;
                if (r == null || !r.isSuccess() || r.getResponse() == null) return;
                // The label shows how many entries the reply holds; for example, four taxis listed
                // give 4.
                txtTaxisProximos.setText(getString(R.string.pedido_taxis_proximos, r.getResponse().length));
                txtTaxisProximos.setVisibility(View.VISIBLE);
            }
        }).enviar(obj);
    }

    private void obterMotivosCancelamento() {
        MotivoCancelamentoObj obj = new MotivoCancelamentoObj();
        // The reasons are requested for the stored ride.
        obj.setSolicitacao_id(SolicitacaoSetupObj.carregar(this).getSolicitacaoID());
        obj.setCliente_id(clienteId());
        new MotivoCancelamentoClienteService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                MotivoCancelamentoObj r = (MotivoCancelamentoObj) resposta;
                if (r == null || !r.isSuccess() || r.getResponse() == null || r.getResponse().getMotivos() == null) return;
                final MotivoCancelamentoObj.MotivoCancelamento[] motivos = r.getResponse().getMotivos();
                // The dialog rows follow the array order, so the clicked index selects the
                // matching reason.
                CharSequence[] textos = new CharSequence[motivos.length];
                for (int i = 0; i < motivos.length; i++) {
                    textos[i] = motivos[i].getMotivoCorreto();
                }
                new AlertDialog.Builder(MainPassageiroActivity.this)
                        .setTitle(R.string.pedido_motivo_cancelamento)
                        .setItems(textos, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmarCancelamento(motivos[which]);
                            }
                        })
                        .setNegativeButton(R.string.dialogo_cancelar, null)
                        .show();
            }
        }).enviar(obj);
    }

    /**
     * A reason with a fee is sent only once the passenger has seen the fee and confirmed.
     */
    private void confirmarCancelamento(final MotivoCancelamentoObj.MotivoCancelamento motivo) {
        if (!motivo.hasValorCancelamento()) {
            cancelar(motivo, false);
            return;
        }
        // The fee is formatted in the client's currency for the confirmation text; the ride is
        // cancelled only from the confirm callback.
        String taxa = Util.formatarMoeda(motivo.getValor_cancelamento().doubleValue(), ClienteSetupObj.carregar(this).getSiglaMoeda());
        Util.showMessageAviso(this, getString(R.string.pedido_taxa_cancelamento, taxa), true, new ICallback() {
            @Override
            public void callback(String mensagem, Serializable dados) {
                cancelar(motivo, true);
            }
        }, null);
    }

    private void cancelar(MotivoCancelamentoObj.MotivoCancelamento motivo, boolean taxaConfirmada) {
        CancelarCorridaPassageiroObj obj = new CancelarCorridaPassageiroObj();
        obj.setUser_id(token());
        obj.setCliente_id(clienteId());
        obj.setId(SolicitacaoSetupObj.carregar(this).getSolicitacaoID());
        obj.setMotivo_cancelamento_id(motivo.getId());
        // Both flags carry the same value: true only after the fee dialog was confirmed, and false
        // for a reason without a fee.
        obj.setVisualizouTaxaCancelamento(taxaConfirmada);
        obj.setConfirmouMensagemCancelamento(taxaConfirmada);
        new CancelarCorridaPassageiroService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable resposta) {
                if (resposta != null && ((CancelarCorridaPassageiroObj) resposta).isSuccess()) {
                    // Refetching the active ride lets the server's answer hide the cancel button
                    // and show the request panel again.
                    obterCorridaAtiva();
                }
            }
        }).enviar(obj);
    }
}
