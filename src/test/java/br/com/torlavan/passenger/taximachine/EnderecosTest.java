/*
 * Tests for saved addresses, states and cities, place autocomplete and nearby places, run under
 * Robolectric against the server held by the ServidorTeste rule. Each service call builds its
 * callback with guardar, which clears the shared resposta field and returns a callback that fills
 * it. enviar then polls until that field is set, so calls within one test must run one after
 * another and never overlap. The address tests sign in first and check both the static list kept
 * by ListaEnderecosObj and the records in the server's Estado. The state and city tests tell a
 * server answer, which arrives later, from a cached one, which arrives during the call itself.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.calnovan.google.PlaceAutocompleteAdapter;
import br.com.calnovan.google.PlacesAround;
import br.com.torlavan.passenger.taximachine.obj.DefaultObj;
import br.com.torlavan.passenger.taximachine.obj.json.CidadeObj;
import br.com.torlavan.passenger.taximachine.obj.json.ExcluirEnderecoObj;
import br.com.torlavan.passenger.taximachine.obj.json.ListaEnderecosObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarEnderecoObj;
import br.com.torlavan.passenger.taximachine.obj.json.UFObj;
import br.com.torlavan.passenger.taximachine.obj.shared.ClienteSetupObj;
import br.com.torlavan.passenger.taximachine.servico.CidadeService;
import br.com.torlavan.passenger.taximachine.servico.ExcluirEnderecoService;
import br.com.torlavan.passenger.taximachine.servico.ListarEnderecosService;
import br.com.torlavan.passenger.taximachine.servico.TratarEnderecoService;
import br.com.torlavan.passenger.taximachine.servico.UFService;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;
import br.com.torlavan.passenger.taximachine.util.EnderecoUtil;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import servidor.Estado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Saved addresses, states and cities, place autocomplete and nearby places. */
@RunWith(RobolectricTestRunner.class)
public class EnderecosTest {
    /**
     * JUnit only applies rules held in public fields, so this field must stay public.
     */
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /** The last answer of a service: {message, object}; null until it arrives. */
    private Object[] resposta;

    /**
     * Clearing resposta before handing out the callback is what lets enviar wait: a leftover
     * answer from an earlier call would end the wait at once with the wrong object.
     */
    private ICallback guardar() {
        resposta = null;
        return (mensagem, obj) -> resposta = new Object[]{mensagem, obj};
    }

    /** Sends through the service and waits for its answer; answers its object. */
    private Serializable enviar(CoreCommJ servico, DefaultObj pedido) {
        // The callback stores {message, object}; when the request fails on the network the object
        // is null, so this returns null and the cast below does not throw.
        servico.enviar(pedido);
        ServidorTeste.esperar(() -> resposta != null);
        return (Serializable) resposta[1];
    }

    /**
     * A null id makes the server create a new address and answer its id; an existing id edits that
     * address in place, which the first test checks by comparing list sizes.
     */
    private TratarEnderecoObj salvar(String id, String apelido) {
        TratarEnderecoObj pedido = new TratarEnderecoObj();
        // MeuEnderecoObj is an inner class, so it needs the request instance as its outer object.
        TratarEnderecoObj.MeuEnderecoObj end = pedido.new MeuEnderecoObj();
        end.setId(id);
        end.setApelido(apelido);
        end.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
        end.setEndereco("Rua Oscar Freire, 900");
        end.setLat(-23.5636);
        end.setLng(-46.6710);
        pedido.setUser_id(ServidorTeste.token());
        pedido.setEndereco(end);
        return (TratarEnderecoObj) enviar(new TratarEnderecoService(ctx, guardar()), pedido);
    }

    /**
     * Scans the whole static list and keeps the last entry whose id matches, or null when none
     * does; the deletion test relies on that null.
     */
    private static ListaEnderecosObj.EnderecoJson local(String id) {
        ListaEnderecosObj.EnderecoJson achado = null;
        for (ListaEnderecosObj.EnderecoJson e : ListaEnderecosObj.getStaticResponse()) if (e.getId().equals(id)) achado = e;
        return achado;
    }

    @Test
    public void enderecoNovoEEditadoVoltamNaListaLocalENaDoServidor() throws IOException {
        ServidorTeste.entrar();
        String id = salvar(null, "Academia").getResponse().getId();
        assertEquals("Academia", local(id).getApelido());
        // Recorded so the edit below can be shown to replace the entry rather than append a second
        // one.
        int tamanho = ListaEnderecosObj.getStaticResponse().length;

        assertTrue(salvar(id, "Academia nova").isSuccess());
        assertEquals(tamanho, ListaEnderecosObj.getStaticResponse().length);
        assertEquals("Academia nova", local(id).getApelido());

        ListaEnderecosObj pedido = new ListaEnderecosObj();
        pedido.setUser_id(ServidorTeste.token());
        pedido.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
        // a list that fails on the network holds back no later one
        try (ServerSocket fechada = new ServerSocket(0)) {
            ctx.getSharedPreferences("SHARED_PREFS", Context.MODE_PRIVATE).edit()
                    .putString("url_servidor", "http://127.0.0.1:" + fechada.getLocalPort() + "/").commit();
        }
        // A failed list request answers a null object.
        assertNull(enviar(new ListarEnderecosService(ctx, guardar()), pedido));
        // Points the app back at the live test server; without this the next request would fail
        // too.
        ServidorTeste.apontar(ServidorTeste.servidor());
        enviar(new ListarEnderecosService(ctx, guardar()), pedido);
        assertEquals("Academia nova", local(id).getApelido());
        assertEquals("Rua Oscar Freire, 900", local(id).getEndereco());
        // Besides the edited entry, the refreshed list still holds the address with id "1", which
        // the test just below also relies on.
        assertEquals("Casa", local("1").getApelido());
    }

    @Test
    public void splashGuardaOsEnderecosSalvos() {
        ServidorTeste.entrar();
        // setup runs the splash through create, start and resume; the splash loads the saved
        // addresses on its own, so the test waits for the static list instead of calling a
        // service.
        Robolectric.buildActivity(SplashActivity.class).setup();
        ServidorTeste.esperar(() -> ListaEnderecosObj.getStaticResponse() != null);
        // The favourite is found by its coordinates alone, without passing an id.
        assertEquals("Casa", EnderecoUtil.getFavoritoPeloLatLng(ctx, -23.5568, -46.662).getApelido());
        assertEquals("São Paulo", local("2").getNomeCidade());
    }

    @Test
    public void excluirEnderecoTiraDaListaEOutroPassageiroERecusado() {
        ServidorTeste.entrar();
        Estado estado = ServidorTeste.estado();
        JsonObject meu = new JsonObject(), alheio = new JsonObject();
        // The server state is changed only while holding its lock, as every test here does when
        // touching Estado.
        synchronized (estado) {
            meu.addProperty("cliente_id", ClienteSetupObj.carregar(ctx).getClienteID());
            meu.addProperty("endereco", "Rua Harmonia, 10");
            alheio.addProperty("cliente_id", "outro");
            estado.inserir("enderecos", meu);
            estado.inserir("enderecos", alheio);
        }
        EnderecoUtil.setMeusEnderecos(ctx);
        ServidorTeste.esperar(() -> ListaEnderecosObj.getStaticResponse() != null);
        // inserir gave the JSON object its id, so the id is read back from the object itself.
        String id = Estado.txt(meu, "id");
        assertNotNull(local(id));

        assertTrue(((DefaultObj) enviar(new ExcluirEnderecoService(ctx, guardar()), exclusao(id))).isSuccess());
        assertNull(local(id));
        assertNull(estado.porId("enderecos", id));

        // An address owned by another client is refused with a message, and the next assertions
        // check it stays on the server.
        enviar(new ExcluirEnderecoService(ctx, guardar()), exclusao(Estado.txt(alheio, "id")));
        assertEquals("Endereço não encontrado.", resposta[0]);
        assertNotNull(estado.porId("enderecos", Estado.txt(alheio, "id")));
    }

    private ExcluirEnderecoObj exclusao(String id) {
        ExcluirEnderecoObj pedido = new ExcluirEnderecoObj();
        pedido.setUser_id(ServidorTeste.token());
        pedido.setCliente_id(ClienteSetupObj.carregar(ctx).getClienteID());
        pedido.setId(id);
        return pedido;
    }

    private static List<String> nomes(CidadeObj cidades) {
        List<String> r = new ArrayList<>();
        for (CidadeObj.CidadeJson c : cidades.getResponse()) r.add(c.getNome_cidade());
        return r;
    }

    /**
     * Unlike enviar this does not wait: it answers the object only if the callback already ran
     * during the call, which happens when the answer comes from the cache, and null when the
     * answer is still pending.
     */
    private CidadeObj cidades(String ufId) {
        CidadeObj pedido = new CidadeObj();
        pedido.setUf_id(ufId);
        resposta = null;
        new CidadeService(ctx, guardar()).enviar(pedido);
        return resposta == null ? null : (CidadeObj) resposta[1];
    }

    @Test
    public void estadosECidadesVemDoServidorEDepoisDoCache() {
        // From the server the answer comes later, through the main looper; from the cache, at once.
        new UFService(ctx, guardar()).enviar(new UFObj());
        // The callback has not run yet, so this first answer came from the server and not from a
        // cache.
        assertNull(resposta);
        ServidorTeste.esperar(() -> resposta != null);
        new UFService(ctx, guardar()).enviar(new UFObj());
        assertEquals("SP", ((UFObj) resposta[1]).getResponse()[0].getSigla());

        // The first request for state "35" is still pending; once it lands, the same request is
        // answered from the cache at once.
        assertNull(cidades("35"));
        ServidorTeste.esperar(() -> resposta != null);
        assertTrue(nomes(cidades("35")).contains("Campinas"));
    }

    @Test
    public void cidadesRecusadasApagamOCache() {
        // A damaged cache (left by an earlier run) makes the service ask the server.
        ctx.getSharedPreferences("SHARED_PREFS", 0).edit().putString("CidadeSaved_json_99", "{\"success\":").commit();
        // A null answer shows the truncated cached JSON was not used and the request went to the
        // server.
        assertNull(cidades("99"));
        ServidorTeste.esperar(() -> resposta != null);
        assertEquals("Estado não encontrado.", resposta[0]);
        // After the refusal, the cache key holds an empty string rather than being removed.
        assertEquals("", ctx.getSharedPreferences("SHARED_PREFS", 0).getString("CidadeSaved_json_99", null));
    }

    @Test
    public void autocompleteListaLugaresDigitadosSoQuandoVisivel() {
        PlaceAutocompleteAdapter adapter = new PlaceAutocompleteAdapter(ctx, R.layout.endereco_autocomplete_row,
                R.id.txtAutocompleteLogradouro, null, null);
        // Results are only listed while the data is shown; once showData(false) is called the
        // count drops to 0.
        adapter.showData(true);
        adapter.updateAutocompleteResults("av. paulista, sao paulo", 1);
        // Two results: the first is a named place and carries its name as apelido, the second is a
        // plain address with a null apelido.
        ServidorTeste.esperar(() -> adapter.getCount() == 2);
        View linha = adapter.getView(0, null, new FrameLayout(ctx));
        assertEquals("Museu de Arte de São Paulo", ((TextView) linha.findViewById(R.id.txtAutocompleteLogradouro)).getText().toString());
        assertEquals("Avenida Paulista, 1578, São Paulo - SP, Brasil",
                ((TextView) linha.findViewById(R.id.txtComplementoEndereco)).getText().toString());
        assertEquals("Museu de Arte de São Paulo", adapter.getItem(0).getApelido());
        assertNull(adapter.getItem(1).getApelido());

        adapter.showData(false);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void lugaresProximosDoTipoZeroRespondemVazioERegistramOEvento() {
        List<Object> lista = new ArrayList<>();
        // Type 0 answers synchronously: the list is checked straight after the call, without
        // waiting, and holds exactly one empty result.
        PlacesAround.getInstance(ctx).getNearbyPlaces(new LatLng(-23.56, -46.65), 0, (mensagem, obj) -> lista.add(obj));
        assertEquals(1, lista.size());
        assertTrue(((List<?>) lista.get(0)).isEmpty());
        // Even the empty answer writes a "consumo_google" entry to the analytics log tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("consumo_google "));
    }
}
