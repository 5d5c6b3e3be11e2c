package unnamed;

/**
 * ConfigLoader under the name AchievementScreen uses.
 */
public final class Globals extends ConfigLoader {
}
