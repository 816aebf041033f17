/*
 * Lets an image download share the service machinery while telling two kinds of body apart. Its
 * handler decodes each answer as UTF-8 and either sends it down the usual text path or gives the
 * raw bytes to the subclass and calls the callback itself.
 */
package br.com.torlavan.passenger.taximachine.servico.core;

import android.content.Context;

import org.apache.http.Header;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Base dos serviços que baixam uma imagem (GET). Um corpo que começa com "{" (o envelope
 * JSON) chega ao prepareToReceive(Object) como String; qualquer outro corpo chega como byte[].
 */
public abstract class ImageCoreCommJ extends CoreCommJ {

    public ImageCoreCommJ(Context ctx, BaseCallback callback, String url) {
        // Always GET.
        super(ctx, callback, url, true);
    }

    protected abstract Serializable prepareToReceive(Object response);

    @Override
    protected final Serializable prepareToReceive(String json) {
        // Final, so the text path also lands in the Object form, carrying a String.
        return prepareToReceive((Object) json);
    }

    @Override
    BaseAsyncHttpResponseHandler criarHandler() {
        return new BaseAsyncHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] corpo) {
                String texto = null;
                try {
                    texto = corpo == null ? null : new String(corpo, "UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                }
                // Example: a JSON body with leading spaces still starts with "{" after trim and
                // takes the text path, while image bytes take the byte path.
                if (texto == null || texto.trim().startsWith("{")) {
                    // Envelope JSON (ou vazio): segue o caminho normal de texto.
                    onSuccess(statusCode, texto);
                    return;
                }
                Serializable resultado = prepareToReceive((Object) corpo);
                // Cleared before the callback, so the callback can start a new download on this
                // service.
                ImageCoreCommJ.this.running = false;
                BaseCallback callback = ImageCoreCommJ.this.callback;
                // The byte path reports no message and no error; a callback of neither type gets
                // nothing.
                if (callback instanceof ICallback) {
                    ((ICallback) callback).callback(null, resultado);
                } else if (callback instanceof ICallback2) {
                    ((ICallback2) callback).callback(null, resultado, false);
                }
            }
        };
    }
}
