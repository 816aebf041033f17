/*
 * Shows the details of one past ride on top of the rating-detail screen it extends, hiding the
 * parent's message, rating-check and call widgets that do not apply here. setExternalData stores
 * the ride; inicializarView binds the extra views, and preencherTela fills in status, amounts,
 * payment type, extra charge rows and the favourite stars. Tapping a star calls favoritarEndereco,
 * which builds the address on a worker thread and then sends it from the main thread through
 * TratarEnderecoService. The service callback then fills that star. getSolicitacaoId and the star
 * clicks read the stored ride, so setExternalData must run before them.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.torlavan.passenger.taximachine.obj.json.TipoPagamentoObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.TratarEnderecoService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

public class MinhasCorridasDetalhesActivity extends MinhasAvaliacoesDetalheActivity {

    /**
     * Ride being shown; it stays null until setExternalData runs, and preencherTela skips all
     * ride-specific filling while it is null.
     */
    private HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida;
    private TextView txtStatus, txtValorFinal, txtTipoPagamento, txtDesconto, txtCupom;
    private TextView txtLabelDesconto, txtLabelCupom;
    private View dividerOne, dividerTwo;
    private ImageView imgEstrelaOrigem, imgEstrelaDestino;

    /**
     * Loaded in onCreate; gives the currency symbol, the payment-type lookup and the client id
     * used when saving a favourite.
     */
    private ClienteSetupObj clienteObj;
    /**
     * Its token is sent as the user id of a favourite-address request.
     */
    private FcmConfigObj configObj;
    /**
     * Replaced on every favourite request; the main-thread post inside favoritarEndereco sends
     * through whichever instance was created last.
     */
    private TratarEnderecoService tratarEnderecoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both settings objects are read later by preencherTela and favoritarEndereco.
        configObj = FcmConfigObj.carregar(this);
        clienteObj = ClienteSetupObj.carregar(this);
    }

    @Override
    protected void inicializarView() {
        super.inicializarView();

        // The parent's layout is shared, so the message section, rating check and call button are
        // hidden on this screen.
        findViewById(R.id.txtLabelMensagem).setVisibility(View.GONE);
        findViewById(R.id.txtMensagem).setVisibility(View.GONE);

        findViewById(R.id.imgCheckAval).setVisibility(View.GONE);
        findViewById(R.id.txtCheckAval).setVisibility(View.GONE);
        findViewById(R.id.txtCheckAval).setVisibility(View.GONE);
        findViewById(R.id.btnChamar).setVisibility(View.GONE);

        TextView txtLabelStatus = (TextView) findViewById(R.id.txtLabelStatus);
        TextView txtLabelValorFinal = (TextView) findViewById(R.id.txtLabelValorFinal);
        TextView txtLabelTipoPagamento = (TextView) findViewById(R.id.txtLabelTipoPagamento);

        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtValorFinal = (TextView) findViewById(R.id.txtValorFinal);
        txtTipoPagamento = (TextView) findViewById(R.id.txtTipoPagamento);

        txtLabelDesconto = (TextView) findViewById(R.id.txtLabelDesconto);
        txtDesconto = (TextView) findViewById(R.id.txtDesconto);

        txtLabelCupom = (TextView) findViewById(R.id.txtLabelCupom);
        txtCupom = (TextView) findViewById(R.id.txtCupom);

        dividerOne = findViewById(R.id.divider_tipo_pagamento);
        dividerTwo = findViewById(R.id.divider_desconto);

        imgEstrelaOrigem = (ImageView) findViewById(R.id.imgEstrelaOrigem);
        imgEstrelaDestino = (ImageView) findViewById(R.id.imgEstrelaDestino);

        // Labels get the medium font; each value gets the same medium typeface with the bold
        // font's style flag applied.
        Typeface font = Util.getCustomFontMedium(this);
        Typeface fontBold = Util.getCustomFontBold(this);

        txtLabelStatus.setTypeface(font);
        txtStatus.setTypeface(font, fontBold.getStyle());

        txtLabelValorFinal.setTypeface(font);
        txtValorFinal.setTypeface(font, fontBold.getStyle());

        txtLabelTipoPagamento.setTypeface(font);
        txtTipoPagamento.setTypeface(font, fontBold.getStyle());

        txtLabelDesconto.setTypeface(font);
        txtDesconto.setTypeface(font, fontBold.getStyle());

        txtLabelCupom.setTypeface(font);
        txtCupom.setTypeface(font, fontBold.getStyle());

        // Both stars share one listener, which tells them apart by view id.
        imgEstrelaOrigem.setOnClickListener(onClickListener);
        imgEstrelaDestino.setOnClickListener(onClickListener);
    }

    @Override
    protected void setExternalData(Serializable obj) {
        corrida = (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson) obj;
    }

    /**
     * Dereferences the stored ride, so it fails if setExternalData has not run yet.
     */
    @Override
    protected String getSolicitacaoId() {
        return corrida.getId();
    }

    @Override
    public void preencherTela() {
        super.preencherTela();

        if (corrida != null) {
            String statusCorrida = corrida.getStatus_solicitacao();
            // The status code is compared against three known states; any other code, including a
            // ride still running, is shown as in progress.
            if (statusCorrida.equals(StatusSolicitacaoEnum.FINALIZADO.getData())) {
                txtStatus.setText(R.string.status_corrida_finalizada);
            } else if (statusCorrida.equals(StatusSolicitacaoEnum.NAO_ATENDIDO.getData())) {
                txtStatus.setText(R.string.status_corrida_nao_atendida);
            } else if (statusCorrida.equals(StatusSolicitacaoEnum.CANCELADO.getData())) {
                txtStatus.setText(R.string.status_corrida_cancelada);
            } else {
                txtStatus.setText(R.string.status_corrida_em_andamento);
            }

            // With no ride amount, the whole final-value row and its divider are hidden rather
            // than showing an empty value.
            if (corrida.getValor_corrida() != null) {
                String valor = String.valueOf(corrida.getValor_corrida());
                valor = Util.getCurrencyValue(valor, clienteObj.getSiglaMoeda(), false);
                txtValorFinal.setText(valor);
            } else {
                findViewById(R.id.layValorFinal).setVisibility(View.GONE);
                findViewById(R.id.divider_valor_final).setVisibility(View.GONE);
            }

            // The payment code is looked up among the client's configured payment types; when no
            // match is found, the raw code is shown as the label.
            TipoPagamentoObj tipoPagamento = clienteObj.getTipoPagamento(corrida.getTipo_pagamento());
            if (tipoPagamento != null) {
                txtTipoPagamento.setText(tipoPagamento.getNome());
            } else {
                txtTipoPagamento.setText(corrida.getTipo_pagamento());
            }

            if (corrida.getValor_desconto() != null) {
                String valor = String.valueOf(corrida.getValor_desconto());
                valor = Util.getCurrencyValue(valor, clienteObj.getSiglaMoeda(), false);
                txtDesconto.setText(valor);
            } else {
                // Hides the divider that comes before the discount together with its label and
                // value.
                setVisibility(false, dividerOne, txtLabelDesconto, txtDesconto);
            }

            if (corrida.getValor_cupom() != null) {
                String valor = String.valueOf(corrida.getValor_cupom());
                valor = Util.getCurrencyValue(valor, clienteObj.getSiglaMoeda(), false);
                // The coupon row shows the formatted amount followed by a space and the coupon
                // code.
                valor += " " + corrida.getCodigo_cupom();
                txtCupom.setText(valor);
            } else {
                setVisibility(false, dividerTwo, txtLabelCupom, txtCupom);
            }

            // The origin star is always set. The destination star is set only when both
            // destination coordinates exist; otherwise it keeps its layout state.
            setAddressView(imgEstrelaOrigem, isFavorite(corrida.getLat_partida(), corrida.getLng_partida()));
            if (corrida.getLat_destino() != null && corrida.getLng_destino() != null) {
                setAddressView(imgEstrelaDestino, isFavorite(corrida.getLat_destino(), corrida.getLng_destino()));
            }

            // Exibir detalhes da solicitação de valor (se existirem)
            if (corrida.getSolicitacaoValorDetalhes() != null && corrida.getSolicitacaoValorDetalhes().length > 0) {
                exibirDetalhesSolicitacao(corrida.getSolicitacaoValorDetalhes());
            }
        }
    }

    private void setVisibility(boolean visible, View... views) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isFavorite(double lat, double lng) {
        // A point counts as a favourite when EnderecoUtil finds a saved favourite at exactly these
        // coordinates.
        return EnderecoUtil.getFavoritoPeloLatLng(this, lat, lng) != null;
    }

    private void setAddressView(ImageView addressFavorite, boolean isFavorite) {
        // A favourite gets the filled icon and is disabled, so an address already saved cannot be
        // tapped again; after a successful save, the click callback calls this with true.
        addressFavorite.setImageResource(isFavorite ? R.drawable.ic_favorite_full : R.drawable.ic_favorite);
        addressFavorite.setEnabled(!isFavorite);
    }

    private void contestarCobranca() {

    }

    private void favoritarEndereco(final HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson endereco, final boolean ehEnderecoOrigem, final ICallback callback) {

        final TratarEnderecoObj.MeuEnderecoObj meuEndereco = new TratarEnderecoObj().new MeuEnderecoObj();

        // Created on the thread that handles the click, so every post below runs on the main
        // thread.
        final Handler handler = new Handler();

        tratarEnderecoService = new TratarEnderecoService(this, new ICallback() {
            @Override
            public void callback(final String msgErro, final Serializable resposta) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the caller receives a non-null value and fills the star. On
                        // failure with a message, a warning is shown and null is passed, which
                        // leaves the star unchanged. On failure with no message, nothing is
                        // called.
                        if (resposta != null ? ((TratarEnderecoObj) resposta).isSuccess() : false) {
                            callback.callback(null, true);
                        } else if (!Util.ehVazio(msgErro)) {
                            Util.showMessageAviso(MinhasCorridasDetalhesActivity.this, msgErro);
                            callback.callback(null, null);
                        }
                    }
                });
            }
        });
        // The address is built off the main thread because resolving the city id through
        // EnderecoUtil may be slow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final TratarEnderecoObj obj = new TratarEnderecoObj();
                obj.setUser_id(configObj.getToken());
                meuEndereco.setApelido(null);
                meuEndereco.setId(null);
                // A destination address gets no postal code, complement or city; only the origin
                // carries them.
                meuEndereco.setBairro(ehEnderecoOrigem ? endereco.getBairro_partida() : endereco.getBairro_destino());
                meuEndereco.setCep(ehEnderecoOrigem ? endereco.getCep_partida() : null);
                meuEndereco.setCliente_id(clienteObj.getClienteID());
                meuEndereco.setComplemento(ehEnderecoOrigem ? endereco.getComplemento_partida() : null);
                meuEndereco.setEndereco(ehEnderecoOrigem ? endereco.getEndereco_partida() : endereco.getEndereco_destino());
                meuEndereco.setLat(ehEnderecoOrigem ? endereco.getLat_partida() : endereco.getLat_destino());
                meuEndereco.setLng(ehEnderecoOrigem ? endereco.getLng_partida() : endereco.getLng_destino());
                // Cidade is an inner class, so a TratarEnderecoObj instance is needed to create
                // it.
                final TratarEnderecoObj.Cidade cidade = new TratarEnderecoObj().new Cidade();
                try {
                    // A nonzero numeric id on the origin city is used as is. Otherwise the id is
                    // resolved from the city name and state name and written back into the ride,
                    // so a later tap reuses it.
                    if (endereco.getCidadePartida().getId() != null &&
                            Integer.valueOf(endereco.getCidadePartida().getId()) != 0) {
                        cidade.setId(endereco.getCidadePartida().getId());
                    } else {
                        cidade.setId(EnderecoUtil.getCidadeIDFromTextos(MinhasCorridasDetalhesActivity.this,
                                endereco.getCidadePartida().getNome_cidade(), endereco.getCidadePartida().getUf().getNome()));
                        endereco.getCidadePartida().setId(cidade.getId());
                    }
                    cidade.setUf_id(Integer.valueOf(EnderecoUtil.getIdFromUF(endereco.getCidadePartida().getUf().getSigla())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request is sent only when the origin city now has a nonzero id,
                            // for destination favourites too. If it has none, nothing is sent and
                            // the caller's callback never runs.
                            if (endereco.getCidadePartida() != null &&
                                    endereco.getCidadePartida().getId() != null &&
                                    Integer.valueOf(endereco.getCidadePartida().getId()) != 0) {
                                // Only the origin address carries the city.
                                meuEndereco.setCidade(ehEnderecoOrigem ? cidade : null);
                                obj.setEndereco(meuEndereco);
                                tratarEnderecoService.enviar(obj);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    private void exibirDetalhesSolicitacao(HistoricoCorridasFinalizadasObj.SolicitacaoValorDetalhe... valorDetalhes) {
        ViewGroup layValorItens = (ViewGroup) findViewById(R.id.layDadosPagamento);
        Typeface font = Util.getCustomFontMedium(this);
        Typeface fontBold = Util.getCustomFontBold(this);
        String siglaMoeda = clienteObj.getSiglaMoeda();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (HistoricoCorridasFinalizadasObj.SolicitacaoValorDetalhe item : valorDetalhes) {
            // Each row is inflated with the container as parent, so it gets the container's layout
            // params. It is not attached until addView, which puts it after the rows already
            // there.
            View view = inflater.inflate(R.layout.item_solicitacao_valor_detalhe_historico, layValorItens, false);
            TextView txtNome = (TextView) view.findViewById(R.id.txtNome);
            TextView txtValor = (TextView) view.findViewById(R.id.txtValor);
            txtNome.setTypeface(font);
            txtValor.setTypeface(font, fontBold.getStyle());
            txtNome.setText(item.getNome());
            // The item value is turned into a double and formatted with the client's currency
            // symbol.
            txtValor.setText(Util.formatarMoeda(Double.valueOf(item.getValor().doubleValue()), siglaMoeda));
            layValorItens.addView(view);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnAcaoMinhasCorridas:
                    contestarCobranca();
                    break;
                case R.id.imgEstrelaOrigem:
                    favoritarEndereco(corrida, true, new ICallback() {
                        @Override
                        public void callback(String respostaServidor, Serializable updated) {
                            if (updated != null) {
                                setAddressView(imgEstrelaOrigem, true);
                            }
                        }
                    });
                    break;
                case R.id.imgEstrelaDestino:
                    // The destination star does nothing when the ride has no destination
                    // coordinates, the same condition preencherTela uses.
                    if (corrida.getLat_destino() != null && corrida.getLng_destino() != null) {
                        favoritarEndereco(corrida, false, new ICallback() {
                            @Override
                            public void callback(String respostaServidor, Serializable updated) {
                                if (updated != null) {
                                    setAddressView(imgEstrelaDestino, true);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };
}
