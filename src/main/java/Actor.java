/*
 * Wraps a SpriteInstance as an on-screen actor. tick() and draw() forward to the sprite's update
 * and paint, and any exception they throw is printed and does not propagate. setState() stores the
 * state in keys[3] and turns it into an animation index through computeIndex(), whose mapping
 * depends on the sprite's spriteId. State 5 also marks the actor finished. Shared state is touched
 * only when an actor whose keys[0] is 3 finishes, which zeroes GameCanvas.offsetX and offsetY.
 */
import javax.microedition.lcdui.Graphics;

public class Actor {
    /**
     * Becomes true the first time setState(5) takes effect; nothing in this class sets it back to
     * false.
     */
    public boolean finished = false;
    /**
     * Counts completed body updates. tick() leaves it unchanged when the update throws, and
     * pause() copies it into pausedTick.
     */
    public int tick = 0;
    public SpriteInstance body = null;
    /**
     * keys[3] holds the state last applied by setState, starting at 0. A keys[0] of 3 makes
     * finishing reset the canvas offsets. The other two entries are not read in this class.
     */
    public short[] keys = new short[4];
    /**
     * Set by pause() together with pausedTick. tick() and draw() do not check it, so a paused
     * actor keeps updating while they are called.
     */
    public boolean paused = false;
    public int pausedTick = 0;

    /**
     * Passes the palette through to SpriteInstance; the other constructor omits it.
     */
    public Actor(int spriteId, int palette, int x, int y) {
        this.body = new SpriteInstance(spriteId, palette, x, y);
    }

    public Actor(int spriteId, int x, int y) {
        this.body = new SpriteInstance(spriteId, x, y);
    }

    /**
     * Calls the sprite's update, then increments tick. If update throws, the trace is printed and
     * the counter stays put, so tick counts only completed updates.
     */
    public void tick(int ticks) {
        try {
            this.body.update();
            ++this.tick;
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Paints the body with the given Graphics; an exception from paint is printed and swallowed.
     */
    public void draw(Graphics g) {
        try {
            this.body.paint(g);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setState(int state) {
        // The whole call is skipped when state 5 is requested while keys[3] is already 5. A second
        // finish() therefore neither repeats the offset reset nor calls setAnim again.
        if (state != 5 || this.keys[3] != 5) {
            // The cast keeps the low 16 bits, which is exact for the states computeIndex maps (0
            // to 7).
            this.keys[3] = (short)state;
            if (state == 5) {
                this.finished = true;
                // Only an actor whose keys[0] is 3 clears the shared canvas shake offsets when it
                // finishes.
                if (this.keys[0] == 3) {
                    GameCanvas.offsetY = 0;
                    GameCanvas.offsetX = 0;
                }
            }

            // Example: a sprite with spriteId 8 in state 3 gives index 5.
            byte index = this.computeIndex(state);

            // The animation is switched only when the sprite reports a frameCount of at least
            // index, so an unreachable index leaves the current animation in place. For example,
            // index 5 needs a frameCount of 5 or more.
            if (this.body != null && this.body.sprite.frameCount >= index) {
                this.body.setAnim(index);
            }

        }
    }

    /**
     * Same as setState(5): it marks the actor finished and selects the finishing animation for its
     * sprite kind.
     */
    public void finish() {
        this.setState(5);
    }

    /**
     * Records the tick at which the actor was paused; unpausing is not handled in this class.
     */
    public void pause() {
        this.paused = true;
        this.pausedTick = this.tick;
    }

    // Maps an actor state to the animation index used by the current sprite kind.
    public byte computeIndex(int state) {
        int index = 0;
        if (this.body != null && this.body.sprite != null) {
            // Each group of sprite ids shares one state table. Ids not listed leave index at 0, so
            // every state shows animation 0.
            switch (this.body.sprite.spriteId) {
                case 0:
                case 26:
                case 27:
                    // Two-animation sprites: every state up to 4 shows 0, and state 5 shows 1.
                    switch (state) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            index = 0;
                            break;
                        case 5:
                            index = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 28:
                case 29:
                case 30:
                case 51:
                case 52:
                case 58:
                case 60:
                case 61:
                case 62:
                    // State 2 gets its own animation 1 and state 5 gets 2; states 0, 1, 3 and 4
                    // share 0.
                    switch (state) {
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 5:
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    break;
                case 6:
                case 14:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                case 49:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                case 64:
                case 65:
                case 66:
                case 67:
                case 70:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 91:
                case 92:
                case 93:
                case 94:
                case 95:
                case 96:
                case 97:
                case 98:
                case 99:
                    // Like the previous group, except that states 3 and 4 are not listed and so
                    // also resolve to 0.
                    switch (state) {
                        case 0:
                        case 1:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 5:
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    break;
                // State 3 maps to 3 while state 5 maps to 2. Any unlisted state, such as 1, gives
                // 0.
                case 7:
                    switch (state) {
                        case 0:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 3:
                            index = 3;
                            break;
                        case 5:
                            index = 2;
                            break;
                        default:
                            index = 0;
                            break;
                    }
                    break;
                // None of the listed states uses animation 0 here: states 0 and 1 use 2, state 2
                // uses 1, and states 3, 4 and 5 use 5, 6 and 7.
                case 8:
                    switch (state) {
                        case 0:
                        case 1:
                            index = 2;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 3:
                            index = 5;
                            break;
                        case 4:
                            index = 6;
                            break;
                        case 5:
                            index = 7;
                            break;
                        default:
                            break;
                    }
                    break;
                // State 1 is not listed, so it resolves to 0 like state 0.
                case 9:
                case 10:
                    switch (state) {
                        case 0:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 5:
                            index = 2;
                            break;
                        default:
                            break;
                    }
                    break;
                // State 7 appears only in this table and maps to animation 1; state 2 uses 2 and
                // state 5 uses 3.
                case 11:
                case 12:
                    switch (state) {
                        case 0:
                            index = 0;
                            break;
                        case 2:
                            index = 2;
                            break;
                        case 5:
                            index = 3;
                            break;
                        case 7:
                            index = 1;
                            break;
                        default:
                            break;
                    }
                    break;
                // Animation 2 is skipped: state 5 jumps to 3.
                case 13:
                    switch (state) {
                        case 0:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 5:
                            index = 3;
                            break;
                        default:
                            break;
                    }
                    break;
                // State 5 jumps to animation 5.
                case 15:
                    switch (state) {
                        case 0:
                            index = 0;
                            break;
                        case 2:
                            index = 1;
                            break;
                        case 5:
                            index = 5;
                            break;
                        default:
                            break;
                    }
                    break;
                // Sprites 31, 63, 80 and 90 also map state 6. For 31 it uses 4 while state 4 uses
                // 8, so the two states differ.
                case 31:
                    switch (state) {
                        case 0:
                        case 1:
                        case 2:
                            index = 0;
                            break;
                        case 3:
                            index = 12;
                            break;
                        case 4:
                            index = 8;
                            break;
                        case 5:
                            index = 13;
                            break;
                        case 6:
                            index = 4;
                            break;
                        default:
                            break;
                    }
                    break;
                // States 4 and 6 share animation 4 here.
                case 63:
                    switch (state) {
                        case 0:
                        case 1:
                        case 2:
                            index = 0;
                            break;
                        case 3:
                            index = 6;
                            break;
                        case 4:
                        case 6:
                            index = 4;
                            break;
                        case 5:
                            index = 7;
                            break;
                        default:
                            break;
                    }
                    break;
                // Same shape as sprite 63 with larger indexes: state 3 gives 10, states 4 and 6
                // give 6, and state 5 gives 11.
                case 80:
                    switch (state) {
                        case 0:
                        case 1:
                        case 2:
                            index = 0;
                            break;
                        case 3:
                            index = 10;
                            break;
                        case 4:
                        case 6:
                            index = 6;
                            break;
                        case 5:
                            index = 11;
                            break;
                        default:
                            break;
                    }
                    break;
                // Unlike 31, 63 and 80, state 2 gets its own animation 2 here, while state 1 still
                // shows 0.
                case 90:
                    switch (state) {
                        case 0:
                        case 1:
                            index = 0;
                            break;
                        case 2:
                            index = 2;
                            break;
                        case 3:
                            index = 8;
                            break;
                        case 4:
                        case 6:
                            index = 4;
                            break;
                        case 5:
                            index = 9;
                            break;
                        default:
                            break;
                    }
            }

            // No table yields more than 13, so the byte cast never changes the value.
            return (byte)index;
        } else {
            // With no body or no sprite, the index is 0.
            return 0;
        }
    }
}
