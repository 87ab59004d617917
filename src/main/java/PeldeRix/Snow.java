package PeldeRix;

/**
 * One snow flake: position, speed and which of the snow images it shows.
 */
public class Snow {

    float x, y, vx, vy;
    int imgNo;

    void set(float x, float y, float vx, float vy, int imgNo) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.imgNo = imgNo;
    }
}
