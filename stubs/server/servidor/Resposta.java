// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * One answer: the JSON envelope {"success", "message", "response"} (HTTP 200 for business outcomes),
 * an HTML page or raw bytes (photos).
 */
public class Resposta {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    int status = 200;
    String tipo = "application/json; charset=utf-8";
    private final JsonObject envelope;
    private byte[] bytes;

    private Resposta(JsonObject envelope) {
        this.envelope = envelope;
    }

    private static Resposta envelope(boolean sucesso, String mensagem, Object resposta) {
        JsonObject e = new JsonObject();
        e.addProperty("success", sucesso);
        e.addProperty("message", mensagem);
        e.add("response", GSON.toJsonTree(resposta));
        return new Resposta(e);
    }

    public static Resposta ok(Object resposta) {
        return envelope(true, null, resposta);
    }

    public static Resposta erro(String mensagem) {
        return envelope(false, mensagem, null);
    }

    public static Resposta html(String pagina) {
        return bytes(pagina.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    public static Resposta bytes(byte[] conteudo, String tipo) {
        Resposta r = new Resposta(null);
        r.bytes = conteudo;
        r.tipo = tipo;
        return r;
    }

    /** Adds a top-level key to the envelope (e.g. force_logout). */
    public Resposta com(String chave, Object valor) {
        envelope.add(chave, GSON.toJsonTree(valor));
        return this;
    }

    Resposta status(int status) {
        this.status = status;
        return this;
    }

    byte[] bytes() {
        return envelope != null ? GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8) : bytes;
    }

    @Override
    public String toString() {
        return status + " " + (envelope != null ? envelope : tipo + " " + bytes.length + " bytes");
    }
}
