/*
 * Tests drive one running game through its canvas input methods (keys, taps, tilt), then watch
 * shared static fields such as M.GameScreen, score and the ball's position until the expected
 * state shows up. The tests share one MIDlet and Game, and each test starts from the screen the
 * previous one left, so the name order is part of each test's setup. Timing comes from polling:
 * waitFor checks a condition every 5 ms, and frames treats any change in the first snow flake's y
 * as one painted frame.
 */
package PeldeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.sensor.Data;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the game once in MicroEmulator's Headless phone and plays it through its jobs in order,
 * as a player does; the rule tests at the end call the game's logic directly from the help screen,
 * whose frames run none. Exit ends the MIDlet, so it comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    static MIDlet midlet;
    static Game game;
    static final List<String> requests = new Vector<String>(); // filled from the phone's threads

    @BeforeClass
    public static void startPhone() throws InterruptedException {
        // Every platform request's text passes through this listener, so test02 can count and
        // check the links the ad screen opens.
        Message.addListener((level, title, text, e) -> requests.add(text));
        // The phone runs headless at 320 by 480, which all tap coordinates below assume. The
        // system class loader makes the emulator and the tests use the same static M.
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "320", "480", "PeldeRix.Main"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Headless.main returns before the MIDlet has set its canvas, so the test waits for it
        // before casting.
        waitFor("the game on the screen", () -> Display.getDisplay(midlet).getCurrent() instanceof Game);
        game = (Game) Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // A 30 second limit makes a stuck screen fail the test with the awaited condition named,
        // instead of hanging the run.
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

    /** Waits until the frame loop has painted n more frames (each moves the snow). */
    static void frames(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // The snow moves on every painted frame, so a change in this flake's y marks the end
            // of one frame. Waiting for n changes means at least n frames.
            float y = game.mSnow[0].y;
            waitFor("a frame", () -> game.mSnow[0].y != y);
        }
    }

    static void key(int action) {
        game.keyPressed(game.getKeyCode(action));
    }

    static void tap(int x, int y) {
        // Press and release together act as one tap. test03 splits them because the press only
        // highlights a menu item and the release opens it.
        game.pointerPressed(x, y);
        game.pointerReleased(x, y);
    }

    /** Whether the screen, painted now, shows the number in the font strip's digits from x, y. */
    static boolean shows(int number, int x, int y) {
        // Paints into a fresh offscreen image at the phone's size, so the check depends on nothing
        // painted earlier.
        Image screen = Image.createImage(320, 480);
        game.paint(screen.getGraphics());
        String digits = "" + number;
        int[] drawn = new int[12 * 20];
        int[] cell = new int[12 * 20];
        for (int i = 0; i < digits.length(); i++) {
            // Each digit is a 12 by 20 cell, and digit d sits at x d*12 in the font strip. Callers
            // centre the number, so 345 centred on 164 starts at 164 - 18 = 146, with its cells at
            // 146, 158 and 170.
            screen.getRGB(drawn, 0, 12, x + i * 12, y, 12, 20);
            game.mImg_Fontstrip.getRGB(cell, 0, 12, (digits.charAt(i) - '0') * 12, 0, 12, 20);
            if (!Arrays.equals(drawn, cell)) {
                return false;
            }
        }
        return true;
    }

    static int records() throws Exception {
        // Opening with create set to true makes the count 0, not an exception, before any score
        // has been saved.
        return RecordStore.openRecordStore(Game.WIN_REC_STORE, true).getNumRecords();
    }

    /** From the start menu, taps Play and waits through the roll, scroll and fade into play. */
    static void play() throws InterruptedException {
        tap(200, 220);
        waitScreen(1);
    }

    @Test
    public void test01LogoGivesWayToAdScreen() throws Exception {
        assertEquals(10, M.GameScreen);
        waitScreen(11);
    }

    @Test
    public void test02AdScreenOpensMoreGamesOrSkipsToMenu() throws Exception {
        // FIRE and the tap at 40, 444 each open the more-games link, which makes two requests. The
        // second one is checked for the store address.
        key(Canvas.FIRE);
        tap(40, 444);
        waitFor("two platform requests", () -> requests.size() == 2);
        assertTrue(requests.get(1).endsWith("http://store.ovi.com/publisher/Example%20Games/"));
        assertEquals(11, M.GameScreen);
        // The right soft key leaves the ad screen for the menu with a fresh level, whose first
        // platform starts at y 720.
        game.keyPressed(-7);
        assertEquals(0, M.GameScreen);
        assertEquals(720, game.mSweet[0].y);

        M.GameScreen = 11;
        // The tap at the lower right skips to the menu with no request, so the count stays at 2.
        tap(290, 444);
        assertEquals(0, M.GameScreen);
        assertEquals(2, requests.size());
    }

    @Test
    public void test03StartMenuMovesHighlightAndOpensTappedItem() throws Exception {
        game.selselect = 1;
        // The highlight wraps: LEFT from item 1 goes to the last item, 6, and RIGHT from 6 comes
        // back to 1.
        key(Canvas.LEFT);
        assertEquals(6, game.selselect);
        key(Canvas.RIGHT);
        assertEquals(1, game.selselect);
        key(Canvas.RIGHT);
        key(Canvas.RIGHT);
        assertEquals(3, game.selselect);
        key(Canvas.UP);
        assertEquals(1, game.selselect);
        key(Canvas.DOWN);
        assertEquals(4, game.selselect);

        // A press only moves the highlight to the item under the finger. The screen changes on
        // release, which opens help (screen 9).
        game.pointerPressed(230, 430);
        assertEquals(5, game.selselect);
        assertEquals(0, M.GameScreen);
        game.pointerReleased(230, 430);
        assertEquals(9, M.GameScreen);
        game.keyPressed(-7);

        // A tap near the top of the menu stays on the menu but sets soundSel to 0.
        tap(160, 100);
        assertEquals(0, M.GameScreen);
        assertEquals(0, game.soundSel);
    }

    @Test
    public void test04RoundStartsAndScores() throws Exception {
        game.selselect = 1;
        key(Canvas.FIRE);
        // Play passes through screens 5, 6 and 7 (the roll, scroll and fade) before play itself,
        // screen 1.
        waitScreen(5);
        waitScreen(6);
        waitScreen(7);
        waitScreen(1);
        waitFor("score", () -> game.score > 0);
    }

    @Test
    public void test05PauseStopsAndResumesPlay() throws Exception {
        // The left soft key and a tap at the lower left both toggle pause, and each gets the same
        // check.
        Runnable[] toggles = {() -> game.keyPressed(-6), () -> game.pointerPressed(20, 460)};
        for (Runnable toggle : toggles) {
            toggle.run();
            // Sampling before the running frame ends would see one last change and fail the frozen
            // check.
            Thread.sleep(150); // lets a frame already under way finish
            int counter = game.counter;
            int score = game.score;
            int y = game.Player.y;
            Thread.sleep(300);
            assertEquals(counter, game.counter);
            assertEquals(score, game.score);
            assertEquals(y, game.Player.y);
            toggle.run();
            waitFor("frames again", () -> game.counter > counter);
        }
    }

    static int loops() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                // Counts stack frames inside Game.run on all threads. Exactly one means restarting
                // the MIDlet has not started a second frame loop.
                if (e.getClassName().equals(Game.class.getName()) && e.getMethodName().equals("run")) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void test06PhonePauseWaitsForTap() throws Exception {
        // After pauseApp, startApp does not resume play. Only the tap that follows gets frames
        // running again.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Thread.sleep(150); // lets a frame already under way finish
        int counter = game.counter;
        MIDletBridge.getMIDletAccess(midlet).startApp();
        Thread.sleep(300);
        assertEquals(counter, game.counter);
        assertEquals(1, loops());
        assertSame(game, Display.getDisplay(midlet).getCurrent());
        game.pointerPressed(150, 100);
        waitFor("frames again", () -> game.counter > counter);
    }

    @Test
    public void test07RightSoftKeyQuitsRoundToFreshMenu() throws Exception {
        assertEquals(1, M.GameScreen);
        // The right soft key leaves play through screen 4 and lands on the menu with the score at
        // 0, the level rebuilt and 5 lives.
        game.keyPressed(-7);
        assertEquals(4, M.GameScreen);
        waitFor("a fresh level on the menu", () -> M.GameScreen == 0 && game.score == 0 && game.mSweet[0].y == 720);
        assertEquals(5, game.life);
    }

    @Test
    public void test08KeysTapsAndTiltSteer() throws Exception {
        int x = game.Player.x;
        // On the menu, tilt neither moves the ball nor sets acx.
        game.onAccelerationChanged(5, 0, 0);
        assertEquals(x, game.Player.x);
        assertEquals(0, game.acx, 0);

        play();
        waitFor("score", () -> game.score > 0);
        int x0 = game.Player.x;
        key(Canvas.LEFT);
        waitFor("ball left", () -> game.Player.x < x0);
        int x1 = game.Player.x;
        key(Canvas.RIGHT);
        waitFor("ball right", () -> game.Player.x > x1);
        int x2 = game.Player.x;
        // Taps on the left or right half of the screen steer like the arrow keys.
        tap(40, 240);
        waitFor("ball left by tap", () -> game.Player.x < x2);
        int x3 = game.Player.x;
        tap(280, 240);
        waitFor("ball right by tap", () -> game.Player.x > x3);

        game.Player.x = 150;
        // An x reading of 0.5 sets acx to 1 and -0.5 sets it to -1. Positive acx moves the ball
        // left, negative moves it right.
        game.dataReceived(null, new Data[] {() -> new double[] {0.5}, () -> new double[] {0}, () -> new double[] {0}}, false);
        assertEquals(1, game.acx, 0);
        waitFor("ball left by tilt", () -> game.Player.x < 150);
        game.dataReceived(null, new Data[] {() -> new double[] {-0.5}, () -> new double[] {0}, () -> new double[] {0}}, false);
        assertEquals(-1, game.acx, 0);
        waitFor("ball right by tilt", () -> game.Player.x > 150);
        game.Player.x = 150;
        // One call at 5 moves the ball from 150 to 140 or further left.
        game.onAccelerationChanged(5, 0, 0);
        assertTrue(game.Player.x <= 140);
    }

    @Test
    public void test09GameOverStoresHigherScoreAndRetries() throws Exception {
        // With no further steering the ball is left to end the round, which reaches game over
        // (screen 2).
        key(Canvas.LEFT);
        waitScreen(2);
        // The game-over frames save the score, so three frames pass before the record is checked.
        frames(3);
        assertTrue(game.score > 0);
        // The final score is drawn centred on x 164 at y 370.
        assertTrue(shows(game.score, 164 - 6 * ("" + game.score).length(), 370));
        assertEquals(game.score, game.readRecords1());
        assertEquals(1, records());
        key(Canvas.FIRE);
        assertEquals(4, M.GameScreen);
        waitScreen(0);

        // A second game over with the fresh level's lower score must leave the one stored record
        // as it is.
        M.GameScreen = 2;
        frames(3);
        assertEquals(1, records());
        // The right soft key and a tap at 160, 465 also leave game over through screen 4 to the
        // menu.
        game.keyPressed(-7);
        waitScreen(0);
        M.GameScreen = 2;
        tap(160, 465);
        assertEquals(4, M.GameScreen);
        waitScreen(0);
    }

    @Test
    public void test10HighScoreScreenShowsStoredScoreAndGoesBack() throws Exception {
        int stored = game.readRecords1();
        game.selselect = 1;
        // DOWN from item 1 highlights item 4, the high score entry, which FIRE opens as screen 3.
        key(Canvas.DOWN);
        key(Canvas.FIRE);
        assertEquals(3, M.GameScreen);
        // The stored score is drawn centred on x 154 at y 346.
        assertTrue(shows(stored, 154 - 6 * ("" + stored).length(), 346));
        key(Canvas.FIRE);
        assertEquals(0, M.GameScreen);
        tap(165, 430);
        assertEquals(3, M.GameScreen);
        game.keyPressed(-7);
        assertEquals(0, M.GameScreen);
        tap(165, 430);
        // On the high score screen a tap at 160, 465 goes back, and so does FIRE or the right soft
        // key.
        tap(160, 465);
        assertEquals(0, M.GameScreen);
    }

    @Test
    public void test11HelpAndAboutOpenAndGoBack() throws Exception {
        game.selselect = 5;
        key(Canvas.FIRE);
        assertEquals(9, M.GameScreen);
        tap(160, 465);
        assertEquals(0, M.GameScreen);
        game.selselect = 3;
        key(Canvas.FIRE);
        assertEquals(8, M.GameScreen);
        key(Canvas.FIRE);
        assertEquals(0, M.GameScreen);
    }

    @Test
    public void test12SoundTogglesPlayers() throws Exception {
        Player[] real = game.soundplay;
        List<String> calls = new ArrayList<String>();
        game.soundplay = new Player[4];
        for (int i = 0; i < 4; i++) {
            String name = "" + i;
            // Each proxy records the name of every call it gets plus its index, so the exact order
            // of start and stop calls can be compared. Every call returns null.
            game.soundplay[i] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class}, (p, m, a) -> {
                calls.add(m.getName() + name);
                return null;
            });
        }
        try {
            game.mp3play(1);
            assertEquals("[start1]", calls.toString());
            game.selselect = 2;
            // Item 2 toggles sound. With sound off, mp3play stops all four players in order, and
            // toggling again lets it start one.
            key(Canvas.FIRE);
            calls.clear();
            game.mp3play(1);
            assertEquals("[stop0, stop1, stop2, stop3]", calls.toString());
            key(Canvas.FIRE);
            calls.clear();
            game.mp3play(2);
            assertEquals("[start2]", calls.toString());
        } finally {
            // Restores the real players so that later tests play sound on actual devices.
            game.soundplay = real;
        }
    }

    /**
     * Opens help, whose frames run no game logic, leaves one platform with the given item at 100,
     * 300 and parks the others far below, puts the ball at rest at 128, y; then runs one frame of
     * play.
     */
    static void runFrame(int y, int life, int gift) {
        // Frames on the help screen run no game logic, so the single GameLogic call below is the
        // only change to the state set here.
        if (M.GameScreen == 0) {
            game.selselect = 5;
            key(Canvas.FIRE);
        }
        // Set again on every call, since the previous call may have left game over (screen 2)
        // showing.
        M.GameScreen = 9;
        for (int i = 1; i < game.mSweet.length; i++) {
            // Item 20 means none, and y 5000 keeps these platforms out of reach, so only the first
            // platform can affect the frame.
            game.mSweet[i].setSweet(0, 5000, 20, false);
        }
        game.mSweet[0].setSweet(100, 300, gift, true);
        game.score = game.counter = 0;
        game.acx = 0;
        game.life = life;
        game.speenCounter = 50;
        game.Player.setNinja(128, y, 0, 0, false);
        game.GameLogic();
    }

    /** Runs one frame with the ball on an item of the given kind. */
    static void pickUp(int gift, int life) {
        // At y 280 the ball rests on the platform at 300. Picking up the item resets its slot to
        // 20.
        runFrame(280, life, gift);
        assertEquals(20, game.mSweet[0].gift);
    }

    @Test
    public void test13Pickups() throws Exception {
        pickUp(0, 5);
        assertEquals(4, game.s);
        pickUp(1, 5);
        assertEquals(1, game.s);
        pickUp(5, 5);
        assertEquals(200, game.score);
        pickUp(6, 5);
        // Item 6 costs one life but does not end the round at 4 lives left. At 0 lives the count
        // stays at 0.
        assertEquals(4, game.life);
        assertEquals(9, M.GameScreen);
        pickUp(6, 0);
        assertEquals(0, game.life);
    }

    @Test
    public void test14RoundEnds() throws Exception {
        runFrame(240, 5, 20);
        assertEquals(9, M.GameScreen);
        game.msg[0].y = 240;
        // A ball at the top (y 0) ends the round and moves the first message back up to -480.
        runFrame(0, 5, 20);
        assertEquals(2, M.GameScreen);
        assertEquals(-480, game.msg[0].y);
        // A ball at y 480 (the bottom edge) or no lives left also ends the round, but a ball at
        // 240 with lives left does not.
        runFrame(480, 5, 20);
        assertEquals(2, M.GameScreen);
        runFrame(240, 0, 20);
        assertEquals(2, M.GameScreen);
        game.keyPressed(-7);
        waitScreen(0);
    }

    @Test
    public void test15HitRules() {
        assertTrue(game.CircRectsOverlap(0, 0, 10, 10, 14, 14, 5));
        // Moving the fifth argument one step, from 15 to 16, turns the result from overlapping to
        // not overlapping.
        assertTrue(game.CircRectsOverlap(0, 0, 10, 10, 15, 5, 5));
        assertFalse(game.CircRectsOverlap(0, 0, 10, 10, 16, 5, 5));
        // Only points strictly inside count as touching. Points on any of the four edges of the 0
        // to 10 square do not.
        assertTrue(game.check_touch(1, 9, 0, 0, 10, 10));
        assertFalse(game.check_touch(0, 5, 0, 0, 10, 10));
        assertFalse(game.check_touch(10, 5, 0, 0, 10, 10));
        assertFalse(game.check_touch(5, 0, 0, 0, 10, 10));
        assertFalse(game.check_touch(5, 10, 0, 0, 10, 10));
    }

    @Test
    public void test16ReadRecordsKeepsLastParsable() throws Exception {
        RecordStore rs = RecordStore.openRecordStore(Game.WIN_REC_STORE, true);
        // These add to the record saved in test09. readRecords1 returns the last record that
        // parses as a number and skips the rest.
        rs.addRecord("123456".getBytes(), 0, 6);
        rs.addRecord("7".getBytes(), 0, 1);
        assertEquals(7, game.readRecords1());
        rs.addRecord("x".getBytes(), 0, 1);
        assertEquals(7, game.readRecords1());
    }

    @Test
    public void test17ExitEndsMidlet() throws Exception {
        game.selselect = 6;
        // Item 6 is Exit. Ending the MIDlet makes the emulator show a different current MIDlet.
        key(Canvas.FIRE);
        waitFor("another MIDlet", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
