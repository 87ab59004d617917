package PeldeRix;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the Game canvas and starts its frame loop once. When the phone pauses the
 * MIDlet, the game pauses until the next tap.
 */
public class Main extends MIDlet {

    Game game;

    protected void startApp() {
        if (game == null) {
            game = new Game(this);
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
            game.SensorConn();
        }
    }

    protected void pauseApp() {
        game.gamepausecheck = 1;
        game.checkpause = true;
    }

    protected void destroyApp(boolean unconditional) {
    }
}
