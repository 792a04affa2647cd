/**
 * View settings with fluent setters; the default center is fixed at construction from the screen
 * size at that moment.
 */
public final class ViewConfig {
    public int columns = 1;
    public int delay = 0;
    public boolean looping = false;
    public int alpha = 4;
    public int speed = 2;
    public int radius = 16;
    public boolean snap = true;

    public boolean fixed = false;
    public int centerX = GameCanvas.screenWidth >> 1;
    public int centerY = GameCanvas.screenHeight >> 1;
    public int startX = -1;
    public int fade = 4;
    public int endX = 180;
    public int startY = 0;


    public int offsetX = 0;
    public int offsetY = 0;

    public int spacing = 3;

    public boolean followLocked = true;
    public int targetX = 180;

    public ViewConfig() {
    }

    public ViewConfig(int radius) {
        this.radius = radius;
    }

    public ViewConfig(int radius, int columns, int delay, boolean repeat, boolean fixedPosition) {
        this.radius = radius;
        this.columns = columns;
        this.delay = delay;
        this.looping = repeat;
        this.fixed = fixedPosition;
    }

    public final ViewConfig setTargetX(int targetX) {
        this.followLocked = true;
        this.targetX = targetX;
        return this;
    }

    /**
     * Clears the follow lock and turns on bottom snapping.
     */
    public final ViewConfig clearLock() {
        this.followLocked = false;
        this.snap = true;
        return this;
    }

    /**
     * An explicit center turns off both the follow lock and bottom snapping.
     */
    public final ViewConfig setCenter(int fixedX, int fixedY) {
        this.followLocked = false;
        this.snap = false;
        this.centerX = fixedX;
        this.centerY = fixedY;
        return this;
    }

    public final ViewConfig setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /**
     * The argument order (gapX, gapXToGo, gapY, endX) differs from the field order.
     */
    public final ViewConfig setRange(int gapX, int gapXToGo, int gapY, int endX) {
        this.startX = gapX;
        this.fade = gapXToGo;
        this.endX = endX;
        this.startY = gapY;
        return this;
    }

    public final ViewConfig setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public final ViewConfig setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }
}
