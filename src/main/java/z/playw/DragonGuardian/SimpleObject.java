/*
 * The plain pooled object that acquire puts in an empty slot: it steps toward its target and frees
 * its slot once it is there and its animation has played through. It has no states, events or
 * actions.
 */
package z.playw.DragonGuardian;

import z.playw.engine.gfx.Rect;

public class SimpleObject extends GameObject {
    public void update(long time, GameObject[] entities, GameWorld entityPool) {
        if (moveToward(getTargetX(), getTargetY(), 1, 0, 0, false, time, false) && isAnimDone(time)) {
            setActive(false);
        }
    }

    public void handleState(long time, int state) {
    }

    public void handleEvent(long time, int param) {
    }

    public void handleAction(long time, int param) {
    }

    public void renderAt(int x, int y, Rect bounds, long time) {
    }
}
