/**
 * The screen orientation chosen at start: 1 or 2 draws the picture turned, 0 unturned.
 */
public final class Animation2 {
    /**
     * Stays 0, the unturned picture, until the start-up choice assigns it.
     */
    public static int orientation = 0;
}
