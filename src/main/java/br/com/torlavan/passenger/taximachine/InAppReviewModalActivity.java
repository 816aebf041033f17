/*
 * In-app review prompt built on ReviewModalFullScreenActivity. It sets the modal title and three
 * button labels. Each button returns an Intent through voltar(i, true) whose IN_APP_ACAO_CLICADA
 * extra is the matching RegistrarAcaoAppReviewService.ACOES value: review, ask later or no thanks.
 * A back press instead sends PRESSIONOU_VOLTAR_IN_APP set to true with voltar(i, false). The
 * central content is inflated into the base layout, and the icon is sized to fit the space left
 * over.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.servico.RegistrarAcaoAppReviewService;

public class InAppReviewModalActivity extends ReviewModalFullScreenActivity {
    public static String PRESSIONOU_VOLTAR_IN_APP = "PRESSIONOU_VOLTAR_IN_APP";
    public static String IN_APP_ACAO_CLICADA = "IN_APP_ACAO_CLICADA";

    /**
     * Height in dp kept free in the central area when the icon is sized.
     */
    private static final int OFFSET_CONTEUDO_CENTRAL = 60;

    private ImageView imgInAppReviewIcon;
    private TextView txtInAppModalConvite;
    private TextView txtInAppModalDescricao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inicializarView();
    }

    private void inicializarView() {
        super.setModalTitulo(getResources().getString(R.string.avaliacao));
        super.setBotaoColoridoTitulo(getResources().getString(R.string.quero_ajudar));
        super.setBotaoTransparenteTitulo(getResources().getString(R.string.pergunte_depois));
        super.setBotaoAcaoSublinhadoTitulo(getResources().getString(R.string.nao_obrigado));

        super.setBotaosAcoes(new ReviewModalFullScreenAcoes() {
            @Override
            public void pressionouBotaoAcaoColorido() {
                Intent i = new Intent();

                i.putExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA, RegistrarAcaoAppReviewService.ACOES.AVALIAR);

                voltar(i, true);
            }

            @Override
            public void pressionouBotaoAcaoTransparente() {
                Intent i = new Intent();

                i.putExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA, RegistrarAcaoAppReviewService.ACOES.PERGUNTAR_DEPOIS);

                voltar(i, true);
            }

            @Override
            public void pressionouBotaoAcaoSublinhado() {
                Intent i = new Intent();

                i.putExtra(InAppReviewModalActivity.IN_APP_ACAO_CLICADA, RegistrarAcaoAppReviewService.ACOES.NAO_OBRIGADO);

                voltar(i, true);
            }
        });

        LinearLayout layContent = (LinearLayout) View.inflate(this, R.layout.content_center_in_app_review_modal, null);

        // The content joins the base view tree first, so the findViewById calls below can reach
        // its views.
        layReviewModalMiddleContent.addView(layContent);

        this.imgInAppReviewIcon = (ImageView) this.findViewById(R.id.imgInAppReviewIcon);
        this.txtInAppModalConvite = (TextView) this.findViewById(R.id.txtInAppModalConvite);
        this.txtInAppModalDescricao = (TextView) this.findViewById(R.id.txtInAppModalDescricao);

        // Posted so it runs after layout, when the container and text heights have been measured.
        layReviewModalMiddleContent.post(new Runnable() {

            @Override
            public void run() {
                DisplayMetrics metrics = getResources().getDisplayMetrics();

                float alturaTotalUsavelDp = layReviewModalMiddleContent.getHeight() / metrics.density;

                float alturaTotalSubtextoDp = (txtInAppModalConvite.getHeight() / metrics.density) + (txtInAppModalDescricao.getHeight() / metrics.density);

                // Available height in dp: for example, with density 2, a container of 800 px and
                // texts of 60 px and 100 px, the result is 400 − 30 − 50 − 60 = 260 dp, which is
                // set as 520 px.
                float alturaDisponivelImagemDp = alturaTotalUsavelDp - alturaTotalSubtextoDp - OFFSET_CONTEUDO_CENTRAL;

                ViewGroup.LayoutParams layParams = imgInAppReviewIcon.getLayoutParams();

                layParams.height = (int) (alturaDisponivelImagemDp * metrics.density);

                imgInAppReviewIcon.setLayoutParams(layParams);

                // The icon is made visible only after its computed height has been applied.
                imgInAppReviewIcon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A back press differs from the buttons: it sends no action extra, sets the back flag instead,
     * and passes false as the second argument.
     */
    @Override
    void voltar() {
        Intent i = new Intent();

        i.putExtra(InAppReviewModalActivity.PRESSIONOU_VOLTAR_IN_APP, true);

        voltar(i, false);
    }
}
