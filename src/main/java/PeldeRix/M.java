package PeldeRix;

/**
 * Values shared across the game. GameScreen is the state Game paints; xInc is the horizontal step
 * on small screens (Game raises it on wider ones); decMy is the px-per-frame step of the scrolls
 * into play and back to the menu.
 */
public class M {

    public static int GameScreen;
    public static int xInc = 2;
    public static int Diff;
    public static int gapWidth;
    public static int decMy = 10;
}
