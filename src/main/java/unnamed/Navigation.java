package unnamed;

/**
 * The player a "查看" picks for screen 111, and the title of that page.
 */
public final class Navigation {
    public static PlayerProfile selectedProfile;
    public static String pageTitle;
}
