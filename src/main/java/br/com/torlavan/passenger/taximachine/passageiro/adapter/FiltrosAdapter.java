/*
 * Shows the request filters as checkboxes and seeds each tick from the filter setup loaded for the
 * same array. The ticks live in a Boolean array with one slot per filter position, which the list
 * rows read when bound and write when toggled.
 */
package br.com.torlavan.passenger.taximachine.passageiro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.util.Util;

/**
 * One checkbox per request filter. Ticks only change getCheckArray(); FiltrosActivity saves them.
 */
public class FiltrosAdapter extends BaseAdapter {

    private final Context context;
    private final BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros;
    private final Boolean[] checkArray;

    public FiltrosAdapter(Context context, BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros) {
        this.context = context;
        // A null array becomes empty, so getCount returns 0 and no setup is loaded.
        this.filtros = filtros != null ? filtros : new BandeiraConfiguracaoObj.FiltroSolicitacao[0];
        checkArray = new Boolean[this.filtros.length];
        if (this.filtros.length > 0) {
            FiltrosSolicitacaoSetupObj setup = FiltrosSolicitacaoSetupObj.carregar(context, filtros);
            for (int i = 0; i < this.filtros.length; i++) {
                // Boolean.TRUE.equals turns a missing or null stored value into false, so every
                // slot is non-null and the unboxing in setChecked never meets null.
                checkArray[i] = Boolean.TRUE.equals(setup.getValue(this.filtros[i].getStringIdentifier()));
            }
        }
    }

    /**
     * One value per filter, in the order of the array given to the constructor.
     */
    public Boolean[] getCheckArray() {
        return checkArray;
    }

    @Override
    public int getCount() {
        return filtros.length;
    }

    @Override
    public Object getItem(int position) {
        return filtros[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so the row layout's root must be a CheckBox for this
        // cast.
        CheckBox chkFiltro = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.filtros_row, parent, false));
        chkFiltro.setTypeface(Util.getCustomFontMedium(context));
        // The listener is cleared first so a recycled row does not write into another position.
        chkFiltro.setOnCheckedChangeListener(null);
        chkFiltro.setText(filtros[position].getNome());
        // Restores the stored tick, which covers a recycled row that was showing another filter.
        chkFiltro.setChecked(checkArray[position]);
        chkFiltro.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the final parameter of this bind, so each listener writes only the
                // slot of the filter it was bound to.
                checkArray[position] = isChecked;
            }
        });
        return chkFiltro;
    }
}
