/*
 * Sets up a detail screen with a titled header and a back button, then leaves the content to three
 * hooks that subclasses override. setExternalData takes the launch object, preencherTela fills the
 * views and getSolicitacaoId names the request. In this class the hooks do nothing and the id is
 * null.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

/**
 * Base of the ride detail screens (MinhasCorridasDetalhesActivity). It inflates the detail
 * layout, then calls inicializarView() and setExternalData() with the Intent.EXTRA_INTENT extra in
 * onCreate, and preencherTela() once after the subclass's onCreate has run.
 */
public class MinhasAvaliacoesDetalheActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minhas_avaliacoes_detalhe);
        // Must follow setContentView, because before the layout is set the findViewById calls in
        // inicializarView return null.
        inicializarView();
        // When the Intent carries no such extra, the hook receives null, so overrides must accept
        // it.
        setExternalData(getIntent().getSerializableExtra(Intent.EXTRA_INTENT));
    }

    /**
     * onPostCreate runs once per instance, after every onCreate in the chain and onStart.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // By now setExternalData has run, so the data a subclass kept from the extra is available
        // here.
        preencherTela();
    }

    protected void inicializarView() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.detalhe_titulo);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        findViewById(R.id.btnBackHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }

    /**
     * Receives the launch extra; subclasses keep it in their own type.
     */
    protected void setExternalData(Serializable obj) {
    }

    protected String getSolicitacaoId() {
        return null;
    }

    public void preencherTela() {
    }
}
