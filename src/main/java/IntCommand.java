/**
 * A command of kind 1 that holds one int set at construction.
 */
public final class IntCommand extends Command {
    public int value;

    public IntCommand(int value) {
        this.kind = 1;
        this.value = value;
    }
}
