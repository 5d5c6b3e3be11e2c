package unnamed;

/**
 * Reports whether ConfigLoader holds a configuration; it loads nothing itself.
 */
public final class ResourceCheck {

    /**
     * @return true if ConfigLoader.loadedConfig is not null
     */
    public static boolean isLoaded() {
        return ConfigLoader.loadedConfig != null;
    }
}
