/*
 * Each request's path, stripped of leading and trailing slashes, picks a handler from the map that
 * rota fills, and rota refuses a path registered twice. The handler runs while holding the lock on
 * estado. An unknown path gives a 404 error envelope and any exception gives a 500 one. The chosen
 * Resposta then supplies the body bytes, content type and status.
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend, which cannot be had here: the passenger API under
 * Util.getURL(ctx) (and the SMS calls of Util.getURLSMS, served from the same root), plus the
 * `termos` and `sobre` pages. Own code written from the app's calls:
 * every path does its work on the in-memory Estado, seeded from stubs/server/dados.json.
 * Plain Java 17 on the JDK's HTTP server, bound to 127.0.0.1. One dispatcher thread handles the
 * requests one at a time, so the handlers need no locking of their own.
 * A new area of the protocol is one class with {@code static void registrar(Servidor s)} that calls
 * {@code s.rota(path, handler)} for each of its paths, plus its one line in the constructor.
 * Run alone: java -cp gson.jar:classes servidor.Servidor [port, default 8080] [seed file].
 */
public class Servidor {

    /** The handler of one path. */
    public interface Rota {
        Resposta tratar(Pedido p) throws Exception;
    }

    public final Estado estado;
    private final Map<String, Rota> rotas = new HashMap<>();
    private final HttpServer http;
    private static final boolean LOG = Boolean.getBoolean("servidor.log");

    public Servidor(int porta, Estado estado) throws IOException {
        this.estado = estado;
        // One line per area of the protocol; each area registers its own paths.
        Conta.registrar(this);
        Enderecos.registrar(this);
        Corridas.registrar(this);
        Cartoes.registrar(this);
        Chat.registrar(this);
        Historico.registrar(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.createContext("/", this::atender);
    }

    /** Starts a server with the seed data on the port (0 = any free port). */
    public static Servidor iniciar(int porta) throws IOException {
        Servidor s = new Servidor(porta, Estado.carregar());
        s.http.start();
        return s;
    }

    public void rota(String caminho, Rota rota) {
        if (rotas.put(caminho, rota) != null) throw new IllegalStateException("caminho repetido: " + caminho);
    }

    /** The base the app must use, e.g. http://127.0.0.1:8080/ (ends in "/"). */
    public String getEndereco() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void parar() {
        http.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        Resposta r;
        String caminho = troca.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        try {
            Pedido p = new Pedido(troca, caminho);
            Rota rota = rotas.get(caminho);
            if (rota == null) {
                r = Resposta.erro("Caminho desconhecido: " + caminho).status(404);
            } else {
                synchronized (estado) {
                    r = rota.tratar(p);
                }
            }
            if (LOG) System.err.println("[servidor] " + troca.getRequestMethod() + " " + caminho + " "
                    + p.params.toString().replaceAll("(senha|numero_cartao|codigo_verificacao)=[^,}]*", "$1=***") + " -> " + r);
        } catch (Exception e) {
            e.printStackTrace();
            r = Resposta.erro("Erro interno: " + e).status(500);
        }
        byte[] corpo = r.bytes();
        troca.getResponseHeaders().set("Content-Type", r.tipo);
        troca.sendResponseHeaders(r.status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) System.setProperty("servidor.dados", args[1]);
        System.out.println("Servidor em " + iniciar(porta).getEndereco());
    }
}
