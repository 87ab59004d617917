package PeldeRix;

/**
 * The ball, and each pickup popup: position, speed, image index and whether it rides a platform.
 */
public class Ninja {

    int x, y, vx, vy, pos;
    boolean tuch;

    void setNinja(int x, int y, int vx, int vy, boolean tuch) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.tuch = tuch;
    }
}
