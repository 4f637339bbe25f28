/*
 * A rectangle in pixels: a frame's bounds relative to its anchor, or placed on the screen.
 */
package z.playw.engine.gfx;

public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Places a frame's bounds, given as offsets from its anchor, with the anchor at (x, y).
     */
    public void setFrom(int x, int y, Rect frame) {
        this.x = x + frame.x;
        this.y = y + frame.y;
        this.width = frame.width;
        this.height = frame.height;
    }

    /**
     * True when the two share at least one pixel; edges that only touch do not count.
     */
    public static boolean intersects(Rect a, Rect b) {
        return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
    }
}
