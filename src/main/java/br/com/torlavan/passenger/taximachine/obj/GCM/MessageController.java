/*
 * Single shared coordinator for one ride request. It takes FCM pushes and polling results, first
 * writes each into the persisted request state (solObj), then hands it to every registered
 * IMessageReceiver, and finally decides between a system notification, a horn and vibration, or
 * nothing. It also starts, binds, unbinds and stops SolicitacaoPollingService; polling results
 * come back through PollingService.callback and are dropped unless serviceStarted is true. The
 * static ultimoStatus and ultimoRegistro pair remembers what was last announced, so a status or
 * ride record is shown once. getInstance must run first, since the setup objects are loaded only
 * there.
 */
package br.com.torlavan.passenger.taximachine.obj.GCM;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.TxmFirebaseMessagingService;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.RegistroCorridaEnum;
import br.com.torlavan.passenger.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.FcmConfigObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.TaxiSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MensagensActivity;
import br.com.torlavan.passenger.taximachine.servico.NotificarRecebimentoPushService;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageController
{
    /**
     * Created by the first getInstance call; later calls return it and ignore their arguments,
     * though the start, unbind and stop methods replace context.
     */
    private static MessageController instance = null;
    private Context context = null;
    /**
     * Null until the first addClientReceiver; removeClientReceiver swaps in a copy instead of
     * changing the list in place.
     */
    private ArrayList<IMessageReceiver> clientReceiver;

    private FcmConfigObj confObj;
    private ClienteSetupObj clienteObj;
    private TaxiSetupObj taxistaObj;
    private SolicitacaoSetupObj solObj;

    /**
     * One fixed id for every status notification, so each new one replaces the last and FINALIZADO
     * can hide it.
     */
    private int STATUS_CORRIDA_NOTIFICATION_ID = 115;

    /**
     * Last status and ride record already announced; getMudancaStatusText compares against them to
     * suppress repeats.
     */
    private static String ultimoStatus;
    private static String ultimoRegistro;

    /**
     * Intent extra key, set to true on the status notification's intent.
     */
    public static String CHAMAR_LOGIN = "MESSAGE_CONTROLLER_CHAMAR_LOGIN";

    /**
     * Filled in by onServiceConnected; pollingService and serviceStarted are set together there,
     * so serviceStarted true implies pollingService is non-null.
     */
    private PollingService pollingService;
    private boolean serviceStarted = false;
    /**
     * Whether unbindService is still owed; doUnbindDetalheService checks and clears it.
     */
    private boolean pollingBound = false;
    private Intent intentPollingService;
    private AppTypeEnum appType;

    /**
     * Polling begins here, once the bind completes, not in startDetalhePolling. Binders of any
     * other type are ignored, and onServiceDisconnected leaves every flag as it is, so
     * serviceStarted stays true after an unexpected disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            if(service instanceof SolicitacaoPollingService.SolicitacaoPollingBinder)
            {
                SolicitacaoPollingService.SolicitacaoPollingBinder binder = (SolicitacaoPollingService.SolicitacaoPollingBinder) service;
                pollingService = binder.getService();
                pollingBound = true;
                pollingService.startService(appType);
                serviceStarted = true;
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
        }
    };

    private MessageController()
    {
    }

    /**
     * Builds the instance only on the first call, loading the four setup objects from the given
     * context; whichever getInstance overload runs first fixes appType for the life of the
     * process.
     */
    public static synchronized MessageController getInstance(Context context, AppTypeEnum appType)
    {
        if (instance == null)
        {
            instance = new MessageController();
            instance.appType = appType;
            instance.context = context;
            instance.clienteObj = ClienteSetupObj.carregar(context);
            instance.confObj = FcmConfigObj.carregar(context);
            instance.taxistaObj = TaxiSetupObj.carregar(context);
            instance.solObj = SolicitacaoSetupObj.carregar(context);
        }
        return instance;
    }

    /**
     * Same as the two-argument form with appType fixed to APP_PASSAGEIRO; if the instance already
     * exists, its earlier appType stays.
     */
    public static synchronized MessageController getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MessageController();
            instance.appType = AppTypeEnum.APP_PASSAGEIRO;
            instance.context = context;
            instance.clienteObj = ClienteSetupObj.carregar(context);
            instance.confObj = FcmConfigObj.carregar(context);
            instance.taxistaObj = TaxiSetupObj.carregar(context);
            instance.solObj = SolicitacaoSetupObj.carregar(context);
        }
        return instance;
    }

    /**
     * Creates the list on first use and skips a receiver already present by equals, so registering
     * twice still means one callback per notification.
     */
    public void addClientReceiver(IMessageReceiver receiver)
    {
        if (clientReceiver == null)
        {
            clientReceiver = new ArrayList<IMessageReceiver>();
        }
        if (!clientReceiver.contains(receiver))
        {
            clientReceiver.add(receiver);
        }
    }

    /**
     * Only the given receiver leaves. The list is copied, so a loop over the old one goes on.
     */
    public void removeClientReceiver(IMessageReceiver receiver)
    {
        if (clientReceiver == null)
        {
            return;
        }
        clientReceiver = new ArrayList<IMessageReceiver>(clientReceiver);
        clientReceiver.remove(receiver);
    }

    /**
     * msg and its push type must be non-null, since equals is called on getPushType(). A
     * new-message push for the accepted request whose id matches stores its unread count; every
     * push, matching or not, then goes to notificarCliente.
     */
    public void notificationFromGCMArrived(Context context, PushPayloadObj msg)
    {
        if ( msg.getPushType().equals(GCMConstants.PUSH_TYPE_MENSAGEM_NOVA) &&
                StatusSolicitacaoEnum.isSolicitacaoAceita(context) &&
                solObj.getSolicitacao().getId().equals(msg.getSolicitacaoId()))
        {
            solObj.setNaoLidas(msg.getMensagemNaoLidas());
        }

        notificarCliente(msg);
    }

    /**
     * Returns text only when something new should be announced; the notification argument is not
     * read. Example: status ACEITO seen for the first time returns the status's client message and
     * records the current ride record. The same status and record next time returns null. A later
     * new record returns that record's name. A status outside the five listed clears ultimoStatus,
     * so coming back to one is announced again. Any exception, such as a missing request, clears
     * both fields and returns null.
     */
    private String getMudancaStatusText(Object notification)
    {
        String statusExibir = null;
        try
        {
            String status = solObj.getSolicitacao().getStatusSolicitacao().getStatus();
            if ( !StatusSolicitacaoEnum.ACEITO.getData().equals(status) &&
                !StatusSolicitacaoEnum.CANCELADO.getData().equals(status) &&
                !StatusSolicitacaoEnum.NAO_ATENDIDO.getData().equals(status) &&
                !StatusSolicitacaoEnum.FINALIZADO.getData().equals(status) &&
                !StatusSolicitacaoEnum.EM_ANDAMENTO.getData().equals(status) )
            {
                ultimoStatus = null;
                return null;
            }

            // Recording the current record together with the new status stops that record from
            // being announced again on the next call.
            if ( !status.equals(ultimoStatus) )
            {
                ultimoStatus = status;
                ultimoRegistro = solObj.getRegistroCorrida() == null ? null : solObj.getRegistroCorrida().getRegistro();

                return solObj.getSolicitacao().getStatusSolicitacao().getMensagem_cliente();
            }

            // With no record, ultimoRegistro is cleared, so the next record that appears counts as
            // new.
            if ( solObj.getRegistroCorrida() == null || solObj.getRegistroCorrida().getRegistro() == null )
            {
                ultimoRegistro = null;
                return statusExibir;
            }


            if ( !solObj.getRegistroCorrida().getRegistro().equals(ultimoRegistro) )
            {
                ultimoStatus = status;
                ultimoRegistro = solObj.getRegistroCorrida().getRegistro();

                // The passenger app stays silent for PASSAGEIRO_MARCA_QUE_ENTROU, but the record
                // is still stored above, so it is not announced later either.
                if ( appType == AppTypeEnum.APP_PASSAGEIRO && solObj.getRegistroCorrida().getRegistro().equals(RegistroCorridaEnum.PASSAGEIRO_MARCA_QUE_ENTROU.getData()) )
                {
                    return null;
                } else {
                    return solObj.getRegistroCorrida().getNome();
                }
            }
        } catch (Exception ex)
        {
            ultimoRegistro = null;
            ultimoStatus = null;
        }
        return statusExibir;
    }

    /**
     * A new-message push only shows the message notification, and only when the client is logged
     * in; it never reaches the status logic. Otherwise the status text decides: empty means
     * nothing, FINALIZADO hides the status notification, no receivers raise a system notification,
     * and open receivers get a horn and vibration instead.
     */
    private void showNotification(Object notification)
    {
        if ( notification instanceof PushPayloadObj &&
                ((PushPayloadObj)notification).getPushType().equals(GCMConstants.PUSH_TYPE_MENSAGEM_NOVA) )
        {
            if ( clienteObj != null && clienteObj.getLogado() )
            {
                Util.showNotification(context, context.getString(R.string.conversaNovaMensagem), Util.NOVA_MENSAGEM_NOTIFICATION_ID, MensagensActivity.class);
            }
            return;
        }

        String statusExibir = getMudancaStatusText(notification);

        if ( Util.ehVazio(statusExibir) ) return;

        // Reached only when there is text to show; for a finished request the existing status
        // notification is removed rather than replaced.
        if ( StatusSolicitacaoEnum.FINALIZADO.getData().equals(solObj.getSolicitacao().getStatusSolicitacao().getStatus()))
        {
            Util.hideNotification(context, STATUS_CORRIDA_NOTIFICATION_ID);
            return;
        }


        if ( clientReceiver == null || clientReceiver.size() == 0 )
        {
            // Sem tela aberta: exibe a mudança de status como notificação do sistema
            Intent notificationIntent = new Intent(context, MainPassageiroActivity.class);
            notificationIntent.putExtra(CHAMAR_LOGIN, true);
            notificationIntent.putExtra("appType", appType.getData());
            notificationIntent.putExtra("texto", statusExibir);

            // FLAG_CANCEL_CURRENT with request code 0 drops any earlier pending intent, so tapping
            // opens the screen with the latest texto extra.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            // Small icon follows the app flavor: car for executive taxi, motorcycle for moto taxi,
            // taxi otherwise.
            int icon = R.drawable.ic_taxi_white_24;
            if ( Util.isTaxiExecutivo(context) )
            {
                icon = R.drawable.ic_carro_white_24;
            } else if (Util.isMotoTaxi(context)) {
                icon = R.drawable.ic_moto_machine_white_24;
            }

            // On Android 8 and later a notification is shown only if a channel with this literal
            // id exists.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "TXM_NOTIFICATION_CHANNEL_ID")
                    .setSmallIcon(icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher))
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(statusExibir)
                    .setTicker(statusExibir)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(statusExibir))
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setWhen(System.currentTimeMillis())
                    .setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.bell_pop33))
                    .setContentIntent(pendingNotificationIntent);

            // Get an instance of the Notification manager
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            // Build the notification and issues it with notification manager.
            mNotificationManager.notify(STATUS_CORRIDA_NOTIFICATION_ID,notificationBuilder.build());
        } else {
            ManagerUtil.playHorn(context);
            ManagerUtil.vibrate(context, 170, 2, 600);
        }
    }

    /**
     * Runs before receivers and getMudancaStatusText, which both read solObj, so they see state
     * that already includes this notification.
     */
    private void atualizarPersistenciaSolicitacao(Object notification)
    {
        solObj.updateFromDetalhesCorrida(context, notification);
    }

    /**
     * Persists first, then calls each receiver and swallows its exception, so one failing receiver
     * does not stop the rest. Only a PushPayloadObj reaching MensagensActivity turns off the
     * notification; polling results always go on to showNotification.
     */
    private void notificarCliente(Object notification)
    {
        atualizarPersistenciaSolicitacao(notification);

        boolean notificar = true;
        if ( clientReceiver != null && clientReceiver.size() > 0 )
        {
            for (IMessageReceiver receiver : clientReceiver)
            {
                try
                {
                    // com a tela de mensagens aberta não é preciso exibir notificação
                    if ( notification instanceof PushPayloadObj && receiver instanceof MensagensActivity) notificar = false;
                    receiver.notificationCallback(notification);
                } catch (Exception ex)
                {
                }
            }
        }
        if (notificar) showNotification(notification);
    }

    /**
     * Results that arrive before binding completes or after stopDetalhePolling are dropped here.
     */
    public void notificationFromPollingArrived(Object notification)
    {
        if ( serviceStarted )
        {
            notificarCliente(notification);
        }
    }

    /**
     * intentPollingService must already be set by startDetalhePolling; BIND_AUTO_CREATE creates
     * the service if it is not running.
     */
    private void doBindDetalheService()
    {
        context.bindService(intentPollingService, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while bound and clears the flag even if unbindService throws, so a second call
     * does nothing.
     */
    private void doUnbindDetalheService()
    {
        if ( pollingBound )
        {
            try
            {
                context.unbindService(mConnection);
            } catch (Exception ex)
            {
            }
            pollingBound = false;
        }
    }

    /**
     * Starting the service before binding keeps it alive after unbind. serviceStarted turns true
     * only in onServiceConnected, so two calls before the connection both start and bind.
     */
    public void startDetalhePolling(Context context)
    {
        this.context = context;

        if ( serviceStarted ) return;

        intentPollingService = new Intent(context, SolicitacaoPollingService.class);

        context.startService(intentPollingService);

        doBindDetalheService();
    }

    /**
     * Unbinds only; the service and its thread keep running and serviceStarted stays true, so
     * polling results are still delivered.
     */
    public void unBindPolling(Context context)
    {
        this.context = context;

        doUnbindDetalheService();
    }

    /**
     * serviceStarted is cleared first, so results arriving during shutdown are dropped; then the
     * binding, the polling thread and the service itself are stopped, in that order.
     */
    public void stopDetalhePolling(Context context)
    {
        if ( !serviceStarted ) return;

        serviceStarted = false;
        this.context = context;

        doUnbindDetalheService();

        pollingService.stopService();

        try
        {
            context.stopService(intentPollingService);
        } catch (Exception ex)
        {
        }
    }

    /**
     * Forwards the new token to receivers through callClient, which keeps it from everything but
     * IInstanceIdReceiver.
     */
    public void instanceIdFromFCMArrived(TxmFirebaseMessagingService.FcmToken notification)
    {
        callClient(notification);
    }

    /**
     * Delivers only FcmToken objects and only to IInstanceIdReceiver implementers; an exception
     * from one receiver is printed and the loop continues.
     */
    private void callClient(Object notification)
    {
        if ( clientReceiver != null && clientReceiver.size() > 0 )
        {
            for (IMessageReceiver receiver : clientReceiver)
            {
                try
                {
                    if (receiver instanceof IInstanceIdReceiver)
                    {
                        if ( notification instanceof TxmFirebaseMessagingService.FcmToken)
                        {
                            receiver.notificationCallback(notification);
                        }
                    }
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Acknowledges a ping by sending a RetornarPingObj whose pushId comes from the push's
     * tipoEvento; push must be non-null. The callback logs only a returned object reporting
     * failure, and a null result is ignored.
     */
    public void notificationFcmPing(PushPayloadObj push)
    {
        NotificarRecebimentoPushService service = new NotificarRecebimentoPushService(context, new ICallback() {
            @Override
            public void callback(String error, Serializable retorno) {
                if (retorno != null) {
                    NotificarRecebimentoPushService.RetornarPingObj obj = (NotificarRecebimentoPushService.RetornarPingObj)retorno;
                    if (!obj.isSuccess()) {
                        CrashUtil.logException(new Exception("Registro de push retornou erro: " + (Util.ehVazio(error) ? "" : error)));
                    }
                }
            }
        });

        NotificarRecebimentoPushService.RetornarPingObj data = new NotificarRecebimentoPushService.RetornarPingObj();
        data.setPushId(push.getTipoEvento());
        service.enviar(data);
    }
}
