/*
 * Drives the passenger app's ride screens under Robolectric against the backend replacement that
 * the ServidorTeste rule provides, and checks both what each screen shows and what the backend
 * table records after the clicks. Small helpers read a TextView's text and drain the main looper.
 * Two more reach by reflection into PollingService's loop thread and CoreCommJ's set of calls in
 * flight, so a test can wait until a poll has been handled whole before it moves the simulated
 * clock with estado().avancar. Rides are created, and backend rows read, through CorridasTest's
 * pedir and linha. Tests that change shared backend state undo it in finally blocks.
 */
package br.com.torlavan.passenger.taximachine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calnovan.DateTimePicker;
import br.com.torlavan.passenger.taximachine.obj.GCM.PollingService;
import br.com.torlavan.passenger.taximachine.obj.GCM.SolicitacaoPollingService;
import br.com.torlavan.passenger.taximachine.obj.enumerator.AppTypeEnum;
import br.com.torlavan.passenger.taximachine.obj.shared.FiltrosSolicitacaoSetupObj;
import br.com.torlavan.passenger.taximachine.passageiro.AutorizacaoActivity;
import br.com.torlavan.passenger.taximachine.passageiro.FiltrosActivity;
import br.com.torlavan.passenger.taximachine.passageiro.ListaCorridasAgendadasActivity;
import br.com.torlavan.passenger.taximachine.passageiro.MainPassageiroActivity;
import br.com.torlavan.passenger.taximachine.servico.DetalhesCorridaClienteService;
import br.com.torlavan.passenger.taximachine.servico.core.CoreCommJ;
import br.com.torlavan.passenger.taximachine.util.RefreshDataUtil;

import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.function.Supplier;

import static br.com.torlavan.passenger.taximachine.CorridasTest.linha;
import static br.com.torlavan.passenger.taximachine.CorridasTest.pedir;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.app;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.esperar;
import static br.com.torlavan.passenger.taximachine.ServidorTeste.estado;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The ride screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class CorridasTelaTest {
    @Rule
    public final ServidorTeste servidor = new ServidorTeste();

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException, and an id missing from the layout throws NullPointerException.
     */
    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task queued on the main looper, so that work posted by a click (a dialog, a
     * callback) has happened before the test reads it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The thread of the service's polling loop (PollingService.t). */
    static Thread fio(SolicitacaoPollingService polling) throws ReflectiveOperationException {
        // The field is looked up on PollingService and not on SolicitacaoPollingService, because
        // getDeclaredField only sees fields declared by that exact class.
        Field t = PollingService.class.getDeclaredField("t");
        t.setAccessible(true);
        // Null until the loop has been started.
        return (Thread) t.get(polling);
    }

    /**
     * Whether every poll that the service has sent has been answered and handled (no ride details
     * call of CoreCommJ still runs) and its thread sleeps until the next one.
     */
    static boolean consultasTratadas(SolicitacaoPollingService polling) {
        try {
            // emAndamento is static (read with get(null)) and holds every call in flight; running
            // is read per call object.
            Field chamadas = CoreCommJ.class.getDeclaredField("emAndamento"), rodando = CoreCommJ.class.getDeclaredField("running");
            chamadas.setAccessible(true);
            rodando.setAccessible(true);
            Set<?> emAndamento = (Set<?>) chamadas.get(null);
            // The set is iterated while holding its own monitor.
            synchronized (emAndamento) {
                // Only ride-details calls whose running flag is still true keep the poll
                // unhandled; other calls in flight don't count.
                for (Object chamada : emAndamento)
                    if (chamada instanceof DetalhesCorridaClienteService && rodando.getBoolean(chamada)) return false;
            }
            Thread t = fio(polling);
            // A TIMED_WAITING thread is sleeping out its interval, which means the last poll has
            // finished. A null thread counts as not handled, so the wait goes on.
            return t != null && t.getState() == Thread.State.TIMED_WAITING;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails instead of waiting.
            throw new AssertionError(e);
        }
    }

    /**
     * Order matters: sign in, create the main screen, request a ride, then build the service and
     * register its binder before start(), so that main's bind reaches this very instance.
     */
    @Test
    public void mainSegueACorridaEAvisaQuandoForaDaTela() throws Exception {
        ServidorTeste.entrar();
        ActivityController<MainPassageiroActivity> main = Robolectric.buildActivity(MainPassageiroActivity.class).create();
        pedir("D", null, null);
        // the polling service as the system runs it when MessageController starts and binds it
        SolicitacaoPollingService polling = Robolectric.buildService(SolicitacaoPollingService.class).create().get();
        Intent servico = new Intent(app(), SolicitacaoPollingService.class);
        // Makes a bindService for this intent connect to the built service through its onBind
        // binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(servico, servico.getComponent(), polling.onBind(servico));
        try {
            main.start().resume().visible();
            // each step that moves the ride waits until the poll before it has been handled whole
            esperar(() -> texto(main.get(), R.id.txtStatusCorrida).equals("Procurando um taxista perto de você.") && consultasTratadas(polling));
            // The backend only moves the ride when the clock moves, and main sees the change only
            // on the next poll, which the following startService forces.
            estado().avancar(20_000);
            polling.startService(AppTypeEnum.APP_PASSAGEIRO); // polls now instead of after its interval
            esperar(() -> texto(main.get(), R.id.txtStatusCorrida).equals("Carlos Pereira aceitou a corrida e está a caminho.") && consultasTratadas(polling));

            // With main paused and stopped, the next status change has to reach the user as a
            // notification and not through the status text.
            main.pause().stop();
            estado().avancar(20_000);
            polling.startService(AppTypeEnum.APP_PASSAGEIRO);
            NotificationManager avisos = app().getSystemService(NotificationManager.class);
            // Finds the notification by its EXTRA_TEXT. String.valueOf turns a missing text into
            // "null", so notifications without text are skipped instead of throwing.
            Supplier<Notification> chegando = () -> shadowOf(avisos).getAllNotifications().stream()
                    .filter(n -> "O taxista está chegando.".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null);
            esperar(() -> chegando.get() != null);
            // Sending the contentIntent acts as a tap; the shadow application records the activity
            // it starts.
            chegando.get().contentIntent.send();
            Intent aberta = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainPassageiroActivity.class.getName(), aberta.getComponent().getClassName());
            // A fresh main screen built from that intent must show the notification's text.
            Activity outra = Robolectric.buildActivity(MainPassageiroActivity.class, aberta).setup().get();
            assertEquals("O taxista está chegando.", texto(outra, R.id.txtTextoNotificacao));

            // stopped and started again at once: the stopped loop's thread ends, one thread polls on
            Thread velho = fio(polling);
            polling.stopService();
            polling.startService(AppTypeEnum.APP_PASSAGEIRO);
            // The old thread must actually end; isAlive on the new one then shows that only the
            // restarted loop keeps polling.
            esperar(() -> !velho.isAlive());
            assertTrue(fio(polling).isAlive());
        } finally {
            // Stops the loop even when an assertion failed, so its thread doesn't keep polling,
            // then moves the clock an hour on.
            polling.stopService();
            estado().avancar(3_600_000);
        }
    }

    /**
     * A voucher ride ("V") whose clock has moved an hour waits for the passenger's authorization.
     * The first is accepted, the second rejected with a justification, and a third screen with
     * nothing pending shows the empty message.
     */
    @Test
    public void autorizacaoAceitaOuRejeitaOValorEDizQuandoNadaAguarda() {
        ServidorTeste.entrar();
        String primeira = pedir("V", null, null).getId();
        estado().avancar(3_600_000);
        AutorizacaoActivity tela = Robolectric.buildActivity(AutorizacaoActivity.class).setup().get();
        esperar(() -> tela.findViewById(R.id.layAutorizacao).getVisibility() == View.VISIBLE);
        // The text doubles as the failure message; endsWith leaves the prefix before the number
        // unchecked.
        assertTrue(texto(tela, R.id.txtValor), texto(tela, R.id.txtValor).endsWith("12,22"));
        assertEquals("Partida: Rua Augusta, 1500", texto(tela, R.id.txtPartida));
        tela.findViewById(R.id.btnAceitar).performClick();
        // The screen finishes only after the backend has answered the accept.
        esperar(tela::isFinishing);
        assertEquals("A", linha(primeira).get("autorizacao").getAsString());

        String segunda = pedir("V", null, null).getId();
        estado().avancar(3_600_000);
        AutorizacaoActivity outra = Robolectric.buildActivity(AutorizacaoActivity.class).setup().get();
        esperar(() -> outra.findViewById(R.id.layAutorizacao).getVisibility() == View.VISIBLE);
        ((EditText) outra.findViewById(R.id.edtJustificativa)).setText("O taxista errou o caminho");
        outra.findViewById(R.id.btnRejeitar).performClick();
        esperar(outra::isFinishing);
        assertEquals("R", linha(segunda).get("autorizacao").getAsString());
        assertEquals("O taxista errou o caminho", linha(segunda).get("justificativa_passageiro").getAsString());

        // Both rides are settled by now, so nothing is pending.
        AutorizacaoActivity nada = Robolectric.buildActivity(AutorizacaoActivity.class).setup().get();
        esperar(() -> nada.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE);
        assertEquals(nada.getString(R.string.autorizacao_nenhuma), texto(nada, R.id.txtMensagem));
    }

    /**
     * The picker gets a minimum moment. A time earlier than that on the minimum's own day is
     * raised to it (13:00 comes back as 14:30), any time on another day stays as picked, and
     * cancelling the date dialog calls onCancel.
     */
    @Test
    public void dataEHoraNaoAntesDoMinimoOuCancelar() {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar inicio = Calendar.getInstance();
        inicio.set(2030, Calendar.MARCH, 10, 14, 30, 0);
        // An array, so that the anonymous callback can write the result the test then reads.
        final Object[] escolha = {null};
        DateTimePicker picker = new DateTimePicker(tela, inicio.getTimeInMillis(), new DateTimePicker.OnDateResultCallback() {
            @Override
            public void onCancel() {
                escolha[0] = "cancelado";
            }

            @Override
            public void onDateSelected(Date date) {
                // Formatted to minutes, so seconds don't enter the comparison.
                escolha[0] = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            }
        });
        picker.showDialog();
        escolherDataEHora(2030, Calendar.MARCH, 10, 13, 0); // the initial day
        assertEquals("2030-03-10 14:30", escolha[0]);

        picker.showDialog();
        escolherDataEHora(2030, Calendar.MARCH, 12, 9, 15);
        assertEquals("2030-03-12 09:15", escolha[0]);

        // the same day a year later has no minimum time either
        picker.showDialog();
        escolherDataEHora(2031, Calendar.MARCH, 10, 9, 15);
        assertEquals("2031-03-10 09:15", escolha[0]);

        picker.showDialog();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The cancel callback runs from the looper, so it has to be drained before the assertion.
        idle();
        assertEquals("cancelado", escolha[0]);
    }

    /** Picks the date and then the time on the dialogs that DateTimePicker has opened. */
    static void escolherDataEHora(int ano, int mes, int dia, int horas, int minutos) {
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        data.updateDate(ano, mes, dia);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        hora.updateTime(horas, minutos);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Reloads the app's configuration from the backend and blocks until refreshConfigData's
     * callback has fired; the one-element array lets the lambda set the flag.
     */
    static void carregarConfiguracao() {
        final boolean[] fim = {false};
        RefreshDataUtil.refreshConfigData(app(), false, (m, o) -> fim[0] = true);
        esperar(() -> fim[0]);
    }

    /**
     * The configuration's four filters are listed. Ticking the second and saving stores it in
     * FiltrosSolicitacaoSetupObj and closes the screen. Without filters in the configuration, the
     * screen shows its empty view and hides the save button.
     */
    @Test
    public void filtrosDaConfiguracaoMarcadosESalvosOuNenhum() {
        carregarConfiguracao();
        FiltrosActivity tela = Robolectric.buildActivity(FiltrosActivity.class).setup().get();
        // Drains the looper so the ListView has laid out its rows before getChildAt reads them.
        idle();
        ListView lista = tela.findViewById(R.id.listFiltros);
        assertEquals(4, lista.getAdapter().getCount());
        CheckBox portaMalas = (CheckBox) lista.getChildAt(1);
        assertEquals("Porta-malas grande", portaMalas.getText().toString());
        portaMalas.performClick();
        tela.findViewById(R.id.btnSalvarFiltros).performClick();
        assertTrue(tela.isFinishing());
        FiltrosSolicitacaoSetupObj filtros = FiltrosSolicitacaoSetupObj.carregar(app(), null);
        assertTrue(filtros.getValue("porta_malas"));
        assertFalse(filtros.getValue("ar_condicionado"));

        // remove returns the removed element; it is kept to be put back.
        JsonElement semFiltros = estado().configuracao().remove("filtros_solicitacao");
        try {
            carregarConfiguracao();
            FiltrosActivity vazia = Robolectric.buildActivity(FiltrosActivity.class).setup().get();
            assertEquals(View.VISIBLE, vazia.findViewById(R.id.empty_view).getVisibility());
            assertEquals(View.GONE, vazia.findViewById(R.id.btnSalvarFiltros).getVisibility());
        } finally {
            // Restored even when an assertion fails, so other tests still see the filters.
            estado().configuracao().add("filtros_solicitacao", semFiltros);
        }
    }

    /**
     * Two rides scheduled for the same day are requested later-first, yet the list shows the 08:15
     * one at index 0. The date is shown as dd/MM/yyyy, rebuilt here from the ISO yyyy-MM-dd string
     * by its substrings.
     */
    @Test
    public void agendadasListadasCanceladasComConfirmacaoEVazias() {
        ServidorTeste.entrar();
        String dia = LocalDate.now().plusDays(3).toString();
        String depois = pedir("D", dia, "10:00").getId(), antes = pedir("D", dia, "08:15").getId();
        ListaCorridasAgendadasActivity tela = Robolectric.buildActivity(ListaCorridasAgendadasActivity.class).setup().get();
        ViewGroup linhas = tela.findViewById(R.id.layAgendamentos);
        esperar(() -> linhas.getChildCount() == 2);
        View primeira = linhas.getChildAt(0);
        assertEquals(dia.substring(8) + "/" + dia.substring(5, 7) + "/" + dia.substring(0, 4) + " 08:15",
                ((TextView) primeira.findViewById(R.id.txtData)).getText().toString());
        assertEquals("Rua Augusta, 1500", ((TextView) primeira.findViewById(R.id.txtEndr)).getText().toString());
        assertEquals("Levo uma mala", ((TextView) primeira.findViewById(R.id.txtObs)).getText().toString());

        // Cancels the earlier ride, then the later one, by index. The second index stays valid
        // after the first cancel because the cancelled row is only set GONE, not removed.
        for (String id : new String[]{antes, depois}) {
            View v = linhas.getChildAt(id.equals(antes) ? 0 : 1);
            v.findViewById(R.id.txtCancelar).performClick();
            AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
            // Only the start of the confirmation text is fixed; the rest of the message is not
            // checked.
            assertTrue(shadowOf(confirmar).getMessage().toString().startsWith(tela.getString(R.string.confirmarCancelamentoAgendamento)));
            confirmar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            esperar(() -> v.getVisibility() == View.GONE);
            assertEquals("C", linha(id).get("status").getAsString());
        }
        // Once both rides are cancelled the same screen shows its message, and a new screen
        // confirms that the backend lists none.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.txtMensagem).getVisibility());
        ListaCorridasAgendadasActivity outra = Robolectric.buildActivity(ListaCorridasAgendadasActivity.class).setup().get();
        esperar(() -> outra.findViewById(R.id.txtMensagem).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ViewGroup) outra.findViewById(R.id.layAgendamentos)).getChildCount());
    }
}
