/**
 * Action whose execute only prints a log line; the constructor's arguments are ignored.
 */
public final class BackgroundEvent extends Action
{
    public BackgroundEvent(int index, byte[] regions)
    {
    }

    public final void execute()
    {
        System.out.println(">>>EVENT: Change background's image series.");
    }
}
