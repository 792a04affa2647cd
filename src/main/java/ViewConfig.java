/**
 * View settings with fluent setters; the default center is fixed at construction from the screen
 * size at that moment.
 */
public final class ViewConfig {
    public int columns = 1;
    public int delay = 0;
    public boolean repeat = false;
    public int alpha = 4;
    public int speed = 2;
    public int radius = 16;
    public boolean snapToBottom = true;

    public boolean fixedPosition = false;
    public int fixedX = GameCanvas.screenWidth >> 1;
    public int fixedY = GameCanvas.screenHeight >> 1;
    public int gapX = -1;
    public int gapXToGo = 4;
    public int endX = 180;
    public int gapY = 0;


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
        this.repeat = repeat;
        this.fixedPosition = fixedPosition;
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
        this.snapToBottom = true;
        return this;
    }

    /**
     * An explicit center turns off both the follow lock and bottom snapping.
     */
    public final ViewConfig setCenter(int fixedX, int fixedY) {
        this.followLocked = false;
        this.snapToBottom = false;
        this.fixedX = fixedX;
        this.fixedY = fixedY;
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
        this.gapX = gapX;
        this.gapXToGo = gapXToGo;
        this.endX = endX;
        this.gapY = gapY;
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
