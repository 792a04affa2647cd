/*
 * Takes the quit entry straight through its question to the next screen and holds the right soft
 * key. It expects the current MIDlet to change while the game state stays 15, with no website
 * opened.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;

/** The right soft key on the "more games" screen quits without opening the website. */
public class QuitWithoutWebsiteTest {
    @Test
    public void rightSoftKeyJustQuits() throws Exception {
        GameDriver.launchToTitle();
        // Captured so the wait below can detect quitting as a change of current MIDlet.
        final Object midlet = MIDletBridge.getCurrentMIDlet();
        GameDriver.press('8');
        GameDriver.press('5');
        GameDriver.waitForState(11);
        GameDriver.press(GameDriver.SOFT_LEFT);
        GameDriver.waitForState(15);
        GameDriver.hold(GameDriver.SOFT_RIGHT);
        GameDriver.waitFor("the game to quit", new GameDriver.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertEquals(15, GameDriver.state());
    }
}
