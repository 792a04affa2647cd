/**
 * Holds one trigger record as passed to the constructor. kind, group, mode and flags are narrowed
 * to byte, and x and width to short, so larger values wrap.
 */
public final class Trigger {
    public byte kind;
    public short x;
    public byte group;
    public short width;
    public byte mode;
    public byte flags;
    public String tag;

    public Trigger(int kind, int x, int group, int width, int mode, int flags, String tag) {
        this.kind = (byte)kind;
        this.x = (short)x;
        this.group = (byte)group;
        this.width = (short)width;
        this.mode = (byte)mode;
        this.flags = (byte)flags;
        this.tag = tag;
    }
}
