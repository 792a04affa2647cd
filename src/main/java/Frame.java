/**
 * Pairs a duration with the array of ViewConfig parts it uses.
 */
public final class Frame {
    public int duration;
    public ViewConfig[] parts;

    public Frame(int duration, ViewConfig[] parts) {
        this.duration = duration;
        this.parts = parts;
    }
}
