/**
 * One band of the clear rank table: a score from min to max, both inclusive, gives this rank. The
 * label and the two shorts are not stored.
 */
public final class RankEntry {
    /**
     * As bytes, both bounds lie in -128..127; with min above max no score matches.
     */
    public byte min;
    public byte max;

    public RankEntry(String label, byte min, byte max, short reserved1, short reserved2) {
        this.min = min;
        this.max = max;
    }
}
