/**
 * The constructor accepts x and y but stores nothing, and the class has no fields.
 */
public final class Vec2
{

    public Vec2(int x, int y)
    {
    }
}
