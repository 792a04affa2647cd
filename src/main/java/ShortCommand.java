/**
 * A command of kind 5 whose value Stage reads as a short.
 */
public final class ShortCommand extends Command {
    public int value = 0;

    public ShortCommand(int value) {
        this.kind = 5;
        this.value = value;
    }
}
