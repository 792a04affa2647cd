/**
 * Holds one item definition as given to the constructor: name and label as they are, kind and
 * flags narrowed to byte, and width and height narrowed to short, so out-of-range values wrap.
 */
public final class ItemDef {
    public String name;
    public byte kind;
    public short width;
    public short height;
    public byte flags;
    public String label;

    public ItemDef(String name, int kind, int width, int angle1, int height, int flags, String label) {
        this.name = name;
        this.kind = (byte)kind;
        this.width = (short)width;
        this.name = name;
        this.width = (short)width;
        this.height = (short)height;
        this.flags = (byte)flags;
        this.label = label;
    }
}
