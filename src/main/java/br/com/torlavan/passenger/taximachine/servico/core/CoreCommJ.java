/*
 * Shared machinery for the app's server calls. A subclass supplies the parameters and parses the
 * answer, while this class sends them through one static HTTP client, keeps the service referenced
 * while its request runs, and shows or hides a progress dialog on the main thread. enviar marks
 * the service running and creates a fresh handler before callService builds the request, so one
 * instance has at most one request in flight.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.R;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.util.CrashUtil;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base de todos os serviços. Envia os parâmetros de prepareToSend() para URL + url_service (GET
 * quando getProtocol, senão POST de formulário) e entrega a resposta, via
 * BaseAsyncHttpResponseHandler, ao prepareToReceive() e ao callback.
 */
public abstract class CoreCommJ {
    public static final String SEPARATOR_STRING = "::";
    /**
     * Default returned by getMaxRetries; a subclass may override that method to change it.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Um único cliente HTTP para todos os serviços.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    protected Context ctx;
    protected BaseCallback callback;
    /**
     * Endereço base do servidor (termina em "/").
     */
    protected String URL;
    /**
     * Caminho do serviço, sem "/" inicial.
     */
    protected String url_service;
    /**
     * true = GET, false = POST.
     */
    protected boolean getProtocol;
    /**
     * volatile because the flag is cleared in the response path and read by enviar and by the
     * cleanup loop in callService, which can run on other threads.
     */
    protected volatile boolean running = false;

    private boolean showProgress = false;
    private boolean showError = true;
    private boolean forceRetry = false;

    /**
     * Um handler por enviar(): as novas tentativas reutilizam o mesmo, e com ele a contagem.
     */
    private BaseAsyncHttpResponseHandler handler;
    private ProgressDialog progressDialog;

    public CoreCommJ(Context ctx, BaseCallback callback, String url, boolean getProtocol) {
        this.ctx = ctx;
        this.callback = callback;
        this.url_service = url;
        this.getProtocol = getProtocol;
        // Read once here, so an instance keeps the base address it was built with.
        this.URL = Util.getURL(ctx);
    }

    protected abstract Map<String, Object> prepareToSend();

    protected abstract Serializable prepareToReceive(String json);

    /**
     * Dispara a requisição. Retorna false quando este serviço ainda aguarda uma resposta.
     */
    public boolean enviar() {
        // While running is true nothing is sent. The flag is cleared in the response path, as
        // ImageCoreCommJ shows, so the same instance can send again once its answer has been
        // handled.
        if (running) {
            return false;
        }
        running = true;
        // Criado na thread de quem chama, para que o loopj responda no Looper dela.
        handler = criarHandler();
        // setForceRetry also updates this live handler, so the value stays in step even when it is
        // changed mid-request.
        handler.setForceRetry(forceRetry);
        callService();
        return true;
    }

    public boolean enviar(DefaultObj obj) {
        // The object is ignored here; subclasses override this to keep it for prepareToSend before
        // calling enviar().
        return enviar();
    }

    /**
     * Package-private so that ImageCoreCommJ, in this package, can return a handler with its own
     * onSuccess.
     */
    BaseAsyncHttpResponseHandler criarHandler() {
        return new BaseAsyncHttpResponseHandler(this);
    }

    /**
     * loopj's handler holds its responder only by a weak reference, so a service that no one else
     * holds could be collected before its answer is handled. Services stay here while their
     * request runs (those done are dropped at the next request).
     */
    private static final Set<CoreCommJ> emAndamento = new HashSet<>();

    protected void callService() {
        // Locked because the set is static and shared by services on any thread.
        synchronized (emAndamento) {
            // Example: with A finished and B still running, a send from C removes A, keeps B and
            // adds C.
            for (Iterator<CoreCommJ> i = emAndamento.iterator(); i.hasNext(); ) {
                if (!i.next().running) i.remove();
            }
            emAndamento.add(this);
        }
        RequestParams params = new RequestParams();
        // A null map sends no parameters. Null values are dropped and the rest go as text, so an
        // Integer 42 is sent as "42".
        Map<String, Object> mapa = prepareToSend();
        if (mapa != null) {
            for (Map.Entry<String, Object> item : mapa.entrySet()) {
                if (item.getValue() != null) {
                    params.put(item.getKey(), String.valueOf(item.getValue()));
                }
            }
        }
        String url = URL + url_service;
        try {
            if (getProtocol) {
                client.get(ctx, url, params, handler);
            } else {
                client.post(ctx, url, params, handler);
            }
        } catch (Exception e) {
            // URL inválida e afins: segue como uma falha de comunicação, para o callback saber.
            CrashUtil.logException(e);
            // The failure goes through the handler with no body, so the callback learns of it as
            // it would of any other failed request.
            handler.processarFalha(e, null);
        }
    }

    protected void addParam(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    /**
     * Mensagem do envelope quando a resposta não teve sucesso; null caso contrário.
     */
    protected String verificarErros(Serializable resultado) {
        // A result that is not a DefaultObj, null included, counts as having no error.
        if (resultado instanceof DefaultObj && !((DefaultObj) resultado).isSuccess()) {
            return ((DefaultObj) resultado).getMessage();
        }
        return null;
    }

    protected int getMaxRetries() {
        return MAX_RETRIES;
    }

    protected boolean canShowErrorMessage() {
        return showError && isActivityAtiva();
    }

    protected String getProgressMessage() {
        return ctx.getResources().getString(R.string.aguarde);
    }

    /**
     * Mostra (ou mantém) o diálogo de progresso. É chamado de novo a cada tentativa.
     */
    protected void progress() {
        // Checked here and again inside the Runnable, since the activity can start finishing
        // before the posted code runs.
        if (!showProgress || !isActivityAtiva()) {
            return;
        }
        final String mensagem = getProgressMessage();
        executarNaTela(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAtiva()) {
                    return;
                }
                try {
                    // One dialog per service, built lazily and not cancelable, so the back key
                    // cannot dismiss it while the request runs.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(ctx);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.setMessage(mensagem);
                    // A later try only updates the message of a dialog that is already showing.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                    CrashUtil.logException(e);
                }
            }
        });
    }

    public void hideProgress() {
        executarNaTela(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = progressDialog;
                // Cleared before dismissing, so the next progress() builds a new dialog.
                progressDialog = null;
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ignore) {
                    // a janela já não está anexada
                }
            }
        });
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public void setForceRetry(boolean forceRetry) {
        this.forceRetry = forceRetry;
        if (handler != null) {
            handler.setForceRetry(forceRetry);
        }
    }

    private boolean isActivityAtiva() {
        // Any context that is not an Activity counts as inactive, so no dialog or error message is
        // shown for it.
        return ctx instanceof Activity && !((Activity) ctx).isFinishing();
    }

    /**
     * Roda na thread principal: na hora, se já estiver nela; senão, na fila dela, em ordem.
     */
    private void executarNaTela(Runnable r) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).runOnUiThread(r);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
