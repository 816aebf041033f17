/*
 * Binds a list of finished rides to RecyclerView rows, each showing the date, the route, a status
 * text and the ride value in the client's currency. The adapter keeps its own list, filled at
 * construction and replaced as a whole by addItems. Row taps go to one optional listener with the
 * row's current position.
 */
package br.com.torlavan.passenger.taximachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.json.HistoricoCorridasFinalizadasObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.util.ArrayList;

/**
 * One row per finished ride: date, origin and destination, status and value.
 */
public class HistoricoAdapter extends RecyclerView.Adapter<HistoricoAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    /**
     * The constructor and addItems copy the elements in, so later changes to the caller's list do
     * not reach the rows.
     */
    private final ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> itens = new ArrayList<>();
    private OnItemClickListener listener;

    public HistoricoAdapter(Context context, ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> itens) {
        this.context = context;
        // A null list leaves the adapter empty.
        if (itens != null) this.itens.addAll(itens);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows: the screen fetches the whole history again on every resume.
     */
    public void addItems(ArrayList<HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson> novos) {
        itens.clear();
        if (novos != null) itens.addAll(novos);
        // The whole list changed, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Null for a position outside the list.
     */
    public HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson getItem(int position) {
        // Example: with 3 rows, positions 0 to 2 return a ride, while 3 or -1 return null; -1 is
        // what getBindingAdapterPosition gives for a row that is no longer bound.
        return position >= 0 && position < itens.size() ? itens.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return itens.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.historico_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson corrida = itens.get(position);

        // An empty date gives an empty text instead of being passed to the formatter.
        holder.txtData.setText(Util.ehVazio(corrida.getData_hora_solicitacao()) ? "" : Util.getDataFormatada(corrida.getData_hora_solicitacao()));
        // Example: partida "A" and destino "B" give "A -> B"; no destino gives "A"; no partida
        // gives " -> B".
        String enderecos = Util.ehVazio(corrida.getEndereco_partida()) ? "" : corrida.getEndereco_partida();
        if (!Util.ehVazio(corrida.getEndereco_destino())) {
            enderecos += " -> " + corrida.getEndereco_destino();
        }
        holder.txtEnderecos.setText(enderecos);
        holder.txtStatus.setText(getStatusText(corrida.getStatus_solicitacao()));
        // A null value leaves the text empty; the currency code is read from the stored client
        // setup on every bind.
        holder.txtValor.setText(corrida.getValor_corrida() != null
                ? Util.formatarMoeda(corrida.getValor_corrida(), ClienteSetupObj.carregar(context).getSiglaMoeda()) : "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, since rows can
                // shift after binding; the listener is also read then, so one set after binding
                // still receives taps.
                if (listener != null) listener.onItemClick(v, holder.getBindingAdapterPosition());
            }
        });
    }

    /**
     * Same texts as the detail screen: anything not finished, not attended or cancelled is in
     * progress.
     */
    private int getStatusText(String status) {
        // Each constant is compared against status, so a null status falls through to the
        // in-progress text.
        if (StatusSolicitacaoEnum.FINALIZADO.getData().equals(status)) {
            return R.string.status_corrida_finalizada;
        } else if (StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)) {
            return R.string.status_corrida_nao_atendida;
        } else if (StatusSolicitacaoEnum.CANCELADO.getData().equals(status)) {
            return R.string.status_corrida_cancelada;
        }
        return R.string.status_corrida_em_andamento;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtData, txtEnderecos, txtStatus, txtValor;

        ViewHolder(View view) {
            super(view);
            txtData = (TextView) view.findViewById(R.id.txtDataHistorico);
            txtEnderecos = (TextView) view.findViewById(R.id.txtEnderecosHistorico);
            txtStatus = (TextView) view.findViewById(R.id.txtStatusHistorico);
            txtValor = (TextView) view.findViewById(R.id.txtValorHistorico);
            txtData.setTypeface(Util.getCustomFontMedium(view.getContext()));
            txtEnderecos.setTypeface(Util.getCustomFontMedium(view.getContext()));
            txtStatus.setTypeface(Util.getCustomFontBold(view.getContext()));
            txtValor.setTypeface(Util.getCustomFontBold(view.getContext()));
        }
    }
}
