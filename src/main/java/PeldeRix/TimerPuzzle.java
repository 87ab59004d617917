package PeldeRix;

/**
 * The game's timer: resetTime restarts it from now.
 */
public class TimerPuzzle {

    long startTime;

    void resetTime() {
        startTime = System.currentTimeMillis();
    }
}
