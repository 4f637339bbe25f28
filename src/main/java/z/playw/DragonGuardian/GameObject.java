/*
 * Base class for pooled game objects that keep a fixed-point position, the previous position,
 * animation state and per-object counters, and that draw and hit-test themselves through a
 * SpriteAnimator using the time elapsed since startTime. Objects are taken from the shared
 * GameWorld.entities array by acquire, and subclasses provide update, the event handlers and
 * renderAt. The collision helpers share two static scratch rectangles, so their results are only
 * valid until the next helper call. moveToward steps an object toward a point a bounded distance
 * per call, keeping the player inside the 0 to 128 horizontal range and between 23 plus its frame
 * height and 128 vertically.
 */
package z.playw.DragonGuardian;

import javax.microedition.lcdui.Graphics;

import z.playw.engine.gfx.Rect;
import z.playw.engine.gfx.SpriteAnimator;

public abstract class GameObject {
    private byte kind;
    protected int posX;
    protected int posY;
    protected int prevX;
    protected int prevY;
    protected SpriteAnimator renderer;
    protected int animId;
    protected boolean mirrored;
    protected long startTime;
    private boolean active;
    /**
     * Starts at -1 until setSlot is called; stored as a short, so setSlot truncates larger ints.
     */
    private short slot = -1;
    protected int frame;
    protected int targetX;
    protected int targetY;
    private int hp;
    protected int radius;
    protected int extra;
    private int timer;
    private GameObject target;
    private int opacity;
    private int tag;
    public boolean visible;
    /**
     * Shared by every object; only setVisibleAt updates it.
     */
    public static long lastHitTime;
    public static int counter;
    /**
     * Reused by intersects and overlapBounds on every call instead of allocating, so neither method
     * may be relied on across another call.
     */
    public static Rect scratchA = new Rect();
    public static Rect scratchB = new Rect();

    public final int getSlot() {
        return this.slot;
    }

    public final void setSlot(int value) {
        this.slot = (short) value;
    }

    public final byte getKind() {
        return this.kind;
    }

    public void setKindAndStart(byte kind, long time) {
        this.kind = kind;
        this.startTime = time;
    }

    /**
     * Frame bounds come from the current animation at the time elapsed since startTime, so they
     * change as the animation plays and after setAnim restarts it.
     */
    public final Rect getBounds(long time, int extra) {
        return this.renderer.getFrameBounds(this.animId, time - this.startTime, this.mirrored, extra);
    }

    /**
     * Both positions are converted out of fixed point before the frame bounds are placed, and the
     * other object's bounds use extraB for their extra argument.
     */
    public final boolean intersects(long time, GameObject e, int extraA, int extraB) {
        scratchA.setFrom(FixedPoint.toInt(this.posX), FixedPoint.toInt(this.posY), getBounds(time, extraA));
        scratchB.setFrom(FixedPoint.toInt(e.posX), FixedPoint.toInt(e.posY), e.getBounds(time, extraB));
        return Rect.intersects(scratchA, scratchB);
    }

    /**
     * Writes the result into scratchA in place and returns scratchA itself, so a caller must copy
     * the fields before calling this method or intersects again.
     */
    public final Rect overlapBounds(long time, GameObject e, int extraA, int extraB) {
        scratchA.setFrom(FixedPoint.toInt(this.posX), FixedPoint.toInt(this.posY), getBounds(time, extraA));
        scratchB.setFrom(FixedPoint.toInt(e.posX), FixedPoint.toInt(e.posY), e.getBounds(time, extraB));
        Rect a = scratchA;
        Rect b = scratchB;
        Rect left = a.x < b.x ? a : b;
        Rect right = left == a ? b : a;
        Rect top = a.y < b.y ? a : b;
        Rect bottom = top == a ? b : a;
        int leftEnd = left.x + left.width;
        int rightEnd = right.x + right.width;
        int topEnd = top.y + top.height;
        int bottomEnd = bottom.y + bottom.height;
        a.x = right.x;
        a.y = bottom.y;
        a.width = leftEnd < rightEnd ? leftEnd - a.x : right.width;
        a.height = topEnd < bottomEnd ? topEnd - a.y : bottom.height;
        return scratchA;
    }

    public final boolean getActiveFlag() {
        return this.active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final int getPosX() {
        return FixedPoint.toInt(this.posX);
    }

    public final int getPosY() {
        return FixedPoint.toInt(this.posY);
    }

    public final int getPrevX() {
        return FixedPoint.toInt(this.prevX);
    }

    /**
     * The old fixed-point value is saved before the new one is stored, so calling this twice in
     * one step leaves prevX holding the middle value, not the starting one.
     */
    public final void setPosX(int value) {
        this.prevX = this.posX;
        this.posX = FixedPoint.toFixed(value);
    }

    public final void setPosY(int value) {
        this.prevY = this.posY;
        this.posY = FixedPoint.toFixed(value);
    }

    /**
     * Setting startTime restarts the animation from elapsed time 0 for drawing, bounds and
     * isAnimDone.
     */
    public final void setAnim(int animId, boolean mirrored, long time) {
        this.animId = animId;
        this.mirrored = mirrored;
        this.startTime = time;
    }

    public abstract void update(long time, GameObject[] entities, GameWorld entityPool);

    public abstract void handleState(long time, int state);

    public abstract void handleEvent(long time, int param);

    public abstract void handleAction(long time, int param);

    public void draw(Graphics g, long gameTime) {
        drawFrame(g, gameTime);
    }

    public final void drawFrame(Graphics g, long gameTime) {
        this.renderer.draw(g, this.animId, gameTime - this.startTime, FixedPoint.toInt(this.posX), FixedPoint.toInt(this.posY), this.mirrored);
    }

    public final void setTag(int value) {
        this.tag = value;
    }

    public final int getTag() {
        return this.tag;
    }

    public abstract void renderAt(int x, int y, Rect bounds, long time);

    protected final void setRenderer(SpriteAnimator renderer) {
        this.renderer = renderer;
    }

    protected final SpriteAnimator getRenderer() {
        return this.renderer;
    }

    protected final void setFrame(int frame) {
        this.frame = frame;
    }

    protected final int getFrame() {
        return this.frame;
    }

    public final int getTargetX() {
        return FixedPoint.toInt(this.targetX);
    }

    public final void setTargetX(int value) {
        this.targetX = FixedPoint.toFixed(value);
    }

    /**
     * Stores the value as given, with no fixed-point conversion, so it must already be in
     * fixed-point units.
     */
    public final void setTargetXRaw(int x) {
        this.targetX = x;
    }

    public final int getTargetY() {
        return FixedPoint.toInt(this.targetY);
    }

    public final void setTargetY(int value) {
        this.targetY = FixedPoint.toFixed(value);
    }

    public final void setTargetYRaw(int y) {
        this.targetY = y;
    }

    public final int getHp() {
        return this.hp;
    }

    public final void setHp(int hp) {
        this.hp = hp;
    }

    /**
     * Elapsed time is cast to int before the check.
     */
    protected final boolean isAnimDone(long gameTime) {
        return this.renderer.isFinished(this.animId, (int) (gameTime - this.startTime));
    }

    public final int getOrigin() {
        return FixedPoint.toInt(0);
    }

    public final int getRadius() {
        return FixedPoint.toInt(this.radius);
    }

    /**
     * Moves at most speed whole units per axis per call. Returns true once the object is at the
     * target or inside the toleranceW by toleranceH box centred on it, and false while it still
     * has distance to cover. The longer axis moves the full speed and the shorter one a share of
     * it: with distX 10, distY 4 and speed 3, dx is 3 and dy is 3*4/10 = 1.
     */
    protected final boolean moveToward(int targetX, int targetY, int speed, int toleranceW, int toleranceH, boolean exact, long gameTime, boolean isPlayer) {
        int dx;
        int dy;
        if (isPlayer) {
            // Clamp the target to the screen, keeping it on the line of movement
            Rect bounds = getBounds(gameTime, 0);
            if (targetX != FixedPoint.toInt(this.posX)) {
                if (targetX < (bounds.width >> 1)) {
                    int clampedX = bounds.width >> 1;
                    targetY = FixedPoint.toInt(this.posY) + (((targetY - FixedPoint.toInt(this.posY)) * (clampedX - FixedPoint.toInt(this.posX))) / (targetX - FixedPoint.toInt(this.posX)));
                    targetX = clampedX;
                } else if (targetX > 128 - (bounds.width >> 1)) {
                    int clampedX = 128 - (bounds.width >> 1);
                    targetY = FixedPoint.toInt(this.posY) + (((targetY - FixedPoint.toInt(this.posY)) * (clampedX - FixedPoint.toInt(this.posX))) / (targetX - FixedPoint.toInt(this.posX)));
                    targetX = clampedX;
                }
            }
            // The vertical limit is checked after the horizontal one, so a target outside both
            // limits is moved along the line twice.
            if (targetY != FixedPoint.toInt(this.posY)) {
                if (targetY < 23 + bounds.height) {
                    int clampedY = 23 + bounds.height;
                    targetX = FixedPoint.toInt(this.posX) + (((targetX - FixedPoint.toInt(this.posX)) * (clampedY - FixedPoint.toInt(this.posY))) / (targetY - FixedPoint.toInt(this.posY)));
                    targetY = clampedY;
                } else if (targetY > 128) {
                    targetX = FixedPoint.toInt(this.posX) + (((targetX - FixedPoint.toInt(this.posX)) * (128 - FixedPoint.toInt(this.posY))) / (targetY - FixedPoint.toInt(this.posY)));
                    targetY = 128;
                }
            }
        }
        int distX = targetX - FixedPoint.toInt(this.posX);
        int distY = targetY - FixedPoint.toInt(this.posY);
        int absX = Math.abs(distX);
        int absY = Math.abs(distY);
        if (absY == 0 && absX == 0) {
            return true;
        }
        if (absY > absX) {
            dx = (speed * absX) / absY;
            // Unless exact, the shorter axis always moves at least one unit, so shallow paths do
            // not stall on that axis.
            if (!exact && dx == 0) {
                dx = 1;
            }
            dy = speed;
        } else if (absY < absX) {
            dx = speed;
            dy = (speed * absY) / absX;
            if (!exact && dy == 0) {
                dy = 1;
            }
        } else {
            dx = speed;
            dy = speed;
        }
        // An axis counts as blocked when the position already lies within half of toleranceW (or
        // toleranceH) of the target; unless exact, a blocked axis is not moved at all.
        boolean blockedX = targetX - (toleranceW >> 1) <= FixedPoint.toInt(this.posX) && targetX + (toleranceW >> 1) >= FixedPoint.toInt(this.posX);
        boolean blockedY = targetY - (toleranceH >> 1) <= FixedPoint.toInt(this.posY) && targetY + (toleranceH >> 1) >= FixedPoint.toInt(this.posY);
        if (!blockedX || exact) {
            if (distX != 0) {
                // Snapping to the target when the remaining distance is no more than one step
                // keeps the object from overshooting and oscillating around the target.
                if (Math.abs(distX) <= dx) {
                    setPosX(targetX);
                } else {
                    setPosX(FixedPoint.toInt(this.posX) + (distX > 0 ? dx : -dx));
                }
            }
            // After moving, the player is clamped again using its current frame bounds; touching
            // an edge zeroes distX so that axis no longer counts as unfinished.
            if (isPlayer) {
                Rect bounds = getBounds(gameTime, 0);
                boolean playerBlockedX = FixedPoint.toInt(this.posX) - (bounds.width >> 1) <= 0;
                if (playerBlockedX) {
                    setPosX(bounds.width >> 1);
                } else if (FixedPoint.toInt(this.posX) + (bounds.width >> 1) >= 128) {
                    playerBlockedX = true;
                    setPosX(128 - (bounds.width >> 1));
                }
                if (playerBlockedX) {
                    distX = 0;
                }
            }
        }
        if (!blockedY || exact) {
            if (distY != 0) {
                if (Math.abs(distY) <= dy) {
                    setPosY(targetY);
                } else {
                    setPosY(FixedPoint.toInt(this.posY) + (distY > 0 ? dy : -dy));
                }
            }
            if (isPlayer) {
                Rect bounds = getBounds(gameTime, 0);
                boolean playerBlockedY = FixedPoint.toInt(this.posY) - bounds.height <= 23;
                if (playerBlockedY) {
                    setPosY(23 + bounds.height);
                } else if (FixedPoint.toInt(this.posY) >= 128) {
                    playerBlockedY = true;
                    setPosY(128);
                }
                if (playerBlockedY) {
                    distY = 0;
                }
            }
        }
        if (blockedX && blockedY) {
            return true;
        }
        // distX and distY were measured before this step's move, so a call that snaps onto the
        // target still returns false; the next call then returns true through the zero-distance
        // check.
        if (distY != 0 || distX != 0) {
            return false;
        }
        return true;
    }

    public final void setTimer(int value) {
        this.timer = value;
    }

    public final int getTimer() {
        return this.timer;
    }

    public final void clearTarget(GameObject e) {
        this.target = null;
    }

    public final GameObject getTarget() {
        return this.target;
    }

    /**
     * Values are clamped to the range 0 to 100.
     */
    public final void setOpacity(int opacity) {
        this.opacity = opacity;
        if (this.opacity >= 100) {
            this.opacity = 100;
        }
        if (this.opacity <= 0) {
            this.opacity = 0;
        }
    }

    public final int getOpacity() {
        return this.opacity;
    }

    /**
     * Returns the first slot that is null or inactive, filling a null slot with a new
     * SimpleObject, or null when every slot is active. The returned object is not marked active
     * and its old fields are not reset, so the caller must do both.
     */
    protected static GameObject acquire() {
        GameObject[] entities = GameWorld.entities;
        for (int i = 0; i < entities.length; i++) {
            if (entities[i] == null || !entities[i].active) {
                if (entities[i] == null) {
                    entities[i] = new SimpleObject();
                }
                return entities[i];
            }
        }
        return null;
    }

    /**
     * lastHitTime moves forward only when more than 80 has passed since it was last set: calls at
     * 100, 150 and 190 leave it at 100, then 100, then 190.
     */
    public final void setVisibleAt(boolean visible, long time) {
        if (visible) {
            if (time - lastHitTime > 80) {
                lastHitTime = time;
            }
            this.visible = true;
            return;
        }
        this.visible = false;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}
