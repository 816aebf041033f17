/*
 * Provides a full-screen modal frame with a title, a back button, a scrollable middle area and
 * three action buttons: coloured, transparent and underlined. The activity fills none of these
 * from its intent. Its package-private setters set texts and visibility, and setBotaosAcoes
 * registers a ReviewModalFullScreenAcoes that receives the button taps. The views are looked up in
 * onCreate, so the setters work only after onCreate has run. The back button, the hardware back
 * key and every voltar overload finish with RESULT_OK, a DEVE_FECHAR_POPUP_MODAL boolean and a
 * slide-down animation.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ReviewModalFullScreenActivity extends BaseFragmentActivity {

    public View layReviewModalContainer;
    public ScrollView layReviewModalMiddleContent;
    private TextView layReviewModalTitle;
    private ImageButton layVoltarModalBtn;
    private Button btnReviewModalColorido, btnReviewModalTransparente, btnReviewModaSublinhado;

    /**
     * Stays null until setBotaosAcoes runs, and the action buttons have no click listeners before
     * that call, so early taps do nothing.
     */
    private ReviewModalFullScreenAcoes acoes;

    /**
     * Boolean result extra. The back button and hardware back send false; the voltar overloads
     * that take a flag send the caller's value.
     */
    public static final String DEVE_FECHAR_POPUP_MODAL = "DEVE_FECHAR_POPUP_MODAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_modal_full_screen);
        inicialiarView();
    }

    private void inicialiarView() {

        // Window flags are changed before the views are looked up; they don't depend on the layout
        // content.
        final Window window = getWindow();
        // Translucency is cleared and system bar backgrounds are enabled so the white status bar
        // colour below is actually drawn. The light-status-bar flag keeps the icons readable on
        // white; it exists from Android 6.0 on, so older systems keep their own bar colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        }

        layReviewModalContainer = findViewById(R.id.layReviewModalContainer);
        layReviewModalTitle = findViewById(R.id.layReviewModalTitle);
        layVoltarModalBtn = findViewById(R.id.layVoltarModalBtn);
        layReviewModalMiddleContent = findViewById(R.id.layReviewModalMiddleContent);
        btnReviewModalColorido = findViewById(R.id.btnReviewModalColorido);
        btnReviewModalTransparente = findViewById(R.id.btnReviewModalTransparente);
        btnReviewModaSublinhado = findViewById(R.id.btnReviewModaSublinhado);

        layVoltarModalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voltar();
            }
        });
    }

    void setBotaosAcoes(ReviewModalFullScreenAcoes acoes) {
        this.acoes = acoes;

        // Each listener reads the field at tap time and checks it for null, so
        // setBotaosAcoes(null) leaves the buttons clickable but silent.
        btnReviewModalColorido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null)
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoColorido();
            }
        });

        btnReviewModalTransparente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null)
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoTransparente();
            }
        });

        btnReviewModaSublinhado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ReviewModalFullScreenActivity.this.acoes != null)
                    ReviewModalFullScreenActivity.this.acoes.pressionouBotaoAcaoSublinhado();
            }
        });
    }

    void setBotaoVoltarVisivel(boolean visivel) {
        // GONE instead of INVISIBLE, so the hidden button gives up its space in the layout; the
        // other visibility setters do the same.
        layVoltarModalBtn.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setModalTitulo(String titulo) {
        layReviewModalTitle.setText(titulo);
    }

    void setBotaoColoridoTitulo(String titulo) {
        btnReviewModalColorido.setText(titulo);
    }

    void setBotaoColoridoVisivel(boolean visivel) {
        btnReviewModalColorido.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoTransparenteTitulo(String titulo) {
        btnReviewModalTransparente.setText(titulo);
    }

    void setBotaoAcaoTransparenteVisivel(boolean visivel) {
        btnReviewModalTransparente.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    void setBotaoAcaoSublinhadoTitulo(String titulo) {
        // The underline spans from 0 to the text length, so every character is underlined; a
        // 6-letter title gets a span over indices 0 to 6.
        final SpannableString texto = new SpannableString(titulo);
        texto.setSpan(new UnderlineSpan(), 0, texto.length(), 0);
        btnReviewModaSublinhado.setText(texto);
    }

    void setBotaoAcaoSublinhadoVisivel(boolean visivel) {
        btnReviewModaSublinhado.setVisibility(visivel ? View.VISIBLE : View.GONE);
    }

    /**
     * Default exit, used by the back button and the back key; the caller receives
     * DEVE_FECHAR_POPUP_MODAL = false.
     */
    void voltar() {
        voltar(false);
    }

    /**
     * Adds the flag to the caller's Intent, so any extras it already holds go back with the
     * result; i must not be null.
     */
    void voltar(Intent i, boolean deveFecharPopupModal) {
        i.putExtra(DEVE_FECHAR_POPUP_MODAL, deveFecharPopupModal);
        setResult(RESULT_OK, i);
        finish();
        // Must follow finish() for the slide-down to replace the default exit transition.
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_down);
    }

    void voltar(boolean deveFecharPopupModal) {
        final Intent i = new Intent();
        i.putExtra(DEVE_FECHAR_POPUP_MODAL, deveFecharPopupModal);
        setResult(RESULT_OK, i);
        finish();
        overridePendingTransition(R.anim.anim_no_slide, R.anim.anim_slide_down);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first event of a press, not auto-repeats. Returning true consumes it,
        // so the screen closes through voltar() with its result instead of the default back
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            voltar();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
