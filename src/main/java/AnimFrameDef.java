public final class AnimFrameDef
{
    public String label;
    public byte guildLevel;
    public short attack;
    public byte spread;
    public short[] requirements;

    /**
     * p_offset is not stored; the guild level and spread are narrowed to byte.
     */
    public AnimFrameDef(String p_label, int p_offset, int p_guildLevel, int p_attack, int p_spread, short[] p_requirements)
    {
        label = p_label;
        guildLevel = (byte) p_guildLevel;
        attack = (short) p_attack;
        spread = (byte) p_spread;

        requirements = p_requirements;
    }
}
