/*
 * The game's MIDlet: takes a few objects from the shared pool, hands them the sprite animations,
 * and runs a thread that updates the active ones every 50 ms and repaints a canvas that draws them.
 * Time is ms since the game started.
 */
package z.playw.DragonGuardian;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import z.playw.engine.gfx.SpriteAnimator;

/**
 * The thread field is volatile because pauseApp and destroyApp replace it from the system's thread
 * while run re-reads it on each pass.
 */
public class GameMIDlet extends MIDlet implements Runnable {
    private GameWorld world = new GameWorld();
    private Canvas canvas;
    private volatile Thread thread;
    private long start;

    protected void startApp() {
        // Objects and the canvas are built only on the first start; after a pause, startApp only
        // shows the canvas again and starts a new thread.
        if (this.canvas == null) {
            SpriteAnimator renderer;
            try {
                // Row 0 holds two 16x16 frames of 200 ms each, at sheet x 0 and 16; row 1 holds
                // one 24x12 frame shown for 1000 ms.
                renderer = new SpriteAnimator(Image.createImage("/sprites.png"), new int[][] {
                    {0, 0, 16, 16, 200, 16, 0, 16, 16, 200},
                    {0, 16, 24, 12, 1000}});
            } catch (IOException e) {
                // Rethrown unchecked, so a missing sheet stops startup instead of leaving a null
                // renderer.
                throw new RuntimeException(e.toString());
            }
            // Set once, so after a resume the clock also counts the paused time and animations do
            // not restart.
            this.start = System.currentTimeMillis();
            for (int i = 0; i < 4; i++) {
                GameObject o = GameObject.acquire();
                o.setActive(true);
                o.setRenderer(renderer);
                // Objects alternate between rows 0 and 1, only object 1 is mirrored, and each
                // animation starts at time 0.
                o.setAnim(i % 2, i == 1, 0);
                // For i = 0 to 3 this gives x 10, 40, 70 and 100 at y 40, with targets x 118, 93,
                // 68, 43 and y 80, 95, 110, 125.
                o.setPosX(10 + 30 * i);
                o.setPosY(40);
                o.setTargetX(118 - 25 * i);
                o.setTargetY(80 + 15 * i);
            }
            this.canvas = new Canvas() {
                protected void paint(Graphics g) {
                    // Uses the same origin as run, so drawing and updates agree on each animation
                    // frame.
                    long time = System.currentTimeMillis() - GameMIDlet.this.start;
                    g.setColor(0);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    for (int i = 0; i < GameWorld.entities.length; i++) {
                        GameObject o = GameWorld.entities[i];
                        // Skips empty slots and freed ones, such as a SimpleObject that has
                        // deactivated at its target.
                        if (o != null && o.getActiveFlag()) {
                            o.draw(g, time);
                        }
                    }
                }
            };
        }
        Display.getDisplay(this).setCurrent(this.canvas);
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void run() {
        // Ends after the current pass once pauseApp or destroyApp nulls the field, or once a later
        // startApp installs a new thread.
        while (this.thread == Thread.currentThread()) {
            long time = System.currentTimeMillis() - this.start;
            for (int i = 0; i < GameWorld.entities.length; i++) {
                GameObject o = GameWorld.entities[i];
                if (o != null && o.getActiveFlag()) {
                    o.update(time, GameWorld.entities, this.world);
                }
            }
            // Only queues a repaint; paint runs later on the UI thread.
            this.canvas.repaint();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the loop for good.
                return;
            }
        }
    }

    protected void pauseApp() {
        this.thread = null;
    }

    protected void destroyApp(boolean unconditional) {
        this.thread = null;
    }
}
