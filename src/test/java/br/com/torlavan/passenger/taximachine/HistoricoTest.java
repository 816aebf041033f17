/*
 * Tests for rating a driver, marking drivers and the pending review and NPS prompts, made through
 * their services with no screen. Every call goes through chamar, which builds the service with a
 * callback that stores the reply, switches off the progress display, sends, and polls until the
 * callback has run. avaliar is package-level and static so the screen tests can set up a rated
 * ride with it. Each test signs in first so a token and a client id exist for the requests.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.AvaliarTaxistaObj;
import br.com.torlavan.passenger.taximachine.obj.json.EnviarAvaliacaoNPSObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaAvaliacoesObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaTaxistasFavoritosObj;
import br.com.torlavan.passenger.taximachine.obj.json.MarcarTaxistaObj;
import br.com.torlavan.passenger.taximachine.obj.json.ObterPendentesObj;
import br.com.torlavan.passenger.taximachine.obj.json.RegistrarAcaoAppReviewObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.servico.AvaliarTaxistaService;
import br.com.torlavan.passenger.taximachine.servico.EnviarAvaliacaoNPSService;
import br.com.torlavan.passenger.taximachine.servico.ListarAvaliacoesService;
import br.com.torlavan.passenger.taximachine.servico.ListarTaxistasFavoritosService;
import br.com.torlavan.passenger.taximachine.servico.MarcarTaxistaService;
import br.com.torlavan.passenger.taximachine.servico.ObterAvaliacoesPendentesService;
import br.com.torlavan.passenger.taximachine.servico.RegistrarAcaoAppReviewService;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ratings, marks on drivers and the review/NPS prompts: calls with no screen, sent through their
 * services against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {
    /**
     * JUnit only applies rules held in public fields.
     */
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    static String cliente() {
        return ClienteSetupObj.carregar(ctx()).getClienteID();
    }

    /** Sends the request through the service made with the callback; answers the parsed reply. */
    @SuppressWarnings("unchecked")
    static <T extends Serializable> T chamar(Function<ICallback, CoreCommJ> servico, DefaultObj pedido) {
        final Serializable[] r = {null};
        final boolean[] fim = {false};
        CoreCommJ s = servico.apply((m, o) -> {
            r[0] = o;
            fim[0] = true;
        });
        // Progress display is switched off before sending, since no screen hosts these calls.
        s.setShowProgress(false);
        s.enviar(pedido);
        ServidorTeste.esperar(() -> fim[0]);
        return (T) r[0];
    }

    static AvaliarTaxistaObj avaliar(String corrida, int nota, String comentario) {
        AvaliarTaxistaObj pedido = new AvaliarTaxistaObj();
        pedido.setUser_id(ServidorTeste.token());
        // The ride id, client, score and comment go in the nested solicitacao object; refusals
        // come back as the reply's message.
        pedido.getSolicitacao().setId(corrida);
        pedido.getSolicitacao().setCliente_id(cliente());
        pedido.getSolicitacao().setNota(nota);
        pedido.getSolicitacao().setComentario(comentario);
        return chamar(cb -> new AvaliarTaxistaService(ctx(), cb), pedido);
    }

    @Test
    public void avaliarTaxistaUmaVezPorCorridaFinalizada() {
        ServidorTeste.entrar();
        // A score of 6 is outside the accepted range of 1 to 5 and is refused.
        assertEquals("Dê uma nota de 1 a 5.", avaliar("1", 6, null).getMessage());
        AvaliarTaxistaObj.MediaTaxistaJson media = avaliar("1", 4, "Motorista educado").getResponse();
        assertEquals("1", media.getTaxista_id());
        // This is the driver's first rating, so the average equals the single score of 4.
        assertEquals(4.0, media.getNota_media(), 0.001);

        ListaAvaliacoesObj lista = new ListaAvaliacoesObj();
        lista.setUser_id(ServidorTeste.token());
        lista.setCliente_id(cliente());
        lista = chamar(cb -> new ListarAvaliacoesService(ctx(), cb), lista);
        ListaAvaliacoesObj.AvaliacaoJson avaliacao = null;
        // Keeps the last rating with id "1"; the assertions below assume one exists.
        for (ListaAvaliacoesObj.AvaliacaoJson a : lista.getResponse()) if (a.getId().equals("1")) avaliacao = a;
        assertEquals("1", avaliacao.getTaxista_id());
        assertEquals(Integer.valueOf(4), avaliacao.getNota());
        assertEquals("Motorista educado", avaliacao.getComentario());

        // the same ride again and a cancelled ride are refused
        assertEquals("Esta corrida já foi avaliada.", avaliar("1", 5, null).getMessage());
        // Ride 4 was cancelled, so it cannot be rated.
        assertEquals("Só uma corrida finalizada pode ser avaliada.", avaliar("4", 5, null).getMessage());
    }

    private Map<String, String> marcados() {
        ListaTaxistasFavoritosObj pedido = new ListaTaxistasFavoritosObj();
        pedido.setUser_id(ServidorTeste.token());
        pedido.setCliente_id(cliente());
        ListaTaxistasFavoritosObj r = chamar(cb -> new ListarTaxistasFavoritosService(ctx(), cb), pedido);
        // LinkedHashMap keeps the server's order, which the toString comparisons below depend on.
        Map<String, String> m = new LinkedHashMap<>();
        for (ListaTaxistasFavoritosObj.TaxistaFavoritoJson t : r.getResponse()) m.put(t.getNome(), t.getTipo_relacionamento());
        return m;
    }

    private boolean marcar(String taxista, String tipo) {
        MarcarTaxistaObj pedido = new MarcarTaxistaObj();
        pedido.setUser_id(ServidorTeste.token());
        pedido.setCliente_id(cliente());
        pedido.setTaxista_id(taxista);
        pedido.setTipo_relacionamento(tipo);
        return ((MarcarTaxistaObj) chamar(cb -> new MarcarTaxistaService(ctx(), cb), pedido)).isSuccess();
    }

    @Test
    public void marcarTaxistaFavoritoBloqueadoERemovido() {
        ServidorTeste.entrar();
        // "F" marks a favourite and "B" a block; "N" removes the mark, and marking again replaces
        // the earlier type.
        assertTrue(marcar("2", "F"));
        assertTrue(marcar("3", "B"));
        assertEquals("{Marcos Lima=F, Juliana Alves=B}", marcados().toString());
        assertTrue(marcar("2", "N"));
        assertTrue(marcar("3", "F"));
        assertEquals("{Juliana Alves=F}", marcados().toString());
        // A driver id unknown to the server is refused.
        assertFalse(marcar("99", "F"));
    }

    private ObterPendentesObj.ObterPendentesJson pendentes() {
        ObterPendentesObj pedido = new ObterPendentesObj();
        pedido.setCliente_id(cliente());
        return ((ObterPendentesObj) chamar(cb -> new ObterAvaliacoesPendentesService(ctx(), cb), pedido)).getResponse();
    }

    private boolean nps(Integer nota) {
        EnviarAvaliacaoNPSObj pedido = new EnviarAvaliacaoNPSObj();
        pedido.setCliente_id(cliente());
        pedido.setNota(nota);
        pedido.setNegado(false);
        pedido.setJustificativa("Chega rápido");
        return ((EnviarAvaliacaoNPSObj) chamar(cb -> new EnviarAvaliacaoNPSService(ctx(), cb), pedido)).isSuccess();
    }

    @Test
    public void pendentesSeguemAcoesDoReviewERespostaNps() {
        ServidorTeste.entrar();
        // A rated finished ride makes both the review prompt, at step PERGUNTAR, and the NPS
        // prompt pending.
        avaliar("2", 5, null);
        ObterPendentesObj.ObterPendentesJson p = pendentes();
        assertTrue(p.getAppReview().isMostrar());
        assertEquals("PERGUNTAR", p.getAppReview().getEtapa());
        assertTrue(p.isNps_mostrar());

        RegistrarAcaoAppReviewObj acao = new RegistrarAcaoAppReviewObj();
        acao.setCliente_id(cliente());
        acao.setAcao(RegistrarAcaoAppReviewService.ACOES.PERGUNTAR_DEPOIS.name());
        assertTrue(((DefaultObj) chamar(cb -> new RegistrarAcaoAppReviewService(ctx(), cb), acao)).isSuccess());
        // Asking to be asked later hides the review prompt.
        assertFalse(pendentes().getAppReview().isMostrar());

        // A score of 11 is refused and leaves NPS pending; a valid score of 9 clears it.
        assertFalse(nps(11));
        assertTrue(pendentes().isNps_mostrar());
        assertTrue(nps(9));
        assertFalse(pendentes().isNps_mostrar());
    }
}
