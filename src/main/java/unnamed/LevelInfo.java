package unnamed;

/**
 * One level the challenge form offers.
 */
public final class LevelInfo {
    public String id;
    public String name;
}
