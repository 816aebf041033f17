/*
 * Runs one polling round for the current ride. It sends a details request built from the stored
 * token, client ID and request ID, hands the reply to MessageController, and adopts the interval
 * the server returns. The interval is kept in a static field, so it outlasts each executor
 * instance and sets the wait that getTimeWaitingNextPolling gives for the next round.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.GCM.MessageController;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.json.DetalhesCorridaClienteObj;
import br.com.torlavan.passenger.taximachine.servico.DetalhesCorridaClienteService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;

public class SE_DetalhesCorridaPassageiro extends ServiceExecutor {

    public static final int DEFAULT_POLLING_INTERVAL_SECONDS = 10;

    /**
     * Seconds between polls, as last reported by a successful reply; it stays null until then, so
     * the default applies.
     */
    public static Integer polling_interval;

    public SE_DetalhesCorridaPassageiro(Context ctx) {
        super(ctx);
    }

    @Override
    public void execute() {
        DetalhesCorridaClienteObj detalhes = new DetalhesCorridaClienteObj(confObj.getToken(), clienteSetupObj.getClienteID(), solObj.getSolicitacaoID());
        DetalhesCorridaClienteService service = new DetalhesCorridaClienteService(context, new ICallback() {
            @Override
            public void callback(String tag, Serializable response) {
                MessageController msgCtrl = MessageController.getInstance(context, AppTypeEnum.APP_PASSAGEIRO);
                // Every reply is forwarded here before the interval check, including a null or
                // unsuccessful one.
                msgCtrl.notificationFromPollingArrived(response);

                if (response != null && response instanceof DetalhesCorridaClienteObj) {
                    DetalhesCorridaClienteObj detalhes = (DetalhesCorridaClienteObj) response;
                    if (detalhes.isSuccess() && detalhes.getResponse() != null)
                        polling_interval = detalhes.getResponse().getTempo_atualizacao();
                }
            }
        });
        service.enviar(detalhes);

    }

    @Override
    public int getTimeWaitingNextPolling() {
        // Converts seconds to milliseconds: with no reply yet this is 10 * 1000 = 10000, and a
        // reported 5 gives 5000.
        return (polling_interval != null ? polling_interval : DEFAULT_POLLING_INTERVAL_SECONDS) * 1000;
    }
}
