/*
 * Supplies the executor that the polling code runs; one lazily built factory instance hands out
 * ride-detail executors.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM.Polling;

import android.content.Context;

public class FactoryPollingService {

    private static FactoryPollingService instance;

    private FactoryPollingService(){}

    public static FactoryPollingService getInstance() {
        if (instance == null)
            instance = new FactoryPollingService();
        return instance;
    }

    /**
     * Each call builds a new executor, which reloads its setup objects from ctx.
     */
    public ServiceExecutor getService(Context ctx){
        return getServicePassageiro(ctx);
    }

    private ServiceExecutor getServicePassageiro(Context ctx){
        return new SE_DetalhesCorridaPassageiro(ctx);
    }
}
