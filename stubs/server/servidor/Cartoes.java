// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonObject;

import java.time.YearMonth;

import static servidor.Estado.txt;

/**
 * Area "cards": adding a card, making it the main one and deactivating it. A card is kept by its
 * brand and last four digits only; the number and the security code are checked and dropped.
 * Cards that are still being validated have status "P" (none of these calls sets it).
 */
public class Cartoes {

    /** Brand by number prefix, in the order tried (Elo and Hipercard ranges overlap the others). */
    private static final String[][] BANDEIRAS = {
            {"Hipercard", "606282|3841"},
            {"Elo", "4011|4312|4389|4514|4576|5041|5066|5067|509|6277|6362|6363|650|6516|6550"},
            {"Amex", "34|37"},
            {"Diners", "30[0-5]|36|38"},
            {"Visa", "4"},
            {"Mastercard", "5[1-5]|222[1-9]|22[3-9]|2[3-6]|27[01]|2720"}};

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("cartao/cadastrar20", p -> cadastrar(e, p));
        s.rota("cartao/definirPrincipal", p -> definirPrincipal(e, p));
        s.rota("cartao/desativar", p -> desativar(e, p));
    }

    /** Checks the card (Luhn, expiry, security code) and stores it; it is the main one while the passenger has none (the first card). */
    static Resposta cadastrar(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro("Passageiro não identificado.");
        String numero = String.valueOf(p.p("numero_cartao")).replaceAll("[ .-]", ""), nome = p.p("nome_portador");
        String mes = p.p("mes_expiracao"), ano = p.p("ano_expiracao"), cvv = String.valueOf(p.p("codigo_verificacao"));
        if (nome == null) return Resposta.erro("Informe o nome do portador.");
        if (!numero.matches("\\d{13,19}") || !luhn(numero)) return Resposta.erro("Número de cartão inválido.");
        String operadora = null;
        for (String[] b : BANDEIRAS) if (operadora == null && numero.matches("(" + b[1] + ")\\d*")) operadora = b[0];
        if (operadora == null) return Resposta.erro("Bandeira de cartão não aceita.");
        if (mes == null || ano == null || !mes.matches("\\d{1,2}") || !ano.matches("\\d{2}|\\d{4}")
                || Integer.parseInt(mes) < 1 || Integer.parseInt(mes) > 12) return Resposta.erro("Data de validade inválida.");
        int anoCheio = Integer.parseInt(ano) + (ano.length() == 2 ? 2000 : 0);
        if (YearMonth.of(anoCheio, Integer.parseInt(mes)).isBefore(YearMonth.now())) return Resposta.erro("Cartão vencido.");
        if (!cvv.matches(operadora.equals("Amex") ? "\\d{4}" : "\\d{3}")) return Resposta.erro("Código de segurança inválido.");
        String clienteId = txt(passageiro, "id");
        JsonObject c = new JsonObject();
        c.addProperty("cliente_id", clienteId);
        c.addProperty("operadora", operadora);
        c.addProperty("ultimos_digitos", numero.substring(numero.length() - 4));
        c.addProperty("nome_portador", nome);
        c.addProperty("mes_expiracao", String.format("%02d", Integer.parseInt(mes)));
        c.addProperty("ano_expiracao", String.valueOf(anoCheio));
        c.addProperty("status", "A");
        boolean temPrincipal = false;
        for (JsonObject o : e.filtrar("cartoes", "cliente_id", clienteId)) temPrincipal |= ativo(o) && "true".equals(txt(o, "principal"));
        c.addProperty("principal", !temPrincipal);
        c.addProperty("ativo", true);
        return Resposta.ok(Conta.cartaoJson(e.inserir("cartoes", c)));
    }

    /** Makes the card (of the passenger bound to user_id, not pending) the passenger's only main card. */
    static Resposta definirPrincipal(Estado e, Pedido p) {
        JsonObject c = cartao(e, p);
        if (c == null) return Resposta.erro("Cartão não encontrado.");
        if ("P".equals(txt(c, "status"))) return Resposta.erro("Este cartão ainda está sendo validado.");
        for (JsonObject o : e.filtrar("cartoes", "cliente_id", txt(c, "cliente_id"))) o.addProperty("principal", o == c);
        return Resposta.ok(Conta.cartaoJson(c));
    }

    /** Deactivates the card; when it was the main one, another active card becomes main and is answered. */
    static Resposta desativar(Estado e, Pedido p) {
        JsonObject c = cartao(e, p);
        if (c == null) return Resposta.erro("Cartão não encontrado.");
        c.addProperty("ativo", false);
        if (!"true".equals(txt(c, "principal"))) return Resposta.ok(null);
        c.addProperty("principal", false);
        for (JsonObject o : e.filtrar("cartoes", "cliente_id", txt(c, "cliente_id"))) {
            if (ativo(o) && !"P".equals(txt(o, "status"))) {
                o.addProperty("principal", true);
                return Resposta.ok(Conta.cartaoJson(o));
            }
        }
        return Resposta.ok(null);
    }

    /** The active card cartao_cliente_id of the passenger bound to the request's user_id. */
    private static JsonObject cartao(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), c = e.porId("cartoes", p.p("cartao_cliente_id"));
        if (passageiro == null || c == null || !ativo(c) || !txt(passageiro, "id").equals(txt(c, "cliente_id"))) return null;
        return c;
    }

    private static boolean ativo(JsonObject c) {
        return !"false".equals(txt(c, "ativo"));
    }

    /** Luhn check: doubling every second digit from the right, the sum is a multiple of 10. */
    private static boolean luhn(String numero) {
        int soma = 0;
        for (int i = 0; i < numero.length(); i++) {
            int d = numero.charAt(numero.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            soma += d;
        }
        return soma % 10 == 0;
    }
}
