/*
 * Application entry point that keeps static references to itself, its Display and a single
 * GameCanvas. The first startApp creates the canvas and shows it, later resumes only call
 * showNotify, and pauseApp calls hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class cMIDlet extends MIDlet
{
    public static cMIDlet instance;
    public static GameCanvas canvas;
    public static Display display;

    public cMIDlet()
    {
        instance = this;
        display = Display.getDisplay(this);
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
    }

    public void pauseApp()
    {
        // Relies on startApp having run, since canvas stays null until then.
        canvas.hideNotify();
    }

    public void startApp() throws MIDletStateChangeException
    {
        if (canvas == null)
        {
            canvas = new GameCanvas(this);
            display.setCurrent(canvas);
        }
        else
        {
            canvas.showNotify();
        }
    }

    /**
     * After this call instance is null, so later calls to exitGame or openWebsite would
     * dereference null.
     */
    public static void exitGame()
    {
        try
        {
            instance.destroyApp(true);
            instance.notifyDestroyed();
            instance = null;
        }
        catch (MIDletStateChangeException e)
        {
            e.printStackTrace();
        }
    }

    public static void openWebsite()
    {
        try
        {
            // Asks the platform to open a fixed web address; any error is only printed.
            instance.platformRequest("http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
