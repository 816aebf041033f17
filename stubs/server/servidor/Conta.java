// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

import static servidor.Estado.txt;

/**
 * Area "account and configuration": login, registration, password reset, activation and phone
 * check, the passenger configuration, languages, voucher bandeiras and the terms and about pages.
 * Tokens and codes that a real backend would send by e-mail or SMS are kept on their rows.
 */
public class Conta {

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("passageiro/login20", p -> login(e, p, true));
        s.rota("passageiro/login", p -> login(e, p, false));
        s.rota("configuracao/passageiro", p -> configuracao(e, p));
        s.rota("termos", p -> termos(e));
        s.rota("sobre", p -> sobre(e));
        s.rota("passageiro/esqueci", p -> token(e, p, "token_senha"));
        s.rota("passageiro/tokenAtivacao", p -> token(e, p, "token_ativacao"));
        s.rota("passageiro/cadastro", p -> cadastro(e, p));
        s.rota("sms/verification/send", p -> enviarCodigo(e, p));
        s.rota("sms/verification/verify", p -> verificarCodigo(e, p));
        s.rota("idioma", p -> Resposta.ok(e.tabela("idiomas")));
        s.rota("bandeira/bandeirasVoucher", p -> Resposta.ok(e.tabela("bandeiras_voucher")));
    }

    private static final SecureRandom SORTE = new SecureRandom();

    /** The passenger whose e-mail (any case) this is, or null. */
    static JsonObject porEmail(Estado e, String email) {
        for (JsonObject c : e.tabela("passageiros")) if (email != null && email.equalsIgnoreCase(txt(c, "email"))) return c;
        return null;
    }

    /** A new token (password reset, activation) for the account of `login`, kept in the field. */
    static Resposta token(Estado e, Pedido p, String campo) {
        JsonObject passageiro = porEmail(e, p.p("login"));
        if (passageiro == null) return Resposta.erro("Nenhuma conta com este e-mail.");
        passageiro.addProperty(campo, UUID.randomUUID().toString());
        return Resposta.ok(null);
    }

    /**
     * Registers the passenger sent as JSON in `cliente` (no id) or updates the one with that id,
     * which must be the passenger of the device; the e-mail stays unique. A txm_sms_token issued by
     * sms/verification/verify for the passenger's phone marks the phone verified. Binds the user_id.
     */
    static Resposta cadastro(Estado e, Pedido p) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject c = p.json("cliente");
        if (c == null) return Resposta.erro("Informe os dados do passageiro.");
        JsonObject linha = new JsonObject();
        if (txt(c, "id") != null) {
            JsonObject dono = e.passageiro(p);
            linha = e.porId("passageiros", txt(c, "id"));
            if (linha == null || dono != linha) return Resposta.erro("Passageiro não identificado.");
        } else if (txt(c, "nome") == null || txt(c, "email") == null || txt(c, "telefone") == null || txt(c, "senha") == null) {
            return Resposta.erro("Informe o nome, o e-mail, o telefone e a senha.");
        }
        JsonObject outro = porEmail(e, txt(c, "email"));
        if (outro != null && outro != linha) return Resposta.erro("Já existe uma conta com este e-mail.");
        String sms = p.p("txm_sms_token");
        String telefone = txt(c, "telefone") != null ? txt(c, "telefone") : txt(linha, "telefone");
        JsonObject verificacao = sms == null ? null : e.buscar("verificacoes_sms", "token", sms);
        if (sms != null && (verificacao == null || !txt(verificacao, "telefone").equals(telefone))) return Resposta.erro("Confirme o telefone novamente.");
        for (String k : new String[]{"nome", "email", "telefone", "sexo"}) if (txt(c, k) != null) linha.addProperty(k, txt(c, k));
        if (txt(c, "senha") != null) linha.addProperty("senha_hash", Estado.hash(txt(c, "senha")));
        if (p.p("fb_access_token") != null) linha.addProperty("fb_access_token", p.p("fb_access_token"));
        if (verificacao != null) {
            linha.addProperty("telefone_verificado", true);
            e.tabela("verificacoes_sms").remove(verificacao);
        }
        if (!linha.has("id")) e.inserir("passageiros", linha);
        e.vincular(p, txt(linha, "id"), false);
        return Resposta.ok(passageiroJson(e, linha));
    }

    /** A new 6-digit code for phoneNumber (replacing an earlier one), with the SMS text it goes in. */
    static Resposta enviarCodigo(Estado e, Pedido p) {
        String telefone = p.p("phoneNumber"), appId = p.p("appId");
        if (telefone == null || appId == null) return Resposta.erro("Informe o telefone e o aplicativo.");
        e.tabela("verificacoes_sms").removeAll(e.filtrar("verificacoes_sms", "telefone", telefone));
        JsonObject v = new JsonObject();
        v.addProperty("telefone", telefone);
        v.addProperty("codigo", String.format("%06d", SORTE.nextInt(1_000_000)));
        // the hash at the end lets the SMS Retriever hand the message to the app
        v.addProperty("sms", "Seu código de confirmação: " + txt(v, "codigo") + "\n\n" + appId);
        e.tabela("verificacoes_sms").add(v);
        return Resposta.ok(null);
    }

    /** The right code for phoneNumber is used up and answers a token for passageiro/cadastro. */
    static Resposta verificarCodigo(Estado e, Pedido p) {
        JsonObject v = e.buscar("verificacoes_sms", "telefone", p.p("phoneNumber"));
        if (v == null || txt(v, "codigo") == null || !txt(v, "codigo").equals(p.p("validationCode"))) return Resposta.erro("Código inválido.");
        v.remove("codigo");
        v.addProperty("token", UUID.randomUUID().toString());
        return Resposta.ok(null).com("token", txt(v, "token"));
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
            passageiro = porEmail(e, login);
            if (passageiro == null || !Estado.hash(senha).equals(txt(passageiro, "senha_hash"))) return Resposta.erro("E-mail ou senha inválidos.");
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
