package unnamed;

import app.game.GameCanvas;

/**
 * Holder of app.game.GameCanvas for its static input fields.
 */
public final class InputHandler {
    public static GameCanvas instance;
}
