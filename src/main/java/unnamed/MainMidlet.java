/*
 * Sets ConfigLoader's static flags, passes a new instance to GameCanvas, stores this MIDlet, then
 * runs the inherited canvas on a new thread.
 */
package unnamed;

import app.game.GameCanvas;
import app.game.MyMidlet;

public class MainMidlet extends MyMidlet{

    private ConfigLoader game;

    public MainMidlet() {

        ConfigLoader.useDefaults = false;
        ConfigLoader.enabled = true;

        game = new ConfigLoader();
        GameCanvas.setGame(game);

        ConfigLoader.midletInstance = this;
        new Thread(super.gameCanvas).start();
    }
}
