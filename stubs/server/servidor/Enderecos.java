package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static servidor.Estado.txt;

/**
 * Area "addresses and geography": states, cities with their fares, and the passenger's saved
 * addresses.
 */
public class Enderecos {

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("uf", p -> Resposta.ok(e.tabela("ufs")));
        s.rota("cidade", p -> cidades(e, p));
        s.rota("endereco/lista", p -> lista(e, p));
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
