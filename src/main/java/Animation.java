/*
 * Draws a two-strip background that scrolls horizontally and can be shifted vertically. load(kind)
 * picks image ids from frontIds and backIds, fetches them through GameCanvas.getImage, and derives
 * each strip's total width and a tileHeight. step() moves the front strip 1 pixel left and the
 * back strip 2 pixels left per call, and paint() tiles both across the screen. scroll() moves both
 * strips vertically within GameCanvas.clipRect and shifts every actor in GameManager.sprites by
 * the same amount. load must run before the other methods, since they divide by the loaded lengths
 * or read the loaded arrays.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation {
    public Image[] frontImages;
    public Image[] backImages;
    public int frontX = 0;
    public int backY = 0;
    public int backX = 0;
    public int frontY = 0;
    /**
     * Sum of the front image widths; step() and paint() use it as the wrap period.
     */
    public int frontLength = 0;
    public int backLength = 0;
    /**
     * Used as the back strip's starting bottom edge and in the upward scroll limit.
     */
    public short tileHeight = 0;
    public short scrollOffset = 0;
    public byte kind;
    /**
     * Both tables have six rows, so kind must be 0 to 5. A row may repeat an id to lengthen its
     * strip.
     */
    public static final short[][] frontIds = new short[][]{{64}, {65}, {66}, {71}, {79, 78, 79, 78, 80, 78}, {71}};
    public static final short[][] backIds = new short[][]{{61, 61, 60, 62, 61, 60, 60, 62}, {63}, {67, 68, 69, 70, 69, 68}, {72, 73, 74, 72, 74, 74}, {77}, {76, 75, 75, 75, 76, 75}};

    public final void load(int kind) {
        try {
            this.kind = (byte)kind;
            this.frontImages = new Image[frontIds[kind].length];
            this.backImages = new Image[backIds[kind].length];

            int i;
            for(i = 0; i < this.frontImages.length; ++i) {
                this.frontImages[i] = GameCanvas.getImage(frontIds[kind][i]);
            }

            for(i = 0; i < this.backImages.length; ++i) {
                this.backImages[i] = GameCanvas.getImage(backIds[kind][i]);
            }

            this.frontLength = 0;

            for(i = 0; i < this.frontImages.length; ++i) {
                this.frontLength += this.frontImages[i].getWidth();
            }

            this.backLength = 0;

            for(i = 0; i < this.backImages.length; ++i) {
                this.backLength += this.backImages[i].getWidth();
            }

            this.scrollOffset = 0;
            this.tileHeight = 0;
            // Kind 4 stacks its first front and back images, and kind 1 uses the full screen
            // height. Other kinds take the tallest image in either strip.
            if (this.kind == 4) {
                this.tileHeight = (short)(this.frontImages[0].getHeight() + this.backImages[0].getHeight());
            } else if (this.kind == 1) {
                this.tileHeight = (short)GameCanvas.screenHeight;
            } else {
                for(i = 0; i < this.frontImages.length; ++i) {
                    if (this.tileHeight < this.frontImages[i].getHeight()) {
                        this.tileHeight = (short)this.frontImages[i].getHeight();
                    }
                }

                for(i = 0; i < this.backImages.length; ++i) {
                    if (this.tileHeight < this.backImages[i].getHeight()) {
                        this.tileHeight = (short)this.backImages[i].getHeight();
                    }
                }
            }

            this.frontX = 0;
            this.backY = 0;
            // The back strip's bottom edge starts at tileHeight, one tile below the front strip's
            // top at 0.
            this.frontY = this.tileHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void step() {
        // Java's % keeps the sign of the dividend, so the offset runs 0, -1, and so on down to
        // -(frontLength-1), then returns to 0. For example, with frontLength 100, -100 % 100 is 0.
        this.frontX = (this.frontX - 1) % this.frontLength;
        // Moves twice as fast as the front strip; with backLength 100, an offset of -98 steps to
        // -100 and wraps to 0.
        this.backX = (this.backX - 2) % this.backLength;
    }

    // The front strip is drawn top-left anchored, the back strip bottom-left anchored; both tile across the screen.
    public final void paint(Graphics g) {
        int x = this.frontX;
        int y = this.backY + this.scrollOffset;
        // Copies needed to cover the screen, plus one because the strip can start up to a full
        // length left of 0. For example, a width of 176 and a length of 100 give 1 + 1 + 1 = 3
        // copies.
        int repeats = GameCanvas.screenWidth / this.frontLength + (GameCanvas.screenWidth % this.frontLength == 0 ? 0 : 1) + 1;

        int i;
        int width;
        for(i = 0; i < repeats * this.frontImages.length; ++i) {
            // Null entries are skipped and do not advance x, so the next image takes their place.
            if (this.frontImages[i % this.frontImages.length] != null) {
                width = this.frontImages[i % this.frontImages.length].getWidth();
                // Only images that overlap the span from 0 to screenWidth are drawn. x still
                // advances past skipped images so later ones keep their positions.
                if ((x >= 0 || x + width >= 0) && (x <= GameCanvas.screenWidth || x + width <= GameCanvas.screenWidth)) {
                    g.drawImage(this.frontImages[i % this.frontImages.length], x, y, 20);
                }

                x += width;
            }
        }

        // The back strip restarts at backX, with its bottom edge at frontY plus the scroll offset.
        x = this.backX;
        y = this.frontY + this.scrollOffset;
        repeats = GameCanvas.screenWidth / this.backLength + (GameCanvas.screenWidth % this.backLength == 0 ? 0 : 1) + 1;

        for(i = 0; i < repeats * this.backImages.length; ++i) {
            if (this.backImages[i % this.backImages.length] != null) {
                width = this.backImages[i % this.backImages.length].getWidth();
                if ((x >= 0 || x + width >= 0) && (x <= GameCanvas.screenWidth || x + width <= GameCanvas.screenWidth)) {
                    g.drawImage(this.backImages[i % this.backImages.length], x, y, 36);
                }

                x += width;
            }
        }

    }

    /**
     * Moves the background vertically by -offset pixels; for example, an offset of -5 gives a
     * delta of 5.
     */
    public final void scroll(int offset) {
        int delta = -offset;
        // Downward moves stop when scrollOffset reaches clipRect[1], and upward moves stop when
        // scrollOffset plus tileHeight reaches clipRect[3]. For example, with scrollOffset 0 and
        // clipRect[1] 0, a delta of 5 is clamped to 0.
        if (delta > 0) {
            if (this.scrollOffset + delta > GameCanvas.clipRect[1]) {
                delta = GameCanvas.clipRect[1] - this.scrollOffset;
            }

            this.scrollOffset += delta;
        } else if (delta < 0) {
            if (this.scrollOffset + delta < GameCanvas.clipRect[3] - this.tileHeight) {
                delta = GameCanvas.clipRect[3] - this.tileHeight - this.scrollOffset;
            }

            this.scrollOffset += delta;
        }

        GameManager.getInstance();
        Vector sprites = GameManager.sprites;

        // Actors move by the clamped delta, not the requested one, so they stay aligned with the
        // background.
        for(int i = 0; i < sprites.size(); ++i) {
            Actor actor = (Actor)sprites.elementAt(i);
            actor.body.setY(actor.body.getY() + delta);
        }

    }

    /**
     * Drops the image references; load must run again before paint is used.
     */
    public final void release() {
        int i;
        for(i = 0; i < this.frontImages.length; ++i) {
            this.frontImages[i] = null;
        }

        for(i = 0; i < this.backImages.length; ++i) {
            this.backImages[i] = null;
        }

        this.frontImages = null;
        this.backImages = null;
    }
}
