/*
 * Shows the passenger's finished rides in a list and lets a tapped ride open its details, show a
 * notice, or start a dispute. Every onResume calls buscarCorridas, which sends the client id and
 * FCM token to the history service. Its callback is posted through handler, fills lista and hands
 * it to the adapter. onItemClick sends cancelled rides to exibirMotivoDialog, whose OK button
 * calls contestarSolicitacao with the typed reason. handler must exist before any callback or
 * dialog posts to it, and clienteObj must be loaded in onResume before a dispute is sent.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.torlavan.passenger.taximachine.FooterControllerActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.ContestarCobrancaObj;
import br.com.torlavan.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.passageiro.adapter.HistoricoAdapter;
import br.com.torlavan.passenger.taximachine.servico.ContestarCobrancaService;
import br.com.torlavan.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.torlavan.passenger.taximachine.servico.HistoricoCorridasFinalizadasService;
import br.com.torlavan.passenger.taximachine.servico.TratarEnderecoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.CheckApp;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The activity is its own item click listener; inicializarView registers it on the adapter.
 */
public class MinhasCorridasActivity extends FooterControllerActivity implements HistoricoAdapter.OnItemClickListener {

    private HistoricoAdapter mAdapter;
    private TextView txtMensagem;
    /**
     * Created in setContentView() and bound to that thread's looper; it carries the history
     * callback's view updates and the delayed keyboard display.
     */
    private Handler handler;
    private FcmConfigObj configObj;

    /**
     * Replaced by a new list on each buscarCorridas call, then cleared and refilled by that call's
     * callback before being handed to the adapter.
     */
    private ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> lista;
    /**
     * Holds the most recent history request so onPause can hide its progress indicator.
     */
    private HistoricoCorridasFinalizadasService service;
    private ExcluirEnderecoService excluirMeuEnderecoService;
    private TratarEnderecoService tratarEnderecoService;
    /**
     * Reloaded on every onResume; contestarSolicitacao reads the client id from this field, not
     * from a fresh load.
     */
    private ClienteSetupObj clienteObj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        handler = new Handler();
        setContentView(R.layout.minhas_corridas);
    }

    @Override
    protected void doMainButtonPressed() {
        Intent intent = new Intent(this, MainPassageiroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    protected void doHistoricoPressed() {
        //vazio porque já está aqui!
    }

    @Override
    public void onPause() {
        super.onPause();
        CheckApp.setRunning(false);
        // The null check covers a pause before any history request was created.
        if (service != null) service.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        CheckApp.setRunning(true);
        // Runs on every resume, so the list is fetched again after returning from the details
        // screen. It runs before the two fields below are reassigned, which is why buscarCorridas
        // loads its own copies.
        buscarCorridas();
        configObj = FcmConfigObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
    }

    @Override
    public void inicializarView(){
        super.inicializarView();

        RecyclerView recyclerViewHistorico = (RecyclerView) findViewById(R.id.recyclerViewHistorico);
        recyclerViewHistorico.setHasFixedSize(true);
        // The adapter starts empty; rows arrive only through addItems in the history callback.
        mAdapter = new HistoricoAdapter(this, new ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson>());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewHistorico.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(this);
        recyclerViewHistorico.setAdapter(mAdapter);

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.historicoCorridas);

        txtMensagem = (TextView) findViewById(R.id.txtMensagem);

        Button btnBack = (Button) findViewById(R.id.btnBackHeader);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    private void buscarCorridas() {

        lista = new ArrayList<>();

        service = new HistoricoCorridasFinalizadasService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // The service's answer is handed to the handler so the list and message views are
                // updated on the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays true unless the response reports success, so a null response and
                        // an unsuccessful one are both treated as errors.
                        boolean erro = true;

                        if (resposta != null) {
                            HistoricoCorridasFinalizadasObj historico =
                                    (HistoricoCorridasFinalizadasObj) resposta;

                            // The list is cleared only when some response arrived; a null response
                            // leaves it and the adapter as they were.
                            lista.clear();

                            if (historico.isSuccess()) {
                                erro = false;

                                HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson[] response =
                                        historico.getResponse();

                                String mes = "";
                                for (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida : response) {
                                    lista.add(corrida);

                                    // Compares the first seven characters of each ride's request
                                    // time with the previous value, skipping rides whose time is
                                    // empty.
                                    if (Util.ehVazio(corrida.getData_hora_solicitacao()) == false &&
                                            !mes.equals(corrida.getData_hora_solicitacao().substring(0, 7))) {
                                        mes = corrida.getData_hora_solicitacao().substring(0, 7);
                                    }
                                }

                                // A successful response with no rides shows the empty-state text
                                // instead of adding anything to the adapter.
                                if (lista == null || lista.size() < 1) {
                                    txtMensagem.setVisibility(View.VISIBLE);
                                } else {
                                    txtMensagem.setVisibility(View.GONE);
                                    mAdapter.addItems(lista);
                                }
                            }
                        }
                        // A message appears only on error and only when the service gave one, so a
                        // silent failure shows nothing.
                        if (erro && Util.ehVazio(msgErro) == false) {
                            Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
                        }
                    }
                });
            }
        });

        // Local copies are loaded here because the matching fields may not be assigned yet when
        // onResume calls this method.
        FcmConfigObj fcm = FcmConfigObj.carregar(this);
        ClienteSetupObj clienteObj = ClienteSetupObj.carregar(this);

        HistoricoCorridasFinalizadasObj obj = new HistoricoCorridasFinalizadasObj();
        // The request identifies the passenger by client id and sends the FCM token as the user
        // id.
        obj.setCliente_id(clienteObj.getClienteID());
        obj.setUser_id(fcm.getToken());

        service.enviar(obj);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, with repeat count 0, is tracked and consumed here, so the back
        // action waits for the key release in onKeyUp.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on a tracked, uncancelled release, so a cancelled back press does not close
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            back();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void back() {
        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    @Override
    public void onItemClick(View view, int position) {

        HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson c = mAdapter.getItem(position);

        // Nothing happens if the adapter has no ride at this position.
        if (c == null) return;

        // The ride status decides the path: cancelled opens the dispute dialog with an empty
        // reason, not attended shows a toast, and every other status opens the details screen.
        if (c.getStatus_solicitacao().equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
            exibirMotivoDialog(c.getId(), "");
            return;
        }
        if (c.getStatus_solicitacao().equals(StatusSolicitacaoEnum.NAO_ATENDIDO.getData())) {
            Util.showToast(this, R.string.solicitacao_nao_atendida, Toast.LENGTH_LONG);
            return;
        }

        Intent intent = new Intent(this, MinhasCorridasDetalhesActivity.class);
        // The ride object itself travels in the intent under the EXTRA_INTENT key for the details
        // screen.
        intent.putExtra(Intent.EXTRA_INTENT, c);
        startActivity(intent);

        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Builds the shared txm_dialog layout as a dispute form by showing its message, text field and
     * button row. A non-empty motivoInicial is prefilled.
     */
    private void exibirMotivoDialog(final String solicitacao_id, String motivoInicial) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.AppTheme_CustomDialogTxm);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View dialogView = inflater.inflate(R.layout.txm_dialog, null);
        dialogBuilder.setView(dialogView);

        final AlertDialog alertDialog = dialogBuilder.create();

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.title);
        txtTitle.setTypeface(Util.getCustomFontNextHeavy(this));
        txtTitle.setText(R.string.contestar_dialog_title);

        TextView txtMessage = (TextView) dialogView.findViewById(R.id.message);
        txtMessage.setText(R.string.contestar_dialog_subtitle);
        txtMessage.setVisibility(View.VISIBLE);

        final EditText input = (EditText) dialogView.findViewById(R.id.editText);
        input.setVisibility(View.VISIBLE);
        input.setTypeface(Util.getCustomFontMedium(this));
        input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        input.setHint("");

        if (!Util.ehVazio(motivoInicial)) {
            input.setText(motivoInicial);
            // The cursor goes after the prefilled text so the user can keep typing.
            input.setSelection(motivoInicial.length());
        }

        View v = dialogView.findViewById(R.id.viewButton);
        v.setVisibility(View.VISIBLE);
        // Both buttons wait this system short animation time before acting.
        final int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        Button btnOK = (Button) dialogView.findViewById(R.id.btnOK);
        btnOK.setTypeface(Util.getCustomFontBold(this));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A reason that is empty after trimming closes the dialog without sending
                        // a dispute.
                        String escolhido = input.getText().toString().trim();
                        if (escolhido.length() > 0) {
                            contestarSolicitacao(solicitacao_id, escolhido);
                        }
                        alertDialog.dismiss();
                    }
                }, duration);
            }
        });

        Button btnCancelar = (Button) dialogView.findViewById(R.id.btnCancelar);
        btnCancelar.setTypeface(Util.getCustomFontBold(this));

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                }, duration);
            }
        });

        // Posting through the handler requests the soft keyboard only after onShow has returned,
        // when the dialog's field is on screen.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ManagerUtil.showSoftKeyboard(MinhasCorridasActivity.this, input);
                    }
                });
            }
        });

        alertDialog.show();
    }

    /**
     * Sends the dispute for one request with the client id and reason, then reports the outcome in
     * a message. Success shows the success string. Any failure shows the service's error text, or
     * a generic failure string when that text is empty.
     */
    public void contestarSolicitacao(final String solicitacaoId, final String motivo) {
        ContestarCobrancaService service = new ContestarCobrancaService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                // Foi sucesso?
                boolean erro = true;
                if (resposta != null) {
                    // The response is cast to DefaultObj, and only its success flag decides the
                    // outcome.
                    if (((DefaultObj) resposta).isSuccess()) {
                        erro = false;
                        Util.showMessageAviso(MinhasCorridasActivity.this, R.string.contestar_acao_sucesso);
                    }
                }
                if (erro) {
                    if (!Util.ehVazio(msgErro)) {
                        Util.showMessageAviso(MinhasCorridasActivity.this, msgErro);
                    } else {
                        Util.showMessageAviso(MinhasCorridasActivity.this, R.string.contestar_acao_falha);
                    }
                }
            }
        });
        ContestarCobrancaObj contestarCobrancaObj = new ContestarCobrancaObj();
        contestarCobrancaObj.setSolicitacao_id(solicitacaoId);
        // Uses the clienteObj field, so onResume must have run before a dispute is sent.
        contestarCobrancaObj.setCliente_id(clienteObj.getClienteID());
        contestarCobrancaObj.setMotivo(motivo);
        // The service's own error display is turned off; this callback shows a message in every
        // failure case.
        service.setShowError(false);
        service.enviar(contestarCobrancaObj);
    }
}
