package PeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the game once in MicroEmulator's Headless phone and plays it through its jobs in order,
 * as a player does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static MIDlet midlet;
    static Game game;
    static final List<String> requests = new Vector<String>(); // filled from the phone's threads

    @BeforeClass
    public static void startPhone() throws InterruptedException {
        Message.addListener((level, title, text, e) -> requests.add(text));
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "480", "PeldeRix.Main"});
        midlet = MIDletBridge.getCurrentMIDlet();
        waitFor("the game on the screen", () -> Display.getDisplay(midlet).getCurrent() instanceof Game);
        game = (Game) Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    static void waitScreen(int screen) throws InterruptedException {
        waitFor("screen " + screen, () -> M.GameScreen == screen);
    }

    static void key(int action) {
        game.keyPressed(game.getKeyCode(action));
    }

    static void tap(int x, int y) {
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    @Test
    public void test01LogoGivesWayToAdScreen() throws Exception {
        assertEquals(10, M.GameScreen);
        waitScreen(11);
    }

    @Test
    public void test02AdScreenOpensMoreGamesOrSkipsToMenu() throws Exception {
        key(Canvas.FIRE);
        tap(40, 444);
        waitFor("two platform requests", () -> requests.size() == 2);
        assertTrue(requests.get(1).endsWith("http://store.ovi.com/publisher/Example%20Games/"));
        assertEquals(11, M.GameScreen);
        game.keyPressed(-7);
        assertEquals(0, M.GameScreen);
        assertEquals(720, game.mSweet[0].y);

        M.GameScreen = 11;
        tap(290, 444);
        assertEquals(0, M.GameScreen);
        assertEquals(2, requests.size());
    }
}
