// Part of the backend replacement in stubs/server (see Servidor): it stands in for the app's real backend.
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static servidor.Estado.txt;

/**
 * Area "rides": the simulated drivers around the passenger, the ride requests and their course.
 * No driver app exists, so a ride moves on by itself with the server's clock (Estado.agora), each
 * time it is read: D (after DISTRIBUIR the nearest free driver that the passenger has not blocked, in
 * a vehicle with the ride's filters, is offered it) → G → A, then the driver's marks A (nearby), C
 * (arrived), E (boarded, status E) and S (arrived at the destination: status F with the final value
 * and its items). A scheduled ride waits in P until its time and then starts as D.
 */
public class Corridas {
    /** Drivers farther than this from the passenger are not offered. */
    static final double RAIO_KM = 10;
    /** How long each step of the simulation lasts, in ms: short, in the pace of a real ride. */
    static final long DISTRIBUIR = 10_000, ACEITAR = 10_000, SEM_TAXISTA = 60_000, TOLERANCIA = 5 * 60_000;
    /** The driver's marks in their order, and how long the ride takes to reach each one (ms). */
    static final String MARCAS = "ACES";
    static final long[] ATE_MARCA = {20_000, 10_000, 15_000, 30_000};
    /** A route is the straight line times DESVIO, driven at VELOCIDADE km/h. */
    static final double DESVIO = 1.3, VELOCIDADE = 30;
    /** Rides paid by voucher (a company pays) wait for the passenger to approve their final value. */
    static final String TIPO_COM_AUTORIZACAO = "V";
    static final String ATIVAS = "DLGAE";
    static final String[] CAMPOS = {"endereco_partida", "complemento_partida", "bairro_partida", "cep_partida", "lat_partida",
            "lng_partida", "cidade_id", "endereco_destino", "bairro_destino", "lat_destino", "lng_destino", "observacao",
            "tipo_pagamento", "cartao_cliente_id", "categoria_id", "codigo_cupom", "data", "hora", "filtros"};

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("taxi/proximos", p -> proximos(e, p));
        s.rota("taxi/posicao", p -> posicao(e, p));
        s.rota("solicitacao20/nova", p -> nova(e, p));
        s.rota("solicitacao/novaBaseadaExistente", p -> novaBaseada(e, p));
        s.rota("solicitacao/estimativasCorrida", p -> estimativas(e, p));
        s.rota("solicitacao/estimativaValor", p -> estimativaValor(e, p));
        s.rota("solicitacao20/resgatarCupom", p -> resgatarCupom(e, p));
        s.rota("solicitacao20/ativa", p -> Resposta.ok(json(e, ultima(e, e.passageiro(p), ATIVAS, false))));
        s.rota("solicitacao20", p -> detalhes(e, p));
        s.rota("solicitacao/pendenteAutorizacao", p -> Resposta.ok(json(e, ultima(e, e.passageiro(p), "F", true))));
        s.rota("solicitacao/aceitarFinalizacao", p -> decidir(e, p, "A"));
        s.rota("solicitacao/rejeitarFinalizacao", p -> decidir(e, p, "R"));
        s.rota("solicitacao/detalhesTaxista", p -> detalhesTaxista(e, p));
        s.rota("taxista/pesquisa", p -> taxista(e, e.porId("taxistas", p.p("id"))));
        s.rota("veiculo/pesquisa", p -> veiculo(e, p));
        s.rota("foto", p -> foto(e, p));
        s.rota("solicitacao/registroCorrida", p -> registrar(e, p));
        s.rota("motivoCancelamento/cliente20", p -> motivos(e, p));
        s.rota("solicitacao/cancelamento", p -> cancelar(e, p));
        s.rota("solicitacao20/listaProgramadasPassageiro", p -> programadas(e, p));
        s.rota("solicitacao/cancelamentoProgramada", p -> cancelarProgramada(e, p));
    }

    /**
     * The free drivers within RAIO_KM of lat/lng, nearest first (TaxiProximoObj.TaxiJson). A device
     * whose passenger has since signed in on another device gets force_logout with the reason.
     */
    static Resposta proximos(Estado e, Pedido p) {
        double lat = Double.parseDouble(p.p("lat")), lng = Double.parseDouble(p.p("lng"));
        List<JsonObject> livres = new ArrayList<>();
        for (JsonObject t : e.tabela("taxistas")) {
            if (!t.get("livre").getAsBoolean()) continue;
            JsonObject r = new JsonObject();
            r.addProperty("taxista_id", txt(t, "id"));
            r.add("lat", t.get("lat"));
            r.add("lng", t.get("lng"));
            r.addProperty("distancia_km", Estado.km(lat, lng, t.get("lat").getAsDouble(), t.get("lng").getAsDouble()));
            if (r.get("distancia_km").getAsDouble() <= RAIO_KM) livres.add(r);
        }
        livres.sort(Comparator.comparingDouble(r -> r.get("distancia_km").getAsDouble()));
        JsonArray resposta = new JsonArray();
        livres.forEach(resposta::add);
        JsonObject passageiro = e.passageiro(p);
        boolean sair = passageiro != null && !p.p("user_id").equals(txt(passageiro, "user_id"));
        return Resposta.ok(resposta).com("force_logout", sair)
                .com("message", sair ? "Sua conta foi acessada em outro aparelho. Entre novamente." : null);
    }

    /** The driver's stored position and its distance to lat/lng. */
    static Resposta posicao(Estado e, Pedido p) {
        JsonObject t = e.porId("taxistas", p.p("taxista_id"));
        if (t == null) return Resposta.erro("Taxista não encontrado.");
        JsonObject r = Conta.copiar(t, "lat", "lng");
        r.addProperty("taxista_id", txt(t, "id"));
        if (p.p("lat") != null && p.p("lng") != null) r.addProperty("distancia_km", redondo(Estado.km(num(t, "lat"), num(t, "lng"),
                Double.parseDouble(p.p("lat")), Double.parseDouble(p.p("lng")))));
        return Resposta.ok(r);
    }

    static Resposta nova(Estado e, Pedido p) {
        String recusa = e.versaoRecusada(p.p("versao"));
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject d = p.json("solicitacao"), passageiro = e.passageiro(p);
        if (d == null || passageiro == null || (txt(d, "cliente_id") != null && !txt(d, "cliente_id").equals(txt(passageiro, "id"))))
            return Resposta.erro("Passageiro não identificado.");
        for (String c : new String[]{"endereco", "lat", "lng", "bairro"})
            if (!d.has(c + "_destino") && d.has(c + "_desejado")) d.add(c + "_destino", d.get(c + "_desejado"));
        return criar(e, p, passageiro, d);
    }

    /** A new ride with the addresses, payment and category of an earlier ride of the passenger. */
    static Resposta novaBaseada(Estado e, Pedido p) {
        JsonObject antiga = daPassageiro(e, p, p.p("id"));
        if (antiga == null) return Resposta.erro("Corrida não encontrada.");
        JsonObject d = Conta.copiar(antiga, CAMPOS);
        for (String c : new String[]{"codigo_cupom", "data", "hora"}) d.remove(c);
        return criar(e, p, e.passageiro(p), d);
    }

    /**
     * Checks the request (departure, payment type, the passenger's own active card, category,
     * coupon, a future time when scheduled, no other active ride) and stores the ride priced.
     */
    static Resposta criar(Estado e, Pedido p, JsonObject passageiro, JsonObject d) {
        String clienteId = txt(passageiro, "id"), tipo = txt(d, "tipo_pagamento");
        JsonObject s = Conta.copiar(d, CAMPOS);
        if (!s.has("lat_partida") || !s.has("lng_partida")) return Resposta.erro("Informe o local de partida.");
        if (tipoPagamento(e, tipo) == null) return Resposta.erro("Escolha uma forma de pagamento aceita.");
        JsonObject cartao = e.porId("cartoes", txt(s, "cartao_cliente_id"));
        if ("C".equals(tipo) && (cartao == null || !clienteId.equals(txt(cartao, "cliente_id")) || !"A".equals(txt(cartao, "status"))
                || "false".equals(txt(cartao, "ativo")))) return Resposta.erro("Escolha um cartão ativo para pagar.");
        JsonObject categoria = categoria(e, txt(s, "categoria_id"));
        if (categoria == null) return Resposta.erro("Categoria não encontrada.");
        s.addProperty("categoria_id", txt(categoria, "id"));
        if (!s.has("cidade_id")) s.addProperty("cidade_id", txt(cidadeMaisProxima(e, num(s, "lat_partida"), num(s, "lng_partida")), "id"));
        if (s.has("codigo_cupom")) {
            JsonObject cupom = cupom(e, txt(s, "codigo_cupom"));
            String recusa = recusaCupom(e, cupom, clienteId, tipo);
            if (recusa != null) return Resposta.erro(recusa);
            s.addProperty("codigo_cupom", txt(cupom, "codigo"));
            s.add("perc_desconto", cupom.get("perc_desconto"));
        }
        boolean programada = s.has("data") && s.has("hora");
        if (programada) {
            try {
                if (programadaPara(s) <= e.agora()) return Resposta.erro("Escolha um horário futuro para agendar a corrida.");
            } catch (RuntimeException ex) {
                return Resposta.erro("Data ou hora inválida.");
            }
        } else if (ultima(e, passageiro, ATIVAS, false) != null) {
            return Resposta.erro("Você já tem uma corrida em andamento.");
        }
        s.addProperty("cliente_id", clienteId);
        s.addProperty("user_id", p.p("user_id"));
        s.add("taxista_id", JsonNull.INSTANCE);
        s.addProperty("status", programada ? "P" : "D");
        s.add("registro", JsonNull.INSTANCE);
        s.addProperty("data_hora_solicitacao", LocalDateTime.ofInstant(Instant.ofEpochMilli(e.agora()), ZoneId.systemDefault())
                .format(Chat.DATA_HORA));
        s.addProperty("programada", programada);
        s.addProperty("desde", e.agora());
        if (s.has("lat_destino")) {
            double valor = preco(categoria, km(s, null), null);
            s.addProperty("valor_estimado", redondo(valor - desconto(s, valor)));
        }
        e.inserir("solicitacoes", s);
        return Resposta.ok(json(e, s));
    }

    /** Estimates per category (or only categoria_id) for the route through the stops, less perc_desconto and the coupon. */
    static Resposta estimativas(Estado e, Pedido p) {
        if (p.p("lat_partida") == null || p.p("lat_desejado") == null) return Resposta.erro("Informe a partida e o destino.");
        JsonObject s = new JsonObject();
        for (String c : new String[]{"lat_partida", "lng_partida"}) s.addProperty(c, Double.parseDouble(p.p(c)));
        s.addProperty("lat_destino", Double.parseDouble(p.p("lat_desejado")));
        s.addProperty("lng_destino", Double.parseDouble(p.p("lng_desejado")));
        double perc = p.p("perc_desconto") == null ? 0 : Double.parseDouble(p.p("perc_desconto"));
        if (p.p("codigo_cupom") != null) {
            JsonObject cupom = cupom(e, p.p("codigo_cupom"));
            String recusa = recusaCupom(e, cupom, p.p("cliente_id"), p.p("tipo_pagamento"));
            if (recusa != null) return Resposta.erro(recusa);
            s.add("perc_desconto", cupom.get("perc_desconto"));
        }
        double km = km(s, p.p("latlng_paradas"));
        JsonArray r = new JsonArray();
        for (JsonElement c : e.configuracao().getAsJsonArray("categorias")) {
            JsonObject cat = c.getAsJsonObject();
            if (p.p("categoria_id") != null && !p.p("categoria_id").equals(txt(cat, "id"))) continue;
            double valor = preco(cat, km, null) * (1 - perc / 100);
            JsonObject est = Conta.copiar(cat, "nome");
            est.addProperty("categoria_id", txt(cat, "id"));
            est.addProperty("valor_estimado", redondo(valor - desconto(s, valor)));
            r.add(est);
        }
        return r.isEmpty() ? Resposta.erro("Categoria não encontrada.") : Resposta.ok(r);
    }

    /** The city's fare: the flag fall plus the distance in km times the rate per km. */
    static Resposta estimativaValor(Estado e, Pedido p) {
        JsonObject cidade = e.porId("cidades", p.p("cidade_id"));
        if (cidade == null || p.p("distancia_metros") == null) return Resposta.erro("Informe a cidade e a distância.");
        JsonObject r = new JsonObject();
        r.addProperty("valor", redondo(num(cidade, "valor_bandeirada") + Double.parseDouble(p.p("distancia_metros")) / 1000 * num(cidade, "valor_kilometragem")));
        return Resposta.ok(r);
    }

    /** A valid coupon (in date, within its use limit for the passenger) and the payment types it takes. */
    static Resposta resgatarCupom(Estado e, Pedido p) {
        JsonObject cupom = cupom(e, p.p("codigo_cupom")), passageiro = e.passageiro(p);
        String recusa = passageiro == null ? "Passageiro não identificado." : recusaCupom(e, cupom, txt(passageiro, "id"), null);
        if (recusa != null) return Resposta.erro(recusa);
        JsonObject r = Conta.copiar(cupom, "codigo");
        JsonArray tipos = new JsonArray();
        for (JsonElement t : cupom.getAsJsonArray("tipos_pagamento")) if (tipoPagamento(e, t.getAsString()) != null) tipos.add(tipoPagamento(e, t.getAsString()));
        r.add("tipos_pagamento", tipos);
        return Resposta.ok(r);
    }

    static Resposta detalhes(Estado e, Pedido p) {
        JsonObject s = daPassageiro(e, p, p.p("id"));
        return s == null ? Resposta.erro("Corrida não encontrada.") : Resposta.ok(json(e, s));
    }

    /** Accepts (A) or rejects (R, with the passenger's reason) the final value of a ride awaiting approval. */
    static Resposta decidir(Estado e, Pedido p, String decisao) {
        JsonObject d = p.json("solicitacao");
        if (d == null) return Resposta.erro("Corrida não encontrada.");
        if (txt(d, "cliente_id") != null) p.params.put("cliente_id", txt(d, "cliente_id"));
        JsonObject s = daPassageiro(e, p, txt(d, "id"));
        if (s == null || !"P".equals(txt(s, "autorizacao"))) return Resposta.erro("Esta corrida não aguarda a sua autorização.");
        String justificativa = txt(d, "justificativa_passageiro");
        if (decisao.equals("R") && (justificativa == null || justificativa.isBlank())) return Resposta.erro("Informe por que recusa o valor.");
        s.addProperty("autorizacao", decisao);
        s.addProperty("justificativa_passageiro", justificativa);
        return Resposta.ok(null);
    }

    static Resposta detalhesTaxista(Estado e, Pedido p) {
        JsonObject s = daPassageiro(e, p, p.p("id"));
        return s == null ? Resposta.erro("Corrida não encontrada.") : taxista(e, e.porId("taxistas", txt(s, "taxista_id")));
    }

    /** A driver's profile with the vehicle (DetalhesTaxistaObj.TaxistaJson). */
    static Resposta taxista(Estado e, JsonObject t) {
        if (t == null) return Resposta.erro("Taxista não encontrado.");
        JsonObject r = Conta.copiar(t, "id", "nome", "telefone", "foto_id", "nota", "lat", "lng");
        r.add("veiculo", veiculoJson(e.porId("veiculos", txt(t, "veiculo_id"))));
        return Resposta.ok(r);
    }

    /** A vehicle by its plate (any case, with or without the dash), else by its driver. */
    static Resposta veiculo(Estado e, Pedido p) {
        JsonObject v = null;
        for (JsonObject l : e.tabela("veiculos"))
            if (p.p("placa") != null && txt(l, "placa").equalsIgnoreCase(p.p("placa").replace("-", ""))) v = l;
        JsonObject t = e.porId("taxistas", p.p("taxista_id"));
        if (v == null && t != null) v = e.porId("veiculos", txt(t, "veiculo_id"));
        return v == null ? Resposta.erro("Veículo não encontrado.") : Resposta.ok(veiculoJson(v));
    }

    static JsonObject veiculoJson(JsonObject v) {
        return v == null ? null : Conta.copiar(v, "id", "placa", "modelo", "cor", "passageiros", "adaptado_cadeirante");
    }

    /** The stored image itself, with its content type. */
    static Resposta foto(Estado e, Pedido p) {
        JsonObject f = e.porId("fotos", p.p("id"));
        return f == null ? Resposta.erro("Foto não encontrada.") : Resposta.bytes(Base64.getDecoder().decode(txt(f, "base64")), txt(f, "tipo"));
    }

    /** A mark on an accepted ride: the passenger's P (cliente_id) or the ride's driver's next mark (taxista_id). */
    static Resposta registrar(Estado e, Pedido p) {
        String taxistaId = p.p("taxista_id"), marca = p.p("registro");
        JsonObject s = doChamador(e, p);
        if (s == null) return Resposta.erro("Corrida não encontrada.");
        String status = txt(s, "status");
        if (marca == null || !(status.equals("A") || status.equals("E")) || (taxistaId == null) != marca.equals("P") || !segue(status, txt(s, "registro"), marca))
            return Resposta.erro("Este registro não cabe agora nesta corrida.");
        marcar(e, s, marca, e.agora());
        return Resposta.ok(null);
    }

    /** The reasons for passengers; their fees only once cancelling costs (fee rule in taxa). */
    static Resposta motivos(Estado e, Pedido p) {
        JsonObject s = daPassageiro(e, p, p.p("solicitacao_id"));
        boolean cobra = s != null && cobraTaxa(e, s);
        JsonArray motivos = new JsonArray();
        Double taxa = null;
        for (JsonObject m : e.tabela("motivos_cancelamento")) {
            JsonObject r = m.deepCopy();
            if (!cobra) r.add("valor_cancelamento", JsonNull.INSTANCE);
            else if (txt(m, "valor_cancelamento") != null) taxa = Math.max(taxa == null ? 0 : taxa, num(m, "valor_cancelamento"));
            motivos.add(r);
        }
        JsonObject r = new JsonObject();
        r.addProperty("taxa_cancelamento", taxa);
        r.add("motivos", motivos);
        return Resposta.ok(r);
    }

    /**
     * Cancelling costs once the driver has accepted and has either made a mark or been on the way
     * longer than TOLERANCIA.
     */
    static boolean cobraTaxa(Estado e, JsonObject s) {
        String status = txt(s, "status");
        return (status.equals("A") || status.equals("E")) && (txt(s, "registro") != null || e.agora() - s.get("desde").getAsLong() > TOLERANCIA);
    }

    /**
     * Cancels a ride not yet ended, by its passenger (cliente_id; the reason's fee is recorded when
     * cancelling costs and the passenger saw the fee) or by its driver (taxista_id); frees the driver.
     */
    static Resposta cancelar(Estado e, Pedido p) {
        String taxistaId = p.p("taxista_id");
        JsonObject s = doChamador(e, p);
        if (s == null) return Resposta.erro("Corrida não encontrada.");
        if ("FNC".contains(txt(s, "status"))) return Resposta.erro("Esta corrida já foi encerrada.");
        JsonObject motivo = e.porId("motivos_cancelamento", p.p("motivo_cancelamento_id"));
        if (p.p("motivo_cancelamento_id") != null && motivo == null) return Resposta.erro("Motivo de cancelamento não encontrado.");
        if (taxistaId == null && motivo != null && cobraTaxa(e, s) && "true".equals(p.p("visualizou_taxa_cancelamento")))
            s.add("valor_cancelamento", motivo.get("valor_cancelamento"));
        s.addProperty("motivo_cancelamento_id", p.p("motivo_cancelamento_id"));
        encerrar(e, s, "C");
        return Resposta.ok(null);
    }

    /** The passenger's scheduled rides still waiting for their time, soonest first. */
    static Resposta programadas(Estado e, Pedido p) {
        JsonObject passageiro = e.passageiro(p);
        List<JsonObject> lista = new ArrayList<>();
        for (JsonObject s : passageiro == null ? List.<JsonObject>of() : e.filtrar("solicitacoes", "cliente_id", txt(passageiro, "id"))) {
            simular(e, s);
            if ("P".equals(txt(s, "status"))) lista.add(Conta.copiar(s, "id", "data", "hora", "endereco_partida", "observacao"));
        }
        lista.sort(Comparator.comparing(s -> txt(s, "data") + " " + txt(s, "hora")));
        JsonArray programadas = new JsonArray();
        lista.forEach(programadas::add);
        JsonObject r = new JsonObject();
        r.add("programadas", programadas);
        return Resposta.ok(r);
    }

    static Resposta cancelarProgramada(Estado e, Pedido p) {
        JsonObject s = daPassageiro(e, p, p.p("id"));
        if (s == null || !"P".equals(txt(s, "status"))) return Resposta.erro("Esta corrida agendada já começou ou foi cancelada.");
        encerrar(e, s, "C");
        return Resposta.ok(null);
    }

    // ------------------------------------------------------------------ the simulation

    /** Moves the ride on to the server's clock: each step starts when the one before it has lasted its time. */
    static void simular(Estado e, JsonObject s) {
        while (true) {
            String status = txt(s, "status"), registro = txt(s, "registro");
            if (!"PDGAE".contains(status)) return;
            long desde = s.get("desde").getAsLong();
            if (status.equals("P")) {
                long hora = programadaPara(s);
                if (e.agora() < hora) return;
                s.addProperty("status", "D");
                s.addProperty("desde", hora);
            } else if (status.equals("D")) {
                if (e.agora() < desde + DISTRIBUIR) return;
                JsonObject t = livreMaisProximo(e, s);
                if (t == null && e.agora() < desde + SEM_TAXISTA) return;
                if (t == null) {
                    encerrar(e, s, "N");
                    return;
                }
                t.addProperty("livre", false);
                s.addProperty("taxista_id", txt(t, "id"));
                s.addProperty("status", "G");
                s.addProperty("desde", desde + DISTRIBUIR);
            } else if (status.equals("G")) {
                if (e.agora() < desde + ACEITAR) return;
                s.addProperty("status", "A");
                s.addProperty("desde", desde + ACEITAR);
            } else {
                int i = 0;
                while (i < MARCAS.length() && !segue(status, registro, MARCAS.substring(i, i + 1))) i++;
                if (i == MARCAS.length() || e.agora() < desde + ATE_MARCA[i]) return;
                marcar(e, s, MARCAS.substring(i, i + 1), desde + ATE_MARCA[i]);
            }
        }
    }

    /** Whether a mark may follow the ride's status and last mark (RegistroCorridaEnum's order). */
    static boolean segue(String status, String registro, String marca) {
        switch (marca) {
            case "A": return registro == null;
            case "C": return registro == null || registro.equals("A");
            case "E": return "C".equals(registro) || ("P".equals(registro) && status.equals("A"));
            case "S": return "E".equals(registro) || ("P".equals(registro) && status.equals("E"));
            case "P": return !"P".equals(registro);
            default: return false;
        }
    }

    /** Stores the mark: the driver reaches the departure at C; E starts the trip; S ends it at the destination. */
    static void marcar(Estado e, JsonObject s, String marca, long quando) {
        JsonObject t = e.porId("taxistas", txt(s, "taxista_id"));
        s.addProperty("registro", marca);
        s.addProperty("registro_nome", switch (marca) {
            case "A" -> "O taxista está chegando.";
            case "C" -> "O taxista chegou ao local de partida.";
            case "E" -> "Passageiro a bordo. Boa viagem!";
            case "P" -> "Você informou que embarcou.";
            default -> "Você chegou ao destino.";
        });
        s.addProperty("desde", quando);
        if (marca.equals("C") && t != null) posicionar(t, s, "partida");
        if (marca.equals("E")) s.addProperty("status", "E");
        if (!marca.equals("S")) return;
        if (t != null && s.has("lat_destino")) posicionar(t, s, "destino");
        JsonArray itens = new JsonArray();
        double total = preco(categoria(e, txt(s, "categoria_id")), km(s, null), itens);
        s.addProperty("valor_cupom", redondo(desconto(s, total)));
        s.addProperty("valor_corrida", redondo(total - desconto(s, total)));
        s.add("itens", itens);
        if (TIPO_COM_AUTORIZACAO.equals(txt(s, "tipo_pagamento"))) s.addProperty("autorizacao", "P");
        encerrar(e, s, "F");
    }

    static void posicionar(JsonObject t, JsonObject s, String ponto) {
        t.add("lat", s.get("lat_" + ponto));
        t.add("lng", s.get("lng_" + ponto));
    }

    /** Ends the ride in the status and frees its driver. */
    static void encerrar(Estado e, JsonObject s, String status) {
        s.addProperty("status", status);
        JsonObject t = e.porId("taxistas", txt(s, "taxista_id"));
        if (t != null) t.addProperty("livre", true);
    }

    /** The seeded city whose centre is nearest to the point; the app sends no city with a ride. */
    static JsonObject cidadeMaisProxima(Estado e, double lat, double lng) {
        return Collections.min(e.tabela("cidades"), Comparator.comparingDouble(c -> Estado.km(lat, lng, num(c, "lat"), num(c, "lng"))));
    }

    /**
     * The free, active driver nearest the departure within RAIO_KM whom the passenger has not blocked
     * and whose vehicle has every filter the ride asks for.
     */
    static JsonObject livreMaisProximo(Estado e, JsonObject s) {
        JsonObject melhor = null;
        double menor = RAIO_KM;
        for (JsonObject t : e.tabela("taxistas")) {
            double km = Estado.km(num(s, "lat_partida"), num(s, "lng_partida"), num(t, "lat"), num(t, "lng"));
            boolean bloqueado = false;
            for (JsonObject r : e.filtrar("relacoes", "cliente_id", txt(s, "cliente_id")))
                bloqueado |= "B".equals(txt(r, "tipo")) && txt(t, "id").equals(txt(r, "taxista_id"));
            JsonObject v = e.porId("veiculos", txt(t, "veiculo_id"));
            boolean atende = true;
            if (s.has("filtros")) for (JsonElement f : s.getAsJsonArray("filtros")) atende &= v != null && v.getAsJsonArray("filtros").contains(f);
            if (t.get("livre").getAsBoolean() && "A".equals(txt(t, "status")) && !bloqueado && atende && km < menor) {
                melhor = t;
                menor = km;
            }
        }
        return melhor;
    }

    // ------------------------------------------------------------------ lookups and prices

    /** The ride of the request's passenger, moved on to now; null when it is not theirs. */
    static JsonObject daPassageiro(Estado e, Pedido p, String id) {
        JsonObject s = e.porId("solicitacoes", id), passageiro = e.passageiro(p);
        if (s == null || passageiro == null || !txt(passageiro, "id").equals(txt(s, "cliente_id"))) return null;
        simular(e, s);
        return s;
    }

    /** The ride id of the caller: its passenger's or, with taxista_id, its driver's; moved on to now. */
    static JsonObject doChamador(Estado e, Pedido p) {
        String taxistaId = p.p("taxista_id");
        if (taxistaId == null) return daPassageiro(e, p, p.p("id"));
        JsonObject s = e.porId("solicitacoes", p.p("id"));
        if (s != null) simular(e, s);
        return s != null && taxistaId.equals(txt(s, "taxista_id")) ? s : null;
    }

    /** The passenger's latest ride (moved on to now) in one of the statuses; with pendente, only one awaiting approval. */
    static JsonObject ultima(Estado e, JsonObject passageiro, String status, boolean pendente) {
        JsonObject r = null;
        for (JsonObject s : passageiro == null ? List.<JsonObject>of() : e.filtrar("solicitacoes", "cliente_id", txt(passageiro, "id"))) {
            simular(e, s);
            if (status.contains(txt(s, "status")) && (!pendente || "P".equals(txt(s, "autorizacao")))) r = s;
        }
        return r;
    }

    /** A ride as the app reads it (DetalhesCorridaClienteObj.DetalhesCorridaJson); registroCorrida is always an object. */
    static JsonObject json(Estado e, JsonObject s) {
        if (s == null) return null;
        JsonObject r = Conta.copiar(s, "id", "data_hora_solicitacao", "endereco_partida", "endereco_destino", "tipo_pagamento",
                "categoria_id", "valor_estimado", "valor_corrida", "data", "hora");
        JsonObject t = e.porId("taxistas", txt(s, "taxista_id")), status = new JsonObject(), registro = new JsonObject();
        String nome = t == null ? "O taxista" : txt(t, "nome");
        status.addProperty("status", txt(s, "status"));
        status.addProperty("mensagem_cliente", switch (txt(s, "status")) {
            case "P" -> "Corrida agendada para " + txt(s, "data") + " " + txt(s, "hora") + ".";
            case "D" -> "Procurando um taxista perto de você.";
            case "G" -> "Aguardando " + nome + " aceitar a corrida.";
            case "A" -> nome + " aceitou a corrida e está a caminho.";
            case "E" -> "Corrida em andamento.";
            case "F" -> "Corrida finalizada.";
            case "N" -> "Nenhum taxista disponível no momento.";
            default -> "Corrida cancelada.";
        });
        r.add("statusSolicitacao", status);
        registro.addProperty("registro", txt(s, "registro"));
        registro.addProperty("nome", txt(s, "registro_nome"));
        r.add("registroCorrida", registro);
        r.add("tempo_atualizacao", e.configuracao().get("tempo_atualizacao"));
        r.add("taxista", t == null ? JsonNull.INSTANCE : Conta.copiar(t, "id", "nome"));
        return r;
    }

    static long programadaPara(JsonObject s) {
        return LocalDateTime.parse(txt(s, "data") + "T" + txt(s, "hora")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static JsonObject tipoPagamento(Estado e, String tipo) {
        for (JsonElement t : e.configuracao().getAsJsonArray("tipos_pagamento"))
            if (txt(t.getAsJsonObject(), "tipo").equals(tipo)) return t.getAsJsonObject();
        return null;
    }

    /** The category by id, or the default one (padrao 1) when none is given. */
    static JsonObject categoria(Estado e, String id) {
        for (JsonElement c : e.configuracao().getAsJsonArray("categorias")) {
            JsonObject cat = c.getAsJsonObject();
            if (id == null ? "1".equals(txt(cat, "padrao")) : id.equals(txt(cat, "id"))) return cat;
        }
        return null;
    }

    static JsonObject cupom(Estado e, String codigo) {
        for (JsonObject c : e.tabela("cupons")) if (txt(c, "codigo").equalsIgnoreCase(String.valueOf(codigo).trim())) return c;
        return null;
    }

    /** Why the coupon can't be used (unknown, expired, used up by the passenger, not for the payment type), else null. */
    static String recusaCupom(Estado e, JsonObject cupom, String clienteId, String tipo) {
        if (cupom == null) return "Cupom não encontrado.";
        LocalDate hoje = LocalDate.ofInstant(Instant.ofEpochMilli(e.agora()), ZoneId.systemDefault());
        if (LocalDate.parse(txt(cupom, "validade")).isBefore(hoje)) return "Este cupom venceu.";
        int usos = 0;
        for (JsonObject s : e.filtrar("solicitacoes", "cliente_id", clienteId))
            if (txt(cupom, "codigo").equals(txt(s, "codigo_cupom")) && !"CN".contains(txt(s, "status"))) usos++;
        if (usos >= cupom.get("limite_por_passageiro").getAsInt()) return "Você já usou este cupom.";
        if (tipo != null && !cupom.getAsJsonArray("tipos_pagamento").toString().contains("\"" + tipo + "\""))
            return "Este cupom não vale para esta forma de pagamento.";
        return null;
    }

    /** The coupon's discount on a value (none without a coupon). */
    static double desconto(JsonObject s, double valor) {
        return s.has("perc_desconto") ? valor * num(s, "perc_desconto") / 100 : 0;
    }

    /** Route length in km: departure, the stops ("lat,lng;lat,lng"), destination (none: 0), times DESVIO. */
    static double km(JsonObject s, String paradas) {
        if (!s.has("lat_destino")) return 0;
        List<double[]> pontos = new ArrayList<>();
        pontos.add(new double[]{num(s, "lat_partida"), num(s, "lng_partida")});
        if (paradas != null) for (String par : paradas.split(";")) {
            String[] ll = par.split(",");
            pontos.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
        }
        pontos.add(new double[]{num(s, "lat_destino"), num(s, "lng_destino")});
        double km = 0;
        for (int i = 1; i < pontos.size(); i++) km += Estado.km(pontos.get(i - 1)[0], pontos.get(i - 1)[1], pontos.get(i)[0], pontos.get(i)[1]);
        return km * DESVIO;
    }

    /**
     * The category's fare for the distance: flag fall + km × rate + minutes (at VELOCIDADE) × rate,
     * at least the minimum fare; each part goes into itens when given.
     */
    static double preco(JsonObject categoria, double km, JsonArray itens) {
        JsonObject t = categoria.getAsJsonObject("tarifaCategoria");
        double min = km / VELOCIDADE * 60;
        double total = item(itens, "Bandeirada", num(t, "valor_bandeirada"))
                + item(itens, String.format(Locale.ROOT, "Distância (%.1f km)", km), km * num(t, "valor_km"))
                + item(itens, String.format(Locale.ROOT, "Tempo (%.0f min)", min), min * num(t, "valor_minuto"));
        return total >= num(t, "valor_minimo") ? total : total + item(itens, "Complemento da tarifa mínima", num(t, "valor_minimo") - total);
    }

    static double item(JsonArray itens, String nome, double valor) {
        if (itens != null) {
            JsonObject i = new JsonObject();
            i.addProperty("nome", nome);
            i.addProperty("valor", redondo(valor));
            itens.add(i);
        }
        return valor;
    }

    static double num(JsonObject o, String campo) {
        return o.get(campo).getAsDouble();
    }

    static double redondo(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
