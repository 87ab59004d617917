package PeldeRix;

/**
 * A platform with the item it carries (gift 20 is none), or a cloud.
 */
public class Sweet {

    int x, y, gift;
    boolean tuch;

    void setSweet(int x, int y, int gift, boolean tuch) {
        this.x = x;
        this.y = y;
        this.gift = gift;
        this.tuch = tuch;
    }
}
