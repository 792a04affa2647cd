/**
 * Holds a hint's category, rarity, label, description, hint text and cost.
 */
public final class HintDef
{
    public byte category;
    public byte rarity;
    public String label;
    public String description;
    public String hint;
    public short cost;

    /**
     * p_id and p_extra are not stored; category and rarity are cast to byte and cost to short, so
     * values outside those ranges wrap.
     */
    public HintDef(int p_id, int p_category, int p_rarity, String p_label, String p_description, int p_extra, String p_hint, int p_cost)
    {
        category = (byte) p_category;
        rarity = (byte) p_rarity;
        label = p_label;
        description = p_description;
        hint = p_hint;
        cost = (short) p_cost;
    }
}
