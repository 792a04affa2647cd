/**
 * Plain holder of three byte values that default to -1, a label and a short index.
 */
public final class Slot {
    public byte first = -1;
    public byte second = -1;
    public String label;
    public byte third = -1;
    public short index = 0;
}
