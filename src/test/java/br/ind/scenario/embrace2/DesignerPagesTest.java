package br.ind.scenario.embrace2;

import android.view.MotionEvent;

import br.ind.scenario.embrace2.central.DesignerCentral;
import br.ind.scenario.embrace2.componentes.SButton;
import br.ind.scenario.embrace2.componentes.SLabel;
import br.ind.scenario.embrace2.componentes.SRotateButton;
import br.ind.scenario.embrace2.componentes.SSlider;
import br.ind.scenario.embrace2.componentes.SliderRGB;
import br.ind.scenario.embrace2.visual.SVisualProjeto;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static br.ind.scenario.embrace2.DesignerJobs.got;
import static br.ind.scenario.embrace2.DesignerJobs.press;
import static br.ind.scenario.embrace2.DesignerJobs.release;
import static br.ind.scenario.embrace2.DesignerJobs.touch;
import static br.ind.scenario.embrace2.DesignerJobs.view;
import static br.ind.scenario.embrace2.DesignerJobs.waitFor;
import static br.ind.scenario.embrace2.DesignerProject.button;
import static br.ind.scenario.embrace2.DesignerProject.label;
import static br.ind.scenario.embrace2.DesignerProject.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A designer project's pages and components, run against the central stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DesignerPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DesignerCentral central;

    @Before
    public void setUp() throws Exception {
        central = DesignerJobs.central(folder.getRoot());
    }

    @After
    public void tearDown() {
        DesignerJobs.close(central);
    }

    static final String SLIDER = "<SSlider Name=\"Dimmer\" Code=\"22\" JoinNumber=\"6\" Orientation=\"0\">"
            + "<Size Width=\"300\" Height=\"20\" KnobHeight=\"40\" KnobWidth=\"40\"/><Location X=\"20\" Y=\"220\"/></SSlider>";
    static final String ROTATE = "<SRotateButton Name=\"Volume\" Code=\"23\" JoinNumber=\"8\">"
            + "<Images ShowScale=\"false\" ImageKnob=\"\\Project\\Images\\release.png\"/>"
            + "<Parts KnobHeight=\"100\" KnobWidth=\"100\" KnobX=\"20\" KnobY=\"280\"/>"
            + "<Angles FreeSpin=\"false\" FirstAngle=\"0\" LastAngle=\"270\"/></SRotateButton>";
    static final String RGB = "<SliderRGB Name=\"Fita\" Code=\"24\" JoinNumber=\"40\" JoinNumberG=\"41\" JoinNumberB=\"42\" Text=\"Fita\"/>";

    @Test
    public void theComponentsSendTheirPacketsAndShowTheCentralsFeedback() throws Exception {
        DesignerProject.writePackage(folder.getRoot(), "casa", "Casa", DesignerProject.project("Casa", DesignerJobs.GUID, "",
                page(1, "Inicio", label(10, 0, 20, "Sala"), label(11, 30, 70, "--"), button(20, 5, 140, "Luz", null), SLIDER, ROTATE, RGB), ""),
                "Project/Images/press.png", DesignerProject.png(0xFFFFFF), "Project/Images/release.png", DesignerProject.png(0x333333));
        central.setText(30, "22 C");

        SVisualProjeto projeto = DesignerJobs.openProject();
        DesignerJobs.connected();
        waitFor("the text the central held", () -> DesignerJobs.shows(projeto, SLabel.class, "22 C"));

        // A button: press (7 with 1), held (41 every 200 ms), release (7 with 0).
        SButton luz = view(projeto, SButton.class, "Luz");
        press(luz);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 5 && p.payload[3] == 1);
        got(central, DesignerCentral.ESTA_PRESSIONADO, p -> p.number(0, 3) == 5);
        release(luz);
        got(central, DesignerCentral.DIGITAL, p -> p.number(0, 3) == 5 && p.payload[3] == 0);
        int segurando = central.received(DesignerCentral.ESTA_PRESSIONADO).size();
        DesignerJobs.pause(600);
        assertEquals("no more 41 once released", segurando, central.received(DesignerCentral.ESTA_PRESSIONADO).size());

        // A slider dragged: 8 on its join with the value it shows.
        SSlider dimmer = view(projeto, SSlider.class, null);
        touch(dimmer, MotionEvent.ACTION_DOWN, 10, 10);
        touch(dimmer, MotionEvent.ACTION_MOVE, 100, 10);
        touch(dimmer, MotionEvent.ACTION_MOVE, 160, 10);
        touch(dimmer, MotionEvent.ACTION_UP, 160, 10);
        int valor = dimmer.getProgress();
        assertTrue(String.valueOf(valor), valor > 0);
        got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == 6 && p.number(2, 2) == valor);

        // A rotary knob turned: 8 on its join.
        SRotateButton volume = view(projeto, SRotateButton.class, null);
        touch(volume, MotionEvent.ACTION_DOWN, 95, 50);
        touch(volume, MotionEvent.ACTION_MOVE, 50, 95);
        got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == 8 && p.number(2, 2) > 0);
        touch(volume, MotionEvent.ACTION_UP, 50, 95);

        // The RGB slider dragged: 8 on its red, green and blue joins.
        SliderRGB cor = view(projeto, SliderRGB.class, null);
        touch(cor, MotionEvent.ACTION_DOWN, 10, 10);
        touch(cor, MotionEvent.ACTION_MOVE, 60, 10);
        touch(cor, MotionEvent.ACTION_MOVE, 90, 10);
        touch(cor, MotionEvent.ACTION_UP, 90, 10);
        for (int join = 40; join <= 42; join++) {
            int j = join;
            got(central, DesignerCentral.ANALOGICO, p -> p.number(0, 2) == j);
        }

        // The central's own changes: a text (9), a long text in parts (117), an analog level (8).
        central.setText(30, "Porta aberta");
        waitFor("the text the central sent", () -> DesignerJobs.shows(projeto, SLabel.class, "Porta aberta"));
        String longo = "Aviso ".repeat(40).trim();
        central.setText(30, longo);
        waitFor("the long text the central sent", () -> DesignerJobs.shows(projeto, SLabel.class, longo));
        DesignerJobs.pause(2500);
        central.setAnalog(6, 50000);
        waitFor("the level the central sent", () -> dimmer.getProgress() == 50000);
    }
}
