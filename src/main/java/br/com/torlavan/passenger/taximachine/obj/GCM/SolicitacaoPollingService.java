package br.com.torlavan.passenger.taximachine.obj.GCM;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import br.com.torlavan.passenger.taximachine.obj.GCM.Polling.FactoryPollingService;
import br.com.torlavan.passenger.taximachine.obj.GCM.Polling.ServiceExecutor;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;

public class SolicitacaoPollingService extends PollingService
{
    private final IBinder mBinder = new SolicitacaoPollingBinder();

    public SolicitacaoPollingService()
    {
        super();
    }

    /**
     * The binder returns this instance directly, so binding works only within the same process.
     */
    public class SolicitacaoPollingBinder extends Binder
    {
        SolicitacaoPollingService getService()
        {
            return SolicitacaoPollingService.this;

        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public void run()
    {
        // Counts consecutive passes with stored status NAO_ATENDIDO. Passes one to four still
        // query and the fifth stops. When the status changes, one more query runs and the count
        // resets.
        int naoAtendidoPollingCount = 0;
        // A thread that startService has replaced ends here, even when stop was cleared again.
        while (!stop && t == Thread.currentThread())
        {
            try
            {
                ServiceExecutor service = FactoryPollingService.getInstance().getService(this);

                // após 4 consultas com status NAO_ATENDIDO deixa de consultar até o status mudar
                if(naoAtendidoPollingCount < 4 && service != null)
                    service.execute();
                // The status is reloaded from storage on every pass.
                String status = SolicitacaoSetupObj.carregar(this).getSolicitacao().getStatusSolicitacao().getStatus();
                if(StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status)){
                    naoAtendidoPollingCount++;
                }else{
                    if(naoAtendidoPollingCount > 0 && service != null){
                        service.execute();
                    }
                    naoAtendidoPollingCount = 0;
                }
                try
                {
                    // If the wait time cannot be read, the error is logged and the fallback sleep
                    // runs instead. An interrupt (startService or stopService) goes straight on.
                    Thread.sleep(service.getTimeWaitingNextPolling());
                }catch (Throwable ex)
                {
                    CrashUtil.logException(ex);
                    if (!(ex instanceof InterruptedException))
                        Thread.sleep(TIME_WAITING_UNTIL_NEXT_POLLING_SECONDS * 1000);
                }
            } catch (Throwable ex)
            {
                CrashUtil.logException(ex);
                // An error ends the loop unless startService set keepRunning.
                if ( !keepRunning )
                {
                    stop = true;
                }
            }
        }
        // The thread reference is dropped once the loop ends, unless a new thread holds it.
        if (t == Thread.currentThread()) t= null;
    }
}
