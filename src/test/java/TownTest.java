/*
 * Plays from the title through the tutorial once, then walks the town by key presses; each test,
 * run in name order, continues from the screen the previous one left. Helpers read dialogs off two
 * separate surfaces, a story overlay on GameCanvas and a message box on GameManager, and close
 * them with fire. Instead of playing battles, fixtures set named game fields: passes marked
 * completed, guild experience, and the manager's state forced to stage clear. The last test saves
 * by going back to the title and checks that loading restores the changed fields.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The town after the tutorial: the story that guides the first visits, the map with its locked
 * buildings, the guild's mission lists and briefings, starting the accepted mission, and the
 * return to the title that saves the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
        GameDriver.playTutorial();
        GameDriver.closeDialogs();
    }

    /** Waits for a story line or message box, returns its text and closes it with fire. */
    static String take() throws Exception {
        // Story lines take priority: if both dialogs are open, the story overlay is read first.
        GameDriver.waitFor("a dialog", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return storyOpen() || boxOpen();
            }
        });
        String text;
        if (storyOpen()) {
            Object lines = GameDriver.get("GameCanvas", "dialogLines");
            // The line showing now is read before any press, since fire advances dialogIndex. The
            // loop below then skips the remaining lines of the same array by comparing references,
            // so only this one line is returned.
            text = ((String[]) lines)[GameDriver.getInt("GameCanvas", "dialogIndex")];
            // The next line may open on the tick after this one closes: stop at a new dialog.
            while (storyOpen() && GameDriver.get("GameCanvas", "dialogLines") == lines) {
                GameDriver.press('5');
            }
        } else {
            text = (String) GameDriver.get("GameManager", "dialogText");
            GameDriver.press('5');
        }
        return text;
    }

    static boolean storyOpen() throws Exception {
        return (Boolean) GameDriver.get("GameCanvas", "dialogActive");
    }

    static boolean boxOpen() throws Exception {
        return (Boolean) GameDriver.get("GameManager", "dialogOpen");
    }

    /** Asserts that the next dialog shows town story line id (BASE.string, without its speaker). */
    static void takeStory(int id) throws Exception {
        String line = take();
        // The stored string includes the speaker, so the check below only needs the shown text to
        // end it.
        String raw = (String) GameDriver.call(GameDriver.type("GameUtil"), "retrieveString", id, 13);
        assertTrue("line " + id + " is \"" + raw + "\", shown \"" + line + "\"", raw.endsWith(line));
    }

    static Object pass(int id) throws Exception {
        // Passes are indexed by mission id; an id past the vector's end throws
        // ArrayIndexOutOfBoundsException.
        return ((Vector) GameDriver.get("Pass", "passes")).elementAt(id);
    }

    static void enter(int building) throws Exception {
        GameDriver.walkTo(building);
        GameDriver.press('5');
    }

    static void backTo(int town) throws Exception {
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(town);
    }

    /** Fixture: the stage is won (GameManager's stage-clear state), then any key on the result. */
    static void winStage() throws Exception {
        // Writing state 5 skips the battle; leaveResult then moves on from the result screen.
        GameDriver.set(GameDriver.manager(), "state", 5);
        GameDriver.leaveResult();
    }

    @Test
    public void a_beforeTheFirstMissionOnlyStartMissionOpens() throws Exception {
        GameDriver.press('6');
        // Before any mission is accepted, this building only shows a hint to go back with the
        // right soft key.
        assertEquals("按右软键返回", take());
        backTo(0);
        // Three entries at first; after the guild level rises, a fourth tier appears, as checked
        // in g.
        assertEquals("[初级任务, 闲聊, 返回城镇]", java.util.Arrays.toString((String[]) GameDriver.get(GameDriver.battleState(), "labels")));
        GameDriver.press('5');
        assertEquals("请选择返回城镇或按右软键返回", take());
        // 返回城镇, the entry the hint names.
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('5');
        // Town state 8 is the map that the later tests return to.
        GameDriver.waitForTown(8);
        takeStory(0);
        // Cards the tutorial dropped may have queued achievement notices.
        GameDriver.closeDialogs();
        // The opening story accepts mission 0.
        assertEquals(0, GameDriver.getInt("GameData", "taskIndex"));
        enter(1);
        takeStory(1);
        assertEquals(8, GameDriver.townState());
    }

    @Test
    public void b_startMissionOffersTheUnlockedCharacterAndStartsTheAcceptedMission() throws Exception {
        enter(4);
        GameDriver.waitForTown(34);
        GameDriver.press('2');
        assertEquals(0, GameDriver.getInt(GameDriver.battleState(), "stageCharacter"));
        GameDriver.press('5');
        GameDriver.waitForStageMenu();
        // Two moves and fire close the stage menu without starting a stage; the next fire reopens
        // it.
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('5');
        assertFalse((Boolean) GameDriver.get(GameDriver.battleState(), "stageMenuOpen"));
        GameDriver.press('5');
        GameDriver.waitForStageMenu();
        GameDriver.press('5');
        // State 13 is the running stage, and its level must use the same axis as pass 0.
        GameDriver.waitForState(13);
        assertEquals(GameDriver.getInt(pass(0), "axisId"), GameDriver.getInt(GameDriver.get(GameDriver.manager(), "level"), "axisId"));
        // Both low bits of storyFlags are set once the first stage starts.
        assertEquals(3, GameDriver.getInt("GameData", "storyFlags") & 3);
    }

    @Test
    public void c_theFirstClearPlaysItsStoryOverTheJuniorMissions() throws Exception {
        winStage();
        GameDriver.waitForTown(9);
        for (int id = 23; id <= 26; id++) {
            takeStory(id);
        }
        // Bit 0 of doneMaskHigh records the first clear.
        assertEquals(1, GameDriver.getInt("GameData", "doneMaskHigh") & 1);
        // The one-shot mission 0 has closed and the two it opens are listed.
        assertEquals("[1, 2]", GameDriver.get("GameData", "taskList").toString());
    }

    @Test
    public void d_theMapGuidesTheFirstVisitsAndRefusesLockedBuildings() throws Exception {
        backTo(0);
        backTo(8);
        takeStory(2);
        assertEquals("获得成就“起动！“", take());
        GameDriver.closeDialogs();
        enter(4);
        takeStory(3);
        enter(1);
        GameDriver.waitForTown(1);
        takeStory(4);
        backTo(8);
        enter(5);
        GameDriver.waitForTown(5);
        takeStory(8);
        backTo(8);
        enter(4);
        GameDriver.waitForTown(4);
        // Before a mission is chosen at the guild, building 4 answers with a guide message, and
        // fire closes it back to the map.
        assertEquals("请到佣兵公会选择任务", GameDriver.get("GameManager", "dialogText"));
        GameDriver.press('5');
        GameDriver.waitForTown(8);
        enter(6);
        GameDriver.waitForTown(4);
        // Building 6 is still locked; the right soft key also closes this box.
        assertEquals("该基地尚未开启", GameDriver.get("GameManager", "dialogText"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        assertFalse(boxOpen());
    }

    @Test
    public void e_theGuildPlaysAMissionsBriefingOnceAndAcceptsIt() throws Exception {
        // Fixture: missions 1 to 4 cleared, which opens 5 and 6.
        for (int id = 1; id <= 4; id++) {
            GameDriver.set(pass(id), "completed", true);
        }
        enter(0);
        GameDriver.waitForTown(0);
        GameDriver.press('5');
        GameDriver.waitForTown(9);
        // The loop has no limit, so mission 6 must be in the list.
        while (GameDriver.getInt(GameDriver.battleState(), "cursor") != 6) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        for (int id = 36; id <= 43; id++) {
            takeStory(id);
        }
        assertEquals("该任务已接受", take());
        assertEquals(6, GameDriver.getInt("GameData", "taskIndex"));
        // Accepted again, the mission gets one acceptance line: the briefing played once.
        GameDriver.set("GameData", "taskIndex", (byte) -1);
        GameDriver.press('5');
        String line = take();
        boolean filler = false;
        for (int id = 67; id <= 70; id++) {
            filler |= ((String) GameDriver.call(GameDriver.type("GameUtil"), "retrieveString", id, 13)).endsWith(line);
        }
        assertTrue("a single acceptance line, not the briefing: " + line, filler);
        assertEquals("该任务已接受", take());
        assertEquals(6, GameDriver.getInt("GameData", "taskIndex"));
    }

    @Test
    public void f_theAcceptedMissionStartsWithItsAxis() throws Exception {
        backTo(0);
        backTo(8);
        enter(4);
        GameDriver.startStage();
        // Starting from the map now uses mission 6's axis, rather than mission 0's as in b.
        assertEquals(GameDriver.getInt(pass(6), "axisId"), GameDriver.getInt(GameDriver.get(GameDriver.manager(), "level"), "axisId"));
        winStage();
        GameDriver.waitForTown(8);
    }

    @Test
    public void g_mission9RaisesTheGuildLevelAndOpensTheIntermediateTier() throws Exception {
        GameDriver.closeDialogs();
        // Fixture: missions 5 to 8 cleared and the guild experience mission 9 asks for.
        for (int id = 5; id <= 8; id++) {
            GameDriver.set(pass(id), "completed", true);
        }
        // Sets guild experience to 3500, the amount mission 9 asks for.
        GameDriver.set("GameData", "guildExp", 3500);
        enter(0);
        GameDriver.waitForTown(0);
        GameDriver.press('5');
        GameDriver.waitForTown(9);
        while (GameDriver.getInt(GameDriver.battleState(), "cursor") != 9) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        for (int id = 44; id <= 51; id++) {
            takeStory(id);
        }
        assertEquals("该任务已接受", take());
        backTo(0);
        backTo(8);
        enter(4);
        GameDriver.startStage();
        winStage();
        GameDriver.waitForTown(8);
        // Clearing mission 9 raises the guild from level 0 to 1.
        assertEquals(1, GameDriver.getInt("GameData", "guildLevel"));
        // The third clear opens the SMS gift panel over the town; its back key closes it.
        if ((Boolean) GameDriver.get("GameCanvas", "sendPanel")) {
            GameDriver.press(GameDriver.SOFT_RIGHT);
        }
        GameDriver.closeDialogs();
        enter(0);
        GameDriver.waitForTown(0);
        assertEquals("[初级任务, 中级任务, 闲聊, 返回城镇]", java.util.Arrays.toString((String[]) GameDriver.get(GameDriver.battleState(), "labels")));
        // One move down selects the new intermediate tier, which opens town state 10 with mission
        // 10 alone.
        GameDriver.press('6');
        GameDriver.press('5');
        GameDriver.waitForTown(10);
        takeStory(71);
        assertEquals("[10]", GameDriver.get("GameData", "taskList").toString());
        backTo(0);
        backTo(8);
    }

    @Test
    public void h_backToTheTitleSavesTheGame() throws Exception {
        GameDriver.closeDialogs();
        GameDriver.press(GameDriver.SOFT_RIGHT);
        // The right soft key on the map asks for confirmation before going to the title.
        assertEquals("是否返回到主菜单?", GameDriver.get("GameManager", "dialogText"));
        // No stays in the town; yes saves and opens the title.
        GameDriver.press('2');
        GameDriver.press('5');
        assertFalse(boxOpen());
        assertEquals(8, GameDriver.townState());
        // Gold is changed before saving and zeroed after, so the load can only bring back 4321
        // from the save.
        GameDriver.set("GameData", "gold", 4321);
        GameDriver.mapToTitle();
        GameDriver.set("GameData", "gold", 0);
        GameDriver.set("GameData", "doneMaskLow", 0);
        assertTrue((Boolean) GameDriver.call(GameDriver.type("GameManager"), "loadGame"));
        assertEquals(4321, GameDriver.getInt("GameData", "gold"));
        // Bit 6 (0x40) of doneMaskLow must come back after being zeroed, and so must pass 6's
        // completed flag.
        assertEquals(0x40, GameDriver.getInt("GameData", "doneMaskLow") & 0x40);
        assertTrue((Boolean) GameDriver.get(pass(6), "completed"));
    }
}
