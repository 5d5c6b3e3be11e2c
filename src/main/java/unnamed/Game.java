package unnamed;

import app.game.GameCanvas;

/**
 * Holders of app.game.GameCanvas for its static input fields.
 */
public final class Game {
    public static GameCanvas instance;
    public static GameCanvas current;
}
