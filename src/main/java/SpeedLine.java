/*
 * One white diagonal streak that moves 5 pixels left and down per update and restarts at a random
 * spot in the upper half of the screen once it reaches the left or bottom edge.
 */
import javax.microedition.lcdui.Graphics;

public final class SpeedLine
{
    public short x;
    public short y;

    public short dx;
    public short dy;

    /**
     * Starting at 0,0 with zero length makes the first update trigger reset at once.
     */
    public SpeedLine()
    {
        x = 0;
        y = 0;

        dx = 0;
        dy = 0;
    }

    public final void draw(Graphics g)
    {
        g.setColor(0xffffff);
        g.drawLine(x, y, x - dx, y + dy);
    }

    public final void update()
    {
        x -= 5;
        y += 5;

        if (x <= 0 || y >= GameCanvas.screenHeight)
        {
            reset();
        }
    }

    private void reset()
    {
        x = (short) GameUtil.nextRandom(GameCanvas.screenWidth + 100);
        y = (short) GameUtil.nextRandom(GameCanvas.screenHeight / 2);

        dx = 10;
        dy = 10;
    }
}
