/*
 * Tests of the pooled game objects through GameObject, SimpleObject, GameWorld and a real
 * SpriteAnimator. Frames are anchored at their bottom centre: animation 0 shows a 10x10 frame for
 * 100 ms, then a 20x6 one for 100 ms; animation 1 a 4x8 frame for 50 ms.
 */
package z.playw.DragonGuardian;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

import z.playw.engine.gfx.Rect;
import z.playw.engine.gfx.SpriteAnimator;

public class GameObjectTest {
    /**
     * The null sheet is never drawn from, since drawing goes to a recording Graphics. Row 0 lasts
     * 200 ms in total and row 1 lasts 50 ms.
     */
    private static final SpriteAnimator ANIMS = new SpriteAnimator(null, new int[][] {
        {0, 0, 10, 10, 100, 10, 0, 20, 6, 100},
        {0, 0, 4, 8, 50}});

    /**
     * Made with new rather than taken from the pool, unmirrored, with the animation started at
     * time 0.
     */
    private static SimpleObject at(int x, int y, int animId) {
        SimpleObject o = new SimpleObject();
        o.setRenderer(ANIMS);
        o.setAnim(animId, false, 0);
        o.setPosX(x);
        o.setPosY(y);
        return o;
    }

    private static void assertRect(int x, int y, int width, int height, Rect r) {
        // Compared as arrays so a failure shows all four values.
        assertArrayEquals(new int[] {x, y, width, height}, new int[] {r.x, r.y, r.width, r.height});
    }

    @Test
    public void acquireFillsNullSlotsReusesInactiveAndGivesNullWhenFull() {
        // Replaces the static pool with two slots, which stays in place for the tests that run
        // after this one.
        GameWorld.entities = new GameObject[2];
        GameObject a = GameObject.acquire();
        assertTrue(a instanceof SimpleObject);
        assertSame(a, GameWorld.entities[0]);
        a.setActive(true);
        GameObject.acquire().setActive(true);
        assertNull(GameObject.acquire());
        a.setActive(false);
        assertSame(a, GameObject.acquire());
    }

    @Test
    public void positionIsKeptInFixedPointWithThePreviousOne() {
        SimpleObject o = at(5, 0, 0);
        o.setPosX(7);
        assertEquals(FixedPoint.toFixed(7), o.posX);
        assertEquals(7, o.getPosX());
        assertEquals(5, o.getPrevX());
        // -768 + 128 = -640, and -640 >> 8 gives -3 because the shift rounds toward negative
        // infinity.
        o.setTargetXRaw(FixedPoint.toFixed(-3) + 128);
        assertEquals(-3, o.getTargetX());
    }

    @Test
    public void boundsFollowTheAnimationAndSetAnimRestartsIt() {
        SimpleObject o = at(0, 0, 0);
        // At 99 ms the first frame still shows: x = -(10/2) = -5 and y = -10.
        assertRect(-5, -10, 10, 10, o.getBounds(99, 0));
        // With 2 added on every side, -5 becomes -7, -10 becomes -12, and the width grows from 10
        // to 14.
        assertRect(-7, -12, 14, 14, o.getBounds(0, 2));
        assertRect(-10, -6, 20, 6, o.getBounds(150, 0));
        // 250 % 200 = 50, so the loop is back on the first frame.
        assertRect(-5, -10, 10, 10, o.getBounds(250, 0));
        assertFalse(o.isAnimDone(199));
        assertTrue(o.isAnimDone(200));
        // The animation now starts at 1000, so at 1150 it is 150 ms in (second frame), and at 1100
        // only 100 of its 200 ms have passed.
        o.setAnim(0, true, 1000);
        assertRect(-10, -6, 20, 6, o.getBounds(1150, 0));
        assertFalse(o.isAnimDone(1100));
    }

    @Test
    public void drawFrameDrawsTheCurrentFrameAtThePosition() {
        final int[] call = new int[8];
        Graphics g = new Graphics() {
            public void drawRegion(Image src, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
                System.arraycopy(new int[] {x, y, w, h, transform, dx, dy, anchor}, 0, call, 0, 8);
            }
        };
        SimpleObject o = at(30, 40, 0);
        // Started at 100, so at 250 it is 150 ms in: the 20x6 frame at sheet x 10, drawn mirrored.
        o.setAnim(0, true, 100);
        o.draw(g, 250);
        assertArrayEquals(new int[] {10, 0, 20, 6, Sprite.TRANS_MIRROR, 30, 40, Graphics.BOTTOM | Graphics.HCENTER}, call);
    }

    @Test
    public void moveTowardStepsSnapsAndStopsInsideTheTolerance() {
        SimpleObject o = at(0, 0, 0);
        // From (0,0) toward (10,4) at step 3, x moves 3 while y moves only 1.
        assertFalse(o.moveToward(10, 4, 3, 0, 0, false, 0, false));
        assertEquals(3, o.getPosX());
        assertEquals(1, o.getPosY());
        o = at(0, 0, 0);
        // A target within one step is snapped to and still returns false; the next call returns
        // true.
        assertFalse(o.moveToward(2, 0, 3, 0, 0, false, 0, false));
        assertEquals(2, o.getPosX());
        assertTrue(o.moveToward(2, 0, 3, 0, 0, false, 0, false));
        // With tolerance 8 on each axis, (5,3) already counts as reached, so the position does not
        // change.
        assertTrue(o.moveToward(5, 3, 3, 8, 8, false, 0, false));
        assertEquals(2, o.getPosX());
        assertEquals(0, o.getPosY());
    }

    @Test
    public void moveTowardKeepsThePlayerOnScreen() {
        // With a 500 step, x stops at 5 and 123, and y stops at 33 and 128.
        SimpleObject o = at(64, 64, 0);
        o.moveToward(-100, 64, 500, 0, 0, true, 0, true);
        assertEquals(5, o.getPosX());
        o.moveToward(300, 64, 500, 0, 0, true, 0, true);
        assertEquals(123, o.getPosX());
        o.moveToward(123, 0, 500, 0, 0, true, 0, true);
        assertEquals(33, o.getPosY());
        o.moveToward(123, 300, 500, 0, 0, true, 0, true);
        assertEquals(128, o.getPosY());
    }

    @Test
    public void intersectsNeedsASharedPixelAndGrowsEachSide() {
        // a covers x 0–9 and b starts at x 10, so the two edges only touch; adding 1 to either
        // margin makes them overlap.
        SimpleObject a = at(5, 10, 0);
        SimpleObject b = at(12, 18, 1);
        assertFalse(a.intersects(0, b, 0, 0));
        assertTrue(a.intersects(0, b, 1, 0));
        assertTrue(a.intersects(0, b, 0, 1));
    }

    @Test
    public void overlapBoundsGivesTheSharedRectangle() {
        // The bounds are (0,0)-(10,10) and (5,5)-(15,15), which share (5,5) with size 5x5.
        assertRect(5, 5, 5, 5, at(5, 10, 0).overlapBounds(0, at(10, 15, 0), 0, 0));
        assertRect(5, 0, 4, 8, at(7, 8, 1).overlapBounds(0, at(10, 10, 0), 0, 0));
    }

    @Test
    public void opacityIsClamped() {
        SimpleObject o = new SimpleObject();
        o.setOpacity(150);
        assertEquals(100, o.getOpacity());
        o.setOpacity(-5);
        assertEquals(0, o.getOpacity());
    }

    @Test
    public void setVisibleAtMovesLastHitTimeAfterMoreThan80() {
        GameObject.lastHitTime = 0;
        SimpleObject o = new SimpleObject();
        // 100 is more than 80 after 0, so the time moves; 150 is only 50 later, so it stays; 190
        // is 90 later, so it moves.
        long[] expected = {100, 100, 190};
        long[] times = {100, 150, 190};
        for (int i = 0; i < 3; i++) {
            o.setVisibleAt(true, times[i]);
            assertEquals(expected[i], GameObject.lastHitTime);
        }
        assertTrue(o.isVisible());
        o.setVisibleAt(false, 300);
        assertFalse(o.isVisible());
        assertEquals(190, GameObject.lastHitTime);
    }

    @Test
    public void simpleObjectFreesItsSlotAtTheTargetOnceTheAnimationIsDone() {
        SimpleObject o = at(0, 0, 1);
        o.setActive(true);
        o.setTargetX(2);
        o.setTargetY(0);
        o.update(0, GameWorld.entities, null);
        assertEquals(1, o.getPosX());
        o.update(10, GameWorld.entities, null);
        // At 20 ms it reaches x 2 but the 50 ms animation has not finished, so it stays active.
        o.update(20, GameWorld.entities, null);
        assertEquals(2, o.getPosX());
        assertTrue(o.getActiveFlag());
        // At 60 ms it is at the target and 60 >= 50, so the object frees its slot.
        o.update(60, GameWorld.entities, null);
        assertFalse(o.getActiveFlag());
    }
}
