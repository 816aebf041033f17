/*
 * Calls each ride service of the app directly, with no screen, against the backend replacement,
 * whose simulated driver moves a ride on only when the test moves its clock with estado().avancar.
 * chamar sends a request object through a service built from a constructor reference and waits for
 * the parsed reply. pedir builds the standard immediate or scheduled request. detalhes, status,
 * ativa, checar, guardar and linha read a ride back through a service, from the app's stored copy,
 * or straight from the backend table. CorridasTelaTest reuses pedir and linha. Tests that alter
 * shared tables undo the change in finally blocks.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.enumerator.ErrConnStatusEnum;
import br.com.torlavan.passenger.taximachine.obj.json.*;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.servico.*;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.ManagerUtil;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Base64;
import java.util.function.BiFunction;

import servidor.Estado;

import static br.com.torlavan.passenger.taximachine.ServidorTeste.app;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.estado;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.token;
import static org.junit.Assert.*;

/**
 * The ride calls that no screen makes, each sent through its service against the
 * backend replacement, whose simulated driver moves a ride on as the test moves its clock.
 */
@RunWith(RobolectricTestRunner.class)
public class CorridasTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /** Sends the request through the service and answers the parsed reply. */
    @SuppressWarnings("unchecked")
    static <T> T chamar(BiFunction<Context, ICallback, ? extends CoreCommJ> servico, DefaultObj pedido) {
        final Object[] resposta = {null};
        final boolean[] fim = {false};
        servico.apply(app(), (mensagem, obj) -> {
            resposta[0] = obj;
            fim[0] = true;
        }).enviar(pedido);
        ServidorTeste.esperar(() -> fim[0]);
        return (T) resposta[0];
    }

    /**
     * The id the app stored at sign-in, so ServidorTeste.entrar() must run first.
     */
    static String cliente() {
        return ClienteSetupObj.carregar(app()).getClienteID();
    }

    /** From Rua Augusta to Avenida Paulista (São Paulo), paid with the type; scheduled when data is given. */
    static DetalhesCorridaClienteObj.DetalhesCorridaJson pedir(String tipo, String data, String hora) {
        SolicitarTaxiObj.Solicitacao s = new SolicitarTaxiObj.Solicitacao();
        s.setCliente_id(cliente());
        s.setEndereco_partida("Rua Augusta, 1500");
        s.setLat_partida(-23.5568);
        s.setLng_partida(-46.662);
        s.setEndereco_destino("Avenida Paulista, 1000");
        s.setLat_destino(-23.5647);
        s.setLng_destino(-46.6527);
        s.setTipo_pagamento(tipo);
        // The note is set only on scheduled rides; the scheduled list screen reads it back.
        s.setObservacao(hora == null ? null : "Levo uma mala");
        s.setData(data);
        s.setHora(hora);
        if (data != null) {
            AgendarTaxiObj a = new AgendarTaxiObj();
            a.setUser_id(token());
            a.setVersao(ManagerUtil.getAppVersion(app()));
            a.setSolicitacao(s);
            return ((AgendarTaxiObj) chamar(AgendarTaxiService::new, a)).getResponse();
        }
        SolicitarTaxiObj p = new SolicitarTaxiObj();
        p.setUser_id(token());
        p.setVersao(ManagerUtil.getAppVersion(app()));
        p.setSolicitacao(s);
        SolicitarTaxiObj r = chamar(SolicitarTaxiService::new, p);
        assertTrue(r.getMessage(), r.isSuccess());
        return r.getResponse();
    }

    /**
     * Each call asks the backend again; nothing is cached here.
     */
    static DetalhesCorridaClienteObj detalhes(String id) {
        return chamar(DetalhesCorridaClienteService::new, new DetalhesCorridaClienteObj(token(), cliente(), id));
    }

    static String status(String id) {
        return detalhes(id).getResponse().getStatusSolicitacao().getStatus();
    }

    /**
     * The response is null when the client has no active ride.
     */
    static DetalhesCorridaClienteObj ativa() {
        DetalhesCorridaClienteObj p = new DetalhesCorridaClienteObj();
        p.setUser_id(token());
        p.setCliente_id(cliente());
        return chamar(ObterCorridaAtivaClienteService::new, p);
    }

    /**
     * With registro true the service compares the ride's event mark, otherwise its status, each
     * against the copy the app stored. The verdict arrives in the callback as an
     * ErrConnStatusEnum, and the null in r[0] marks "not yet".
     */
    static ErrConnStatusEnum checar(boolean registro) {
        final ErrConnStatusEnum[] r = {null};
        ICallback cb = (m, o) -> r[0] = (ErrConnStatusEnum) o;
        if (registro) ObterCorridaAtivaClienteService.checkStatusRegistroCorrida(app(), cb);
        else ObterCorridaAtivaClienteService.checkStatusSolicitacao(app(), cb);
        ServidorTeste.esperar(() -> r[0] != null);
        return r[0];
    }

    /** The app keeps the ride as its details came (MessageController does so on each poll). */
    static void guardar(String id) {
        SolicitacaoSetupObj.carregar(app()).updateFromDetalhesCorrida(app(), detalhes(id));
    }

    /**
     * Reads the backend's row directly, to see fields such as autorizacao or valor_cancelamento
     * that the tests check there.
     */
    static JsonObject linha(String id) {
        return estado().porId("solicitacoes", id);
    }

    /**
     * The new ride has status "D" and no driver. Right after guardar, both checks match. Ten
     * seconds later the status differs from the stored copy, and the details show "G" with a
     * driver. Thirty seconds on the active ride is "A" with an event; storing it makes the mark
     * match again until another ten seconds pass. After an hour it is "F" and no longer active.
     */
    @Test
    public void pedidoDistribuidoAceitoEAtivoComparadoAoGuardado() {
        ServidorTeste.entrar();
        DetalhesCorridaClienteObj.DetalhesCorridaJson nova = pedir("D", null, null);
        assertEquals("D", nova.getStatusSolicitacao().getStatus());
        assertNull(nova.getTaxista());
        guardar(nova.getId());
        assertEquals(ErrConnStatusEnum.SAME_STATUS, checar(false));
        assertEquals(ErrConnStatusEnum.SAME_STATUS, checar(true)); // no mark on either side

        estado().avancar(10_000);
        // The copy was not stored again after the clock moved, so the backend's new status differs
        // from it.
        assertEquals(ErrConnStatusEnum.DIFF_STATUS, checar(false));
        DetalhesCorridaClienteObj d = detalhes(nova.getId());
        assertEquals("G", d.getResponse().getStatusSolicitacao().getStatus());
        assertEquals("Carlos Pereira", d.getResponse().getTaxista().getNome());
        // The details call keeps its last response statically; the id shows that it is this ride.
        assertEquals(nova.getId(), DetalhesCorridaClienteObj.getStaticResponse().getId());

        estado().avancar(30_000);
        DetalhesCorridaClienteObj a = ativa();
        assertEquals(nova.getId(), a.getResponse().getId());
        assertEquals("A", a.getResponse().getStatusSolicitacao().getStatus());
        assertEquals("O taxista está chegando.", a.getResponse().getRegistroCorrida().getNome());
        guardar(nova.getId());
        assertEquals(ErrConnStatusEnum.SAME_STATUS, checar(true));
        estado().avancar(10_000);
        assertEquals(ErrConnStatusEnum.DIFF_STATUS, checar(true));

        estado().avancar(3_600_000);
        assertEquals("F", status(nova.getId()));
        assertNull(ativa().getResponse());
    }

    @Test
    public void marcasDoPassageiroEDoTaxistaLevamAoFimComValor() {
        ServidorTeste.entrar();
        String id = pedir("D", null, null).getId();
        estado().avancar(20_000);
        RegistrarEventoCorridaPassageiroObj p = new RegistrarEventoCorridaPassageiroObj();
        p.setUser_id(token());
        p.setCliente_id(cliente());
        p.setId(id);
        p.setRegistro("P");
        // The passenger's "P" mark is accepted and comes back in the ride's details.
        assertTrue(((DefaultObj) chamar(RegistrarEventoCorridaPassageiroService::new, p)).isSuccess());
        assertEquals("P", detalhes(id).getResponse().getRegistroCorrida().getRegistro());

        RegistrarEventoCorridaTaxistaObj t = new RegistrarEventoCorridaTaxistaObj();
        t.setUser_id(token());
        t.setTaxista_id(detalhes(id).getResponse().getTaxista().getId());
        t.setId(id);
        t.setRegistro("S");
        // The driver's "S" is refused while the status has not passed through "E", and the refusal
        // echoes the rejected mark. After "E" the same "S" is accepted and closes the ride as "F".
        RegistrarEventoCorridaTaxistaObj recusa = chamar(RegistrarEventoCorridaTaxistaService::new, t);
        assertFalse(recusa.isSuccess());
        assertEquals("S", recusa.getRegistro());
        t.setRegistro("E");
        assertTrue(((DefaultObj) chamar(RegistrarEventoCorridaTaxistaService::new, t)).isSuccess());
        assertEquals("E", status(id));
        t.setRegistro("S");
        assertTrue(((DefaultObj) chamar(RegistrarEventoCorridaTaxistaService::new, t)).isSuccess());
        DetalhesCorridaClienteObj.DetalhesCorridaJson fim = detalhes(id).getResponse();
        assertEquals("F", fim.getStatusSolicitacao().getStatus());
        // 1.68 km of route: 5.50 + 1.68 × 3.20 + 3.4 min × 0.40, over the minimum of 12.00
        assertEquals(12.22, fim.getValor_corrida(), 0.05);
        // The finished row carries three entries in itens.
        assertEquals(3, linha(id).getAsJsonArray("itens").size());
    }

    /**
     * The first category comes first with the route's fare, and the second at its minimum. Adding
     * a stop, category, payment type and coupon narrows the answer to that one category, priced
     * above 20. The city estimate prices 2500 m at 12.5. Redeeming a valid coupon limits the
     * payment types to one, and an expired one fails with its message and echoes its code.
     */
    @Test
    public void estimativasPorCategoriaECidadeECupons() {
        ServidorTeste.entrar();
        EstimativaCorridaObj e = new EstimativaCorridaObj();
        e.setLat_partida(-23.5568);
        e.setLng_partida(-46.662);
        e.setLat_desejado(-23.5647);
        e.setLng_desejado(-46.6527);
        e.setCliente_id(cliente());
        EstimativaCorridaObj.EstimativaJson[] r = ((EstimativaCorridaObj) chamar(EstimativaCorridaService::new, e)).getResponse();
        assertEquals("Comum", r[0].getNome());
        assertEquals(12.22, r[0].getValor_estimado(), 0.05);
        assertEquals(20.0, r[1].getValor_estimado(), 0.001); // Executivo: its minimum fare
        e.setLatlng_paradas("-23.5505,-46.6333");
        e.setCategoria_id("1");
        e.setTipoPagamento("C");
        e.setCodigo_cupom("cartao20");
        r = ((EstimativaCorridaObj) chamar(EstimativaCorridaService::new, e)).getResponse();
        assertEquals(1, r.length);
        assertTrue(r[0].getValor_estimado() > 20);

        EstimativaObj c = new EstimativaObj();
        c.setUser_id(token());
        c.setCidade_id("3509502");
        c.setDistancia_metros(2500);
        assertEquals(12.5, ((EstimativaObj) chamar(EstimativaService::new, c)).getResponse().getValor(), 0.001);

        ResgatarCupomObj cupom = new ResgatarCupomObj();
        cupom.setUser_id(token());
        cupom.setCodigoCupom("CARTAO20");
        ResgatarCupomObj valido = chamar(ResgatarCupomService::new, cupom);
        assertEquals("CARTAO20", valido.getResponse().getCodigo());
        TipoPagamentoObj[] tipos = valido.getResponse().getTipos_pagamento();
        assertEquals(1, tipos.length);
        assertEquals("Cartão de crédito", tipos[0].getNome());
        cupom.setCodigoCupom("VENCIDO5");
        ResgatarCupomObj vencido = chamar(ResgatarCupomService::new, cupom);
        assertFalse(vencido.isSuccess());
        assertEquals("Este cupom venceu.", vencido.getMessage());
        assertEquals("VENCIDO5", vencido.getCodigoCupom());
    }

    @Test
    public void taxistasProximosPosicaoCadastroVeiculoEFoto() {
        ServidorTeste.entrar();
        TaxiProximoObj perto = new TaxiProximoObj();
        perto.setUser_id(token());
        perto.setLatitude(-23.5568);
        perto.setLongitude(-46.662);
        // Nearby drivers come sorted by distance, nearest first.
        TaxiProximoObj.TaxiJson[] taxis = ((TaxiProximoObj) chamar(TaxiProximoService::new, perto)).getResponse();
        assertEquals("1", taxis[0].getTaxista_id());
        assertTrue(taxis[0].getDistancia_km() < taxis[1].getDistancia_km());
        assertFalse(ClienteSetupObj.carregar(app()).isForceLogout());

        TaxiPosicaoObj posicao = new TaxiPosicaoObj();
        posicao.setUser_id(token());
        posicao.setTaxista_id("3");
        posicao.setLatitude(-23.5568);
        posicao.setLongitude(-46.662);
        // The reply gives the driver's own latitude, not the one sent, and its distance from the
        // sent point as Estado.km computes it.
        TaxiProximoObj.TaxiJson p = ((TaxiPosicaoObj) chamar(TaxiPosicaoService::new, posicao)).getResponse();
        assertEquals(-23.5489, p.getLat(), 1e-6);
        assertEquals(Estado.km(-23.5568, -46.662, -23.5489, -46.6388), p.getDistancia_km(), 0.01);

        BuscarCadastroTaxistaObj taxista = new BuscarCadastroTaxistaObj();
        taxista.setUser_id(token());
        taxista.setId("3");
        DetalhesTaxistaObj.TaxistaJson t = ((BuscarCadastroTaxistaObj) chamar(BuscarCadastroTaxistaService::new, taxista)).getResponse();
        assertEquals("Juliana Alves", t.getNome());
        assertEquals("GHI7J89", t.getVeiculo().getPlaca());

        // The vehicle is found both by a plate written in lower case with a hyphen and by a
        // numeric id.
        DadosVeiculoObj.DadosVeiculo v = ((DadosVeiculoObj) chamar(DadosVeiculoService::new, new DadosVeiculoObj(token(), "def-4g56"))).getResponse();
        assertEquals("Chevrolet Spin", v.getModelo());
        assertTrue(v.getAdaptado_cadeirante());
        assertEquals("6", v.getPassageiros());
        assertEquals("ABC1D23", ((DadosVeiculoObj) chamar(DadosVeiculoService::new, new DadosVeiculoObj(token(), 1))).getResponse().getPlaca());

        ObterFotoObj foto = new ObterFotoObj();
        foto.setUser_id(token());
        foto.setId(t.getFoto_id());
        ObterFotoObj obtida = chamar(ObterFotoService::new, foto);
        assertTrue(obtida.isSuccess());
        // Bytes 1 to 3 of a PNG signature spell "PNG", so the reply was decoded as an image.
        byte[] png = obtida.getImageBytes();
        assertEquals("PNG", new String(png, 1, 3));
        foto.setId("99");
        ObterFotoObj falta = chamar(ObterFotoService::new, foto);
        // An unknown photo id fails and carries no bytes.
        assertFalse(falta.isSuccess());
        assertNull(falta.getImageBytes());
        // a PNG whose comment reads "upload success" is still an image, not the JSON answer
        String comTexto = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mPQiFpAEmIY1TCqYfhqAAC1BSIQbI06FgAAABZ0RVh0Q29tbWVudAB1cGxvYWQgc3VjY2VzcyEmPW4AAAAASUVORK5CYII=";
        synchronized (estado()) {
            JsonObject f = new JsonObject();
            f.addProperty("tipo", "image/png");
            f.addProperty("base64", comTexto);
            // inserir assigns the new row's id, which becomes the photo id to fetch.
            foto.setId(estado().inserir("fotos", f).get("id").getAsString());
        }
        ObterFotoObj comentada = chamar(ObterFotoService::new, foto);
        assertTrue(comentada.isSuccess());
        // The bytes must equal the stored base64 decoded, proving the reply was treated as an
        // image.
        assertArrayEquals(Base64.getDecoder().decode(comTexto), comentada.getImageBytes());

        // the passenger signs in on another device: this one is sent away on its next call
        LoginObj outro = new LoginObj();
        outro.setUser_id("outro-aparelho");
        outro.setLogin(ServidorTeste.LOGIN);
        outro.setSenha(ServidorTeste.SENHA);
        assertTrue(((LoginObj) chamar(LoginPassageiroService::new, outro)).isSuccess());
        // The next call made with this device's token receives the forced logout, which the
        // service stores in ClienteSetupObj.
        chamar(TaxiProximoService::new, perto);
        assertTrue(ClienteSetupObj.carregar(app()).isForceLogout());
        assertEquals("Sua conta foi acessada em outro aparelho. Entre novamente.", ClienteSetupObj.carregar(app()).getMessageLogout());
    }

    /**
     * Reasons carry no fee at first; after 40 s the fee is 5.0 and the reasons show a cancel
     * value. The passenger cancels with the fee acknowledged, the row records it, and a second
     * cancel fails. Requesting again copies the destination into a new "D" ride, which the driver
     * cancels after 20 s, leaving the ride "C" and the driver free again.
     */
    @Test
    public void cancelamentosComTaxaPeloPassageiroEPeloTaxistaEPedirDeNovo() {
        ServidorTeste.entrar();
        String id = pedir("D", null, null).getId();
        MotivoCancelamentoObj m = new MotivoCancelamentoObj();
        m.setSolicitacao_id(id);
        m.setCliente_id(cliente());
        MotivoCancelamentoObj livre = chamar(MotivoCancelamentoClienteService::new, m);
        assertNull(livre.getResponse().getTaxa_cancelamento());
        assertEquals(3, livre.getResponse().getMotivos().length);
        estado().avancar(40_000);
        MotivoCancelamentoObj.MotivoCancelamentoJson comTaxa = ((MotivoCancelamentoObj) chamar(MotivoCancelamentoClienteService::new, m)).getResponse();
        assertEquals(5.0, comTaxa.getTaxa_cancelamento(), 0.001);
        assertTrue(comTaxa.getMotivos()[0].hasValorCancelamento());

        CancelarCorridaPassageiroObj c = new CancelarCorridaPassageiroObj();
        c.setUser_id(token());
        c.setCliente_id(cliente());
        c.setId(id);
        c.setMotivo_cancelamento_id(comTaxa.getMotivos()[1].getId());
        c.setVisualizouTaxaCancelamento(true);
        c.setConfirmouMensagemCancelamento(true);
        assertTrue(((DefaultObj) chamar(CancelarCorridaPassageiroService::new, c)).isSuccess());
        assertEquals("C", status(id));
        assertEquals(5.0, linha(id).get("valor_cancelamento").getAsDouble(), 0.001);
        // The ride is already "C", so cancelling it again is refused.
        assertFalse(((DefaultObj) chamar(CancelarCorridaPassageiroService::new, c)).isSuccess());

        SolicitarTaxiNovamenteObj n = new SolicitarTaxiNovamenteObj();
        n.setUser_id(token());
        n.setCliente_id(cliente());
        n.setId(id);
        DetalhesCorridaClienteObj.DetalhesCorridaJson denovo = ((SolicitarTaxiNovamenteObj) chamar(SolicitarTaxiNovamenteService::new, n)).getResponse();
        assertEquals("D", denovo.getStatusSolicitacao().getStatus());
        assertEquals("Avenida Paulista, 1000", denovo.getEndereco_destino());
        estado().avancar(20_000);
        CancelarCorridaTaxiObj t = new CancelarCorridaTaxiObj();
        t.setUser_id(token());
        t.setTaxista_id(detalhes(denovo.getId()).getResponse().getTaxista().getId());
        t.setId(denovo.getId());
        t.setMotivo_cancelamento_id("2");
        assertTrue(((DefaultObj) chamar(CancelarCorridaTaxiService::new, t)).isSuccess());
        assertEquals("C", status(denovo.getId()));
        assertTrue(estado().porId("taxistas", t.getTaxista_id()).get("livre").getAsBoolean());
    }

    /**
     * A ride scheduled for tomorrow is "P", its message is built from date and hour, and it is not
     * active. A past day is refused (null response). After two days (2 × 86 400 000 ms) the
     * scheduled ride is "F".
     */
    @Test
    public void agendadaEsperaSuaHoraSemSerAtiva() {
        ServidorTeste.entrar();
        String amanha = LocalDate.now().plusDays(1).toString();
        DetalhesCorridaClienteObj.DetalhesCorridaJson a = pedir("D", amanha, "09:30");
        assertEquals("P", a.getStatusSolicitacao().getStatus());
        assertEquals("Corrida agendada para " + amanha + " 09:30.", a.getStatusSolicitacao().getMensagem_cliente());
        assertNull(ativa().getResponse());
        assertNull(pedir("D", LocalDate.now().minusDays(1).toString(), "09:30"));
        estado().avancar(2 * 86_400_000L);
        assertEquals("F", status(a.getId()));
    }

    /**
     * Nothing is pending before the voucher ride. An hour after it is requested, it is pending
     * with its fare. A blank justification is refused with a message, while accepting records "A",
     * clears the pending ride, and makes a second accept fail.
     */
    @Test
    public void autorizacaoDoValorDeUmaCorridaPorVoucher() {
        ServidorTeste.entrar();
        AutorizacaoPendenteObj pendente = new AutorizacaoPendenteObj();
        pendente.setUser_id(token());
        pendente.setCliente_id(cliente());
        assertNull(((DetalhesCorridaClienteObj) chamar(AutorizacaoPendenteService::new, pendente)).getResponse());
        String id = pedir("V", null, null).getId();
        estado().avancar(3_600_000);
        DetalhesCorridaClienteObj.DetalhesCorridaJson p = ((DetalhesCorridaClienteObj) chamar(AutorizacaoPendenteService::new, pendente)).getResponse();
        assertEquals(id, p.getId());
        assertEquals(12.22, p.getValor_corrida(), 0.05);

        RejeitarFinalizacaoObj r = new RejeitarFinalizacaoObj();
        r.setUser_id(token());
        r.getSolicitacao().setId(id);
        r.getSolicitacao().setCliente_id(cliente());
        r.getSolicitacao().setJustificativa_passageiro(" ");
        RejeitarFinalizacaoObj semMotivo = chamar(RejeitarFinalizacaoService::new, r);
        assertEquals("Informe por que recusa o valor.", semMotivo.getMessage());
        AceitarFinalizacaoObj a = new AceitarFinalizacaoObj();
        a.setUser_id(token());
        a.getSolicitacao().setId(id);
        a.getSolicitacao().setCliente_id(cliente());
        assertTrue(((DefaultObj) chamar(AceitarFinalizacaoService::new, a)).isSuccess());
        assertEquals("A", linha(id).get("autorizacao").getAsString());
        assertNull(((DetalhesCorridaClienteObj) chamar(AutorizacaoPendenteService::new, pendente)).getResponse());
        assertFalse(((DefaultObj) chamar(AceitarFinalizacaoService::new, a)).isSuccess());
    }

    /**
     * A "B" relation between this client and driver 1 makes distribution pick another driver. A
     * second request while one ride is running is refused. With every driver marked busy, a new
     * ride is still "D" after 50 s and "N" after 60 s. The finally block removes the relation and
     * frees all drivers for the other tests.
     */
    @Test
    public void distribuicaoEvitaBloqueadoNaoAceitaSegundaCorridaENaoAtendeSemTaxista() {
        ServidorTeste.entrar();
        JsonObject bloqueio = new JsonObject();
        bloqueio.addProperty("cliente_id", cliente());
        bloqueio.addProperty("taxista_id", "1");
        bloqueio.addProperty("tipo", "B");
        estado().tabela("relacoes").add(bloqueio);
        try {
            String id = pedir("D", null, null).getId();
            estado().avancar(10_000);
            assertEquals("Marcos Lima", detalhes(id).getResponse().getTaxista().getNome());
            SolicitarTaxiObj segunda = new SolicitarTaxiObj();
            segunda.setUser_id(token());
            segunda.getSolicitacao().setLat_partida(-23.5568);
            segunda.getSolicitacao().setLng_partida(-46.662);
            segunda.getSolicitacao().setTipo_pagamento("D");
            assertEquals("Você já tem uma corrida em andamento.", ((SolicitarTaxiObj) chamar(SolicitarTaxiService::new, segunda)).getMessage());
            estado().avancar(3_600_000);
            assertEquals("F", status(id));
            for (JsonObject t : estado().tabela("taxistas")) t.addProperty("livre", false);
            String semTaxista = pedir("D", null, null).getId();
            estado().avancar(50_000);
            assertEquals("D", status(semTaxista));
            estado().avancar(10_000);
            assertEquals("N", status(semTaxista));
        } finally {
            estado().tabela("relacoes").remove(bloqueio);
            for (JsonObject t : estado().tabela("taxistas")) t.addProperty("livre", true);
        }
    }
}
