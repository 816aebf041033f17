/*
 * Entry screen that only routes the user. With no network it shows a warning and closes itself
 * when the user dismisses it. Otherwise it refreshes the push token when needed, opens
 * SplashActivity and finishes, so it is not left in the back stack.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;

public class ChooseActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose);

        if (!ManagerUtil.isDeviceOnline(this)) {
            Util.showMessageAviso(this, R.string.deviceNotOnline, new ICallback() {
                @Override
                public void callback(String mensagem, Serializable dados) {
                    finish();
                }
            });
        } else {
            FcmConfigObj fcm = FcmConfigObj.carregar(this);
            // The stored FCM config version is compared with the installed version code, so the
            // token is refreshed whenever the two differ, such as after an app update.
            if (fcm.getVersion() != ManagerUtil.getAppVersionCode(this)) {
                br.com.torlavan.passenger.taximachine.util.ManagerUtil.refreshPushToken(this);
            }
            startActivity(new Intent(this, SplashActivity.class));
            finish();

        }
    }


    /**
     * Puts the app name in the navbar title and hides the header message and the menu; the choose
     * layout must already be set.
     */
    private void inicializarView() {
        TextView txtNavBarNomeCentral = (TextView) findViewById(R.id.txtNavBarNomeCentral);
        txtNavBarNomeCentral.setText(R.string.app_name);

        View layHeaderMensagem = findViewById(R.id.layHeaderMensagem);
        layHeaderMensagem.setVisibility(View.GONE);

        ImageButton imgHeaderMenu = (ImageButton) findViewById(R.id.imgHeaderMenu);
        imgHeaderMenu.setVisibility(View.GONE);

    }

}
