/**
 * Action whose execution only prints a fixed line to standard output.
 */
public final class NullEvent extends Action
{
    public final void execute() {
        System.out.println(">>>EVENT: Null event.");
    }
}
