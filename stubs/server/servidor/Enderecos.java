// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.Locale;

import static servidor.Estado.txt;

/**
 * Area "addresses and geography": states, cities with their fares, the passenger's saved
 * addresses, and place autocomplete and details over the seed places (in the shape of Google's service).
 */
public class Enderecos {

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("uf", p -> Resposta.ok(e.tabela("ufs")));
        s.rota("cidade", p -> cidades(e, p));
        s.rota("endereco/lista", p -> lista(e, p));
        s.rota("endereco", p -> salvar(e, p));
        s.rota("endereco/exclusao", p -> excluir(e, p));
        s.rota("place/autocomplete/json", p -> autocompletar(e, p));
        s.rota("place/details/json", p -> detalhar(e, p));
    }

    /** Deletes the address id if it belongs to the passenger of the request. */
    static Resposta excluir(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), end = e.porId("enderecos", p.p("id"));
        if (passageiro == null) return Resposta.erro("Passageiro não identificado.");
        if (end == null || !txt(passageiro, "id").equals(txt(end, "cliente_id"))) return Resposta.erro("Endereço não encontrado.");
        e.tabela("enderecos").remove(end);
        return Resposta.ok(null);
    }

    /**
     * The seed places whose description holds every word typed in `input` at the start of one of
     * its words (ignoring case and accents); `components=country:xx` keeps those of that country.
     * Answers as Google's autocomplete service does: {status, predictions}, no envelope.
     */
    static Resposta autocompletar(Estado e, Pedido p) {
        JsonObject r = new JsonObject();
        JsonArray previsoes = new JsonArray();
        // Any key parameter is ignored and never checked in this stub, unlike Google's service,
        // which answers REQUEST_DENIED without a valid key.
        String input = p.p("input"), comp = p.p("components");
        // Only one country is read here: "country:br|country:pt" gives the code "br|country:pt",
        // which matches no place, unlike Google, which accepts up to five countries joined by
        // pipes.
        String pais = comp != null && comp.startsWith("country:") ? comp.substring(8).toLowerCase(Locale.ROOT) : null;
        if (input != null) {
            for (JsonObject lugar : e.tabela("lugares")) {
                // Every matching seed place is returned, in seed order, by plain word-prefix
                // matching, unlike Google, which ranks its predictions and returns at most five.
                if ((pais == null || pais.equals(txt(lugar, "pais"))) && combina(" " + normalizar(txt(lugar, "description")), normalizar(input)))
                    previsoes.add(Conta.copiar(lugar, "place_id", "description", "types", "structured_formatting"));
            }
        }
        r.addProperty("status", input == null ? "INVALID_REQUEST" : previsoes.size() > 0 ? "OK" : "ZERO_RESULTS");
        r.add("predictions", previsoes);
        return comoGoogle(r);
    }

    /**
     * The seed place of `place_id`, as Google's place details service answers: {status, result:
     * {place_id, name, formatted_address, geometry.location.lat/lng}}, no envelope.
     */
    static Resposta detalhar(Estado e, Pedido p) {
        JsonObject r = new JsonObject(), lugar = e.buscar("lugares", "place_id", p.p("place_id"));
        // A missing place_id gives NOT_FOUND in this stub, unlike Google, which answers
        // INVALID_REQUEST.
        r.addProperty("status", lugar == null ? "NOT_FOUND" : "OK");
        if (lugar != null) {
            // Any fields parameter is ignored, so the result always holds just place_id, name,
            // formatted_address and geometry, unlike Google, which honours fields and otherwise
            // returns many more members.
            JsonObject resultado = Conta.copiar(lugar, "place_id"), geometria = new JsonObject();
            resultado.addProperty("name", txt(lugar.getAsJsonObject("structured_formatting"), "main_text"));
            resultado.addProperty("formatted_address", txt(lugar, "description"));
            geometria.add("location", Conta.copiar(lugar, "lat", "lng"));
            resultado.add("geometry", geometria);
            r.add("result", resultado);
        }
        return comoGoogle(r);
    }

    private static Resposta comoGoogle(JsonObject r) {
        return Resposta.bytes(Resposta.GSON.toJson(r).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static boolean combina(String texto, String busca) {
        for (String palavra : busca.split(" ")) if (!palavra.isEmpty() && !texto.contains(" " + palavra)) return false;
        return true;
    }

    /** Lower case, no accents, words separated by single spaces. */
    private static String normalizar(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^\\p{Alnum}]+", " ").trim();
    }

    /**
     * Creates (no id) or updates (an id of the passenger's) the address sent as JSON
     * (TratarEnderecoObj.MeuEnderecoObj) for the passenger of the request; answers it with its id.
     */
    static Resposta salvar(Estado e, Pedido p) {
        JsonObject end = p.json("endereco"), passageiro = e.passageiro(p);
        if (end == null || passageiro == null) return Resposta.erro("Passageiro não identificado.");
        String clienteId = txt(passageiro, "id");
        if (txt(end, "cliente_id") != null && !clienteId.equals(txt(end, "cliente_id"))) return Resposta.erro("Endereço de outro passageiro.");
        if (txt(end, "endereco") == null || !end.has("lat") || !end.has("lng")) return Resposta.erro("Informe o endereço e a posição.");
        JsonObject linha = txt(end, "id") == null ? e.inserir("enderecos", new JsonObject()) : e.porId("enderecos", txt(end, "id"));
        if (linha == null || (linha.has("cliente_id") && !clienteId.equals(txt(linha, "cliente_id")))) return Resposta.erro("Endereço não encontrado.");
        for (String c : new String[]{"apelido", "endereco", "complemento", "bairro", "cep", "lat", "lng"}) linha.add(c, end.get(c));
        linha.addProperty("cliente_id", clienteId);
        JsonObject cidade = end.getAsJsonObject("cidade");
        if (cidade != null) {
            linha.addProperty("cidade_id", txt(cidade, "id"));
            linha.addProperty("uf_id", txt(cidade, "uf_id"));
        }
        return Resposta.ok(Conta.copiar(linha, "id", "apelido", "endereco", "complemento", "bairro", "cep", "lat", "lng", "cliente_id"));
    }

    /** The cities of the state uf_id, each with its fare (CidadeObj.CidadeJson). */
    static Resposta cidades(Estado e, Pedido p) {
        String uf = p.p("uf_id");
        if (e.porId("ufs", uf) == null) return Resposta.erro("Estado não encontrado.");
        return Resposta.ok(e.filtrar("cidades", "uf_id", uf));
    }

    /** The saved addresses of the passenger; none for an unknown one. */
    static Resposta lista(Estado e, Pedido p) {
        JsonArray r = new JsonArray();
        JsonObject passageiro = e.passageiro(p);
        if (passageiro != null) {
            for (JsonObject end : e.filtrar("enderecos", "cliente_id", txt(passageiro, "id"))) r.add(enderecoJson(e, end));
        }
        return Resposta.ok(r);
    }

    /** A stored address as the app lists it (ListaEnderecosObj.EnderecoJson), with its city and state names. */
    public static JsonObject enderecoJson(Estado e, JsonObject end) {
        JsonObject r = Conta.copiar(end, "id", "apelido", "endereco", "complemento", "bairro", "cep", "lat", "lng", "placeId");
        r.addProperty("nomeCidade", txt(e.porId("cidades", txt(end, "cidade_id")), "nome_cidade"));
        r.addProperty("nomeUf", txt(e.porId("ufs", txt(end, "uf_id")), "sigla"));
        return r;
    }
}
