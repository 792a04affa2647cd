/*
 * Plays mission stages in one running game that each test hands on to the next, in the name order
 * set by NAME_ASCENDING. a starts mission 0 and leaves it running for the pause menu in b and the
 * clear in c. Later tests accept a mission in the guild or force one through GameData.taskIndex.
 * Helpers pick actors out of GameManager.sprites by the kind in keys[0] and the state in keys[3],
 * and parse money and pass entries from the save record. They also rewrite every monster's drop
 * table as a fixture that has to be restored. playUntil polls every 5 ms for up to three minutes,
 * refilling the hero's hp during play and checking on each poll that no enemy fires before it has
 * entered.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Mission stages: play (move, auto-fire, drops, the special), the pause menu, clears with their
 * score, rewards and save, an abandon, a cut-scene and a defeat, and a quit; the last three save
 * nothing.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionTest {
    /**
     * One launch and one tutorial serve all tests.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
        GameDriver.playTutorialToMap();
    }

    static Object player() throws Exception {
        return GameDriver.get("GameManager", "player");
    }

    static Object level() throws Exception {
        return GameDriver.get("GameManager", "level");
    }

    static int x() throws Exception {
        // call looks only at methods declared on the body's own class.
        return ((Number) GameDriver.call(GameDriver.get(player(), "body"), "getX")).intValue();
    }

    /** The actors in the stage of a kind (1 enemy, 2 bullet), left out those dying (state 5). */
    static List<Object> actors(int kind) throws Exception {
        List<Object> list = new ArrayList<Object>();
        // toArray gives a copy, so the game thread may change the vector while the loop runs.
        for (Object a : ((java.util.Vector<?>) GameDriver.get("GameManager", "sprites")).toArray()) {
            short[] keys = (short[]) GameDriver.get(a, "keys");
            if (keys[0] == kind && keys[3] != 5) {
                list.add(a);
            }
        }
        return list;
    }

    /**
     * Only enemy bullets collide, so in a the number of kind-2 actors above this count is the
     * hero's own shots.
     */
    static int enemyBullets() throws Exception {
        int n = 0;
        for (Object b : actors(2)) {
            n += (Boolean) GameDriver.get(b, "collides") ? 1 : 0;
        }
        return n;
    }

    static boolean ticker(String text) throws Exception {
        // The ticker's lines are the strings in Player2.spareList.
        return ((java.util.Vector<?>) GameDriver.get("Player2", "spareList")).contains(text);
    }

    static void keepHpUp() throws Exception {
        Object p = player();
        // hp is refilled only below half, so hits still land but never kill.
        if (GameDriver.getInt(p, "hp") < GameDriver.getInt(p, "maxHp") / 2) {
            GameDriver.set(p, "hp", GameDriver.get(p, "maxHp"));
        }
    }

    /** Plays on with the hp kept up until the condition holds. */
    static void playUntil(String what, final GameDriver.Condition c) throws Exception {
        GameDriver.waitFor(what, 180000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // Refills happen only while a stage runs and the manager is in state 0; b shows
                // that state 3 is the pause.
                if (GameDriver.state() == 13 && GameDriver.getInt(GameDriver.manager(), "state") == 0) {
                    keepHpUp();
                }
                // An enemy's first shot waits for it to come on screen.
                for (Object e : actors(1)) {
                    // State 2 is read as an enemy attacking, which must wait until playerEntered
                    // is set.
                    assertFalse(((short[]) GameDriver.get(e, "keys"))[3] == 2 && !(Boolean) GameDriver.get(e, "playerEntered"));
                }
                return c.holds();
            }
        });
    }

    /** Gold, stones, achievement points and guild exp as the save record holds them. */
    static int[] savedMoney(byte[] record) throws Exception {
        // Skips the leading byte, then a count of short lists, each preceded by its length in
        // shorts (a length of 3 skips 6 bytes), then a count of length-prefixed byte lists. After
        // that come one more short list, one more byte list and 9 fixed bytes before the four
        // ints. read() gives unsigned bytes, so each length is 0 to 255.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
        in.read();
        for (int i = 0, n = in.read(); i < n; i++) {
            in.skipBytes(in.read() * 2);
        }
        for (int i = 0, n = in.read(); i < n; i++) {
            in.skipBytes(in.read());
        }
        in.skipBytes(in.read() * 2);
        in.skipBytes(in.read());
        in.skipBytes(1 + 4 + 4);
        return new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
    }

    /** Completed flag and best grade of a pass as the save record's last entries hold them. */
    static int[] savedPass(byte[] record, int pass) throws Exception {
        int passes = ((java.util.Vector<?>) GameDriver.get("Pass", "passes")).size();
        // Each pass takes 8 bytes at the end of the record, in pass order: the last pass starts 8
        // bytes from the end, and the one before it 16 bytes from the end. Byte 0 must equal the
        // pass number, byte 2 holds completed and byte 7 holds the grade.
        int at = record.length - (passes - pass) * 8;
        assertEquals(pass, record[at]);
        return new int[] {record[at + 2], record[at + 7]};
    }

    static int slotOf(Object[] bag, int material) throws Exception {
        for (int i = 0; i < bag.length; i++) {
            // A slot holds a material when first is 1, second is the material id and its count in
            // index is above 0.
            if (GameDriver.getInt(bag[i], "first") == 1 && GameDriver.getInt(bag[i], "second") == material && GameDriver.getInt(bag[i], "index") > 0) {
                return i;
            }
        }
        return -1;
    }

    /** Fixture: every monster's drop table gives the material at the rate, in so many rolls. */
    static byte[][] setDrops(int material, int rate, int rolls) throws Exception {
        Object[] monsters = (Object[]) GameDriver.get(GameDriver.get(GameDriver.canvas(), "tables"), "monsters");
        byte[][] saved = new byte[monsters.length][];
        for (int i = 0; i < monsters.length; i++) {
            // The arrays are changed in place after a clone is kept, because the game reads these
            // same arrays. Data[1] is the material, data[5] the rate and data[8] the number of
            // rolls; 0 rolls (as in f) drops nothing.
            byte[] data = (byte[]) GameDriver.get(monsters[i], "data");
            saved[i] = data.clone();
            data[1] = (byte) material;
            data[4] = 0;
            data[5] = (byte) rate;
            data[8] = (byte) rolls;
        }
        return saved;
    }

    static void restoreDrops(byte[][] saved) throws Exception {
        Object[] monsters = (Object[]) GameDriver.get(GameDriver.get(GameDriver.canvas(), "tables"), "monsters");
        for (int i = 0; i < monsters.length; i++) {
            // The copy goes back into the arrays the game holds, not into new ones.
            System.arraycopy(saved[i], 0, (byte[]) GameDriver.get(monsters[i], "data"), 0, saved[i].length);
        }
    }

    /** From the town map, the mission start building, the first character and "start". */
    static void startMission() throws Exception {
        GameDriver.closeDialogs();
        // Building 4 is the mission start building.
        GameDriver.walkTo(4);
        GameDriver.press('5');
        GameDriver.startStage();
    }

    static void waitForTheHero() throws Exception {
        GameDriver.waitFor("the hero to fly in", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) GameDriver.get(player(), "entering");
            }
        });
    }

    @Test
    public void a_theHeroMovesFiresCollectsDropsAndUsesItsLimitedSpecials() throws Exception {
        startMission();
        waitForTheHero();
        assertEquals(0, GameDriver.getInt("GameData", "taskIndex"));
        // axisId is 1 for mission 0, 2 for mission 1 and 5 for mission 4, one more than taskIndex
        // in every case seen here.
        assertEquals(1, GameDriver.getInt(level(), "axisId"));
        int x = x();
        GameDriver.press('2');
        // '2' raises the body's x.
        assertTrue(x() > x);
        // Visual up and down scroll the field under the hero, which keeps its place on screen.
        int scroll = GameDriver.getInt(GameDriver.get("GameManager", "animBG"), "scrollOffset");
        GameDriver.press('6');
        assertTrue(GameDriver.getInt(GameDriver.get("GameManager", "animBG"), "scrollOffset") < scroll);

        GameDriver.press('5');
        // Fire sets defending, and the wait below sees the resulting shots.
        assertTrue((Boolean) GameDriver.get(player(), "defending"));
        GameDriver.waitFor("the hero's shots", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return actors(2).size() > enemyBullets();
            }
        });

        // The special clears the enemies' bullets and kills every normal enemy while charges last.
        // Fixture: every kill drops material 10, into the backpack, then into a full backpack.
        byte[][] rates = setDrops(10, 100, 1);
        Object[] bag = ((Object[][]) GameDriver.get("GameData", "itemGrid"))[0];
        // Material 10's name from the tables is what its slot label and the ticker must show.
        String material = (String) GameDriver.get(((Object[]) GameDriver.get(GameDriver.get(GameDriver.canvas(), "tables"), "materials"))[10], "name");
        int charges = GameDriver.getInt(player(), "specialCharges");
        assertEquals(2, charges);
        for (int used = 1; used <= charges; used++) {
            // Before the last charge, every slot is filled with 99 of material 11, so that kill's
            // drop meets a full backpack.
            if (used == charges) {
                for (Object slot : bag) {
                    GameDriver.set(slot, "first", (byte) 1);
                    GameDriver.set(slot, "second", (byte) 11);
                    GameDriver.set(slot, "index", (short) 99);
                }
            }
            // Enemy bullets must exist first, so that the special visibly clears them.
            playUntil("enemies and their bullets", new GameDriver.Condition() {
                public boolean holds() throws Exception {
                    return actors(1).size() > 0 && enemyBullets() > 0;
                }
            });
            // Enemies present before the special, each of which must end up dying.
            List<Object> enemies = actors(1);
            int kills = GameDriver.getInt(player(), "kills");
            GameDriver.press('*');
            assertEquals(3, ((short[]) GameDriver.get(player(), "keys"))[3]);
            assertEquals(0, enemyBullets());
            // Worked numbers: the first use leaves 1 charge and 1 use, the second leaves 0 charges
            // and 2 uses.
            assertEquals(charges - used, GameDriver.getInt(player(), "specialCharges"));
            assertEquals(used, GameDriver.getInt(player(), "specialUses"));
            playUntil("the special to end", new GameDriver.Condition() {
                public boolean holds() throws Exception {
                    return ((short[]) GameDriver.get(player(), "keys"))[3] != 3;
                }
            });
            for (Object enemy : enemies) {
                assertEquals(5, ((short[]) GameDriver.get(enemy, "keys"))[3]);
            }
            // The check is >= because other hits may kill during the special too.
            assertTrue(GameDriver.getInt(player(), "kills") >= kills + enemies.size());
            if (used < charges) {
                assertTrue(slotOf(bag, 10) >= 0);
                assertEquals(material, GameDriver.get(bag[slotOf(bag, 10)], "label"));
                assertTrue(ticker(material));
            } else {
                // The backpack-full ticker appears and every slot keeps its 99 of material 11.
                assertTrue(ticker("\u80cc\u5305\u5df2\u6ee1"));
                for (Object slot : bag) {
                    assertEquals(11, GameDriver.getInt(slot, "second"));
                    assertEquals(99, GameDriver.getInt(slot, "index"));
                }
            }
        }
        // Empties the backpack (ids -1, count 0) for the later tests.
        for (Object slot : bag) {
            GameDriver.set(slot, "first", (byte) -1);
            GameDriver.set(slot, "second", (byte) -1);
            GameDriver.set(slot, "index", (short) 0);
        }
        restoreDrops(rates);
        // With no charges left, '*' neither starts state 3 nor changes the counters.
        GameDriver.press('*');
        assertFalse(3 == ((short[]) GameDriver.get(player(), "keys"))[3]);
        assertEquals(0, GameDriver.getInt(player(), "specialCharges"));
        assertEquals(charges, GameDriver.getInt(player(), "specialUses"));
    }

    /** Waits a number of game frames. */
    static void frames(int n) throws Exception {
        // Counts from the current frameCount, so n frames must actually pass.
        final int end = GameDriver.getInt("GameCanvas", "frameCount") + n;
        GameDriver.waitFor(n + " frames", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.getInt("GameCanvas", "frameCount") >= end;
            }
        });
    }

    @Test
    public void b_thePauseMenuStopsTheStageSwitchesSoundShowsHelpAndResumes() throws Exception {
        Object gm = GameDriver.manager();
        GameDriver.press(GameDriver.SOFT_LEFT);
        assertEquals(3, GameDriver.getInt(gm, "state"));
        int tick = GameDriver.getInt(level(), "tick");
        // The level tick stays still for 5 frames while the game is paused.
        frames(5);
        assertEquals(tick, GameDriver.getInt(level(), "tick"));

        // '6' and fire on the sound entry ask the sound question; yes turns sound on after launch
        // chose music off.
        GameDriver.press('6');
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        assertEquals("\u662F\u5426\u6253\u5F00\u97F3\u4E50?", GameDriver.get("GameManager", "dialogText"));
        GameDriver.press('8');
        GameDriver.press('5');
        assertFalse((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        assertTrue((Boolean) GameDriver.get("GameCanvas", "soundOn"));
        GameDriver.press('5');
        // Reopened, '2' moves off yes, and fire turns the sound off.
        GameDriver.press('2');
        GameDriver.press('5');
        assertFalse((Boolean) GameDriver.get("GameCanvas", "soundOn"));

        // The next entry opens help, canvas state 9, where '2' turns to page 1. The right soft key
        // returns to the stage, still paused.
        GameDriver.press('6');
        GameDriver.press('5');
        GameDriver.waitForState(9);
        assertEquals(0, GameDriver.getInt(GameDriver.canvas(), "helpPage"));
        GameDriver.press('2');
        assertEquals(1, GameDriver.getInt(GameDriver.canvas(), "helpPage"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForState(13);
        assertEquals(3, GameDriver.getInt(gm, "state"));

        // Two steps up from help is resume; fire puts the manager back in state 0 and the tick
        // moves again.
        GameDriver.press('4');
        GameDriver.press('4');
        GameDriver.press('5');
        assertEquals(0, GameDriver.getInt(gm, "state"));
        frames(5);
        assertTrue(GameDriver.getInt(level(), "tick") > tick);
    }

    @Test
    public void c_aClearScoresKillsPaysTheRewardsSavesAndShowsTheResult() throws Exception {
        int gold = GameDriver.getInt("GameData", "gold");
        int exp = GameDriver.getInt("GameData", "guildExp");
        // Player2.stats supplies the bonuses used below: [6] adds to the score, [7] is a gold
        // percent and [9] an exp percent.
        int[] bonus = (int[]) GameDriver.get("Player2", "stats");
        // Fixture: nine clears in a row before this one.
        GameDriver.set("GameData", "combo", 9);
        playUntil("the result screen", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.state() == 14 && GameDriver.townState() == 32;
            }
        });
        Object gm = GameDriver.manager();
        Object p = player();
        int kills = GameDriver.getInt(p, "kills");
        assertTrue(kills > 0);
        // The hp lost, as a percent cut down to whole tens, times 5. Example: maxHp 200 and hp 130
        // give 35 %, then 3, then 15.
        int lost = (GameDriver.getInt(p, "maxHp") - GameDriver.getInt(p, "hp")) * 100 / GameDriver.getInt(p, "maxHp") / 10 * 5;
        // Kills earn up to 50 by their share of totalCount; hp earns 35 minus the loss; specials
        // earn 15 minus 5 per use (5 after a's two uses); plus stats[6]. Example: all kills, 15
        // lost and 2 uses give 50 + 20 + 5 = 75.
        int score = kills * 50 / GameDriver.getInt(level(), "totalCount") + Math.max(0, 35 - lost)
                + Math.max(0, 15 - GameDriver.getInt(p, "specialUses") * 5) + bonus[6];
        score = Math.min(score, 100);
        assertEquals(score, GameDriver.getInt(gm, "score"));
        // Grade thresholds: 95 gives 4, 85 gives 3, 70 gives 2 and 60 gives 1, so the score of 75
        // above gives grade 2.
        int grade = score >= 95 ? 4 : score >= 85 ? 3 : score >= 70 ? 2 : score >= 60 ? 1 : 0;
        assertEquals(grade, GameDriver.getInt(gm, "rank"));
        Object pass = ((java.util.Vector<?>) GameDriver.get("Pass", "passes")).get(0);
        assertTrue((Boolean) GameDriver.get(pass, "completed"));
        assertEquals(grade, GameDriver.getInt(pass, "grade"));

        // 300 gold plus stats[7] percent; for example stats[7] of 10 gives 330. Exp works the same
        // on a base of 250 with stats[9].
        assertEquals(300 + 300 * bonus[7] / 100, GameDriver.getInt("GameData", "rewardGold"));
        assertEquals(gold + GameDriver.getInt("GameData", "rewardGold"), GameDriver.getInt("GameData", "gold"));
        assertEquals(250 + 250 * bonus[9] / 100, GameDriver.getInt("GameData", "rewardExp"));
        assertEquals(exp + GameDriver.getInt("GameData", "rewardExp"), GameDriver.getInt("GameData", "guildExp"));
        // The tenth clear in a row earns achievement 6.
        assertEquals(10, GameDriver.getInt("GameData", "combo"));
        // Bit 6, value 64, is achievement 6.
        assertTrue((((Number) GameDriver.get("GameData", "achievementFlags")).longValue() & 64) != 0);
        byte[] record = GameDriver.saveRecord();
        // The save written on the clear must hold the same money as memory.
        assertArrayEquals(new int[] {GameDriver.getInt("GameData", "gold"), GameDriver.getInt("GameData", "stones"),
                GameDriver.getInt("GameData", "achievementPoints"), GameDriver.getInt("GameData", "guildExp")},
                savedMoney(record));
        assertArrayEquals(new int[] {1, grade}, savedPass(record, 0));

        // The result screen takes keys only after a few frames, so fire waits 12.
        frames(12);
        GameDriver.press('5');
        GameDriver.waitForTown(9);
        GameDriver.closeDialogs();
    }

    /** In the guild's junior list, accepts a mission with fire, then goes back to the town map. */
    static void acceptMission(int pass) throws Exception {
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(0);
        GameDriver.press('5');
        GameDriver.waitForTown(9);
        // At most 9 steps down to the wanted pass; the assert below catches a list that is too
        // short.
        for (int i = 0; i < 9 && GameDriver.getInt(GameDriver.battleState(), "cursor") != pass; i++) {
            GameDriver.press('6');
        }
        assertEquals(pass, GameDriver.getInt(GameDriver.battleState(), "cursor"));
        GameDriver.press('5');
        GameDriver.closeDialogs();
        // Accepting sets taskIndex to the pass.
        assertEquals(pass, GameDriver.getInt("GameData", "taskIndex"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(0);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
    }

    @Test
    public void d_anAbandonedMissionGoesBackToTheMapAndSavesNothing() throws Exception {
        acceptMission(1);
        // The town's guide asks for a visit to the residence first.
        GameDriver.walkTo(1);
        GameDriver.press('5');
        GameDriver.waitForTown(1);
        GameDriver.closeDialogs();
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        // The record before the stage; an abandon must leave it byte for byte the same.
        byte[] saved = GameDriver.saveRecord();
        startMission();
        waitForTheHero();
        assertEquals(2, GameDriver.getInt(level(), "axisId"));
        Object gm = GameDriver.manager();
        GameDriver.press(GameDriver.SOFT_LEFT);
        // Three steps down is the abandon entry; the right soft key refuses once and keeps the
        // pause, then fire and yes confirm.
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        assertEquals("\u662F\u5426\u653E\u5F03\u4EFB\u52A1?", GameDriver.get("GameManager", "dialogText"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertFalse((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        assertEquals(3, GameDriver.getInt(gm, "state"));
        GameDriver.press('5');
        assertTrue((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        GameDriver.press('8');
        GameDriver.press('5');
        GameDriver.waitForTown(8);
        // taskIndex -1 means no mission is accepted. Bit 15, value 32768, is set by the abandon,
        // while pass 1 stays uncleared.
        assertEquals(-1, GameDriver.getInt("GameData", "taskIndex"));
        assertFalse((Boolean) GameDriver.get(((java.util.Vector<?>) GameDriver.get("Pass", "passes")).get(1), "completed"));
        assertTrue((GameDriver.getInt("GameData", "achievementFlags") & 32768) != 0);
        assertArrayEquals(saved, GameDriver.saveRecord());
    }

    @Test
    public void e_aCutSceneHoldsTheStageAndADefeatGoesBackToTheMapSavingNothing() throws Exception {
        // Fixture: mission 4, whose script opens with a cut-scene, is the accepted one.
        GameDriver.set("GameData", "taskIndex", (byte) 4);
        byte[] saved = GameDriver.saveRecord();
        startMission();
        final Object gm = GameDriver.manager();
        assertEquals(5, GameDriver.getInt(level(), "axisId"));
        GameDriver.waitFor("the cut-scene", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return (Boolean) GameDriver.get("GameCanvas", "dialogActive");
            }
        });
        // The cut-scene pauses the level, so its tick must not move while the scene runs.
        assertTrue((Boolean) GameDriver.get(gm, "subSceneActive"));
        assertTrue((Boolean) GameDriver.get(level(), "paused"));
        int tick = GameDriver.getInt(level(), "tick");
        int lines = 0;
        while ((Boolean) GameDriver.get(gm, "subSceneActive")) {
            assertEquals(tick, GameDriver.getInt(level(), "tick"));
            if ((Boolean) GameDriver.get("GameCanvas", "dialogActive")) {
                Object line = GameDriver.get("GameCanvas", "dialogLine");
                Object index = GameDriver.get("GameCanvas", "dialogIndex");
                // Every fire must change the line or its index, or close the dialog; more than one
                // line must be shown.
                GameDriver.press('5');
                assertTrue(!line.equals(GameDriver.get("GameCanvas", "dialogLine"))
                        || !index.equals(GameDriver.get("GameCanvas", "dialogIndex"))
                        || !(Boolean) GameDriver.get("GameCanvas", "dialogActive"));
                lines++;
            }
            Thread.sleep(20);
        }
        assertTrue(lines > 1);
        waitForTheHero();
        assertFalse((Boolean) GameDriver.get(level(), "paused"));

        // Fixture: the hero has 1 hp left, so the next hit is fatal.
        GameDriver.set(player(), "hp", (short) 1);
        // Town screen 33 is the failure screen; it leaves pass 4 uncleared and the record
        // unchanged.
        GameDriver.waitFor("the failure screen", 120000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.state() == 14 && GameDriver.townState() == 33;
            }
        });
        assertFalse((Boolean) GameDriver.get(((java.util.Vector<?>) GameDriver.get("Pass", "passes")).get(4), "completed"));
        assertArrayEquals(saved, GameDriver.saveRecord());
        GameDriver.press('5');
        GameDriver.waitForTown(8);
    }

    @Test
    public void f_aClearGivesTheMissionsItemAndUnlockAndKeepsTheBestGrade() throws Exception {
        // Fixture: mission 1 is the accepted one, an earlier run of it was graded SS, the backpack
        // is empty, its reward item not yet seen, and no monster drops anything.
        GameDriver.set("GameData", "taskIndex", (byte) 1);
        Object pass = ((java.util.Vector<?>) GameDriver.get("Pass", "passes")).get(1);
        GameDriver.set(pass, "grade", (byte) 4);
        Object[] bag = ((Object[][]) GameDriver.get("GameData", "itemGrid"))[0];
        for (Object slot : bag) {
            GameDriver.set(slot, "index", (short) 0);
        }
        // Clears bit 1, value 2, which the clear sets again as item 1 lands in the backpack.
        long seen = ((Number) GameDriver.get("GameData", "seenItems")).longValue() & ~2L;
        GameDriver.set("GameData", "seenItems", seen);
        // 0 rolls, so the only item gained is the mission's reward, which lands in slot 0.
        byte[][] rates = setDrops(10, 100, 0);
        int gold = GameDriver.getInt("GameData", "gold");
        startMission();
        waitForTheHero();
        assertEquals(2, GameDriver.getInt(level(), "axisId"));
        // baseFlags bit 0 is clear before the clear and set after it, as the unlock.
        assertEquals(0, GameDriver.getInt("GameData", "baseFlags") & 1);
        playUntil("the result screen", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.state() == 14 && GameDriver.townState() == 32;
            }
        });
        // This run, with no shot fired, grades below SS; the SS on record stays.
        assertTrue(GameDriver.getInt(GameDriver.manager(), "rank") < 4);
        assertEquals(4, GameDriver.getInt(pass, "grade"));
        // Mission 1 pays 450 gold plus the stats[7] percent.
        assertEquals(gold + 450 + 450 * ((int[]) GameDriver.get("Player2", "stats"))[7] / 100,
                GameDriver.getInt("GameData", "gold"));
        restoreDrops(rates);
        assertEquals(0, slotOf(bag, 1));
        assertEquals("\u9F99\u7259", GameDriver.get(bag[0], "label"));
        assertEquals(1, GameDriver.getInt(bag[0], "index"));
        assertEquals(seen | 2, ((Number) GameDriver.get("GameData", "seenItems")).longValue());
        assertEquals(1, GameDriver.getInt("GameData", "baseFlags") & 1);
        // The save keeps completed 1 and the earlier grade 4.
        assertArrayEquals(new int[] {1, 4}, savedPass(GameDriver.saveRecord(), 1));

        frames(12);
        GameDriver.press('5');
        GameDriver.waitForTown(8);
    }

    @Test
    public void g_quitFromThePauseMenuGoesToTheTitleSavingNothing() throws Exception {
        // The town's guide asks for a visit to the new workshop first. Fixture: mission 1 is the
        // accepted one.
        GameDriver.closeDialogs();
        // Building 6 is the workshop the guide asks for.
        GameDriver.walkTo(6);
        GameDriver.press('5');
        GameDriver.waitForTown(6);
        GameDriver.closeDialogs();
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        // taskIndex is set after the visit, so the visit cannot reset it.
        GameDriver.set("GameData", "taskIndex", (byte) 1);
        byte[] saved = GameDriver.saveRecord();
        Object pass = ((java.util.Vector<?>) GameDriver.get("Pass", "passes")).get(1);
        // A quit must not count as a play of pass 1.
        int plays = GameDriver.getInt(pass, "plays");
        startMission();
        waitForTheHero();
        GameDriver.press(GameDriver.SOFT_LEFT);
        // Four steps down is the quit entry; yes goes to the title, state 7.
        for (int i = 0; i < 4; i++) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        assertEquals("\u662F\u5426\u9000\u51FA\u6E38\u620F?", GameDriver.get("GameManager", "dialogText"));
        GameDriver.press('8');
        GameDriver.press('5');
        GameDriver.waitForState(7);
        assertEquals(plays, GameDriver.getInt(pass, "plays"));
        assertArrayEquals(saved, GameDriver.saveRecord());
    }
}
