/*
 * Calls the account and configuration services directly against the test server and checks both
 * their parsed replies and the server's stored records. guardar clears fim and returns a callback
 * that stores the reply; resposta polls until fim is set and casts the stored reply. Because fim
 * and resposta are single fields, each request must be awaited with resposta() before the next
 * guardar(), or one reply could be read as another's.
 */
package br.com.torlavan.passenger.taximachine;

import android.content.Context;

import br.com.torlavan.passenger.taximachine.obj.json.BandeiraConfiguracaoObj;
import br.com.torlavan.passenger.taximachine.obj.json.BandeiraObj;
import br.com.torlavan.passenger.taximachine.obj.json.IdiomaObj;
import br.com.torlavan.passenger.taximachine.obj.json.LoginObj;
import br.com.torlavan.passenger.taximachine.obj.json.TratarPassageiroObj;
import br.com.torlavan.passenger.taximachine.servico.BandeiraService;
import br.com.torlavan.passenger.taximachine.servico.ConfiguracaoService;
import br.com.torlavan.passenger.taximachine.servico.IdiomaService;
import br.com.torlavan.passenger.taximachine.servico.LoginPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.RefreshClientService;
import br.com.torlavan.passenger.taximachine.servico.SolicitacaoValidacaoTelefoneService;
import br.com.torlavan.passenger.taximachine.servico.TokenAtivacaoService;
import br.com.torlavan.passenger.taximachine.servico.TratarPassageiroService;
import br.com.torlavan.passenger.taximachine.servico.core.AppSigHelper;
import br.com.torlavan.passenger.taximachine.servico.core.BugFixerSSLPriorAndroid6;
import br.com.torlavan.passenger.taximachine.servico.core.ICallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

import static br.com.torlavan.passenger.taximachine.ServidorTeste.*;
import static org.junit.Assert.*;
import static servidor.Estado.txt;

/** The account and configuration calls, through their services against the server. */
@RunWith(RobolectricTestRunner.class)
public class ContaTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The last reply a callback delivered, read back through resposta().
     */
    private Serializable resposta;
    private boolean fim;

    /**
     * fim is cleared here, before the request is sent, so a reply left over from an earlier
     * request is not taken for this one.
     */
    private ICallback guardar() {
        fim = false;
        return (m, o) -> {
            resposta = o;
            fim = true;
        };
    }

    /**
     * The cast is unchecked; asking for the wrong type fails with ClassCastException where the
     * result is used.
     */
    @SuppressWarnings("unchecked")
    private <T> T resposta() {
        esperar(() -> fim);
        return (T) resposta;
    }

    /**
     * A null id asks the server to create a passenger and a given id to update one; null fields
     * are left as stored, as the update in the first test shows.
     */
    private TratarPassageiroObj cadastro(String id, String nome, String email, String telefone, String senha) {
        TratarPassageiroObj p = new TratarPassageiroObj();
        p.setUser_id(token());
        p.getCliente().setId(id);
        p.getCliente().setNome(nome);
        p.getCliente().setEmail(email);
        p.getCliente().setTelefone(telefone);
        p.getCliente().setSenha(senha);
        return p;
    }

    private TratarPassageiroObj tratar(TratarPassageiroObj pedido) {
        new TratarPassageiroService(ctx, guardar()).enviar(pedido);
        return resposta();
    }

    @Test
    public void cadastroCriaQuemEntraDepoisAlteraERecusaEmailRepetido() {
        TratarPassageiroObj novo = tratar(cadastro(null, "Bruno Costa", "bruno@exemplo.com.br", "11966667777", "segredo1"));
        assertTrue(novo.isSuccess());
        String id = novo.getResponse().getId();
        LoginObj login = new LoginObj();
        login.setUser_id(token());
        // Logging in with a differently cased e-mail still finds the account, so the login
        // comparison ignores case.
        login.setLogin("Bruno@Exemplo.com.br");
        login.setSenha("segredo1");
        new LoginPassageiroService(ctx, guardar()).enviar(login);
        assertEquals(id, ((LoginObj) resposta()).getResponse().getId());

        // The update sends no e-mail or password, and the stored e-mail comes back unchanged.
        TratarPassageiroObj alterado = tratar(cadastro(id, "Bruno C. Costa", null, "11966660000", null));
        assertEquals("Bruno C. Costa", alterado.getResponse().getNome());
        assertEquals("bruno@exemplo.com.br", alterado.getResponse().getEmail());
        assertEquals("11966660000", alterado.getResponse().getTelefone());

        // The upper-cased fixture e-mail still counts as taken.
        TratarPassageiroObj repetido = tratar(cadastro(null, "Outra Ana", LOGIN.toUpperCase(), "11900000000", "x"));
        assertFalse(repetido.isSuccess());
        assertEquals("Já existe uma conta com este e-mail.", repetido.getMessage());
    }

    @Test
    public void telefoneConfirmadoPorCodigoValeNoCadastro() {
        ServidorTeste.assinar();
        // The first app signature hash must end the SMS body the server built, after a blank line.
        String hash = new AppSigHelper(ctx).getAppSignatures().get(0);
        String telefone = "11955554444";
        SolicitacaoValidacaoTelefoneService sms = new SolicitacaoValidacaoTelefoneService(ctx, telefone);
        final String[] corpo = {null};
        sms.setCallback3((status, texto, erro) -> corpo[0] = texto);
        sms.requestVerification(30);
        esperar(() -> corpo[0] != null);
        JsonObject pedido = estado().buscar("verificacoes_sms", "telefone", telefone);
        assertTrue(txt(pedido, "sms").endsWith("\n\n" + hash));
        String codigo = txt(pedido, "codigo");

        // corpo is cleared before each call so the wait sees the new reply, not the previous one.
        corpo[0] = null;
        sms.verify(codigo + "0", 30);
        esperar(() -> corpo[0] != null);
        // The code with a digit appended is refused with success false.
        assertFalse(JsonParser.parseString(corpo[0]).getAsJsonObject().get("success").getAsBoolean());

        corpo[0] = null;
        sms.verify(codigo, 30);
        esperar(() -> corpo[0] != null);
        // A correct code returns a token that ties the verified phone to the sign-up below.
        String token = txt(JsonParser.parseString(corpo[0]).getAsJsonObject(), "token");
        assertNotNull(token);

        TratarPassageiroObj novo = cadastro(null, "Carla Dias", "carla@exemplo.com.br", telefone, "segredo2");
        novo.setTxm_sms_token(token);
        String id = tratar(novo).getResponse().getId();
        // The passenger created with that token is stored with telefone_verificado true.
        assertTrue(estado().porId("passageiros", id).get("telefone_verificado").getAsBoolean());
    }

    @Test
    public void loginAntigoDevolveOPassageiroComASenhaEnviada() {
        LoginObj login = new LoginObj();
        login.setUser_id(token());
        login.setLogin(LOGIN);
        login.setSenha(SENHA);
        new RefreshClientService(ctx, guardar()).enviar(login);
        LoginObj r = resposta();
        assertEquals("Ana Souza", r.getResponse().getNome());
        // The reply carries back the password that was sent.
        assertEquals(SENHA, r.getSenha());
    }

    @Test
    public void tokenDeAtivacaoFicaGuardadoParaAConta() {
        LoginObj pedido = new LoginObj();
        pedido.setUser_id(token());
        pedido.setLogin(LOGIN);
        new TokenAtivacaoService(ctx, guardar()).enviar(pedido);
        assertTrue(((LoginObj) resposta()).isSuccess());
        // The activation token is recorded on passenger 1 on the server.
        assertNotNull(txt(estado().porId("passageiros", "1"), "token_ativacao"));
    }

    @Test
    public void configuracaoIdiomasEBandeirasVemDoServidor() {
        BandeiraConfiguracaoObj pedido = new BandeiraConfiguracaoObj();
        pedido.setUser_id(token());
        pedido.setLat(-23.5568);
        pedido.setLng(-46.662);
        new ConfiguracaoService(ctx, guardar()).enviar(pedido);
        BandeiraConfiguracaoObj.ConfiguracaoJson config = ((BandeiraConfiguracaoObj) resposta()).getResponse();
        // The fixture's configuration has id 7, points url_sobre at the server and offers three
        // payment types.
        assertEquals("7", config.getId());
        assertEquals(ServidorTeste.servidor().getEndereco() + "sobre", config.getUrl_sobre());
        assertEquals(3, config.getTipos_pagamento().length);

        new IdiomaService(ctx, guardar()).enviar(new IdiomaObj());
        IdiomaObj.IdiomaJson[] idiomas = ((IdiomaObj) resposta()).getResponse();
        // The languages come in the server's order: pt, en, es.
        assertEquals("pt en es", idiomas[0].getSigla() + " " + idiomas[1].getSigla() + " " + idiomas[2].getSigla());

        new BandeiraService(ctx, guardar()).enviar(new BandeiraObj());
        BandeiraObj.BandeiraJson[] bandeiras = ((BandeiraObj) resposta()).getResponse();
        assertEquals("Vale Corporativo", bandeiras[0].getNome());
        assertEquals(2, bandeiras.length);
    }

    @Test
    public void correcaoSSLFuncionaSemReiniciar() {
        // The fix reports success and asks for no restart.
        assertTrue(BugFixerSSLPriorAndroid6.doFix(ctx));
        assertFalse(BugFixerSSLPriorAndroid6.getNeedRestart());
    }
}
