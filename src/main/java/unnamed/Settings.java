package unnamed;

/**
 * The screen request: the id of the screen to show next, -1 when none is asked for. screenId is
 * copied into nextScreen by ConfigLoader.update().
 */
public class Settings {
    public int nextScreen = -1;
    public int screenId = -1;
}
