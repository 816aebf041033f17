/*
 * Posts JSON bodies to absolute URLs through a client owned by this instance, so headers and
 * timeouts set here apply only to its own requests. The loopj success path, its failure path and a
 * failure to build the request all end in responder, which hands the status, body and error to the
 * callback.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.util.CrashUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;

import java.util.Map;

/**
 * Cliente REST que envia um corpo JSON por POST. As respostas vão, na thread principal, ao
 * ICallback3 definido em setCallback3; sem ele, a resposta é descartada.
 */
public class CoreCommRest {
    private static final String CONTENT_TYPE = "application/json; charset=UTF-8";

    private final Context ctx;
    private final AsyncHttpClient client = new AsyncHttpClient();
    private final int defaultTimeoutSeconds;
    private ICallback3 callback3;

    public CoreCommRest(Context ctx, ICallback3 callback3, Map<String, String> headers, int defaultTimeoutSeconds) {
        this.ctx = ctx;
        this.callback3 = callback3;
        this.defaultTimeoutSeconds = defaultTimeoutSeconds;
        // Constructor headers stay on the client for every later post.
        adicionarHeaders(headers);
    }

    public ICallback3 getCallback3() {
        return callback3;
    }

    public void setCallback3(ICallback3 callback3) {
        this.callback3 = callback3;
    }

    /**
     * Envia jsonBody para a URL absoluta. Um timeout maior que zero vale só para este envio.
     */
    public void doPost(String url, String jsonBody, Map<String, String> headers, int timeoutSeconds) {
        // Headers given here are added to the same client, so they also go with every later post
        // from this instance.
        adicionarHeaders(headers);
        // Example: with a default of 30, a timeout of 0 gives 30000 ms and 10 gives 10000 ms; the
        // value stays on the client until the next doPost sets it.
        client.setTimeout((timeoutSeconds > 0 ? timeoutSeconds : defaultTimeoutSeconds) * 1000);
        try {
            StringEntity corpo = new StringEntity(jsonBody, "UTF-8");
            client.post(ctx, url, corpo, CONTENT_TYPE, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String resposta) {
                    responder(statusCode, resposta, null);
                }

                @Override
                public void onFailure(Throwable error, String resposta) {
                    // Only an HttpResponseException carries a status; any other error, such as a
                    // failed connection, reports 0.
                    int statusCode = error instanceof HttpResponseException ? ((HttpResponseException) error).getStatusCode() : 0;
                    responder(statusCode, resposta, error);
                }
            });
        } catch (Exception e) {
            CrashUtil.logException(e);
            responder(0, null, e);
        }
    }

    private void adicionarHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                client.addHeader(h.getKey(), h.getValue());
            }
        }
    }

    private void responder(final int statusCode, final String resposta, final Throwable erro) {
        // The callback is read once, so a setCallback3 made after this point does not change who
        // gets this answer.
        final ICallback3 cb = callback3;
        if (cb == null) {
            return;
        }
        // Always posted to the main looper, even from the main thread, so the callback never runs
        // inside doPost.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.callback(statusCode, resposta, erro);
            }
        });
    }
}
