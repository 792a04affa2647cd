/**
 * Base of the stage commands; kind stays -1 until a subclass sets it.
 */
public abstract class Command {
    public byte kind = -1;
}
