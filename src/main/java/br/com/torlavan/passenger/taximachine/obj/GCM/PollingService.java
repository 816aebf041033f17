/*
 * Base Android Service for a polling loop on its own thread, with the loop body left to subclasses
 * through run(). startService either wakes a live thread by interrupting its sleep, with
 * keepRunning set, or starts a fresh thread; stopService sets stop and interrupts. Non-null
 * results reach callback and go to the MessageController singleton. onStartCommand returns
 * START_STICKY, asking the system to recreate the service after it is killed.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

import android.app.Service;
import android.content.Intent;

import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import java.io.Serializable;

public abstract class PollingService extends Service implements Runnable, ICallback
{
    public static final int TIME_WAITING_UNTIL_NEXT_POLLING_SECONDS = 10;

    protected boolean stop = false;
    protected boolean keepRunning = false;
    /**
     * Volatile so the loop sees a replacement thread and can exit when it is no longer the current
     * one.
     */
    protected volatile Thread t = null;
    protected AppTypeEnum appType;

    public PollingService()
    {
        super();
    }

    public void stopService(){
        stop = true;
        keepRunning = false;
        if(t != null && t.isAlive())
            t.interrupt();
    }

    public void startService(AppTypeEnum appType)
    {
        this.appType = appType;
        // A thread that is alive but already told to stop is not reused; a new one replaces it.
        if ( !stop && t != null && t.isAlive())
        {
            // thread ativa: interrompe a espera para consultar novamente sem parar
            keepRunning = true;
            t.interrupt();
        } else {
            stop = false;
            keepRunning = false;
            t = new Thread(this);
            t.start();
        }
    }

    @Override
    public void callback(String error, Serializable retorno)
    {
        if ( retorno != null )
        {
            MessageController control = MessageController.getInstance(this, appType);
            control.notificationFromPollingArrived(retorno);

        }
    }

    public boolean isActive()
    {
        return !stop;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return START_STICKY;
    }
}
