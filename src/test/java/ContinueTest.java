/*
 * Checks the title menu's continue entry in one running game, in the name order that
 * NAME_ASCENDING fixes. With no save record yet, continue must open a one-button box that the
 * right soft key closes. Then a played game gets marked values in memory and is saved by a return
 * to the title. The values are wiped in memory, and continue must bring every one of them back
 * from the save.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Continue: without a save a box that closes, with one the saved values back in the town. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContinueTest {
    /**
     * One launch serves both tests, so a_ must run while no save exists.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
    }

    @Test
    public void a_withoutASaveABoxClosesBackToTheMenu() throws Exception {
        GameDriver.press('2');
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        // The box offers no second answer.
        assertFalse((Boolean) GameDriver.get("GameManager", "dialogShowNo"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertFalse((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        // State 7 is the title menu that launchToTitle waits for.
        assertEquals(7, GameDriver.state());
        // This leaves the cursor so that the fire pressed by playTutorial starts a new game.
        GameDriver.press('8');
    }

    @Test
    public void b_continueLoadsWhatTheTitleReturnSaved() throws Exception {
        GameDriver.playTutorialToMap();
        GameDriver.set("GameData", "gold", 1234);
        GameDriver.set("GameData", "stones", 56);
        Object bag = ((Object[][]) GameDriver.get("GameData", "itemGrid"))[0][3];
        GameDriver.set(bag, "first", (byte) 1);
        GameDriver.set(bag, "second", (byte) 7);
        GameDriver.set(bag, "index", (short) 9);
        ((byte[]) GameDriver.get("GameData", "characterRoles"))[0] = 2;
        // mapToTitle saves the game, and it waits two frames after the title returns so that the
        // record is written.
        GameDriver.mapToTitle();
        GameDriver.set("GameData", "gold", 0);
        GameDriver.set("GameData", "stones", 0);
        // The new 4 by 16 grid holds only nulls, so the slot asserted below must come from the
        // save.
        GameDriver.set("GameData", "itemGrid", java.lang.reflect.Array.newInstance(bag.getClass(), 4, 16));
        ((byte[]) GameDriver.get("GameData", "characterRoles"))[0] = 0;

        // After the return to the title the cursor rests on entry 1, so fire picks continue.
        assertEquals(1, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.press('5');
        GameDriver.waitForTown(9);
        assertEquals(1234, GameDriver.getInt("GameData", "gold"));
        assertEquals(56, GameDriver.getInt("GameData", "stones"));
        Object loaded = ((Object[][]) GameDriver.get("GameData", "itemGrid"))[0][3];
        assertEquals(7, GameDriver.getInt(loaded, "second"));
        assertEquals(9, GameDriver.getInt(loaded, "index"));
        assertEquals(2, ((byte[]) GameDriver.get("GameData", "characterRoles"))[0]);
        assertEquals(0, GameDriver.getInt("GameData", "taskIndex"));
    }
}
