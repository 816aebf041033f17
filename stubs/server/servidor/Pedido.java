// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the parameters of the query string, of a form body and of a JSON body's top-level
 * members, in one map (the app sends GETs in the query and POSTs as forms; the SMS calls send JSON).
 */
public class Pedido {
    public final String caminho;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final JsonObject corpo;
    private final HttpExchange troca;

    Pedido(HttpExchange troca, String caminho) throws IOException {
        this.troca = troca;
        this.caminho = caminho;
        ler(troca.getRequestURI().getRawQuery());
        String texto = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String tipo = String.valueOf(troca.getRequestHeaders().getFirst("Content-Type"));
        if (tipo.contains("json") || texto.startsWith("{")) {
            corpo = texto.isEmpty() ? new JsonObject() : JsonParser.parseString(texto).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : corpo.entrySet())
                if (e.getValue().isJsonPrimitive()) params.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } else {
            corpo = null;
            ler(texto);
        }
    }

    private void ler(String texto) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            String chave = URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8);
            params.putIfAbsent(chave, i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The parameter, or null when it is missing, empty or "null" (the app sends all three). */
    public String p(String nome) {
        String v = params.get(nome);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
    }

    /** A parameter that holds a JSON object (the app sends nested objects as one form field). */
    public JsonObject json(String nome) {
        String v = p(nome);
        return v == null ? null : JsonParser.parseString(v).getAsJsonObject();
    }

    public String cabecalho(String nome) {
        return troca.getRequestHeaders().getFirst(nome);
    }

    /** The root as the app reached it, e.g. http://127.0.0.1:8080/ (for links the app follows). */
    public String base() {
        String host = cabecalho("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + troca.getLocalAddress().getPort()) + "/";
    }
}
