import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The SMS gift panel: it opens when leaving the result of the third cleared mission and of every
 * third one after, while the "isSend" store is empty. The host's SMS connection opens to nothing,
 * so a send fails, grants nothing and writes no record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SmsGiftTest {
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
        GameDriver.playTutorial();
        GameDriver.closeDialogs();
    }

    static boolean panel() throws Exception {
        return (Boolean) GameDriver.get("GameCanvas", "sendPanel");
    }

    static int sendState() throws Exception {
        return GameDriver.getInt("GameCanvas", "sendState");
    }

    static int sendRecords() throws Exception {
        // Opened with create set, so an absent store reads as 0 records. It is closed in finally
        // even if counting throws.
        RecordStore store = RecordStore.openRecordStore("isSend", true);
        try {
            return store.getNumRecords();
        } finally {
            store.closeRecordStore();
        }
    }

    /** Backs out of the open building to the town map. */
    static void toMap() throws Exception {
        // Each soft-right backs out one level, and dialogs that open on the way are closed.
        while (GameDriver.townState() != 8) {
            GameDriver.press(GameDriver.SOFT_RIGHT);
            GameDriver.closeDialogs();
        }
    }

    /**
     * Starts the accepted mission from the map, plays it with auto-fire while keeping the hero's hp
     * up, and presses a key on its result screen.
     */
    static void clearMission() throws Exception {
        toMap();
        GameDriver.walkTo(4);
        GameDriver.press('5');
        GameDriver.startStage();
        // A four-minute cap for the whole stage.
        long end = System.currentTimeMillis() + 240000;
        boolean autoFire = false;
        // State 14 with town state 32 ends the loop, while town state 33 fails the test at once.
        while (!(GameDriver.state() == 14 && GameDriver.townState() == 32)) {
            if (System.currentTimeMillis() > end || GameDriver.state() == 14 && GameDriver.townState() == 33) {
                fail("the mission was not cleared");
            }
            Object player = GameDriver.get("GameManager", "player");
            // hp is refilled on every pass, every 200 ms, so the run does not depend on dodging.
            GameDriver.set(player, "hp", GameDriver.get(player, "maxHp"));
            if ((Boolean) GameDriver.get("GameCanvas", "dialogActive")) {
                GameDriver.press('5');
            } else if (!autoFire && GameDriver.state() == 13 && GameDriver.getInt(GameDriver.manager(), "state") == 0) {
                GameDriver.press('5');
                autoFire = true;
            }
            Thread.sleep(200);
        }
        GameDriver.leaveResult();
    }

    @Test
    public void a_panelOpensAfterTheThirdClearAndBackClosesIt() throws Exception {
        // 2, so that this clear is the third.
        GameDriver.set("GameData", "clearCount", 2);
        clearMission();
        assertEquals(3, GameDriver.getInt("GameData", "clearCount"));
        assertTrue(panel());
        assertEquals(0, sendState());
        // The panel takes every key: fire neither sends nor reaches the guild list underneath.
        GameDriver.press('5');
        assertTrue(panel());
        assertEquals(0, sendState());
        assertEquals(9, GameDriver.townState());
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertFalse(panel());
        assertEquals(0, sendState());
        assertEquals(0, sendRecords());
    }

    @Test
    public void b_sixthClearOpensItAgainAndTheSendFails() throws Exception {
        GameDriver.closeDialogs();
        GameDriver.press('5');
        GameDriver.closeDialogs();
        assertEquals(1, GameDriver.getInt("GameData", "taskIndex"));
        // The story sends the player to the residence before the next mission.
        toMap();
        GameDriver.walkTo(1);
        GameDriver.press('5');
        GameDriver.closeDialogs();
        // 5, so that this clear is the sixth, the next multiple of three.
        GameDriver.set("GameData", "clearCount", 5);
        clearMission();
        assertEquals(6, GameDriver.getInt("GameData", "clearCount"));
        assertTrue(panel());
        assertEquals(0, sendState());
        int gold = GameDriver.getInt("GameData", "gold");
        int stones = GameDriver.getInt("GameData", "stones");
        // Soft-left sends. The send ends with sendState 2 and sendOk false.
        GameDriver.press(GameDriver.SOFT_LEFT);
        GameDriver.waitFor("the send to end", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return sendState() == 2;
            }
        });
        assertFalse((Boolean) GameDriver.get("GameCanvas", "sendOk"));
        // Soft-right here leaves the panel open on the result text.
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertTrue(panel());
        String[] lines = (String[]) GameDriver.get(GameDriver.canvas(), "sendLines");
        assertEquals("\u53d1\u9001\u5931\u8d25\uff01", lines[0].trim());
        GameDriver.press(GameDriver.SOFT_LEFT);
        assertFalse(panel());
        // The failed send writes no record and grants neither gold nor stones.
        assertEquals(0, sendRecords());
        assertEquals(gold, GameDriver.getInt("GameData", "gold"));
        assertEquals(stones, GameDriver.getInt("GameData", "stones"));
    }
}
