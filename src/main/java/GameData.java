import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Shared game data: stat tables, item storage, crafting recipes and the
// weapon definitions of each character.
public final class GameData {
        /**
         * Starts true for each new instance; nothing in this class changes it.
         */
	/** 是否绘制对话框 */
   public boolean active = true;
   /**
    * Rows come in adjacent pairs that share their first, second and fourth values, giving 16 pairs
    * for the 16 rows of slotData. Every row must keep exactly seven columns.
    */
   public static final int[][] levelTable = new int[][]{{0, 180, 48, 0, 50, 0, 0}, {0, 180, 120, 0, 100, 0, 0}, {1, 900, 60, 1, 600, 50, 8}, {1, 900, 144, 1, 600, 75, 8}, {2, 1200, 126, 0, 300, 22, 0}, {2, 1200, 188, 0, 300, 37, 0}, {0, 200, 60, 0, 200, 7, 0}, {0, 200, 144, 0, 300, 7, 0}, {0, 160, 42, 0, 200, 7, 0}, {0, 160, 108, 0, 220, 8, 0}, {2, 600, 102, 0, 450, 7, 0}, {2, 600, 264, 0, 600, 11, 0}, {1, 900, 62, -1, 600, 100, 9}, {1, 900, 154, -1, 600, 150, 10}, {0, 160, 20, 0, 100, 11, 0}, {0, 160, 20, 0, 100, 12, 0}, {1, 1200, 68, -1, 300, 100, 7}, {1, 1200, 224, -1, 600, 100, 8}, {0, 180, 48, 0, 100, 9, 0}, {0, 180, 120, 0, 200, 10, 0}, {4, 600, 148, 0, 122, 50, 0}, {4, 600, 227, 0, 215, 50, 0}, {0, 300, 72, 0, 100, 11, 0}, {0, 300, 246, 0, 150, 12, 0}, {0, 180, 34, 0, 100, 7, 0}, {0, 180, 81, 0, 200, 8, 0}, {3, 1200, 54, 1, 1200, 25, 0}, {3, 1200, 164, 1, 1200, 50, 0}, {1, 900, 48, -1, 600, 75, 9}, {1, 900, 120, -1, 600, 100, 10}, {2, 600, 164, 0, 120, 9999, 0}, {2, 600, 255, 0, 200, 9999, 0}};
    /**
     * Sixteen bonus rows with four columns each. The getters below read one column per character
     * index 0..3.
     */
    /**
     * Indexed as slotData[stat][member]; the second dimension matches the four classNames.
     */
	/**
	 * Sixteen stat rows of four columns each; equipment adds to or subtracts from whole rows.
	 */
   /**
    * Static, so every GameData instance shares this grid and the counters below.
    */
   public static short[][] slotData = new short[16][4];
    // bitmask of learned skills
    /**
     * Eight bits per character, bit character * 8 + skill.
     */
   public static int learnedSkills = 0;
    // 金币数量
   public static int gold = 0;
   public static short rewardGold = 0;
   public static int stones = 0;
   public static short rewardStones = 0;
   public static int achievementPoints = 0;
   public static int guildExp = 0;
   public static int rewardExp = 0;
    // 工会等级
   public static byte guildLevel = 0;
   public static byte warehouseExpansions = 0;
    /**
     * Active bag slots out of the 48 allocated in bag.
     */
    /**
     * Usable storage slots; storageSlots has 48, and slots at or above this value are drawn with a
     * different frame.
     */
   public static byte bagSize = 8;
    // 每个角色的潜能等级
    /**
     * The level row used for each character's statTable lookup.
     */
   public static byte[] levelIndex = new byte[]{0, 0, 0, 0};
    // 每个角色的武器等级
    // weapon index per character, used with weaponsByClass
   public static byte[] characterRoles = new byte[]{0, 0, 0, 0};
    /**
     * One bit per achievement id. The bit position equals the id pushed onto pendingAchievements.
     */
    /**
     * One bit per achievement, in category order; see the bit calculation in the achievements
     * screen.
     */
   public static long achievementFlags = 0L;
   public static int cooldown2 = 0;
   public static int combo = 0;
   public static int streak = 0;
   public static short credits = 0;
   public static short tokensWon = 0;
   public static int cardMask = 0;
   public static int clearCount = 0;
   public static long seenItems = 0L;
    /**
     * Negative means no guardian spirit is set.
     */
	/** 当前装备序号 */
   public static byte guardianSpirit = -1;
   public static int guardianMask = 0;
    // 每个角色的背包（16格）
    /**
     * Four rows of 16 cells each. Like bag, the arrays start full of nulls and must be filled with
     * Slot objects before addItem or findSlot runs.
     */
    /**
     * Four characters with 16 slots each; a Slot's index field holds the stack count.
     */
	/**
	 * Bags are 4 characters by 16 slots, laid out as 4 by 4. The warehouse has 48 slots laid out 8
	 * wide.
	 */
   /**
    * Four rows, matching the four entries of classNames, levelIndex and characterRoles. Slots stay
    * null until they are assigned.
    */
   public static Slot[][] itemGrid = new Slot[4][16];
    // 公共背包（48格）
   /**
    * Holds 48 slots, while bagSize starts at 8.
    */
   public static Slot[] bag = new Slot[48];
   /**
    * Each description is a separate literal that repeats the recipe's numbers, for example 500 and
    * 4 in the first recipe. Changing a number does not update its text.
    */
   public static Trigger[] craftRecipes = new Trigger[]{new Trigger(3, 500, 1, 29, 4, 0, "需要500金币和4个残破的布片"), new Trigger(3, 1000, 1, 23, 8, 0, "需要1000金币和8个破损外壳"), new Trigger(3, 3000, 1, 33, 6, 1, "需要3000金币和6个合金零件"), new Trigger(2, 1, 1, 24, 4, 1, "需要1个恒石和4个合金外壳"), new Trigger(2, 1, 3, 15000, 0, 2, "需要1个恒石和15000金币")};
   public byte warehouseFocus = 0;
   /**
    * One row per class, in classNames order, with seven weapons each. Only the first weapon has a
    * null array and -1 as its third argument. Every other array holds value triples and begins
    * with the triple 3, 0, n.
    */
   public static AnimFrameDef[][] weaponsByClass = new AnimFrameDef[][]{{new AnimFrameDef("佣兵配剑", 9, -1, 28, 0, (short[])null), new AnimFrameDef("漆黑之刃", 27, 0, 49, 0, new short[]{3, 0, 1000, 4, 0, 2, 1, 1, 6, 1, 6, 2}), new AnimFrameDef("炎龙爆裂剑", 9, 0, 22, 1, new short[]{3, 0, 1000, 4, 0, 1, 1, 0, 4, 1, 21, 2}), new AnimFrameDef("悲鸣之刃", 27, 1, 85, 0, new short[]{3, 0, 3000, 4, 2, 4, 1, 12, 4, 1, 36, 1}), new AnimFrameDef("红莲天舞", 9, 1, 46, 1, new short[]{3, 0, 3500, 4, 2, 2, 1, 14, 4, 1, 21, 4, 1, 35, 1}), new AnimFrameDef("鬼神斩破刀", 27, 2, 137, 0, new short[]{3, 0, 8000, 4, 5, 8, 1, 7, 8, 1, 4, 4, 1, 28, 1}), new AnimFrameDef("创世圣剑", 9, 2, 89, 1, new short[]{3, 0, 10000, 4, 5, 6, 1, 25, 8, 1, 42, 1, 1, 47, 1})}, {new AnimFrameDef("木轮杖", 22, -1, 24, 1, (short[])null), new AnimFrameDef("魔眼杖", 22, 0, 42, 0, new short[]{3, 0, 1000, 4, 1, 4, 1, 11, 1, 1, 2, 2}), new AnimFrameDef("冰之杖", 22, 0, 25, 1, new short[]{3, 0, 1000, 4, 1, 2, 1, 1, 2, 1, 3, 4}), new AnimFrameDef("炎日魔杖", 22, 1, 74, 0, new short[]{3, 0, 3500, 4, 3, 6, 1, 27, 2, 1, 15, 1}), new AnimFrameDef("霜寒法杖", 22, 1, 40, 1, new short[]{3, 0, 2000, 4, 3, 3, 1, 4, 2, 1, 22, 4}), new AnimFrameDef("日轮天神权释", 22, 2, 106, 0, new short[]{3, 0, 500, 1, 15, 4, 1, 27, 6, 1, 37, 2}), new AnimFrameDef("星夜七曜晖仪", 22, 2, 71, 1, new short[]{3, 0, 8500, 4, 6, 4, 1, 22, 2, 1, 42, 1})}, {new AnimFrameDef("教会读本", 16, -1, 34, 0, (short[])null), new AnimFrameDef("石质教典", 16, 0, 57, 0, new short[]{3, 0, 1000, 1, 13, 2, 1, 9, 2}), new AnimFrameDef("鬼之饥渴", 16, 0, 39, 1, new short[]{3, 0, 1000, 1, 8, 4, 1, 1, 4}), new AnimFrameDef("新约魔导书", 16, 1, 84, 0, new short[]{3, 0, 3000, 4, 4, 6, 1, 24, 4, 1, 15, 2}), new AnimFrameDef("末日启示", 16, 1, 51, 1, new short[]{3, 0, 3500, 1, 30, 2, 1, 38, 1}), new AnimFrameDef("死海文书", 16, 2, 148, 0, new short[]{3, 0, 8000, 4, 7, 4, 1, 21, 2, 1, 40, 1}), new AnimFrameDef("破灭轮舞", 27, 2, 101, 1, new short[]{3, 0, 8500, 1, 7, 4, 1, 34, 6, 1, 41, 1})}, {new AnimFrameDef("光枪", 22, -1, 24, 0, (short[])null), new AnimFrameDef("充能枪", 22, 0, 46, 0, new short[]{3, 0, 1000, 4, 0, 4, 1, 12, 2, 1, 1, 2}), new AnimFrameDef("速射者", 22, 0, 26, 1, new short[]{3, 0, 1000, 4, 0, 2, 1, 14, 4, 1, 1, 2}), new AnimFrameDef("疾射者Mk5", 22, 1, 77, 0, new short[]{3, 0, 3500, 1, 33, 1, 1, 32, 4, 1, 19, 2}), new AnimFrameDef("双生式神", 22, 1, 41, 1, new short[]{3, 0, 3500, 4, 2, 2, 1, 33, 4, 1, 39, 1}), new AnimFrameDef("罪与罚", 22, 2, 126, 0, new short[]{3, 0, 8000, 1, 34, 2, 1, 19, 4, 1, 44, 2}), new AnimFrameDef("双龙魔影枪", 22, 2, 79, 1, new short[]{3, 0, 8000, 4, 5, 8, 1, 34, 4, 1, 43, 2})}};

/**
 * Holds one flag per instance and one static table that every instance shares.
 */

    /**
     * Four groups of eight entries each, stored as four pairs per group. In every pair, the first
     * entry passes 1 as its leading argument and the second passes 2, and both pass the same third
     * argument. For example, the first pair of group 0 passes 25 in both entries. So pair k of
     * group g sits at skillGroups[g][2*k] and skillGroups[g][2*k+1]. The field is static and not
     * final, so any change to the array or its slots is seen everywhere.
     */
    public static DialogLine[][] skillGroups = new DialogLine[][]{
        new DialogLine[]{
            new DialogLine(1, "冲击波", 25, "军用的重火力光线炮。", "普通攻击50%+31。", "1000金币。"),
            new DialogLine( 2, "神圣冲击波", 25, "改进型的光线炮，拥有巨大的能量。", "普通攻击100%+122。", "工会LV2+3500金币。"),
            new DialogLine(1, "震荡波", 25, "单兵用浮空类炮塔，可以进行一些辅助攻击，威力一般。", "普通攻击50%+17持续60秒。", "800金币。"),
            new DialogLine( 2, "横扫千军", 25, "原生的精神力操控浮空炮塔，无论是精神力的消耗还是威力都比上一代强劲许多。", "普通攻击75%+39持续60秒。", "工会LV2+3000金币。"),
            new DialogLine(1, "盾挡", 8, "小型的反冲盾牌，消耗能量以抵消受到的伤害。", "每次受到的伤害减22，持续30秒。", "工会LV2+3500金币。"),
            new DialogLine( 2, "强化恒能护盾", 8, "改进的反冲盾牌，优化了能量的转化率，减少了消耗。", "受到的伤害减37，持续30秒。", "工会LV3+10800金币。"),
            new DialogLine(1, "充能飞弹", 24, "自身拥有推进力的爆弹，能以更快的速度攻击目标并带来很高的伤害。", "单发伤害300%+72。", "1200金币。"),
            new DialogLine( 2, "毁灭飞弹", 24, "改进了推进系统的飞弹，拥有更快的速度和威力。", "单发伤害300%+164。", "工会LV2+5000金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "火焰虫", 9, "凝聚空气中的火元素进行辅助攻击。", "单发威力200%+70，共4发。", "1000金币。"),
            new DialogLine(2, "爆裂箭", 9, "召唤狂暴的火元素进行辅助攻击。", "单发威力200%+113，共6发，共4发。", "工会LV2+3500金币。"),
            new DialogLine(1, "风之护盾", 8, "施放风的护盾进行防御，可降低自身受到的伤害。", "每次受到的伤害减7，持续45秒。", "1000金币。"),
            new DialogLine(2, "风之障壁", 8, "施放风的障壁进行防御，可降低自身受到的伤害。", "受到的伤害减11，持续60秒。", "工会LV2+4500金币。"),
            new DialogLine(1, "精灵印记", 14, "通过特殊的印记符文来提升精灵的战斗力以辅助战斗。", "单发威力100%持续60秒。", "950金币。"),
            new DialogLine(2, "精灵纹章", 14, "通过特殊的秘法纹章来提升精灵的战斗力以辅助战斗。", "单发威力100%+241持续60秒。", "工会LV2+4000金币。"),
            new DialogLine(1, "冰尖柱", 16, "以咒语催动空气中的水元素凝结为冰锥，并给予敌人强力的打击。", "单发威力100%+72共12发。", "工会LV2+2000金币。"),
            new DialogLine(2, "咆哮冰狱", 16, "以咒语催动空气中的水元素凝结为冰锥，并给予敌人毁灭性的打击。", "单发威力200%+38共24发。", "工会LV3+8500金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "银色祝福", 27, "修兹的独门绝技，可以在瞬间向四周抛射大量的飞刀。", "单发威力100%，共4发。", "500金币。"),
            new DialogLine(2, "神圣祝福", 27, "修兹的独门绝技，疯狂的向四周抛射大量的飞刀。", "单发威力200%，共6发，共4发。", "Lv2+2500金币。"),
            new DialogLine(1, "式神鸦", 26, "与黑暗的自我签订契约，提高自身的攻击力。", "攻击力提高25%持续120秒。", "650金币。"),
            new DialogLine(2, "式神改鸦", 26, "与黑暗的自我签订灵魂契约，大幅提高自身的攻击力。", "攻击力提高50%持续120秒。", "LV2+2800金币。"),
            new DialogLine(1, "符法御灵", 9, "由教会批量生产，可以发射弹幕进行辅助攻击的辅助型武器。", "普通攻击75%+9持续60秒。", "1000金币。"),
            new DialogLine(2, "符法御", 9, "强化版的圣战守护者，可以发射密集弹幕进行辅助攻击的辅助型武器。", "普通攻击100%+21持续60秒。", "LV2+3500金币。"),
            new DialogLine(1, "落雷", 8, "以圣光之力加持自身，防御邪恶的侵袭。", "无敌状态持续12秒。", "LV2+1850金币。"),
            new DialogLine(2, "连锁闪电", 8, "以神明之力加持自身，防御邪恶的侵袭。", "无敌状态持续20秒。", "LV3+7000金币。")
        },
        new DialogLine[]{
            new DialogLine(1, "刀阵轮舞", 21, "将祝福过的银弹装入武器中，在短时间大幅度提升攻击强度与速度。", "攻击力增加100%持续30秒", "850金币"),
            new DialogLine(2, "刀阵崩陨", 21, "使用秘银弹头。可以在短时间大幅度提升攻击强度与速度。", "攻击力增加100%持续60秒", "工会LV2+3200金币"),
            new DialogLine(1, "力量掌握", 21, "借用东南西北四式神之力化为灵兽乌鸦打击敌人。", "单发威力100%+121", "1000金币"),
            new DialogLine(2, "能量爆发", 21, "驱动六道的轮回之力化为灵兽乌鸦，将敌人打入万劫不复的深渊。", "单发威力200%+83", "工会LV2+3500金币"),
            new DialogLine(1, "圣战守卫者", 21, "使用式神进行防御的术法，每道咒符都可吸收一定伤害。", "吸收总计122点伤害，持续60秒", "工会LV2+2200金币"),
            new DialogLine(2, "圣光守护者", 21, "使用高阶式神进行防御的秘法，防御效果更好。", "吸收总计215点伤害，持续60秒", "工会LV3+7500金币"),
            new DialogLine(1, "光之结界", 21, "召唤神符中的雷电之力，召唤强力的雷电进行全屏攻击。四道闪电。", "每道闪电造成100%+73伤害", "1450金币"),
            new DialogLine(2, "神使庇护", 21, "召唤神符中的雷电之力，召唤强力的雷电进行全屏攻击。六道闪电。", "每道闪电造成100%+238伤害", "工会LV2+6400金币")
        }
    };
    public static String[] classNames = {
        "\u6770\u5170\u7279", "\u5361\u62c9\u79cb", "\u9633", "\u4fee\u5179"
    };
    /**
     * Negative means no task is accepted.
     */
    public static byte taskIndex;
    /**
     * The first argument is ascending: 0 for two entries, 1 for three and 2 for three.
     */
    public static Badge[] materials = {
        new Badge(0, 12, "\u94a2\u952d", "\u666e\u901a\u7684\u91d1\u5c5e\u952d\uff0c\u5f3a\u5316\u88c5\u5907\u7684\u6750\u6599", 99, 100), new Badge(0, 10, "\u9b54\u6cd5\u6c34\u6676", "\u5e38\u89c1\u7684\u9b54\u6cd5\u6c34\u6676\uff0c\u5bf9\u9b54\u6cd5\u7684\u4eb2\u548c\u529b\u8f83\u4f4e\uff0c\u591a\u7528\u4e8e\u5236\u4f5c\u9b54\u6cd5\u6b66\u5668", 99, 100), new Badge(1, 12, "\u7cbe\u94a2\u952d", "\u901a\u8fc7\u5f3a\u5316\u8fc7\u6ee4\u4e86\u5176\u4e2d\u6742\u8d28\u7684\u7684\u94a2\u952d\uff0c\u662f\u5f3a\u5316\u88c5\u5907\u7684\u9ad8\u7ea7\u6750\u6599", 99, 500), new Badge(1, 10, "\u9b54\u6cd5\u6676\u77f3", "\u9ad8\u7eaf\u5ea6\u7684\u5929\u7136\u6676\u77f3\uff0c\u975e\u5e38\u7684\u7a00\u6709\uff0c\u591a\u7528\u4e8e\u6cd5\u7cfb\u6b66\u5668\u5236\u4f5c", 99, 550), new Badge(1, 17, "\u53e4\u6587\u6b8b\u7247", "\u8bb0\u5f55\u4e86\u53e4\u4ee3\u8bf8\u591a\u5bc6\u6cd5\u7684\u6b8b\u7834\u7eb8\u7247", 99, 550), new Badge(2, 12, "\u79d8\u94f6\u952d", "\u7531\u70bc\u91d1\u672f\u6240\u5236\u9020\u7684\u79d8\u94f6\uff0c\u5bf9\u9b54\u6cd5\u4e0e\u80fd\u91cf\u7684\u611f\u77e5\u5ea6\u5f88\u9ad8\uff0c\u662f\u5f3a\u5316\u88c5\u5907\u7684\u7ec8\u6781\u6750\u6599\u4e4b\u4e00", 99, 1200), new Badge(2, 17, "\u9b54\u529b\u4e4b\u6e90", "\u7531\u9ad8\u9636\u9b54\u5bfc\u58eb\u62bd\u53d6\u5e76\u63d0\u70bc\u7684\u7eaf\u51c0\u9b54\u6cd5\u529b\u7ed3\u6676\uff0c\u8574\u542b\u7740\u5de8\u5927\u7684\u80fd\u91cf", 99, 1500), new Badge(2, 17, "\u8fdc\u53e4\u6587\u4e66", "\u6765\u81ea\u8fdc\u53e4\u9057\u8ff9\u7684\u4e66\u7c4d\u6b8b\u7247\uff0c\u4e0a\u9762\u5199\u6ee1\u4e86\u53e4\u4ee3\u795e\u5b98\u6587\u5b57", 99, 1500)
    };
    /**
     * The first constructor argument runs from 0 to 14 and equals the entry's array index. The
     * second argument goes 0, 1, 2 in blocks of five entries.
     */
    public static HintDef[] equipments = {
        new HintDef(0, 0, 5, "\u60ac\u6d6e\u88c5\u7532", "\u63d0\u9ad8\u751f\u547d\u4e0a\u9650125\u70b9\u3002", 0, "\u53ef\u4ee5\u589e\u5f3a\u9632\u5fa1\u529b\u7684\u673a\u68b0\u88c5\u7532\uff0c\u5728\u5927\u9646\u4e0a\u975e\u5e38\u666e\u904d\u7684\u519b\u7528\u88c5\u5907\u3002", 500), new HintDef(1, 0, 1, "\u5143\u7d20\u4eea\u5668", "\u51cf\u5c11\u6280\u80fd\u9b54\u529b\u4f7f\u7528\u91cf10%\u3002", 0, "\u5c06\u80fd\u91cf\u7eaf\u51c0\u5316\uff0c\u5c0f\u5e45\u63d0\u9ad8\u9b54\u529b\u4f7f\u7528\u6548\u7387\u7684\u673a\u68b0\u3002", 500), new HintDef(2, 0, 26, "\u5e78\u8fd0\u62a4\u7b26", "\u63d0\u9ad8\u73a9\u5bb6\u7684\u5e78\u8fd0\u5ea65\u3002", 0, "\u5728\u4f63\u5175\u4e2d\u6781\u53d7\u6b22\u8fce\u7684\u62a4\u8eab\u7b26\uff0c\u636e\u8bf4\u53ef\u4ee5\u5e26\u6765\u597d\u8fd0\u3002\u7834\u76d8\u4ef7\u70ed\u5356\u4e2d\u3002", 888), new HintDef(3, 0, 11, "\u529b\u4e4b\u788e\u7247", "\u589e\u52a010\u70b9\u653b\u51fb\u529b\u3002", 0, "\u529b\u91cf\u6676\u77f3\u7684\u788e\u7247\uff0c\u53ef\u4ee5\u7565\u5fae\u589e\u52a0\u88c5\u5907\u8005\u7684\u653b\u51fb\u529b\u3002", 500), new HintDef(4, 0, 11, "\u5965\u5fb7\u6b8b\u7247", "\u589e\u52a0\u6062\u590d\u503c5\u3002", 0, "\u7a00\u6709\u91d1\u5c5e\u5965\u5fb7\u6676\u77f3\u7684\u6b8b\u7247\u3002\u53ef\u4ee5\u50a8\u5b58\u5c11\u91cf\u7684\u5fc5\u6740\u503c\u5728\u6b8b\u7247\u4e2d\u3002", 1200), new HintDef(5, 1, 5, "\u9b54\u7075\u88c5\u7532", "\u63d0\u9ad8\u751f\u547d\u4e0a\u9650225\u70b9\u3002", 1, "\u6765\u81ea\u5f02\u754c\u7684\u5947\u5f02\u62a4\u7532\uff0c\u6bd4\u4e00\u822c\u88c5\u7532\u5177\u6709\u66f4\u597d\u7684\u9632\u62a4\u6027\u3002", 2000), new HintDef(6, 1, 1, "\u7cbe\u5bc6\u4eea\u5668", "\u51cf\u5c11\u6280\u80fd\u9b54\u529b\u4f7f\u7528\u91cf15%\u3002", 1, "\u7cbe\u5bc6\u7684\u4eea\u5668\uff0c\u53ef\u4ee5\u5927\u5e45\u63d0\u9ad8\u9b54\u529b\u4f7f\u7528\u6548\u7387\uff0c\u4f46\u6210\u672c\u8fc7\u9ad8\u65e0\u6cd5\u666e\u53ca\u3002", 2000), new HintDef(7, 1, 7, "\u5e78\u8fd0\u5154\u811a", "\u63d0\u9ad8\u73a9\u5bb6\u7684\u5e78\u8fd0\u5ea610\u3002", 1, "\u4f20\u8bf4\u5e26\u5728\u8eab\u4e0a\u5c31\u53ef\u4ee5\u5e26\u6765\u597d\u8fd0\u7684\u767d\u8272\u5154\u811a\uff0c\u4e0d\u4ec5\u662f\u4f20\u8bf4\u54e6\u3002", 3500), new HintDef(8, 1, 10, "\u529b\u4e4b\u6676\u77f3", "\u589e\u52a015\u70b9\u653b\u51fb\u529b\u3002", 1, "\u5b8c\u6574\u7684\u529b\u91cf\u6676\u77f3\uff0c\u53ef\u4ee5\u6709\u6548\u7684\u589e\u52a0\u88c5\u5907\u8005\u7684\u653b\u51fb\u529b\u3002", 2000), new HintDef(9, 1, 10, "\u5965\u5fb7\u6676\u77f3", "\u589e\u52a0\u6062\u590d\u503c10\u3002", 1, "\u7a00\u6709\u91d1\u5c5e\u5965\u5fb7\u6676\u77f3\uff0c\u53ef\u4ee5\u50a8\u5b58\u5927\u91cf\u7684\u80fd\u91cf\u3002", 7500), new HintDef(10, 2, 8, "\u6e90\u5316\u751f\u547d", "\u63d0\u9ad8\u751f\u547d 300\u70b9\u3002", 2, "\u636e\u8bf4\u662f\u751f\u547d\u4e4b\u795e\u57c3\u5c14\u5fb7\u65af\u8bfa\u7684\u610f\u5fd7\u7ec4\u6210\u7684\u7532\u7247\uff0c\u8574\u542b\u7740\u751f\u547d\u4e4b\u795e\u7684\u5a01\u4eea\u4e0e\u80fd\u91cf \u201cKoiNmlSanAyimlotim\u201d", 12000), new HintDef(11, 2, 1, "\u53e4\u4ee3\u88c5\u7f6e", "\u51cf\u5c11\u6280\u80fd\u9b54\u529b\u4f7f\u7528\u91cf20%\u3002", 2, "\u7531\u53e4\u4ee3\u6587\u660e\u6240\u5236\u9020\u7684\u7279\u6b8a\u673a\u68b0\uff0c\u53ef\u4ee5\u5c06\u56db\u5468\u7684\u5143\u7d20\u80fd\u91cf\u6025\u5267\u538b\u7f29\u5e76\u63d0\u9ad8\u4f7f\u7528\u6548\u7387\u3002\u6548\u80fd\u8fdc\u8d85\u73b0\u4ee3\u8bbe\u5907", 12000), new HintDef(12, 2, 23, "\u4e03\u8272\u84ff\u7296", "\u63d0\u9ad8\u73a9\u5bb6\u7684\u5e78\u8fd0\u5ea615\u3002", 2, "\u795e\u5947\u7684\u690d\u7269\uff0c\u5f97\u5230\u5b83\u7684\u540c\u65f6\u4e5f\u4ee3\u8868\u7edd\u597d\u7684\u8fd0\u6c14\u7b3c\u7f69\u4e86\u4f60", 15000), new HintDef(13, 2, 3, "\u529b\u4e4b\u6676\u6838", "\u589e\u52a020\u70b9\u653b\u51fb\u529b\u3002", 2, "\u529b\u91cf\u6676\u4f53\u7684\u6838\u5fc3\uff0c\u53ef\u4ee5\u6781\u5927\u7684\u63d0\u9ad8\u88c5\u5907\u8005\u7684\u653b\u51fb\u529b\u3002", 12000), new HintDef(14, 2, 3, "\u5965\u5fb7\u4e4b\u5fc3", "\u589e\u52a0\u6062\u590d\u503c15\u3002", 2, "\u7531\u5927\u91cf\u5965\u5fb7\u6676\u77f3\u4e2d\u6240\u63d0\u70bc\u7684\u6838\u5fc3\u4f53\uff0c\u53ef\u4ee5\u50a8\u5b58\u6d77\u91cf\u7684\u5fc5\u6740\u80fd\u91cf\uff0c\u5728\u5927\u9646\u4e0a\u975e\u5e38\u666e\u904d\u7684\u519b\u7528\u88c5\u5907", 25000)
    };
    /**
     * Four entries, the same count as classNames.
     */
    public static short[] amounts = {
        0, 0, 0, 0
    };
    /**
     * Four entries, like amounts.
     */
    public static byte[] extraMask = {
        0, 0, 0, 0
    };
    /**
     * One row per role name, each with 4 equip entries, using the encoding described in
     * consumeSlotItem.
     */
    /**
     * Four equip slots per character; negative marks an empty slot.
     */
    /**
     * Static initializers run in textual order, so classNames must stay above this line. If it
     * moved below, classNames.length would throw a NullPointerException during class
     * initialization. As it stands this gives a 4 by 4 table.
     */
    public static byte[][] equipment2 = new byte[classNames.length][4];
    public byte equipCount = 0;
    /**
     * The first argument equals the entry's array index, 0 to 4.
     */
    public static ItemData[] prizes = {
        new ItemData(0, "\u6697\u4e4b\u751f\u547d", 19, 5, false, "道场提供的初级奖品，装备后可以提高175点生命值上限。", "生命上限提高175，装备类卖出价550。"), new ItemData(1, "\u65b0\u4eba\u5fbd\u7ae0", 20, 5, false, "道场新人的徽章，据说会给人带来好运。", "幸运度提高8，装备类卖出价750。"), new ItemData(2, "\u6052\u77f3", 13, 50, false, "珍贵的恒石。", "恒石x1。"), new ItemData(3, "\u8fbe\u4eba\u4e4b\u4e66", 16, 100, false, "道场老手的证明。", "击败怪物首领后获得的代币x2，道具类，该道具不可卖出，也不可重复购买。"), new ItemData(4, "V.I.P\u8363\u8000", 14, 999, false, "VIP才能获得的荣耀。", "免费进行怪物首领挑战赛，无需购买门票。道具类，得到后即生效。该道具不可卖出，也不可重复购买。")
    };
    /**
     * This is an instance field, so each GameData gets its own array. Every entry has first
     * argument 7, and the second runs from 0 to 4.
     */
    public ItemDef2[] gems = {
        new ItemDef2(7, 0, "\u6551\u4e16\u4e4b\u77f3", 10, 2, 5, "\u63d0\u9ad8\u751f\u547d400\u70b9\u3002\u4f20\u8bf4\u4e2d\u751f\u547d\u4e4b\u795e\u57c3\u5c14\u5fb7\u65af\u8bfa\u7684\u9970\u54c1\u8574\u542b\u7740\u4f60\u65e0\u6cd5\u60f3\u8c61\u7684\u751f\u547d\u529b\u3002"),
        new ItemDef2(7, 1, "\u4e24\u4eea\u4e4b\u8000", 27, 2, 5, "\u7531\u4e0d\u77e5\u540d\u7684\u7ea2\u8272\u4e0e\u84dd\u8272\u5706\u7403\u6240\u7ec4\u6210\u7684\u5947\u602a\u88c5\u7f6e\uff0c\u53ef\u4ee5\u6781\u5927\u7684\u63d0\u9ad8\u88c5\u5907\u8005\u7684\u5e78\u8fd0\u503c\u3002"),
        new ItemDef2(7, 2, "\u7cbe\u70bc\u5965\u5fb7", 3, 2, 5, "\u88ab\u9b54\u6cd5\u7cbe\u70bc\u7684\u5965\u5fb7\u6838\u5fc3\uff0c\u4e0a\u9762\u96d5\u523b\u7684\u9b54\u6cd5\u9635\u53ef\u4ee5\u8ba9\u5965\u5fb7\u6838\u5fc3\u8fd0\u8f6c\u7684\u6548\u7387\u66f4\u9ad8\u3002"),
        new ItemDef2(7, 3, "\u88c1\u51b3\u7ed3\u6676", 10, 2, 5, "\u653b\u51fb\u529b\u63d0\u9ad825\u70b9\u3002\u636e\u8bf4\u662f\u6218\u795e\u5965\u745e\u65af\u6d1b\u7684\u529b\u91cf\u7ed3\u6676\uff0c\u8574\u542b\u6709\u65e0\u9650\u7684\u529b\u91cf\u3002"),
        new ItemDef2(7, 4, "5000\u91d1\u5e01", 18, 2, 1, "\u6574\u65745000\u679a\u91d1\u5e01\u3002")
    };
    /**
     * -1 means the location has no background image, so the fill and background are skipped
     * (location 4).
     */
    /**
     * One entry per categoryIndex.
     */
    /**
     * Eight entries, like every per-building table. Entry 4 is -1 here, while buildingBaseCodes
     * holds 23 at that index.
     */
    public byte[] backgroundImages = {
        7, 9, 17, 20, -1, 33, 51, 86
    };
    /**
     * buildingImages, buildingX/Y, highlightX/Y and cursorOffsetX/Y are parallel per-location
     * tables, all indexed by location 0..7. They must keep the same length.
     */
    /**
     * final fixes only the reference; the elements can still be written.
     */
    public final byte[] buildingImages = {
        4, 8, 16, 19, 23, 30, 48, 85
    };
	/**
	 * The navigation tables are indexed by location 0 to 7, and -1 means there is no neighbour
	 * that way. Example: from location 0, up leads to 6, down to 3 and left to 5.
	 */
    // Neighbouring building per direction, -1 where there is none
    public byte[] navUp = {
        6, 5, -1, 0, -1, -1, -1, -1
    };
    /**
     * Values are building indices 0 to 7. Building 4 is reachable from buildings 1 and 5 through
     * linkLeft and from nowhere through linkUp, and it has no menu rows.
     */
    public byte[] navDown = {
        3, -1, 7, -1, -1, 1, 0, -1
    };
    /**
     * iconIds, iconX and iconYOffset are parallel arrays of 8 entries, so they must keep the same
     * length and order.
     */
    public byte[] navLeft = {
        5, 4, -1, 1, -1, 4, 5, 3
    };
    public byte[] navRight = {
        -1, 3, -1, 7, 1, 0, -1, -1
    };
    /**
     * buildingX, buildingY, labelX, labelY, offsetX and offsetY are all indexed by building, 0 to
     * 7. Adding a building needs a new entry in each of them and in the link tables.
     */
    public short[] buildingX = {
        156, 120, 240, 190, 43, 100, 180, 260
    };
    public short[] buildingY = {
        100, 150, 55, 140, 160, 110, 80, 140
    };
    public short[] highlightX = {
        159, 118, 238, 191, 43, 104, 178, 243
    };
    public short[] highlightY = {
        104, 151, 55, 135, 151, 100, 77, 144
    };
    public byte[] cursorOffsetX = {
        -3, 0, 0, 0, 0, 0, 0, 15
    };
    public byte[] cursorOffsetY = {
        -5, 0, -15, 0, 0, 0, 0, -5
    };
    public static byte arrowStep = 2;
	/**
	 * Target states for each location's menu, indexed by menuIndex. 13 means back to the map
	 * (state 8). Location 4 has no menu and opens stage start instead.
	 */
    // Action ids of the menu entries of each building, matching menuLabels
    public byte[][] menuTargets = {
        {9, 10, 11, 12, 13}, {14, 15, 16, 17, 13}, {30, 31, 13}, {18, 19, 13}, new byte[0],
        {20, 21, 22, 13}, {24, 25, 26, 27, 13}, {23, 28, 29, 13}
    };
    /**
     * Row for row, this has the same shape as menuActionIds: 5, 5, 3, 3, 0, 4, 5, 4 entries. In
     * every non-empty row the last entry has the same label and pairs with action 13. Building 4's
     * row is empty here too.
     */
    public String[][] menuLabels = {
        {
            "\u521d\u7ea7\u4efb\u52a1", "\u4e2d\u7ea7\u4efb\u52a1", "\u9ad8\u7ea7\u4efb\u52a1", "\u95f2\u804a", "\u8fd4\u56de\u57ce\u9547"
        }, {
            "\u5b58\u53d6\u7269\u54c1", "\u5b88\u62a4\u4e4b\u7075", "\u89d2\u8272\u72b6\u6001", "\u6210\u5c31\u67e5\u770b", "\u8fd4\u56de\u57ce\u9547"
        }, {
            "\u8d2d\u4e70\u91d1\u5e01", "\u9f99\u4e4b\u8c37", "\u8fd4\u56de\u57ce\u9547"
        }, {
            "\u8fdb\u884c\u8bd5\u70bc", "\u5151\u6362\u5956\u54c1", "\u8fd4\u56de\u57ce\u9547"
        }, new String[0], {
            "\u95f2\u804a", "\u795e\u79d8\u5546\u4eba", "\u6052\u77f3\u5151\u6362", "\u8fd4\u56de\u57ce\u9547"
        }, {
            "\u9053\u5177\u8d2d\u4e70", "\u88c5\u5907\u8d2d\u4e70", "\u6b66\u5668\u5f3a\u5316", "\u7269\u54c1\u56de\u6536", "\u8fd4\u56de\u57ce\u9547"
        }, {
            "\u6218\u6280\u5b66\u4e60", "\u6f5c\u80fd\u5f3a\u5316", "\u95f2\u804a", "\u8fd4\u56de\u57ce\u9547"
        }
    };

    public String[][][] menuTexts = {{{}}, {{classNames[0], classNames[1], classNames[2], classNames[3], "仓库扩容", "仓库整理"}}, {{}}, {{"开始挑战", "退出挑战"}}, {{}}, {{}}, {{}}, {{}}};
    public String[][][] tipTexts = new String[][][]{{{}, {}, {}, {"想要佣兵团升级，就要多完成任务。", "最强的佣兵团不一定是人最多的，但一定是最团结的。", "最近帝国又在蠢蠢欲动了，不知道这次会怎么样。", "越高级的任务，所给出的奖励也就越丰富哦。", "工会只会派发初级任务给新手，这也是为了安全考虑的。",}}, {{}}, {{}}, {{"挑战之前一定要做好充分地准备。", "他们都曾是你的手下败将，不要怕！", "挑战成功会有丰厚的奖励，加油！", "不要害怕失败，敢于挑战就已经成功了。", "准备好了吗？"}}, {{}}, {{"听说过吗？魔兽掉落的各种材料可以强化武器呢。", "如果想强化武器，那就去努力提高佣兵团等级吧。", "据说森林深处有龙出没，应该是那些胆小的家伙瞎编的吧。", "帝国皇帝据说是以前的四英雄之一，但这只是传说罢了，毕竟帝国已经存在这么多年了。", "如果得到魔兽的卡片，就可以通过古代的灵魂加护秘法来提高佣兵团成员的属性哦。", "不仅武器可以得到加强，佣兵工会还有可以提高身体强度的器械哦。", "怪物身上有很多珍惜的材料，只要经常与怪物战斗就会得到的。", "不知道为什么，魔兽这两年越来越多了。", "已经很长时间没有新人冒险者来这里了，生意真难做啊。"}}, {{}}, {{"这次想学习什么战斗技呢?", "做佣兵，不注意战斗技的学习可不行啊。", "早啊，小伙子们！", "虽然价钱贵，但相信我这绝对是值得的。"}, {}, {"作为一名佣兵，学习战斗技是很有必要的。", "要有自信，你们的自身潜能都是无限的！", "战斗技对于佣兵来说是终身受益的。", "我相信在强化了自身潜能后，你们在今后的任务中会越战越勇的！"}}};

    public static byte menuIndex;
    public static byte highlightIndex = 0;
    /**
     * This table is built once when the class loads and reads cMIDlet.canvas.tables.materials, so
     * the game state must already exist before GameData is first used.
     */
    public static ActorData[][] passRewards = new ActorData[][]{
        {new ActorData(3, 0, "金币", 12, 300)},
        {new ActorData(3, 0, "金币", 12, 450), new ActorData(1, 1, "龙牙", cMIDlet.canvas.tables.materials[1].kind, 1)},
        {new ActorData(3, 0, "金币", 12, 550), new ActorData(1, 0, "龙鳞", cMIDlet.canvas.tables.materials[0].kind, 1)},
        {new ActorData(3, 0, "金币", 12, 800), new ActorData(1, 8, "兽角", cMIDlet.canvas.tables.materials[8].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 1000), new ActorData(1, 14, "虹之晶石", cMIDlet.canvas.tables.materials[14].kind, 4)},
        {new ActorData(3, 0, "金币", 12, 1000), new ActorData(1, 21, "异界之源", cMIDlet.canvas.tables.materials[21].kind, 1)},
        {new ActorData(3, 0, "金币", 12, 1250), new ActorData(1, 9, "优质毛皮", cMIDlet.canvas.tables.materials[9].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 1500), new ActorData(1, 18, "鬼之面甲", cMIDlet.canvas.tables.materials[18].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 1800), new ActorData(2, 0, "恒石", 11, 1), new ActorData(1, 4, "龙王的逆鳞", cMIDlet.canvas.tables.materials[4].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 5000), new ActorData(2, 0, "恒石", 11, 1), new ActorData(1, 7, "坠天之羽", cMIDlet.canvas.tables.materials[7].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 1500), new ActorData(1, 12, "邪恶之眼", cMIDlet.canvas.tables.materials[12].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 2000), new ActorData(1, 32, "空气精华", cMIDlet.canvas.tables.materials[32].kind, 1), new ActorData(1, 27, "炎之心", cMIDlet.canvas.tables.materials[27].kind, 1)},
        {new ActorData(3, 0, "金币", 12, 3000), new ActorData(1, 30, "破灭镰刃", cMIDlet.canvas.tables.materials[30].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 3200)},
        {new ActorData(3, 0, "金币", 12, 6500), new ActorData(2, 0, "恒石", 11, 1), new ActorData(4, 3, "魔法晶石", GameData.materials[3].y, 4)},
        {new ActorData(3, 0, "金币", 12, 4250), new ActorData(1, 22, "暗隙结晶", cMIDlet.canvas.tables.materials[22].kind, 2)},
        {new ActorData(3, 0, "金币", 12, 8000), new ActorData(2, 0, "恒石", 11, 2), new ActorData(1, 15, "魔化源石", cMIDlet.canvas.tables.materials[15].kind, 4)},
        {new ActorData(3, 0, "金币", 12, 3250), new ActorData(1, 34, "恒石结晶", cMIDlet.canvas.tables.materials[34].kind, 3)},
        {new ActorData(3, 0, "金币", 12, 3750), new ActorData(1, 22, "暗隙结晶", cMIDlet.canvas.tables.materials[22].kind, 4)},
        {new ActorData(3, 0, "金币", 12, 3750)},
        {new ActorData(3, 0, "金币", 12, 4500)},
        {new ActorData(3, 0, "金币", 12, 6000)},
        {new ActorData(3, 0, "金币", 12, 10000), new ActorData(2, 0, "恒石", 11, 5)},
    };
    public static byte tick = 0;
    /**
     * Members with an index below this count are shown as unlocked.
     */
    public static byte partySize = 1;
    /**
     * Bit 0 unlocks building 6, bit 1 building 7, bit 2 building 3.
     */
    public static byte baseFlags = 0;
    public static byte currentStage = 0;
    public static short storyFlags = 0;
    public static short bestTime = 0;
    /**
     * Index 0 and index 1 are the two potential upgrade steps chosen through skillSlotIndex.
     */
    /**
     * Each entry lists kinds, ids, amounts and the required guild level (0-based) for one
     * potential upgrade step.
     */
    public TileData[] trials = new TileData[]{
        new TileData(new byte[]{(byte) 3, (byte) 1, (byte) 1}, new byte[]{(byte) 0, (byte) 0, (byte) 10}, new short[]{1000, 2, 1}, 1),

        new TileData(new byte[]{(byte) 3, (byte) 1, (byte) 1}, new byte[]{(byte) 0, (byte) 26, (byte) 18}, new short[]{2500, 2, 4}, 2),
    };
    public static boolean midTierStoryPending = true;
    public static int doneMaskLow = 0;
    public static int doneMaskHigh = 0;
    public static short dialogId = 0;
    public static byte challengeStage;

    public static int defeatedMask = 0;

// Guild base state and menu painting: drawScreen draws the screen chosen by the current
// screen state and uses helpers for item lists, party slots, dialogs and purchase prompts.
    public byte[] weaponOptions = new byte[2];
	/** 当前选项 */
    public byte[] skillOrder = new byte[8];
    public byte skillCount;
    /**
     * Sized from two static tables: 15 + 5 - 1 = 19 entries. This instance initializer may read
     * prizes even though prizes is declared further down, because all static fields are set during
     * class initialization, before any instance exists.
     */
	/**
	 * Holds owned equipment indices followed by prop indices for the character being equipped;
	 * equipCount entries are valid.
	 */
    /**
     * Sized to hold every equipment plus every item but one, in the combined encoding used by
     * equippedItems.
     */
    public byte[] equipCandidates = new byte[equipments.length + prizes.length - 1];
    public short arrowX;
    public static short rewardScroll = 0;
    public String rewardText = "";
    public byte descriptionLines = 0;
    public static Vector taskList = new Vector();
    /**
     * Set once when the class initialises, from GameCanvas.fontHeight at that moment. It does not
     * follow later changes to fontHeight; the same holds for BESTIARY_ROW_HEIGHT and
     * SKILL_ROW_HEIGHT.
     */
    public static final byte TASK_ROW_HEIGHT = (byte) GameCanvas.fontHeight;
    public byte cursorRow;
    public byte visibleRows = 0;
    public static final byte BESTIARY_ROW_HEIGHT = (byte) GameCanvas.fontHeight;
    public final String[] bestiaryLabels = {"\u751f\u547d\u503c", "\u653b\u51fb\u529b", "\u901f\u5ea6",
            "\u6389\u843d\u7269\u54c1\uff1a", "\u5b88\u62a4\u6548\u679c\uff1a"};
	/** 对话弹窗-当前对话类别 */
    public byte tipIndex = -1;
    public byte speakerIndex = -1;
    /**
     * Two text lines plus 5 px of padding; with fontHeight 16 this is 37.
     */
    public static final short SKILL_ROW_HEIGHT = (short) (GameCanvas.fontHeight * 2 + 5);
    public byte sellRows = 0;
    public Vector goods = new Vector();
	/** 对话文字滚动偏移 */
    public short textScroll = 0;
	
   /**
    * Eight rows, one per entry of statOffsets and equipment. Empty rows are zero-length arrays
    * rather than null, so callers can loop over any row without a null check.
    */
    /**
     * Rows differ in length, and rows 1, 2 and 4 are empty, so readers must allow zero entries.
     */
    /**
     * Portrait lists per location; locations 1, 2 and 4 have none. Any dialog that indexes
     * npcPortraits[location] there would go out of bounds.
     */
	public byte [][] npcPortraits = {
			{5,6}, {}, {}, {21}, {},
			{31, 32}, {49, 50}, {50}
	};
	
	public byte arrowOffset;
	
    /**
     * Null until assigned; reading either one before that throws a NullPointerException.
     */
	public String [ ] labels;
	public byte buffer [ ];
	
/**
 * Game-wide progress is held in static fields. Per-screen cursors and flags are instance fields
 * read by handleInput, which dispatches on state.
 */
	public boolean inGrid = false;
	/** 操作场景记录 */
	public byte state;
	public byte returnState;
	public byte stageReturnState;
	public static byte location;
	public static boolean blink;
	public byte subCursor;
	public byte cursor;
	public short textScrollX = 0;
	private short marqueeOffset = 0;
	public boolean listFocus = true;
	public boolean selectingEquip = false;
	public byte equipCursor = 0;
	public short descScroll = 0;
	/**
	 * Computed once when the class is initialised, so GameCanvas.screenWidth must already hold its
	 * final value by then.
	 */
	public static final short HALF_SCREEN = (short) (GameCanvas.screenWidth / 2);
	public short inputNumber = 0;
	public byte keypadIndex = 0;
	public boolean keypadActive = false;
	public boolean warehouseKeypad = false;
	public boolean choosingCharacter = false;
	public boolean stageMenuOpen = false;
	public byte exchangeResult = 0;
	public byte stageCharacter = 0;

    /**
     * Each construction fills the shared static tables again, so building a second GameData wipes
     * the slots, bag and equipment already held.
     */
    public GameData() {

        for (int i = 0; i < equipment2.length; i++) {
            for (int i2 = 0; i2 < equipment2[i].length; i2++) {
                // Every class starts with all four equipment entries at -1.
                equipment2[i][i2] = -1;
            }
        }
        for (int j = 0; j < itemGrid.length; j++) {
            for (int k = 0; k < itemGrid[j].length; k++) {
                // Every grid and bag cell gets its own Slot object, so the later code can read
                // fields without null checks.
                itemGrid[j][k] = new Slot();
            }
        }
        for (int xx = 0; xx < slotData.length; xx++) {
            for (int yy = 0; yy < slotData[xx].length; yy++) {
                slotData[xx][yy] = 0;
            }
        }
        // A byte counter is enough here because the bag holds 48 slots.
        for (byte w = 0; w < bag.length; w = (byte) (w + 1)) {
            bag[w] = new Slot();
        }
    }

    /**
     * The highlight and task indexes are set to -1 while the category goes to 0, and
     * needsRefresh makes the next update rebuild its display.
     */
    public final void reset() {
        location = (byte) 0;
        blink = true;
        arrowOffset = (byte) 0;
        highlightIndex = (byte) -1;
        taskIndex = (byte) -1;
    }

    /**
     * Pays the cost of the next warehouse expansion and returns the new bag size,
     * or the current bag size if the expansion is not possible.
     */
    private byte expandWarehouse() {
        // warehouseExpansions counts the expansions bought and indexes craftRecipes. Each failure
        // path returns bagSize unchanged, so the caller can always assign the result.
        if (warehouseExpansions >= craftRecipes.length) {
            GameManager.showDialog("仓库空间已满", false);
            return bagSize;
        }
        if (guildLevel < craftRecipes[warehouseExpansions].flags) {
            GameManager.showDialog("工会等级不够，无法扩容", false);
            return bagSize;
        }
        boolean isDone = true;
        String errorInfo = "扩容成功";
        short w = 0;
        byte[] cond = new byte[2];
        short[] number2 = new short[2];
        byte[] numberTemp = new byte[2];
        cond[0] = craftRecipes[warehouseExpansions].kind;
        cond[1] = craftRecipes[warehouseExpansions].group;
        number2[0] = craftRecipes[warehouseExpansions].x;
        number2[1] = craftRecipes[warehouseExpansions].width;
        numberTemp[1] = craftRecipes[warehouseExpansions].mode;
        // The check stops at the first unmet condition, so the dialog names only that shortfall
        // and nothing is deducted.
        for (byte m = 0; m < 2 && isDone; m = (byte) (m + 1)) {
            switch (cond[m]) {
                case 1:
                    // Matching items are counted across both the guild's grid and the bag before
                    // anything is taken.
                    for (int n = 0; n < itemGrid[subCursor].length; n++) {
                        if (itemGrid[subCursor][n].index > 0 && itemGrid[subCursor][n].second == number2[m]) {
                            w = (short) (w + itemGrid[subCursor][n].index);
                        }
                    }
                    for (int n = 0; n < bagSize; n++) {
                        if (bag[n].index > 0 && bag[n].second == number2[m]) {
                            w = (short) (w + bag[n].index);
                        }
                    }
                    if (w < numberTemp[m]) {
                        errorInfo = "“" + cMIDlet.canvas.tables.materials[number2[m]].name + "”不足，扩容失败";
                        isDone = false;
                    }
                    break;
                case 2:
                    if (stones < number2[m]) {
                        errorInfo = "恒石不足，扩容失败";
                        isDone = false;
                    }
                    break;
                case 3:
                    if (gold < number2[m]) {
                        errorInfo = "金币不足，扩容失败";
                        isDone = false;
                    }
                    break;
            }
        }
        if (!isDone) {
            GameManager.showDialog(errorInfo, false);
            return bagSize;
        }
        // The deduction runs only after every condition has passed, so a failed expansion never
        // takes part of the cost.
        for (byte m2 = 0; m2 < 2; m2 = (byte) (m2 + 1)) {
            switch (cond[m2]) {
                case 1:
                    // Take from the guild's stock first, the rest from the bag
                    for (int n2 = 0; n2 < itemGrid[subCursor].length; n2++) {
                        if (itemGrid[subCursor][n2].index > 0 && itemGrid[subCursor][n2].second == number2[m2]) {
                            // The remaining cost is subtracted slot by slot. If the slot stays at
                            // 0 or above, the cost is fully paid and the search stops.
                            itemGrid[subCursor][n2].index = (short) (itemGrid[subCursor][n2].index - numberTemp[m2]);
                            if (itemGrid[subCursor][n2].index >= 0) {
                                w = 0;
                                break;
                            }
                            // A negative result is the part still owed. For example, owing 5 from
                            // a slot of 3 gives -2, so 2 is carried on and the slot is emptied.
                            numberTemp[m2] = (byte) GameUtil.abs(itemGrid[subCursor][n2].index);
                            itemGrid[subCursor][n2].index = 0;
                        }
                    }
                    // w was set to 0 once the guild's stock covered the cost, and then the bag is
                    // left untouched.
                    if (w <= 0) {
                        break;
                    }
                    for (int n3 = 0; n3 < bagSize; n3++) {
                        if (bag[n3].index > 0 && bag[n3].second == number2[m2]) {
                            bag[n3].index -= numberTemp[m2];
                            if (bag[n3].index >= 0) {
                                w = 0;
                                break;
                            }
                            numberTemp[m2] = (byte) GameUtil.abs(bag[n3].index);
                            bag[n3].index = 0;
                        }
                    }
                    break;
                case 2:
                    stones -= number2[m2];
                    break;
                case 3:
                    gold -= number2[m2];
                    break;
            }
        }
        // errorInfo still holds the success text here, because every failure returned earlier.
        GameManager.showDialog(errorInfo, false);
        // The next call uses the following recipe.
        warehouseExpansions = (byte) (warehouseExpansions + 1);
        // The size grows by 8 per expansion. For example, warehouseExpansions 1 gives 16 and 5
        // gives 48, the bag's full length.
        return (byte) (8 + (warehouseExpansions * 8));
    }

    private static void sortBagSlots() {
        // This is a bubble sort over the first bagSize slots. bagSize - 1 passes are enough to put
        // every key in order.
        for (byte b = 1; b < bagSize; b = (byte) (b + 1)) {
            for (byte c = 0; c < bagSize - 1; c = (byte) (c + 1)) {
                // Empty slots get the largest sort key so they end up last
                if (bag[c].index <= 0) {
                    bag[c].third = (byte) 100;
                }
                if (bag[c + 1].index <= 0) {
                    bag[c + 1].third = (byte) 100;
                }
                // The strict comparison leaves slots with equal keys in their current order.
                if (bag[c].third > bag[c + 1].third) {
                    // The field values are swapped, not the Slot references, so each array cell
                    // keeps its own object.
                    byte tempType = bag[c].first;
                    byte tempNumber = bag[c].second;
                    byte tempQuality = bag[c].third;
                    short tempCount = bag[c].index;
                    bag[c].first = bag[c + 1].first;
                    bag[c].second = bag[c + 1].second;
                    bag[c].third = bag[c + 1].third;
                    bag[c].index = bag[c + 1].index;
                    bag[c + 1].first = tempType;
                    bag[c + 1].second = tempNumber;
                    bag[c + 1].third = tempQuality;
                    bag[c + 1].index = tempCount;
                }
            }
        }
    }

    /**
     * 将指定武器强化到指定等级，扣除所需的金币和材料。
     */
    private String tryEnhanceWeapon(byte targetRoleIndex, byte techID) {
        // Upgrades are refused once the level reaches two below the length of the role's upgrade
        // table.
        if (characterRoles[targetRoleIndex] >= weaponsByClass[targetRoleIndex].length - 2) {
            return "武器等级已满";
        }

        if (guildLevel < weaponsByClass[targetRoleIndex][techID].guildLevel) {
            return "工会等级不足";
        }

        // Work on a copy, because the loop below overwrites the amount with the leftover shortfall
        // and must not alter the shared cost table.
        short[] enhanceData = new short[weaponsByClass[targetRoleIndex][techID].requirements.length];
        for (int i = 0; i < enhanceData.length; i++) {
            enhanceData[i] = weaponsByClass[targetRoleIndex][techID].requirements[i];
        }

        // Costs are flat triples of (type, id, amount): type 3 is gold, type 1 an item from
        // itemDefs, type 4 a material. Every check runs before any deduction, so a refusal leaves
        // gold and bags untouched.
        for (int i = 0; i < enhanceData.length; i += 3) {
            if (enhanceData[i] == 3) {
                if (gold < enhanceData[i + 2]) {
                    return "金币不足";
                }
            } else if (enhanceData[i] == 1) {
                if (enhanceData[i + 2] > countItems(targetRoleIndex, enhanceData[i], enhanceData[i + 1])) {
                    // The shortage message uses the item's name. Line 77 uses the material's title
                    // instead.
                    return cMIDlet.canvas.tables.materials[enhanceData[i + 1]].name + "不足";
                }
            } else if (enhanceData[i] == 4 && enhanceData[i + 2] > countItems(targetRoleIndex, enhanceData[i], enhanceData[i + 1])) {
                return materials[enhanceData[i + 1]].title + "不足";
            }
        }

        for (int i = 0; i < enhanceData.length; i += 3) {
            if (enhanceData[i] == 3) {
                gold -= enhanceData[i + 2];
            } else if (enhanceData[i] == 1 || enhanceData[i] == 4) {
                // Deduction spreads across matching slots. A slot's count is reduced, and if it
                // stays at or above zero the cost is fully paid. Otherwise the slot is zeroed and
                // the shortfall carries on to the next matching slot. For example, needing 5 from
                // a slot holding 3 leaves it at -2, so it is set to 0 and 2 more are taken from
                // the next match.
                for (int j = 0; j < itemGrid[targetRoleIndex].length; j++) {
                    if (itemGrid[targetRoleIndex][j].first == enhanceData[i] &&
                            enhanceData[i + 1] == itemGrid[targetRoleIndex][j].second) {
                        itemGrid[targetRoleIndex][j].index -= enhanceData[i + 2];
                        if (itemGrid[targetRoleIndex][j].index >= 0) {
                            break;
                        }
                        enhanceData[i + 2] = (short) GameUtil.abs(itemGrid[targetRoleIndex][j].index);
                        itemGrid[targetRoleIndex][j].index = 0;
                    }
                }
            }
        }

        if (techID < weaponsByClass[targetRoleIndex].length) {
            characterRoles[cursor] = techID;
            updateActionSlots((int) cursor);
        }

        // Each achievement bit is granted once. Bit n of unlockedFlags pairs with achievement n:
        // 262144 is 1<<18 and awards achievement 18 for 10 points.
        if ((achievementFlags & 262144L) == 0L) {
            achievementFlags |= 262144L;
            GameManager.getInstance().achievements.addElement(new Integer(18));
            achievementPoints += 10;
        }

        if ((achievementFlags & 524288L) == 0L) {
            byte k;
            // The empty loop stops at the first role whose weapon level is 0. Reaching the end
            // means every role has at least one upgrade, which grants achievement 19 (bit 19,
            // 524288).
            for (k = 0; k < characterRoles.length && characterRoles[k] > 0; k++) {
            }
            if (k == characterRoles.length) {
                achievementFlags |= 524288L;
                GameManager.getInstance().achievements.addElement(new Integer(19));
                achievementPoints += 20;
            }
        }

        if ((achievementFlags & 1048576L) == 0L) {
            byte k;
            for (k = 0; k < characterRoles.length && characterRoles[targetRoleIndex] < weaponsByClass[targetRoleIndex].length - 2; k++) {
            }
            if (k < characterRoles.length) {
                achievementFlags |= 1048576L;
                GameManager.getInstance().achievements.addElement(new Integer(20));
                achievementPoints += 20;
            }
        }

        return "武器强化成功";
    }

    /**
     * 强化指定角色的潜能等级，扣除所需的金币和材料。
     *
     * @param targetRoleIndex 要强化的角色ID
     * @param skillSlotIndex   强化方案数组索引(0~1)
     */
    private String tryUpgradeSkill(byte targetRoleIndex, byte skillSlotIndex) {
        // The potential layer stops at 2, one step for each of the two entries in trials.
        if (levelIndex[targetRoleIndex] >= 2) {
            return "已达到最高级";
        }

        // Each trial keeps parallel arrays at the same index: tileIds holds the cost type,
        // tileFlags the item id, and offsets the amount. layer is the guild level it needs.
        if (guildLevel < trials[skillSlotIndex].layer) {
            return "工会等级不足";
        }

        // All requirements are checked before anything is deducted. Only types 3 and 1 are
        // examined here.
        for (int i = 0; i < trials[skillSlotIndex].tileIds.length; i++) {
            if (trials[skillSlotIndex].tileIds[i] == 3) {
                if (gold < trials[skillSlotIndex].offsets[i]) {
                    return "金币不足";
                }
            } else if (trials[skillSlotIndex].tileIds[i] == 1) {
                if (trials[skillSlotIndex].offsets[i] > countItems(targetRoleIndex, (short) trials[skillSlotIndex].tileIds[i], (short) trials[skillSlotIndex].tileFlags[i])) {
                    return cMIDlet.canvas.tables.materials[trials[skillSlotIndex].tileFlags[i]].name + "不足";
                }
            }
        }

        short[] enhanceData = new short[trials[skillSlotIndex].offsets.length];
        // Copy the amounts so the carried-over shortfall can be written back without changing
        // trials.
        System.arraycopy(trials[skillSlotIndex].offsets, 0, enhanceData, 0, enhanceData.length);

        for (int i = 0; i < trials[skillSlotIndex].tileIds.length; i++) {
            if (trials[skillSlotIndex].tileIds[i] == 3) {
                gold -= enhanceData[i];
            } else if (trials[skillSlotIndex].tileIds[i] == 1) {
                // Same carry-over as in weapon enhancement: an overdrawn slot is zeroed and the
                // remainder is taken from the next matching slot.
                for (int j = 0; j < itemGrid[targetRoleIndex].length; j++) {
                    if (itemGrid[targetRoleIndex][j].first == trials[skillSlotIndex].tileIds[i] &&
                            trials[skillSlotIndex].tileFlags[i] == itemGrid[targetRoleIndex][j].second) {
                        itemGrid[targetRoleIndex][j].index -= enhanceData[i];
                        if (itemGrid[targetRoleIndex][j].index >= 0) {
                            break;
                        }
                        enhanceData[i] = (short) GameUtil.abs(itemGrid[targetRoleIndex][j].index);
                        itemGrid[targetRoleIndex][j].index = 0;
                    }
                }
            }
        }

        // The layer is raised only after every cost has been paid.
        levelIndex[targetRoleIndex]++;

        // 65536 is 1<<16 and pairs with achievement 16. It is awarded on the first potential
        // upgrade.
        if ((achievementFlags & 65536L) == 0L) {
            achievementFlags |= 65536L;
            GameManager.getInstance().achievements.addElement(new Integer(16));
            achievementPoints += 10;
        }

        // 131072 is 1<<17 and pairs with achievement 17. It is awarded only when every role has
        // reached layer 2.
        if ((achievementFlags & 131072L) == 0L) {
            boolean allMax = true;
            for (int j = 0; j < levelIndex.length; j++) {
                if (levelIndex[j] < 2) {
                    allMax = false;
                    break;
                }
            }
            if (allMax) {
                achievementFlags |= 131072L;
                GameManager.getInstance().achievements.addElement(new Integer(17));
                achievementPoints += 50;
            }
        }
        return "潜能强化成功";

    }

    /**
     * 把已解锁的道具和当前工会等级可用的材料列入菜单。
     */
    private void rebuildUnlockedMenu() {
        goods.removeAllElements();

        for (int i = 0; i < 48; i++) {
            ItemDef item = cMIDlet.canvas.tables.materials[i];
            // Bit i of seenItems marks item i as unlocked, so only bits 0–47 are read. Only items
            // whose flags equal 3 are listed.
            if ((seenItems >> i & 1L) != 0L && item.flags == 3) {
                goods.addElement(new UnitDef(1, i, item.name, item.kind, 0, item.flags, item.height, item.label));
            }
        }

        for (int i = 0; i < materials.length; i++) {
            Badge badge = materials[i];
            // badge.x is the minimum guild level at which the material appears.
            if (guildLevel >= badge.x) {
                goods.addElement(new UnitDef(4, i, badge.title, badge.y, 0, 3, badge.reward, badge.text));
            }
        }
    }

    /**
     * 列出与当前工会等级相符的装备。
     */
    private void rebuildToolMenu() {
        goods.removeAllElements();

        for (int i = 0; i < equipments.length; i++) {
            HintDef hint = equipments[i];
            // This is an exact match, not a minimum, so equipment of a lower tier drops out of the
            // list once the guild level rises.
            if (guildLevel == hint.category) {
                goods.addElement(new UnitDef(6, i, hint.label, hint.rarity, 0, 3, hint.cost, hint.description));
            }
        }
    }

    /**
     * 列出指定背包中的物品；索引不小于角色列数时使用公共背包。
     */
    private void loadSellList(byte actSlot) {
        goods.removeAllElements();

        // Indices below partySize pick a role's 16-slot bag. Any other index lists the 48-slot
        // shared bag.
        if (actSlot < partySize) {
            for (int i = 0; i < 16; i++) {
                Slot slot;
                // Only slots with a positive count are listed.
                if ((slot = itemGrid[actSlot][i]).index > 0) {
                    byte kind = slot.first;
                    String name = "";
                    String desc = "";
                    short price = 0;

                    if (kind == 0) {
                        name = cMIDlet.canvas.tables.monsters[slot.second].title;
                        desc = cMIDlet.canvas.tables.monsters[slot.second].extra + cMIDlet.canvas.tables.monsters[slot.second].text;
                        byte costType;
                        if ((costType = cMIDlet.canvas.tables.monsters[slot.second].level) == 3) {
                            // Cost type 3 sells for a third of the base price, so 900 gives 300.
                            // Cost type 2 multiplies by 1650, and the short cast wraps past 32767:
                            // a base price of 20 gives 33000, which becomes -32536.
                            price = (short) (cMIDlet.canvas.tables.monsters[slot.second].value / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.tables.monsters[slot.second].value);
                        }
                    } else if (kind == 1) {
                        name = cMIDlet.canvas.tables.materials[slot.second].name;
                        desc = cMIDlet.canvas.tables.materials[slot.second].label;
                        byte costType;
                        if ((costType = cMIDlet.canvas.tables.materials[slot.second].flags) == 3) {
                            price = (short) (cMIDlet.canvas.tables.materials[slot.second].height / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.tables.materials[slot.second].height);
                        } else if (costType == -1) {
                            price = cMIDlet.canvas.tables.materials[slot.second].width;
                        }
                    } else if (kind == 4) {
                        name = materials[slot.second].title;
                        desc = materials[slot.second].text;
                        price = (short) (materials[slot.second].reward / 3);
                    } else if (kind == 5) {
                        name = prizes[slot.second].name;
                        desc = prizes[slot.second].iconPath + prizes[slot.second].description;
                        // Kind 5 prices are fixed by id: 0 is 550, 1 is 750 and 2 is 1650. Ids 3,
                        // 4 and any others are 0.
                        switch (slot.second) {
                            case 0: {
                                price = 550;
                                break;
                            }
                            case 1: {
                                price = 750;
                                break;
                            }
                            case 2: {
                                price = 1650;
                                break;
                            }
                            case 3: {
                                price = 0;
                                break;
                            }
                            case 4: {
                                price = 0;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    } else if (kind == 6) {
                        name = equipments[slot.second].label;
                        desc = equipments[slot.second].description + equipments[slot.second].hint;
                        price = (short) (equipments[slot.second].cost / 3);
                    } else if (kind == 7) {
                        name = gems[slot.second].name;
                        desc = gems[slot.second].description;
                        byte costType;
                        if ((costType = gems[slot.second].kind) == 3) {
                            price = (short) (gems[slot.second].cost / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * gems[slot.second].cost);
                        }
                    }
                    goods.addElement(new UnitDef(kind, slot.second, name, slot.third, slot.index, 3, price, desc));
                }
            }

            // Bit i of weaponSlotGroup marks equipment i as equipped. It is listed with count 1 at
            // a third of its cost.
            for (int i = 0; i < equipments.length; i++) {
                if ((amounts[actSlot] >> i & 1) != 0) {
                    goods.addElement(new UnitDef(6, i, equipments[i].label, equipments[i].rarity, 1, 3, equipments[i].cost / 3, equipments[i].hint));
                }
            }

            // Bits 0 and 1 of itemCountList mark equipped kind 5 items. Their prices must match
            // the kind 5 table above.
            for (int i = 0; i < 2; i++) {
                int price = 0;
                switch (i) {
                    case 0: {
                        price = 550;
                        break;
                    }
                    case 1: {
                        price = 750;
                        break;
                    }
                    default:
                        break;
                }
                if ((extraMask[actSlot] >> i & 1) != 0) {
                    goods.addElement(new UnitDef(5, i, prizes[i].name, prizes[i].level, 1, 3, price, prizes[i].description));
                }
            }
        } else {
            // The shared bag repeats the same pricing rules, so any price change has to be made in
            // both branches.
            for (int i = 0; i < 48; i++) {
                Slot slot;
                if ((slot = bag[i]).index > 0) {
                    byte kind = slot.first;
                    String name = "";
                    String desc = "";
                    short price = 0;

                    if (kind == 0) {
                        name = cMIDlet.canvas.tables.monsters[slot.second].title;
                        desc = cMIDlet.canvas.tables.monsters[slot.second].extra + cMIDlet.canvas.tables.monsters[slot.second].text;
                        byte costType;
                        if ((costType = cMIDlet.canvas.tables.monsters[slot.second].level) == 3) {
                            price = (short) (cMIDlet.canvas.tables.monsters[slot.second].value / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.tables.monsters[slot.second].value);
                        }
                    } else if (kind == 1) {
                        name = cMIDlet.canvas.tables.materials[slot.second].name;
                        desc = cMIDlet.canvas.tables.materials[slot.second].label;
                        byte costType;
                        if ((costType = cMIDlet.canvas.tables.materials[slot.second].flags) == 3) {
                            price = (short) (cMIDlet.canvas.tables.materials[slot.second].height / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.tables.materials[slot.second].height);
                        } else if (costType == -1) {
                            price = cMIDlet.canvas.tables.materials[slot.second].width;
                        }
                    } else if (kind == 4) {
                        name = materials[slot.second].title;
                        desc = materials[slot.second].text;
                        price = (short) (materials[slot.second].reward / 3);
                    } else if (kind == 5) {
                        name = prizes[slot.second].name;
                        desc = prizes[slot.second].iconPath + prizes[slot.second].description;
                        switch (slot.second) {
                            case 0: {
                                price = 550;
                                break;
                            }
                            case 1: {
                                price = 750;
                                break;
                            }
                            case 2: {
                                price = 1650;
                                break;
                            }
                            case 3: {
                                price = 0;
                                break;
                            }
                            case 4: {
                                price = 0;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    } else if (kind == 6) {
                        name = equipments[slot.second].label;
                        desc = equipments[slot.second].description + equipments[slot.second].hint;
                        price = (short) (equipments[slot.second].cost / 3);
                    } else if (kind == 7) {
                        name = gems[slot.second].name;
                        desc = gems[slot.second].description;
                        byte costType;
                        if ((costType = gems[slot.second].kind) == 3) {
                            price = (short) (gems[slot.second].cost / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * gems[slot.second].cost);
                        }
                    }
                    goods.addElement(new UnitDef(kind, slot.second, name, slot.third, slot.index, 3, price, desc));
                }
            }
        }
        // Reset the cursor state whenever the list is rebuilt, so it never points past the new
        // list.
        subCursor = (byte) 0;
        cursorRow = 0;
    }

    /**
     * 从角色背包或公共背包中扣除指定物品；若是装备或道具，同时卸下对应的已装备项。
     */
    private void consumeSlotItem(byte selectedIndex, byte first, byte itemId, short type) {
        // Only the first slot holding at least the requested count is reduced. A slot holding
        // fewer is skipped.
        if (selectedIndex < partySize) {
            for (byte k = 0; k < 16; k++) {
                if (itemGrid[selectedIndex][k].index > 0 && itemGrid[selectedIndex][k].first == first &&
                        itemGrid[selectedIndex][k].second == itemId &&
                        itemGrid[selectedIndex][k].index >= type) {
                    itemGrid[selectedIndex][k].index -= type;
                    break;
                }
            }
        } else {
            for (byte k = 0; k < 48; k++) {
                if (bag[k].index > 0 && bag[k].first == first && bag[k].second == itemId && bag[k].index >= type) {
                    bag[k].index -= type;
                    break;
                }
            }
        }

        // Clear the equipped bit for kinds 6 and 5. Other kinds have no equipped state.
        if (first == 6) {
            amounts[selectedIndex] &= ~(1 << itemId);
        } else if (first == 5) {
            extraMask[selectedIndex] &= ~(1 << itemId);
        }

        if (first == 6 || first == 5) {
            // Column 7 of the stat table, at the role's current potential layer, gives how many
            // equip slots to scan.
            byte k = (byte) Player2.k_STATS_DATA[cursor][levelIndex[cursor]][7];
            for (byte j = 0; j < k; j++) {
                // Values in otherLightTypes below equipments.length are equipment ids. Higher
                // values are kind 5 ids offset by equipments.length. Once an item is unequipped
                // its entry is set to -1.
                if (first == 6) {
                    if (itemId == equipment2[selectedIndex][j]) {
                        unequipItem(selectedIndex, j, (short) k);
                        equipment2[selectedIndex][j] = -1;
                    }
                } else {
                    if (itemId + equipments.length == equipment2[selectedIndex][j]) {
                        unequipItem(selectedIndex, j, (short) k);
                        equipment2[selectedIndex][j] = -1;
                    }
                }
            }
        }
    }

    /**
     * Indices 0–7 map to location names. Any other value returns the default "无此任务".
     */
    private static String getTaskName(int wuxian) {
        String name = "无此任务";
        switch (wuxian) {
            case 0: {
                name = "佣兵公会";
                break;
            }
            case 1: {
                name = "居所";
                break;
            }
            case 2: {
                name = "龙之谷";
                break;
            }
            case 3: {
                name = "暗之道场";
                break;
            }
            case 4: {
                name = "开始任务";
                break;
            }
            case 5: {
                name = "梅林酒馆";
                break;
            }
            case 6: {
                name = "第三工房";
                break;
            }
            case 7: {
                name = "战技开发";
                break;
            }
            default:
                break;
        }
        return name;
    }

    private void learnSkill(byte slot) {
        String str = "";
        boolean z = false;
        // Bits are tested with an int shift, so only slots 0..31 map to distinct bits. Any other
        // value matches no case below and shows an empty message.
        if (((learnedSkills >> slot) & 1) != 0) {
            GameManager.showDialog(str + "您已拥有此技能", false);
            return;
        }
        switch (slot) {
            case 0:
                if (gold < 1000) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1000;
                z = true;
                break;
            case 1:
                // When both checks fail, the gold message wins over the guild-level message. Every
                // gated case follows this order.
                if (guildLevel < 1 || gold < 3500) {
                    if (gold < 3500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3500;
                z = true;
                break;
            case 2:
                if (gold < 800) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 800;
                z = true;
                break;
            case 3:
                if (guildLevel < 1 || gold < 3000) {
                    if (gold < 3000) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3000;
                z = true;
                break;
            case 4:
                if (guildLevel < 1 || gold < 3500) {
                    if (gold < 3500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3500;
                z = true;
                break;
            case 5:
                if (guildLevel < 2 || gold < 10800) {
                    if (gold < 10800) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 10800;
                z = true;
                break;
            case 6:
                if (gold < 1200) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1200;
                z = true;
                break;
            case 7:
                if (guildLevel < 1 || gold < 5000) {
                    if (gold < 5000) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 5000;
                z = true;
                break;
            case 8:
                if (gold < 750) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 750;
                z = true;
                break;
            case 9:
                if (guildLevel < 1 || gold < 3500) {
                    if (gold < 3500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3500;
                z = true;
                break;
            case 10:
                if (gold < 1000) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1000;
                z = true;
                break;
            case 11:
                if (guildLevel < 1 || gold < 4500) {
                    if (gold < 4500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 4500;
                z = true;
                break;
            case 12:
                if (gold < 950) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 950;
                z = true;
                break;
            case 13:
                if (guildLevel < 1 || gold < 4000) {
                    if (gold < 4000) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 4000;
                z = true;
                break;
            case 14:
                if (guildLevel < 1 || gold < 2000) {
                    if (gold < 2000) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 2000;
                z = true;
                break;
            case 15:
                if (guildLevel < 2 || gold < 8500) {
                    if (gold < 8500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 8500;
                z = true;
                break;
            case 16:
                if (gold < 500) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 500;
                z = true;
                break;
            case 17:
                if (guildLevel < 1 || gold < 2500) {
                    if (gold < 2500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 2500;
                z = true;
                break;
            case 18:
                if (gold < 650) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 650;
                z = true;
                break;
            case 19:
                if (guildLevel < 1 || gold < 2800) {
                    if (gold < 2800) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 2800;
                z = true;
                break;
            case 20:
                if (gold < 1000) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1000;
                z = true;
                break;
            case 21:
                if (guildLevel < 1 || gold < 3500) {
                    if (gold < 3500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3500;
                z = true;
                break;
            case 22:
                if (guildLevel < 1 || gold < 1850) {
                    if (gold < 1850) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 1850;
                z = true;
                break;
            case 23:
                if (guildLevel < 2 || gold < 7000) {
                    if (gold < 7000) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 7000;
                z = true;
                break;
            case 24:
                if (gold < 850) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 850;
                z = true;
                break;
            case 25:
                if (guildLevel < 1 || gold < 3200) {
                    if (gold < 3200) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3200;
                z = true;
                break;
            case 26:
                if (gold < 1000) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1000;
                z = true;
                break;
            case 27:
                if (guildLevel < 1 || gold < 3500) {
                    if (gold < 3500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 3500;
                z = true;
                break;
            case 28:
                if (guildLevel < 1 || gold < 2200) {
                    if (gold < 2200) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 2200;
                z = true;
                break;
            case 29:
                if (guildLevel < 2 || gold < 7500) {
                    if (gold < 7500) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 7500;
                z = true;
                break;
            case 30:
                if (gold < 1450) {
                    str = "您的金币不足";
                    break;
                }
                gold -= 1450;
                z = true;
                break;
            case 31:
                if (guildLevel < 1 || gold < 6400) {
                    if (gold < 6400) {
                        str = "您的金币不足";
                        break;
                    }
                    str = "您的工会等级不够";
                    break;
                }
                gold -= 6400;
                z = true;
                break;
        }
        // Gold is deducted inside the switch before the bit is set, and only when every check
        // passed. A failed purchase leaves gold and learnedSkills untouched.
        if (z) {
            learnedSkills |= 1 << slot;
            // selectedSlot indexes classNames, so it must be 0..3.
            GameManager.showDialog(classNames[this.cursor] + "已习得此技能", false);
            // Rebuilds the visible options so the newly learned skill is reflected right away.
            collectVisibleOptions(this.cursor);
        } else {
            GameManager.showDialog(str, false);
        }
    }

    private void refreshItemList() {
        // The list is rebuilt from scratch on each call, so cursorIndex may point past the new
        // end.
        this.goods.removeAllElements();
        // Entry 28 is always listed and ends the loop. Entries 0..27 appear only when unlocked, at
        // level 2 and not yet cleared.
        for (int i = 0; i < 29; i += 1) {
            NetMessage monsterDef = cMIDlet.canvas.tables.monsters[i];
            if (i >= 28) {
                // The first constructor argument tags the entry source: 0 for monsters, 1 for
                // items, 7 for gems.
                this.goods.addElement(new UnitDef((byte) 0, i, monsterDef.title, (short) 0, (short) 0, (int) monsterDef.level, monsterDef.value, monsterDef.extra + monsterDef.text));
                break;
            } else if (((defeatedMask >> i) & 1) != 0 && monsterDef.level == 2 && ((cardMask >> i) & 1) == 0) {
                this.goods.addElement(new UnitDef((byte) 0, i, monsterDef.title, (short) 0, (short) 0, (int) monsterDef.level, monsterDef.value, monsterDef.extra + monsterDef.text));
            }
        }
        for (int i2 = 0; i2 < 48; i2 += 1) {
            ItemDef itemDef = cMIDlet.canvas.tables.materials[i2];
            if (i2 >= 47) {
                this.goods.addElement(new UnitDef((byte) 1, i2, itemDef.name, itemDef.kind, (short) 0, itemDef.flags, itemDef.height, itemDef.label));
            } else if ((((long) defeatedMask >> i2) & 1) != 0 && itemDef.flags == 2) {
                this.goods.addElement(new UnitDef((byte) 1, i2, itemDef.name, itemDef.kind, (short) 0, itemDef.flags, itemDef.height, itemDef.label));
            }
        }
        // Every gem is listed, with no unlock filter.
        for (int i3 = 0; i3 < gems.length; i3 += 1) {
            ItemDef2 itemDef2 = gems[i3];
            this.goods.addElement(new UnitDef((byte) 7, i3, itemDef2.name, itemDef2.level, (short) 0, itemDef2.kind, itemDef2.cost, itemDef2.description));
        }
    }

    public static short getAttack(int index) {
        short s = (short) (Player2.k_STATS_DATA[index][levelIndex[index]][0] + slotData[0][index]);
        // A nonzero row 12 bonus pins attack to 1. The same row also raises getDamage by a
        // percentage.
        if (slotData[12][index] != 0) {
            s = 1;
        }
        return s;
    }

    public static short getMaxHp(int id) {
        int baseHp = Player2.k_STATS_DATA[id][levelIndex[id]][1];
        // Row 1 is a percentage of base HP, truncated: base 150 with 15 gives 150 + 22 = 172.
        return (short) (baseHp + ((slotData[1][id] * baseHp) / 100));
    }

    public static short getDefense(byte id) {
        return (short) (Player2.k_STATS_DATA[id][levelIndex[id]][2] + slotData[3][id]);
    }

    public static short getSpeed(byte id) {
        // Speed has no bonus row and comes straight from the stat table.
        return Player2.k_STATS_DATA[id][levelIndex[id]][3];
    }

    public static short getDamage(byte playerIndex) {
        AnimFrameDef weaponData = weaponsByClass[playerIndex][characterRoles[playerIndex]];
        short baseDmg = (short) (Player2.k_STATS_DATA[playerIndex][levelIndex[playerIndex]][4] + weaponData.attack + slotData[5][playerIndex]);
        // Rows 12 and 13 add a combined percentage to the flat sum: base 100 with 20 and 10 gives
        // 130. characterRoles picks the weapon from weaponsByClass.
        return (short) (baseDmg + baseDmg * (slotData[12][playerIndex] + slotData[13][playerIndex]) / 100);
    }

    public static short getMagic(int index) {
        return (short) (Player2.k_STATS_DATA[index][levelIndex[index]][5] + slotData[4][index]);
    }

    public static short getLuck(byte index) {
        return (short) (Player2.k_STATS_DATA[index][levelIndex[index]][6] + slotData[10][index]);
    }

    /**
     * Returns the total count of matching stacks in one character's 16 cells. Empty cells are
     * skipped, and 0 means none are held.
     */
    private static short countItems(byte i, short key, short index) {
        short count = 0;
        for (byte j = 0; j < 16; j++) {
            if (itemGrid[i][j].index > 0 && itemGrid[i][j].first == key && itemGrid[i][j].second == index) {
                count = (short) (count + itemGrid[i][j].index);
            }
        }
        return count;
    }

    /**
     * amount may be negative. Spending never revokes an achievement already granted.
     */
    public static void addGold(int amount) {
        gold += amount;
        // Each threshold is a single bit, set once, so the reward is never granted twice. The flag
        // bit position equals the queued achievement id: 1 << 22 is 4194304, which gives id 22.
        // The comparisons are strict, so exactly 5000 does not qualify.
        if ((achievementFlags & 4194304L) == 0L && gold > 5000) {
            achievementFlags |= 4194304L;
            GameManager.getInstance().achievements.addElement(new Integer(22));
            achievementPoints += 10;
        }
        if ((achievementFlags & 8388608L) == 0L && gold > 50000) {
            achievementFlags |= 8388608L;
            GameManager.getInstance().achievements.addElement(new Integer(23));
            achievementPoints += 20;
        }
        if ((achievementFlags & 16777216L) == 0L && gold > 100000) {
            achievementFlags |= 16777216L;
            GameManager.getInstance().achievements.addElement(new Integer(24));
            achievementPoints += 30;
        }
    }

    // Stacks items up to 99 per slot: character grid first, then the storage slots
    private static void addItem(byte i, byte key, byte index, byte index2, short itemCount, byte mode, short idk) {
        short goodsNum = itemCount;
        String res = "背包空间不足，已放入仓库";
        for (byte j = 0; j < 16; j++) {
            if (itemGrid[i][j].index > 0 && itemGrid[i][j].first == key && itemGrid[i][j].second == index && itemGrid[i][j].index < 99) {
                itemGrid[i][j].index += goodsNum;
                if (itemGrid[i][j].index <= 99) {
                    goodsNum = 0;
                    break;
                }
                goodsNum = (short) (itemGrid[i][j].index - 99);
                itemGrid[i][j].index = 99;
            }
        }
        if (goodsNum > 0) {
            for (byte k = 0; k < 16; k++) {
                if (itemGrid[i][k].index <= 0) {
                    itemGrid[i][k].first = key;
                    itemGrid[i][k].second = index;
                    itemGrid[i][k].third = index2;
                    itemGrid[i][k].index += goodsNum;
                    if (itemGrid[i][k].index <= 99) {
                        goodsNum = 0;
                        break;
                    }
                    goodsNum = (short) (itemGrid[i][k].index - 99);
                    itemGrid[i][k].index = 99;
                }
            }
        }
        if (goodsNum <= 0) {
            res = "购买物品已放入背包";
        }
        if (goodsNum > 0) {
            // Only the first bagSize (8 by default) of the 48 bag slots are searched, so raising
            // bagSize is how storage grows.
            for (byte l = 0; l < bagSize; l++) {
                if (bag[l].index > 0 && bag[l].first == key && bag[l].second == index && bag[l].index < 99) {
                    bag[l].index += goodsNum;
                    if (bag[l].index <= 99) {
                        goodsNum = 0;
                        break;
                    }
                    goodsNum = (short) (bag[l].index - 99);
                    bag[l].index = 99;
                }
            }
        }
        if (goodsNum > 0) {
            for (byte m = 0; m < bagSize; m++) {
                if (bag[m].index <= 0) {
                    bag[m].first = key;
                    bag[m].second = index;
                    bag[m].third = index2;
                    bag[m].index += goodsNum;
                    if (bag[m].index <= 99) {
                        goodsNum = 0;
                        break;
                    }
                    goodsNum = (short) (bag[m].index - 99);
                    bag[m].index = 99;
                }
            }
        }
        GameUtil.logError("goodsNum=" + goodsNum);
        // True when at least one unit was placed. Only placed units are charged: 30 requested, 5
        // left over, price 20 gives 25 * 20 = 500.
        if (itemCount > goodsNum) {
            // Mode 3 pays in gold and mode 2 in stones. Any other mode places items without
            // charging.
            if (mode == 3) {
                gold -= idk * (itemCount - goodsNum);
            } else if (mode == 2) {
                stones -= idk * (itemCount - goodsNum);
            }
        } else {
            // Nothing fit, so nothing was charged.
            res = "空间已满，交易失败";
        }
        GameManager.showDialog(res, false);
        // The scan runs only while at least one of the three collection achievements is still
        // open.
        if ((achievementFlags & 1099511627776L) == 0L || (achievementFlags & 2199023255552L) == 0L || (achievementFlags & 4398046511104L) == 0L) {
            short rarCounter = 0;
            for (int ii = 0; ii < itemGrid.length; ii += 1) {
                for (int j2 = 0; j2 < itemGrid[ii].length; j2++) {
                    // This counts cells whose first is 4, not the units stacked in them. The bag
                    // scan covers all 48 slots, not just bagSize.
                    if (itemGrid[ii][j2].first == 4) {
                        rarCounter = (short) (rarCounter + 1);
                    }
                }
            }
            for (int ii2 = 0; ii2 < bag.length; ii2 += 1) {
                Object uarg = null;
                if (bag[ii2].first == 4) {
                    rarCounter = (short) (rarCounter + 1);
                }
            }
            // The thresholds are independent: crossing 50 in one call grants 40, 41 and 42
            // together.
            if ((achievementFlags & 1099511627776L) == 0L && rarCounter >= 10) {
                achievementFlags |= 1099511627776L;
                GameManager.getInstance().achievements.addElement(new Integer(40));
                achievementPoints += 10;
            }
            if ((achievementFlags & 2199023255552L) == 0L && rarCounter >= 25) {
                achievementFlags |= 2199023255552L;
                GameManager.getInstance().achievements.addElement(new Integer(41));
                achievementPoints += 20;
            }
            if ((achievementFlags & 4398046511104L) == 0L && rarCounter >= 50) {
                achievementFlags |= 4398046511104L;
                GameManager.getInstance().achievements.addElement(new Integer(42));
                achievementPoints += 50;
            }
        }
    }

    // Each range of dialog ids plays once; its bit in a done mask marks it as finished.
    private void advanceStep() {
        // A negative dialogId means no sequence is running. Finishing a sequence sets it to -1.
        if (dialogId < 0) {
            return;
        }
        // Each call shows one line and advances dialogId. The range's done bit is set only after
        // its last line, so an unfinished sequence resumes where it stopped.
        if ((doneMaskHigh >> 0 & 1) == 0 && dialogId >= 23 && dialogId <= 26) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 26) {
                doneMaskHigh |= 1;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 13 & 1) == 0 && dialogId >= 81 && dialogId <= 100) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 100) {
                doneMaskHigh |= 0x2000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 16 & 1) == 0 && dialogId >= 115 && dialogId <= 126) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 126) {
                doneMaskHigh |= 0x10000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 17 & 1) == 0 && dialogId >= 134 && dialogId <= 138) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 138) {
                doneMaskHigh |= 0x20000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 0 & 1) == 0 && dialogId >= 18 && dialogId <= 22) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 22) {
                doneMaskLow |= 1;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 4 & 1) == 0 && dialogId >= 27 && dialogId <= 35) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 35) {
                doneMaskLow |= 0x10;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 6 & 1) == 0 && dialogId >= 36 && dialogId <= 43) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 43) {
                doneMaskLow |= 0x40;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 9 & 1) == 0 && dialogId >= 44 && dialogId <= 51) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 51) {
                doneMaskLow |= 0x200;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 13 & 1) == 0 && dialogId >= 72 && dialogId <= 80) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 80) {
                doneMaskLow |= 0x2000;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 16 & 1) == 0 && dialogId >= 101 && dialogId <= 114) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 114) {
                doneMaskLow |= 0x10000;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 17 & 1) == 0 && dialogId >= 130 && dialogId <= 133) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 133) {
                doneMaskLow |= 0x20000;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 20 & 1) == 0 && dialogId >= 139 && dialogId <= 154) {
            GameCanvas.showText(13, dialogId);
            dialogId++;
            if (dialogId > 154) {
                doneMaskLow |= 0x100000;
                GameCanvas.animStep = 0;
                GameData.taskIndex = this.cursor;
                GameData.highlightIndex = this.cursorRow;
                dialogId = -1;
                return;
            }
        } else {
            // Reached when dialogId lies outside every unfinished range, including any range
            // already done. In that case a single line is picked at random, starting at 67 or 127
            // depending on selectedSlot.
            if (this.cursor < 10) {
                dialogId = (short)(67 + GameUtil.nextRandom(4));
            } else {
                dialogId = (short)(127 + GameUtil.nextRandom(3));
            }
            GameCanvas.showText(13, dialogId);
            GameCanvas.animStep = 0;
            GameData.taskIndex = this.cursor;
            GameData.highlightIndex = this.cursorRow;
            dialogId = -1;
        }
    }

    /**
     * Returns the first stack in storage b that has the same first and second values and still
     * holds fewer than 99. Failing that, it returns the first empty slot, or -1 when none exists.
     */
    public static byte findSlot(final byte b, final byte b2, final byte b3) {
        // Stays 1 only while no empty slot has been seen. That lets a full grid with no matching
        // stack return -1 without the second pass.
        int n = 1;
        for (byte b4 = 0; b4 < 16; ++b4) {
            // A count of zero or less marks the slot as empty, whatever its first and second
            // values hold.
            if (GameData.itemGrid[b][b4].index <= 0) {
                n = 0;
            }
            else if (GameData.itemGrid[b][b4].first == b2 && GameData.itemGrid[b][b4].second == b3 && GameData.itemGrid[b][b4].index < 99) {
                return b4;
            }
        }
        if (n != 0) {
            return -1;
        }
        for (byte b5 = 0; b5 < 16; ++b5) {
            if (GameData.itemGrid[b][b5].index <= 0) {
                return b5;
            }
        }
        return -1;
    }

    /**
     * Moves up to index items from bag slot b2 into storage b. It tops up matching stacks first,
     * then fills empty slots, capping every slot at 99.
     */
    private static String depositToStorage(final byte b, final byte b2, short index) {
        if (GameData.bag[b2].index < index) {
            return "数量不足";
        }
        final byte first = GameData.bag[b2].first;
        final byte second = GameData.bag[b2].second;
        final byte third = GameData.bag[b2].third;
        final short n = index;
        // Matching ignores third, so stacks that differ only in third are merged.
        for (byte b3 = 0; b3 < 16; ++b3) {
            if (GameData.itemGrid[b][b3].index > 0 && GameData.itemGrid[b][b3].first == first && GameData.itemGrid[b][b3].second == second && GameData.itemGrid[b][b3].index < 99) {
                GameData.itemGrid[b][b3].index += index;
                if (GameData.itemGrid[b][b3].index <= 99) {
                    index = 0;
                    break;
                }
                // The overflow carries on to the next stack. For example, a stack of 95 plus 10
                // becomes 99 and carries 6.
                index = (short)(GameData.itemGrid[b][b3].index - 99);
                GameData.itemGrid[b][b3].index = 99;
            }
        }
        // Empty slots take first, second and third from the source, so later merges can find them.
        if (index > 0) {
            for (byte b4 = 0; b4 < 16; ++b4) {
                if (GameData.itemGrid[b][b4].index <= 0) {
                    GameData.itemGrid[b][b4].first = first;
                    GameData.itemGrid[b][b4].second = second;
                    GameData.itemGrid[b][b4].third = third;
                    GameData.itemGrid[b][b4].index += index;
                    if (GameData.itemGrid[b][b4].index <= 99) {
                        index = 0;
                        break;
                    }
                    index = (short)(GameData.itemGrid[b][b4].index - 99);
                    GameData.itemGrid[b][b4].index = 99;
                }
            }
        }
        // Only the amount actually placed (n minus what is left over) leaves the bag. Whatever did
        // not fit stays where it was.
        GameData.bag[b2].index -= n - index;
        // A partial move still counts as done. Only when nothing could be placed is the
        // full-container text returned.
        if (index < n) {
            return "存放完毕";
        }
        return "背包已满";
    }

    /**
     * Mirrors depositToStorage in the other direction, from storage slot b2 into the bag.
     */
    private static String withdrawFromStorage(final byte b, final byte b2, short index) {
        if (GameData.itemGrid[b][b2].index < index) {
            return "数量不足";
        }
        final byte first = GameData.itemGrid[b][b2].first;
        final byte second = GameData.itemGrid[b][b2].second;
        final byte third = GameData.itemGrid[b][b2].third;
        final short n = index;
        // Only the first bagSize bag slots are used, even though the bag array holds 48 entries.
        for (byte b3 = 0; b3 < GameData.bagSize; ++b3) {
            if (GameData.bag[b3].index > 0 && GameData.bag[b3].first == first && GameData.bag[b3].second == second && GameData.bag[b3].index < 99) {
                GameData.bag[b3].index += index;
                if (GameData.bag[b3].index <= 99) {
                    index = 0;
                    break;
                }
                index = (short)(GameData.bag[b3].index - 99);
                GameData.bag[b3].index = 99;
            }
        }
        if (index > 0) {
            for (byte b4 = 0; b4 < GameData.bagSize; ++b4) {
                if (GameData.bag[b4].index <= 0) {
                    GameData.bag[b4].first = first;
                    GameData.bag[b4].second = second;
                    GameData.bag[b4].third = third;
                    GameData.bag[b4].index += index;
                    if (GameData.bag[b4].index <= 99) {
                        index = 0;
                        break;
                    }
                    index = (short)(GameData.bag[b4].index - 99);
                    GameData.bag[b4].index = 99;
                }
            }
        }
        // Takes from storage only what landed in the bag.
        GameData.itemGrid[b][b2].index -= n - index;
        if (index < n) {
            return "存放完毕";
        }
        return "仓库已满";
    }

    static {
        // The ItemEntry arrays are created with every element null, so each entry must be filled
        // in before findSlot or the storage methods run.
        GameData.slotData = new short[16][4];
        GameData.rewardStones = 0;
        GameData.bagSize = 8;
        // Four storages with 16 slots each.
        GameData.itemGrid = new Slot[4][16];
        GameData.bag = new Slot[48];
        GameData.highlightIndex = 0;
        GameData.doneMaskLow = 0;
        GameData.doneMaskHigh = 0;
        GameData.dialogId = 0;
    }

    /**
     * Paints one frame of the screen selected by screen; the cases with nothing left to draw
     * return early and the rest break out. Besides drawing, it writes descriptionLines,
     * visibleRows, sellRows, rewardText and textScroll, so a paint pass changes state.
     */
    public final void drawScreen(Graphics graphics) {
        switch (state) {
            case 0: {
                if (backgroundImages[location] >= 0) {
                    graphics.setColor(263466);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(GameCanvas.images[backgroundImages[location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
                }
                for (int i = 0; i < labels.length; i++) {
                    graphics.drawImage(GameCanvas.images[1], 5, 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    graphics.setColor(15389185);
                    if (i == menuIndex) {
                        graphics.drawImage(GameCanvas.images[2], 24, 14 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    }
                    graphics.drawString(labels[i], 26, 4 + (21 - GameCanvas.fontHeight) / 2 + 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX, 14 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 5) * menuIndex, 20);
                // The remaining experience is clamped at 0 rather than shown negative. Example:
                // level 0 with guildExp 3000 shows 500, and guildExp 4000 shows 0. At level 2 or
                // above a fixed text replaces the requirement.
                String str = guildLevel >= 2 ? "等级已达最高" : guildLevel == 1 ? "升级需经验" + (guildExp - 14500 < 0 ? 14500 - guildExp : 0) + "并完成“死亡的规则”" : "升级需经验" + (guildExp - 3500 < 0 ? 3500 - guildExp : 0) + "并完成“激•百鬼夜行”";
                graphics.setColor(15389185);
                // guildLevel is 0-based, so the displayed level is one higher.
                graphics.drawString("工会等级：" + (guildLevel + 1), GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 30 + GameCanvas.fontHeight, 17);
                graphics.drawString(str, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 + 30 + GameCanvas.fontHeight * 2, 17);
                return;
            }
            case 1:
                drawItemList(graphics);
                return;
            case 2:
                drawItemList(graphics);
                return;
            case 3:
                drawItemList(graphics);
                return;
            case 4:
            case 8: {
                graphics.drawImage(GameCanvas.images[44], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 3);
                for (int i = 0; i < buildingX.length; i++) {
                    // Bits of unlockedBuildings gate three buildings: bit 0 for building 6, bit 1
                    // for 7, bit 2 for 3. Building 2 and the current location are never drawn in
                    // the idle state.
                    if ((i != 6 || (baseFlags >> 0 & 1) != 0) && (i != 7 || (baseFlags >> 1 & 1) != 0)
                            && (i != 3 || (baseFlags >> 2 & 1) != 0) && i != location && i != 2) {
                        if (arrowOffset < 0) {
                            graphics.drawImage(GameCanvas.images[28], buildingX[i], buildingY[i], 3);
                        } else if (arrowOffset > 0) {
                            graphics.drawImage(GameCanvas.images[13], buildingX[i], buildingY[i], 3);
                        } else {
                            graphics.drawImage(GameCanvas.images[52], buildingX[i], buildingY[i], 3);
                        }
                    }
                }
                // The highlighted building at location must pass the same unlock bits before its
                // highlight image is drawn. The cursor below is drawn either way.
                if (blink && (location != 6 || (baseFlags >> 0 & 1) != 0) && (location != 7 || (baseFlags >> 1 & 1) != 0)
                        && (location != 3 || (baseFlags >> 2 & 1) != 0)) {
                    graphics.drawImage(GameCanvas.images[buildingImages[location]], highlightX[location], highlightY[location], 3);
                }
                // Anchor 33 is BOTTOM|HCENTER, so the cursor's bottom edge sits on the building's
                // highlight point shifted by cursorOffset and cursorBob. cursorBob also picks the
                // idle building frame above: negative, positive and zero each use a different
                // image.
                graphics.drawImage(GameCanvas.images[3], highlightX[location] + cursorOffsetX[location], highlightY[location] + arrowOffset + cursorOffsetY[location], 33);
                graphics.drawImage(GameCanvas.images[1], 0, 0, 20);
                String taskName = getTaskName(location);
                graphics.setColor(15389185);
                graphics.drawString(taskName, 64, 4 + (21 - GameCanvas.fontHeight) / 2, 17);
                if (taskIndex >= 0) {
                    graphics.drawImage(GameCanvas.images[90], 5, 100, 20);
                }
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 5:
                drawItemList(graphics);
                return;
            case 6:
                drawItemList(graphics);
                return;
            case 7:
                drawItemList(graphics);
                return;
            case 9:
            case 10:
            case 11: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.setColor(4295277);
                graphics.fillRect(140, 10, GameCanvas.screenWidth - 140 - 5, GameCanvas.screenHeight - 20);
                graphics.setColor(9367464);
                graphics.drawRect(140, 10, GameCanvas.screenWidth - 140 - 5, GameCanvas.screenHeight - 20);
                // Builds a 30-pixel-high box w = screenWidth - 155 wide from the corners of image
                // 18. Each later clip starts 20 px right or 15 px lower, so the right and bottom
                // copies draw over the left and top ones, and the box spans 145..145+w by 12..42
                // whatever the image's own size.
                graphics.setClip(145, 12, GameCanvas.screenWidth - 140 - 15, 30);
                graphics.drawImage(GameCanvas.images[18], 145, 12, 20);
                graphics.setClip(165, 12, GameCanvas.screenWidth - 140 - 15, 30);
                graphics.drawImage(GameCanvas.images[18], 145 + GameCanvas.screenWidth - 140 - 15, 12, 24);
                graphics.setClip(145, 27, GameCanvas.screenWidth - 140 - 15, 30);
                graphics.drawImage(GameCanvas.images[18], 145, 42, 36);
                graphics.setClip(165, 27, GameCanvas.screenWidth - 140 - 15, 30);
                graphics.drawImage(GameCanvas.images[18], 145 + GameCanvas.screenWidth - 140 - 15, 42, 40);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(16121600);
                graphics.drawString(((Pass) Pass.passes.elementAt(cursor)).title, 145 + (GameCanvas.screenWidth - 140 - 15) / 2, 27 - GameCanvas.fontHeight / 2, 17);
                byte tier = ((Pass) Pass.passes.elementAt(cursor)).tier;
                for (int i = 0; i < tier; i++) {
                    // Stars step 10 px from centre - tier/2*10 using integer division. Example:
                    // tier 3 gives centre-10, centre, centre+10; tier 4 gives centre-20 through
                    // centre+10.
                    GameCanvas.sprites[72].drawAnim(13, 0, 145 + (GameCanvas.screenWidth - 140 - 15) / 2 - tier / 2 * 10 + i * 10, 52, 0);
                }
                graphics.setClip(145, 70, GameCanvas.screenWidth - 140 - 15, GameCanvas.screenHeight / 3 - 5);
                graphics.setColor(2841421);
                graphics.fillRect(145, 70, GameCanvas.screenWidth - 140 - 15, GameCanvas.screenHeight / 3 - 5);
                graphics.setColor(16121600);
                // Lines start at the bottom of the clipped description box and rise as
                // descriptionScroll grows. The wrap width leaves 3 px of margin each side.
                String[] wrapText = GameCanvas.wrapText(((Pass) Pass.passes.elementAt(cursor)).description, GameCanvas.screenWidth - 140 - 15 - 6);
                // Recomputed on every paint from the current pass description.
                descriptionLines = (byte) wrapText.length;
                for (int i = 0; i < descriptionLines; i++) {
                    graphics.drawString(wrapText[i], 148, 70 + GameCanvas.fontHeight * i + GameCanvas.screenHeight / 3 - 5 - textScrollX, 20);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(5938035);
                graphics.fillRect(145, 70 - GameCanvas.fontHeight / 2, 70, GameCanvas.fontHeight);
                graphics.setColor(11399051);
                graphics.drawRect(145, 70 - GameCanvas.fontHeight / 2, 70, GameCanvas.fontHeight);
                graphics.setColor(16121600);
                graphics.drawString("任务说明", 180, 70 - GameCanvas.fontHeight / 2, 17);
                graphics.setColor(2841421);
                graphics.fillRect(145, 70 + GameCanvas.screenHeight / 3, GameCanvas.screenWidth - 140 - 15, GameCanvas.screenHeight / 3 - 2);
                graphics.setClip(145, 70 + GameCanvas.screenHeight / 3, GameCanvas.screenWidth - 140 - 15, GameCanvas.screenHeight / 3 - 2);
                graphics.setColor(12189643);
                // Reward rows start at the bottom edge of the clipped reward box and move up as
                // rewardScroll grows, 25 px per reward. Type 3 uses the icon frame drawn beside
                // gold elsewhere in this method, and type 2 the one drawn beside stones. Other
                // types show the item sprite with name and amount.
                if (taskList.size() > 0) {
                    int i;
                    // taskRewards is indexed by selection, the same index used for Pass.passes in
                    // this panel.
                    for (i = 0; i < passRewards[cursor].length; i++) {
                        ActorData reward;
                        if ((reward = passRewards[cursor][i]).x == 3) {
                            GameCanvas.sprites[59].drawAnim(12, 0, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.amount + "", 165, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        } else if (reward.x == 2) {
                            GameCanvas.sprites[59].drawAnim(11, 0, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.amount + "", 165, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        } else {
                            GameCanvas.sprites[50].drawAnim(reward.kind, 0, 160, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.name + " x " + reward.amount, 175, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        }
                    }
                    // Uses the value of i left by the loop, so the experience line lands one row
                    // below the last reward.
                    graphics.drawString("佣兵经验    " + ((Pass) Pass.passes.elementAt(cursor)).exp, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                }
                graphics.setColor(5938035);
                graphics.fillRect(145, 70 + GameCanvas.screenHeight / 3, 70, GameCanvas.fontHeight);
                graphics.setColor(11399051);
                graphics.drawRect(145, 70 + GameCanvas.screenHeight / 3, 70, GameCanvas.fontHeight);
                graphics.setColor(16121600);
                graphics.drawString("奖励", 180, 70 + GameCanvas.screenHeight / 3, 17);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Shows up to 9 rows from taskList starting at listIndex - cursorRow. Once the
                // list has 9 or more entries, that start plus 8 must stay below taskList.size().
                for (int i = 0; i < 9 && i < taskList.size(); i++) {
                    // taskList holds Integer indices into Pass.passes, not Pass objects.
                    int passIndex = ((Integer) taskList.elementAt(subCursor - cursorRow + i)).intValue();
                    Pass pass = (Pass) Pass.passes.elementAt(passIndex);
                    if (i == cursorRow) {
                        graphics.setColor(5994650);
                        graphics.fillRect(5, 30 + (TASK_ROW_HEIGHT + 4) * i, 130, TASK_ROW_HEIGHT);
                        graphics.setColor(9301671);
                        graphics.drawRect(5, 30 + (TASK_ROW_HEIGHT + 4) * i, 135, TASK_ROW_HEIGHT);
                        graphics.setColor(4295277);
                        graphics.fillRect(35, 30 + (TASK_ROW_HEIGHT + 4) * i + 1, 110, GameCanvas.fontHeight - 1);
                        graphics.setColor(9301671);
                        graphics.drawRect(35, 30 + (TASK_ROW_HEIGHT + 4) * i, 1, TASK_ROW_HEIGHT);
                    } else {
                        graphics.setColor(7641948);
                        graphics.fillRect(5, 30 + (TASK_ROW_HEIGHT + 4) * i, 130, TASK_ROW_HEIGHT);
                        graphics.setColor(7899458);
                        graphics.fillRect(35, 30 + (TASK_ROW_HEIGHT + 4) * i, 100, GameCanvas.fontHeight + 2);
                        graphics.setColor(15591052);
                        graphics.drawRect(5, 30 + (TASK_ROW_HEIGHT + 4) * i, 130, TASK_ROW_HEIGHT);
                        graphics.drawRect(35, 30 + (TASK_ROW_HEIGHT + 4) * i, 1, TASK_ROW_HEIGHT);
                    }
                    // The accepted row is marked only when the accepted task's level equals the
                    // current menuIndex. It blinks on even animStep values below 10 and stays
                    // solid from 10 on.
                    if (highlightIndex >= 0 && i == highlightIndex && taskIndex >= 0 && ((Pass) Pass.passes.elementAt(taskIndex)).level == menuIndex
                            && (GameCanvas.animStep < 10 && GameCanvas.animStep % 2 == 0 || GameCanvas.animStep >= 10)) {
                        graphics.setColor(5328741);
                        graphics.fillRect(35, 30 + (TASK_ROW_HEIGHT + 4) * highlightIndex + 1, 100, GameCanvas.fontHeight - 1);
                    }
                    // Row numbers shown are 1-based positions in taskList.
                    drawNumber(GameCanvas.sprites[59], 23, subCursor - cursorRow + i + 1, 5, 20, 30 + TASK_ROW_HEIGHT / 2 + (TASK_ROW_HEIGHT + 4) * i, 2);
                    graphics.setColor(16777215);
                    graphics.drawString(pass.title, 85, 30 + (TASK_ROW_HEIGHT + 4) * i + (TASK_ROW_HEIGHT - GameCanvas.fontHeight) / 2, 17);
                    // A pass with order >= 0 shows frame 38 - order (order 0 shows 38, order 2
                    // shows 36), but one of kind 20 or more needs pass 22 completed first.
                    // Otherwise frame 33 is shown.
                    if (pass.grade >= 0 && (pass.kind < 20 || ((Pass) Pass.passes.elementAt(22)).completed)) {
                        GameCanvas.sprites[59].drawAnim(38 - pass.grade, 0, 130, 30 + (TASK_ROW_HEIGHT + 4) * i + 5, 0);
                    } else {
                        GameCanvas.sprites[59].drawAnim(33, 0, 130, 30 + (TASK_ROW_HEIGHT + 4) * i, 0);
                    }
                }
                // Scroll arrows show for 5 frames of every 10. Up appears when rows sit above the
                // window, down when more than 9 remain from the first visible row.
                if (GameCanvas.frameCount % 10 < 5) {
                    if (subCursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 70, 25, 0);
                    }
                    if (subCursor - cursorRow < taskList.size() - 9) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 70, 30 + (TASK_ROW_HEIGHT + 4) * 9 + 5, 0);
                    }
                }
                if (GameManager.dialogOpen) {
                    // This confirm dialog passes empty button labels, unlike the yes/no labels
                    // used on most screens.
                    GameManager.drawDialog(graphics, GameManager.dialogText, "", "", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 12: {
                if (backgroundImages[location] >= 0) {
                    graphics.setColor(263466);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(GameCanvas.images[backgroundImages[location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
                }
                // speakerIndex must be a valid index into npcPortraits[location], and tipIndex
                // into tipTexts[location][3]. Speaker 0 gets one fixed name and every other index
                // gets the second.
                drawDialog(graphics, npcPortraits[location][speakerIndex], tipTexts[location][3][tipIndex], speakerIndex == 0 ? "布洛托" : "蒂露", false, false, true);
                return;
            }
            case 14: {
                graphics.setColor(735045);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(4291978);
                graphics.fillRect(0, 0, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 6, 35);
                graphics.setColor(16772096);
                graphics.drawRect(0, 0, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 6, 35);
                graphics.setColor(15389185);
                graphics.drawImage(GameCanvas.images[1], 2, 2, 20);
                graphics.drawString(menuTexts[location][menuIndex][4], 64, 4 + (21 - GameCanvas.fontHeight) / 2 + 2, 17);
                byte usedSlots = 0;
                // Counts every occupied slot of all 48, not only those below storageCapacity. A
                // slot's index field holds its stack count, and 0 means empty.
                for (int i = 0; i < 48; i++) {
                    if (bag[i].index > 0) {
                        usedSlots++;
                    }
                }
                GameCanvas.sprites[59].drawAnim(9, 0, 64, 12 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, usedSlots, 5, 64, 12 + GameCanvas.fontHeight, 1);
                drawNumber(GameCanvas.sprites[59], 23, bagSize, 5, 69, 12 + GameCanvas.fontHeight, 0);
                graphics.setColor(16777215);
                graphics.drawString(classNames[subCursor], 150, 2, 17);
                GameCanvas.sprites[59].drawAnim(12, 0, 100, 8 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 110, 8 + GameCanvas.fontHeight, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 160, 8 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 170, 8 + GameCanvas.fontHeight, 0);
                graphics.setColor(9286027);
                graphics.fillRect(2, 38, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 8, 144);
                // While panel 1 has focus but is not active, its border blinks for 2 of every 4
                // frames; otherwise it keeps the normal border colour.
                if (warehouseFocus == 1 && !inGrid && GameCanvas.frameCount % 4 < 2) {
                    graphics.setColor(16712090);
                    graphics.drawRect(2, 38, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 8, 144);
                } else {
                    graphics.setColor(16772096);
                    graphics.drawRect(2, 38, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 8, 144);
                }
                // Storage is an 8-column grid of 24-px cells. Example: slot 10 is column 2, row 1,
                // drawn at (65, 74). A slot counts as filled only with a count above 0 and an icon
                // of 0 or more.
                for (int i = 0; i < 48; i++) {
                    if (i < bagSize) {
                        byte icon = bag[i].third;
                        short count;
                        if ((count = bag[i].index) > 0 && icon >= 0) {
                            GameCanvas.sprites[50].drawAnim(icon, 0, 17 + i % 8 * 24, 50 + i / 8 * 24, 0);
                            drawNumber(GameCanvas.sprites[59], 13, count, 5, 17 + i % 8 * 24 + 10, 50 + i / 8 * 24 + 5, 1);
                        } else {
                            GameCanvas.sprites[72].drawAnim(4, 0, 17 + i % 8 * 24, 50 + i / 8 * 24, 0);
                        }
                    } else {
                        GameCanvas.sprites[72].drawAnim(5, 0, 17 + i % 8 * 24, 50 + i / 8 * 24, 0);
                    }
                }
                graphics.setColor(15389185);
                graphics.drawImage(GameCanvas.images[1], 0, 184, 20);
                graphics.drawString(menuTexts[location][menuIndex][5], 64, 188 + (21 - GameCanvas.fontHeight) / 2, 17);
                graphics.setColor(4295276);
                graphics.fillRect(GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 4, 0, GameCanvas.images[1].getWidth() + 3,
                        GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 10);
                if (warehouseFocus == 3 && !inGrid && GameCanvas.frameCount % 4 < 2) {
                    graphics.setColor(16712090);
                    graphics.drawRect(GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 4, 0, GameCanvas.images[1].getWidth() + 3,
                            GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 10);
                } else {
                    graphics.setColor(16772096);
                    graphics.drawRect(GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 4, 0, GameCanvas.images[1].getWidth() + 3,
                            GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 10);
                }
                // Centres the 56-px portrait frame in the right column, which starts at
                // screenWidth - image-1 width - 4 and is image-1 width + 4 wide.
                short panelX = (short) (GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 4 + (GameCanvas.images[1].getWidth() + 4 - 56) / 2);
                // In panel 3 a negative selection means the portrait is selected rather than a bag
                // slot. The fill under it blinks.
                if (warehouseFocus == 3 && inGrid && cursor < 0 && GameCanvas.frameCount % 4 < 2) {
                    graphics.setColor(735045);
                    graphics.fillRect(panelX + 2, 12, 52, 46);
                }
                drawFrame(graphics, panelX, 10, 56, 50);
                GameCanvas.sprites[72].drawAnim(6 + subCursor, 0, panelX + 28, 35, 0);
                // characterLevels is 0-based and is shown one higher.
                drawNumber(GameCanvas.sprites[59], 23, levelIndex[subCursor] + 1, 5, panelX + 32, 48, 0);
                // Switch arrows appear only with more than one character. They move 5 px outward
                // for 8 of every 16 frames, and the right one is the same image drawn with
                // TRANS_MIRROR.
                if (partySize > 1) {
                    if (GameCanvas.frameCount % 16 < 8) {
                        graphics.drawImage(GameCanvas.images[45], panelX - 3, 35, 10);
                        graphics.drawRegion(GameCanvas.images[45], 0, 0, GameCanvas.images[45].getWidth(), GameCanvas.images[45].getHeight(), 2,
                                panelX + 56 + 3, 35, 6);
                    } else {
                        graphics.drawImage(GameCanvas.images[45], panelX - 3 - 5, 35, 10);
                        graphics.drawRegion(GameCanvas.images[45], 0, 0, GameCanvas.images[45].getWidth(), GameCanvas.images[45].getHeight(), 2,
                                panelX + 56 + 3 + 5, 35, 6);
                    }
                }
                graphics.setColor(735045);
                graphics.fillRect(GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 2, 65, GameCanvas.images[1].getWidth(), GameCanvas.fontHeight);
                graphics.setColor(16777215);
                graphics.drawString("3、9键换人", panelX + 28, 65, 17);
                graphics.setColor(13209995);
                graphics.fillRect(GameCanvas.screenWidth - GameCanvas.images[1].getWidth() + 1, 81 + GameCanvas.fontHeight, GameCanvas.images[1].getWidth() - 4,
                        classNames.length * 24 + 2);
                // Each bag is a 4-column grid of 27 by 24 px cells, 16 slots per character.
                for (int i = 0; i < 16; i++) {
                    byte icon = itemGrid[subCursor][i].third;
                    short count;
                    if ((count = itemGrid[subCursor][i].index) > 0 && icon >= 0) {
                        GameCanvas.sprites[50].drawAnim(icon, 0, GameCanvas.screenWidth / 2 + 60 + i % 4 * 27, GameCanvas.screenHeight / 2 - 10 + i / 4 * 24, 0);
                        drawNumber(GameCanvas.sprites[59], 13, itemGrid[subCursor][i].index, 5, GameCanvas.screenWidth / 2 + 60 + i % 4 * 27 + 10,
                                GameCanvas.screenHeight / 2 - 10 + i / 4 * 24 + 5, 1);
                    } else {
                        GameCanvas.sprites[72].drawAnim(4, 0, GameCanvas.screenWidth / 2 + 60 + i % 4 * 27, GameCanvas.screenHeight / 2 - 10 + i / 4 * 24, 0);
                    }
                }
                // Same corner trick for the bottom strip: the top third is anchored TOP and the
                // next half is anchored BOTTOM at the screen edge. The strip therefore fills from
                // 182 + image-1 height + 2 down to the bottom.
                graphics.setClip(0, 182 + GameCanvas.images[1].getHeight() + 2, GameCanvas.screenWidth, GameCanvas.images[18].getHeight() / 3);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 182 + GameCanvas.images[1].getHeight() + 2, 17);
                graphics.setClip(0, 182 + GameCanvas.images[1].getHeight() + 2 + GameCanvas.images[18].getHeight() / 3, GameCanvas.screenWidth,
                        GameCanvas.images[18].getHeight() / 2);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 33);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (inGrid) {
                    graphics.setColor(15389185);
                    if (warehouseFocus == 0) {
                        if (!GameManager.dialogOpen && GameCanvas.frameCount % 4 < 2) {
                            graphics.drawImage(GameCanvas.images[2], 21, 6, 20);
                            graphics.drawString(menuTexts[location][menuIndex][4], 64, 4 + (21 - GameCanvas.fontHeight) / 2 + 2, 17);
                        }
                    } else if (warehouseFocus == 1) {
                        GameCanvas.sprites[72].drawAnim(3, 0, 17 + cursor % 8 * 24, 50 + cursor / 8 * 24, 0);
                    } else if (warehouseFocus == 2) {
                        if (!GameManager.dialogOpen && GameCanvas.frameCount % 4 < 2) {
                            graphics.drawImage(GameCanvas.images[2], 19, 188, 20);
                            graphics.drawString(menuTexts[location][menuIndex][5], 64, 188 + (21 - GameCanvas.fontHeight) / 2, 17);
                        }
                    } else if (warehouseFocus == 3 && cursor >= 0) {
                        GameCanvas.sprites[72].drawAnim(3, 0, GameCanvas.screenWidth / 2 + 60 + cursor % 4 * 27, GameCanvas.screenHeight / 2 - 10 + cursor / 4 * 24, 0);
                    }
                    if (warehouseFocus == 0) {
                        graphics.setColor(16777215);
                        // Once storageUpgradeIndex passes the end of storageUpgrades, no further
                        // upgrade is offered and a fixed text is shown.
                        if (warehouseExpansions < craftRecipes.length) {
                            graphics.drawString(craftRecipes[warehouseExpansions].tag, GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        } else {
                            graphics.drawString("仓库空间已满", GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        }
                    } else if (warehouseFocus == 1) {
                        // Category picks the name table: 0 monsters, 1 materials, 4
                        // craftMaterials, 5 items, 6 equipments (label), 7 gems. Any other
                        // category leaves the name empty. The bag branch below uses the same
                        // mapping, so the two must stay in step.
                        if (cursor >= 0 && bag[cursor].index > 0) {
                            byte category = bag[cursor].first;
                            byte id = bag[cursor].second;
                            String name = "";
                            if (category == 0) {
                                name = cMIDlet.canvas.tables.monsters[id].title;
                            } else if (category == 1) {
                                name = cMIDlet.canvas.tables.materials[id].name;
                            } else if (category == 4) {
                                name = materials[id].title;
                            } else if (category == 5) {
                                name = prizes[id].name;
                            } else if (category == 6) {
                                name = equipments[id].label;
                            } else if (category == 7) {
                                name = gems[id].name;
                            }
                            graphics.setColor(16777215);
                            graphics.drawString(name, GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        }
                    } else if (warehouseFocus == 3 && cursor >= 0 && itemGrid[subCursor][cursor].index > 0) {
                        byte category = itemGrid[subCursor][cursor].first;
                        byte id = itemGrid[subCursor][cursor].second;
                        String name = "";
                        if (category == 0) {
                            name = cMIDlet.canvas.tables.monsters[id].title;
                        } else if (category == 1) {
                            name = cMIDlet.canvas.tables.materials[id].name;
                        } else if (category == 4) {
                            name = materials[id].title;
                        } else if (category == 5) {
                            name = prizes[id].name;
                        } else if (category == 6) {
                            name = equipments[id].label;
                        } else if (category == 7) {
                            name = gems[id].name;
                        }
                        graphics.setColor(16777215);
                        graphics.drawString(name, GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                    }
                }
                // The move prompt is drawn after the confirm dialog, so it covers it when both are
                // visible.
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                if (warehouseKeypad) {
                    drawMovePrompt(graphics, warehouseFocus);
                    return;
                }
                break;
            }
            case 15: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.setClip(0, 10, GameCanvas.screenWidth, GameCanvas.images[18].getHeight() / 3);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 10, 17);
                graphics.setClip(0, 10 + GameCanvas.images[18].getHeight() / 3, GameCanvas.screenWidth, GameCanvas.images[18].getHeight() / 2);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 50, 33);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // Fits as many rows as the area between y 62 and 16 px from the bottom allows.
                // Example: screenHeight 240 and fontHeight 16 give (240 - 78) / 20 = 8.
                visibleRows = (byte) ((GameCanvas.screenHeight - 62 - 16) / (BESTIARY_ROW_HEIGHT + 4));
                for (int i = 0; i < visibleRows; i++) {
                    if (i == cursorRow) {
                        graphics.setColor(5994650);
                        graphics.fillRect(5, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 130, BESTIARY_ROW_HEIGHT);
                        graphics.setColor(4295277);
                        graphics.fillRect(35, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 100, GameCanvas.fontHeight + 2);
                        graphics.setColor(9301671);
                        graphics.drawRect(5, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 130, BESTIARY_ROW_HEIGHT);
                        graphics.drawRect(35, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 1, BESTIARY_ROW_HEIGHT);
                    } else {
                        graphics.setColor(7641948);
                        graphics.fillRect(5, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 130, BESTIARY_ROW_HEIGHT);
                        graphics.setColor(7899458);
                        graphics.fillRect(35, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 100, GameCanvas.fontHeight + 2);
                        graphics.setColor(15591052);
                        graphics.drawRect(5, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 130, BESTIARY_ROW_HEIGHT);
                        graphics.drawRect(35, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 1, BESTIARY_ROW_HEIGHT);
                    }
                    drawNumber(GameCanvas.sprites[59], 23, cursor - cursorRow + i + 1, 5, 20, 62 + BESTIARY_ROW_HEIGHT / 2 + (BESTIARY_ROW_HEIGHT + 4) * i, 2);
                    if (i < cMIDlet.canvas.tables.monsters.length - 1) {
                        graphics.setColor(16777215);
                        // cardMask and guardianMask are ints, and Java uses only the low 5
                        // bits of an int shift count. Entry indices tested here must therefore
                        // stay below 32.
                        if ((cardMask >> cursor - cursorRow + i & 1) != 0) {
                            graphics.drawString(cMIDlet.canvas.tables.monsters[cursor - cursorRow + i].title, 85, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 17);
                            // A discovered entry whose spirit bit is clear gets an extra marker
                            // frame.
                            if ((guardianMask >> cursor - cursorRow + i & 1) == 0) {
                                GameCanvas.sprites[59].drawAnim(33, 0, 125, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 0);
                            }
                        } else {
                            graphics.drawString("?", 85, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 17);
                        }
                    }
                }
                if (GameCanvas.frameCount % 10 < 5) {
                    if (cursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 70, 57, 0);
                    }
                    // The down arrow shows while entries remain below the visible window.
                    if (cursor < cMIDlet.canvas.tables.monsters.length - visibleRows + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 70, 62 + visibleRows * (BESTIARY_ROW_HEIGHT + 4) + 2, 0);
                    }
                }
                // A negative guardianSpirit means none is set and the line is skipped.
                if (guardianSpirit >= 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("当前守护之灵：" + cMIDlet.canvas.tables.monsters[guardianSpirit].title, GameCanvas.screenWidth / 2, 10 + (36 - GameCanvas.fontHeight) / 2, 17);
                }
                graphics.setColor(4283531);
                graphics.fillRect(GameCanvas.screenWidth / 2 - 20 + 2, 52, GameCanvas.screenWidth / 2 - 4 + 20, GameCanvas.screenHeight - 60 - 4);
                drawFrame(graphics, GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight - 60);
                // Details show only for a discovered entry. A selection past the monster table
                // shows frame 0 and question marks instead of stats.
                if ((cardMask >> cursor & 1) != 0) {
                    if (cursor < cMIDlet.canvas.tables.monsters.length) {
                        GameCanvas.sprites[72].drawAnim(14 + cursor, 0, GameCanvas.screenWidth - 30, 80, 0);
                    } else {
                        GameCanvas.sprites[72].drawAnim(0, 0, GameCanvas.screenWidth - 30, 80, 0);
                    }
                    // cardMaterials stays null past the monster table. Every use below sits behind
                    // the same selection < monsters.length test.
                    String[] cardMaterials = cursor < cMIDlet.canvas.tables.monsters.length ? GameData2.getCardMaterials(cursor) : null;
                    for (byte row = 0; row < bestiaryLabels.length; row++) {
                        if (cursor < cMIDlet.canvas.tables.monsters.length) {
                            // Drops are laid out two per line, so the description heading moves
                            // down by length / 2 lines. Example: 3 drops give 1 extra line.
                            byte dropRows = (byte) (cardMaterials.length / 2);
                            if (row < 4) {
                                graphics.setColor(16773120);
                            } else {
                                graphics.setColor(16480254);
                            }
                            if (row == 0) {
                                // Known entries are drawn 15 px further left than the
                                // question-mark layout used for entries past the table.
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString(Enemy.kindStats[cursor][row] + "", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 1) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString(Enemy.kindStats[cursor][row] + "", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 2) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                // A speed stat below 3, exactly 3 and above 3 each map to one of
                                // three fixed words.
                                graphics.drawString(Enemy.kindStats[cursor][row] < 3 ? "缓慢" : Enemy.kindStats[cursor][row] == 3 ? "普通" : "快", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 3) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.setColor(3538432);
                                // Drop 0 sits in the right column of the heading line, then pairs
                                // fill the following lines left then right. Example: drops 0, 1
                                // and 2 land at (right, +0), (left, +1) and (right, +1).
                                for (byte drop = 0; drop < cardMaterials.length; drop++) {
                                    graphics.drawString(cardMaterials[drop], GameCanvas.screenWidth / 2 + 4 + (GameCanvas.screenWidth / 4 - 4) * ((drop + 1) % 2) - 15, 54 + (row + (drop + 1) / 2) * GameCanvas.fontHeight, 0);
                                }
                            } else if (row == 4) {
                                String[] wrapText2 = GameCanvas.wrapText(cMIDlet.canvas.tables.monsters[cursor].extra, 140);
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + (row + dropRows) * GameCanvas.fontHeight, 0);
                                for (byte line = 0; line < wrapText2.length; line++) {
                                    graphics.drawString(wrapText2[line], GameCanvas.screenWidth / 2 + 4 - 15, 54 + (row + dropRows + 1 + line) * GameCanvas.fontHeight, 0);
                                }
                            }
                        } else {
                            if (row < 4) {
                                graphics.setColor(16773120);
                            } else {
                                graphics.setColor(16480254);
                            }
                            if (row == 0) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString("?", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]), 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 1) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString("?", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]), 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 2) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString("?", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]), 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 3) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.setColor(3538432);
                                graphics.drawString("?", GameCanvas.screenWidth / 2 + 4 + (GameCanvas.screenWidth / 4 - 4), 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 4) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString("?", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]), 54 + row * GameCanvas.fontHeight, 0);
                            }
                        }
                    }
                    // Reached only for a discovered entry. For an undiscovered one the method
                    // draws frame 0 and returns before this, so no confirm dialog is drawn there.
                    if (GameManager.dialogOpen) {
                        GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                        return;
                    }
                    break;
                }
                GameCanvas.sprites[72].drawAnim(0, 0, GameCanvas.screenWidth - 30, 80, 0);
                return;
            }
            case 16: {
                graphics.setColor(735045);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                drawPartySlots(graphics, cursor);
                graphics.setColor(4283018);
                graphics.fillRoundRect(110, 20, 200, 210, 20, 20);
                graphics.setColor(16777215);
                // Slot count comes from column 7 of the character's level row in
                // Player2.levelStats. With a column count of 1, i % 1 is always 0 and slots stack
                // 27 px apart.
                for (int i = 0; i < Player2.k_STATS_DATA[cursor][levelIndex[cursor]][7]; i++) {
                    // A negative entry is an empty slot.
                    if (equipment2[cursor][i] < 0) {
                        GameCanvas.sprites[72].drawAnim(4, 0, 130 + 90 * (i % 1), 40 + 27 * (i / 1), 0);
                    } else {
                        byte icon;
                        String name;
                        // Values below equipments.length index equipments; larger ones index items
                        // after subtracting equipments.length. Example: with 10 equipments, 12
                        // means items[2]. equipCandidates uses the same encoding.
                        if (equipment2[cursor][i] < equipments.length) {
                            icon = equipments[equipment2[cursor][i]].rarity;
                            name = equipments[equipment2[cursor][i]].label;
                        } else {
                            icon = prizes[equipment2[cursor][i] - equipments.length].level;
                            name = prizes[equipment2[cursor][i] - equipments.length].name;
                        }
                        GameCanvas.sprites[50].drawAnim(icon, 0, 130 + 90 * (i % 1), 40 + 27 * (i / 1), 0);
                        graphics.drawString(name, 145 + 90 * (i % 1), 40 - GameCanvas.fontHeight / 2 + 24 * (i / 1), 0);
                    }
                }
                if (!listFocus) {
                    GameCanvas.sprites[72].drawAnim(3, 0, 130 + 90 * (subCursor % 1), 40 + 27 * (subCursor / 1), 0);
                }
                graphics.setColor(4289162);
                graphics.fillRoundRect(115, 140, 190, 85, 20, 20);
                graphics.setColor(16766720);
                graphics.drawString(Player2.k_STATS_BUF[2] + ":" + getDefense(cursor), 120, 127 + GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.k_STATS_BUF[3] + ":" + getSpeed(cursor), 210, 127 + GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.k_STATS_BUF[4] + ":" + getDamage(cursor), 120, 127 + 2 * GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.k_STATS_BUF[6] + ":" + getLuck(cursor), 210, 127 + 2 * GameCanvas.fontHeight, 20);
                if (selectingEquip) {
                    graphics.setColor(4283018);
                    graphics.fillRect(110, 113, 200, 115);
                    drawFrame(graphics, 108, 111, 204, 119);
                    graphics.setColor(16777215);
                    for (int i = 0; i < 3 && i < equipCount - (equipCursor - cursorRow) / 2 * 1; i++) {
                        byte icon;
                        String name;
                        if (equipCandidates[equipCursor - cursorRow + i] < equipments.length) {
                            icon = equipments[equipCandidates[equipCursor - cursorRow + i]].rarity;
                            name = equipments[equipCandidates[equipCursor - cursorRow + i]].label;
                        } else {
                            icon = prizes[equipCandidates[equipCursor - cursorRow + i] - equipments.length].level;
                            name = prizes[equipCandidates[equipCursor - cursorRow + i] - equipments.length].name;
                        }
                        // The picker shows up to 3 candidates in one column, 24 px apart.
                        GameCanvas.sprites[50].drawAnim(icon, 0, 130 + 100 * (i % 1), 133 + 24 * (i / 1), 0);
                        graphics.drawString(name, 145 + 100 * (i % 1), 133 - GameCanvas.fontHeight / 2 + 24 * (i / 1), 0);
                    }
                    GameCanvas.sprites[72].drawAnim(3, 0, 130 + 100 * (cursorRow % 1), 133 + 24 * (cursorRow / 1), 0);
                    if (GameCanvas.frameCount % 10 < 5) {
                        if (equipCursor - cursorRow > 0) {
                            GameCanvas.sprites[72].drawAnim(10, 0, 210, 120, 0);
                        }
                        if (equipCursor - cursorRow < equipCount - 3) {
                            GameCanvas.sprites[72].drawAnim(11, 0, 210, 195, 0);
                        }
                    }
                    // The effect line is clipped to 115..305, and drawing starts at x 305 +
                    // descScroll. It enters from the clip's right edge as descScroll goes
                    // down.
                    graphics.setClip(115, 200, 190, GameCanvas.fontHeight);
                    graphics.setColor(4289162);
                    graphics.fillRect(115, 200, 190, GameCanvas.fontHeight);
                    String effect;
                    if (equipCandidates[equipCursor] < equipments.length) {
                        effect = equipments[equipCandidates[equipCursor]].description + equipments[equipCandidates[equipCursor]].hint;
                    } else {
                        effect = prizes[equipCandidates[equipCursor] - equipments.length].iconPath + prizes[equipCandidates[equipCursor] - equipments.length].description;
                    }
                    graphics.setColor(16766720);
                    graphics.drawString("装备后" + effect, 305 + descScroll, 200, 0);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "", "", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 17: {
                graphics.setColor(735045);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                for (int i = 0; i < GameData2.categoryNames.length; i++) {
                    graphics.drawImage(GameCanvas.images[1], 0, 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    graphics.setColor(15389185);
                    if (i == cursor && listFocus) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(GameData2.categoryNames[i], 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX - 5, 24 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 2) * cursor, 20);
                short height = (short) (GameCanvas.screenHeight - 50);
                short panelX = (short) (GameCanvas.images[1].getWidth() + 3);
                short panelY = (short) ((GameCanvas.screenHeight - height) / 2);
                for (int page = 0; page < 1; page++) {
                    graphics.setColor(4283274);
                    graphics.fillRect(panelX + 2, panelY + 2, 196, height - 4);
                    // listIndex - cursorRow == listIndex holds only when cursorRow is 0. The
                    // header bar blinks while the list, not the menu, has focus.
                    if (subCursor - cursorRow == subCursor && !listFocus) {
                        if (GameCanvas.frameCount % 4 < 2 && !listFocus) {
                            graphics.setColor(4283274);
                            graphics.fillRect(panelX + 2, panelY + 5, 196, GameCanvas.fontHeight);
                        } else {
                            graphics.setColor(4291978);
                            graphics.fillRect(panelX + 2, panelY + 5, 196, GameCanvas.fontHeight);
                        }
                    } else {
                        graphics.setColor(4291978);
                        graphics.fillRect(panelX + 2, panelY + 5, 196, GameCanvas.fontHeight);
                    }
                    drawFrame(graphics, panelX, panelY, 200, height);
                    graphics.setColor(15389185);
                    graphics.drawString(GameData2.achievements[cursor][subCursor - cursorRow].title, panelX + 100, panelY + 5, 17);
                    byte stars;
                    byte halfStars;
                    // One star per 20 progress, capped at 10, plus a half star for a remainder of
                    // 10..19. Example: progress 75 gives 3 stars and 1 half; 250 gives 10 and
                    // none.
                    if ((stars = (byte) (GameData2.achievements[cursor][subCursor - cursorRow].progress / 20)) >= 10) {
                        stars = 10;
                        halfStars = 0;
                    } else {
                        halfStars = (byte) (GameData2.achievements[cursor][subCursor - cursorRow].progress % 20 / 10);
                    }
                    for (int i = 0; i < stars; i++) {
                        GameCanvas.sprites[72].drawAnim(13, 0, panelX + 100 - (stars + halfStars) / 2 * 10 + 10 * i, panelY + 5 + GameCanvas.fontHeight * 3 / 2, 0);
                    }
                    for (int i = 0; i < halfStars; i++) {
                        GameCanvas.sprites[72].drawAnim(12, 0, panelX + 100 - ((stars + halfStars) / 2 - stars) * 10 + 10 * i, panelY + 5 + GameCanvas.fontHeight * 3 / 2, 0);
                    }
                    graphics.setColor(16777215);
                    String[] wrapText3 = GameCanvas.wrapText(GameData2.achievements[cursor][subCursor - cursorRow].name + GameData2.achievements[cursor][subCursor - cursorRow].description, 190);
                    for (int i = 0; i < wrapText3.length; i++) {
                        graphics.drawString(wrapText3[i], panelX + 8, panelY + GameCanvas.fontHeight + 5 + GameCanvas.fontHeight * (i + 1), 20);
                    }
                    // Bit position of this achievement across all categories
                    long bit = subCursor - cursorRow;
                    // Each category's achievements take a run of bits in the order of
                    // GameData2.achievements. Example: categories of 5 and 7 entries, selection 2
                    // and entry 3 give bit 5 + 7 + 3 = 15. On a long, Java uses only the low 6
                    // bits of a shift count, so all achievements together must fit in 64 bits.
                    for (int i = 0; i < cursor; i++) {
                        bit += (long) GameData2.achievements[i].length;
                    }
                    if ((achievementFlags >> (int) bit & 1L) != 0L) {
                        GameCanvas.sprites[59].drawAnim(7, 0, GameCanvas.screenWidth - 35, panelY + 10, 0);
                    }
                }
                graphics.setColor(16777215);
                // playTime is in milliseconds. Example: 3,725,000 ms shows 1 h 2 min 5 s.
                String hours = "" + GameCanvas.playTime / 1000L / 60L / 60L;
                String minutes = "" + GameCanvas.playTime / 1000L / 60L % 60L;
                String seconds = "" + GameCanvas.playTime / 1000L % 60L;
                graphics.drawString("游戏时间:" + hours + "时" + minutes + "分" + seconds + "秒", panelX + 5, panelY + height - 4, 36);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (subCursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, panelX + 100, 14, 0);
                    }
                    // The down arrow shows while entries in this category remain below the one at
                    // the top of the panel.
                    if (subCursor < GameData2.achievements[cursor].length - 1 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, panelX + 100, GameCanvas.screenHeight - 14, 0);
                    }
                }
                short boxHeight = (short) (GameCanvas.images[1].getHeight() * 2);
                short boxY = (short) (GameCanvas.screenHeight - boxHeight * 3 / 2);
                short boxWidth = (short) GameCanvas.images[1].getWidth();
                graphics.setClip(2, boxY, boxWidth, boxHeight);
                graphics.setColor(6060109);
                graphics.fillRect(4, boxY + 2, boxWidth - 4, boxHeight - 4);
                // Edges are tiled from images 41 and 42 inside the clip. Image 84 then supplies
                // the corners through drawRegion with TRANS_ROT90, TRANS_ROT270 and TRANS_ROT180.
                for (int x = 2; x < 2 + boxWidth; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, boxY + 2, 20);
                    graphics.drawImage(GameCanvas.images[41], x, boxY + boxHeight - 2, 36);
                }
                for (int y = boxY; y < boxY + boxHeight; y += GameCanvas.images[42].getHeight()) {
                    graphics.drawImage(GameCanvas.images[42], 4, y, 20);
                    graphics.drawImage(GameCanvas.images[42], 2 + boxWidth - 2, y, 24);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.drawImage(GameCanvas.images[84], 2, boxY, 20);
                graphics.drawRegion(GameCanvas.images[84], 0, 0, GameCanvas.images[84].getWidth(), GameCanvas.images[84].getHeight(), 5, 2 + boxWidth, boxY, 24);
                graphics.drawRegion(GameCanvas.images[84], 0, 0, GameCanvas.images[84].getWidth(), GameCanvas.images[84].getHeight(), 6, 2, boxY + boxHeight, 36);
                graphics.drawRegion(GameCanvas.images[84], 0, 0, GameCanvas.images[84].getWidth(), GameCanvas.images[84].getHeight(), 3, 2 + boxWidth, boxY + boxHeight, 40);
                graphics.setColor(16777215);
                graphics.drawString("成就点数:" + achievementPoints, 2 + boxWidth / 2, boxY + boxHeight / 2 - GameCanvas.fontHeight / 2, 17);
                return;
            }
            case 18: {
                graphics.setColor(7183224);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(4291978);
                graphics.fillRect(10, 15, GameCanvas.screenWidth - 20, GameCanvas.screenHeight / 3);
                // Each badge is tied to the completion of one pass in badgeTasks. Frames for the
                // first two badges are swapped, so badge 0 uses 38, badge 1 uses 37, and the rest
                // use 37 + i.
                byte[] badgeTasks = {8, 9, 14, 16, 21, 22};
                for (byte i = 0; i < 6; i++) {
                    byte frame = i;
                    if (i == 0) {
                        frame = 1;
                    } else if (frame == 1) {
                        frame = 0;
                    }
                    if (((Pass) Pass.passes.elementAt(badgeTasks[i])).completed) {
                        GameCanvas.sprites[72].drawAnim(37 + frame, 0, 40 + i * 48, 40, 0);
                    } else {
                        GameCanvas.sprites[72].drawAnim(0, 0, 40 + i * 48, 40, 0);
                    }
                }
                // The cursor frame is drawn over the badge at badgeIndex, 48 px per badge.
                GameCanvas.sprites[72].drawAnim(1, 0, 40 + challengeStage * 48, 40, 0);
                // Menu rows come from menuTexts[location][menuIndex], and selection indexes the
                // same list.
                for (int i = 0; i < menuTexts[location][menuIndex].length; i++) {
                    graphics.drawImage(GameCanvas.images[1], 30, 90 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    graphics.setColor(15389185);
                    if (i == cursor) {
                        graphics.drawImage(GameCanvas.images[2], 49, 94 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    }
                    graphics.drawString(menuTexts[location][menuIndex][i], 51, 4 + (21 - GameCanvas.fontHeight) / 2 + 90 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX + 25, 94 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 5) * cursor, 20);
                drawDialog(graphics, npcPortraits[location][0], tipTexts[location][menuIndex][tipIndex], "训练师", false, false, false);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 19: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(5336953);
                graphics.fillRect(5, 15, GameCanvas.screenWidth / 2 - 10, GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight());
                graphics.setColor(5862250);
                graphics.fillRect(5 + GameCanvas.screenWidth / 2 - 10 + 5, 15, GameCanvas.screenWidth / 2 - 10, (GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight()) / 2);
                graphics.setColor(2839387);
                // Separators are drawn between rows only, one fewer than items.
                for (int i = 0; i < prizes.length - 1; i++) {
                    graphics.fillRect(10, 40 + i * 23, 130, 2);
                }
                for (int i = 0; i < prizes.length; i++) {
                    GameCanvas.sprites[50].drawAnim(prizes[i].level, 0, 20, 30 + i * 23, 0);
                    // An equipped item gets image 26 drawn over its icon.
                    if (prizes[i].equipped) {
                        graphics.drawImage(GameCanvas.images[26], 20, 30 + i * 23, 3);
                    }
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 30 + cursor * 23, 0);
                graphics.setColor(12254664);
                for (int i = 0; i < prizes.length; i++) {
                    graphics.drawString(prizes[i].name, 35, 23 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 110, 30 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, prizes[i].count, 5, 120, 30 + i * 23, 0);
                }
                GameCanvas.sprites[50].drawAnim(prizes[cursor].level, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(prizes[cursor].name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, credits, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, prizes[cursor].count, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                // Text narrower than 140 px is centred; wider text is drawn from the right edge of
                // the clip and moves by descScroll.
                if (GameCanvas.stringWidth2(prizes[cursor].iconPath + prizes[cursor].description) < 140) {
                    graphics.drawString(prizes[cursor].iconPath + prizes[cursor].description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(prizes[cursor].iconPath + prizes[cursor].description, GameCanvas.screenWidth / 2 + 5 + 140 + descScroll, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawDialog(graphics, npcPortraits[location][0], "这次想要兑换什么呢？", "训练师", false, false, false);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                if (choosingCharacter) {
                    drawDistributeDialog(graphics);
                }
                if (keypadActive) {
                    // Passes the item's count field as the amount shown in the prompt, with prompt
                    // type 8.
                    drawPurchasePrompt(graphics, prizes[cursor].name, prizes[cursor].count, (byte) 8);
                    return;
                }
                break;
            }
            case 20:
                if (backgroundImages[location] >= 0) {
                    graphics.setColor(263466);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(GameCanvas.images[backgroundImages[location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
                }
                drawDialog(graphics, npcPortraits[location][speakerIndex], tipTexts[location][menuIndex][tipIndex], "酒馆老板", false, false, true);
                return;
            case 21: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(5336953);
                graphics.fillRect(5, 15, GameCanvas.screenWidth / 2 - 10, GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight());
                graphics.setColor(5862250);
                graphics.fillRect(5 + GameCanvas.screenWidth / 2 - 10 + 5, 15, GameCanvas.screenWidth / 2 - 10, (GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight()) / 2);
                graphics.setColor(2839387);
                for (int i = 0; i < 6; i++) {
                    graphics.fillRect(10, 50 + i * 23, 130, 2);
                }
                for (int i = 0; i < 6; i++) {
                    // Always draws six rows with no size check. goods must hold at least selection
                    // - cursorRow + 6 entries here.
                    UnitDef unitDef = (UnitDef) goods.elementAt(cursor - cursorRow + i);
                    // cost is used as the icon frame, and damage is the number shown beside the
                    // stones icon frame. Screens 24 and 25 show it beside the gold frame instead.
                    GameCanvas.sprites[50].drawAnim(unitDef.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(11, 0, 133, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef.damage, 5, 143, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (cursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (cursor < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(cursor)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(cursor)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(cursor)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 140 + descScroll, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The confirm dialog is drawn before the merchant dialog, so the merchant box
                // paints on top of it. The purchase prompt and distribute dialog come last and
                // cover both.
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][1], "既然来了就看看吧，虽然贵点，但都是好东西。", "神秘商人", false, true, false);
                if (keypadActive) {
                    // The damage field is passed as the amount, with prompt type 2 here and type 3
                    // on the gold shops.
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(cursor)).name, ((UnitDef) goods.elementAt(cursor)).damage, (byte) 2);
                }
                if (choosingCharacter) {
                    drawDistributeDialog(graphics);
                    return;
                }
                break;
            }
            case 22: {
                graphics.setColor(1584696);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(5336953);
                graphics.fillRect(5, 12, 180, 170);
                graphics.setColor(8359035);
                graphics.drawRect(5, 12, 180, 170);
                graphics.setColor(5796713);
                graphics.fillRect(190, 12, 125, 170);
                graphics.setColor(8359035);
                graphics.drawRect(190, 12, 125, 170);
                drawQuantityDialogAt(graphics, "输入您要兑换的恒石数量", (short) 10, (short) 15);
                graphics.setColor(65526);
                // exchangeStatus 0 shows the cost; 1, 2 and any other value each show a fixed
                // message.
                if (exchangeResult == 0) {
                    // Each exchanged unit costs 100 achievement points; an amount of 5 shows 500.
                    graphics.drawString("需要成就点" + (inputNumber * 100), 95, 160, 17);
                } else if (exchangeResult == 1) {
                    graphics.drawString("您的成就点不足", 95, 160, 17);
                } else if (exchangeResult == 2) {
                    graphics.drawString("交易成功", 95, 160, 17);
                } else {
                    graphics.drawString("交易失败", 95, 160, 17);
                }
                graphics.setColor(6003315);
                graphics.fillRect(200, 22, 100, 16);
                graphics.setColor(11267981);
                graphics.drawRect(200, 22, 100, 16);
                GameCanvas.sprites[72].drawAnim(2, 0, 210, 30, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 225, 30, 0);
                drawNumber(GameCanvas.sprites[59], 39, stones, 7, 238, 30, 0);
                graphics.setColor(6003315);
                graphics.fillRect(200, 47, 100, 16);
                graphics.setColor(11267981);
                graphics.drawRect(200, 47, 100, 16);
                GameCanvas.sprites[72].drawAnim(2, 0, 210, 55, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 225, 55, 0);
                drawNumber(GameCanvas.sprites[59], 39, gold, 7, 238, 55, 0);
                String str8 = "现有成就点数";
                // The label box is the text width plus 10, centred in the 125-px panel that starts
                // at x 190.
                short labelWidth = (short) (GameCanvas.stringWidth2("现有成就点数") + 10);
                short labelX = (short) (190 + (125 - labelWidth) / 2);
                graphics.setColor(2569555);
                graphics.fillRect(labelX, 70, labelWidth, GameCanvas.fontHeight + 30);
                graphics.setColor(8296094);
                graphics.drawRect(labelX, 70, labelWidth, GameCanvas.fontHeight + 30);
                graphics.setColor(16777215);
                graphics.drawString(str8, labelX + labelWidth / 2, 70, 17);
                graphics.setColor(8296094);
                graphics.fillRect(labelX, 70 + GameCanvas.fontHeight, labelWidth, 1);
                drawNumber(GameCanvas.sprites[59], 39, achievementPoints, 7, labelX + labelWidth / 2, 70 + GameCanvas.fontHeight + 15, 2);
                drawDialog(graphics, npcPortraits[location][speakerIndex], "在这里可以把成就点数兑换成实实在在的恒石哦。", "兑换商人", false, true, false);
                return;
            }
            case 23: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                drawPartySlots(graphics, cursor);
                for (byte row = 0; row < 2; row++) {
                    // A skill's learned flag is bit selection * 8 + skill, so the int holds
                    // exactly 4 characters of 8 skills. Example: character 2, skill 3 is bit 19.
                    // skillOrder maps the visible row to the skill index.
                    byte skill = skillOrder[subCursor - cursorRow + row];
                    if ((learnedSkills >> skill + cursor * 8 & 1) == 0) {
                        graphics.setColor(5796714);
                        graphics.fillRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                        graphics.setColor(8359035);
                        graphics.drawRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                    } else {
                        graphics.setColor(7038816);
                        graphics.fillRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                        graphics.setColor(12958390);
                        graphics.drawRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                    }
                    if (!listFocus && row == cursorRow) {
                        graphics.setColor(7899712);
                        graphics.fillRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                        graphics.setColor(15787661);
                        graphics.drawRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                    }
                    GameCanvas.sprites[50].drawAnim(0, skillGroups[cursor][skill].level, 123, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2, 0);
                    // skillOrder has 8 entries, so this is the same bit as the one tested for the
                    // row colour above.
                    if ((learnedSkills >> cursor * skillOrder.length + skill & 1) != 0) {
                        graphics.drawImage(GameCanvas.images[26], 123, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2, 3);
                    }
                    graphics.setColor(14155520);
                    graphics.drawString(skillGroups[cursor][skill].name, 138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2 - GameCanvas.fontHeight, 20);
                    graphics.setColor(10139531);
                    graphics.fillRect(138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 175, GameCanvas.fontHeight);
                    graphics.setColor(0);
                    graphics.setClip(138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 175, GameCanvas.fontHeight);
                    if (!listFocus && row == cursorRow) {
                        // The highlighted row is the one at listIndex, because listIndex -
                        // cursorRow + cursorRow is listIndex. So skillOrder[listIndex] names the
                        // same skill as that row. Only this row scrolls by descScroll.
                        graphics.drawString("需要" + skillGroups[cursor][skillOrder[subCursor]].text, 138 + descScroll,
                                20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 0);
                    } else {
                        graphics.drawString("需要" + skillGroups[cursor][skill].text, 138,
                                20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 0);
                    }
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                graphics.setClip(110, GameCanvas.screenHeight - GameCanvas.images[18].getHeight(), GameCanvas.screenWidth, GameCanvas.images[18].getHeight());
                graphics.drawImage(GameCanvas.images[18], 110, GameCanvas.screenHeight, 36);
                graphics.setClip(140, GameCanvas.screenHeight - GameCanvas.images[18].getHeight(), GameCanvas.screenWidth, GameCanvas.images[18].getHeight());
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(16777215);
                String[] wrapText4 = GameCanvas.wrapText(tipTexts[location][menuIndex][tipIndex], 175);
                // A single line is centred in the strip. Longer text starts fontHeight * (n / 2 +
                // n % 2) above the strip's middle; 2 lines start one line up and 3 lines two lines
                // up. An empty wrap result would fail on index 0.
                if (wrapText4.length <= 1) {
                    graphics.drawString(wrapText4[0], 110 + (GameCanvas.screenWidth - 110) / 2, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 2 - GameCanvas.fontHeight / 2, 17);
                } else {
                    for (int i = 0; i < wrapText4.length; i++) {
                        graphics.drawString(wrapText4[i], 125,
                                GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 2 - GameCanvas.fontHeight * (wrapText4.length / 2) - GameCanvas.fontHeight * (wrapText4.length % 2)
                                        + i * GameCanvas.fontHeight, 20);
                    }
                }
                graphics.setColor(2841421);
                graphics.fillRect(110 + (GameCanvas.screenWidth - 110) / 2 - 2, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight,
                        (GameCanvas.screenWidth - 110) / 2, GameCanvas.fontHeight);
                graphics.setColor(7978131);
                graphics.drawRect(110 + (GameCanvas.screenWidth - 110) / 2 - 3, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight - 1,
                        (GameCanvas.screenWidth - 110) / 2 + 1, GameCanvas.fontHeight + 1);
                GameCanvas.sprites[59].drawAnim(12, 0, 220, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 230, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 270, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 280, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (subCursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 212, 14, 0);
                    }
                    // The down arrow shows while skills remain below the two visible rows.
                    if (subCursor < skillCount - 2 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 212, 20 + (SKILL_ROW_HEIGHT + 10) * 2, 0);
                    }
                }
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 24: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(5336953);
                graphics.fillRect(5, 15, GameCanvas.screenWidth / 2 - 10, GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight());
                graphics.setColor(5862250);
                graphics.fillRect(5 + GameCanvas.screenWidth / 2 - 10 + 5, 15, GameCanvas.screenWidth / 2 - 10, (GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight()) / 2);
                graphics.setColor(2839387);
                // Unlike screen 21, rows stop at goods.size(), so a short list draws fewer than
                // six rows.
                for (int i = 0; i < 6 && i < goods.size(); i++) {
                    graphics.fillRect(10, 50 + i * 23, 130, 2);
                }
                for (int i = 0; i < 6 && i < goods.size(); i++) {
                    UnitDef unitDef2 = (UnitDef) goods.elementAt(cursor - cursorRow + i);
                    GameCanvas.sprites[50].drawAnim(unitDef2.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef2.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 120, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef2.damage, 5, 130, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (cursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (cursor < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(cursor)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(cursor)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(cursor)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 140 + descScroll, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][0], "欢迎，欢迎，想要买些什么呢？", "商人", false, true, false);
                if (keypadActive) {
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(cursor)).name, ((UnitDef) goods.elementAt(cursor)).damage, (byte) 3);
                }
                if (choosingCharacter) {
                    drawDistributeDialog(graphics);
                    return;
                }
                break;
            }
            case 25: {
                graphics.setColor(2839387);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                graphics.setColor(5336953);
                graphics.fillRect(5, 15, GameCanvas.screenWidth / 2 - 10, GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight());
                graphics.setColor(5862250);
                graphics.fillRect(5 + GameCanvas.screenWidth / 2 - 10 + 5, 15, GameCanvas.screenWidth / 2 - 10, (GameCanvas.screenHeight - 15 - 5 - GameCanvas.images[18].getHeight()) / 2);
                graphics.setColor(2839387);
                for (int i = 0; i < 6 && i < goods.size(); i++) {
                    graphics.fillRect(10, 50 + i * 23, 130, 2);
                }
                for (int i = 0; i < 6 && i < goods.size(); i++) {
                    UnitDef unitDef3 = (UnitDef) goods.elementAt(cursor - cursorRow + i);
                    GameCanvas.sprites[50].drawAnim(unitDef3.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef3.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 120, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef3.damage, 5, 130, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (cursor - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (cursor < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(cursor)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(cursor)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(cursor)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(cursor)).description, GameCanvas.screenWidth / 2 + 5 + 140 + descScroll, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][0], "欢迎，欢迎，想要买些什么呢？", "商人", false, true, false);
                if (keypadActive) {
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(cursor)).name, ((UnitDef) goods.elementAt(cursor)).damage, (byte) 3);
                }
                if (choosingCharacter) {
                    drawDistributeDialog(graphics);
                    return;
                }
                break;
            }
            case 26: {
                graphics.setColor(735045);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                drawPartySlots(graphics, cursor);
                graphics.setColor(5336953);
                graphics.fillRect(110, 10, 205, GameCanvas.screenHeight - 20);
                graphics.setColor(8296094);
                graphics.drawRect(110, 10, 205, GameCanvas.screenHeight - 20);
                // When the weapon level reaches the table length minus 2, only the max-level text
                // and any confirm dialog are drawn.
                if (characterRoles[cursor] >= weaponsByClass[cursor].length - 2) {
                    graphics.setColor(16777215);
                    graphics.drawString("等级已达到最高", 212, 10 + (GameCanvas.screenHeight - 20) / 2 - GameCanvas.fontHeight / 2, 17);
                    if (GameManager.dialogOpen) {
                        GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                        return;
                    }
                    break;
                }
                graphics.setColor(2569555);
                graphics.fillRect(114, 13, 198, GameCanvas.fontHeight + 35);
                graphics.setColor(8296094);
                graphics.drawRect(114, 13, 198, GameCanvas.fontHeight + 35);
                graphics.setColor(16777215);
                // Level 0 shows the first tier label, 1 or 2 the second, and 3 or more the third.
                if (characterRoles[cursor] == 0) {
                    graphics.drawString("一级", 212, 15, 17);
                } else if (characterRoles[cursor] == 1 || characterRoles[cursor] == 2) {
                    graphics.drawString("二级", 212, 15, 17);
                } else {
                    graphics.drawString("三级", 212, 15, 17);
                }
                for (int i = 0; i < 2; i++) {
                    graphics.setColor(7693412);
                    graphics.fillRect(118 + 98 * i, 18 + GameCanvas.fontHeight, 94, 25);
                    graphics.setColor(10981263);
                    graphics.drawRect(118 + 98 * i, 18 + GameCanvas.fontHeight, 94, 25);
                    graphics.setColor(15073030);
                    // The two upgrade options come from weaponOptions. Boxes step 98 px while
                    // their text steps 102 px.
                    graphics.drawString(weaponsByClass[cursor][weaponOptions[i]].label, 120 + 102 * i, 18 + GameCanvas.fontHeight / 2 + 12, 20);
                }
                if (!listFocus) {
                    graphics.setColor(15073030);
                    graphics.drawRect(118 + 98 * subCursor, 18 + GameCanvas.fontHeight, 94, 25);
                }
                graphics.setColor(2569555);
                graphics.fillRect(114, 10 + GameCanvas.fontHeight + 41, 198,
                        GameCanvas.screenHeight - (10 + GameCanvas.fontHeight + 41) - (GameCanvas.images[18].getHeight() / 3 * 2 + 10 + 3));
                graphics.setColor(8296094);
                graphics.drawRect(114, 10 + GameCanvas.fontHeight + 41, 198,
                        GameCanvas.screenHeight - (10 + GameCanvas.fontHeight + 41) - (GameCanvas.images[18].getHeight() / 3 * 2 + 10 + 3));
                graphics.setColor(65532);
                String str9 = "攻击力: " + weaponsByClass[cursor][weaponOptions[subCursor]].attack + "   属性:  ";
                // A property of 0 picks the first attribute word, and any other value picks the
                // second.
                graphics.drawString(weaponsByClass[cursor][weaponOptions[subCursor]].spread == 0 ? str9 + "集束" : str9 + "散射", 212, 10 + GameCanvas.fontHeight + 43, 17);
                graphics.setColor(5796713);
                graphics.fillRect(118, 10 + GameCanvas.fontHeight * 2 + 43, 190,
                        GameCanvas.screenHeight - (10 + GameCanvas.fontHeight * 2 + 43) - (GameCanvas.images[18].getHeight() / 3 * 2 + 10 + 6));
                String str10 = "升级条件";
                short headerWidth = (short) (GameCanvas.stringWidth2("升级条件") + 10);
                graphics.setColor(1464673);
                graphics.fillRect(212 - headerWidth / 2, 10 + GameCanvas.fontHeight * 2 + 45, headerWidth, GameCanvas.fontHeight);
                graphics.setColor(12172717);
                graphics.drawRect(212 - headerWidth / 2, 10 + GameCanvas.fontHeight * 2 + 45, headerWidth, GameCanvas.fontHeight);
                graphics.setColor(16777215);
                graphics.drawString(str10, 212, 10 + GameCanvas.fontHeight * 2 + 45, 17);
                // Requirements come in triples of (kind, id, amount); index 2 holds the gold cost
                short[] requirements = weaponsByClass[cursor][weaponOptions[subCursor]].requirements;
                // Starts at the second triple because the first holds the gold cost. Kind 3
                // entries are skipped since gold is shown from requirements[2] below. A
                // requirement takes one colour when countItems meets the amount and another when
                // it does not.
                for (int i = 3; i < requirements.length; i += 3) {
                    if (requirements[i] != 3) {
                        if (requirements[i] == 4) {
                            if (requirements[i + 2] <= countItems(cursor, requirements[i], requirements[i + 1])) {
                                graphics.setColor(65298);
                            } else {
                                graphics.setColor(16711680);
                            }
                            // Kind 4 entries sit on one line, 96 px apart by triple: the triple at
                            // index 3 is at x 120 and the one at 6 is at x 216.
                            graphics.drawString(materials[requirements[i + 1]].title + "x" + requirements[i + 2], 120 + 96 * (i / 3 - 1),
                                    10 + GameCanvas.fontHeight * 3 + 60 - GameCanvas.fontHeight / 2, 20);
                        } else if (requirements[i] == 1) {
                            if (requirements[i + 2] <= countItems(cursor, requirements[i], requirements[i + 1])) {
                                graphics.setColor(65298);
                            } else {
                                graphics.setColor(16711680);
                            }
                            // Kind 1 entries wrap into two columns, with each pair of triples 25
                            // px lower.
                            graphics.drawString(cMIDlet.canvas.tables.materials[requirements[i + 1]].name + "x" + requirements[i + 2], 120 + 96 * ((i / 3 - 1) % 2),
                                    10 + GameCanvas.fontHeight * 3 + 60 - GameCanvas.fontHeight / 2 + 25 * ((i / 3 - 1) / 2), 20);
                        }
                    }
                }
                // A weapon's level is 0-based against guildLevel and is shown one higher.
                if (guildLevel >= weaponsByClass[cursor][weaponOptions[subCursor]].guildLevel) {
                    graphics.setColor(65298);
                } else {
                    graphics.setColor(16711680);
                }
                String str11 = "需工会等级LV" + (weaponsByClass[cursor][weaponOptions[subCursor]].guildLevel + 1);
                graphics.drawString(str11, 120, 10 + GameCanvas.fontHeight * 2 + 75 - GameCanvas.fontHeight / 2 + 50, 20);
                if (gold >= requirements[2]) {
                    graphics.setColor(65298);
                } else {
                    graphics.setColor(16711680);
                }
                GameCanvas.sprites[59].drawAnim(12, 0, 130 + GameCanvas.stringWidth2(str11), 10 + GameCanvas.fontHeight * 2 + 75 + 50, 0);
                graphics.drawString(requirements[2] + "", 138 + GameCanvas.stringWidth2(str11), 10 + GameCanvas.fontHeight * 2 + 75 + 50 - GameCanvas.fontHeight / 2, 20);
                // Four clipped copies of image 18 make the bottom frame. The left pieces are
                // anchored at x 109 and the right pieces are right-aligned to the screen edge,
                // each clip limited to its own quarter.
                graphics.setClip(109, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 * 2 - 10, 102, GameCanvas.images[18].getHeight() / 3);
                graphics.drawImage(GameCanvas.images[18], 109, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 * 2 - 10, 20);
                graphics.setClip(109, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 - 10, 102, GameCanvas.images[18].getHeight() / 3);
                graphics.drawImage(GameCanvas.images[18], 109, GameCanvas.screenHeight - 10, 36);
                graphics.setClip(211, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 * 2 - 10, 205, GameCanvas.images[18].getHeight() / 2);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 * 2 - 10, 24);
                graphics.setClip(211, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() / 3 - 10, 205, GameCanvas.images[18].getHeight() / 2);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth, GameCanvas.screenHeight - 10, 40);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                String str12 = "请选择要强化的类型";
                graphics.setColor(16777215);
                graphics.drawString(str12, (GameCanvas.screenWidth + 109) / 2, GameCanvas.screenHeight - 10 - GameCanvas.images[18].getHeight() / 3 - GameCanvas.fontHeight / 2, 17);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 27: {
                graphics.setColor(735045);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(5336953);
                graphics.fillRect(5, 10, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15);
                graphics.setColor(8030587);
                graphics.drawRect(5, 10, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                }
                // One row per recruited character plus a final storage row at index
                // characterCount.
                for (int i = 0; i < partySize + 1; i++) {
                    graphics.drawImage(GameCanvas.images[1], 0, 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    graphics.setColor(15389185);
                    String str13 = i < partySize ? classNames[i] : "工会仓库";
                    if (i == cursor) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(str13, 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                if (listFocus) {
                    graphics.drawImage(GameCanvas.images[45], arrowX - 5, 34 + (GameCanvas.images[1].getHeight() + 2) * cursor, 6);
                }
                graphics.setColor(2569555);
                graphics.fillRect(112, 17, 206, 161);
                drawFrame(graphics, 110, 15, 210, 165);
                graphics.setColor(58623);
                if (goods.size() <= 0) {
                    graphics.drawString("尚无任何物品", 215, 97 - GameCanvas.fontHeight / 2, 17);
                } else {
                    graphics.drawString("选择要出售的物品", 215, 25, 17);
                    // Two columns of rows fitting a 165-px frame after the heading. Example:
                    // fontHeight 16 gives (165 - 36 - 20) / 21 = 5 rows, so 10 goods.
                    sellRows = (byte) ((165 - (GameCanvas.fontHeight + 20) - 20) / (GameCanvas.fontHeight + 5));
                    // Goods fill left then right: entry i is column i % 2, row i / 2.
                    for (int i = 0; i < sellRows * 2 && subCursor - cursorRow + i < goods.size(); i++) {
                        UnitDef unitDef4 = (UnitDef) goods.elementAt(subCursor - cursorRow + i);
                        String str14 = unitDef4.name + " " + unitDef4.range;
                        graphics.setColor(7693412);
                        graphics.fillRect(118 + i % 2 * 100, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * (i / 2), 95, GameCanvas.fontHeight);
                        graphics.setColor(10981263);
                        graphics.drawRect(118 + i % 2 * 100, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * (i / 2), 95, GameCanvas.fontHeight);
                        graphics.setColor(16777215);
                        graphics.drawString(str14, 118 + i % 2 * 100 + 47, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * (i / 2), 17);
                    }
                    graphics.setColor(6003315);
                    graphics.fillRect(215, 180 - GameCanvas.fontHeight / 2 - 4, 90, GameCanvas.fontHeight);
                    graphics.setColor(11267981);
                    graphics.drawRect(215, 180 - GameCanvas.fontHeight / 2 - 4, 90, GameCanvas.fontHeight);
                    GameCanvas.sprites[59].drawAnim(12, 0, 223, 180 - GameCanvas.fontHeight / 2 - 4 + GameCanvas.fontHeight / 2, 0);
                    drawNumber(GameCanvas.sprites[59], 39, gold, 7, 232, 180 - GameCanvas.fontHeight / 2 - 4 + GameCanvas.fontHeight / 2, 0);
                    // The up arrow appears only once the first visible entry is 2 or more, a full
                    // row above.
                    if ((subCursor - cursorRow) / 2 > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 215, 15 + GameCanvas.fontHeight + 15, 0);
                    }
                    if (subCursor < goods.size() - sellRows * 2 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 215, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * sellRows, 0);
                    }
                    // The selection outline blinks while the list has focus and stays solid while
                    // the quantity prompt or confirm dialog is open.
                    if (!listFocus && GameCanvas.frameCount % 10 < 5 || keypadActive || GameManager.dialogOpen) {
                        graphics.setColor(16774656);
                        graphics.drawRect(118 + cursorRow % 2 * 100, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * (cursorRow / 2), 95, GameCanvas.fontHeight);
                    }
                }
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 33);
                if (!listFocus && goods.size() > 0) {
                    String[] strArr = GameCanvas.wrapText(((UnitDef) goods.elementAt(subCursor)).description, GameCanvas.screenWidth - 30);
                    graphics.setColor(16777215);
                    graphics.setClip(0, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 2, GameCanvas.images[18].getWidth(), GameCanvas.images[18].getHeight() - 4);
                    if (strArr.length > 1) {
                        // textScroll advances one pixel per paint, so how fast the text scrolls
                        // depends on how often this screen repaints. It wraps back to 0 once the
                        // strip height plus every wrapped line has passed. One line gets a fixed
                        // centred offset.
                        if (textScroll < GameCanvas.images[18].getHeight() + strArr.length * GameCanvas.fontHeight) {
                            textScroll++;
                        } else {
                            textScroll = 0;
                        }
                    } else if (strArr.length == 1) {
                        textScroll = (short) (GameCanvas.images[18].getHeight() / 2 + GameCanvas.fontHeight / 2);
                    } else {
                        textScroll = (short) (GameCanvas.images[18].getHeight() - GameCanvas.images[25].getHeight() / 2 - 1);
                    }
                    for (int i = 0; i < strArr.length; i++) {
                        graphics.drawString(strArr[i], 15, GameCanvas.screenHeight - textScroll + i * GameCanvas.fontHeight, 0);
                    }
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                if (keypadActive) {
                    drawQuantityDialog(graphics, "选择您想出售该物品的数量");
                }
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 28: {
                graphics.setColor(145490);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.setColor(15389185);
                for (int i = 0; i < partySize; i++) {
                    graphics.drawImage(GameCanvas.images[1], 0, 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    graphics.setColor(15389185);
                    if (i == cursor) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(classNames[i], 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX - 5, 24 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 2) * cursor, 20);
                graphics.setColor(1399906);
                graphics.fillRect(GameCanvas.images[1].getWidth() + 10 + 2, 12, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10) - 4, 85);
                drawFrame(graphics, GameCanvas.images[1].getWidth() + 10, 10, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10), 89);
                // Level 0 uses the first cost set and any higher level uses the second;
                // potentialCosts has exactly two.
                byte costIndex = (byte) (levelIndex[cursor] == 0 ? 0 : 1);
                graphics.setColor(16773120);
                // Entry kinds come from tileIds: 3 shows a gold amount, 1 a material (id from
                // tileFlags, amount from offsets). The extra row past the end shows the guild
                // level, layer + 1. Example, first set: 1000 gold, material 0 x2, material 10
                // x1, then guild level 2.
                for (int i = 0; i < trials[costIndex].tileIds.length + 1; i++) {
                    short left = (short) (GameCanvas.images[1].getWidth() + 5);
                    short halfWidth = (short) ((GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10)) / 2);
                    if (i >= trials[costIndex].tileIds.length) {
                        graphics.drawString("工会等级:" + (trials[costIndex].layer + 1), left + 10, 20 + i * GameCanvas.fontHeight, 0);
                    } else if (trials[costIndex].tileIds[i] == 3) {
                        GameCanvas.sprites[59].drawAnim(12, 0, left + 15, 28, 0);
                        drawNumber(GameCanvas.sprites[59], 13, trials[costIndex].offsets[i], 7, left + 25, 28, 0);
                    } else if (trials[costIndex].tileIds[i] == 1) {
                        // Materials alternate columns by i % 2 and rows by i / 2, so entry 1 is
                        // right on row 0 and entry 2 left on row 1.
                        graphics.drawString(cMIDlet.canvas.tables.materials[trials[costIndex].tileFlags[i]].name + "x" + trials[costIndex].offsets[i],
                                left + 10 + i % 2 * (halfWidth - 5), 20 + i / 2 * GameCanvas.fontHeight, 0);
                    }
                }
                graphics.setColor(4283531);
                graphics.fillRect(GameCanvas.images[1].getWidth() + 10 + 2, 100, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10) - 10, 90);
                graphics.setColor(16773120);
                graphics.drawString("生命：" + getAttack(cursor), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5), 20);
                graphics.drawString("魔法：" + getMaxHp(cursor), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5), 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 1, 20);
                }
                graphics.drawString("必杀：" + getSpeed(cursor), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5) * 2, 20);
                graphics.drawString("幸运：" + getDefense(cursor), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5) * 2, 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 2, 20);
                }
                graphics.drawString("攻击：" + getDamage(cursor), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5) * 3, 20);
                graphics.drawString("速度：" + getLuck(cursor), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5) * 3, 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 3, 20);
                }
                drawDialog(graphics, (byte) -1, "那么，要对谁进行潜能强化呢？", "", true, false, false);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                    return;
                }
                break;
            }
            case 29:
                if (backgroundImages[location] >= 0) {
                    graphics.setColor(263466);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(GameCanvas.images[backgroundImages[location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
                }
                drawDialog(graphics, npcPortraits[location][speakerIndex], tipTexts[location][menuIndex][tipIndex], "教官", false, false, true);
                return;
            case 31:
                return;
            case 32: {
                graphics.setColor(145490);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 15, 17);
                GameCanvas.sprites[73].drawAnim(0, 0, GameCanvas.screenWidth / 2, 15 + GameCanvas.images[18].getHeight() / 2, 0);
                short top = (short) (15 + GameCanvas.images[18].getHeight());
                graphics.setColor(4291978);
                graphics.fillRect(12, top + 2, GameCanvas.screenWidth - 20 - 4, GameCanvas.screenHeight - top - 10 - 4);
                drawFrame(graphics, 10, top, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - top - 10);
                graphics.setColor(16773120);
                short s5 = (short) (top + 20);
                GameCanvas.sprites[73].drawAnim(10, 0, 65, s5, 0);
                GameManager.getInstance();
                graphics.drawString("" + GameManager.player.kills, 90, s5 - GameCanvas.fontHeight / 2, 20);
                GameCanvas.sprites[73].drawAnim(12, 0, 190, s5, 0);
                GameManager.getInstance();
                graphics.drawString(GameManager.player.hitsTaken + "", 235, s5 - GameCanvas.fontHeight / 2, 20);
                short s6 = (short) (s5 + 15);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, s6, 20);
                }
                short s7 = (short) (s6 + 20);
                GameCanvas.sprites[73].drawAnim(11, 0, 65, s7, 0);
                GameManager.getInstance();
                graphics.drawString("" + GameManager.player.hp, 90, s7 - GameCanvas.fontHeight / 2, 20);
                if (taskList.size() > 0) {
                    rewardText = "";
                    // Rebuilt on every paint from the selected pass, listing only rewards that are
                    // neither type 2 nor type 3. Those two are shown separately as gained stones
                    // and gold.
                    for (int i = 0; i < passRewards[Pass.selectedPass].length; i++) {
                        ActorData reward;
                        if ((reward = passRewards[Pass.selectedPass][i]).x != 3 && reward.x != 2) {
                            rewardText = rewardText + reward.name + "x" + reward.amount + "   ";
                        }
                    }
                    // Clipped to the right half of the row and started at twice that half's left
                    // edge, so it scrolls in from the right as rewardScroll grows.
                    graphics.setClip(GameCanvas.screenWidth / 2 - 10, s7 - GameCanvas.fontHeight / 2, GameCanvas.screenWidth / 2 - 10, GameCanvas.fontHeight);
                    graphics.drawString(rewardText, (GameCanvas.screenWidth / 2 - 10) * 2 - rewardScroll, s7 - GameCanvas.fontHeight / 2, 20);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                short s8 = (short) (s7 + 15);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, s8, 20);
                }
                short s9 = (short) (s8 + 15);
                String str15 = "佣兵团经验：";
                graphics.drawString(str15, 20, s9, 20);
                graphics.drawImage(GameCanvas.images[34], 20 + GameCanvas.stringWidth2(str15), s9 + GameCanvas.fontHeight / 2, 6);
                graphics.drawString(rewardExp + "", 20 + GameCanvas.stringWidth2(str15) + 12, s9, 20);
                short s10 = (short) (s9 + GameCanvas.fontHeight * 2);
                GameCanvas.sprites[59].drawAnim(12, 0, 30, s10, 0);
                graphics.drawImage(GameCanvas.images[34], 40, s10, 6);
                graphics.drawString(rewardGold + "", 52, s10 - GameCanvas.fontHeight / 2, 20);
                GameCanvas.sprites[59].drawAnim(11, 0, 110, s10, 0);
                graphics.drawImage(GameCanvas.images[34], 120, s10, 6);
                graphics.drawString(rewardStones + "", 132, s10 - GameCanvas.fontHeight / 2, 20);
                short s11 = (short) (s10 + (GameCanvas.fontHeight + 3));
                // The level-up line appears only after pass 9 with guildLevel now 1, or pass 16
                // with guildLevel now 2. guildLevel is 0-based, so the level shown is one higher.
                if (Pass.selectedPass == 9 && guildLevel == 1) {
                    graphics.drawString("工会等级提升到" + (guildLevel + 1) + "级", 40, s11 - GameCanvas.fontHeight / 2, 20);
                } else if (Pass.selectedPass == 16 && guildLevel == 2) {
                    graphics.drawString("工会等级提升到" + (guildLevel + 1) + "级", 20, s11 - GameCanvas.fontHeight / 2, 20);
                }
                for (int x = GameCanvas.screenWidth - 120; x < GameCanvas.screenWidth - 30; x += 14) {
                    GameCanvas.sprites[73].drawAnim(7, 0, x, 180, 0);
                }
                GameCanvas.sprites[73].drawAnim(6, 0, GameCanvas.screenWidth - 120, 180, 0);
                GameCanvas.sprites[73].drawAnim(9, 0, GameCanvas.screenWidth - 30, 180, 0);
                graphics.setColor(16777215);
                // Below animStep 3 a 16-px bar covers the rank slot, below 5 an 8-px bar, and
                // after that the rank frame 5 - order appears. Example: order 2 shows frame 3.
                if (GameCanvas.animStep < 3) {
                    graphics.fillRect(0, 172, GameCanvas.screenWidth, 16);
                    return;
                }
                if (GameCanvas.animStep < 5) {
                    graphics.fillRect(0, 176, GameCanvas.screenWidth, 8);
                    return;
                }
                GameCanvas.sprites[73].drawAnim(5 - ((Pass) Pass.passes.elementAt(Pass.selectedPass)).grade, 0, GameCanvas.screenWidth - 70, 180, 0);
                return;
            }
            case 33:
                graphics.setColor(145490);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 50, 3);
                GameCanvas.sprites[73].drawAnim(13, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 50, 0);
                return;
            case 34: {
                GameCanvas.sprites[89].drawAnim(0, 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0);
                byte[] portraits = {27, 54, 89, 88};
                for (int i = 0; i < classNames.length; i++) {
                    // While the mode menu is open and animStep is past 15, the selected portrait
                    // flashes white on even steps.
                    if (stageMenuOpen && i == stageCharacter && GameCanvas.animStep > 15 && GameCanvas.animStep % 2 == 0) {
                        graphics.setColor(16777215);
                        graphics.fillRect(4 + 80 * i, 48, 72, 112);
                    }
                    graphics.setClip(4 + 80 * i, 48, 72, 112);
                    graphics.drawImage(GameCanvas.images[portraits[i]], 4 + 80 * i + 36, 160, 33);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (i == stageCharacter) {
                        GameCanvas.sprites[89].drawAnim(1, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    } else {
                        GameCanvas.sprites[89].drawAnim(2, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    }
                    if (i == stageCharacter) {
                        // Each character's name uses frame 4 + 2i, and the selected one uses the
                        // next frame.
                        GameCanvas.sprites[89].drawAnim(4 + i * 2 + 1, 0, 40 + 80 * i, 175, 0);
                    } else {
                        GameCanvas.sprites[89].drawAnim(4 + i * 2, 0, 40 + 80 * i, 175, 0);
                    }
                    // Characters at or past characterCount get frame 3 drawn over their slot.
                    if (i >= partySize) {
                        GameCanvas.sprites[89].drawAnim(3, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    }
                }
                // The mode menu is drawn only while animStep is 15 or less. Its outline is solid
                // up to 10 and from 15, and blinks on even steps in between.
                if (stageMenuOpen && GameCanvas.animStep <= 15) {
                    graphics.setColor(2569555);
                    graphics.fillRect((GameCanvas.screenWidth - 156) / 2, 122, 156, 96);
                    drawFrame(graphics, 80, 120, 160, 100);
                    for (int i = 0; i < 3; i++) {
                        graphics.setColor(7693412);
                        graphics.fillRect((GameCanvas.screenWidth - 100) / 2, 132 + i * 30, 100, 18);
                        GameCanvas.sprites[89].drawAnim(14 + i, 0, GameCanvas.screenWidth / 2, 140 + i * 30, 0);
                        if (i == cursor && (GameCanvas.animStep <= 10 || GameCanvas.animStep >= 15)) {
                            graphics.setColor(16774656);
                            graphics.drawRect((GameCanvas.screenWidth - 100) / 2, 132 + i * 30, 100, 18);
                        } else if (i == cursor && GameCanvas.animStep % 2 == 0) {
                            graphics.setColor(16774656);
                            graphics.drawRect((GameCanvas.screenWidth - 100) / 2, 132 + i * 30, 100, 18);
                        }
                    }
                }
                String str16 = "按5键选择人物后开始";
                graphics.setColor(65532);
                graphics.drawString(str16, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 5, 33);
                return;
            }
            case 35: {
                graphics.setColor(145490);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 15, 17);
                GameCanvas.sprites[73].drawAnim(0, 0, GameCanvas.screenWidth / 2, 15 + GameCanvas.images[18].getHeight() / 2, 0);
                graphics.setColor(16777215);
                graphics.drawString("获得代币：" + tokensWon, 40, 100, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, 100 + GameCanvas.fontHeight + 2, 20);
                }
                int totalY = 100 + (GameCanvas.fontHeight + 4);
                graphics.setColor(16777215);
                graphics.drawString("代币总数：" + credits, 40, totalY, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, totalY + GameCanvas.fontHeight + 2, 20);
                }
                return;
            }
            case 36: {
                graphics.setColor(145490);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                for (int x = 0; x < GameCanvas.screenWidth; x += GameCanvas.images[82].getWidth()) {
                    graphics.drawImage(GameCanvas.images[82], x, 2, 20);
                    graphics.drawImage(GameCanvas.images[82], x, GameCanvas.screenHeight - 2, 36);
                }
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, 15, 17);
                GameCanvas.sprites[73].drawAnim(13, 0, GameCanvas.screenWidth / 2, 15 + GameCanvas.images[18].getHeight() / 2, 0);
                graphics.setColor(16777215);
                graphics.drawString("获得代币：" + tokensWon, 40, 100, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, 100 + GameCanvas.fontHeight + 2, 20);
                }
                int totalY = 100 + (GameCanvas.fontHeight + 4);
                graphics.setColor(16777215);
                graphics.drawString("代币总数：" + credits, 40, totalY, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, totalY + GameCanvas.fontHeight + 2, 20);
                }
                return;
            }
            case 37:
                graphics.setColor(16777215);
                graphics.drawString("按任意键返回基地", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                if (GameManager.dialogOpen) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                break;
            default:
                break;
        }
    }

	private void drawDialog(Graphics g, byte iconId, String sn, String sf, boolean noSprite, boolean poem, boolean arrow) {
		if (!active) return;
		
		g.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		String [ ] dialogInfos;
		// Poem text wraps 50 px narrower than normal dialogue.
		if (!poem) {
			//非诗
			dialogInfos = GameCanvas.wrapText(sn, GameCanvas.screenWidth - 60);			
		} else {
			//诗
			dialogInfos = GameCanvas.wrapText(sn, GameCanvas.screenWidth - 110);
		}
		
		g.setColor(-1);
		// Clip to the panel with 2 px trimmed at top and bottom, so scrolling text does not spill
		// outside it.
		g.setClip(0, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 2, GameCanvas.images[18].getWidth(), GameCanvas.images[18].getHeight() - 4);				
		// Text longer than one line scrolls up one pixel per call until the panel height plus all
		// lines have passed, then restarts. For example, with a 60 px panel, 16 px font and 3
		// lines, it resets after 108.
		if (dialogInfos.length > 1) {
			if (textScroll < GameCanvas.images[18].getHeight() + dialogInfos.length * GameCanvas.fontHeight) {
				textScroll ++;
			} else {
				textScroll = 0;
			}
		} else if (dialogInfos.length == 1) {
			textScroll = (short)(GameCanvas.images[18].getHeight() / 2 + GameCanvas.fontHeight / 2);
		} else {
			textScroll = (short) (GameCanvas.images[18].getHeight() - GameCanvas.images[25].getHeight() / 2 - 1);
		}
		
		for (int i = 0; i < dialogInfos.length; i++) {
			g.drawString(dialogInfos[i], 15, GameCanvas.screenHeight - textScroll + i * GameCanvas.fontHeight, 0);
		}
		// The clip is reset before the portrait and name tag are drawn, because they sit above the
		// panel.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		//清除画布剪切区域
		if (iconId >= 0) {
			g.setColor(0x18ff00);
			// In poem mode the portrait stands on the screen bottom and the name tag goes to the
			// side opposite the portrait. Otherwise both sit on the same side, above the panel.
			if (!poem) {
				if (!noSprite) {
					//居右绘制
					g.drawImage(GameCanvas.images[iconId], GameCanvas.screenWidth - 20, GameCanvas.screenHeight - GameCanvas.images[18].getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
					// Transform 2 is Sprite.TRANS_MIRROR, which flips the tag for the right-hand
					// side.
					g.drawRegion(GameCanvas.images[25], 0, 0, GameCanvas.images[25].getWidth(), GameCanvas.images[25].getHeight(), 2, GameCanvas.screenWidth-5, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.RIGHT);
					g.drawString(sf, GameCanvas.screenWidth - 64, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1 - GameCanvas.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
					
				} else {
					//居左绘制
					g.drawImage(GameCanvas.images[iconId], 20, GameCanvas.screenHeight - GameCanvas.images[18].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					g.drawImage(GameCanvas.images[25], 5, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.LEFT);				
					g.drawString(sf, 64, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1 - GameCanvas.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				if (!noSprite) {
					//居右绘制
					g.drawImage(GameCanvas.images[iconId], GameCanvas.screenWidth - 10, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawImage(GameCanvas.images[25], 5, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.LEFT);
					g.drawString(sf, 64, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1 - GameCanvas.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
				
				} else {
					//居左绘制
					g.drawImage(GameCanvas.images[iconId], 20, GameCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
					g.drawRegion(GameCanvas.images[25], 0, 0, GameCanvas.images[25].getWidth(), GameCanvas.images[25].getHeight(), 2, GameCanvas.screenWidth-5, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.RIGHT);
					g.drawString(sf, GameCanvas.screenWidth - 64, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() + 1 - GameCanvas.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
						
				}
			}
			
		}
		if (arrow) {
			//draw arrow
			g.drawImage(GameCanvas.dialogIcon, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - GameCanvas.images[46].getHeight(), Graphics.VCENTER | Graphics.HCENTER);		
			g.drawImage(GameCanvas.images[46], GameCanvas.screenWidth - 30, GameCanvas.screenHeight - GameCanvas.images[46].getHeight() - 10 - arrowOffset, Graphics.VCENTER | Graphics.HCENTER);
			// Every third frame the arrow moves by arrowStep and reverses on reaching
			// ±|arrowStep|. With step 2 the offset runs 0, 2, 0, -2, 0.
			if ((GameCanvas.frameCount % 3) == 0) {
				arrowOffset += arrowStep;
				//需要判断是否达到极限，跟 arrowStep 的值有关
				if (arrowOffset >= Math.abs(arrowStep) || arrowOffset <= -Math.abs(arrowStep)) {
					arrowStep = (byte) -arrowStep;
				} 
				// An offset beyond the limit, for example after arrowStep is changed elsewhere,
				// snaps back to 0.
				if (arrowOffset > Math.abs(arrowStep) || arrowOffset < -Math.abs(arrowStep)) {
					arrowOffset = 0;
				}
			}
		}
	}
	
	private static void drawFrame(Graphics g, int x, int y, int w, int h) {
		
		// The clip cuts the last edge tile where w or h is not a multiple of the tile size.
		g.setClip(x, y, w, h);
		
		for (int i = x; i < x+w; i += GameCanvas.images[41].getWidth()) {
			g.drawImage(GameCanvas.images[41], i, y+2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameCanvas.images[41], i, y+h-2, Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int j = y; j < y+h; j += GameCanvas.images[42].getHeight()) {
			g.drawImage(GameCanvas.images[42], x+2, j, Graphics.TOP | Graphics.LEFT);
			g.drawImage(GameCanvas.images[42], x+w-2, j, Graphics.TOP | Graphics.RIGHT);
		}		
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		
		// Corners are drawn after the clip is reset so they stay whole. Transforms 5, 6 and 3
		// rotate the one corner image by 90, 270 and 180 degrees.
		g.drawImage(GameCanvas.images[39], x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 5, x + w, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 6, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 3, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	public final void setState(byte newState) {
		// The previous current state moves into screenState and newState becomes backScreen, so
		// after the call backScreen is the current screen and screenState the one before it.
		returnState = state;
		state = newState;
		arrowX = 109;
		cursor = 0;
		subCursor = 0;
		cursorRow = 0;
		marqueeOffset = 0;
		listFocus = true;
		warehouseFocus = 1;
		GameCanvas.animStep = 0;
		descScroll = 0;
		textScrollX = 0;
		textScroll = 0;
		// Rows of categoryTasks may be empty; nextSlot then keeps its old value instead of taking
		// a random pick.
		if (location < npcPortraits.length) {
			if (npcPortraits[location].length > 0) {
				speakerIndex = (byte) GameUtil.nextRandom(npcPortraits[location].length);				
			}
		}
		//更新对话类型
		if (tipTexts.length > location) {
			if (tipTexts[location].length > menuIndex) {
				if (tipTexts[location][menuIndex].length > 0) {					
					tipIndex = (byte) GameUtil.nextRandom(tipTexts[location][menuIndex].length);
				}
			}
		}
		
		switch (newState) {
		case 0 :
			GameCanvas.animStep = 11;
			dialogId = -1;
			
			// listItem is a shared static; clearing it also empties the old Vector for any code
			// still holding that reference.
			taskList.removeAllElements();
			taskList = Pass.listAvailable();
			// With no available passes, labels and buffer keep whatever the previous visit left in
			// them.
			if (taskList.size() > 0) {
				int i = ((Integer)taskList.elementAt(0)).intValue();
				cursor = ((Pass)Pass.passes.elementAt(i)).kind;
				//地点等级
				i = ((Integer)taskList.elementAt(taskList.size()-1)).intValue();
				byte pl = ((Pass)Pass.passes.elementAt(i)).level;
				
				labels = null;
				buffer = null;
				// labels and buffer are parallel arrays: buffer[k] is the state entered for
				// labels[k], so they must keep the same length and order. Lower levels drop states
				// 11 and then 10.
				if (pl == 2) {
					labels = new String[5];
					buffer = new byte[5];
					labels[0] = "初级任务";
					labels[1] = "中级任务";
					labels[2] = "高级任务";
					labels[3] = "闲聊";
					labels[4] = "返回城镇";
					buffer[0] = 9;
					buffer[1] = 10;
					buffer[2] = 11;
					buffer[3] = 12;
					buffer[4] = 13;
				} else if (pl == 1) {
					labels = new String[4];
					buffer = new byte[4];
					labels[0] = "初级任务";
					labels[1] = "中级任务";
					labels[2] = "闲聊";
					labels[3] = "返回城镇";
					buffer[0] = 9;
					buffer[1] = 10;
					buffer[2] = 12;
					buffer[3] = 13;
				} else {
					labels = new String[3];
					buffer = new byte[3];
					labels[0] = "初级任务";
					labels[1] = "闲聊";
					labels[2] = "返回城镇";
					buffer[0] = 9;
					buffer[1] = 12;
					buffer[2] = 13;
				}
			}
			break;
		case 1 :
			// Each bit of bestTime marks a story as already shown, so it plays only once: states
			// 1, 14, 15, 17, 5, 6, 7 and 3 use bits 0 to 7 in that order.
			if ((bestTime & 0x01) == 0) {
				GameCanvas.showText(13, 4);
				bestTime |= 0x01;
			}
			break;
		case 3 :
			if (((bestTime >> 7) & 0x01) == 0) {
				GameCanvas.showText(13, 17);
				bestTime |= (0x01 << 7);
			}
			break;
		case 5 :
			if (((bestTime >> 4) & 0x01) == 0) {
				GameCanvas.showText(13, 8);
				bestTime |= (0x01 << 4);
			} 
			break;
		case 6 :
			if (((bestTime >> 5) & 0x01) == 0) {
				GameCanvas.showText(13, 11);
				bestTime |= (0x01 << 5);
			}
			break;
		case 7 :
			if (((bestTime >> 6) & 0x01) == 0) {
				GameCanvas.showText(13, 14);
				bestTime |= (0x01 << 6);
			}
			break;
		case 8 :
			if (currentStage == 0) {
				// Story flags for state 8 live in even bits of storyFlags (0, 2, 4, 6, 8).
				if ((storyFlags & 0x01) == 0) {
					GameCanvas.showText(13, 0);
					storyFlags |= 0x01;					
				}
			} else if (currentStage == 1) {
				if ((storyFlags & (0x01 << 2)) == 0) {
					GameCanvas.showText(13, 2);
					// Advancing currentStage after the story keeps this branch from matching
					// again; stage 0 does not advance.
					currentStage++;
					storyFlags |= (0x01 << 2);
				}
			} else if (currentStage == 11) {
				if ((storyFlags & (0x01 << 4)) == 0) {
					GameCanvas.showText(13, 9);
					currentStage++;
					storyFlags |= (0x01 << 4);
				}
			}  else if (currentStage == 13) {
				if ((storyFlags & (0x01 << 6)) == 0) {
					GameCanvas.showText(13, 12);
					currentStage++;
					storyFlags |= (0x01 << 6);
				}
			} else if (currentStage == 19) {
				if ((storyFlags & (0x01 << 8)) == 0) {
					GameCanvas.showText(13, 15);
					currentStage++;
					storyFlags |= (0x01 << 8);
				}				
			}  
			break;
		case 9 :
		case 10 :
		case 11 :
			GameCanvas.animStep = 15;
			taskList.removeAllElements();
			taskList = Pass.listByKind(menuIndex);
			if (taskList.size() > 0) {
				int i = ((Integer)taskList.elementAt(0)).intValue();
				cursor = ((Pass)Pass.passes.elementAt(i)).kind;
			}
			// midTierStoryPending is cleared so this story plays only the first time state 10 is entered.
			if (newState == 10 && midTierStoryPending) {
				GameCanvas.showText(13, 71);
				midTierStoryPending = false;
			}
			break;
		case 12 :
			tipIndex = (byte) GameUtil.nextRandom(tipTexts[0][3].length);
			break;			
		case 14 :
			if (((bestTime >> 1) & 0x01) == 0) {
				GameCanvas.showText(13, 5);
				bestTime |= (0x01 << 1);
			}
			break;
		case 15 :
			if (((bestTime >> 2) & 0x01) == 0) {
				GameCanvas.showText(13, 6);
				bestTime |= (0x01 << 2);
			}
			break;
		case 17 :
			if (((bestTime >> 3) & 0x01) == 0) {
				GameCanvas.showText(13, 7);
				bestTime |= (0x01 << 3);
			}
			break;
		case 21 : 
			refreshItemList();
			break;
		case 22 : 
			exchangeResult = 0;
			keypadIndex = 0;
			inputNumber = 0;
			break;
		case 23 :
			collectVisibleOptions((byte) 0);
			break;
		case 24 :
			rebuildUnlockedMenu();
			break;
		case 25 :
			rebuildToolMenu();
			break;
		case 26 :
			updateActionSlots(0);
			break;
		case 27 :
			loadSellList((byte) 0);
			break;
		default :
			break;
		}
	}
	
	/**
	 * Compacts the indices of visible entries of skillGroups[type] into skillOrder; skillCount ends
	 * as their count. A row may yield at most 8, the size of optionList.
	 */
	private void collectVisibleOptions(byte type) {
		skillCount = 0;
		for (int i = 0; i < skillGroups[type].length; i++) {
			skillOrder[skillCount] = 0;
			final int level = skillGroups[type][i].kind;
			// Unlock bit for the entry, e.g. type 1, i 3 gives bit 10. For type 0, i 0 it is -1,
			// which Java's shift treats as 31.
			final byte mark = (byte)(type * 8 + i - 1);
			// Entries of kind 2 stay hidden until their bit in learnedSkills is set.
			if (!(level == 2 && ((learnedSkills >> mark) & 0x01) == 0)) {
				skillOrder[skillCount] = (byte) i;						
				skillCount++;
			}
		}
	}
	
	/** 确定装备引起数值变化 */
	private void applyItemEffect(byte itemIndex) {
		// Choosing the item already equipped only closes the yes/no popup and changes no stats.
		if (guardianSpirit == itemIndex) {
			GameManager.dialogOpen = false;
			GameManager.confirmMode = false;
			return;
		}
		//恢复上一装备属性
		revertItemEffect(guardianSpirit);
		
		// Each item adds a fixed amount to all four columns of one slotData row. revertItemEffect
		// must subtract exactly the same amount for the same index, so the two switches have to
		// change together.
		switch (itemIndex) {
		case 0:
			for (int i = 0; i < 4; i++) {
				slotData[7][i] += 10;
			}
			break;
		case 1:
			for (int i = 0; i < 4; i++) {
				slotData[7][i] += 20;
			}
			break;
		case 2:
			for (int i = 0; i < 4; i++) {
				slotData[7][i] += 30;
			}
			break;	
			
		case 3:
			for (int i = 0; i < 4; i++) {
				slotData[10][i] ++;
			}
			break;	
		case 4: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[10][i] += 2;
			}
		}
		break;
		
		case 6: {
			for (int i = 0; i < 4; i++) {
				slotData[11][i] += 30;
			}
		} break;
		case 7: {
			for (int i = 0; i < 4; i++) {
				slotData[11][i] += 50;
			}
		} break;
		case 8: {
			for (int i = 0; i < 4; i++) {
				slotData[8][i] += 100;
			}
		} break;
		case 9: {
			for (int i = 0; i < 4; i++) {
				slotData[8][i] += 200;
			}
		} break;
		case 10: {
			for (int i = 0; i < 4; i++) {
				slotData[14][i] --;
			}
		} break;
		case 11: {
			for (int i = 0; i < 4; i++) {
				slotData[14][i] -= 2;
			}
		} break;
		case 12: {
			for (int i = 0; i < 4; i++) {
				slotData[9][i] += 10;
			}
		} break;		
		case 13: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[9][i] += 25;
			}
		} break;
		
		case 14: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] += 20;
			}
		} break;		
		case 15: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] += 30;
			}
		} break;
		
		case 16: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] += 10;
			}
		} break;		
		case 17: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] += 20;
			}			
		} break;
		case 18: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[12][i] += 100;
			}
		} break;
		
		case 19: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] += 2;
			}
		} break;		
		case 20: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] += 5;
			}
		} break;
		case 21: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] += 7;
			}
		} break;
		case 22: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] += 10;
			}
		} break;
		case 23: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[9][i] += 50;
			}
		} break;
		case 24: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] += 50;
			}
		} break;	
		case 25: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[11][i] += 100;
			}
		} break;
		case 26: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[12][i] += 200;
			}
		} break;
		
		case 27: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] += 30;
			}
		} break;		
		case 28: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] += 20;
			}
		} break;
		case 29: 
		{
			for (int i = 0; i < 4; i++) {
				// This item sets a flag to 1 rather than adding; reverting sets it back to 0.
				slotData[15][i] = 1;
			}
		} break;
		}
		// One bit per slot, so selectedSlot must stay below 32.
		guardianMask |= (0x01 << cursor);
		guardianSpirit = cursor;
		GameManager.showDialog("装备成功", false);
	}
	
	/** 清除上一装备引起数值变化 */
	private static void revertItemEffect(byte itemIndex) {
		// Nothing is equipped while guardianSpirit is negative, so there is no bonus to remove.
		if (guardianSpirit < 0) return;
		
		switch (itemIndex) {
		case 0:
			for (int i = 0; i < 4; i++) {				
				slotData[7][i] -= 10;
			}
			break;
		case 1:
			for (int i = 0; i < 4; i++) {				
				slotData[7][i] -= 20;
			}
			break;
		case 2:
			for (int i = 0; i < 4; i++) {				
				slotData[7][i] -= 30;
			}
			break;	
			
		case 3:
			for (int i = 0; i < 4; i++) {				
				slotData[10][i] --;
			}
			break;	
		case 4: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[10][i] -= 2;
			}
		}
		break;
		case 5: break;
		case 6: {
			for (int i = 0; i < 4; i++) {
				slotData[11][i] -= 30;
			}
		} break;
		case 7: {
			for (int i = 0; i < 4; i++) {
				slotData[11][i] -= 50;
			}
		} break;
		case 8: {
			for (int i = 0; i < 4; i++) {
				slotData[8][i] -= 100;
			}
		} break;
		case 9: {
			for (int i = 0; i < 4; i++) {
				slotData[8][i] -= 200;
			}
		} break;
		case 10: {
			for (int i = 0; i < 4; i++) {
				slotData[14][i] ++;
			}
		} break;
		case 11: {
			for (int i = 0; i < 4; i++) {
				slotData[14][i] += 2;
			}
		} break;
		case 12: {
			for (int i = 0; i < 4; i++) {
				slotData[9][i] -= 10;
			}
		} break;		
		case 13: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[9][i] -= 25;
			}
		} break;
		
		case 14: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] -= 20;
			}
		} break;		
		case 15: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] -= 30;
			}
		} break;
		
		case 16: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] -= 10;
			}
		} break;		
		case 17: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] -= 20;
			}			
		} break;
		case 18: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[12][i] -= 100;
			}
		} break;
		
		case 19: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] -= 2;
			}
		} break;		
		case 20: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] -= 5;
			}
		} break;
		case 21: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] -= 7;
			}
		} break;
		case 22: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] -= 10;
			}
		} break;
		case 23: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[9][i] -= 50;
			}
		} break;
		
		case 24: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[1][i] -= 50;
			}
		} break;	
		case 25: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[11][i] -= 100;
			}
		} break;
		case 26: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[12][i] -= 200;
			}
		} break;
		
		case 27: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[13][i] -= 30;
			}
		} break;		
		case 28: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[6][i] -= 20;
			}
		} break;
		
		case 29: 
		{
			for (int i = 0; i < 4; i++) {
				slotData[15][i] = 0;
			}
		} break;
		}
	}

	// Handles the pressed keys for the screen given by state.
	public final void handleInput(int keys)
	{
		// While a message is showing only fire does anything, closing it. All other keys are
		// dropped, and the screen's per-frame animation is skipped.
		if (GameCanvas.dialogActive)
		{
			if (GameCanvas.keysPressed != 0 && (GameCanvas.keysPressed & GameCanvas.keyFire) != 0)
			{
				GameCanvas.nextDialog();
				GameCanvas.clearKeys();
			}
			return;
		}

		switch (state)
		{
		case 0:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				// Up wraps over buffer and down over labels, so both arrays must be the
				// same length.
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : buffer.length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < labels.length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				// Before the first clear only the entry mapped to 13 (the map) is allowed from the
				// main menu.
				if (currentStage == 0 && (doneMaskHigh >> 0 & 1) == 0 && buffer[menuIndex] != 13)
				{
					GameCanvas.showDialog(new String[]{"\u63d0\u793a:\u8bf7\u9009\u62e9\u8fd4\u56de\u57ce\u9547\u6216\u6309\u53f3\u8f6f\u952e\u8fd4\u56de"});
					break;
				}
				if (buffer[menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(buffer[menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 1:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(menuTargets[location][menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 2:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyUp) == 0 && (keys & GameCanvas.keyDown) == 0)
			{
				if ((keys & GameCanvas.keyBack) != 0)
				{
					setState((byte) 8);
				}
				else if ((keys & GameCanvas.keyFire) != 0)
				{
					if (menuTargets[location][menuIndex] == 13)
					{
						setState((byte) 8);
					}
					else
					{
						setState(menuTargets[location][menuIndex]);
					}
				}
			}
			tickAnimation();
			break;
		case 3:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
				}
				else
				{
					setState((byte) 8);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else if (menuTargets[location][menuIndex] == 18)
				{
					// Entering the challenge costs 2000 gold unless the last prize is owned
					if (prizes[prizes.length - 1].equipped)
					{
						setState(menuTargets[location][menuIndex]);
						subCursor = 0;
						challengeStage = 0;
					}
					else if (!GameManager.dialogOpen && !GameManager.confirmMode)
					{
						GameManager.showConfirm("\u8fdb\u5165\u8be5\u754c\u9762\u9700\u8981\u6263\u96642000\u91d1\u5e01\uff0c\u662f\u5426\u7ee7\u7eed?");
					}
					else if (GameManager.dialogOpen && GameManager.confirmMode)
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
						if (GameManager.confirmYes)
						{
							// Gold is checked only after the player confirms. A shortfall leaves
							// the state unchanged.
							if (gold < 2000)
							{
								GameManager.showDialog("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3", false);
							}
							else
							{
								gold -= 2000;
								setState(menuTargets[location][menuIndex]);
								subCursor = 0;
								challengeStage = 0;
							}
						}
					}
					else
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
				}
				else
				{
					setState(menuTargets[location][menuIndex]);
					subCursor = 0;
				}
			}
			tickAnimation();
			break;
		case 4:
			// Directions are ignored here; back and fire both return to the map and close any
			// dialog.
			if ((keys & GameCanvas.keyLeft) != 0 || (keys & GameCanvas.keyRight) != 0 || (keys & GameCanvas.keyUp) != 0 || (keys & GameCanvas.keyDown) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
				GameManager.dialogOpen = false;
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
				setState((byte) 8);
				GameManager.dialogOpen = false;
			}
			break;
		case 5:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(menuTargets[location][menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 6:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(menuTargets[location][menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 7:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(menuTargets[location][menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 8:
			// World map: the direction keys follow the navigation tables
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen && navUp[location] > -1)
				{
					location = navUp[location];
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && navDown[location] > -1)
				{
					location = navDown[location];
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
				else if (navLeft[location] > -1)
				{
					location = navLeft[location];
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
				else if (navRight[location] > -1)
				{
					location = navRight[location];
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					GameManager.showDialog("\u662f\u5426\u8fd4\u56de\u5230\u4e3b\u83dc\u5355?", true);
				}
				else
				{
					GameManager.dialogOpen = false;
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					if (GameManager.confirmYes)
					{
						// The state change to 7 comes before the save.
						cMIDlet.canvas.enterState(7);
						GameManager.saveGame();
					}
					break;
				}
				int index = 0;
				// Story steps that are pending only allow one location
				byte step1;
				// storyFlags holds 2-bit fields, and a field equal to 1 means that step is
				// pending. While a step is pending, fire works only at its required location.
				// Arriving there ORs the whole field to 3. Example: storyFlags 0x4 at location 1
				// becomes 0xc, so field 1 is 3 and no longer blocks. Field 0 is not marked here;
				// it is set in the stage start screen.
				if ((step1 = (byte) (storyFlags >> 0 & 3)) == 1 && location != 4)
				{
					GameCanvas.showText(13, 1);
					break;
				}
				byte step2;
				if ((step2 = (byte) (storyFlags >> 2 & 3)) == 1)
				{
					if (location != 1)
					{
						GameCanvas.showText(13, 3);
						break;
					}
					// Set both bits of field 1 so the next check reads 3, not 1.
					storyFlags |= 0xc;
				}
				byte step3;
				if ((step3 = (byte) (storyFlags >> 4 & 3)) == 1)
				{
					if (location != 6)
					{
						GameCanvas.showText(13, 10);
						break;
					}
					storyFlags |= 0x30;
				}
				byte step4;
				if ((step4 = (byte) (storyFlags >> 6 & 3)) == 1)
				{
					if (location != 7)
					{
						GameCanvas.showText(13, 13);
						break;
					}
					storyFlags |= 0xc0;
				}
				byte step5;
				if ((step5 = (byte) (storyFlags >> 8 & 3)) == 1)
				{
					if (location != 3)
					{
						GameCanvas.showText(13, 16);
						break;
					}
					storyFlags |= 0x300;
				}
				// Location numbers double as state numbers for 0 to 7, so setState(location) opens
				// that place's menu. Location 4 maps to state 4, the screen that only waits for
				// back or fire.
				switch (location)
				{
				case 0:
					setState(location);
					menuIndex = 0;
					break;
				case 1:
					setState(location);
					menuIndex = 0;
					break;
				case 2:
					setState(location);
					menuIndex = 0;
					break;
				case 3:
					// (baseFlags >> 1) & 2 is nonzero only when bit 2 (value 4) is set. Location 6
					// tests bit 0 and location 7 tests bit 1.
					if ((baseFlags >> 1 & 2) != 0)
					{
						setState(location);
						menuIndex = 0;
						break;
					}
					GameManager.showDialog("\u8be5\u57fa\u5730\u5c1a\u672a\u5f00\u542f", false);
					setState((byte) 4);
					break;
				case 4:
					// A negative taskIndex means no task is selected, so the stage start screen
					// (34) is not entered.
					if (taskIndex < 0)
					{
						GameManager.showDialog("\u8bf7\u5230" + getTaskName(0) + "\u9009\u62e9\u4efb\u52a1", false);
						setState(location);
						break;
					}
					stageMenuOpen = false;
					stageReturnState = 8;
					stageCharacter = 0;
					setState((byte) 34);
					break;
				case 5:
					setState(location);
					menuIndex = 0;
					break;
				case 6:
					if ((baseFlags & 1) != 0)
					{
						setState(location);
						menuIndex = 0;
						break;
					}
					GameManager.showDialog("\u8be5\u57fa\u5730\u5c1a\u672a\u5f00\u542f", false);
					setState((byte) 4);
					break;
				case 7:
					if ((baseFlags >> 1 & 1) != 0)
					{
						setState(location);
						menuIndex = 0;
						break;
					}
					GameManager.showDialog("\u8be5\u57fa\u5730\u5c1a\u672a\u5f00\u542f", false);
					setState((byte) 4);
					break;
				default:
					break;
				}
			}
			// Show the next queued achievement
			if (GameManager.getInstance().achievements.size() > 0)
			{
				String text = "";
				int achievementIndex = ((Integer) GameManager.getInstance().achievements.elementAt(0)).intValue();
				for (int i = 0; i < GameData2.achievements.length; i++)
				{
					if (achievementIndex < GameData2.achievements[i].length)
					{
						text = "\u83b7\u5f97\u6210\u5c31\u201c" + GameData2.achievements[i][achievementIndex].title + "\u201c";
						break;
					}
					achievementIndex -= GameData2.achievements[i].length;
				}
				GameCanvas.showDialog(new String[]{"<L>\u63d0\u793a\uff1a" + text});
				GameManager.getInstance().achievements.removeElementAt(0);
			}
			// Every third frame blink flips and bounceOffset moves by bounceStep. The step
			// reverses on reaching plus or minus its size, giving 0, 2, 0, -2, 0 for a step of 2.
			// bounceStep is static, so every GameData instance shares its direction.
			if (GameCanvas.frameCount % 3 == 0)
			{
				blink = !blink;
				arrowOffset += arrowStep;
				if (arrowOffset >= Math.abs(arrowStep) || arrowOffset <= -Math.abs(arrowStep))
				{
					arrowStep = (byte) -arrowStep;
				}
				if (arrowOffset <= Math.abs(arrowStep) && arrowOffset >= -Math.abs(arrowStep))
				{
					break;
				}
				arrowOffset = 0;
			}
			break;
		case 9:
		case 10:
		case 11:
			refreshTasks();
			advanceStep();
			// Before the first clear (stageClears 0 and taskFlags bit 0 unset), any key except
			// back only shows a hint.
			if (keys != 0 && currentStage == 0 && (doneMaskHigh >> 0 & 1) == 0 && (keys & GameCanvas.keyBack) == 0 && !GameManager.dialogOpen)
			{
				GameCanvas.showDialog(new String[]{"\u63d0\u793a:\u6309\u53f3\u8f6f\u952e\u8fd4\u56de"});
				break;
			}
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				// Keys act only while GameCanvas.animStep is above 10. Back and fire set it to 15, so
				// a closed dialog is not reopened by the same press.
				if (!GameManager.dialogOpen && GameCanvas.animStep > 10)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : subCursor);
					cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
					int taskId = ((Integer) taskList.elementAt(subCursor)).intValue();
					cursor = ((Pass) Pass.passes.elementAt(taskId)).kind;
					textScrollX = 0;
					rewardScroll = 0;
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && GameCanvas.animStep > 10)
				{
					// viewCursor stops at 8, giving nine visible rows. When the whole list fits in
					// nine rows, the view row equals the list index.
					subCursor = (byte) (subCursor < taskList.size() - 1 ? subCursor + 1 : subCursor);
					cursorRow = (byte) (cursorRow >= 8 ? 8 : cursorRow + 1);
					if (taskList.size() <= 9)
					{
						cursorRow = subCursor;
					}
					int taskId = ((Integer) taskList.elementAt(subCursor)).intValue();
					cursor = ((Pass) Pass.passes.elementAt(taskId)).kind;
					textScrollX = 0;
					rewardScroll = 0;
				}
			}
			else if ((keys & GameCanvas.keyUp) == 0 && (keys & GameCanvas.keyDown) == 0)
			{
				if ((keys & GameCanvas.keyBack) != 0)
				{
					if (GameManager.dialogOpen)
					{
						GameCanvas.animStep = 15;
						GameManager.dialogOpen = false;
					}
					else if (GameCanvas.animStep > 10)
					{
						setState((byte) 0);
						GameCanvas.animStep = 15;
					}
				}
				else if ((keys & GameCanvas.keyFire) != 0)
				{
					if (!GameManager.dialogOpen && GameCanvas.animStep > 10)
					{
						// The story script to run is chosen by the selected stage id; any other
						// stage gets 1000.
						if (cursor == 0)
							dialogId = 18;
						else if (cursor == 4)
							dialogId = 27;
						else if (cursor == 6)
							dialogId = 36;
						else if (cursor == 9)
							dialogId = 44;
						else if (cursor == 13)
							dialogId = 72;
						else if (cursor == 16)
							dialogId = 101;
						else if (cursor == 17)
							dialogId = 130;
						else if (cursor == 20)
							dialogId = 139;
						else
							dialogId = 1000;
					}
					else if (GameManager.dialogOpen)
					{
						GameCanvas.animStep = 15;
						GameManager.dialogOpen = false;
					}
				}
			}
			// Below 10 the counter rises one per frame. While it sits at 10 the accepted dialog is
			// shown again each frame. Values above 10 are left unchanged.
			if (GameCanvas.animStep < 10)
			{
				GameCanvas.animStep++;
			}
			else if (GameCanvas.animStep == 10)
			{
				GameManager.showDialog("\u8be5\u4efb\u52a1\u5df2\u63a5\u53d7", false);
			}
			// Both scroll offsets wrap to 0 after passing a third of the screen plus the text
			// height. A single-line script is pinned instead.
			textScrollX = (short) (textScrollX < GameCanvas.screenHeight / 3 - 5 + descriptionLines * GameCanvas.fontHeight ? textScrollX + 1 : 0);
			if (passRewards[cursor].length > 1)
			{
				rewardScroll = (short) (rewardScroll < GameCanvas.screenHeight / 3 - 2 + (passRewards[cursor].length + 1) * 25 ? rewardScroll + 1 : 0);
				break;
			}
			rewardScroll = (short) (GameCanvas.screenHeight / 3 - (GameCanvas.fontHeight + 5));
			break;
		case 12:
			if ((keys & GameCanvas.keyLeft) != 0 || (keys & GameCanvas.keyRight) != 0 || (keys & GameCanvas.keyUp) != 0 || (keys & GameCanvas.keyDown) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				setState((byte) 0);
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
				setState((byte) 0);
			}
			break;
		case 14:
			// Warehouse: focus 0 expand, 1 warehouse grid, 2 sort, 3 bag grid
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (warehouseKeypad)
				{
					if (keypadIndex > 4)
					{
						keypadIndex -= 5;
					}
				}
				else if (!GameManager.dialogOpen)
				{
					if (!inGrid)
					{
						if (warehouseFocus != 3)
						{
							warehouseFocus--;
						}
						if (warehouseFocus == 0)
						{
							inGrid = true;
						}
					}
					else if (warehouseFocus != 0)
					{
						if (warehouseFocus == 1)
						{
							if (cursor >= 8)
							{
								cursor -= 8;
							}
						}
						else if (warehouseFocus == 2)
						{
							inGrid = false;
							warehouseFocus--;
						}
						else if (warehouseFocus == 3 && cursor >= 0)
						{
							// In the bag grid (4 columns, 16 slots) up subtracts 4 without a
							// floor. A negative cursor means the row above the grid, where left
							// and right cycle the character in subCursor instead of moving.
							cursor -= 4;
						}
					}
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (warehouseKeypad)
				{
					if (keypadIndex < 10)
					{
						keypadIndex += 5;
					}
				}
				else if (!GameManager.dialogOpen)
				{
					if (!inGrid)
					{
						if (warehouseFocus < 2)
						{
							warehouseFocus++;
						}
						if (warehouseFocus == 2)
						{
							inGrid = true;
						}
					}
					else if (warehouseFocus == 0)
					{
						inGrid = false;
						warehouseFocus++;
					}
					else if (warehouseFocus == 1)
					{
						// The warehouse grid is 8 wide and 48 slots (6 rows). Down stops in the
						// last row, since cursor < 40 leaves at most 47.
						if (cursor < 40)
						{
							cursor += 8;
						}
					}
					else if (warehouseFocus == 3 && cursor < 12)
					{
						cursor += 4;
					}
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (warehouseKeypad)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
				else if (!GameManager.dialogOpen)
				{
					if (!inGrid)
					{
						warehouseFocus = 1;
					}
					else if (warehouseFocus != 0)
					{
						if (warehouseFocus == 1)
						{
							if (cursor % 8 > 0)
							{
								cursor--;
							}
						}
						else if (warehouseFocus == 3)
						{
							if (cursor >= 0)
							{
								if (cursor % 4 > 0)
								{
									cursor--;
								}
							}
							else
							{
								subCursor = (byte) (subCursor > 0 ? subCursor - 1 : partySize - 1);
							}
						}
					}
				}
				else
				{
					GameManager.confirmYes = true;
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (warehouseKeypad)
				{
					if (keypadIndex < 10 && keypadIndex % 5 < 4)
					{
						keypadIndex++;
					}
					else if (keypadIndex >= 10)
					{
						keypadIndex = 12;
					}
				}
				else if (!GameManager.dialogOpen)
				{
					if (!inGrid)
					{
						warehouseFocus = 3;
					}
					else if (warehouseFocus == 0)
					{
						inGrid = false;
						warehouseFocus = 3;
					}
					else if (warehouseFocus == 1)
					{
						if (cursor % 8 < 7)
						{
							cursor++;
						}
					}
					else if (warehouseFocus == 2)
					{
						inGrid = false;
						warehouseFocus = 3;
					}
					else if (warehouseFocus == 3)
					{
						if (cursor >= 0)
						{
							if (cursor % 4 < 3)
							{
								cursor++;
							}
						}
						else
						{
							subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : 0);
						}
					}
				}
				else
				{
					GameManager.confirmYes = false;
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (warehouseKeypad)
				{
					warehouseKeypad = false;
				}
				else if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
				}
				else if (inGrid)
				{
					inGrid = false;
				}
				else
				{
					setState(location);
				}
				// Back from the expand or sort entry (focus 0 or 2) also leaves the warehouse,
				// even when the same press closed a dialog or the keypad.
				if (warehouseFocus == 0 || warehouseFocus == 2)
				{
					setState(location);
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (warehouseKeypad)
				{
					if (keypadIndex < 10)
					{
						// Digits are appended only while the number is below 100, so at most three
						// digits are entered. Example: 99 then 5 gives 995; 100 then 5 stays 100.
						if (inputNumber / 100 == 0)
						{
							inputNumber = (short) (inputNumber * 10 + keypadIndex);
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							warehouseKeypad = false;
						}
					}
					else
					{
						String text = "";
						if (warehouseFocus == 1)
						{
							text = depositToStorage(subCursor, cursor, inputNumber);
						}
						else if (warehouseFocus == 3)
						{
							text = withdrawFromStorage(subCursor, cursor, inputNumber);
						}
						GameManager.showDialog(text, false);
						warehouseKeypad = false;
					}
				}
				else if (!inGrid)
				{
					inGrid = true;
					cursor = 0;
				}
				else if (warehouseFocus == 0)
				{
					if (!GameManager.dialogOpen && !GameManager.confirmMode)
					{
						GameManager.showConfirm("\u662f\u5426\u6269\u5bb9\u4ed3\u5e93?");
					}
					else if (GameManager.dialogOpen && GameManager.confirmMode)
					{
						if (GameManager.confirmYes)
						{
							// The result of the expansion replaces warehouseCapacity, which starts
							// at 8 out of 48 slots.
							bagSize = expandWarehouse();
						}
						else
						{
							GameManager.confirmMode = false;
							GameManager.dialogOpen = false;
						}
					}
					else if (GameManager.dialogOpen && !GameManager.confirmMode)
					{
						GameManager.dialogOpen = false;
					}
				}
				else if (warehouseFocus == 1)
				{
					if (!GameManager.dialogOpen && !GameManager.confirmMode && bag[cursor].index > 0)
					{
						GameManager.showConfirm("\u662f\u5426\u79fb\u52a8\u5230\u80cc\u5305?");
					}
					else if (GameManager.dialogOpen && GameManager.confirmMode)
					{
						if (GameManager.confirmYes)
						{
							transferItem();
						}
						else
						{
							GameManager.confirmMode = false;
						}
						GameManager.dialogOpen = false;
					}
					else
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
				}
				else if (warehouseFocus == 2)
				{
					if (!GameManager.dialogOpen)
					{
						GameManager.showDialog("\u662f\u5426\u6574\u7406\u4ed3\u5e93?", true);
					}
					else
					{
						if (GameManager.confirmYes)
						{
							sortBagSlots();
						}
						GameManager.dialogOpen = false;
					}
				}
				else if (warehouseFocus == 3)
				{
					if (subCursor >= 0 && cursor >= 0 && !GameManager.dialogOpen && !GameManager.confirmMode && itemGrid[subCursor][cursor].index > 0)
					{
						GameManager.showConfirm("\u662f\u5426\u79fb\u52a8\u5230\u4ed3\u5e93?");
					}
					else if (GameManager.dialogOpen && GameManager.confirmMode)
					{
						if (GameManager.confirmYes)
						{
							transferItem();
						}
						else
						{
							GameManager.confirmMode = false;
						}
						GameManager.dialogOpen = false;
					}
					else
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
				}
			}
			else if ((keys & 8) != 0)
			{
				if (!warehouseKeypad && !GameManager.dialogOpen)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : partySize - 1);
				}
			}
			else if ((keys & 0x200) != 0 && !warehouseKeypad && !GameManager.dialogOpen)
			{
				subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : 0);
			}
			tickAnimation();
			break;
		case 15:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				cursor = (byte) (cursor > 0 ? cursor - 1 : cursor);
				cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
				descScroll = 0;
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				// The album list runs over the sprite table of the current game state. viewCursor
				// stays within visibleRows.
				cursor = (byte) (cursor < cMIDlet.canvas.tables.monsters.length - 1 ? cursor + 1 : cursor);
				cursorRow = (byte) (cursorRow >= visibleRows - 1 ? visibleRows - 1 : cursorRow + 1);
				descScroll = 0;
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
				}
				else
				{
					setState(location);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0 && (cardMask >> cursor & 1) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					GameManager.showConfirm("\u662f\u5426\u88c5\u5907\u8be5\u56fe\u9274?");
				}
				else if (GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						GameManager.confirmMode = false;
						applyItemEffect(cursor);
					}
					else
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
				}
				else
				{
					GameManager.dialogOpen = false;
				}
			}
			// Descriptions scroll left 2 pixels a frame until the text plus half the screen has
			// passed, then restart at 0.
			descScroll = (short) (descScroll > -GameCanvas.stringWidth2(cMIDlet.canvas.tables.monsters[cursor].text) - HALF_SCREEN ? descScroll - 2 : 0);
			tickAnimation();
			break;
		case 16:
			{
				if ((keys & GameCanvas.keyLeft) != 0)
				{
					if (GameManager.dialogOpen)
					{
						break;
					}
					if (listFocus)
					{
						cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
					}
					else if (!selectingEquip)
					{
						if (subCursor / 1 > 0)
						{
							subCursor--;
						}
					}
					else
					{
						if (equipCursor / 1 > 0)
						{
							equipCursor--;
						}
						if (cursorRow / 1 > 0)
						{
							cursorRow--;
						}
						descScroll = 0;
					}
				}
				else if ((keys & GameCanvas.keyRight) != 0)
				{
					if (GameManager.dialogOpen)
					{
						break;
					}
					if (listFocus)
					{
						cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
					}
					else if (!selectingEquip)
					{
						// Column 7 of the level data for the character's current potential level
						// is the number of slots subCursor may reach.
						if (subCursor + 1 < Player2.k_STATS_DATA[cursor][levelIndex[cursor]][7])
						{
							subCursor++;
						}
					}
					else if (equipCursor < equipCount - 1)
					{
						equipCursor++;
						byte visible = equipCount < 3 ? equipCount : (byte) 3;
						if (cursorRow < visible - 1)
						{
							cursorRow++;
						}
						descScroll = 0;
					}
				}
				else if ((keys & GameCanvas.keyUp) != 0)
				{
					if (GameManager.dialogOpen)
					{
						break;
					}
					if (!listFocus)
					{
						if (!selectingEquip)
						{
							if (subCursor > 0)
							{
								subCursor--;
							}
						}
						else
						{
							if (equipCursor % 1 > 0)
							{
								equipCursor--;
							}
							if (cursorRow % 1 > 0)
							{
								cursorRow--;
							}
							descScroll = 0;
						}
					}
				}
				else if ((keys & GameCanvas.keyDown) != 0)
				{
					if (GameManager.dialogOpen)
					{
						break;
					}
					if (!listFocus)
					{
						if (!selectingEquip)
						{
							if (subCursor + 1 < Player2.k_STATS_DATA[cursor][levelIndex[cursor]][7])
							{
								subCursor++;
							}
						}
						else
						{
							if (equipCursor % 1 < 0 && equipCursor < equipCount - 1)
							{
								equipCursor++;
							}
							if (cursorRow % 1 < 0 && cursorRow < equipCount - (equipCursor - cursorRow) / 1 * 1 - 1)
							{
								cursorRow++;
							}
							descScroll = 0;
						}
					}
				}
				else if ((keys & GameCanvas.keyBack) != 0)
				{
					if (listFocus)
					{
						setState(returnState);
					}
					else if (GameManager.dialogOpen)
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
					else if (!selectingEquip)
					{
						listFocus = true;
					}
					else
					{
						selectingEquip = false;
					}
				}
				else if ((keys & GameCanvas.keyFire) != 0)
				{
					if (listFocus)
					{
						listFocus = false;
						subCursor = 0;
					}
					else if (GameManager.dialogOpen)
					{
						GameManager.dialogOpen = false;
					}
					else if (amounts[cursor] == 0 && extraMask[cursor] == 0)
					{
						GameManager.showDialog("\u60a8\u5c1a\u672a\u83b7\u5f97\u4efb\u4f55\u88c5\u5907", false);
					}
					else if (!selectingEquip)
					{
						// Collect the owned equipment and props of the selected character
						selectingEquip = true;
						equipCursor = 0;
						cursorRow = 0;
						equipCount = 0;
						int count = 0;
						// equipList holds owned equipment indices, then props as equipments.length
						// plus the prop bit. Example: equipmentFlags 0b101 and propFlags 0b10 give
						// {0, 2, equipments.length + 1}, equipCount 3. Its size allows every
						// equipment plus the props.
						for (byte index = 0; index < equipments.length; index++)
						{
							if ((amounts[cursor] >> index & 1) != 0)
							{
								equipCandidates[count] = index;
								count++;
								equipCount++;
							}
						}
						for (byte index = 0; index < 2; index++)
						{
							if ((extraMask[cursor] >> index & 1) != 0)
							{
								equipCandidates[count] = (byte) (equipments.length + index);
								count++;
								equipCount++;
							}
						}
					}
					else
					{
						equipItem(cursor, subCursor, Player2.k_STATS_DATA[cursor][levelIndex[cursor]][7], equipCandidates[equipCursor]);
					}
				}
				// The marquee steps one pixel a frame across the width of image 56 and wraps to 0.
				if (marqueeOffset > -GameCanvas.images[56].getWidth() + 1)
				{
					marqueeOffset--;
				}
				else
				{
					marqueeOffset = 0;
				}
				String description;
				// Indices below equipments.length name equipment; the rest name prizes after
				// subtracting equipments.length.
				if (equipCandidates[equipCursor] < equipments.length)
				{
					description = new StringBuffer().append(equipments[equipCandidates[equipCursor]].description).append(equipments[equipCandidates[equipCursor]].hint).toString();
				}
				else
				{
					description = new StringBuffer().append(prizes[equipCandidates[equipCursor] - equipments.length].iconPath).append(prizes[equipCandidates[equipCursor] - equipments.length].description).toString();
				}
				descScroll = (short) (descScroll > -GameCanvas.stringWidth2("\u88c5\u5907\u540e" + description) - 190 ? descScroll - 2 : 0);
				tickAnimation();
				break;
			}
		case 17:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (listFocus)
				{
					cursorRow = 0;
					subCursor = 0;
					cursor = (byte) (cursor > 0 ? cursor - 1 : GameData2.categoryNames.length - 1);
				}
				else
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : subCursor);
					cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (listFocus)
				{
					cursorRow = 0;
					subCursor = 0;
					cursor = (byte) (cursor < GameData2.categoryNames.length - 1 ? cursor + 1 : 0);
				}
				else
				{
					subCursor = (byte) (subCursor < GameData2.achievements[cursor].length - 1 ? subCursor + 1 : subCursor);
					// The achievement list keeps viewCursor at 0 whenever the selection moves
					// down.
					cursorRow = (byte) (cursorRow >= 0 ? 0 : cursorRow + 1);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				listFocus = true;
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				listFocus = false;
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (!listFocus)
				{
					listFocus = true;
				}
				else
				{
					setState(location);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				listFocus = false;
			}
			tickAnimation();
			break;
		case 18:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : menuTexts[location][menuIndex].length - 1);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor < menuTexts[location][menuIndex].length - 1 ? cursor + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
				}
				else
				{
					GameManager.showDialog("\u662f\u5426\u9000\u51fa\u6311\u6218?", true);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
					if (GameManager.confirmYes)
					{
						setState(location);
						taskIndex = -1;
					}
					break;
				}
				switch (cursor)
				{
				case 0:
					// Challenge stages are the last six entries of RoleData.characterRoles, offset
					// by challengeLevel. Example: with 30 roles and level 2, taskIndex is 26.
					taskIndex = (byte) (TimeAxis.axsFiles.length - 6 + challengeStage);
					stageMenuOpen = false;
					stageReturnState = 18;
					setState((byte) 34);
					break;
				case 1:
					if (!GameManager.dialogOpen)
					{
						GameManager.showDialog("\u662f\u5426\u9000\u51fa\u6311\u6218?", true);
					}
					break;
				default:
					break;
				}
			}
			tickAnimation();
			break;
		case 19:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : prizes.length - 1);
					descScroll = 0;
				}
				else if (keypadActive)
				{
					if (keypadIndex > 4)
					{
						keypadIndex -= 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					cursor = (byte) (cursor < prizes.length - 1 ? cursor + 1 : 0);
					descScroll = 0;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						keypadIndex += 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : subCursor);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 < 4)
					{
						keypadIndex++;
					}
					else if (keypadIndex >= 10)
					{
						keypadIndex = 12;
					}
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
				}
				else if (keypadActive)
				{
					keypadActive = false;
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
				}
				else if (!GameManager.dialogOpen)
				{
					setState(location);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					// Prizes 0 and 1 are per-character props recorded in propFlags. Prize 2 is
					// bought by count and adds stones. Prizes above 2 are owned once.
					if (prizes[cursor].equipped && cursor > 2)
					{
						GameManager.showDialog("\u60a8\u5df2\u62e5\u6709\u8be5\u9053\u5177", false);
					}
					else
					{
						GameManager.showConfirm("\u662f\u5426\u5151\u6362\u5956\u54c1?");
					}
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
						if (cursor < 2)
						{
							choosingCharacter = true;
							subCursor = 0;
							// Props 0 and 1 are bought one at a time, so the count is fixed at 1
							// for the cost check below.
							inputNumber = 1;
						}
						else if (cursor > 2)
						{
							if (credits < prizes[cursor].count)
							{
								GameManager.showDialog("\u60a8\u7684\u4ee3\u5e01\u4e0d\u8db3", false);
								break;
							}
							credits -= prizes[cursor].count;
							prizes[cursor].equipped = true;
							GameManager.showDialog("\u5151\u6362\u5956\u54c1\u6210\u529f", false);
							// Buying the last prize sets achievement bit 30, queues achievement 30
							// and adds 50 points, once only. Owning it also waives the 2000-gold
							// challenge entry fee.
							if ((achievementFlags & 0x40000000L) == 0L && cursor >= prizes.length - 1)
							{
								achievementFlags |= 0x40000000L;
								GameManager.getInstance().achievements.addElement(new Integer(30));
								achievementPoints += 50;
							}
						}
						else
						{
							openKeypad();
						}
					}
					else
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
					}
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
					// The full cost is price times count; with the count fixed at 1 this is the
					// price.
					if (credits < prizes[cursor].count * inputNumber)
					{
						GameManager.showDialog("\u60a8\u7684\u4ee3\u5e01\u4e0d\u8db3", false);
						break;
					}
					if ((extraMask[subCursor] >> cursor & 1) == 0)
					{
						credits -= prizes[cursor].count * inputNumber;
						// Bit cursor of the chosen character's propFlags marks the prop. Only bits
						// 0 and 1 are used, matching the two props listed as equipment.
						extraMask[subCursor] |= 1 << cursor;
						GameManager.showDialog("\u5151\u6362\u5956\u54c1\u6210\u529f", false);
					}
					else
					{
						GameManager.showDialog(classNames[subCursor] + "\u5df2\u7ecf\u62e5\u6709\u8be5\u9053\u5177", false);
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						inputNumber = (short) (inputNumber * 10 + keypadIndex);
						// The count is capped at what the tokens pay for. Example: 250 tokens at
						// price 100 allow at most 2. Prize price must be nonzero here.
						if (inputNumber > credits / prizes[cursor].count)
						{
							inputNumber = (short) (credits / prizes[cursor].count);
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
						}
					}
					else
					{
						keypadActive = false;
						if (inputNumber <= 0)
						{
							GameManager.confirmMode = false;
							break;
						}
						if (cursor == 2)
						{
							credits -= prizes[cursor].count * inputNumber;
							stones += inputNumber;
							GameManager.showDialog("\u5151\u6362\u5956\u54c1\u6210\u529f", false);
						}
						else if (cursor < 2)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
							GameManager.dialogOpen = false;
							choosingCharacter = true;
							subCursor = 0;
						}
					}
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			descScroll = (short) (descScroll > -GameCanvas.stringWidth2(new StringBuffer().append(prizes[cursor].iconPath).append(prizes[cursor].description).toString()) - 140 ? descScroll - 2 : 0);
			tickAnimation();
			break;
		case 20:
			if ((keys & GameCanvas.keyLeft) == 0 && (keys & GameCanvas.keyRight) == 0)
			{
				if ((keys & GameCanvas.keyBack) != 0)
				{
					setState(location);
				}
				else if ((keys & GameCanvas.keyFire) != 0)
				{
					setState(location);
				}
			}
			tickAnimation();
			break;
		case 21:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex > 4)
					{
						keypadIndex -= 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < goods.size() - 1)
					{
						cursor++;
						// The shop view shows six rows, so viewCursor stops at 5.
						cursorRow = (byte) (cursorRow >= 5 ? 5 : cursorRow + 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						keypadIndex += 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : subCursor);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 < 4)
					{
						keypadIndex++;
					}
					else if (keypadIndex >= 10)
					{
						keypadIndex = 12;
					}
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
				}
				else if (keypadActive)
				{
					keypadActive = false;
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
				}
				else
				{
					setState(location);
					goods.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!GameManager.dialogOpen && !GameManager.confirmMode && !choosingCharacter)
				{
					GameManager.showConfirm("\u662f\u5426\u8d2d\u4e70?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						// Category 0 is an album entry bought at once with stones
						if (((UnitDef) goods.elementAt(cursor)).kind == 0)
						{
							if (stones < ((UnitDef) goods.elementAt(cursor)).damage)
							{
								GameManager.showDialog("\u60a8\u7684\u6052\u77f3\u4e0d\u8db3", false);
								break;
							}
							stones -= ((UnitDef) goods.elementAt(cursor)).damage;
							GameManager.showDialog("\u8d2d\u4e70\u6210\u529f", false);
							// The album bit is set through a long and cast back to int. Only
							// itemId 0 to 31 leave a bit in albumFlags.
							cardMask = (int) (cardMask | 1L << ((UnitDef) goods.elementAt(cursor)).level);
							refreshItemList();
							break;
						}
						openKeypad();
						GameManager.dialogOpen = false;
					}
					else
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						if (inputNumber / 100 == 0)
						{
							inputNumber = (short) (inputNumber * 10 + keypadIndex);
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
						}
					}
					else
					{
						if (inputNumber <= 0)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
							break;
						}
						keypadActive = false;
						if (stones >= ((UnitDef) goods.elementAt(cursor)).damage * inputNumber)
						{
							choosingCharacter = true;
							subCursor = 0;
						}
						else
						{
							GameManager.showDialog("\u60a8\u7684\u6052\u77f3\u4e0d\u8db3", false);
						}
					}
				}
				else if (choosingCharacter)
				{
					UnitDef item = (UnitDef) goods.elementAt(cursor);
					choosingCharacter = false;
					addItem(subCursor, item.kind, item.level, item.cost, inputNumber, item.speed, item.damage);
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (goods.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 22:
			// Exchange points for stones at 100 to 1
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (keypadIndex > 4)
				{
					keypadIndex -= 5;
				}
				break;
			}
			if ((keys & GameCanvas.keyRight) != 0)
			{
				if (keypadIndex < 10)
				{
					keypadIndex += 5;
				}
				break;
			}
			if ((keys & GameCanvas.keyUp) != 0)
			{
				if (keypadIndex < 10 && keypadIndex % 5 > 0)
				{
					keypadIndex--;
					break;
				}
				if (keypadIndex >= 12)
				{
					keypadIndex = 11;
				}
				break;
			}
			if ((keys & GameCanvas.keyDown) != 0)
			{
				if (keypadIndex < 10 && keypadIndex % 5 < 4)
				{
					keypadIndex++;
					break;
				}
				if (keypadIndex >= 10)
				{
					keypadIndex = 12;
				}
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
				if (keypadIndex < 10)
				{
					if (inputNumber / 100 == 0)
					{
						inputNumber = (short) (inputNumber * 10 + keypadIndex);
					}
					// Stones cost 100 points each. Example: 7 stones need 700 points.
					// exchangeResult 1 only previews a shortfall while typing. The exchange itself
					// sets 2 on success or 3 on failure, and failure also clears the number.
					if (achievementPoints < inputNumber * 100)
					{
						exchangeResult = 1;
						break;
					}
					exchangeResult = 0;
					break;
				}
				if (keypadIndex != 10 && keypadIndex != 11)
				{
					if (keypadIndex >= 12)
					{
						exchangeResult = 0;
						inputNumber = 0;
					}
					break;
				}
				if (achievementPoints >= inputNumber * 100)
				{
					achievementPoints -= inputNumber * 100;
					stones += inputNumber;
					exchangeResult = 2;
					break;
				}
				exchangeResult = 3;
				inputNumber = 0;
			}
			break;
		case 23:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
					subCursor = 0;
					cursorRow = 0;
					collectVisibleOptions(cursor);
				}
				else if (!GameManager.dialogOpen && subCursor > 0)
				{
					descScroll = 0;
					subCursor--;
					cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
					subCursor = 0;
					cursorRow = 0;
					collectVisibleOptions(cursor);
				}
				else if (!GameManager.dialogOpen && subCursor < skillCount - 1)
				{
					descScroll = 0;
					subCursor++;
					cursorRow = (byte) (cursorRow >= 1 ? 1 : cursorRow + 1);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (!listFocus)
				{
					if (GameManager.dialogOpen)
					{
						GameManager.confirmYes = true;
					}
					else
					{
						listFocus = true;
					}
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (listFocus)
				{
					listFocus = false;
					descScroll = 0;
				}
				else if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (listFocus)
				{
					setState(location);
				}
				else if (!GameManager.dialogOpen)
				{
					listFocus = true;
				}
				else
				{
					GameManager.dialogOpen = false;
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (listFocus)
				{
					listFocus = false;
					descScroll = 0;
				}
				else if (!GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.showConfirm("\u662f\u5426\u5b66\u4e60\u6280\u80fd?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					GameManager.confirmMode = false;
					if (GameManager.confirmYes)
					{
						// Skills are numbered 8 per character. Example: character 2, skill 3 gives
						// 26.
						learnSkill((byte) (cursor * 8 + skillOrder[subCursor]));
					}
					else
					{
						GameManager.dialogOpen = false;
					}
				}
				else if (GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.dialogOpen = false;
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (!listFocus)
			{
				// Once the requirement text has scrolled out, it restarts from 175 instead of 0.
				descScroll = (short) (descScroll > -GameCanvas.stringWidth2("\u9700\u8981" + skillGroups[cursor][skillOrder[subCursor]].text
						) ? descScroll - 2 : 175);
			}
			break;
		case 24:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex > 4)
					{
						keypadIndex -= 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < goods.size() - 1)
					{
						cursor++;
						cursorRow = (byte) (cursorRow >= 5 ? 5 : cursorRow + 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						keypadIndex += 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : subCursor);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 < 4)
					{
						keypadIndex++;
					}
					else if (keypadIndex >= 10)
					{
						keypadIndex = 12;
					}
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
				}
				else if (keypadActive)
				{
					keypadActive = false;
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
				}
				else
				{
					setState(location);
					goods.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!GameManager.dialogOpen && !GameManager.confirmMode && !choosingCharacter)
				{
					GameManager.showConfirm("\u662f\u5426\u8d2d\u4e70\u9053\u5177?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						openKeypad();
						GameManager.dialogOpen = false;
					}
					else
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						if (inputNumber / 100 == 0)
						{
							inputNumber = (short) (inputNumber * 10 + keypadIndex);
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
						}
					}
					else
					{
						if (inputNumber <= 0)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
							break;
						}
						keypadActive = false;
						if (gold >= ((UnitDef) goods.elementAt(cursor)).damage * inputNumber)
						{
							choosingCharacter = true;
							subCursor = 0;
						}
						else
						{
							GameManager.showDialog("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3", false);
						}
					}
				}
				else if (choosingCharacter)
				{
					UnitDef item = (UnitDef) goods.elementAt(cursor);
					choosingCharacter = false;
					addItem(subCursor, item.kind, item.level, item.cost, inputNumber, item.speed, item.damage);
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (goods.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 25:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						cursorRow = (byte) (cursorRow <= 0 ? 0 : cursorRow - 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex > 4)
					{
						keypadIndex -= 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < goods.size() - 1)
					{
						cursor++;
						cursorRow = (byte) (cursorRow >= 5 ? 5 : cursorRow + 1);
						descScroll = 0;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						keypadIndex += 5;
					}
				}
				else if (choosingCharacter)
				{
					subCursor = (byte) (subCursor < partySize - 1 ? subCursor + 1 : subCursor);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10 && keypadIndex % 5 < 4)
					{
						keypadIndex++;
					}
					else if (keypadIndex >= 10)
					{
						keypadIndex = 12;
					}
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
				}
				else if (keypadActive)
				{
					keypadActive = false;
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
				}
				else
				{
					setState(location);
					goods.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!GameManager.dialogOpen && !GameManager.confirmMode && !choosingCharacter)
				{
					GameManager.showConfirm("\u662f\u5426\u8d2d\u4e70\u9053\u5177?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
						// Equipment is bought singly, so the check uses the plain price with no
						// keypad count.
						if (gold >= ((UnitDef) goods.elementAt(cursor)).damage)
						{
							choosingCharacter = true;
							subCursor = 0;
						}
						else
						{
							GameManager.showDialog("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3", false);
						}
					}
					else
					{
						GameManager.confirmMode = false;
						GameManager.dialogOpen = false;
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						if (inputNumber / 100 == 0)
						{
							inputNumber = (short) (inputNumber * 10 + keypadIndex);
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
						}
					}
					else
					{
						if (inputNumber <= 0)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
							break;
						}
						keypadActive = false;
						if (gold >= ((UnitDef) goods.elementAt(cursor)).damage * inputNumber)
						{
							choosingCharacter = true;
							subCursor = 0;
						}
						else
						{
							GameManager.showDialog("\u60a8\u7684\u91d1\u5e01\u4e0d\u8db3", false);
						}
					}
				}
				else if (choosingCharacter)
				{
					choosingCharacter = false;
					// equipmentFlags is a short per character. The compound OR narrows the result,
					// so only itemId 0 to 15 can be recorded.
					if ((amounts[subCursor] >> ((UnitDef) goods.elementAt(cursor)).level & 1) != 0)
					{
						GameManager.showDialog(classNames[subCursor] + "\u5df2\u62e5\u6709\u8be5\u88c5\u5907", false);
					}
					else
					{
						// Gold is taken only after the ownership check. The earlier check at
						// confirm time covered a single unit.
						gold -= ((UnitDef) goods.elementAt(cursor)).damage;
						UnitDef item = (UnitDef) goods.elementAt(cursor);
						amounts[subCursor] |= 1 << item.level;
						GameManager.showDialog("\u8d2d\u4e70\u6210\u529f", false);
					}
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (goods.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth2(((UnitDef) goods.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 26:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
					updateActionSlots((int) cursor);
				}
				break;
			}
			if ((keys & GameCanvas.keyRight) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
					updateActionSlots((int) cursor);
				}
				break;
			}
			if ((keys & GameCanvas.keyUp) != 0)
			{
				if (!listFocus)
				{
					if (GameManager.dialogOpen)
					{
						GameManager.confirmYes = true;
						break;
					}
					subCursor = 0;
				}
				break;
			}
			if ((keys & GameCanvas.keyDown) != 0)
			{
				if (listFocus)
				{
					break;
				}
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
					break;
				}
				subCursor = 1;
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				// At weaponLevels >= length - 2 the weapon is at its top level. Fire on the list
				// then does not open the strengthen options, and a dialog only returns to the
				// list.
				if (characterRoles[cursor] >= weaponsByClass[cursor].length - 2 && GameManager.dialogOpen)
				{
					listFocus = true;
					GameManager.dialogOpen = false;
					break;
				}
				if (!listFocus)
				{
					if (GameManager.dialogOpen)
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
						break;
					}
					listFocus = true;
					break;
				}
				setState(location);
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
				if (characterRoles[cursor] >= weaponsByClass[cursor].length - 2 && GameManager.dialogOpen)
				{
					listFocus = true;
					GameManager.dialogOpen = false;
					break;
				}
				if (listFocus)
				{
					if (characterRoles[cursor] < weaponsByClass[cursor].length - 2)
					{
						listFocus = false;
						subCursor = 0;
					}
					break;
				}
				if (!GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.showConfirm("\u662f\u5426\u5bf9\u6b66\u5668\u8fdb\u884c\u5f3a\u5316?");
					break;
				}
				if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						// Left and right set subCursor to 0 or 1, choosing one of the two
						// strengthenOptions.
						GameManager.showDialog(tryEnhanceWeapon(cursor, weaponOptions[subCursor]), false);
						break;
					}
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
					break;
				}
				if (GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.dialogOpen = false;
				}
			}
			break;
		case 27:
			// Selling: the item list is laid out in two columns
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (listFocus)
				{
					// This list has partySize + 1 entries, 0 through partySize, unlike the other
					// character lists, which stop at partySize - 1.
					cursor = (byte) (cursor > 0 ? cursor - 1 : (int) partySize);
					loadSellList(cursor);
					subCursor = 0;
				}
				else if (!keypadActive && !GameManager.dialogOpen)
				{
					if (subCursor > 1)
					{
						subCursor -= 2;
						cursorRow = (byte) (cursorRow > 1 ? cursorRow - 2 : (int) cursorRow);
					}
				}
				else if (keypadActive && !GameManager.dialogOpen && keypadIndex > 4)
				{
					keypadIndex -= 5;
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor < partySize ? cursor + 1 : 0);
					loadSellList(cursor);
					subCursor = 0;
				}
				else if (!keypadActive && !GameManager.dialogOpen)
				{
					// The sell list is two columns: even subCursor values are on the left, odd
					// ones on the right. Down moves by 2. viewCursor stops at sellRows * 2 - 2 so
					// the view keeps to sellRows rows.
					if (subCursor < goods.size() - 2)
					{
						subCursor += 2;
						if (cursorRow < sellRows * 2 - 2)
						{
							cursorRow += 2;
						}
					}
					else if (subCursor < goods.size() - 1 && goods.size() % 2 == 1)
					{
						handleInput(GameCanvas.keyUp);
						handleInput(GameCanvas.keyRight);
					}
				}
				else if (keypadActive && !GameManager.dialogOpen && keypadIndex < 10)
				{
					keypadIndex += 5;
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (!listFocus && !keypadActive && !GameManager.dialogOpen)
				{
					if (subCursor % 2 == 1)
					{
						subCursor--;
						cursorRow--;
					}
				}
				else if (keypadActive && !GameManager.dialogOpen)
				{
					if (keypadIndex < 10 && keypadIndex % 5 > 0)
					{
						keypadIndex--;
					}
					else if (keypadIndex >= 12)
					{
						keypadIndex = 11;
					}
				}
				else if (!keypadActive && GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (!listFocus)
				{
					if (!keypadActive && !GameManager.dialogOpen)
					{
						if (subCursor < goods.size() - 1 && subCursor % 2 == 0)
						{
							subCursor++;
							cursorRow++;
						}
					}
					else if (keypadActive && !GameManager.dialogOpen)
					{
						if (keypadIndex < 10 && keypadIndex % 5 < 4)
						{
							keypadIndex++;
						}
						else if (keypadIndex >= 10)
						{
							keypadIndex = 12;
						}
					}
					else if (!keypadActive && GameManager.dialogOpen)
					{
						GameManager.confirmYes = false;
					}
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (!listFocus)
				{
					if (keypadActive)
					{
						keypadActive = false;
					}
					else if (GameManager.dialogOpen)
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
					else
					{
						listFocus = true;
						arrowX = 109;
						subCursor = 0;
						cursorRow = 0;
					}
				}
				else
				{
					goods.removeAllElements();
					setState(location);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (listFocus)
				{
					if (goods.size() > 0)
					{
						listFocus = false;
					}
				}
				else if (!keypadActive && !GameManager.dialogOpen)
				{
					openKeypad();
				}
				else if (keypadActive && !GameManager.dialogOpen)
				{
					if (keypadIndex < 10)
					{
						if (inputNumber / 100 == 0)
						{
							inputNumber = (short) (inputNumber * 10 + keypadIndex);
						}
						// The amount to sell cannot exceed the stack. Example: typing 9 on a stack
						// of 4 gives 4.
						short count = ((UnitDef) goods.elementAt(subCursor)).range;
						if (inputNumber > count)
						{
							inputNumber = count;
						}
					}
					else if (keypadIndex != 10 && keypadIndex != 11)
					{
						if (keypadIndex >= 12)
						{
							keypadActive = false;
							GameManager.confirmMode = false;
						}
					}
					else
					{
						keypadActive = false;
						if (inputNumber > 0)
						{
							UnitDef item = (UnitDef) goods.elementAt(subCursor);
							GameManager.showConfirm(inputNumber + "\u4e2a" + item.name
									+ "\u786e\u8ba4\u4ee5" + inputNumber * item.damage
									+ "\u91d1\u5e01\u7684\u4ef7\u683c\u5356\u51fa\u5417?");
						}
					}
				}
				else if (!keypadActive && GameManager.dialogOpen)
				{
					if (GameManager.confirmMode)
					{
						if (GameManager.confirmYes)
						{
							UnitDef item = (UnitDef) goods.elementAt(subCursor);
							addGold(inputNumber * item.damage);
							// Gold is paid and the shown stack shrunk before updateItem takes the
							// items from the bag. The list is reloaded only once the stack is
							// empty, so a partly sold stack keeps its position.
							item.range -= inputNumber;
							consumeSlotItem(cursor, item.kind, item.level, inputNumber);
							GameManager.showDialog("\u7269\u54c1\u51fa\u552e\u6210\u529f", false);
							if (item.range <= 0)
							{
								loadSellList(cursor);
							}
						}
						else
						{
							GameManager.confirmMode = false;
							GameManager.dialogOpen = false;
						}
					}
					else
					{
						if (goods.size() <= 0)
						{
							listFocus = true;
						}
						GameManager.dialogOpen = false;
					}
				}
			}
			tickAnimation();
			break;
		case 28:
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					GameManager.confirmMode = false;
				}
				else
				{
					setState(location);
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.showConfirm("\u662f\u5426\u8fdb\u884c\u6f5c\u80fd\u5f3a\u5316?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						GameManager.showDialog(tryUpgradeSkill(cursor, levelIndex[cursor]), false);
					}
					else
					{
						GameManager.dialogOpen = false;
						GameManager.confirmMode = false;
					}
				}
				else if (GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.dialogOpen = false;
				}
			}
			tickAnimation();
			break;
		case 29:
			if ((keys & GameCanvas.keyLeft) == 0 && (keys & GameCanvas.keyRight) == 0)
			{
				if ((keys & GameCanvas.keyBack) != 0)
				{
					setState(location);
				}
				else if ((keys & GameCanvas.keyFire) != 0)
				{
					setState(location);
				}
			}
			tickAnimation();
			break;
		case 30:
			if ((keys & GameCanvas.keyLeft) != 0 || (keys & GameCanvas.keyRight) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
			}
			break;
		case 31:
			if ((keys & GameCanvas.keyLeft) != 0 || (keys & GameCanvas.keyRight) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.keyBack) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.keyFire) != 0)
			{
			}
			break;
		case 32:
			{
				// Stage result: any key continues once the delay has run out
				if (GameCanvas.animStep < 10)
				{
					GameCanvas.animStep++;
				}
				else if (keys != 0)
				{
					// Stages below 20 may start a story script the first time they are cleared,
					// keyed by the matching taskFlags bit. Stages 20 and 21 run straight into the
					// next stage unless stage 22 is already cleared. Stage 22 and above end on the
					// final screen.
					// A story plays over the junior list (state 9 lists menuIndex's tier), so the
					// guild entry last chosen, such as 返回城镇, must not pick the list.
					menuIndex = 0;
					if (Pass.selectedPass < 20)
					{
						if ((doneMaskHigh >> 0 & 1) == 0 && Pass.selectedPass == 0)
						{
							setState((byte) 9);
							dialogId = 23;
						}
						else if ((doneMaskHigh >> 13 & 1) == 0 && Pass.selectedPass == 13)
						{
							setState((byte) 9);
							dialogId = 81;
						}
						else if ((doneMaskHigh >> 16 & 1) == 0 && Pass.selectedPass == 16)
						{
							setState((byte) 9);
							dialogId = 115;
						}
						else if ((doneMaskHigh >> 17 & 1) == 0 && Pass.selectedPass == 17)
						{
							setState((byte) 9);
							dialogId = 134;
						}
						else
						{
							setState((byte) 8);
						}
					}
					else if (Pass.selectedPass < 22)
					{
						if (((Pass) Pass.passes.elementAt(22)).completed)
						{
							setState((byte) 8);
						}
						else
						{
							taskIndex = (byte) (Pass.selectedPass + 1);
							cMIDlet.canvas.enterState(13);
						}
					}
					else
					{
						setState((byte) 37);
						GameManager.showDialog("\u6700\u7ec8\u5934\u76ee\u5df2\u51fb\u8d25", false);
					}
					// The SMS fan-reward check runs after any of these transitions, including the
					// enterState to 13, once per clear.
					cMIDlet.canvas.checkFanReward();
				}
				short width;
				// Result text narrower than half the screen minus 10 is held still. Longer text
				// scrolls one pixel per frame and wraps after its width plus that margin.
				if ((width = (short) GameCanvas.stringWidth2(rewardText)) < GameCanvas.screenWidth / 2 - 10)
				{
					rewardScroll = (short) (GameCanvas.screenWidth / 2 - 10);
					break;
				}
				rewardScroll = (short) (rewardScroll < width + GameCanvas.screenWidth / 2 - 10 ? rewardScroll + 1 : 0);
				break;
			}
		case 33:
			if (keys != 0)
			{
				setState((byte) 8);
			}
			break;
		case 34:
			// Stage start: choose a character, then the stage menu
			if ((keys & GameCanvas.keyLeft) != 0)
			{
				// The stage menu uses GameCanvas.animStep as a timer. Opening it sets 20, and the
				// bottom of this case counts that down to 15 over five frames while input is
				// ignored. Exactly 15 is never decremented, so the menu waits there. Choosing the
				// first option sets 14, which counts down to 10 over four frames, and the stage
				// launches when it reaches 10.
				if (stageMenuOpen && GameCanvas.animStep <= 15 && cursor > 0)
				{
					cursor--;
				}
			}
			else if ((keys & GameCanvas.keyRight) != 0)
			{
				if (stageMenuOpen && GameCanvas.animStep <= 15 && cursor < 2)
				{
					cursor++;
				}
			}
			else if ((keys & GameCanvas.keyUp) != 0)
			{
				if (!stageMenuOpen)
				{
					stageCharacter = (byte) (stageCharacter > 0 ? stageCharacter - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.keyDown) != 0)
			{
				if (!stageMenuOpen)
				{
					stageCharacter = (byte) (stageCharacter < partySize - 1 ? stageCharacter + 1 : partySize - 1);
				}
			}
			else if ((keys & GameCanvas.keyBack) != 0)
			{
				if (!stageMenuOpen)
				{
					setState(stageReturnState);
				}
				else
				{
					stageMenuOpen = false;
				}
			}
			else if ((keys & GameCanvas.keyFire) != 0)
			{
				if (!stageMenuOpen)
				{
					cursor = 0;
					// Opening the menu resets the choice to the first option and starts the
					// 20-frame opening.
					GameCanvas.animStep = 20;
					stageMenuOpen = true;
				}
				else if (stageMenuOpen && GameCanvas.animStep <= 15)
				{
					switch (cursor)
					{
					case 0:
						GameCanvas.animStep = 14;
						break;
					case 1:
						setState((byte) 16);
						break;
					case 2:
						stageMenuOpen = false;
						break;
					default:
						break;
					}
				}
			}
			// The value 15 is left alone so the menu waits for input. Values 11 to 14 run the
			// launch countdown. This is why option 0 writes 14 and not 15.
			if (stageMenuOpen)
			{
				if (GameCanvas.animStep > 15)
				{
					GameCanvas.animStep--;
					break;
				}
				if (GameCanvas.animStep > 10 && GameCanvas.animStep < 15)
				{
					GameCanvas.animStep--;
					break;
				}
				if (GameCanvas.animStep == 10)
				{
					// Starting a stage sets story field 0 to 3, marking it done. stageClears stops
					// at 3. Pass.currentStage is set to -1 before the canvas switches to state 13.
					storyFlags |= 3;
					if (currentStage < 3)
					{
						currentStage++;
					}
					// A current stage of -1 marks a task stage started from this screen.
					Pass.selectedPass = -1;
					Player2.mcId = stageCharacter;
					cMIDlet.canvas.enterState(13);
				}
			}
			break;
		case 35:
			if (keys != 0)
			{
				if (challengeStage < 5)
				{
					// Each challenge level needs its stage in this list to be cleared before
					// advancing. An uncleared stage resets to level 0. After level 5, play
					// restarts at 0. Location is forced to 3, the challenge base.
					byte[] stageIds = {9, 14, 16, 21, 22};
					if (((Pass) Pass.passes.elementAt(stageIds[challengeStage])).completed)
					{
						challengeStage++;
					}
					else
					{
						challengeStage = 0;
					}
					setState((byte) 18);
					location = 3;
					break;
				}
				challengeStage = 0;
				setState((byte) 18);
				location = 3;
			}
			break;
		case 36:
			if (keys != 0)
			{
				setState((byte) 8);
			}
			break;
		case 37:
			if (keys != 0 && !GameManager.dialogOpen)
			{
				setState((byte) 8);
			}
			if ((keys & GameCanvas.keyFire) != 0 && GameManager.dialogOpen)
			{
				GameManager.dialogOpen = false;
			}
			break;
		default:
			break;
		}
		// Moving up or down in a focused list restarts the slide-in at 109. tickAnimation takes 5
		// off every third frame while above 95: 109, 104, 99, 94.
		if (!GameManager.dialogOpen && listFocus && ((keys & GameCanvas.keyLeft) != 0 || (keys & GameCanvas.keyRight) != 0))
		{
			arrowX = 109;
		}
		// Keys are cleared after handling so a held key is not processed again next frame.
		if (GameCanvas.keysPressed != 0)
		{
			GameCanvas.clearKeys();
		}
	}

	/**
	 * Advances animFrame and the slide-in every third frame. States that skip this call freeze
	 * both.
	 */
	private void tickAnimation()
	{
		if (GameCanvas.frameCount % 3 == 0)
		{
			if (arrowX > 95)
			{
				arrowX -= 5;
			}
			tick++;
		}
	}

	/**
	 * Keeps the mission list of states 9 to 11 usable; handleInput calls it every frame there,
	 * before the keys. setState builds taskList with Pass.listByKind(menuIndex). The list is built
	 * again the same way only once it has been emptied, because every new list rolls the rare
	 * missions again. The selection is then kept inside the list, with cursor on its pass.
	 */
	private void refreshTasks()
	{
		if (taskList.size() == 0)
		{
			taskList = Pass.listByKind(menuIndex);
		}
		if (subCursor >= taskList.size() || cursorRow > subCursor)
		{
			subCursor = (byte) (taskList.size() - 1);
			cursorRow = (byte) (subCursor < 8 ? subCursor : 8);
			cursor = ((Pass) Pass.passes.elementAt(((Integer) taskList.elementAt(subCursor)).intValue())).kind;
		}
	}

    private void drawItemList(final Graphics graphics) {
    // A negative entry, such as the -1 in backgroundIcons, means the category draws no background
    // at all.
    if (this.backgroundImages[GameData.location] >= 0) {
        graphics.setColor(263466);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Anchor 3 is HCENTER|VCENTER. The vertical centre uses the height of images[18], not of
        // the image drawn.
        graphics.drawImage(GameCanvas.images[this.backgroundImages[GameData.location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
    }
    // While a dialog is active, only the background is drawn.
    if (GameCanvas.dialogActive) {
        return;
    }
    // Rows are spaced by the images[1] height plus 5 px, and the cursor below uses the same pitch.
    for (int i = 0; i < this.menuLabels[GameData.location].length; ++i) {
        graphics.drawImage(GameCanvas.images[1], 5, 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
        graphics.setColor(15389185);
        if (i == GameData.menuIndex) {
            graphics.drawImage(GameCanvas.images[2], 24, 14 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
        }
        graphics.drawString(this.menuLabels[GameData.location][i], 26, 4 + (21 - GameCanvas.fontHeight) / 2 + 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
    }
    graphics.drawImage(GameCanvas.images[45], this.arrowX, 14 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 5) * GameData.menuIndex, 20);
    if (GameManager.dialogOpen) {
        GameManager.drawDialog(graphics, GameManager.dialogText, "\u662f", "\u5426", GameManager.confirmYes, GameManager.dialogShowNo);
    }
}public static void drawNumber(final SpriteData spriteData, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
    final String string = Integer.toString(n2);
    // Half the digit count, rounded down, is used only by the centred mode.
    final byte b = (byte)(string.length() / 2);
    // Digits map to frames n..n+9 by their offset from '0'. For 123 with width 8 at x=100: mode 0
    // puts digits at 100,108,116; mode 1 at 76,84,92 (ending at x); any other mode at 92,100,108
    // (centred).
    for (int i = 0; i < string.length(); ++i) {
        final int n7 = string.charAt(i) - '0';
        if (n6 == 0) {
            spriteData.drawAnim(n + n7, 0, n4 + i * n3, n5, 0);
        }
        else if (n6 == 1) {
            spriteData.drawAnim(n + n7, 0, n4 - string.length() * n3 + i * n3, n5, 0);
        }
        else {
            spriteData.drawAnim(n + n7, 0, n4 - (b - i) * n3, n5, 0);
        }
    }
}private void drawPurchasePrompt(final Graphics graphics, final String str, final short n, final byte b) {
    String str2 = "\u91d1\u5e01";
    int n2 = GameData.gold;
    // Type 2 selects the stones balance and type 8 the credits; every other value falls back to
    // gold.
    if (b == 2) {
        str2 = "\u6052\u77f3";
        n2 = GameData.stones;
    }
    else if (b == 8) {
        str2 = "\u4ee3\u5e01";
        n2 = GameData.credits;
    }
    // The cost is computed in int as price times inputNumber. For example, 50 times 3 gives 150.
    this.drawQuantityDialog(graphics, "\u60a8\u73b0\u5728\u62e5\u6709" + n2 + "\u4e2a" + str2 + "\uff0c\u8d2d\u4e70" + this.inputNumber + "\u4e2a\u201c" + str + "\u201d\u9700\u8981" + n * this.inputNumber + "\u4e2a" + str2 + "\u3002");
}private void drawMovePrompt(final Graphics graphics, final byte b) {
    String str = "";
    byte first = 0;
    byte second = 0;
    short index = 0;
    // Source 1 reads the bag and source 3 reads itemGrid of the current guildIndex. Any other
    // source leaves the count 0 and the name empty.
    if (b == 1) {
        first = GameData.bag[this.cursor].first;
        second = GameData.bag[this.cursor].second;
        index = GameData.bag[this.cursor].index;
    }
    else if (b == 3) {
        first = GameData.itemGrid[this.subCursor][this.cursor].first;
        second = GameData.itemGrid[this.subCursor][this.cursor].second;
        index = GameData.itemGrid[this.subCursor][this.cursor].index;
    }
    // With a count of 0 no name is looked up. first picks the name table (0..7) and second indexes
    // into it.
    if (index > 0) {
        if (first == 0) {
            str = cMIDlet.canvas.tables.monsters[second].title;
        }
        else if (first == 1) {
            str = cMIDlet.canvas.tables.materials[second].name;
        }
        else if (first == 2) {
            str = "\u6052\u77f3";
        }
        else if (first == 3) {
            str = "\u91d1\u5e01";
        }
        else if (first == 4) {
            str = GameData.materials[second].title;
        }
        else if (first == 5) {
            str = GameData.prizes[second].name;
        }
        else if (first == 6) {
            str = GameData.equipments[second].label;
        }
        else if (first == 7) {
            str = this.gems[second].name;
        }
    }
    this.drawQuantityDialog(graphics, "\u60a8\u73b0\u5728\u62e5\u6709" + index + "\u4e2a\u201c" + str + "\u201d\uff0c\u8981\u79fb\u52a8" + this.inputNumber + "\u4e2a\u201c" + str + "\u201d");
}private void drawQuantityDialog(final Graphics graphics, final String s) {
    // The byte cast keeps the offset only while it fits in -128..127, so widths up to 405 work.
    // For example, width 240 gives 45.
    final short n = (short)(byte)((GameCanvas.screenWidth - 150) / 2);
    final short n2 = (short)(n + 35);
    final String[] wrapText = GameCanvas.wrapText(s, 140);
    // Box height is 100 plus one spare line plus 20. For example, 2 wrapped lines with fontHeight
    // 16 give 100 + 48 + 20 = 168.
    final short n3 = (short)(100 + (wrapText.length + 1) * GameCanvas.fontHeight + 20);
    // Same byte cast as the x offset: centring holds only while screenHeight minus the box height
    // is at most 255.
    final short n4 = (short)(byte)((GameCanvas.screenHeight - n3) / 2);
    final short n5 = (short)(n4 + 15);
    graphics.setColor(2569555);
    graphics.fillRect(n + 2, n4 + 2, 146, n3 - 4);
    this.drawFrame(graphics, n, n4, 150, n3);
    graphics.setColor(16777215);
    for (int i = 0; i < wrapText.length; ++i) {
        graphics.drawString(wrapText[i], n + 5, n5 + i * GameCanvas.fontHeight, 0);
    }
    final short n6 = (short)(n5 + (wrapText.length + 1) * GameCanvas.fontHeight);
    graphics.setColor(7899713);
    graphics.fillRect(n2 + 32 - 1, n6, 48, 14);
    graphics.setColor(12172717);
    graphics.drawRect(n2 + 32 - 1, n6, 48, 14);
    // The value is right-aligned to end at n2+79, the right edge of the 48-wide box; at 8 px per
    // digit, six digits fit.
    drawNumber(GameCanvas.sprites[59], 39, this.inputNumber, 8, n2 + 80 - 1, n6 + 7, 1);
    final short n7 = (short)(n6 + 16);
    // Ten digit keys sit in a 5x2 grid at a 16 px pitch with 14 px cells. gridCursor 0..9 selects
    // key j, drawn with frame 39+j.
    for (int j = 0; j < 10; ++j) {
        graphics.setColor(7693412);
        graphics.fillRect(n2 + 16 * (j % 5), n7 + 16 * (j / 5), 14, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n2 + 16 * (j % 5), n7 + 16 * (j / 5), 14, 14);
        GameCanvas.sprites[59].drawAnim(39 + j, 0, n2 + 7 + 16 * (j % 5) + 1, n7 + 7 + 16 * (j / 5), 0);
    }
    if (this.keypadIndex < 10) {
        graphics.setColor(16776960);
        graphics.drawRect(n2 + 16 * (this.keypadIndex % 5), n7 + 16 * (this.keypadIndex / 5), 14, 14);
    }
    final short n8 = (short)(n7 + 32);
    for (int k = 0; k < 2; ++k) {
        graphics.setColor(7693412);
        graphics.fillRect(n2 + 46 * k, n8, 32, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n2 + 46 * k, n8, 32, 14);
        GameCanvas.sprites[59].drawAnim(49 + k, 0, n2 + 17 + 46 * k, n8 + 7 + 1, 0);
    }
    graphics.setColor(16776960);
    // gridCursor 10 or 11 highlights the left button and 12 or more the right one. Values 0..9
    // were already highlighted in the grid above.
    switch (this.keypadIndex) {
        case 10:
        case 11: {
            graphics.drawRect(n2, n8, 32, 14);
            break;
        }
        default: {
            if (this.keypadIndex < 12) {
                break;
            }
            graphics.drawRect(n2 + 46, n8, 32, 14);
            break;
        }
    }
    final short n9 = (short)(n8 + 24);
    graphics.setColor(64767);
    // Anchor 17 is TOP|HCENTER, centred on the screen rather than on the box.
    graphics.drawString("\u63095\u952e\u9009\u62e9", GameCanvas.screenWidth / 2, n9, 17);
}private void drawQuantityDialogAt(final Graphics graphics, final String s, final short n, final short n2) {
    // The same keypad layout as drawQuantityDialog, but at a caller-given position, with a 170 px
    // box and text wrapped at 160.
    final short n3 = (short)(n + 45);
    final String[] wrapText = GameCanvas.wrapText(s, 160);
    final short n4 = (short)(95 + wrapText.length * GameCanvas.fontHeight);
    final short n5 = (short)(n2 + 15);
    graphics.setColor(2569555);
    graphics.fillRect(n + 2, n2 + 2, 166, n4 - 4);
    this.drawFrame(graphics, n, n2, 170, n4);
    graphics.setColor(16777215);
    // A single line is centred in the box; several lines are left-aligned.
    if (wrapText.length == 1) {
        graphics.drawString(wrapText[0], n + 85, n5, 17);
    }
    else {
        for (int i = 0; i < wrapText.length; ++i) {
            graphics.drawString(wrapText[i], n + 5, n5 + i * GameCanvas.fontHeight, 0);
        }
    }
    final short n6 = (short)(n5 + (wrapText.length * GameCanvas.fontHeight + 5));
    graphics.setColor(7899713);
    graphics.fillRect(n3 + 32 - 1, n6, 48, 14);
    graphics.setColor(12172717);
    graphics.drawRect(n3 + 32 - 1, n6, 48, 14);
    drawNumber(GameCanvas.sprites[59], 39, this.inputNumber, 8, n3 + 80 - 1, n6 + 7, 1);
    final short n7 = (short)(n6 + 16);
    for (int j = 0; j < 10; ++j) {
        graphics.setColor(7693412);
        graphics.fillRect(n3 + 16 * (j % 5), n7 + 16 * (j / 5), 14, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n3 + 16 * (j % 5), n7 + 16 * (j / 5), 14, 14);
        GameCanvas.sprites[59].drawAnim(39 + j, 0, n3 + 7 + 16 * (j % 5) + 1, n7 + 7 + 16 * (j / 5), 0);
    }
    if (this.keypadIndex < 10) {
        graphics.setColor(16776960);
        graphics.drawRect(n3 + 16 * (this.keypadIndex % 5), n7 + 16 * (this.keypadIndex / 5), 14, 14);
    }
    final short n8 = (short)(n7 + 32);
    for (int k = 0; k < 2; ++k) {
        graphics.setColor(7693412);
        graphics.fillRect(n3 + 46 * k, n8, 32, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n3 + 46 * k, n8, 32, 14);
        GameCanvas.sprites[59].drawAnim(49 + k, 0, n3 + 17 + 46 * k, n8 + 7 + 1, 0);
    }
    graphics.setColor(16776960);
    switch (this.keypadIndex) {
        case 10:
        case 11: {
            graphics.drawRect(n3, n8, 32, 14);
            break;
        }
        default:
            if (this.keypadIndex >= 12) {
                graphics.drawRect(n3 + 46, n8, 32, 14);
                return;
            }
            break;
    }
}private void drawDistributeDialog(final Graphics graphics) {
    final String s = "\u628a\u5206\u914d\u7684\u7269\u54c1\u5206\u914d\u7ed9\u8c01?";
    // Box width follows the prompt text plus 20 px; height is fixed at 200.
    final short n = (short)(GameCanvas.stringWidth2("\u628a\u5206\u914d\u7684\u7269\u54c1\u5206\u914d\u7ed9\u8c01?") + 20);
    final short n2 = (short)((GameCanvas.screenWidth - n) / 2);
    final short n3 = (short)((GameCanvas.screenHeight - 200) / 2);
    // Every name box uses the width of classNames[1].
    final short nameWidth = (short)(GameCanvas.stringWidth2(GameData.classNames[1]) + 20);
    final short n4 = (short)(nameWidth + 30 + 10);
    graphics.setColor(2569555);
    graphics.fillRect(n2 + 2, n3 + 2, n - 4, 196);
    this.drawFrame(graphics, n2, n3, n, 200);
    final short n5 = (short)(n3 + 10);
    graphics.setColor(16777215);
    graphics.drawString(s, GameCanvas.screenWidth / 2, n5, 17);
    short n6 = (short)(n5 + (GameCanvas.fontHeight + 20));
    for (int i = 0; i < GameData.classNames.length; ++i) {
        final int n7 = (GameCanvas.screenWidth - n4) / 2;
        int n8;
        if (i < GameData.partySize) {
            GameCanvas.sprites[72].drawAnim(6 + i, 0, n7 + 15, n6, 0);
            // levelIndex is zero-based, so one is added for display.
            drawNumber(GameCanvas.sprites[59], 23, GameData.levelIndex[i] + 1, 5, n7 + 23, n6 + 13, 0);
            n8 = n7 + 30 + 5;
            graphics.setColor(7693412);
            graphics.fillRect(n8, n6, nameWidth, GameCanvas.fontHeight);
            graphics.setColor(16777215);
            graphics.drawString(GameData.classNames[i], n8 + nameWidth / 2, n6, 17);
        }
        else {
            graphics.drawImage(GameCanvas.images[87], n7 + 1, n6 - 18, 20);
            n8 = n7 + 30 + 5;
            graphics.setColor(7693412);
            graphics.fillRect(n8, n6, nameWidth, GameCanvas.fontHeight);
            graphics.setColor(0);
            graphics.drawString("\u672a\u77e5", n8 + nameWidth / 2, n6, 17);
        }
        if (i == this.subCursor) {
            graphics.setColor(16774656);
            graphics.drawRect(n8, n6, nameWidth, GameCanvas.fontHeight);
        }
        // Rows are 37 px apart; four names fill the fixed 200 px box.
        n6 += 37;
    }
}private void openKeypad() {
    // Each prompt opens with the number cleared and the cursor on the first key.
    this.inputNumber = 0;
    this.keypadIndex = 0;
    this.keypadActive = true;
}private void transferItem() {
    this.inputNumber = 0;
    this.keypadIndex = 0;
    this.warehouseKeypad = true;
}private void updateActionSlots(final int n) {
    int n2;
    // Role 0 gets actions 1,2; roles 1 and 2 get 3,4; any other role gets 5,6, since each slot
    // takes the base plus its index.
    if (GameData.characterRoles[n] == 0) {
        n2 = 1;
    }
    else if (GameData.characterRoles[n] == 1 || GameData.characterRoles[n] == 2) {
        n2 = 3;
    }
    else {
        n2 = 5;
    }
    for (int i = 0; i < this.weaponOptions.length; ++i) {
        this.weaponOptions[i] = (byte)(n2 + i);
    }
}private void equipItem(final byte b, final byte b2, final short n, final byte b3) {
    // Refuses an item already held in any of the first n slots of member b. It shows a dialog and
    // returns before any stat or slot changes.
    for (int i = 0; i < n; ++i) {
        if (GameData.equipment2[b][i] == b3) {
            GameManager.showDialog("\u8be5\u9053\u5177\u5df2\u88c5\u5907", false);
            return;
        }
    }
    // The old item's bonus in slot b2 is removed before the new one is added, so totals never
    // count both.
    unequipItem(b, b2, n);
    // apply the stat bonus of the newly equipped item
    switch (b3) {
        case 0: {
            final short[] array = GameData.slotData[0];
            final byte b4 = b;
            array[b4] += 125;
            break;
        }
        case 1: {
            final short[] array2 = GameData.slotData[2];
            final byte b5 = b;
            array2[b5] -= 10;
            break;
        }
        case 2: {
            final short[] array3 = GameData.slotData[3];
            final byte b6 = b;
            array3[b6] += 5;
            break;
        }
        case 3: {
            final short[] array4 = GameData.slotData[5];
            final byte b7 = b;
            array4[b7] += 10;
            break;
        }
        case 4: {
            final short[] array5 = GameData.slotData[4];
            final byte b8 = b;
            array5[b8] += 5;
            break;
        }
        case 5: {
            final short[] array6 = GameData.slotData[0];
            final byte b9 = b;
            array6[b9] += 255;
            break;
        }
        case 6: {
            final short[] array7 = GameData.slotData[2];
            final byte b10 = b;
            array7[b10] -= 15;
            break;
        }
        case 7: {
            final short[] array8 = GameData.slotData[3];
            final byte b11 = b;
            array8[b11] += 10;
            break;
        }
        case 8: {
            final short[] array9 = GameData.slotData[5];
            final byte b12 = b;
            array9[b12] += 15;
            break;
        }
        case 9: {
            final short[] array10 = GameData.slotData[4];
            final byte b13 = b;
            array10[b13] += 10;
            break;
        }
        case 10: {
            final short[] array11 = GameData.slotData[0];
            final byte b14 = b;
            array11[b14] += 300;
            break;
        }
        case 11: {
            final short[] array12 = GameData.slotData[2];
            final byte b15 = b;
            array12[b15] -= 20;
            break;
        }
        case 12: {
            final short[] array13 = GameData.slotData[3];
            final byte b16 = b;
            array13[b16] += 15;
            break;
        }
        case 13: {
            final short[] array14 = GameData.slotData[5];
            final byte b17 = b;
            array14[b17] += 20;
            break;
        }
        case 14: {
            final short[] array15 = GameData.slotData[4];
            final byte b18 = b;
            array15[b18] += 15;
            break;
        }
        case 15: {
            final short[] array16 = GameData.slotData[0];
            final byte b19 = b;
            array16[b19] += 175;
            break;
        }
        case 16: {
            final short[] array17 = GameData.slotData[3];
            final byte b20 = b;
            array17[b20] += 8;
            break;
        }
    }
    // The stored id comes from equipCandidates at equipCursor, and its row and column from cursor
    // and subCursor: the screen fields that the one caller passes as b3, b and b2.
    final byte[] array18 = GameData.equipment2[this.cursor];
    final byte subCursor = this.subCursor;
    final byte b21 = this.equipCandidates[this.equipCursor];
    array18[subCursor] = b21;
    this.selectingEquip = false;
}private static void unequipItem(final byte b, final byte b2, final short n) {
    // A negative id marks an empty slot, so there is no bonus to remove.
    if (GameData.equipment2[b][b2] < 0) {
        return;
    }
    // the bonus stays while another slot still holds the same item
    for (int i = 0; i < n; ++i) {
        if (i != b2 && GameData.equipment2[b][b2] == GameData.equipment2[b][i]) {
            return;
        }
    }
    // Subtracts exactly what equipItem added for the same id. The slot entry itself is left
    // unchanged; only the stat totals in slotData are adjusted.
    switch (GameData.equipment2[b][b2]) {
        case 0: {
            final short[] array = GameData.slotData[0];
            final byte b3 = b;
            array[b3] -= 125;
            break;
        }
        case 1: {
            final short[] array2 = GameData.slotData[2];
            final byte b4 = b;
            array2[b4] += 10;
            break;
        }
        case 2: {
            final short[] array3 = GameData.slotData[3];
            final byte b5 = b;
            array3[b5] -= 5;
            break;
        }
        case 3: {
            final short[] array4 = GameData.slotData[5];
            final byte b6 = b;
            array4[b6] -= 10;
            break;
        }
        case 4: {
            final short[] array5 = GameData.slotData[4];
            final byte b7 = b;
            array5[b7] -= 5;
            break;
        }
        case 5: {
            final short[] array6 = GameData.slotData[0];
            final byte b8 = b;
            array6[b8] -= 255;
            break;
        }
        case 6: {
            final short[] array7 = GameData.slotData[2];
            final byte b9 = b;
            array7[b9] += 15;
            break;
        }
        case 7: {
            final short[] array8 = GameData.slotData[3];
            final byte b10 = b;
            array8[b10] -= 10;
            break;
        }
        case 8: {
            final short[] array9 = GameData.slotData[5];
            final byte b11 = b;
            array9[b11] -= 15;
            break;
        }
        case 9: {
            final short[] array10 = GameData.slotData[4];
            final byte b12 = b;
            array10[b12] -= 10;
            break;
        }
        case 10: {
            final short[] array11 = GameData.slotData[0];
            final byte b13 = b;
            array11[b13] -= 300;
            break;
        }
        case 11: {
            final short[] array12 = GameData.slotData[2];
            final byte b14 = b;
            array12[b14] += 20;
            break;
        }
        case 12: {
            final short[] array13 = GameData.slotData[3];
            final byte b15 = b;
            array13[b15] -= 15;
            break;
        }
        case 13: {
            final short[] array14 = GameData.slotData[5];
            final byte b16 = b;
            array14[b16] -= 20;
            break;
        }
        case 14: {
            final short[] array15 = GameData.slotData[4];
            final byte b17 = b;
            array15[b17] -= 15;
            break;
        }
        case 15: {
            final short[] array16 = GameData.slotData[0];
            final byte b18 = b;
            array16[b18] -= 175;
            break;
        }
        case 16: {
            final short[] array17 = GameData.slotData[3];
            final byte b19 = b;
            array17[b19] -= 8;
            break;
        }
    }
}private void drawPartySlots(final Graphics graphics, final byte b) {
    // Rows are 55 px tall and start below the header image. For example, row 2 under a 30 px
    // header starts at 2 + 30 + 110 = 142.
    final short n = (short)(2 + GameCanvas.images[82].getHeight() + b * 55);
    // The highlight for row b shows two frames out of every four, or steadily when blinkEnabled is
    // false.
    if (GameCanvas.frameCount % 4 < 2 || !this.listFocus) {
        graphics.setColor(4289162);
        graphics.fillRect(2, n + 2, 103, 51);
    }
    for (int i = 0; i < GameData.classNames.length; ++i) {
        final short n2 = (short)(2 + GameCanvas.images[82].getHeight() + i * 55);
        this.drawFrame(graphics, 0, n2, 107, 55);
        GameCanvas.sprites[72].drawAnim(6 + i, 0, 28, n2 + 25, 0);
        // Members from partySize onward are drawn locked, with images[87], placeholder text and
        // zero values.
        if (i < GameData.partySize) {
            drawNumber(GameCanvas.sprites[59], 23, GameData.levelIndex[i] + 1, 5, 35, n2 + 38, 0);
            graphics.setColor(16766720);
            graphics.drawString(GameData.classNames[i], 71, n2 + 5, 17);
            graphics.setColor(6366023);
            graphics.fillRect(45, n2 + 22, 53, 4);
            graphics.setColor(16777215);
            graphics.drawRect(45, n2 + 22, 53, 4);
            graphics.setColor(14559786);
            graphics.fillRect(45, n2 + 22, 53, 4);
            // Mode 2 centres both numbers at x=71.
            drawNumber(GameCanvas.sprites[59], 13, getAttack(i), 5, 71, n2 + 22 + 8, 2);
            graphics.setColor(6366023);
            graphics.fillRect(45, n2 + 22 + 14, 53, 4);
            graphics.setColor(16777215);
            graphics.drawRect(45, n2 + 22 + 14, 53, 4);
            graphics.setColor(624893);
            graphics.fillRect(45, n2 + 22 + 14, 53, 4);
            drawNumber(GameCanvas.sprites[59], 13, getMaxHp(i), 5, 71, n2 + 22 + 8 + 14, 2);
        }
        else {
            graphics.drawImage(GameCanvas.images[87], 28, n2 + 25, 3);
            graphics.setColor(13005169);
            graphics.drawString("\u672a\u77e5", 71, n2 + 5, 17);
            graphics.setColor(6366023);
            graphics.fillRect(45, n2 + 22, 53, 4);
            graphics.setColor(16777215);
            graphics.drawRect(45, n2 + 22, 53, 4);
            drawNumber(GameCanvas.sprites[59], 13, 0, 5, 71, n2 + 22 + 8, 2);
            graphics.setColor(6366023);
            graphics.fillRect(45, n2 + 22 + 14, 53, 4);
            graphics.setColor(16777215);
            graphics.drawRect(45, n2 + 22 + 14, 53, 4);
            drawNumber(GameCanvas.sprites[59], 13, 0, 5, 71, n2 + 22 + 8 + 14, 2);
        }
    }
}}
