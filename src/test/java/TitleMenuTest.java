/*
 * Drives the title screen by simulated key presses, checking the game's state number and named
 * canvas fields after each step. Before any test runs, a message listener is registered that
 * collects every shown message text, and the game is then launched to the title. The tests run in
 * name order, and each one ends back on the title (state 7), because the next test starts from
 * there.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, the title menu and its settings, help, more games and pause (orientation 1). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleMenuTest {
    /**
     * Filled by the listener callback and read by the more-games test; cleared in that test so
     * that texts from earlier steps cannot satisfy its check.
     */
    static final Vector<String> urls = new Vector<String>();

    @BeforeClass
    public static void start() throws Exception {
        // Registered before launching, so messages shown during startup are collected too.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                urls.add(text);
            }
        });
        GameDriver.launchToTitle();
    }

    /** Moves the title cursor ('2' is the next slot in orientation 1) to a slot and fires. */
    static void choose(int slot) throws Exception {
        // Six presses are enough to reach any of the six slots from any start. If the slot is
        // still not reached, the assert below fails and reports the current state.
        for (int i = 0; i < 6 && GameDriver.getInt(GameDriver.canvas(), "selectedItem") != slot; i++) {
            GameDriver.press('2');
        }
        assertEquals("title slot in state " + GameDriver.state(), slot, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('5');
    }

    @Test
    public void a_titleMenuHasSixButtonsAndTheCursorMoves() throws Exception {
        // State 7 is the title menu, and its cursor starts on slot 0.
        assertEquals(7, GameDriver.state());
        assertEquals(0, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('6');
        assertEquals(2, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('8');
        assertEquals(1, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('4');
        // From slot 1, '4' lands on slot 5, so the cursor wraps past the first slot.
        assertEquals(5, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
    }

    @Test
    public void b_settingsToggleTheSound() throws Exception {
        choose(3);
        GameDriver.waitForState(8);
        // Sound is off on entry, and each fire press flips it.
        assertFalse((Boolean) GameDriver.get("GameCanvas", "soundOn"));
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get("GameCanvas", "soundOn"));
        GameDriver.press('5');
        assertFalse((Boolean) GameDriver.get("GameCanvas", "soundOn"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForState(7);
    }

    @Test
    public void c_helpHasTwoPagesAndReturnsToTheTitle() throws Exception {
        choose(4);
        GameDriver.waitForState(9);
        assertEquals(0, GameDriver.getInt(GameDriver.canvas(), "helpPage"));
        GameDriver.press('2');
        assertEquals(1, GameDriver.getInt(GameDriver.canvas(), "helpPage"));
        GameDriver.press('8');
        assertEquals(0, GameDriver.getInt(GameDriver.canvas(), "helpPage"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForState(7);
    }

    @Test
    public void d_moreGamesOpensTheWebsite() throws Exception {
        urls.clear();
        choose(2);
        GameDriver.waitFor("the website request", new GameDriver.Condition() {
            public boolean holds() {
                // Matches against all the collected texts joined by toString, so any message that
                // contains the address counts.
                return urls.toString().contains("http://portal.example/");
            }
        });
        assertEquals(7, GameDriver.state());
    }

    @Test
    public void e_pauseShowsTheResumePromptAndFiveResumes() throws Exception {
        // Pauses the MIDlet through the emulator's bridge, which stops the game loop until a key
        // resumes it.
        MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).pauseApp();
        assertFalse((Boolean) GameDriver.get("GameCanvas", "running"));
        GameDriver.press('5');
        GameDriver.waitFor("the game to resume", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return (Boolean) GameDriver.get("GameCanvas", "running");
            }
        });
        assertEquals(7, GameDriver.state());
    }
}
