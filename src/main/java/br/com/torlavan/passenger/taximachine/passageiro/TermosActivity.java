/*
 * Shows the terms of use in a WebView. The page address is the app's base URL with the terms path
 * appended, and the request carries an App-Key header. JavaScript is enabled for that page. The
 * header's back button closes the screen with a fade transition.
 */
package br.com.torlavan.passenger.taximachine.passageiro;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.BaseFragmentActivity;
import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.util.HashMap;
import java.util.Map;

public class TermosActivity extends BaseFragmentActivity {

	/**
	 * Appended directly to Util.getURL with no separator added, so the base URL must already end
	 * with one.
	 */
	private static final String URL_TERMOS_USO = "termos";
	
	private static final String BUNDLE_CHANGE_LANGUAGE = "br.com.torlavan.passenger.taximachine";

	private WebView wvtermos;

	private Map<String, String> headerMap;

	private TextView txtHeader;

	private Button btnBackHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().getExtras() != null) {
			getIntent().getBooleanExtra(BUNDLE_CHANGE_LANGUAGE, false);
		}

		setContentView(R.layout.termos);

		inicializarView();

	}

	private void inicializarView() {
		headerMap = new HashMap<String, String>();
		// The App-Key header goes only with this first request.
		headerMap.put("App-Key", Util.getAppKey(this).trim());

		wvtermos = (WebView) findViewById(R.id.wvtermos);
		wvtermos.getSettings().setJavaScriptEnabled(true);
		wvtermos.loadUrl(Util.getURL(this) + URL_TERMOS_USO, headerMap);

		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(R.string.termos);

		btnBackHeader = (Button) findViewById(R.id.btnBackHeader);
		btnBackHeader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
			}
		});

    }
}
