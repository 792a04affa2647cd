/**
 * Holds an item's name, level, kind, cost and description; p_id and p_group are dropped, and
 * level, kind and cost are narrowed by casts, so large values wrap.
 */
public final class ItemDef2
{
    public String name;
    public byte level;
    public byte kind;
    public short cost;
    public String description;

    public ItemDef2(int p_id, int p_group, String p_name, int p_level, int p_kind, int p_cost, String p_descr)
    {
        name = p_name;

        level = (byte) p_level;

        kind = (byte) p_kind;

        cost = (short) p_cost;

        description = p_descr;
    }
}
