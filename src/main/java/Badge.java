/**
 * Holds one badge: x and y narrowed to byte, title, text, and a reward narrowed to short.
 */
public final class Badge {
    public byte x;
    public byte y;
    public String title;
    public String text;
    public short reward;

    public Badge(int x, int y, String title, String text, int unused, int reward) {
        this.x = (byte)x;
        this.y = (byte)y;
        this.title = title;
        this.text = text;
        this.reward = (short)reward;
    }
}
