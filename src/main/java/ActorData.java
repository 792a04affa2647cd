/**
 * Plain holder for an actor's position, name, kind and amount. The constructor narrows x, y and
 * kind to byte and amount to short, so out-of-range values wrap: 200 becomes -56.
 */
public final class ActorData
{
    public byte x;
    public byte y;
    public String name;
    public byte kind;
    public short amount;
    
    public ActorData(final int x, final int y, final String name, final int kind, final int amount) {
        this.x = (byte)x;
        this.y = (byte)y;
        this.name = name;
        this.kind = (byte)kind;
        this.amount = (short)amount;
    }
}
