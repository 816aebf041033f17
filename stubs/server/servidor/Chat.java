// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static servidor.Estado.txt;

/**
 * Area "chat": the conversation of a ride between its passenger and its driver (tables conversas
 * and mensagens; the app reads them as Conversa and MensagemJson) and the receipt of push messages
 * (table recibos_push). No driver app exists: a driver's message is a row of mensagens with tu "3".
 */
public class Chat {
    /** Messages per page: the newest page comes with the conversation, older pages on request. */
    static final int PAGINA = 10;
    /** Author type (tu) of the passenger's messages. */
    static final String TU_CLIENTE = "2";
    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("mensageria/conversaSolicitacao", p -> conversa(e, p));
        s.rota("mensageria/enviaMensagem", p -> enviar(e, p));
        s.rota("mensageria/listaAnteriores", p -> anteriores(e, p));
        s.rota("mensageria/listaMensagens", p -> novas(e, p));
        s.rota("marcaAplicativo/notificarRecebimentoPush", p -> reciboPush(e, p));
    }

    /**
     * The conversation of the passenger's ride, created on first read once the ride has a driver,
     * with its newest page of messages; it is then read up to its last message.
     */
    static Resposta conversa(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), corrida = e.porId("solicitacoes", p.p("solicitacao_id"));
        if (passageiro == null || corrida == null || !txt(passageiro, "id").equals(txt(corrida, "cliente_id")))
            return Resposta.erro("Corrida não encontrada.");
        if (txt(corrida, "taxista_id") == null) return Resposta.erro("A corrida ainda não tem motorista.");
        JsonObject c = e.buscar("conversas", "solicitacao_id", txt(corrida, "id"));
        if (c == null) {
            c = new JsonObject();
            c.addProperty("solicitacao_id", txt(corrida, "id"));
            c.addProperty("cliente_id", txt(corrida, "cliente_id"));
            c.addProperty("taxista_id", txt(corrida, "taxista_id"));
            c.addProperty("lida_cliente", 0);
            e.inserir("conversas", c);
        }
        List<JsonObject> mensagens = mensagens(e, c, 0, Integer.MAX_VALUE);
        int ultimo = mensagens.isEmpty() ? 0 : sq(mensagens.get(mensagens.size() - 1)), naoLidas = 0;
        for (JsonObject m : mensagens) if (sq(m) > c.get("lida_cliente").getAsInt() && !TU_CLIENTE.equals(txt(m, "tu"))) naoLidas++;
        c.addProperty("lida_cliente", ultimo);
        JsonObject r = new JsonObject();
        r.addProperty("id", txt(c, "id"));
        r.addProperty("tipo", "S"); // a ride's conversation ("G" would be a group)
        r.addProperty("assunto", "Corrida " + txt(corrida, "id"));
        r.addProperty("ultimo_sequencial", String.valueOf(ultimo));
        r.addProperty("nao_lidas", String.valueOf(naoLidas));
        r.add("mensagens", json(mensagens.subList(Math.max(0, mensagens.size() - PAGINA), mensagens.size()), passageiro));
        r.addProperty("encerrada", encerrada(e, c));
        return Resposta.ok(r);
    }

    /**
     * Appends the passenger's message with the next sequence number and answers the messages newer
     * than the last one the passenger had read, the new one included.
     */
    static Resposta enviar(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), c = conversaDo(e, passageiro, p);
        if (c == null) return Resposta.erro("Conversa não encontrada.");
        if (encerrada(e, c)) return Resposta.erro("Esta conversa foi encerrada.");
        if (p.p("texto") == null) return Resposta.erro("Digite a mensagem.");
        List<JsonObject> todas = mensagens(e, c, 0, Integer.MAX_VALUE);
        JsonObject m = new JsonObject();
        m.addProperty("conversa_id", txt(c, "id"));
        m.addProperty("sq", todas.isEmpty() ? 1 : sq(todas.get(todas.size() - 1)) + 1);
        m.addProperty("dt", LocalDateTime.now().format(DATA_HORA));
        m.addProperty("tx", p.p("texto"));
        m.addProperty("tu", TU_CLIENTE);
        m.addProperty("autor_id", txt(passageiro, "id"));
        e.inserir("mensagens", m);
        return Resposta.ok(json(lidas(c, mensagens(e, c, c.get("lida_cliente").getAsInt() + 1, Integer.MAX_VALUE)), passageiro));
    }

    /** The page of messages before primeira (the oldest one the app shows). */
    static Resposta anteriores(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), c = conversaDo(e, passageiro, p);
        if (c == null) return Resposta.erro("Conversa não encontrada.");
        List<JsonObject> antes = mensagens(e, c, 0, numero(p.p("primeira"), Integer.MAX_VALUE) - 1);
        return Resposta.ok(json(antes.subList(Math.max(0, antes.size() - PAGINA), antes.size()), passageiro));
    }

    /** The messages after ultima (the newest one the app shows), which are then read. */
    static Resposta novas(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p), c = conversaDo(e, passageiro, p);
        if (c == null) return Resposta.erro("Conversa não encontrada.");
        return Resposta.ok(json(lidas(c, mensagens(e, c, numero(p.p("ultima"), 0) + 1, Integer.MAX_VALUE)), passageiro));
    }

    /**
     * Records that the device (user_id) got the push (push_id) once, however often the app repeats
     * the call, and refreshes the data of a known device.
     */
    static Resposta reciboPush(Estado e, Pedido p) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        String userId = p.p("user_id"), pushId = p.p("push_id");
        if (userId == null || pushId == null) return Resposta.erro("Aparelho ou push não informado.");
        JsonObject d = e.buscar("dispositivos", "user_id", userId);
        if (d != null) for (String k : new String[]{"modelo", "versao", "versao_so", "operadora"}) if (p.p(k) != null) d.addProperty(k, p.p(k));
        for (JsonObject r : e.filtrar("recibos_push", "user_id", userId)) if (pushId.equals(txt(r, "push_id"))) return Resposta.ok(r);
        JsonObject r = new JsonObject();
        r.addProperty("user_id", userId);
        r.addProperty("push_id", pushId);
        r.addProperty("cliente_id", d == null ? null : txt(d, "cliente_id"));
        r.addProperty("recebido_em", LocalDateTime.now().format(DATA_HORA));
        return Resposta.ok(e.inserir("recibos_push", r));
    }

    /** The conversation conversa_id when it is the passenger's, else null. */
    private static JsonObject conversaDo(Estado e, JsonObject passageiro, Pedido p) {
        JsonObject c = e.porId("conversas", p.p("conversa_id"));
        return passageiro == null || c == null || !txt(passageiro, "id").equals(txt(c, "cliente_id")) ? null : c;
    }

    /** Closed once its ride is finished, not attended or cancelled. */
    private static boolean encerrada(Estado e, JsonObject c) {
        String status = txt(e.porId("solicitacoes", txt(c, "solicitacao_id")), "status");
        return "F".equals(status) || "N".equals(status) || "C".equals(status);
    }

    /** The messages of the conversation with de <= sq <= ate, by sequence. */
    private static List<JsonObject> mensagens(Estado e, JsonObject c, int de, int ate) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : e.filtrar("mensagens", "conversa_id", txt(c, "id"))) if (sq(m) >= de && sq(m) <= ate) r.add(m);
        r.sort((a, b) -> Integer.compare(sq(a), sq(b)));
        return r;
    }

    /** Marks the passenger's reading up to the last of the messages, answered next. */
    private static List<JsonObject> lidas(JsonObject c, List<JsonObject> mensagens) {
        if (!mensagens.isEmpty()) c.addProperty("lida_cliente", Math.max(c.get("lida_cliente").getAsInt(), sq(mensagens.get(mensagens.size() - 1))));
        return mensagens;
    }

    /** The messages as the app reads them (MensagemJson), eu telling the passenger's own ones. */
    private static JsonArray json(List<JsonObject> mensagens, JsonObject passageiro) {
        JsonArray r = new JsonArray();
        for (JsonObject m : mensagens) {
            JsonObject j = Conta.copiar(m, "dt", "tx", "tu");
            j.addProperty("sq", String.valueOf(sq(m)));
            j.addProperty("eu", TU_CLIENTE.equals(txt(m, "tu")) && txt(passageiro, "id").equals(txt(m, "autor_id")));
            r.add(j);
        }
        return r;
    }

    private static int sq(JsonObject m) {
        return m.get("sq").getAsInt();
    }

    private static int numero(String texto, int seAusente) {
        try {
            return texto == null ? seAusente : Integer.parseInt(texto);
        } catch (NumberFormatException ex) {
            return seAusente;
        }
    }
}
