package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static servidor.Estado.txt;

/**
 * Area "rides": the simulated drivers around the passenger, the ride requests and their course.
 */
public class Corridas {
    /** Drivers farther than this from the passenger are not offered. */
    static final double RAIO_KM = 10;

    static void registrar(Servidor s) {
        Estado e = s.estado;
        s.rota("taxi/proximos", p -> proximos(e, p));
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
}
