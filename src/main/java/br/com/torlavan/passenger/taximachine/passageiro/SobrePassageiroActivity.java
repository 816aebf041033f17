/*
 * Shows the client's "about" page in a WebView. The page address comes from the client setup, and
 * the first request carries an App-Key header. A progress bar is visible while a page loads. Mail,
 * phone and WhatsApp links are handed to external apps, and every other link is loaded inside the
 * same view. The activity closes at once when no page address is configured, and the header's back
 * button closes it with a fade.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class SobrePassageiroActivity extends BaseFragmentActivity {

    private static final String BUNDLE_CHANGE_LANGUAGE = "br.com.torlavan.passenger.taximachine";

    private WebView wvSobre;

    private Map<String, String> headerMap;

    private AppCompatTextView txtHeader;

    private Button btnBackHeader;

    private ProgressBar pbLoadingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            getIntent().getBooleanExtra(BUNDLE_CHANGE_LANGUAGE, false);
        }

        setContentView(R.layout.sobre_passageiro);

        inicializarView();

    }

    private void inicializarView() {
        txtHeader = (AppCompatTextView) findViewById(R.id.txtHeader);
        txtHeader.setText(R.string.faleConosco);

        headerMap = new HashMap<String, String>();
        // Only the first page load sends this header map; links followed later in the view are
        // loaded without it.
        headerMap.put("App-Key", Util.getAppKey(this).trim());

        ClienteSetupObj obj = ClienteSetupObj.carregar(this);

        pbLoadingUrl = (ProgressBar) findViewById(R.id.pbLoadingUrl);

        wvSobre = (WebView) findViewById(R.id.wvSobre);
        wvSobre.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The bar appears on every page start. It is hidden by whichever comes first of
                // onPageCommitVisible and onPageFinished, and the visibility check makes the
                // second call do nothing.
                pbLoadingUrl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                if (pbLoadingUrl.getVisibility() == View.VISIBLE) {
                    pbLoadingUrl.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pbLoadingUrl.getVisibility() == View.VISIBLE) {
                    pbLoadingUrl.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto and tel links open the system mail composer and dialer instead of loading
                // inside the WebView. Without such an app, a toast is shown instead.
                if (url.startsWith("mailto:")) {
                    abrirFora(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                } else if (url.startsWith("tel:")) {
                    abrirFora(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                } else if (url.startsWith("whatsapp://")) {
                    // Loading stops first so the view does not try to open the WhatsApp scheme
                    // itself; the link then goes to the WhatsApp app, or a toast says it was not
                    // found.
                    view.stopLoading();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SobrePassageiroActivity.this, "Whatsapp não encontrado", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every other link, including plain web links, is loaded in this same view.
                    view.loadUrl(url);
                }

                // Returning true tells the WebView not to handle the URL itself, since every
                // branch above has already dealt with it.
                return true;
            }

            // This overload is used on API 24 and newer and applies the same routing to the
            // request's URI; older versions call the string overload above.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")) {
                    abrirFora(new Intent(Intent.ACTION_SENDTO, uri));
                } else if (uri.toString().startsWith("tel:")) {
                    abrirFora(new Intent(Intent.ACTION_DIAL, uri));
                } else if (uri.toString().startsWith("whatsapp://")) {
                    view.stopLoading();
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(SobrePassageiroActivity.this, "Whatsapp não encontrado", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }
        });
        wvSobre.getSettings().setJavaScriptEnabled(true);

        // Pinch zoom works without on-screen zoom buttons, and overview mode fits the page to the
        // screen width.
        wvSobre.getSettings().setBuiltInZoomControls(true);
        wvSobre.getSettings().setDisplayZoomControls(false);
        wvSobre.getSettings().setLoadWithOverviewMode(true);

        // With no page address configured, the activity finishes instead of showing an empty view.
        if (!Util.ehVazio(obj.getUrlSobre())) {
            wvSobre.loadUrl(obj.getUrlSobre(), headerMap);
        } else {
            finish();
        }


        btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
        btnBackHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Closes with a fade instead of the default transition.
                overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
            }
        });

    }

    /**
     * Hands a link to the app that opens it; without such an app a toast says so.
     */
    private void abrirFora(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Aplicativo não encontrado", Toast.LENGTH_SHORT).show();
        }
    }
}
