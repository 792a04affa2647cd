/**
 * Holds one dialog line's kind, name, level, title and text; kind and level are narrowed to byte,
 * and p_sub is not stored.
 */
public final class DialogLine
{
    public byte kind;
    public String name;
    public byte level;
    public String title;
    public String text;

    public DialogLine(int p_kind, String p_name, int p_level, String p_sub, String p_title, String p_text)
    {
        kind = (byte) p_kind;
        name = p_name;
        level = (byte) p_level;
        title = p_title;
        text = p_text;
    }
}
