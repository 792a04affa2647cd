/**
 * One band of the clear rank table: a score from row to col, both inclusive, gives this rank. The
 * label and the two shorts are not stored.
 */
public final class RankEntry {
    public byte row;
    public byte col;

    public RankEntry(String label, byte row, byte col, short reserved1, short reserved2) {
        this.row = row;
        this.col = col;
    }
}
