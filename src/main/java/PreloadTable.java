/**
 * Image ids a stage script preloads for its chapter: the front and back background strips of
 * that chapter, so they are freed with the stage's other resources.
 */
public final class PreloadTable {
    /**
     * Shares Animation's arrays, not copies: a change through either name shows in both.
     */
    public static final short[][] resourceSets = Animation.frontIds;
    public static final short[][] extraResourceSets = Animation.backIds;
}
