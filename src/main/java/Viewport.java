/**
 * Holds the view size, 160 by 128 by default, and the sprite it follows.
 */
public final class Viewport {
   public int width = 160;
   public int height = 128;
   public SpriteInstance focusSprite = null;
}
