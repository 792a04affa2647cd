// Shared game data: stat tables, item storage, crafting recipes and the
// weapon definitions of each character.
public final class GameData {
   public byte[] statOffsets = new byte[]{-5, 0, -15, 0, 0, 0, 0, -5};
   public boolean active = true;
   /**
    * Eight rows, one per entry of statOffsets and equipment. Empty rows are zero-length arrays
    * rather than null, so callers can loop over any row without a null check.
    */
   public byte[][] categoryTasks = new byte[][]{{5, 6}, new byte[0], new byte[0], {21}, new byte[0], {31, 32}, {49, 50}, {50}};
   /**
    * Rows come in adjacent pairs that share their first, second and fourth values, giving 16 pairs
    * for the 16 rows of slotData. Every row must keep exactly seven columns.
    */
   public static final int[][] levelTable = new int[][]{{0, 180, 48, 0, 50, 0, 0}, {0, 180, 120, 0, 100, 0, 0}, {1, 900, 60, 1, 600, 50, 8}, {1, 900, 144, 1, 600, 75, 8}, {2, 1200, 126, 0, 300, 22, 0}, {2, 1200, 188, 0, 300, 37, 0}, {0, 200, 60, 0, 200, 7, 0}, {0, 200, 144, 0, 300, 7, 0}, {0, 160, 42, 0, 200, 7, 0}, {0, 160, 108, 0, 220, 8, 0}, {2, 600, 102, 0, 450, 7, 0}, {2, 600, 264, 0, 600, 11, 0}, {1, 900, 62, -1, 600, 100, 9}, {1, 900, 154, -1, 600, 150, 10}, {0, 160, 20, 0, 100, 11, 0}, {0, 160, 20, 0, 100, 12, 0}, {1, 1200, 68, -1, 300, 100, 7}, {1, 1200, 224, -1, 600, 100, 8}, {0, 180, 48, 0, 100, 9, 0}, {0, 180, 120, 0, 200, 10, 0}, {4, 600, 148, 0, 122, 50, 0}, {4, 600, 227, 0, 215, 50, 0}, {0, 300, 72, 0, 100, 11, 0}, {0, 300, 246, 0, 150, 12, 0}, {0, 180, 34, 0, 100, 7, 0}, {0, 180, 81, 0, 200, 8, 0}, {3, 1200, 54, 1, 1200, 25, 0}, {3, 1200, 164, 1, 1200, 50, 0}, {1, 900, 48, -1, 600, 75, 9}, {1, 900, 120, -1, 600, 100, 10}, {2, 600, 164, 0, 120, 9999, 0}, {2, 600, 255, 0, 200, 9999, 0}};
   /**
    * Static, so every GameData instance shares this grid and the counters below.
    */
   public static short[][] slotData = new short[16][4];
   public static int counter = 0;
   public static int gold = 0;
   public static short attackBonus = 0;
   public static int stones = 0;
   public static short lastCode = 0;
   public static int achievementPoints = 0;
   public static int equipCount2 = 0;
   public static int frameCount = 0;
   public static byte guildLevel = 0;
   public static byte armorType = 0;
   public static byte bagSize = 8;
   public static byte[] levelIndex = new byte[]{0, 0, 0, 0};
   public static byte[] characterRoles = new byte[]{0, 0, 0, 0};
   public byte[] actionSlots = new byte[2];
   public static long achievementFlags = 0L;
   public int cooldown2 = 0;
   public static int combo = 0;
   public static short credits = 0;
   public static short missCount = 0;
   public static int clearedMask = 0;
   public static int score = 0;
   public static long startTime = 0L;
   public static byte equippedIndex = -1;
   public static int equippedMask = 0;
   /**
    * Four rows, matching the four entries of classNames, levelIndex and characterRoles. Slots stay
    * null until they are assigned.
    */
   public static Slot[][] itemGrid = new Slot[4][16];
   /**
    * Holds 48 slots, while bagSize starts at 8.
    */
   public static Slot[] bag = new Slot[48];
   /**
    * Each description is a separate literal that repeats the recipe's numbers, for example 500 and
    * 4 in the first recipe. Changing a number does not update its text.
    */
   public static Trigger[] craftRecipes = new Trigger[]{new Trigger(3, 500, 1, 29, 4, 0, "需要500金币和4个残破的布片"), new Trigger(3, 1000, 1, 23, 8, 0, "需要1000金币和8个破损外壳"), new Trigger(3, 3000, 1, 33, 6, 1, "需要3000金币和6个合金零件"), new Trigger(2, 1, 1, 24, 4, 1, "需要1个恒石和4个合金外壳"), new Trigger(2, 1, 3, 15000, 0, 2, "需要1个恒石和15000金币")};
   public byte focusPanel = 0;
   public boolean focusActive = false;
   public static String[] classNames = new String[]{"杰兰特", "卡拉秋", "阳", "修兹"};
   /**
    * One row per class, in classNames order, with seven weapons each. Only the first weapon has a
    * null array and -1 as its third argument. Every other array holds value triples and begins
    * with the triple 3, 0, n.
    */
   public static AnimFrameDef[][] weaponsByClass = new AnimFrameDef[][]{{new AnimFrameDef("佣兵配剑", 9, -1, 28, 0, (short[])null), new AnimFrameDef("漆黑之刃", 27, 0, 49, 0, new short[]{3, 0, 1000, 4, 0, 2, 1, 1, 6, 1, 6, 2}), new AnimFrameDef("炎龙爆裂剑", 9, 0, 22, 1, new short[]{3, 0, 1000, 4, 0, 1, 1, 0, 4, 1, 21, 2}), new AnimFrameDef("悲鸣之刃", 27, 1, 85, 0, new short[]{3, 0, 3000, 4, 2, 4, 1, 12, 4, 1, 36, 1}), new AnimFrameDef("红莲天舞", 9, 1, 46, 1, new short[]{3, 0, 3500, 4, 2, 2, 1, 14, 4, 1, 21, 4, 1, 35, 1}), new AnimFrameDef("鬼神斩破刀", 27, 2, 137, 0, new short[]{3, 0, 8000, 4, 5, 8, 1, 7, 8, 1, 4, 4, 1, 28, 1}), new AnimFrameDef("创世圣剑", 9, 2, 89, 1, new short[]{3, 0, 10000, 4, 5, 6, 1, 25, 8, 1, 42, 1, 1, 47, 1})}, {new AnimFrameDef("木轮杖", 22, -1, 24, 1, (short[])null), new AnimFrameDef("魔眼杖", 22, 0, 42, 0, new short[]{3, 0, 1000, 4, 1, 4, 1, 11, 1, 1, 2, 2}), new AnimFrameDef("冰之杖", 22, 0, 25, 1, new short[]{3, 0, 1000, 4, 1, 2, 1, 1, 2, 1, 3, 4}), new AnimFrameDef("炎日魔杖", 22, 1, 74, 0, new short[]{3, 0, 3500, 4, 3, 6, 1, 27, 2, 1, 15, 1}), new AnimFrameDef("霜寒法杖", 22, 1, 40, 1, new short[]{3, 0, 2000, 4, 3, 3, 1, 4, 2, 1, 22, 4}), new AnimFrameDef("日轮天神权释", 22, 2, 106, 0, new short[]{3, 0, 500, 1, 15, 4, 1, 27, 6, 1, 37, 2}), new AnimFrameDef("星夜七曜晖仪", 22, 2, 71, 1, new short[]{3, 0, 8500, 4, 6, 4, 1, 22, 2, 1, 42, 1})}, {new AnimFrameDef("教会读本", 16, -1, 34, 0, (short[])null), new AnimFrameDef("石质教典", 16, 0, 57, 0, new short[]{3, 0, 1000, 1, 13, 2, 1, 9, 2}), new AnimFrameDef("鬼之饥渴", 16, 0, 39, 1, new short[]{3, 0, 1000, 1, 8, 4, 1, 1, 4}), new AnimFrameDef("新约魔导书", 16, 1, 84, 0, new short[]{3, 0, 3000, 4, 4, 6, 1, 24, 4, 1, 15, 2}), new AnimFrameDef("末日启示", 16, 1, 51, 1, new short[]{3, 0, 3500, 1, 30, 2, 1, 38, 1}), new AnimFrameDef("死海文书", 16, 2, 148, 0, new short[]{3, 0, 8000, 4, 7, 4, 1, 21, 2, 1, 40, 1}), new AnimFrameDef("破灭轮舞", 27, 2, 101, 1, new short[]{3, 0, 8500, 1, 7, 4, 1, 34, 6, 1, 41, 1})}, {new AnimFrameDef("光枪", 22, -1, 24, 0, (short[])null), new AnimFrameDef("充能枪", 22, 0, 46, 0, new short[]{3, 0, 1000, 4, 0, 4, 1, 12, 2, 1, 1, 2}), new AnimFrameDef("速射者", 22, 0, 26, 1, new short[]{3, 0, 1000, 4, 0, 2, 1, 14, 4, 1, 1, 2}), new AnimFrameDef("疾射者Mk5", 22, 1, 77, 0, new short[]{3, 0, 3500, 1, 33, 1, 1, 32, 4, 1, 19, 2}), new AnimFrameDef("双生式神", 22, 1, 41, 1, new short[]{3, 0, 3500, 4, 2, 2, 1, 33, 4, 1, 39, 1}), new AnimFrameDef("罪与罚", 22, 2, 126, 0, new short[]{3, 0, 8000, 1, 34, 2, 1, 19, 4, 1, 44, 2}), new AnimFrameDef("双龙魔影枪", 22, 2, 79, 1, new short[]{3, 0, 8000, 4, 5, 8, 1, 34, 4, 1, 43, 2})}};
   public byte[] equipment = new byte[8];
   public byte category;
}
