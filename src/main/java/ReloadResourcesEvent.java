/**
 * Action that only logs a message; the resource arrays given to the constructor are ignored.
 */
public final class ReloadResourcesEvent extends Action
{

    public ReloadResourcesEvent(Vec2[] arrGfx, Vec2[] arrMtl)
    {

    }

    public final void execute()
    {
        System.out.println(">>>EVENT: Dynamic releasing & loading");
    }
}
