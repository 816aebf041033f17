// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * The server's memory, loaded from the seed file: each top-level array of objects is a table
 * (passageiros, cartoes, enderecos, ufs, cidades, taxistas, ...), each top-level object a single
 * record (configuracao, central). Ids are strings; a new row gets the next number of its table.
 * A table that the seed lacks starts empty on first use. Device bindings (user_id = the app's FCM
 * token → passenger) live in the table "dispositivos".
 */
public class Estado {
    public static final String SEPARADOR = "::";

    private final Map<String, List<JsonObject>> tabelas = new HashMap<>();
    private final Map<String, JsonObject> objetos = new HashMap<>();
    /** How far the server's clock runs ahead of the real one (avancar), in ms. */
    private volatile long adiantamento;

    /** Reads the seed: property servidor.dados, else stubs/server/dados.json, else /dados.json on the class path. */
    public static Estado carregar() throws IOException {
        Path p = Path.of(System.getProperty("servidor.dados", "stubs/server/dados.json"));
        InputStream in = Files.exists(p) ? Files.newInputStream(p) : Estado.class.getResourceAsStream("/dados.json");
        if (in == null) throw new IOException("seed data not found: " + p.toAbsolutePath());
        Estado e = new Estado();
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> item : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                if (item.getValue().isJsonObject()) {
                    e.objetos.put(item.getKey(), item.getValue().getAsJsonObject());
                } else {
                    List<JsonObject> linhas = e.tabela(item.getKey());
                    for (JsonElement l : item.getValue().getAsJsonArray()) linhas.add(l.getAsJsonObject());
                }
            }
        }
        return e;
    }

    /** The server's clock in ms: the real time plus what avancar added (the rides move on with it). */
    public long agora() {
        return System.currentTimeMillis() + adiantamento;
    }

    /** Moves the server's clock forward, so that a test sees a ride move on without waiting. */
    public void avancar(long ms) {
        adiantamento += ms;
    }

    public JsonObject objeto(String nome) {
        return objetos.get(nome);
    }

    public JsonObject configuracao() {
        return objeto("configuracao");
    }

    public List<JsonObject> tabela(String nome) {
        return tabelas.computeIfAbsent(nome, k -> new ArrayList<>());
    }

    /** The rows whose field, as text, equals the value (none for a null value). */
    public List<JsonObject> filtrar(String tabela, String campo, String valor) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject l : tabela(tabela)) if (valor != null && valor.equals(txt(l, campo))) r.add(l);
        return r;
    }

    public JsonObject buscar(String tabela, String campo, String valor) {
        List<JsonObject> r = filtrar(tabela, campo, valor);
        return r.isEmpty() ? null : r.get(0);
    }

    public JsonObject porId(String tabela, String id) {
        return buscar(tabela, "id", id);
    }

    /** Adds the row with the next free id of its table and returns it. */
    public JsonObject inserir(String tabela, JsonObject linha) {
        long max = 0;
        for (JsonObject l : tabela(tabela)) {
            try {
                max = Math.max(max, Long.parseLong(txt(l, "id")));
            } catch (NumberFormatException ignorado) {
                // non-numeric seed ids do not take part in numbering
            }
        }
        linha.addProperty("id", String.valueOf(max + 1));
        tabela(tabela).add(linha);
        return linha;
    }

    /** The passenger the request acts for: its cliente_id, else the one bound to its user_id. */
    public JsonObject passageiro(Pedido p) {
        String id = p.p("cliente_id");
        if (id == null) {
            JsonObject d = buscar("dispositivos", "user_id", p.p("user_id"));
            id = d == null ? null : txt(d, "cliente_id");
        }
        return porId("passageiros", id);
    }

    /** Binds the request's user_id to the passenger; with comDados also keeps the device data sent. */
    public void vincular(Pedido p, String clienteId, boolean comDados) {
        String userId = p.p("user_id");
        if (userId == null) return;
        JsonObject d = buscar("dispositivos", "user_id", userId);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("user_id", userId);
            inserir("dispositivos", d);
        }
        d.addProperty("cliente_id", clienteId);
        // the passenger's latest device: an older one is logged out by taxi/proximos
        porId("passageiros", clienteId).addProperty("user_id", userId);
        if (comDados) for (String k : new String[]{"modelo", "versao", "versao_so", "operadora"}) d.addProperty(k, p.p(k));
    }

    /** "versao::<text>" when the app's version is below the configuration's minimum, else null. */
    public String versaoRecusada(String versao) {
        String minima = txt(configuracao(), "versao_minima");
        if (versao == null || minima == null || comparar(versao, minima) >= 0) return null;
        return "versao" + SEPARADOR + "A versão " + versao + " do aplicativo não é mais aceita. Atualize para a versão "
                + minima + " ou mais nova.";
    }

    private static int comparar(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(parte(x, i), parte(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int parte(String[] v, int i) {
        try {
            return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Distance in km between two points (haversine). */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The field as text, or null when missing or JSON null. */
    public static String txt(JsonObject o, String campo) {
        JsonElement v = o == null ? null : o.get(campo);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** SHA-256 of a password, in hex: the form the seed and the store keep passwords in. */
    public static String hash(String senha) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(senha.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
