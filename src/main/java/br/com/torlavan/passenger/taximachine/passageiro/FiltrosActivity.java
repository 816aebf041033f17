/*
 * Shows the ride-request filters set up for the client as a checkable list and saves the choices.
 * The filter array from ClienteSetupObj feeds both the adapter and the save loop, and
 * FiltrosSolicitacaoSetupObj holds the stored values. Saving walks the filters by position, writes
 * each adapter check value under that filter's string identifier, then closes the screen. If there
 * are no filters, only an empty message is shown.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.adapter.FiltrosAdapter;
import br.com.torlavan.passenger.taximachine.util.StyleUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

public class FiltrosActivity extends BaseFragmentActivity {

    private FiltrosAdapter adapter;
    private ClienteSetupObj clienteObj;
    private FiltrosSolicitacaoSetupObj filtrosSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtros_dialog);
        inicializarView();
    }

    private void inicializarView(){

        clienteObj = ClienteSetupObj.carregar(this);
        // The stored filter values are loaded against the client's current filter list.
        filtrosSetup = FiltrosSolicitacaoSetupObj.carregar(this,  clienteObj.getFiltros_solicitacao());

        final ListView listFiltros = (ListView) findViewById(R.id.listFiltros);

        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(getResources().getString(R.string.filtroLabel));

        Button btnBackHeader = (Button) findViewById(R.id.btnBackHeader);

        btnBackHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        Button btnSalvar = (Button) findViewById(R.id.btnSalvarFiltros);
        StyleUtil.drawThemeColoredButton(this, btnSalvar);

        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check array is read by the same index as the filters array, so it must keep
                // the order the adapter was built with; e.g. the value at index 2 is stored under
                // the identifier of filters[2].
                Boolean[] valuesSelected = adapter.getCheckArray();

                BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros = clienteObj.getFiltros_solicitacao();

                for(int i = 0; i < filtros.length; i++){
                    String filtroId = filtros[i].getStringIdentifier();
                    filtrosSetup.setValue(filtroId, valuesSelected[i]);
                }

                back();
            }
        });

        BandeiraConfiguracaoObj.FiltroSolicitacao[] filtros = clienteObj.getFiltros_solicitacao();
        adapter = new FiltrosAdapter(this, filtros);
        listFiltros.setAdapter(adapter);

        btnSalvar.setTypeface(Util.getCustomFontBold(this));

        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setTypeface(Util.getCustomFontNextHeavy(this));

        // With no filters the list and the save button are hidden, so there is nothing to save and
        // only the empty message shows.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listFiltros.setVisibility(View.GONE);
            btnSalvar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Closes the screen when a tracked, uncancelled Back press is released. Unlike onKeyDown,
        // this still passes the event on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            back();
        }

        return super.onKeyUp(keyCode, event);
    }

    public void back(){
        // Finishes with no slide-in and a fade-out for the closing screen. Nothing is saved on
        // this path, so leaving without the save button drops any check changes.
        this.finish();
        this.overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
    }
}
