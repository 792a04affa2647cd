/**
 * One shot pattern of an attack, with fluent setters; the default aim point is fixed at
 * construction from the screen size at that moment.
 */
public final class ViewConfig {
    public int columns = 1;
    public int spreadAngle = 0;
    public boolean looping = false;
    public int fireInterval = 4;
    public int speed = 2;
    public int bulletSprite = 16;
    /**
     * clearLock sets this to true and setCenter sets it to false.
     */
    public boolean snap = true;

    public boolean homing = false;
    /**
     * Halves of the screen size; for example, a 240x320 screen gives 120 and 160. setCenter
     * replaces both values.
     */
    public int centerX = GameCanvas.screenWidth >> 1;
    public int centerY = GameCanvas.screenHeight >> 1;
    public int startX = -1;
    public int fade = 4;
    public int endX = 180;
    public int startY = 0;


    public int offsetX = 0;
    public int offsetY = 0;

    public int spacing = 3;

    /**
     * True by default and after setTargetX; clearLock and setCenter set it to false.
     */
    public boolean followLocked = true;
    public int targetX = 180;

    public ViewConfig() {
    }

    public ViewConfig(int bulletSprite) {
        this.bulletSprite = bulletSprite;
    }

    /**
     * Sets the sprite and spread fields at once; every other field keeps its declared default.
     */
    public ViewConfig(int bulletSprite, int columns, int spreadAngle, boolean looping, boolean homing) {
        this.bulletSprite = bulletSprite;
        this.columns = columns;
        this.spreadAngle = spreadAngle;
        this.looping = looping;
        this.homing = homing;
    }

    /**
     * Each setter returns this so calls can be chained, for example new
     * ViewConfig(16).setSpacing(2).setFireInterval(8).
     */
    public final ViewConfig setTargetX(int targetX) {
        this.followLocked = true;
        this.targetX = targetX;
        return this;
    }

    public final ViewConfig clearLock() {
        this.followLocked = false;
        this.snap = true;
        return this;
    }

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
     * Arguments map to fields in a different order: gapX goes to startX, gapXToGo to fade, gapY to
     * startY, and endX to endX.
     */
    public final ViewConfig setRange(int gapX, int gapXToGo, int gapY, int endX) {
        this.startX = gapX;
        this.fade = gapXToGo;
        this.endX = endX;
        this.startY = gapY;
        return this;
    }

    public final ViewConfig setFireInterval(int fireInterval) {
        this.fireInterval = fireInterval;
        return this;
    }

    public final ViewConfig setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        return this;
    }
}
