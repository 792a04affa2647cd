/*
 * Drives the game through its town shops with the GameDriver harness, pressing keypad keys and
 * reading or writing game fields by name, then asserting the shown message, gold, stones and item
 * counts. The tests run in name order against one game launched once, so each test starts on the
 * screen and cursor the previous one left. State carries forward too: the bought armour, the
 * upgraded weapon and the learned skill are used by later tests. The helpers navigate menus and
 * answer yes/no boxes and the number keypad. They also edit the item grid directly, so each case
 * can be set up without playing for it.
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
 * The workshop (building 6), the skill lab (7) and the tavern (5), with missions 1 and 2 taken as
 * cleared: a purchase and a refusal in each shop, a weapon upgrade, a sale, a potential boost, the
 * chats, and a learned skill used in a stage.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopsTest {
    /**
     * Target name GameDriver uses for the game's data holder; gold, stones, bags, flags and masks
     * are all read and written through it.
     */
    static final String GD = "GameData";

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the whole class, so every test depends on the game already standing on the
        // town map.
        GameDriver.launchToTitle();
        GameDriver.playTutorialToMap();
        // As after missions 1 and 2: the first mission was started (story field 0 done) and both
        // buildings are open.
        GameDriver.set(GD, "storyFlags", (short) (GameDriver.getInt(GD, "storyFlags") | 3));
        // The whole byte is written here, so any other base flag bit is cleared, while storyFlags
        // above only has bits ORed in.
        GameDriver.set(GD, "baseFlags", (byte) 3);
    }

    /** From the town map, enters a building and closes its first-visit story. */
    static void enter(int building) throws Exception {
        GameDriver.walkTo(building);
        GameDriver.press('5');
        // The town state number matches the building id, so this waits until the building's own
        // menu is up before any dialog is closed.
        GameDriver.waitForTown(building);
        // Closing the first-visit story matters because an open dialog would take the following
        // menu keys.
        GameDriver.closeDialogs();
    }

    /** In a building menu, opens entry {@code row} ('6' is the next row in orientation 1). */
    static void open(int row, int screen) throws Exception {
        // Presses down at most five times, so an unreachable row fails at the assertion below
        // instead of looping forever.
        for (int i = 0; i < 5 && GameDriver.getInt(GD, "menuIndex") != row; i++) {
            GameDriver.press('6');
        }
        assertEquals(row, GameDriver.getInt(GD, "menuIndex"));
        GameDriver.press('5');
        // The screen number is the town state the entry opens, such as 24 for the workshop goods
        // list.
        GameDriver.waitForTown(screen);
    }

    /** Fire, then yes ('8') and fire in the yes/no box it opens. */
    static void fireAndConfirm() throws Exception {
        GameDriver.press('5');
        // The yes/no box must be open before '8' picks yes; otherwise '8' and the second fire
        // would go to the list underneath.
        assertTrue((Boolean) GameDriver.get("GameManager", "confirmMode"));
        GameDriver.press('8');
        GameDriver.press('5');
    }

    /** Types a number on the keypad: digits 0-4 are its first row, 5-9 its second. */
    static void typeDigits(int n) throws Exception {
        Object town = GameDriver.battleState();
        // The keypad is two rows of five: index / 5 is the row and index % 5 the column. '6' and
        // '4' move a row down or up (±5), and '2' and '8' move a column right or left (±1).
        for (char c : Integer.toString(n).toCharArray()) {
            int digit = c - '0';
            // Re-read for each digit, then tracked locally on the assumption that each press moves
            // one step. Typing 36 from 0: three '2' presses reach 3 for the first digit; for the
            // 6, one '6' gives 8 and two '8' presses give 6.
            int at = GameDriver.getInt(town, "keypadIndex");
            for (; at / 5 < digit / 5; at += 5) {
                GameDriver.press('6');
            }
            for (; at / 5 > digit / 5; at -= 5) {
                GameDriver.press('4');
            }
            for (; at % 5 < digit % 5; at++) {
                GameDriver.press('2');
            }
            for (; at % 5 > digit % 5; at--) {
                GameDriver.press('8');
            }
            GameDriver.press('5');
        }
    }

    /** Moves from a digit down to the keypad's OK button (10 or 11) and presses it. */
    static void pressOk() throws Exception {
        Object town = GameDriver.battleState();
        // A digit in row 0 needs two downward presses and one in row 1 needs one; the loop stops
        // once the index reaches 10.
        for (int i = 0; i < 2 && GameDriver.getInt(town, "keypadIndex") < 10; i++) {
            GameDriver.press('6');
        }
        // An index of 12 or more gets one left press before firing.
        if (GameDriver.getInt(town, "keypadIndex") >= 12) {
            GameDriver.press('8');
        }
        GameDriver.press('5');
    }

    static void typeNumber(int n) throws Exception {
        // Fails fast if the keypad is not the active input, so the digit keys are never sent to a
        // list.
        assertTrue((Boolean) GameDriver.get(GameDriver.battleState(), "keypadActive"));
        typeDigits(n);
        pressOk();
    }

    static Object[] bag(int member) throws Exception {
        // Row member of itemGrid is that member's backpack; tests only use member 0.
        return ((Object[][]) GameDriver.get(GD, "itemGrid"))[member];
    }

    /**
     * A slot holds an item as a (first, second) pair plus a count in index; put(s, -1, -1, 0)
     * marks a slot empty.
     */
    static void put(Object slot, int first, int second, int count) throws Exception {
        GameDriver.set(slot, "first", (byte) first);
        GameDriver.set(slot, "second", (byte) second);
        GameDriver.set(slot, "index", (short) count);
    }

    static int count(Object[] slots, int first, int second) throws Exception {
        int n = 0;
        for (Object s : slots) {
            // Counts from every matching slot are added, so stacks split over slots sum up: 99 + 5
            // steel in two slots counts as 104.
            if (GameDriver.getInt(s, "index") > 0 && GameDriver.getInt(s, "first") == first && GameDriver.getInt(s, "second") == second) {
                n += GameDriver.getInt(s, "index");
            }
        }
        return n;
    }

    static void emptyBag(int member) throws Exception {
        for (Object s : bag(member)) {
            put(s, -1, -1, 0);
        }
    }

    /** Moves a shop list's cursor to the goods entry with that name. */
    static void select(String name) throws Exception {
        Object town = GameDriver.battleState();
        Vector<?> goods = (Vector<?>) GameDriver.get(town, "goods");
        int at = -1;
        // The `at < 0` condition ends the search at the first entry with the name.
        for (int i = 0; i < goods.size() && at < 0; i++) {
            at = name.equals(GameDriver.get(goods.elementAt(i), "name")) ? i : -1;
        }
        assertTrue(name + " on sale", at >= 0);
        // Only moves down, so the cursor must start at or above the entry. The loop is bounded by
        // the list size, and the assertion below catches a miss.
        for (int i = 0; i < goods.size() && GameDriver.getInt(town, "cursor") < at; i++) {
            GameDriver.press('6');
        }
        assertEquals(at, GameDriver.getInt(town, "cursor"));
    }

    @Test
    public void a_workshopItemsGoToTheBackpackThenTheWarehouseAndAreRefusedWithoutSpaceOrGold() throws Exception {
        // Known gold makes the prices traceable: 12 steel ingots at 100 each leave 3800, and 3
        // more leave 3500.
        GameDriver.set(GD, "gold", 5000);
        enter(6);
        open(0, 24);
        emptyBag(0);
        select("钢锭");
        fireAndConfirm();
        typeNumber(12);
        GameDriver.press('5');
        assertEquals("购买物品已放入背包", GameDriver.message());
        assertEquals(12, count(bag(0), 4, 0));
        assertEquals(5000 - 1200, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');

        // A full backpack: the steel goes to the warehouse's usable slots.
        for (Object s : bag(0)) {
            // Filling every backpack slot with full stacks of another item leaves no room, which
            // sends the next purchase to the warehouse.
            put(s, 1, 3, 99);
        }
        fireAndConfirm();
        typeNumber(3);
        GameDriver.press('5');
        assertEquals("背包空间不足，已放入仓库", GameDriver.message());
        Object[] store = (Object[]) GameDriver.get(GD, "bag");
        assertEquals(3, count(store, 4, 0));
        assertEquals(3800 - 300, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');

        // Only the first bagSize warehouse slots are filled, the ones the game counts as usable;
        // once they are full, a purchase fails without taking gold.
        int usable = GameDriver.getInt(GD, "bagSize");
        for (int i = 0; i < usable; i++) {
            put(store[i], 1, 3, 99);
        }
        fireAndConfirm();
        typeNumber(2);
        GameDriver.press('5');
        assertEquals("空间已满，交易失败", GameDriver.message());
        assertEquals(3500, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');

        fireAndConfirm();
        // 36 at 100 is 3600, more than the 3500 held, so the refusal shows right after OK without
        // the extra fire the other purchases need.
        typeNumber(36);
        assertEquals("您的金币不足", GameDriver.message());
        // The refused purchase must not go on to the character choice.
        assertFalse((Boolean) GameDriver.get(GameDriver.battleState(), "choosingCharacter"));
        assertEquals(3500, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(6);
        // Emptying the backpack and the filled warehouse slots keeps the padding items out of
        // later tests.
        emptyBag(0);
        for (int i = 0; i < usable; i++) {
            put(store[i], -1, -1, 0);
        }
    }

    @Test
    public void b_workshopEquipmentIsBoughtOncePerMember() throws Exception {
        // Runs in the workshop a_ left open; the armour costs 500, taking gold from 3500 to 3000.
        open(1, 25);
        select("悬浮装甲");
        fireAndConfirm();
        GameDriver.press('5');
        assertEquals("购买成功", GameDriver.message());
        // Bit 0 of amounts[0] marks member 0 as owning the armour; a_ sold the same check to d_,
        // which expects it cleared after the sale.
        assertEquals(1, ((short[]) GameDriver.get(GD, "amounts"))[0] & 1);
        assertEquals(3000, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');

        // The second try on the same entry is refused and gold stays at 3000.
        fireAndConfirm();
        GameDriver.press('5');
        assertEquals("杰兰特已拥有该装备", GameDriver.message());
        assertEquals(3000, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(6);
    }

    @Test
    public void c_weaponUpgradeChecksMaterialsThenTakesThemAndChangesTheWeapon() throws Exception {
        open(2, 26);
        Object town = GameDriver.battleState();
        // The offered upgrade options before the upgrade, compared with [3, 4] afterwards.
        assertEquals("[1, 2]", java.util.Arrays.toString((byte[]) GameDriver.get(town, "weaponOptions")));
        // 漆黑之刃: 1000 gold, 2 steel ingots, 6 dragon teeth, 2 black feathers, guild LV1.
        put(bag(0)[0], 4, 0, 5);
        put(bag(0)[1], 1, 1, 5);
        put(bag(0)[2], 1, 6, 2);
        // Only 5 of the 6 needed teeth are in the bag (the (1, 1) pair), so the check fails. Gold
        // and steel are untouched, showing that nothing is taken on failure.
        GameDriver.press('5');
        fireAndConfirm();
        assertEquals("龙牙不足", GameDriver.message());
        assertEquals(3000, GameDriver.getInt(GD, "gold"));
        assertEquals(5, count(bag(0), 4, 0));
        GameDriver.press('5');

        // Seven teeth then succeed, leaving 7 - 6 = 1 tooth, 5 - 2 = 3 steel, no feathers and 3000
        // - 1000 = 2000 gold.
        put(bag(0)[1], 1, 1, 7);
        fireAndConfirm();
        assertEquals("武器强化成功", GameDriver.message());
        // Member 0's weapon index becomes 1; k_ waits for that weapon index in a stage.
        assertEquals(1, ((byte[]) GameDriver.get(GD, "characterRoles"))[0]);
        assertEquals(2000, GameDriver.getInt(GD, "gold"));
        assertEquals(3, count(bag(0), 4, 0));
        assertEquals(1, count(bag(0), 1, 1));
        assertEquals(0, count(bag(0), 1, 6));
        assertEquals("[3, 4]", java.util.Arrays.toString((byte[]) GameDriver.get(town, "weaponOptions")));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(6);
    }

    @Test
    public void d_sellingPaysAndUnequipsAndTakesOnlyTheCountSold() throws Exception {
        // Two steel stacks, 99 and 5, so the sale below must take from the stacks without clearing
        // them.
        emptyBag(0);
        put(bag(0)[0], 4, 0, 99);
        put(bag(0)[1], 4, 0, 5);
        // 悬浮装甲 (bought above) worn in slot 0: +125 to stat row 0; the dojo's 暗之生命 (prize
        // 0, worn as 15 = equipments.length + 0) in slot 1: +175.
        byte[][] worn = (byte[][]) GameDriver.get(GD, "equipment2");
        worn[0][0] = 0;
        worn[0][1] = 15;
        ((byte[]) GameDriver.get(GD, "extraMask"))[0] |= 1;
        short[][] stats = (short[][]) GameDriver.get(GD, "slotData");
        short before = stats[0][0];
        // The stat row is raised by both bonuses so that selling the armour can be seen to take
        // back only its own 125.
        stats[0][0] += 125 + 175;
        open(3, 27);
        Vector<?> goods = (Vector<?>) GameDriver.get(GameDriver.battleState(), "goods");
        assertEquals(4, goods.size());
        assertEquals("悬浮装甲", GameDriver.get(goods.elementAt(2), "name"));

        GameDriver.press('5');
        GameDriver.press('6');
        GameDriver.press('5');
        typeNumber(1);
        assertEquals("1个悬浮装甲确认以166金币的价格卖出吗?", GameDriver.message());
        GameDriver.press('8');
        GameDriver.press('5');
        assertEquals("物品出售成功", GameDriver.message());
        // 2000 + 166 = 2166. The armour bit is cleared, slot 0 is emptied, slot 1 keeps 15, and
        // the stat keeps the other item's 175.
        assertEquals(2166, GameDriver.getInt(GD, "gold"));
        assertEquals(0, ((short[]) GameDriver.get(GD, "amounts"))[0] & 1);
        assertEquals(-1, worn[0][0]);
        assertEquals(15, worn[0][1]);
        assertEquals(before + 175, stats[0][0]);
        GameDriver.press('5');

        GameDriver.press('2');
        GameDriver.press('5');
        typeNumber(3);
        // 3 ingots for 99 gold is 33 each, bringing gold from 2166 to 2265.
        assertEquals("3个钢锭确认以99金币的价格卖出吗?", GameDriver.message());
        GameDriver.press('8');
        GameDriver.press('5');
        assertEquals("物品出售成功", GameDriver.message());
        assertEquals(2265, GameDriver.getInt(GD, "gold"));
        // 104 - 3 = 101: only the count sold is taken across the stacks.
        assertEquals(101, count(bag(0), 4, 0));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(6);
        // Backs out to the map (town 8) so e_ can walk to building 7.
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
    }

    @Test
    public void e_skillLabRefusesWithoutGoldThenTeachesAndShowsTheAdvancedSkill() throws Exception {
        // 900 gold is less than the 1000 the first skill costs, so the lab refuses it.
        GameDriver.set(GD, "gold", 900);
        enter(7);
        open(0, 23);
        Object town = GameDriver.battleState();
        assertEquals(4, GameDriver.getInt(town, "skillCount"));
        GameDriver.press('5');
        fireAndConfirm();
        assertEquals("您的金币不足", GameDriver.message());
        assertEquals(0, GameDriver.getInt(GD, "learnedSkills"));
        GameDriver.press('5');

        GameDriver.set(GD, "gold", 1500);
        fireAndConfirm();
        assertEquals("杰兰特已习得此技能", GameDriver.message());
        assertEquals(1, GameDriver.getInt(GD, "learnedSkills"));
        // 1500 - 1000 = 500, and skillCount goes from 4 to 5 because the advanced skill now shows.
        assertEquals(500, GameDriver.getInt(GD, "gold"));
        assertEquals(5, GameDriver.getInt(town, "skillCount"));
        GameDriver.press('5');

        fireAndConfirm();
        assertEquals("您已拥有此技能", GameDriver.message());
        GameDriver.press('5');

        // The advanced 神圣冲击波 now shows below it and needs guild level 2.
        GameDriver.set(GD, "gold", 5000);
        // With 5000 gold the next refusal can only come from the guild level; skillOrder at the
        // sub-cursor names entry 1.
        GameDriver.press('6');
        assertEquals(1, ((byte[]) GameDriver.get(town, "skillOrder"))[GameDriver.getInt(town, "subCursor")]);
        fireAndConfirm();
        assertEquals("您的工会等级不够", GameDriver.message());
        assertEquals(1, GameDriver.getInt(GD, "learnedSkills"));
        assertEquals(5000, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(7);
    }

    @Test
    public void f_potentialBoostNeedsTheGuildLevelThenRaisesStatsAndSlots() throws Exception {
        // The backpack gets 2 of (1, 0) and 1 of (1, 10) as the boost materials, while guild level
        // is still below what is needed.
        open(1, 28);
        emptyBag(0);
        put(bag(0)[0], 1, 0, 2);
        put(bag(0)[1], 1, 10, 1);
        fireAndConfirm();
        assertEquals("工会等级不足", GameDriver.message());
        GameDriver.press('5');

        // Raising the guild level to 1 lets the same boost succeed.
        GameDriver.set(GD, "guildLevel", (byte) 1);
        // Member 0's value from the static getAttack before the boost, to compare with it
        // afterwards.
        int life = ((Number) GameDriver.call(GameDriver.type(GD), "getAttack", 0)).intValue();
        fireAndConfirm();
        assertEquals("潜能强化成功", GameDriver.message());
        // Level index 1 for member 0, 5000 - 1000 = 4000 gold, and both materials used up.
        assertEquals(1, ((byte[]) GameDriver.get(GD, "levelIndex"))[0]);
        assertEquals(4000, GameDriver.getInt(GD, "gold"));
        assertEquals(0, count(bag(0), 1, 0) + count(bag(0), 1, 10));
        assertTrue(((Number) GameDriver.call(GameDriver.type(GD), "getAttack", 0)).intValue() > life);
        // Equipment slots of member 0 at the new level: 3 instead of 2.
        assertEquals(3, ((short[][][]) GameDriver.get("Player2", "k_STATS_DATA"))[0][1][7]);
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(7);
    }

    @Test
    public void g_instructorChats() throws Exception {
        open(2, 29);
        Object town = GameDriver.battleState();
        // Tips for building 7, row 2, the instructor entry opened above; the shown tip index must
        // fall inside that list.
        String[] tips = ((String[][][]) GameDriver.get(town, "tipTexts"))[7][2];
        int tip = GameDriver.getInt(town, "tipIndex");
        assertTrue(tip >= 0 && tip < tips.length);
        GameDriver.press('5');
        GameDriver.waitForTown(7);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
    }

    @Test
    public void h_tavernOwnerChats() throws Exception {
        enter(5);
        open(0, 20);
        Object town = GameDriver.battleState();
        int tip = GameDriver.getInt(town, "tipIndex");
        // Same bounds check, on the tavern list for building 5, row 0.
        assertTrue(tip >= 0 && tip < ((String[][][]) GameDriver.get(town, "tipTexts"))[5][0].length);
        GameDriver.press('5');
        GameDriver.waitForTown(5);
    }

    @Test
    public void i_mysteriousMerchantSellsForStones() throws Exception {
        // With zero stones the first purchase must fail on stones.
        GameDriver.set(GD, "stones", 0);
        // Monster 3 beaten: rare item 35 has no unlock bit in the int mask, so it stays hidden.
        GameDriver.set(GD, "defeatedMask", 1 << 3);
        // Beaten monster 3 alone must not unlock the rare item, so its name must be absent from
        // the list.
        open(1, 21);
        for (Object g : (Vector<?>) GameDriver.get(GameDriver.battleState(), "goods")) {
            assertFalse("阳剑破军".equals(GameDriver.get(g, "name")));
        }
        select("皇帝霸业");
        fireAndConfirm();
        assertEquals("您的恒石不足", GameDriver.message());
        GameDriver.press('5');

        GameDriver.set(GD, "stones", 10);
        fireAndConfirm();
        assertEquals("购买成功", GameDriver.message());
        // 10 - 1 = 9 stones; bit 28 of cardMask records the bought card.
        assertEquals(9, GameDriver.getInt(GD, "stones"));
        assertTrue((GameDriver.getInt(GD, "cardMask") >> 28 & 1) != 0);
        GameDriver.press('5');

        emptyBag(0);
        select("救世之石");
        fireAndConfirm();
        typeNumber(1);
        GameDriver.press('5');
        assertEquals("购买物品已放入背包", GameDriver.message());
        // The stone-priced item costs 5 stones (9 to 4), goes to the backpack as pair (7, 0) and
        // leaves gold at 4000.
        assertEquals(4, GameDriver.getInt(GD, "stones"));
        assertEquals(1, count(bag(0), 7, 0));
        assertEquals(4000, GameDriver.getInt(GD, "gold"));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(5);
    }

    @Test
    public void j_stoneExchangeTakesAHundredPointsAStone() throws Exception {
        GameDriver.set(GD, "achievementPoints", 150);
        open(2, 22);
        Object town = GameDriver.battleState();
        // With 150 points, typing 2 already gives result 1 before OK, and OK then gives result 3
        // with stones and points unchanged.
        typeDigits(2);
        // 需要成就点200 turns into 您的成就点不足 while typing, and OK then fails: 交易失败.
        assertEquals(1, GameDriver.getInt(town, "exchangeResult"));
        pressOk();
        assertEquals(3, GameDriver.getInt(town, "exchangeResult"));
        assertEquals(4, GameDriver.getInt(GD, "stones"));
        assertEquals(150, GameDriver.getInt(GD, "achievementPoints"));

        GameDriver.set(GD, "achievementPoints", 450);
        // The keypad stays open after the failed exchange. With 450 points, 3 stones cost 300,
        // leaving 150 points and 4 + 3 = 7 stones.
        typeDigits(3);
        assertEquals(0, GameDriver.getInt(town, "exchangeResult"));
        pressOk();
        // 交易成功
        assertEquals(2, GameDriver.getInt(town, "exchangeResult"));
        assertEquals(7, GameDriver.getInt(GD, "stones"));
        assertEquals(150, GameDriver.getInt(GD, "achievementPoints"));
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(5);
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
    }

    @Test
    public void k_theLearnedSkillAndTheUpgradedWeaponWorkInAStage() throws Exception {
        // Building 4 starts the accepted mission's stage.
        GameDriver.walkTo(4);
        GameDriver.press('5');
        GameDriver.startStage();
        final Object player = GameDriver.get(GameDriver.manager(), "player");
        // Keys pressed while the hero is still flying in could be lost, so the test waits for
        // entering to end.
        GameDriver.waitFor("the hero to fly in", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) GameDriver.get(player, "entering");
            }
        });
        // Skill slot 0 holds 冲击波 (level row 0: cooldown 180 ticks, 48 mana); key 7 uses it.
        int[][] slots = (int[][]) GameDriver.get("Player2", "slots");
        // Slot 0's second field holds skill id 0, the one learned in e_.
        assertEquals(0, slots[0][1]);
        int mana = ((Number) GameDriver.get(player, "mana")).intValue();
        int tick = ((Number) GameDriver.get(player, "tick")).intValue();
        GameDriver.press('7');
        int regen = ((Number) GameDriver.get(player, "regenRate")).intValue();
        int left = ((Number) GameDriver.get(player, "mana")).intValue();
        // Mana drops by 48, or by 48 less one regen step if a regen tick lands between the two
        // reads.
        assertTrue("mana " + mana + " -> " + left, left == mana - 48 || left == mana - 48 + regen);
        // The first field of the slot is the tick when the cooldown ends, now past the tick read
        // before the key.
        assertTrue(slots[0][0] > tick);

        // Auto-fire shoots the upgraded weapon's pattern.
        GameDriver.press('5');
        // Weapon index 1 matches the role c_ gave member 0.
        GameDriver.waitFor("auto-fire with the upgraded weapon", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return ((Number) GameDriver.get(player, "weaponIndex")).intValue() == 1;
            }
        });
    }
}
