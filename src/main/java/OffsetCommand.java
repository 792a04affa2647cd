/**
 * A command of kind 0 that carries an x and y offset pair.
 */
public final class OffsetCommand extends Command {
    public int offsetX;
    public int offsetY;

    public OffsetCommand(int offsetX, int offsetY) {
        this.kind = 0;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
