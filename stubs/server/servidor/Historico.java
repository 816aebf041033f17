// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static servidor.Estado.txt;

/**
 * Area "history and ratings": the passenger's past rides (table solicitacoes), disputes of a
 * cancellation charge, ratings of the drivers, the passenger's marks on drivers (table relacoes)
 * and the app-review and NPS prompts.
 * Prompt rules (avaliacao/obterPendentes):
 * - appReview.mostrar: the passenger rated a ride with 4 or 5 since the last PERGUNTAR_DEPOIS or
 *   FECHAR (these postpone the invitation to the next such rating) and never recorded AVALIAR,
 *   NAO_OBRIGADO or NAO_GOSTEI; etapa is AVALIAR once GOSTEI was recorded, else PERGUNTAR.
 * - nps_mostrar: the passenger has a finished ride and has not answered or declined the NPS.
 */
public class Historico {
    static final List<String> ACOES = Arrays.asList("PERGUNTAR", "FECHAR", "GOSTEI", "NAO_GOSTEI", "PERGUNTAR_DEPOIS", "AVALIAR", "NAO_OBRIGADO");
    static final String SEM_PASSAGEIRO = "Passageiro não identificado.";

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("solicitacao/historico", p -> historico(e, p));
        s.rota("solicitacao/contestarCobranca", p -> contestar(e, p));
        s.rota("solicitacao/avaliacaoTaxista", p -> avaliar(e, p));
        s.rota("solicitacao/listaAvaliacoes", p -> avaliacoes(e, p));
        s.rota("passageiro/marcarTaxista", p -> marcar(e, p));
        s.rota("solicitacao/listaTaxistasFavoritos", p -> marcados(e, p));
        s.rota("avaliacao/obterPendentes", p -> pendentes(e, p));
        s.rota("avaliacao/registrarAcao", p -> registrarAcao(e, p));
        s.rota("nps/salvarResposta", p -> salvarNps(e, p));
    }

    /** The passenger's rides (moved on to now) in the given statuses, newest first. */
    static List<JsonObject> corridas(Estado e, JsonObject passageiro, String... status) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject s : e.filtrar("solicitacoes", "cliente_id", txt(passageiro, "id"))) {
            Corridas.simular(e, s);
            if (Arrays.asList(status).contains(txt(s, "status"))) r.add(s);
        }
        r.sort(Comparator.comparing((JsonObject s) -> String.valueOf(txt(s, "data_hora_solicitacao"))).reversed());
        return r;
    }

    /** The ride of that id (moved on to now) when it belongs to the passenger, else null. */
    static JsonObject corrida(Estado e, JsonObject passageiro, String id) {
        JsonObject s = e.porId("solicitacoes", id);
        if (s == null || !txt(passageiro, "id").equals(txt(s, "cliente_id"))) return null;
        Corridas.simular(e, s);
        return s;
    }

    static boolean tem(JsonObject o, String campo) {
        return o.has(campo) && !o.get(campo).isJsonNull();
    }

    /** Finished, not attended and cancelled rides (HistoricoCorridasFinalizadasObj.CorridaFinalizadaJson). */
    static Resposta historico(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        JsonArray r = new JsonArray();
        for (JsonObject s : corridas(e, passageiro, "F", "N", "C")) {
            JsonObject c = Conta.copiar(s, "id", "data_hora_solicitacao", "tipo_pagamento", "valor_desconto", "valor_cupom",
                    "codigo_cupom", "endereco_partida", "bairro_partida", "cep_partida", "complemento_partida", "lat_partida",
                    "lng_partida", "endereco_destino", "bairro_destino", "lat_destino", "lng_destino");
            c.addProperty("status_solicitacao", txt(s, "status"));
            // a cancelled ride costs its cancellation fee
            c.add("valor_corrida", tem(s, "valor_corrida") ? s.get("valor_corrida") : s.get("valor_cancelamento"));
            JsonObject cidade = e.porId("cidades", txt(s, "cidade_id"));
            if (cidade != null) {
                JsonObject cp = Conta.copiar(cidade, "id", "nome_cidade");
                cp.add("uf", Conta.copiar(e.porId("ufs", txt(cidade, "uf_id")), "nome", "sigla"));
                c.add("cidadePartida", cp);
            }
            JsonArray itens = new JsonArray();
            if (tem(s, "itens")) {
                for (JsonElement i : s.getAsJsonArray("itens")) if (tem(i.getAsJsonObject(), "valor")) itens.add(i);
            }
            c.add("solicitacaoValorDetalhes", itens);
            r.add(c);
        }
        return Resposta.ok(r);
    }

    /** Keeps the reason against the cancellation fee of a cancelled ride of the passenger, once. */
    static Resposta contestar(Estado e, Pedido p) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        JsonObject s = corrida(e, passageiro, p.p("id"));
        if (s == null || !"C".equals(txt(s, "status")) || !tem(s, "valor_cancelamento") || s.get("valor_cancelamento").getAsDouble() <= 0)
            return Resposta.erro("Esta corrida não teve cobrança de cancelamento.");
        if (txt(s, "contestacao") != null) return Resposta.erro("A cobrança desta corrida já foi contestada.");
        if (p.p("motivo") == null) return Resposta.erro("Informe o motivo da contestação.");
        s.addProperty("contestacao", p.p("motivo"));
        return Resposta.ok(null);
    }

    /**
     * One rating (1 to 5) per finished ride of the passenger; the driver's nota becomes the average
     * of the ratings of the rides held. Answers {taxista_id, nota_media}.
     */
    static Resposta avaliar(Estado e, Pedido p) {
        JsonObject a = p.json("solicitacao");
        if (a == null) return Resposta.erro("Informe a corrida.");
        JsonObject passageiro = txt(a, "cliente_id") != null ? e.porId("passageiros", txt(a, "cliente_id")) : e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        JsonObject s = corrida(e, passageiro, txt(a, "id"));
        if (s == null || !"F".equals(txt(s, "status")) || txt(s, "taxista_id") == null)
            return Resposta.erro("Só uma corrida finalizada pode ser avaliada.");
        if (tem(s, "avaliacao")) return Resposta.erro("Esta corrida já foi avaliada.");
        int nota = tem(a, "nota") ? a.get("nota").getAsInt() : 0;
        if (nota < 1 || nota > 5) return Resposta.erro("Dê uma nota de 1 a 5.");
        JsonObject av = new JsonObject();
        av.addProperty("nota", nota);
        av.add("comentario", a.get("comentario"));
        s.add("avaliacao", av);
        String taxistaId = txt(s, "taxista_id");
        double soma = 0;
        int n = 0;
        for (JsonObject c : e.filtrar("solicitacoes", "taxista_id", taxistaId)) {
            if (tem(c, "avaliacao")) {
                soma += c.getAsJsonObject("avaliacao").get("nota").getAsInt();
                n++;
            }
        }
        double media = Math.round(soma / n * 100) / 100.0;
        e.porId("taxistas", taxistaId).addProperty("nota", media);
        JsonObject r = new JsonObject();
        r.addProperty("taxista_id", taxistaId);
        r.addProperty("nota_media", media);
        return Resposta.ok(r);
    }

    /** The passenger's rated rides, newest first (ListaAvaliacoesObj.AvaliacaoJson). */
    static Resposta avaliacoes(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        JsonArray r = new JsonArray();
        for (JsonObject s : corridas(e, passageiro, "F")) {
            if (!tem(s, "avaliacao")) continue;
            JsonObject a = Conta.copiar(s, "id", "taxista_id");
            a.add("nota", s.getAsJsonObject("avaliacao").get("nota"));
            a.add("comentario", s.getAsJsonObject("avaliacao").get("comentario"));
            r.add(a);
        }
        return Resposta.ok(r);
    }

    /** Marks a driver as favourite (F) or blocked (B) for the passenger; N removes the mark. */
    static Resposta marcar(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        String clienteId = txt(passageiro, "id"), taxistaId = p.p("taxista_id"), tipo = p.p("tipo_relacionamento");
        if (e.porId("taxistas", taxistaId) == null) return Resposta.erro("Taxista não encontrado.");
        if (!Arrays.asList("F", "B", "N").contains(tipo)) return Resposta.erro("Marcação desconhecida.");
        e.tabela("relacoes").removeIf(r -> clienteId.equals(txt(r, "cliente_id")) && taxistaId.equals(txt(r, "taxista_id")));
        if (!"N".equals(tipo)) {
            JsonObject r = new JsonObject();
            r.addProperty("cliente_id", clienteId);
            r.addProperty("taxista_id", taxistaId);
            r.addProperty("tipo", tipo);
            e.tabela("relacoes").add(r);
        }
        return Resposta.ok(null);
    }

    /** The drivers the passenger marked, with the mark (ListaTaxistasFavoritosObj.TaxistaFavoritoJson). */
    static Resposta marcados(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        JsonArray r = new JsonArray();
        for (JsonObject rel : e.filtrar("relacoes", "cliente_id", txt(passageiro, "id"))) {
            JsonObject t = new JsonObject();
            t.addProperty("taxista_id", txt(rel, "taxista_id"));
            t.addProperty("nome", txt(e.porId("taxistas", txt(rel, "taxista_id")), "nome"));
            t.addProperty("tipo_relacionamento", txt(rel, "tipo"));
            r.add(t);
        }
        return Resposta.ok(r);
    }

    /** The passenger's ratings of 4 or 5. */
    static int boasAvaliacoes(Estado e, JsonObject passageiro) {
        int n = 0;
        for (JsonObject s : corridas(e, passageiro, "F")) if (tem(s, "avaliacao") && s.getAsJsonObject("avaliacao").get("nota").getAsInt() >= 4) n++;
        return n;
    }

    /** The prompts due (ObterPendentesObj.ObterPendentesJson), by the rules in the class comment. */
    static Resposta pendentes(Estado e, Pedido p) {
        JsonObject passageiro = e.porId("passageiros", p.p("cliente_id"));
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        String id = txt(passageiro, "id");
        boolean parou = false, gostou = false;
        int adiadoEm = 0;
        for (JsonObject a : e.filtrar("acoes_app_review", "cliente_id", id)) {
            String acao = txt(a, "acao");
            parou |= Arrays.asList("AVALIAR", "NAO_OBRIGADO", "NAO_GOSTEI").contains(acao);
            gostou |= "GOSTEI".equals(acao);
            if ("PERGUNTAR_DEPOIS".equals(acao) || "FECHAR".equals(acao)) adiadoEm = a.get("avaliacoes").getAsInt();
        }
        JsonObject review = new JsonObject();
        review.addProperty("mostrar", !parou && boasAvaliacoes(e, passageiro) > adiadoEm);
        review.addProperty("etapa", gostou ? "AVALIAR" : "PERGUNTAR");
        JsonObject r = new JsonObject();
        r.add("appReview", review);
        r.addProperty("nps_mostrar", !corridas(e, passageiro, "F").isEmpty() && e.filtrar("respostas_nps", "cliente_id", id).isEmpty());
        return Resposta.ok(r);
    }

    /** Records what the passenger did with the app-review prompt, with the count of good ratings then. */
    static Resposta registrarAcao(Estado e, Pedido p) {
        JsonObject passageiro = e.porId("passageiros", p.p("cliente_id"));
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        if (!ACOES.contains(p.p("acao"))) return Resposta.erro("Ação desconhecida.");
        JsonObject a = new JsonObject();
        a.addProperty("cliente_id", txt(passageiro, "id"));
        a.addProperty("acao", p.p("acao"));
        a.addProperty("avaliacoes", boasAvaliacoes(e, passageiro));
        e.inserir("acoes_app_review", a);
        return Resposta.ok(null);
    }

    /** Keeps the NPS answer (a grade from 0 to 10) or its refusal (negado=true). */
    static Resposta salvarNps(Estado e, Pedido p) {
        JsonObject passageiro = e.porId("passageiros", p.p("cliente_id"));
        if (passageiro == null) return Resposta.erro(SEM_PASSAGEIRO);
        boolean negado = "true".equals(p.p("negado"));
        String nota = p.p("nota");
        if (!negado && (nota == null || !nota.matches("\\d{1,2}") || Integer.parseInt(nota) > 10)) return Resposta.erro("Dê uma nota de 0 a 10.");
        JsonObject r = new JsonObject();
        r.addProperty("cliente_id", txt(passageiro, "id"));
        r.addProperty("nota", negado ? null : nota);
        r.addProperty("negado", negado);
        r.addProperty("justificativa", p.p("justificativa"));
        e.inserir("respostas_nps", r);
        return Resposta.ok(null);
    }
}
