package unnamed;

/**
 * The one screen-request object, reached as ConfigLoader.settings, canvas and currentScreen.
 */
public final class MainController extends Settings {
}
