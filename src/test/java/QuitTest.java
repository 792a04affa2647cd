/*
 * Walks the title menu's quit entry into its question, backs out and returns, then moves on to the
 * next screen and holds the left soft key there. A MessageListener collects every message text the
 * emulator shows. The game counts as quit once the current MIDlet differs from the one captured
 * after launch.
 */
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Quit from the title menu: the question, back to the menu, then the "more games" screen. */
public class QuitTest {
    @Test
    public void quitAsksThenOkOpensTheWebsiteAndQuits() throws Exception {
        final Vector<String> urls = new Vector<String>();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                urls.add(text);
            }
        });
        GameDriver.launchToTitle();
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        GameDriver.press('8');
        // From entry 0, a single '8' press lands on entry 5, so the selection wraps from the first
        // entry to the last.
        assertEquals(5, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('5');
        GameDriver.waitForState(11);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForState(7);
        GameDriver.press('5');
        GameDriver.waitForState(11);
        GameDriver.press(GameDriver.SOFT_LEFT);
        GameDriver.waitForState(15);
        // Reaching the screen alone has produced no message; the address appears only after the
        // key is held.
        assertTrue(urls.isEmpty());
        GameDriver.hold(GameDriver.SOFT_LEFT);
        GameDriver.waitFor("the game to quit", new GameDriver.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertTrue(urls.toString().contains("http://portal.example/"));
        assertFalse((Boolean) GameDriver.get("GameCanvas", "alive"));
    }
}
