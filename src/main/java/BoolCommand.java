/**
 * A command of kind 3 that carries one boolean read from stage data.
 */
public final class BoolCommand extends Command {
    public boolean enabled;

    public BoolCommand(boolean enabled) {
        this.kind = 3;
        this.enabled = enabled;
    }
}
