/*
 * Shows the passenger's scheduled rides and lets the passenger cancel them. Each time the screen
 * resumes, it sends a request with the client id and the FCM token. The reply is handled through
 * the main-thread handler, which refills the shared list `lista` and rebuilds one inflated row per
 * ride. Each row's cancel link asks for confirmation, then sends a deletion request and hides that
 * row when the deletion succeeds. A one-time global layout pass moves the header title if it
 * overlaps the back button.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.ExcluirAgendamentoObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaCorridasAgendadasObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaCorridasAgendadasObj.CorridaAgendadaJson;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.CorridasAgendadasService;
import br.com.torlavan.passenger.taximachine.servico.ExcluirAgendamentoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carrega uma lista de corridas agendadas
 */
public class ListaCorridasAgendadasActivity extends BaseFragmentActivity
        implements
        ViewTreeObserver.OnGlobalLayoutListener {

    private Button btnBackHeader;
    private TextView txtHeader;
    /**
     * Set after the first onGlobalLayout call and never reset, so the header adjustment runs at
     * most once per activity instance.
     */
    private boolean hitted = false;
    private Handler handler;
    /**
     * Created lazily on the first fetch and reused on every later resume, so only one list
     * callback ever exists.
     */
    private CorridasAgendadasService service;
    /**
     * Holds the most recent deletion service, replaced on each cancel, so that onPause can hide
     * its progress.
     */
    private ExcluirAgendamentoService serviceExclusao;
    /**
     * Replaced on every fetch and filled by the list callback; rows and deletions refer to its
     * elements.
     */
    private ArrayList<CorridaAgendadaJson> lista;
    private LayoutInflater mInflater;
    private TextView txtMensagem;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_corridas_agendadas);
        // Created in onCreate on the main thread, so runnables posted to it can touch views; it
        // must exist before the first fetch in onResume.
        handler = new Handler();
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inicializarView();
    } // fecha o metodo onCreate

    @Override
    public void onPause() {
        super.onPause();
        // Both services are created lazily, hence the null checks; hiding progress here keeps a
        // dialog from staying up while the activity is paused.
        if (service != null) {
            service.hideProgress();
        }
        if (serviceExclusao != null) {
            serviceExclusao.hideProgress();
        }
    } // fecha o metodo onPause

    @Override
    public void onResume() {
        super.onResume();
        // The first fetch also happens here rather than in onCreate, so the list is reloaded every
        // time the screen returns to the foreground.
        buscarCorridasAgendadas();
    } // fecha o metodo onResume

    /**
     * Inicializa os componentes e variaveis globais
     */
    private void inicializarView() {
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.corridasAgendadas);
        btnBackHeader = findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The fade transition is set right after finish() so that closing this screen uses
                // the fade animations.
                ListaCorridasAgendadasActivity.
                        this.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
        relativeLayout = findViewById(R.id.relativeLayout);
        // The listener is never removed; later layout passes return early because of the hitted
        // flag.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    } // fecha o metodo inicializarView

    /**
     * Busca as corridas agendadas do passageiro
     */
    private void buscarCorridasAgendadas() {
        lista = new ArrayList<>();
        // The callback is built only once, but it reads the `lista` field when it runs, so it
        // always works with the current list.
        if (service == null) {
            service = new CorridasAgendadasService(this, new ICallback() {
                @Override
                public void callback(final String msgErro, final Serializable serializable) {
                    // Moves the handling onto the handler's main thread, because preencherTela
                    // changes views.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Becomes true for either a null response or one that reports failure;
                            // on failure the screen is left untouched, so any earlier rows stay.
                            final boolean[] erro = {false};
                            if (serializable != null) {
                                ListaCorridasAgendadasObj response = (ListaCorridasAgendadasObj) serializable;
                                lista.clear();
                                if (response.isSuccess()) {
                                    // Only on success is the server's "programadas" array copied
                                    // into lista before the screen is rebuilt.
                                    for (CorridaAgendadaJson c : response.getResponse().getProgramadas()) {
                                        lista.add(c);
                                    }
                                    preencherTela();
                                } else {
                                    erro[0] = true;
                                }
                            } else {
                                erro[0] = true;
                            }
                            // Verifica se houve erro
                            if (erro[0] && !Util.ehVazio(msgErro)) {
                                Util.showMessageAviso(ListaCorridasAgendadasActivity.this, msgErro);
                            }
                        }
                    });
                } // fecha o metodo callback
            });
        }

        FcmConfigObj cfg = FcmConfigObj.carregar(this);
        ClienteSetupObj setup = ClienteSetupObj.carregar(this);
        ListaCorridasAgendadasObj request = new ListaCorridasAgendadasObj();
        // The list request identifies the passenger by the stored client id and the FCM token,
        // sent as user_id.
        request.setCliente_id(setup.getClienteID());
        request.setUser_id(cfg.getToken());
        service.enviar(request);
    } // fecha o metodo buscarCorridasAgendadas

    /**
     * Preenche a tela com os dados da resposta do servidor
     */
    private void preencherTela() {
        // txtMensagem is first assigned here; the deletion callback uses it later, which works
        // because the cancel links only exist once this method has run.
        txtMensagem = findViewById(R.id.txtMensagem);
        txtMensagem.setTypeface(Util.getCustomFontNextHeavy(this));
        ViewGroup container = findViewById(R.id.layAgendamentos);
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        container.removeAllViews();
        // The empty message depends only on the size of lista, not on how many rows are actually
        // added below.
        if (!verificarExistenciaItens()) {
            txtMensagem.setVisibility(View.VISIBLE);
        } else {
            txtMensagem.setVisibility(View.GONE);
            View v;
            for (final CorridaAgendadaJson c : lista) {
                // Entries without a date get no row, but they still count as items in lista.
                if (Util.ehVazio(c.getData())) {
                    continue;
                }
                // Infla o layout
                v = mInflater.inflate(R.layout.corrida_agendada_row, container, false);
                v = alimentarView(c, v);
                container.addView(v);
            } // fecha o for
        } // fecha o else
    } // fecha o metodo preencherTela

    /**
     * Alimenta o layout de uma unica corrida com o objeto de resposta
     *
     * @param c Objeto CorridaAgendadaJSON
     * @param v View
     * @return Uma View com o layout alimentado com dados
     */
    private View alimentarView(final CorridaAgendadaJson c, final View v) {
        // Date and time are joined with a single space before formatting; the same combination is
        // rebuilt for the confirmation text.
        String data = c.getData() + " " + c.getHora();
        data = Util.getDataFormatada(data);
        Typeface tf = Util.getCustomFontMedium(this);
        TextView tv = v.findViewById(R.id.txtLabelData);
        tv.setTypeface(tf);
        tv = v.findViewById(R.id.txtData);
        tv.setTypeface(tf);
        tv.setText(data);
        tv = v.findViewById(R.id.txtLabelEndr);
        tv.setTypeface(tf);
        tv = v.findViewById(R.id.txtEndr);
        tv.setTypeface(tf);
        tv.setText(c.getEndereco_partida());
        TextView txtLabelObs = v.findViewById(R.id.txtLabelObs);
        txtLabelObs.setTypeface(tf);
        tv = v.findViewById(R.id.txtObs);
        tv.setTypeface(tf);
        View divider = v.findViewById(R.id.divider);
        // When there is no observation, the text, its label and the divider are all hidden, so the
        // row shows no empty section.
        if (Util.ehVazio(c.getObservacao())) {
            tv.setVisibility(View.GONE);
            txtLabelObs.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tv.setText(c.getObservacao());
        }
        tv = v.findViewById(R.id.txtCancelar);
        // Keeps the medium typeface but applies the style taken from the bold font.
        tv.setTypeface(tf, Util.getCustomFontBold(this).getStyle());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btnCancelar) {
                // The confirmation text is the prompt, a blank line, the pickup address, then the
                // formatted date and time on its own line.
                String msg = getString(R.string.confirmarCancelamentoAgendamento)
                        + "\n\n"
                        + c.getEndereco_partida()
                        +"\n"
                        + Util.getDataFormatada(c.getData() + " " + c.getHora());
                Util.showMessageAviso(ListaCorridasAgendadasActivity.this,
                        msg, true, new ICallback() {
                            @Override
                            public void callback(String s, Serializable serializable) {
                                // Deletion starts only from the confirm callback, and it receives
                                // the same entry and row that this click listener captured.
                                eliminarAgendamento(c, v);
                            } // fecha o metodo callback
                        }, null);
            } // fecha o ponto do metodo onClick
        });
        return v;
    } // fecha o metodo alimentarView

    /**
     * Elimina o agendamento do cliente na plataforma
     */
    private void eliminarAgendamento(final CorridaAgendadaJson c, final View v) {
        // A new service is built for each cancel; the field is overwritten so that onPause hides
        // the progress of the latest request.
        serviceExclusao = new ExcluirAgendamentoService(this, new ICallback() {
            @Override
            public void callback(String msgErro, Serializable serializable) {
                if (serializable != null) {
                    ExcluirAgendamentoObj r = (ExcluirAgendamentoObj) serializable;
                    // A failed deletion leaves the row and the list unchanged and shows the server
                    // message only if there is one.
                    if (!r.isSuccess()) {
                        if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(ListaCorridasAgendadasActivity.this,
                                    msgErro);
                        }
                    } else {
                        // Exclui o agendamento da lista
                        v.setVisibility(View.GONE);
                        // The row is hidden rather than removed from the container, and the entry
                        // is dropped from lista so the empty check below reflects what is left.
                        lista.remove(c);
                        // When the last entry is cancelled, the empty-list message appears without
                        // another fetch.
                        if (!verificarExistenciaItens()) {
                            txtMensagem.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (!Util.ehVazio(msgErro)) {
                    Util.showMessageAviso(ListaCorridasAgendadasActivity.this, msgErro);
                }
            } // fecha o metodo callback
        });

        // Monta a requisicao
        ClienteSetupObj clienteSetup = ClienteSetupObj.carregar(v.getContext());
        FcmConfigObj config = FcmConfigObj.carregar(v.getContext());
        ExcluirAgendamentoObj request = new ExcluirAgendamentoObj();
        // The deletion carries the schedule id plus the same client id and token that the list
        // request sends.
        request.setId(c.getId());
        request.setCliente_id(clienteSetup.getClienteID());
        request.setUser_id(config.getToken());
        serviceExclusao.enviar(request);
    } // fecha o metodo eliminarAgendamento

    /**
     * Verifica a existencia de itens na lista de corridas agendadas
     *
     * @return true - existem itens
     * false - nao existem itens
     */
    private boolean verificarExistenciaItens() {
        // Returns false for a null list as well as an empty one.
        return lista != null && lista.size() >= 1;
    } // fecha o metodo verificarExistenciaItens

    /**
     * Realiza ajustes no posicionamento
     * do titulo da tela apos o mesmo ser criado
     */
    @Override
    public void onGlobalLayout() {
        // Verifica se ja efetuou os ajustes
        if (hitted) {
            return;
        }
        // Verifica o posicionamento do titulo
        int posicaoTitulo = txtHeader.getLeft();
        int posicaoBotao = btnBackHeader.getLeft();
        int tamBotao = btnBackHeader.getWidth();
        // The title overlaps when its left edge is inside the button. For example, a button at 0
        // with width 48 and a title at 30 gives 30 < 48, so the title is re-anchored to the right
        // of the button.
        if (posicaoTitulo < (posicaoBotao + tamBotao)) {
            // Ajusta a posicao
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.btnBackHeader);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            // The 10 is a raw pixel margin, not converted from dp.
            params.leftMargin = 10;
            txtHeader.setLayoutParams(params);
        }
        // Set whether or not the title was moved, so only the first layout pass is ever checked.
        hitted = true;
    }

} // fim da classe ListaCorridasAgendadasActivity
