/*
 * Shows a full-screen modal with a title, a numbered list of steps and up to two action buttons,
 * all read from a serialized PassosModalObj that the caller puts in the launching intent under
 * DADOS_ALIMENTAR_TELA. Each step is inflated from an item layout and numbered from 1. Its
 * sub-description is shown only when it has text, and a 20 dp spacer goes between steps. The
 * positive and negative buttons return RESULT_OK with a true boolean extra named after the button.
 * The back button returns RESULT_OK with no data, so the caller tells the three exits apart by
 * which extra, if any, is present.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.PassosModalObj;
import br.com.torlavan.passenger.taximachine.util.Util;

public class PassosFullScreenModalActivity extends BaseFragmentActivity {

    /**
     * Extra key for the serializable PassosModalObj that fills the screen; read once in
     * inicializarView.
     */
    public static final String DADOS_ALIMENTAR_TELA = "DADOS_ALIMENTAR_TELA";

    /**
     * Result extra keys; each result carries at most one of them, set to true.
     */
    public static final String PRESSIONOU_ACAO_POSITIVA = "PRESSIONOU_ACAO_POSITIVA";
    public static final String PRESSIONOU_ACAO_NEGATIVA = "PRESSIONOU_ACAO_NEGATIVA";

    private TextView txtTitulo;
    private Button acaoPositivaBtn, acaoNegativaBtn;
    private LinearLayout layContentPassos;
    private ImageButton layVoltarModalBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passos_full_screen_modal);
        inicializarView();
    }

    public void inicializarView() {
        txtTitulo = findViewById(R.id.txtTitulo);
        acaoPositivaBtn = findViewById(R.id.btnAcaoPositiva);
        acaoNegativaBtn = findViewById(R.id.btnAcaoNegativa);
        layContentPassos = findViewById(R.id.layContentPassos);
        layVoltarModalBtn = findViewById(R.id.layVoltarModalBtn);

        // Drops any children the layout declares, so the container holds only the steps added
        // below.
        layContentPassos.removeAllViews();

        acaoPositivaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent();
                i.putExtra(PRESSIONOU_ACAO_POSITIVA, true);
                setResult(RESULT_OK, i);
                finish();
                // Called after finish() so the fade-out replaces the default exit transition.
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
            }
        });

        acaoNegativaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i = new Intent();
                i.putExtra(PRESSIONOU_ACAO_NEGATIVA, true);
                setResult(RESULT_OK, i);
                finish();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
            }
        });

        layVoltarModalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result without an Intent: neither action extra is present, so the caller's data
                // is null.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_fade_out);
            }
        });


        // The screen is filled only when the intent has extras, and then the PassosModalObj is
        // expected under DADOS_ALIMENTAR_TELA.
        if (getIntent().getExtras() != null) {
            final PassosModalObj obj = (PassosModalObj) getIntent().getSerializableExtra(DADOS_ALIMENTAR_TELA);
            txtTitulo.setText(obj.getTitulo());

            final String acaoPositivaTitulo = obj.getAcaoPositivaTitulo();
            final String acaoNegativaTitulo = obj.getAcaoNegativaTitulo();

            // An empty title hides the button with GONE, so it takes no space, instead of showing
            // a blank button.
            if (Util.ehVazio(acaoPositivaTitulo)){
                acaoPositivaBtn.setVisibility(View.GONE);
            }
            else {
                acaoPositivaBtn.setText(acaoPositivaTitulo);
            }

            if (Util.ehVazio(acaoNegativaTitulo)){
                acaoNegativaBtn.setVisibility(View.GONE);
            }
            else {
                acaoNegativaBtn.setText(acaoNegativaTitulo);
            }

            // Numbers the steps from 1 and also decides whether a spacer goes before the current
            // item.
            int count = 1;
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (PassosModalObj.PassosObj passosObj : obj.getPassos()) {
                // Inflated with no parent, so the item root's layout attributes are not applied;
                // addView gives it the LinearLayout defaults.
                View v = inflater.inflate(R.layout.item_custom_passo, null);
                ((TextView)v.findViewById(R.id.txtNumeroDoPasso)).setText(String.valueOf(count));
                ((TextView)v.findViewById(R.id.txtDescricaoDoPasso)).setText(passosObj.getDescricao());

                final TextView txtSubdescricao = v.findViewById(R.id.txtSubdescricaoDoPasso);
                final String subdescricao = passosObj.getSubdescricao();
                // The sub-description row is made visible only for non-empty text; otherwise it
                // keeps the visibility set in the item layout.
                if(!Util.ehVazio(subdescricao)) {
                    v.findViewById(R.id.laySubdescricaoDoPasso).setVisibility(View.VISIBLE);
                    txtSubdescricao.setText(subdescricao);
                }

                // Spacers go only between items: three steps produce step 1, spacer, step 2,
                // spacer, step 3.
                if (count > 1){
                    final View viewSeparadora = new View(this);
                    // Rounds to the nearest pixel: at density 2.625, 20 × 2.625 = 52.5, plus 0.5
                    // gives 53 px.
                    final int p20 = (int) (getResources().getDisplayMetrics().density * 20.0f + 0.5f); // 20DP para pixel
                    viewSeparadora.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, p20));
                    layContentPassos.addView(viewSeparadora);
                }

                layContentPassos.addView(v);
                count++;
            }
        }
    }
}
