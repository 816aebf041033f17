package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static servidor.Estado.txt;

/**
 * Area "account and configuration": login, the passenger configuration and the terms and about
 * pages.
 */
public class Conta {

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("passageiro/login20", p -> login(e, p, true));
        s.rota("passageiro/login", p -> login(e, p, false));
        s.rota("configuracao/passageiro", p -> configuracao(e, p));
        s.rota("termos", p -> termos(e));
        s.rota("sobre", p -> sobre(e));
    }

    /**
     * Checks the e-mail (any case) and password, or a Facebook token bound to an account; binds the
     * user_id to the passenger (login20 also keeps the device data) and answers the passenger.
     */
    static Resposta login(Estado e, Pedido p, boolean comDados) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject passageiro = null;
        String fb = p.p("fb_access_token");
        if (fb != null) {
            passageiro = e.buscar("passageiros", "fb_access_token", fb);
            if (passageiro == null) return Resposta.erro("Esta conta do Facebook não está cadastrada.");
        } else {
            String login = p.p("login"), senha = p.p("senha");
            if (login == null || senha == null) return Resposta.erro("Informe o e-mail e a senha.");
            for (JsonObject c : e.tabela("passageiros")) {
                if (login.equalsIgnoreCase(txt(c, "email")) && Estado.hash(senha).equals(txt(c, "senha_hash"))) passageiro = c;
            }
            if (passageiro == null) return Resposta.erro("E-mail ou senha inválidos.");
        }
        e.vincular(p, txt(passageiro, "id"), comDados);
        return Resposta.ok(passageiroJson(e, passageiro));
    }

    /** The passenger as the app reads it (LoginObj.PassageiroJson), with its active cards. */
    public static JsonObject passageiroJson(Estado e, JsonObject passageiro) {
        JsonObject r = copiar(passageiro, "id", "nome", "email", "telefone");
        JsonArray cartoes = new JsonArray();
        for (JsonObject c : e.filtrar("cartoes", "cliente_id", txt(passageiro, "id"))) {
            if (!"false".equals(txt(c, "ativo"))) cartoes.add(cartaoJson(c));
        }
        r.add("cartoes", cartoes);
        return r;
    }

    /** A stored card as the app reads it (ClienteCartoesObj.CartaoObj): never more than the last digits. */
    public static JsonObject cartaoJson(JsonObject cartao) {
        return copiar(cartao, "id", "operadora", "ultimos_digitos", "nome_portador", "status", "principal");
    }

    /** The configuration (one for every position), its url_sobre made absolute on this server. */
    static Resposta configuracao(Estado e, Pedido p) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject c = e.configuracao().deepCopy();
        String sobre = txt(c, "url_sobre");
        if (sobre != null && !sobre.contains("://")) c.addProperty("url_sobre", p.base() + sobre);
        return Resposta.ok(c);
    }

    static Resposta termos(Estado e) {
        JsonObject central = e.objeto("central");
        StringBuilder corpo = new StringBuilder("<h1>Termos de uso</h1>");
        for (JsonElement t : central.getAsJsonArray("termos")) corpo.append("<p>").append(esc(t.getAsString())).append("</p>");
        return Resposta.html(pagina("Termos de uso - " + txt(central, "nome"), corpo.toString()));
    }

    static Resposta sobre(Estado e) {
        JsonObject c = e.objeto("central");
        String tel = txt(c, "telefone");
        return Resposta.html(pagina("Sobre - " + txt(c, "nome"), "<h1>" + esc(txt(c, "nome")) + "</h1><p>" + esc(txt(c, "endereco"))
                + "</p><p><a href=\"tel:" + tel + "\">Ligar: " + esc(tel) + "</a></p><p><a href=\"mailto:" + txt(c, "email")
                + "\">E-mail: " + esc(txt(c, "email")) + "</a></p><p><a href=\"whatsapp://send?phone=" + txt(c, "whatsapp")
                + "\">WhatsApp</a></p>"));
    }

    private static String pagina(String titulo, String corpo) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(titulo) + "</title></head><body>" + corpo + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A new object with only the given fields of the row (those it has). */
    public static JsonObject copiar(JsonObject linha, String... campos) {
        JsonObject r = new JsonObject();
        for (String c : campos) if (linha.has(c)) r.add(c, linha.get(c).deepCopy());
        return r;
    }
}
