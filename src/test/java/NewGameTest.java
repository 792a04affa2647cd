/*
 * Plays one new game through GameDriver, which presses keys and reads game fields by name, and
 * checks the state after each step. Class setup reaches the title once, and JUnit runs the tests
 * in name order. So b_ starts where a_ left the game: past the tutorial with a save record, and
 * out of the title.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** New game: the tutorial stage to the town, and the "clear the saved game?" question. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
    }

    @Test
    public void a_tutorialEndsInTheTownWithTheGameSaved() throws Exception {
        // The title menu opens on entry 0, the selection the tutorial is played from.
        assertEquals(0, GameDriver.getInt(GameDriver.canvas(), "selectedItem"));
        GameDriver.playTutorial();
        // Leaving the title released its two menu actors.
        assertNull(GameDriver.get("GameCanvas", "playerActor"));
        assertTrue((Boolean) GameDriver.get("GameCanvas", "dialogActive"));
        GameDriver.closeDialogs();
        // Once every dialog is closed, dialogId is back to -1 while task index and skill bits are
        // still zero, and a non-empty save record already exists.
        assertEquals(-1, GameDriver.getInt("GameData", "dialogId"));
        assertEquals(0, GameDriver.getInt("GameData", "taskIndex"));
        assertEquals(0, GameDriver.getInt("GameData", "learnedSkills"));
        assertTrue((Boolean) GameDriver.call(GameDriver.type("GameManager"), "hasSaveRecord"));
        assertTrue(GameDriver.saveRecord().length > 0);
    }

    @Test
    public void b_noAtTheClearSaveQuestionKeepsTheSave() throws Exception {
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(0);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
        GameDriver.mapToTitle();
        // Unlike after the tutorial, playerActor is set again once the map returns to the title.
        assertNotNull(GameDriver.get("GameCanvas", "playerActor"));
        // The save bytes are captured here so the last assertion can prove that answering no left
        // them byte for byte unchanged.
        byte[] saved = GameDriver.saveRecord();
        while (GameDriver.getInt(GameDriver.canvas(), "selectedItem") != 0) {
            GameDriver.press('8');
        }
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get(GameDriver.canvas(), "confirmExit"));
        // '2' then fire answers no: confirmExit goes false, the game reads state 7 and the save is
        // untouched.
        GameDriver.press('2');
        GameDriver.press('5');
        assertEquals(false, GameDriver.get(GameDriver.canvas(), "confirmExit"));
        assertEquals(7, GameDriver.state());
        assertArrayEquals(saved, GameDriver.saveRecord());
    }
}
