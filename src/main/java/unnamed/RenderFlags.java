package unnamed;

/**
 * How overlays darken the screen: with the translucent tile when the device draws alpha, else in
 * plain black.
 */
public final class RenderFlags {
    public static boolean tiled = true;
}
