package unnamed;

/**
 * The one screen-request object, reached as ConfigLoader.settings.
 */
public final class MainController extends Settings {
}
