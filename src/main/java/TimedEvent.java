/**
 * Pairs an action with the frame at which TimeAxis fires it.
 */
public final class TimedEvent
{
    public int frame;
    public Action action;
    
    public TimedEvent(final int frame, final Action action) {
        this.frame = frame;
        this.action = action;
    }
}
