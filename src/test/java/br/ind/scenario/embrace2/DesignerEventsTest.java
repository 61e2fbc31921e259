/*
 * Tests the events screen that a designer project's jump -3 opens, against a DesignerCentral
 * serving events that each test sets. setUp starts the central and writes a one-page project whose
 * button makes that jump. Each test sets the central's firmware version, which decides which event
 * packets the app uses. It then opens the project, taps the button and edits through the events
 * screens, and reads the central's own event list to confirm what it received. The helpers find a
 * row by its title, read a TextView's text, and fetch a central event by name.
 */
package br.ind.scenario.embrace2;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.componentes.SButton;
import br.ind.scenario.embrace2.host.Screens;
import br.ind.scenario.embrace2.tela.STelaDiasEvento;
import br.ind.scenario.embrace2.tela.STelaEdicaoEventos;
import br.ind.scenario.embrace2.tela.STelaEventos;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static br.ind.scenario.embrace2.DesignerJobs.got;
import static br.ind.scenario.embrace2.DesignerJobs.tap;
import static br.ind.scenario.embrace2.DesignerJobs.view;
import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.button;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The central's events and timers, from a designer project's jump -3. */
@RunWith(RobolectricTestRunner.class)
public class DesignerEventsTest {

    /**
     * Indexes 1 to 5 are the weekdays shown as "Seg" to "Sex", and index 6 is the Saturday the
     * first test ticks.
     */
    static final boolean[] SEMANA = {false, true, true, true, true, true, false};
    /**
     * No weekday is set, for events that repeat by date instead.
     */
    static final boolean[] NENHUM = new boolean[7];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DesignerCentral central;

    @Before
    public void setUp() throws Exception {
        central = DesignerJobs.central(folder.getRoot());
        // Button 20 makes jump -3, and the press and release images are packed alongside the
        // project.
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Inicio"), button(20, 5, 140, "Eventos", DesignerProject.jump(-3, -1))), ""),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333));
    }

    @After
    public void tearDown() {
        DesignerJobs.close(central);
    }

    @Test
    public void theCentralsEventsAreListedSwitchedAndEditedAndGoBackToIt() {
        // Firmware 1.14 is below 1.15.0, so the app uses the plain event packets; one event is
        // active and the other is not.
        central.firmware(1, 14, 0, 0).events(
                new DesignerCentral.Event(1, "Acordar", 1, 0, 6, 30, 0, 1, 1, 24, SEMANA, true),
                new DesignerCentral.Event(2, "Natal", 3, 0, 20, 0, 0, 25, 12, 24, NENHUM, false));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        // Jump -3 asks the central for its events (23 below 1.15.0) and lists its answer (29).
        tap(view(projeto, SButton.class, "Eventos"));
        got(central, DesignerCentral.SOLICITA_EVENTOS, p -> true);
        waitFor("the events", () -> DesignerJobs.shows(projeto, TextView.class, "Natal"));
        assertTrue(DesignerJobs.shows(projeto, TextView.class, "Seg, Ter, Qua, Qui, Sex às 06:30"));
        assertTrue(DesignerJobs.shows(projeto, TextView.class, "Todo ano em 25/12 às 20:00"));

        // A switch turns its event on: the whole list goes back (24).
        ListView lista = view(projeto, ListView.class, null);
        // Switching one event on sends the whole list back, and the already active event must stay
        // active.
        linha(lista, "Natal").findViewById(R.id.ativarDesativarEvento).performClick();
        got(central, DesignerCentral.ATUALIZA_EVENTOS, p -> true);
        waitFor("the central's events", () -> evento("Natal").active);
        assertTrue(evento("Acordar").active);

        // Edit mode: a row opens its editor; its time and days change, and confirming sends them.
        projeto.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
        linha(lista, "Acordar").performClick();
        Screens.idle();
        STelaEdicaoEventos edicao = view(projeto, STelaEdicaoEventos.class, null);
        assertEquals("Acordar", texto(edicao, R.id.textViewNomeEvento));
        assertEquals("06:30", texto(edicao, R.id.textViewHora));
        edicao.findViewById(R.id.layoutHora).performClick();
        // The time picker is the latest dialog; the change takes effect only through its positive
        // button.
        TimePickerDialog relogio = (TimePickerDialog) ShadowDialog.getLatestDialog();
        relogio.updateTime(7, 15);
        relogio.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:15", texto(edicao, R.id.textViewHora));
        edicao.findViewById(R.id.layoutDataOuRepeticao).performClick();
        Screens.idle();
        STelaDiasEvento dias = view(projeto, STelaDiasEvento.class, null);
        dias.findViewById(R.id.sabado).performClick();
        dias.findViewById(R.id.voltar).performClick();
        // The day line ends with ", " while the editor is open, unlike the list's text asserted
        // later.
        assertEquals("Seg, Ter, Qua, Qui, Sex, Sab, ", texto(edicao, R.id.textViewDias));
        edicao.findViewById(R.id.voltar).performClick();
        Screens.idle();
        // The count is recorded before edit mode is left, so the wait below needs a packet sent
        // after the edit.
        int enviados = central.received(DesignerCentral.ATUALIZA_EVENTOS).size();
        projeto.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
        got(central, DesignerCentral.ATUALIZA_EVENTOS, p -> central.received(DesignerCentral.ATUALIZA_EVENTOS).size() > enviados);
        waitFor("the edited event at the central", () -> evento("Acordar").hour == 7);
        DesignerCentral.Event acordar = evento("Acordar");
        assertEquals(15, acordar.minute);
        // Index 6 is now set by the ticked Saturday, and index 0 stays unset.
        assertTrue(acordar.days[6]);
        assertFalse(acordar.days[0]);
        assertTrue(DesignerJobs.shows(projeto, TextView.class, "Seg, Ter, Qua, Qui, Sex, Sab às 07:15"));

        // Back closes the events.
        projeto.findViewById(R.id.acaoVoltar).performClick();
        Screens.idle();
        assertFalse(DesignerJobs.shows(projeto, STelaEventos.class, null));
    }

    @Test
    public void centralsFrom1_15AskAndTakeEventsAtSunriseAndSunset() {
        // Firmware 1.15 switches the app to the astronomical packets; the event is set at sunset.
        central.firmware(1, 15, 0, 0).events(new DesignerCentral.Event(3, "Jardim", 2, 2, 0, 0, 0, 10, 1, 24, NENHUM, true));
        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();

        tap(view(projeto, SButton.class, "Eventos"));
        got(central, DesignerCentral.SOLICITA_EVENTOS_ASTRONOMICO, p -> true);
        waitFor("the events", () -> DesignerJobs.shows(projeto, TextView.class, "Todo mês no dia 10 ao anoitecer"));
        // The older request packet must never be sent to this firmware.
        assertTrue(central.received(DesignerCentral.SOLICITA_EVENTOS).isEmpty());

        // The event is moved from sunset to a time: 90 carries the moment and the time.
        ListView lista = view(projeto, ListView.class, null);
        projeto.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
        linha(lista, "Jardim").performClick();
        Screens.idle();
        STelaEdicaoEventos edicao = view(projeto, STelaEdicaoEventos.class, null);
        // A sunset event hides the time row, and selecting the first time type shows it.
        assertEquals(View.GONE, edicao.findViewById(R.id.layoutHora).getVisibility());
        ((Spinner) edicao.findViewById(R.id.spinnerTipoHorario)).setSelection(0);
        Screens.idle();
        assertEquals(View.VISIBLE, edicao.findViewById(R.id.layoutHora).getVisibility());
        edicao.findViewById(R.id.voltar).performClick();
        projeto.findViewById(R.id.acaoEditar).performClick();
        Screens.idle();
        // Leaving edit mode sends the change in the astronomical change packet.
        got(central, DesignerCentral.ALTERA_EVENTOS_ASTRONOMICO, p -> true);
        // Moment 0 is what the central holds once the event is tied to a time.
        waitFor("the edited event at the central", () -> evento("Jardim").moment == 0);
    }

    private DesignerCentral.Event evento(String nome) {
        List<DesignerCentral.Event> eventos = central.events();
        // get() throws if no event has the name, which fails the test.
        return eventos.stream().filter(e -> e.name.equals(nome)).findFirst().get();
    }

    private static View linha(ListView lista, String nome) {
        // Only the rows the ListView currently has as children are searched.
        for (int i = 0; i < lista.getChildCount(); i++) {
            View linha = lista.getChildAt(i);
            if (nome.equals(texto(linha, R.id.tituloEvento))) {
                return linha;
            }
        }
        // Failing with the title makes a missing row clear in the test report.
        throw new AssertionError("no row " + nome);
    }

    private static String texto(View raiz, int id) {
        // The view with the id must be a TextView, or the cast fails the test.
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }
}
