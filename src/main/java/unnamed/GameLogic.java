package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What app.game.GameCanvas runs: update() once a frame after the keys are mapped, render(g) in paint.
 */
public interface GameLogic {
    void update();

    void render(Graphics g);
}
