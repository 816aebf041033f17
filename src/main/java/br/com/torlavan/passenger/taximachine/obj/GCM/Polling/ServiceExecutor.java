/*
 * Base for one polling task. The constructor loads four setup objects from the context once.
 * Subclasses then use them in execute to start a request, and report through
 * getTimeWaitingNextPolling how long to wait before the next round.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.TaxiSetupObj;

public abstract class ServiceExecutor {

    protected FcmConfigObj confObj;
    protected SolicitacaoSetupObj solObj;
    protected TaxiSetupObj taxiSetupObj;
    protected ClienteSetupObj clienteSetupObj;
    protected Context context;

    /**
     * State is read only here, so values saved later are seen only by a newly built executor.
     */
    public ServiceExecutor(Context ctx) {
        this.context = ctx;
        confObj = FcmConfigObj.carregar(context);
        solObj = SolicitacaoSetupObj.carregar(context);
        taxiSetupObj = TaxiSetupObj.carregar(context);
        clienteSetupObj = ClienteSetupObj.carregar(context);
    }

    public abstract void execute();

    public abstract int getTimeWaitingNextPolling();
}
