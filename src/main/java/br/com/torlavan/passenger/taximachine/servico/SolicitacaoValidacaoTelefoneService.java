/*
 * Drives SMS phone verification against the SMS base URL from Util.getURLSMS. requestVerification
 * asks the server to send a code to the phone number, and verify posts the code the user received.
 * Both build a request object from the phone number, the app id and the bandeira value, serialize
 * it with Gson and post it through the one CoreCommRest created in the constructor. Bandeira and
 * app id are computed once at construction, so they reflect the client setup and signatures at
 * that moment. Neither method returns anything, so this class exposes the reply only through the
 * ICallback3 set on the shared client.
 */
package br.com.torlavan.passenger.taximachine.servico;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.sms.SendRequestObj;
import br.com.torlavan.passenger.taximachine.obj.sms.VerifyRequestObj;
import br.com.torlavan.passenger.taximachine.servico.core.AppSigHelper;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommRest;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback3;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.gson.Gson;

import java.util.Iterator;

public class SolicitacaoValidacaoTelefoneService {

    private final Context ctx;
    /**
     * Fixed at construction; every request from this instance targets this number.
     */
    private String phoneNumber;
    private String appId;
    private String bandeira;

    AppSigHelper appSigHelper;
    CoreCommRest smsService;

    /**
     * Both accessors delegate to smsService, so the callback is held by the REST client rather
     * than by this object.
     */
    public ICallback3 getCallback3() {
        return smsService.getCallback3();
    }

    public void setCallback3(ICallback3 callback3) {
        smsService.setCallback3(callback3);
    }

    public static final String URL_SEND_REQUEST = "sms/verification/send";
    public static final String URL_VERIFY_REQUEST = "sms/verification/verify";

    // Timeout of the SMS REST client.
    public static final int DEFAULT_TIMEOUT_IN_SECONDS = 30;

    public SolicitacaoValidacaoTelefoneService(Context ctx, String phoneNumber) {
        this.ctx = ctx;
        this.phoneNumber = phoneNumber;
        // ctx is assigned above because getBandeira and getAppId both read it.
        this.bandeira = getBandeira();
        this.appId = getAppId();
        this.appSigHelper = new AppSigHelper(ctx);
        smsService = new CoreCommRest(this.ctx, null, null, DEFAULT_TIMEOUT_IN_SECONDS);
    }

    private String getBandeira() {
        // The bandeira id is taken from the stored client setup once, not reloaded per request.
        ClienteSetupObj configuracoesCliente = ClienteSetupObj.carregar(ctx);
        return configuracoesCliente.getBandeiraConfiguracaoId();
    }

    private String getAppId() {
        AppSigHelper appSigHelper = new AppSigHelper(ctx);
        // Joins every app signature, each followed by a blank line. For example, signatures "A"
        // and "B" give "A\n\nB\n\n", and no signatures give an empty string.
        Iterator<String> iterator = appSigHelper.getAppSignatures().iterator();
        String retorno = "";
        while (iterator.hasNext()) {
            String appSignature = iterator.next();
            retorno += appSignature + "\n\n";
        }
        return retorno;
    }

    // Convert request to Json String for the post request
    public String getJsonString(Object sendRequestObj) {
        Gson gson = new Gson();
        return gson.toJson(sendRequestObj);
    }


    // Send verification SMS to this phone number
    public void requestVerification(int timeout) {

        // The fourth argument is an empty string here; verify passes the received token in that
        // position.
        SendRequestObj SendRequestObj = new SendRequestObj(this.phoneNumber, appId, bandeira, "");

        String url = Util.getURLSMS(ctx);
        // The timeout given per call is what doPost receives; DEFAULT_TIMEOUT_IN_SECONDS only
        // configures the client at construction.
        smsService.doPost(url + URL_SEND_REQUEST, getJsonString(SendRequestObj), null, timeout);
    }


    /**
     * Posts the token the user entered for the stored phone number, using the same base URL, app
     * id, bandeira and per-call timeout as requestVerification.
     */
    public void verify(String token, int timeout) {

        VerifyRequestObj verifyRequest = new VerifyRequestObj(this.phoneNumber, bandeira, appId, token);

        String url = Util.getURLSMS(ctx);
        smsService.doPost(url + URL_VERIFY_REQUEST, getJsonString(verifyRequest), null, timeout);
    }
}
