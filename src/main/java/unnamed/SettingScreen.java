/*
 * Shows whether music is on inside the frame and, each frame, toggles it through MusicPlayer when
 * left, right or OK was pressed, reading AppScreenManager.isMusicOn() to choose pause or start.
 */
package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;

/**
 * Sound setting: left, right or OK switch the music on or off.
 */
public final class SettingScreen extends FramedScreen {

    public final void paint(Graphics g) {
        paintFrame(g, 1);
        GameUtil.drawOutlinedString(g, AppScreenManager.isMusicOn() ? "音乐：开" : "音乐：关",
                120, 160 - GameConfig.itemHeight / 2, Graphics.TOP | Graphics.HCENTER, 0, 0xFFFFFF);
    }

    public final void update() {
        super.update();
        // The non-short-circuit | calls removeKey for all three codes, so every queued press is
        // consumed in the same frame even after an earlier one matched.
        if (KeyInput.getInstance().removeKey(-3) | KeyInput.getInstance().removeKey(-4)
                | KeyInput.getInstance().removeKey(-5)) {
            if (AppScreenManager.isMusicOn()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().start();
            }
        }
    }
}
