package main;

import controller.AppScreenManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.GameConfig;
import unnamed.GameUtil;
import unnamed.MusicPlayer;

/**
 * First screen of the shooter: the name for a moment, then the sound question. The answer turns
 * the music on or leaves it off and hands over to the main menu behind the loading ring.
 */
public final class SplashCanvas extends Canvas implements Runnable {
    private GameMIDlet midlet;
    private AppScreenManager manager;
    private boolean asking = false;

    public SplashCanvas(GameMIDlet midlet, AppScreenManager manager) {
        this.midlet = midlet;
        this.manager = manager;
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    public void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        asking = true;
        repaint();
    }

    /**
     * Left soft key turns the sound on, right soft key leaves it off.
     */
    protected void keyPressed(int key) {
        if (!asking || (key != -6 && key != -7)) {
            return;
        }
        asking = false;
        if (key == -6) {
            MusicPlayer.getInstance().start();
        }
        manager.switchScreen(0, true);
        midlet.showScreen();
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setColor(0xffffff);
        g.setFont(GameConfig.font);
        if (!asking) {
            g.drawString(midlet.getAppProperty("MIDlet-Name"), 120, 160, Graphics.HCENTER | Graphics.BASELINE);
            return;
        }
        g.drawString("是否开启音乐？", 120, 160, Graphics.HCENTER | Graphics.BASELINE);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 0, 45, 24, 0, 3, 317, Graphics.BOTTOM | Graphics.LEFT);
        GameUtil.drawSpriteFrame(g, AppScreenManager.softSelImage, 0, 24, 45, 24, 0, 237, 317, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
