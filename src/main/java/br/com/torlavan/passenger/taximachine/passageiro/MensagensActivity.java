/*
 * Shows the chat of one ride request and lets the passenger send messages in it. onCreate loads
 * the stored setup and picks the request id. onResume fetches the conversation and registers for
 * push messages. Every server answer and every local send ends in atualizarTela, which inserts
 * date headers and message bubbles into one ViewGroup; primeiroIndice and ultimoIndice hold the
 * lowest and highest message sequence numbers on screen and decide where each message goes.
 * Service callbacks post their work to the inherited handler, and sending first draws a pending
 * bubble that the server answer later stamps or hides.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.GCM.IChatReceiver;
import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.GCM.PushPayloadObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.Conversa;
import br.com.torlavan.passenger.taximachine.obj.json.ConversaSolicitacaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaAnterioresObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaMensagensObj;
import br.com.torlavan.passenger.taximachine.obj.json.MensagemJson;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.servico.mensageria.ConversaSolicitacaoService;
import br.com.torlavan.passenger.taximachine.servico.mensageria.EnviaMensagemService;
import br.com.torlavan.passenger.taximachine.servico.mensageria.ListaAnterioresService;
import br.com.torlavan.passenger.taximachine.servico.mensageria.ListaMensagensService;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

/**
 * Registered with MessageController as an IChatReceiver in onResume and removed in onPause, so
 * notificationCallback is hooked up only between those two calls.
 */
public class MensagensActivity extends BaseFragmentActivity implements IChatReceiver {

    /**
     * Highest sequence number shown. It starts at -1 so that any non-negative sequence counts as
     * newer, and while it is 0 or less an empty batch shows the no-messages text.
     */
    private int ultimoIndice = -1;
    /**
     * Lowest sequence number shown. It starts at Integer.MAX_VALUE so the first parsed sequence is
     * normally lower. It is sent as primeira when older messages are requested, and a value above
     * 1 keeps the older-messages button visible.
     */
    private int primeiroIndice = Integer.MAX_VALUE;

    private ScrollView scrollMensagens;

    private TextView txtHeader;

    private ImageView imgSend;

    private EditText edtMensagem;

    private LayoutInflater mInflater;

    private ViewGroup layMensagens;

    private FcmConfigObj configObj;

    private ClienteSetupObj clienteObj;

    private SolicitacaoSetupObj solObj;

    private Conversa conversaObj;

    private MessageController mc;

    private ConversaSolicitacaoService conversaService;

    private EnviaMensagemService enviarMsgService;

    private ListaAnterioresService listaMsgsAnterioresService;

    private ListaMensagensService listaMsgsService;

    /**
     * Bubble drawn locally for a message being sent. atualizarTela sets it when it receives a
     * single message with empty tu, and the send callback later either puts a time on it or hides
     * it.
     */
    private View viewBalaoEnvioMsg;

    private boolean popping = false;

    private TextView txtMensagem;

    private View layMensagemInput;

    /**
     * Date header currently treated as the earliest one. Its tag holds the message whose dt string
     * each new date header is compared against.
     */
    private View viewPrimeiraDataMsg;

    /**
     * Last bubble set at the end of a render. Its tag gives the date string that decides whether
     * the next message needs a new date header.
     */
    private View viewUltimoBalao;

    /**
     * Bubble that getChildViewMessage compares the sender against, to decide whether that bubble's
     * time label is hidden or shown.
     */
    private View ultimaViewMensagem;

    private View btnMensagensMaisAntigasView;

    private Button backButton;

    private String solicitacao_id;

    private ArrayAdapter<String> adapterMensagemPadrao = null;

    private boolean APENAS_ATIVA = false;

    private ImageView balloonEmptyView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mensagens_chat);
        /*Recupera os objetos*/
        configObj = FcmConfigObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
        solObj = SolicitacaoSetupObj.carregar(this);
        mc = MessageController.getInstance(this, AppTypeEnum.APP_PASSAGEIRO);
        // carregaDados must run before inicializarView, because the view setup reads
        // solicitacao_id to decide whether the input row is shown.
        carregaDados();
        inicializarView();
    }

    protected void inicializarView() {
        layMensagemInput = findViewById(R.id.layMensagem);
        // The input row is shown only when this screen belongs to the request stored in solObj.
        // Any other request, or no request at all, leaves the chat read-only.
        if (!Util.ehVazio(solicitacao_id) && solicitacao_id.equals(solObj.getSolicitacaoID())) {
            layMensagemInput.setVisibility(View.VISIBLE);
        } else {
            layMensagemInput.setVisibility(View.GONE);
        }
        imgSend = (ImageView) findViewById(R.id.imgSend);
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validar()) {
                    enviarMensagem();
                }
            }
        });

        edtMensagem = (EditText) findViewById(R.id.edtMensagem);
        edtMensagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focado) {
                if (focado) {
                    // scrollMensagens is assigned further down, but this listener only runs on a
                    // later focus change, and by then the field is set.
                    scrollMensagens.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
        layMensagens = (ViewGroup) findViewById(R.id.layConversas);
        // The field stays disabled until refreshMensagens gets the conversation. Until then no
        // text can be typed, so validar keeps enviarMensagem from running while conversaObj is
        // still null.
        edtMensagem.setEnabled(false);

        /*Configura a lista de mensagens*/
        scrollMensagens = (ScrollView) findViewById(R.id.scrMensagens);
        backButton = (Button) findViewById(R.id.btnBackHeader);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no other activity lies below this one in the task, the main passenger
                // screen is started first, so finishing does not end the task.
                if (isTaskRoot()) {
                    Intent nextScreen = new Intent(MensagensActivity.this, MainPassageiroActivity.class);
                    startActivity(nextScreen);
                }
                finish();
            }
        });

        txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.conversas);

        txtMensagem = (TextView) findViewById(R.id.txtMensagem);
        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
        txtMensagem.setVisibility(View.GONE);

        btnMensagensMaisAntigasView = findViewById(R.id.btnMensagensMaisAntigas);
        btnMensagensMaisAntigasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carregarMensagensAntigas();
            }
        });

        mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        balloonEmptyView = (ImageView) findViewById(R.id.balloon_empty_view);

        edtMensagem.setTypeface(Util.getCustomFontMedium(this));

    }

    private void carregaDados() {
        // The request id comes from the intent extra. When the extra is empty and the stored
        // request is accepted, the stored request id is used instead.
        solicitacao_id = getIntent().getStringExtra("br.com.torlavan.passenger.taximachine");

        if (Util.ehVazio(solicitacao_id) && StatusSolicitacaoEnum.isSolicitacaoAceita(this)) {
            solicitacao_id = solObj.getSolicitacaoID();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void carregarMensagensAntigas() {
        // The service and its callback are built once and reused for every later page load.
        if (listaMsgsAnterioresService == null) {
            listaMsgsAnterioresService = new ListaAnterioresService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    // The answer is handled inside a Runnable posted to the inherited handler, not
                    // directly inside the service callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean erro = true;
                            ListaAnterioresObj respostaObj;
                            if (resposta != null) {
                                respostaObj = (ListaAnterioresObj) resposta;
                                if (respostaObj.isSuccess()) {
                                    erro = false;
                                    // Arrays.sort uses the natural ordering of MensagemJson, so
                                    // the elements must be Comparable. atualizarTela receives them
                                    // in that sorted order.
                                    Arrays.sort(respostaObj.getResponse());
                                    atualizarTela(respostaObj.getResponse());
                                }
                            }

                            // An error text is shown only when one was given. A failed answer with
                            // an empty msgErro changes nothing on screen.
                            if (erro) {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(MensagensActivity.this, msgErro);
                                }
                            }
                        }
                    });
                }
            });
        }
        ListaAnterioresObj obj = new ListaAnterioresObj();
        obj.setConversa_id(conversaObj.getId());
        obj.setCliente_id(clienteObj.getClienteID());
        // primeira carries the lowest sequence currently on screen.
        obj.setPrimeira(String.valueOf(primeiroIndice));
        listaMsgsAnterioresService.enviar(obj);
    }

    /**
     * Sends the trimmed text. When the service accepts the request, it draws a pending bubble
     * right away, which the server answer later updates or hides.
     */
    private void enviarMensagem() {
        if (enviarMsgService == null) {
            enviarMsgService = new EnviaMensagemService(MensagensActivity.this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean erro = true;
                            ListaMensagensObj respostaObj;
                            if (resposta != null) {
                                respostaObj = (ListaMensagensObj) resposta;
                                if (respostaObj.isSuccess()) {
                                    boolean sucessoSemMensagem = false;
                                    // An empty list, or a single entry with an empty tu, counts as
                                    // success with nothing new to draw. In that case the pending
                                    // bubble's sending label is replaced by the current time.
                                    if (respostaObj.getResponse().length == 0 || (respostaObj.getResponse().length == 1
                                            && Util.ehVazio(respostaObj.getResponse()[0].tu))) {
                                        sucessoSemMensagem = true;
                                    }
                                    if (sucessoSemMensagem) {
                                        if (viewBalaoEnvioMsg != null) {
                                            TextView horaView = (TextView) viewBalaoEnvioMsg.findViewById(R.id.txtHora);
                                            horaView.setText(Util.getHoraFormatada(Util.formatarDataHoraCorrentes()));
                                        }
                                    } else {
                                        // Otherwise the pending bubble is hidden and the returned
                                        // messages are drawn. For example, with ultimoIndice 12
                                        // the pending bubble was drawn with sq 12, and a returned
                                        // message with sq 13 is appended after it.
                                        if (viewBalaoEnvioMsg != null) {
                                            viewBalaoEnvioMsg.setVisibility(View.GONE);
                                        }
                                        atualizarTela(respostaObj.getResponse());
                                    }
                                    erro = false;
                                }
                            }

                            if (erro) {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(MensagensActivity.this, msgErro);
                                }
                            }
                        }
                    });
                }
            });
        }

        // The text is trimmed the same way validar trims it, so what is sent and what the pending
        // bubble shows have no leading or trailing blanks.
        String texto = edtMensagem.getText().toString().trim();
        ListaMensagensObj obj = new ListaMensagensObj();
        obj.setConversa_id(conversaObj.getId());
        obj.setCliente_id(clienteObj.getClienteID());
        obj.setTexto(texto);
        // The field is cleared and the pending bubble drawn only when enviar returns true.
        // Otherwise the typed text stays in the field.
        if (enviarMsgService.enviar(obj)) {
            edtMensagem.setText("");
            MensagemJson balaoEnviado = new MensagemJson();
            balaoEnviado.eu = true;
            balaoEnviado.dt = Util.formatarDataHoraCorrentes();
            // The pending bubble reuses the current highest sequence and tu is not assigned here.
            // With an empty tu, atualizarTela appends it through the empty-tu branch instead of
            // skipping it as already shown, and records it as viewBalaoEnvioMsg.
            balaoEnviado.sq = String.valueOf(ultimoIndice);
            balaoEnviado.tx = texto;

            atualizarTela(balaoEnviado);
        }
    }

    /**
     * Blank or whitespace-only text fails, so nothing is sent.
     */
    private boolean validar() {
        return Util.ehVazio(edtMensagem.getText().toString().trim()) == false;
    }

    /**
     * Synchronized on the activity, the same lock atualizarTela uses.
     */
    synchronized private void refreshMensagens() {

        if (conversaService == null) {
            // Created once. Each later call only builds a new request for solicitacao_id and the
            // client.
            conversaService = new ConversaSolicitacaoService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable resposta) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            boolean erro = true;
                            ConversaSolicitacaoObj respostaObj;
                            if (resposta != null) {
                                respostaObj = (ConversaSolicitacaoObj) resposta;
                                if (respostaObj.isSuccess()) {
                                    erro = false;
                                    // conversaObj must be set before atualizarTela runs.
                                    // atualizarTela reads it to decide whether the input row stays
                                    // visible, and the send and older-page requests use its id.
                                    conversaObj = respostaObj.getResponse();
                                    edtMensagem.setEnabled(true);
                                    // The stored unread counter is cleared only when the open chat
                                    // belongs to the stored request.
                                    if (!Util.ehVazio(solicitacao_id) && solicitacao_id.equals(solObj.getSolicitacaoID())) {
                                        solObj.setNaoLidas("");
                                    }
                                    atualizarTela(respostaObj.getResponse().getMensagens());
                                }
                            }
                            if (erro) {
                                if (!Util.ehVazio(msgErro)) {
                                    Util.showMessageAviso(MensagensActivity.this, msgErro);
                                }
                            }
                        }
                    });
                }
            });
        }
        ConversaSolicitacaoObj obj = new ConversaSolicitacaoObj();
        obj.setSolicitacao_id(solicitacao_id);
        obj.setCliente_id(clienteObj.getClienteID());
        conversaService.enviar(obj);
    }

    /**
     * Wraps a single message, such as the pending bubble, in a one-element batch.
     */
    private void atualizarTela(MensagemJson mensagem) {
        atualizarTela(new MensagemJson[]{mensagem});
    }

    /**
     * Renders a batch in array order: new messages oldest first, a page of older ones newest first
     * (each goes above the one before). Sequence numbers decide placement: one below primeiroIndice
     * goes near the top, one above ultimoIndice (or with empty tu) goes at the end, and any other is
     * skipped as already shown.
     */
    synchronized private void atualizarTela(MensagemJson[] mensagens) {

        try {
            // The hint names the driver taken from the static ride details. Any missing link in
            // that chain, or any exception, falls back to the hint without a name.
            String nome = "";
            if (DetalhesCorridaClienteObj.getStaticResponse() != null
                    && DetalhesCorridaClienteObj.getStaticResponse().getTaxista() != null) {
                nome = DetalhesCorridaClienteObj.getStaticResponse().getTaxista().getNome();
            }
            if (!Util.ehVazio(nome)) {
                String dica = getString(R.string.mensagem_hint_unicode, nome);
                edtMensagem.setHint(dica);
            } else {
                edtMensagem.setHint(getString(R.string.mensagem_hint_nome_vazio));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            edtMensagem.setHint(getString(R.string.mensagem_hint_nome_vazio));
        }
        // Without a request id there is no conversation. The input row is hidden, the
        // no-active-conversation text and the empty image are shown, and nothing else is drawn.
        if (Util.ehVazio(solicitacao_id)) {
            layMensagemInput.setVisibility(View.GONE);
            txtMensagem.setVisibility(View.VISIBLE);
            balloonEmptyView.setVisibility(View.VISIBLE);
            txtMensagem.setText(R.string.nenhumaconversaativa);
            return;
        }

        // The input row stays visible only while a conversation is loaded and not closed.
        if (conversaObj == null || conversaObj.getEncerrada()) {
            layMensagemInput.setVisibility(View.GONE);
        } else {
            layMensagemInput.setVisibility(View.VISIBLE);
        }
        scrollMensagens.setVisibility(View.VISIBLE);
        txtMensagem.setVisibility(View.GONE);
        balloonEmptyView.setVisibility(View.GONE);

        // An empty batch shows the no-messages text only while nothing has been drawn yet. Later
        // empty batches reach the next check and leave the list unchanged.
        if (ultimoIndice <= 0 && (mensagens == null || mensagens.length == 0)) {
            /*Nenhuma mensagem dessa solicitação ainda*/
            txtMensagem.setVisibility(View.VISIBLE);
            txtMensagem.setText(R.string.nenhumamensagem);
            balloonEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        if (mensagens == null || mensagens.length == 0) return;
		
		/*Monta a árvore de ViewMessages*/
        String ultimaData = "";
        if (viewUltimoBalao != null) {
            // This is the lower-cased date string of the last rendered bubble's tag. A message
            // with the same string joins that date group without a new header.
            ultimaData = ((MensagemJson) viewUltimoBalao.getTag()).getDataStr().toLowerCase();
        }
        // The saved bounds let the end of the method tell whether the batch extended the list
        // downward or upward.
        int oldSequence1 = primeiroIndice;
        int oldSequence2 = ultimoIndice;
        View viewTemp = null;
        for (MensagemJson mensagem : mensagens) {
            int currentSequence = 0;
            try{
                // A sequence that does not parse as an integer stops the whole batch. Views
                // already added stay, but the work after the loop is skipped: the last bubble, the
                // button and the scrolling.
                currentSequence = Integer.valueOf(mensagem.sq);
            }catch (Exception e){
                return;
            }
            /*Cria um subbloco daquela data*/
            boolean adicionarNoTopo = false;
            String currentDate = mensagem.getDataStr().toLowerCase();
            // A header is built only when the date string differs from the previous message's, so
            // a batch that is all one date gets at most one header.
            if(!ultimaData.equalsIgnoreCase(currentDate)){
                View viewData = getChildViewData(mensagem, currentDate);
                // The message time is compared with the earliest header's dt. An earlier message
                // replaces that header and takes child index 1. An equal time only re-tags the
                // header. A later time is added at index 0 in the next step.
                if(viewPrimeiraDataMsg != null){
                    Date firstMessageDate =
                            Util.getDateFromString(
                                    ((MensagemJson) viewPrimeiraDataMsg.getTag()).dt
                                    , "yyyy-MM-dd HH:mm:ss");
                    if(mensagem.getData().getTime() < firstMessageDate.getTime()){
                        layMensagens.removeView(viewPrimeiraDataMsg);
                        viewPrimeiraDataMsg = viewData;
                        viewPrimeiraDataMsg.setTag(mensagem);
                        layMensagens.addView(viewData, 1);
                    }
                    else if(mensagem.getData().getTime() == firstMessageDate.getTime()){
                        viewPrimeiraDataMsg.setTag(mensagem);
                    }
                    else{
                        adicionarNoTopo = true;
                    }
                }
                else{
                    // The first header ever built becomes the earliest header.
                    adicionarNoTopo = true;
                    viewPrimeiraDataMsg = viewData;
                    viewPrimeiraDataMsg.setTag(mensagem);
                }
				
			    /*Se for a primeira data, ou posterior à primeira, adiciona no topo.*/
                if(adicionarNoTopo){
                    layMensagens.addView(viewData, 0);
                }
                ultimaData = currentDate;
            }

			/*Cria a view dessa messsage*/
            if(currentSequence < primeiroIndice){
                primeiroIndice = currentSequence;
				/*Mensagem antiga, bota depois da view atual.*/
                View viewAntiga = getChildViewMessage(mensagem);
                layMensagens.addView(viewAntiga, 2);
                // Only the first older message of the batch becomes ultimaViewMensagem and
                // viewTemp, so a page of older messages still counts as something added.
                if(viewTemp == null){
                    ultimaViewMensagem = viewAntiga;
                    viewTemp = viewAntiga;
                }
            }
            else if(currentSequence > ultimoIndice || Util.ehVazio(mensagem.tu)){
			/*Nova mensagem, bota no fim*/
                ultimoIndice = currentSequence;
                // An empty tu makes the bubble show the sending label instead of a time.
                viewTemp = getChildViewMessage(mensagem, Util.ehVazio(mensagem.tu));
                layMensagens.addView(viewTemp);
                ultimaViewMensagem = viewTemp;
            }

        }
        // Reaching here with viewTemp still null means every message was skipped.
        if (viewTemp == null) return; /*Nenhuma mensagem nova foi adicionada*/
        viewUltimoBalao = viewTemp;
        // The last bubble is re-tagged with the batch's last element, replacing the tag
        // getChildViewMessage gave it. That element's date is what the next render compares
        // against.
        viewUltimoBalao.setTag(mensagens[mensagens.length - 1]);
        // A single message with empty tu is the pending bubble from enviarMensagem. It is kept so
        // the send callback can reach it.
        if (mensagens.length == 1 && Util.ehVazio(mensagens[0].tu)) {
            viewBalaoEnvioMsg = viewTemp;
            viewBalaoEnvioMsg.setTag(mensagens[mensagens.length - 1]);
        }
        // For example, primeiroIndice 4 shows the older-messages button, while 1 or less hides it.
        if (primeiroIndice > 1) {
            /* Botão de carregar mensagens anteriores */
            btnMensagensMaisAntigasView.setVisibility(View.VISIBLE);
        } else {
            btnMensagensMaisAntigasView.setVisibility(View.GONE);
        }
        // New messages scroll to the bottom and an older page scrolls to the top. The scroll is
        // posted, so it runs after this method returns instead of while the new children are still
        // being added.
        if (ultimoIndice > oldSequence2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollMensagens.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        } else if (primeiroIndice < oldSequence1) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollMensagens.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        }
        // popping is cleared after each render that added a bubble.
        if (popping) {
            popping = false;
        }
    }

    private View getChildViewData(MensagemJson mensagem, String data) {
        // The header layout is inflated without a parent, and atualizarTela decides where it is
        // inserted.
        View view = mInflater.inflate(R.layout.mensagens_data, null, false);
        TextView dataTextView = (TextView) view.findViewById(R.id.txtData);
        dataTextView.setTypeface(Util.getCustomFontMedium(this));
        dataTextView.setText(data);
        return view;
    }

    private View getChildViewMessage(MensagemJson mensagem) {
        return getChildViewMessage(mensagem, false);
    }

    /**
     * enviando selects the sending label instead of the formatted time.
     */
    private View getChildViewMessage(MensagemJson mensagem, boolean enviando) {
        View view;
        if (mensagem.eu) {
            view = mInflater.inflate(R.layout.mensagens_meu_texto, null, false);
        } else {
            view = mInflater.inflate(R.layout.mensagens_outro_texto, null, false);
        }
        TextView textoTextView = (TextView) view.findViewById(R.id.txtMensagem);
        textoTextView.setTypeface(Util.getCustomFontMedium(this));
        textoTextView.setText(mensagem.tx);
        if (mensagem.eu) {
            // Own bubbles get their themed background set in code only on API level 21 (LOLLIPOP)
            // and below.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                textoTextView.setBackground(StyleUtil.getThemeColoredDrawable(this, R.drawable.mensagem_meu_texto_background));
            }
        }
        TextView horaTextView = (TextView) view.findViewById(R.id.txtHora);
        horaTextView.setTypeface(Util.getCustomFontMedium(this));
        if (enviando) {
            horaTextView.setText(R.string.enviando);
        } else {
            horaTextView.setText(Util.getHoraFormatada(mensagem.dt));
        }
        // When the previous bubble is from the same side, its time label is hidden; otherwise it
        // is shown. In a run of appended same-sender bubbles, only the last one keeps its time.
        if (ultimaViewMensagem != null) {
            if (((MensagemJson) ultimaViewMensagem.getTag()).eu == mensagem.eu) {
                ultimaViewMensagem.findViewById(R.id.txtHora).setVisibility(View.GONE);
            } else {
                ultimaViewMensagem.findViewById(R.id.txtHora).setVisibility(View.VISIBLE);
            }
        }
        View widgetBubble = view.findViewById(R.id.layBubble);
        widgetBubble.setTag(mensagem.tx);
        widgetBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // atualizarTela and this method read this tag back for the sender and the date.
        view.setTag(mensagem);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The progress indicators of the services created so far are hidden when the screen leaves
        // the foreground.
        if (enviarMsgService != null) enviarMsgService.hideProgress();
        if (listaMsgsAnterioresService != null) listaMsgsAnterioresService.hideProgress();
        if (listaMsgsService != null) listaMsgsService.hideProgress();
        if (mc != null) {
            // Unregistered here and registered again in onResume, so pushes are not handled while
            // the screen is paused.
            mc.removeClientReceiver(this);
        }
        // The whole flag set is compared for equality, so an intent with FLAG_ACTIVITY_CLEAR_TOP
        // plus any other flag takes the fade-in branch.
        if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
            overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
        } else {
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The new-message notification is dismissed because the chat is now on screen.
        Util.hideNotification(this, Util.NOVA_MENSAGEM_NOTIFICATION_ID);
        // popping is read from the intent extra on every resume, and atualizarTela clears it after
        // drawing.
        popping = getIntent().getBooleanExtra("br.com.torlavan.taximachine.message_chat_push", false);
        // Every resume fetches the conversation again. Sequences between primeiroIndice and
        // ultimoIndice are skipped by atualizarTela. Without a request id, a null batch draws the
        // no-active-conversation state.
        if (!Util.ehVazio(solicitacao_id)) {
            refreshMensagens();
        } else {
            atualizarTela((MensagemJson[]) null);
        }
        if (mc != null) {
            mc.addClientReceiver(this);
        }
    }

    /**
     * Anything other than a PushPayloadObj is ignored, and so is any payload whose cid differs
     * from this conversation's id.
     */
    @Override
    public void notificationCallback(final Object objeto) {
        if (!(objeto instanceof PushPayloadObj)) return;
        PushPayloadObj payloadObj = (PushPayloadObj) objeto;

        if (!conversaObj.getId().equals(payloadObj.getCid())) return;
        popping = true;
        // The refresh and the notification sound run through the handler, and any exception from
        // either is caught and ignored.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    refreshMensagens();
                    ManagerUtil.playBlimblom(MensagensActivity.this);
                } catch (Exception ex) {

                }
            }
        });

    }

}
