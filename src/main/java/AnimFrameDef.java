public final class AnimFrameDef
{
    public String label;
    public byte frameCount;
    public short duration;
    public byte repeat;
    public short[] frames;

    /**
     * p_offset is not stored; the count and repeat are narrowed to byte.
     */
    public AnimFrameDef(String p_label, int p_offset, int p_count, int p_duration, int p_repeat, short[] p_frames)
    {
        label = p_label;
        frameCount = (byte) p_count;
        duration = (short) p_duration;
        repeat = (byte) p_repeat;

        frames = p_frames;
    }
}
