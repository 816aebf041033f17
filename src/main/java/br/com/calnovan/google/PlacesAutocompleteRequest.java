package br.com.calnovan.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.torlavan.passenger.taximachine.util.LocationGooglePlayRetriever;
import br.com.torlavan.passenger.taximachine.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Autocomplete de endereços: pede Util.getURL(ctx) + "place/autocomplete/json" fora da thread
 * principal e entrega as previsões, na thread principal, como PlaceAutocomplete.
 */
public class PlacesAutocompleteRequest {
    private static final String URL_AUTOCOMPLETE = "place/autocomplete/json";
    private static PlacesAutocompleteRequest instance;

    public interface ICallbackPlaces {
        void callback(ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lista);
    }

    private PlacesAutocompleteRequest() {
    }

    public static synchronized PlacesAutocompleteRequest getInstance(Context context) {
        if (instance == null) {
            instance = new PlacesAutocompleteRequest();
        }
        return instance;
    }

    /**
     * Com restrictBrazil == 1, só endereços do Brasil. Em caso de falha, a lista vem vazia.
     */
    public void getAutocomplete(Context context, CharSequence input, int restrictBrazil, final ICallbackPlaces callback) {
        String url;
        try {
            url = Util.getURL(context) + URL_AUTOCOMPLETE + "?input=" + URLEncoder.encode(String.valueOf(input), "UTF-8")
                    + (restrictBrazil == 1 ? "&components=country:br" : "");
        } catch (Exception e) {
            return;
        }
        final String urlFinal = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PlaceAutocompleteAdapter.PlaceAutocomplete> lista = lerPrevisoes(
                        LocationGooglePlayRetriever.ParserJson.getJSONfromURL(urlFinal));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(lista);
                        }
                    }
                });
            }
        }).start();
    }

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
            CharSequence[] tipos = new CharSequence[tiposJson != null ? tiposJson.length() : 0];
            for (int t = 0; t < tipos.length; t++) {
                tipos[t] = tiposJson.optString(t);
            }
            JSONObject formatacao = p.optJSONObject("structured_formatting");
            String principal = formatacao != null ? formatacao.optString("main_text") : "";
            String secundario = formatacao != null ? formatacao.optString("secondary_text") : "";
            lista.add(new PlaceAutocompleteAdapter.PlaceAutocomplete(p.optString("place_id"), p.optString("description"),
                    tipos, principal, secundario));
        }
        return lista;
    }
}
