/*
 * Settings screen whose buttons open the card list in management mode, the terms, or the contact
 * screen, or log out. configurarBotao wires each navigation button to its own Intent.
 * inicializarView builds each Intent once, and every tap reuses it.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

/**
 * Settings hub. It sits below MeusCartoesActivity, whose Back key returns here with CLEAR_TOP.
 */
public class ConfiguracaoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuracao);
        inicializarView();
    }

    private void inicializarView() {
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.configuracao_titulo);
        txtHeader.setTypeface(Util.getCustomFontNextCondensedHeavy(this));

        findViewById(R.id.btnBackHeader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the same fade used when screens open.
                finish();
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });

        Intent cartoes = new Intent(this, MeusCartoesActivity.class);
        // EXTRA_GERENCIAR_CARTAO set to true opens the card list for managing cards instead of
        // picking one to pay with.
        cartoes.putExtra(MeusCartoesActivity.EXTRA_GERENCIAR_CARTAO, true);
        configurarBotao(R.id.btnMeusCartoes, cartoes);
        configurarBotao(R.id.btnTermos, new Intent(this, TermosActivity.class));
        configurarBotao(R.id.btnFaleConosco, new Intent(this, SobrePassageiroActivity.class));

        Button btnSair = (Button) findViewById(R.id.btnSair);
        btnSair.setTypeface(Util.getCustomFontBold(this));
        btnSair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only btnSair bypasses configurarBotao, since it runs logout() instead of
                // starting a screen.
                logout();
            }
        });
    }

    /**
     * The Intent is final and captured by the listener, so the same Intent object is started on
     * each tap.
     */
    private void configurarBotao(int id, final Intent intent) {
        Button botao = (Button) findViewById(id);
        botao.setTypeface(Util.getCustomFontBold(this));
        botao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });
    }
}
