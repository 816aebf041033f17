/*
 * Builds Places web-service queries on the base URL from Util.getURL, fetches each one on a new
 * background thread and hands the parsed JSON back on the main thread. Both public calls go
 * through pedir, which URL-encodes the user's value and posts a reader to the main looper.
 * getAutocomplete's reader turns predictions into PlaceAutocomplete items, and getDetalhes' reader
 * pulls out the formatted address and the coordinates. The singleton holds no state, so requests
 * can overlap and their answers arrive in whatever order the network returns them.
 */
package br.com.calnovan.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.torlavan.passenger.taximachine.util.Util;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Autocomplete de endereços: pede Util.getURL(ctx) + "place/autocomplete/json" fora da thread
 * principal e entrega as previsões, na thread principal, como PlaceAutocomplete; e os detalhes
 * (endereço e posição) do lugar escolhido, em "place/details/json".
 */
public class PlacesAutocompleteRequest {
    private static final String URL_AUTOCOMPLETE = "place/autocomplete/json";
    private static final String URL_DETALHES = "place/details/json";
    /**
     * Created lazily by getInstance; the class has no instance fields, so every caller shares one
     * object that carries no state.
     */
    private static PlacesAutocompleteRequest instance;

    public interface ICallbackPlaces {
        void callback(ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lista);
    }

    private PlacesAutocompleteRequest() {
    }

    /**
     * synchronized, so two threads calling this at the same time still create only one instance.
     */
    public static synchronized PlacesAutocompleteRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlacesAutocompleteRequest();
        }
        return instance;
    }

    public interface ICallbackDetalhes {
        /**
         * Em caso de falha, os dois vêm null.
         */
        void callback(String endereco, LatLng posicao);
    }

    /**
     * Receives the parsed response on the main thread; both readers here handle a null response.
     */
    private interface ILeitor {
        void ler(JSONObject resposta);
    }

    /**
     * Com restrictBrazil == 1, só endereços do Brasil. Em caso de falha, a lista vem vazia.
     */
    public void getAutocomplete(Context context, CharSequence input, int restrictBrazil, final ICallbackPlaces callback) {
        // The input is encoded and placed after "?input=", and the country filter is appended
        // unencoded. For example, "av paulista" with restrictBrazil 1 gives
        // place/autocomplete/json?input=av+paulista&components=country:br. Any value other than 1
        // adds no filter.
        pedir(context, URL_AUTOCOMPLETE + "?input=", input, restrictBrazil == 1 ? "&components=country:br" : "", new ILeitor() {
            @Override
            public void ler(JSONObject resposta) {
                // A null callback simply drops the result.
                if (callback != null) {
                    callback.callback(lerPrevisoes(resposta));
                }
            }
        });
    }

    /**
     * Detalhes de um lugar escolhido (place/details/json, no formato do Google): o endereço
     * formatado e a posição.
     */
    public void getDetalhes(Context context, CharSequence placeId, final ICallbackDetalhes callback) {
        pedir(context, URL_DETALHES + "?place_id=", placeId, "", new ILeitor() {
            @Override
            public void ler(JSONObject resposta) {
                // Each level is read with opt*, so a missing result, geometry or location leaves
                // local null and takes the failure branch instead of throwing.
                JSONObject lugar = resposta != null ? resposta.optJSONObject("result") : null;
                JSONObject geometria = lugar != null ? lugar.optJSONObject("geometry") : null;
                JSONObject local = geometria != null ? geometria.optJSONObject("location") : null;
                // Only lat and lng must be present. A missing formatted_address is not checked,
                // and optString's default is passed on instead.
                if (local == null || !local.has("lat") || !local.has("lng")) {
                    callback.callback(null, null);
                } else {
                    callback.callback(lugar.optString("formatted_address"), new LatLng(local.optDouble("lat"), local.optDouble("lng")));
                }
            }
        });
    }

    /**
     * Pede Util.getURL(ctx) + caminho + valor (codificado) + resto fora da thread principal e
     * entrega o JSON lido (null em caso de falha) na thread principal.
     */
    private static void pedir(Context context, String caminho, CharSequence valor, String resto, final ILeitor leitor) {
        final String url;
        try {
            // The try is needed because encode with a charset name declares
            // UnsupportedEncodingException. UTF-8 turns "São" into "S%C3%A3o". String.valueOf
            // turns a null value into the text "null", which is then encoded and sent.
            url = Util.getURL(context) + caminho + URLEncoder.encode(String.valueOf(valor), "UTF-8") + resto;
        } catch (Exception e) {
            // If building the URL throws, no thread starts, so the reader, and therefore the
            // caller's callback, is never called.
            return;
        }
        // Each request gets its own thread, which keeps the network call off the main thread;
        // nothing here cancels the thread once it has started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject resposta = LocationGooglePlayRetriever.ParserJson.getJSONfromURL(url);
                // Posting through a Handler on the main looper runs the reader on the UI thread,
                // so callbacks can update views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        leitor.ler(resposta);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns an empty list, never null, when the response or its predictions array is missing.
     * Entries that are not objects are skipped, so the list can be shorter than predictions.
     */
    private static ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lerPrevisoes(JSONObject resposta) {
        ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lista = new ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete>();
        if (resposta == null) {
            return lista;
        }
        JSONArray previsoes = resposta.optJSONArray("predictions");
        if (previsoes == null) {
            return lista;
        }
        for (int i = 0; i < previsoes.length(); i++) {
            JSONObject p = previsoes.optJSONObject(i);
            if (p == null) {
                continue;
            }
            JSONArray tiposJson = p.optJSONArray("types");
            // The types array matches the JSON array's length and is empty when the key is absent.
            CharSequence[] tipos = new CharSequence[tiposJson != null ? tiposJson.length() : 0];
            for (int t = 0; t < tipos.length; t++) {
                tipos[t] = tiposJson.optString(t);
            }
            JSONObject formatacao = p.optJSONObject("structured_formatting");
            // Without structured_formatting, both texts are empty strings rather than null.
            String principal = formatacao != null ? formatacao.optString("main_text") : "";
            String secundario = formatacao != null ? formatacao.optString("secondary_text") : "";
            lista.add(new PlaceAutocompleteAdapter.PlaceAutocomplete(p.optString("place_id"), p.optString("description"),
                    tipos, principal, secundario));
        }
        return lista;
    }
}
