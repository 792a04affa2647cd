/*
 * Builds a game in the residence, then drives its four menus with key presses while writing slots,
 * gold, masks and counters straight into GameData to set up each case. The tests share one game
 * and run in name order: a_ to d_ stay on the warehouse screen and carry item counts forward, e_
 * to g_ open the other menu entries, and h_ leaves for the map. Helpers fill and count slots, walk
 * a cursor over a grid and drive the confirm box and keypad every item move passes through.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The residence: warehouse moves, expansion and sorting, the bestiary, equipment, achievements. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ResidenceTest {
    static final int CLOTH = 29, SHELL = 23;

    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
        GameDriver.playTutorialToMap();
        // The story after the first clear sends the player to the residence (field 1 pending).
        GameDriver.set("GameData", "storyFlags", (short) 0x7);
        GameDriver.set("GameData", "partySize", (byte) 2);
        // Each member's slots are emptied first, so every later count starts from zero.
        for (Object[] pack : grids()) {
            for (Object slot : pack) {
                fill(slot, 0, 0, 0, 0);
            }
        }
        GameDriver.walkTo(1);
        GameDriver.press('5');
        GameDriver.waitForTown(1);
        GameDriver.closeDialogs();
        assertEquals(3, GameDriver.getInt("GameData", "storyFlags") >> 2 & 3);
    }

    static Object[] bag() throws Exception {
        return (Object[]) GameDriver.get("GameData", "bag");
    }

    static Object[][] grids() throws Exception {
        return (Object[][]) GameDriver.get("GameData", "itemGrid");
    }

    /**
     * The three byte fields and the count are written as one slot; all zeros is the empty slot
     * these tests use.
     */
    static void fill(Object slot, int first, int second, int third, int count) throws Exception {
        GameDriver.set(slot, "first", (byte) first);
        GameDriver.set(slot, "second", (byte) second);
        GameDriver.set(slot, "third", (byte) third);
        GameDriver.set(slot, "index", (short) count);
    }

    /** Units of material id held in the given slots. */
    static int count(Object[] slots, int id) throws Exception {
        // Only slots with a positive count are summed, so an id left in a zero-count slot adds
        // nothing; stacks of 4 and 6 cloth give 10.
        int n = 0;
        for (Object slot : slots) {
            if (GameDriver.getInt(slot, "index") > 0 && GameDriver.getInt(slot, "second") == id) {
                n += GameDriver.getInt(slot, "index");
            }
        }
        return n;
    }

    static int town(String field) throws Exception {
        return GameDriver.getInt(GameDriver.battleState(), field);
    }

    /** From the residence menu, opens its entry (0 warehouse .. 3 achievements). */
    static void open(int entry, int screen) throws Exception {
        // Waits for the residence menu, then steps with '6' until menuIndex matches; open(0, 14)
        // ends on the warehouse screen with dialogs closed.
        GameDriver.waitForTown(1);
        while (GameDriver.getInt("GameData", "menuIndex") != entry) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        GameDriver.waitForTown(screen);
        GameDriver.closeDialogs();
    }

    /** Answers yes ('8' = keyUp) to the open confirm box. */
    static void yes() throws Exception {
        // Fails at once if no confirm box is open, so the presses below cannot act on another
        // screen.
        assertTrue((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        GameDriver.press('8');
        GameDriver.press('5');
    }

    /** Types a number on the open move keypad (digits 0-4 over 5-9, then OK) and presses OK. */
    static void typeNumber(int number) throws Exception {
        assertTrue((Boolean) GameDriver.get(GameDriver.battleState(), "warehouseKeypad"));
        for (char c : Integer.toString(number).toCharArray()) {
            // The key's index equals its digit: index / 5 is the row and index % 5 the column, so
            // 7 is row 1, column 2. The row is matched before the column, then fire enters the
            // digit.
            int digit = c - '0';
            while (town("keypadIndex") / 5 < digit / 5) {
                GameDriver.press('6');
            }
            while (town("keypadIndex") / 5 > digit / 5) {
                GameDriver.press('4');
            }
            while (town("keypadIndex") % 5 < digit % 5) {
                GameDriver.press('2');
            }
            while (town("keypadIndex") % 5 > digit % 5) {
                GameDriver.press('8');
            }
            GameDriver.press('5');
        }
        // After the digits, '6' moves to index 10 or beyond; from 12 on, one '8' steps back before
        // fire presses OK.
        while (town("keypadIndex") < 10) {
            GameDriver.press('6');
        }
        if (town("keypadIndex") >= 12) {
            GameDriver.press('8');
        }
        GameDriver.press('5');
    }

    /** In the focused grid (warehouse 8 wide, backpack 4 wide), moves the cursor to a slot. */
    static void moveTo(int slot, int width) throws Exception {
        // cursor is a slot index in a grid of the given width; slot 10 of the 8-wide warehouse is
        // row 1, column 2.
        while (town("cursor") / width < slot / width) {
            GameDriver.press('6');
        }
        while (town("cursor") / width > slot / width) {
            GameDriver.press('4');
        }
        while (town("cursor") % width < slot % width) {
            GameDriver.press('2');
        }
        while (town("cursor") % width > slot % width) {
            GameDriver.press('8');
        }
    }

    /** Moves a quantity out of the focused grid's slot: fire, yes, the keypad. */
    static String move(int slot, int width, int quantity) throws Exception {
        moveTo(slot, width);
        GameDriver.press('5');
        yes();
        typeNumber(quantity);
        // The result message is read before the final fire dismisses it.
        String text = GameDriver.message();
        GameDriver.press('5');
        return text;
    }

    @Test
    public void a_itemsMoveBetweenWarehouseAndBackpack() throws Exception {
        fill(bag()[2], 1, CLOTH, 7, 10);
        open(0, 14);
        GameDriver.press('5');
        assertEquals(1, town("warehouseFocus"));
        // bag is the 8-wide warehouse and grids()[0] the first member's 4-wide backpack: moving 4
        // of 10 cloth leaves 6 and 4.
        assertEquals("存放完毕", move(2, 8, 4));
        assertEquals(6, count(bag(), CLOTH));
        assertEquals(4, count(grids()[0], CLOTH));

        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press('2');
        GameDriver.press('5');
        assertEquals(3, town("warehouseFocus"));
        // A moved stack may land in any backpack slot, so the search finds it; returning 3 of its
        // 4 gives 9 and 1.
        int slot = 0;
        while (GameDriver.getInt(grids()[0][slot], "second") != CLOTH) {
            slot++;
        }
        assertEquals("存放完毕", move(slot, 4, 3));
        assertEquals(9, count(bag(), CLOTH));
        assertEquals(1, count(grids()[0], CLOTH));
    }

    @Test
    public void b_movesBeyondWhatIsHeldOrFitsAreRefused() throws Exception {
        int slot = 0;
        while (GameDriver.getInt(grids()[0][slot], "second") != CLOTH) {
            slot++;
        }
        // Asking for 2 while 1 is held is refused and no count changes.
        assertEquals("数量不足", move(slot, 4, 2));
        assertEquals(1, count(grids()[0], CLOTH));

        // 3 switches to the other member, whose backpack is full of shells.
        for (Object s : grids()[1]) {
            fill(s, 1, SHELL, 5, 99);
        }
        GameDriver.press('3');
        assertEquals(1, town("subCursor"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press('8');
        GameDriver.press('5');
        assertEquals(1, town("warehouseFocus"));
        // Five cloth cannot enter a backpack whose 16 slots hold 99 shells each, so both sides
        // keep their counts.
        assertEquals("背包已满", move(2, 8, 5));
        assertEquals(9, count(bag(), CLOTH));
        assertEquals(0, count(grids()[1], CLOTH));

        // The other way, the 8 open warehouse slots are taken by full stacks of cloth.
        for (int i = 0; i < 8; i++) {
            fill(bag()[i], 1, CLOTH, 7, 99);
        }
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press('2');
        GameDriver.press('5');
        // With bagSize 8, eight full cloth stacks leave no room for 10 shells. They overwrote the
        // earlier 9 in slot 2, so 8 * 99 cloth remain.
        assertEquals("仓库已满", move(0, 4, 10));
        assertEquals(16 * 99, count(grids()[1], SHELL));
        assertEquals(8 * 99, count(bag(), CLOTH));
        // '9' switches back to the first member.
        GameDriver.press('9');
        assertEquals(0, town("subCursor"));
    }

    @Test
    public void c_expansionIsRefusedUntilItsCostIsThereThenAddsEightSlots() throws Exception {
        for (Object s : bag()) {
            fill(s, 0, 0, 0, 0);
        }
        for (Object s : grids()[0]) {
            fill(s, 0, 0, 0, 0);
        }
        fill(grids()[0][0], 1, CLOTH, 7, 3);
        // The expansion costs 500 gold and 4 cloth. At 400 gold the gold check refuses; at 700
        // gold with 3 cloth the cloth check refuses. Neither refusal spends anything or grows
        // bagSize.
        GameDriver.set("GameData", "gold", 400);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press('8');
        GameDriver.press('4');
        assertEquals(0, town("warehouseFocus"));

        GameDriver.press('5');
        assertEquals("是否扩容仓库?", GameDriver.message());
        yes();
        assertEquals("金币不足，扩容失败", GameDriver.message());
        GameDriver.press('5');
        GameDriver.set("GameData", "gold", 700);
        GameDriver.press('5');
        yes();
        assertEquals("“残破布片”不足，扩容失败", GameDriver.message());
        GameDriver.press('5');
        assertEquals(700, GameDriver.getInt("GameData", "gold"));
        assertEquals(3, count(grids()[0], CLOTH));
        assertEquals(8, GameDriver.getInt("GameData", "bagSize"));

        // One more cloth in the warehouse: the backpack's three are taken first, then that one.
        fill(bag()[5], 1, CLOTH, 7, 2);
        GameDriver.press('5');
        yes();
        assertEquals("扩容成功", GameDriver.message());
        GameDriver.press('5');
        assertEquals(16, GameDriver.getInt("GameData", "bagSize"));
        // 700 - 500 leaves 200; of the 5 cloth, 4 are used, and bagSize grows from 8 to 16.
        assertEquals(200, GameDriver.getInt("GameData", "gold"));
        assertEquals(0, count(grids()[0], CLOTH));
        assertEquals(1, count(bag(), CLOTH));

        // The third expansion needs guild level 2.
        GameDriver.set("GameData", "warehouseExpansions", (byte) 2);
        GameDriver.set("GameData", "gold", 5000);
        GameDriver.press('5');
        yes();
        assertEquals("工会等级不够，无法扩容", GameDriver.message());
        GameDriver.press('5');
        // The guild refusal takes no gold and adds no slots.
        assertEquals(5000, GameDriver.getInt("GameData", "gold"));
        assertEquals(16, GameDriver.getInt("GameData", "bagSize"));
    }

    @Test
    public void d_sortingPutsItemsInOrderAndEmptySlotsLast() throws Exception {
        fill(bag()[0], 0, 0, 0, 0);
        fill(bag()[3], 1, SHELL, 11, 4);
        fill(bag()[5], 1, CLOTH, 7, 1);
        // Slot 9 lies inside the 16 slots the expansion opened.
        fill(bag()[9], 1, 0, 8, 2);
        GameDriver.press('6');
        GameDriver.press('6');
        assertEquals(2, town("warehouseFocus"));
        GameDriver.press('5');
        assertEquals("是否整理仓库?", GameDriver.message());
        yes();
        Object[] bag = bag();
        int[] order = new int[4];
        for (int i = 0; i < 4; i++) {
            // Each slot is keyed as third * 100 + count, so shell (11, 4) reads 1104; the three
            // items come first, rising by third, and the fourth slot reads 10000.
            order[i] = GameDriver.getInt(bag[i], "third") * 100 + GameDriver.getInt(bag[i], "index");
        }
        assertArrayEquals(new int[] {701, 802, 1104, 10000}, order);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(1);
    }

    @Test
    public void e_anOwnedCardIsEquippedAndReplacesTheLastBonus() throws Exception {
        // 0x9 sets bits 0 and 3, so entries 0 and 3 are owned and entry 1 opens no question.
        GameDriver.set("GameData", "cardMask", 0x9);
        open(1, 15);
        // Read once; later assertions see changes only because the game writes into this same
        // array.
        short[][] stats = (short[][]) GameDriver.get("GameData", "slotData");
        GameDriver.press('6');
        GameDriver.press('5');
        assertFalse("no card, no question", (Boolean) GameDriver.get("GameManager", "dialogOpen"));
        GameDriver.press('4');
        GameDriver.press('5');
        assertEquals("是否装备该图鉴?", GameDriver.message());
        yes();
        assertEquals("装备成功", GameDriver.message());
        GameDriver.press('5');
        assertArrayEquals(new short[] {10, 10, 10, 10}, stats[7]);

        for (int i = 0; i < 3; i++) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        yes();
        assertEquals("装备成功", GameDriver.message());
        GameDriver.press('5');
        // Equipping entry 3 clears the 10s that entry 0 put in row 7, sets row 10 to 1s and sets
        // guardianSpirit to 3.
        assertEquals(3, GameDriver.getInt("GameData", "guardianSpirit"));
        assertArrayEquals(new short[] {0, 0, 0, 0}, stats[7]);
        assertArrayEquals(new short[] {1, 1, 1, 1}, stats[10]);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(1);
    }

    @Test
    public void f_anAccessoryIsEquippedInPlaceOfTheOldOne() throws Exception {
        open(2, 16);
        GameDriver.press('5');
        GameDriver.press('5');
        assertEquals("您尚未获得任何装备", GameDriver.message());
        GameDriver.press('5');

        // Owned: 悬浮装甲 (id 0, HP +125) and 奥德残片 (id 4, recovery +5).
        ((short[]) GameDriver.get("GameData", "amounts"))[0] = 0x11;
        short[][] stats = (short[][]) GameDriver.get("GameData", "slotData");
        GameDriver.press('5');
        assertEquals(2, town("equipCount"));
        GameDriver.press('5');
        assertEquals(0, ((byte[][]) GameDriver.get("GameData", "equipment2"))[0][0]);
        assertEquals(125, stats[0][0]);

        GameDriver.press('5');
        GameDriver.press('6');
        GameDriver.press('5');
        // Choosing id 4 removes id 0's 125 HP before adding recovery 5.
        assertEquals(4, ((byte[][]) GameDriver.get("GameData", "equipment2"))[0][0]);
        assertEquals(0, stats[0][0]);
        assertEquals(5, stats[4][0]);

        GameDriver.press('6');
        assertEquals(1, town("subCursor"));
        GameDriver.press('5');
        GameDriver.press('6');
        GameDriver.press('5');
        // In column 1 of equipment2 row 0, id 4 is refused because it is already worn, so that
        // column stays -1 and row 4 keeps its 5.
        assertEquals("该道具已装备", GameDriver.message());
        GameDriver.press('5');
        assertEquals(-1, ((byte[][]) GameDriver.get("GameData", "equipment2"))[0][1]);
        assertEquals(5, stats[4][0]);
        // Three right soft key presses back out to the residence menu.
        for (int i = 0; i < 3; i++) {
            GameDriver.press(GameDriver.SOFT_RIGHT);
        }
        GameDriver.waitForTown(1);
    }

    @Test
    public void g_achievementsAreBrowsedByCategory() throws Exception {
        open(3, 17);
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('6');
        assertEquals(3, town("cursor"));
        // Fire enters category 3; eight down presses stop at entry 5, so the list stops at its end
        // instead of wrapping.
        GameDriver.press('5');
        for (int i = 0; i < 8; i++) {
            GameDriver.press('6');
        }
        assertEquals("the last of the six boss entries", 5, town("subCursor"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        // Back out, and '4' moves to category 2 with the entry cursor reset to 0.
        GameDriver.press('4');
        assertEquals(2, town("cursor"));
        assertEquals(0, town("subCursor"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(1);
    }

    @Test
    public void h_playTimeCountsASlowFrameOnce() throws Exception {
        // Leaving the residence puts the game on the map, view 8.
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        // The map reads the achievement queue every frame; holding it makes one frame take 2 s.
        Object queue = GameDriver.get(GameDriver.manager(), "achievements");
        long wall = System.currentTimeMillis();
        long played = ((Long) GameDriver.get("GameCanvas", "playTime")).longValue();
        // The lock is held 2 s, then 500 ms of normal frames follow. Played time must match wall
        // time within 1 s, so a 2 s frame counted zero times or twice fails.
        synchronized (queue) {
            Thread.sleep(2000);
        }
        Thread.sleep(500);
        wall = System.currentTimeMillis() - wall;
        played = ((Long) GameDriver.get("GameCanvas", "playTime")).longValue() - played;
        assertTrue("played " + played + " ms in " + wall + " ms", Math.abs(played - wall) < 1000);
    }
}
