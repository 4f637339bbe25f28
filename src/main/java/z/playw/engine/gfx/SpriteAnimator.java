/*
 * Plays frame animations cut from one sprite-sheet image. Row animId of the table holds five ints
 * per frame: its x, y, width and height in the sheet, and how many ms it shows. Frames loop over
 * the row's total time and are anchored at their bottom centre.
 */
package z.playw.engine.gfx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteAnimator {
    private Image sheet;
    private int[][] anims;

    public SpriteAnimator(Image sheet, int[][] anims) {
        this.sheet = sheet;
        this.anims = anims;
    }

    private int totalTime(int animId) {
        int total = 0;
        for (int i = 4; i < this.anims[animId].length; i += 5) {
            total += this.anims[animId][i];
        }
        return total;
    }

    /**
     * Index in the row of the frame showing at the given elapsed time.
     */
    private int frameAt(int animId, long time) {
        int[] anim = this.anims[animId];
        long t = time % totalTime(animId);
        int i = 0;
        while (t >= anim[i + 4]) {
            t -= anim[i + 4];
            i += 5;
        }
        return i;
    }

    /**
     * Bounds of the frame relative to its anchor, grown by extra on every side. The frame is
     * centred on its anchor, so mirroring leaves the bounds as they are.
     */
    public Rect getFrameBounds(int animId, long time, boolean mirrored, int extra) {
        int[] anim = this.anims[animId];
        int i = frameAt(animId, time);
        Rect r = new Rect();
        r.x = -(anim[i + 2] / 2) - extra;
        r.y = -anim[i + 3] - extra;
        r.width = anim[i + 2] + 2 * extra;
        r.height = anim[i + 3] + 2 * extra;
        return r;
    }

    public void draw(Graphics g, int animId, long time, int x, int y, boolean mirrored) {
        int[] anim = this.anims[animId];
        int i = frameAt(animId, time);
        g.drawRegion(this.sheet, anim[i], anim[i + 1], anim[i + 2], anim[i + 3], mirrored ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public boolean isFinished(int animId, int time) {
        return time >= totalTime(animId);
    }
}
