import java.util.Vector;

public final class GameData {

    public static short[][] slotData = new short[16][4];
    public static int counter = 0;
    public static int gold = 0;
    public static int stones = 0;
    public static byte guildLevel = 0;
    public static byte armorType = 0;
    public static byte bagSize = 8;
    public static int score = 0;
    public static Slot[][] itemGrid = new Slot[4][8 * 2];
    public static Slot[] bag = new Slot[48];

    public static String[] classNames = {"杰兰特", "卡拉秋", "阳", "修兹"};
    public static byte[][] equipment2 = new byte[classNames.length][4];
    public byte screenState;
    public static byte categoryIndex;
    public byte[] statOffsets = new byte[]{-5, 0, -15, 0, 0, 0, 0, -5};
    public boolean active = true;
    public byte arrowOffset;
    public static boolean needsRefresh;
    public String[][][] menuTexts = {{{}}, {{classNames[0], classNames[1], classNames[2], classNames[3], "仓库扩容", "仓库整理"}}, {{}}, {{"开始挑战", "退出挑战"}}, {{}}, {{}}, {{}}, {{}}};
    public String[][][] tipTexts = new String[][][]{{{}, {}, {}, {"想要佣兵团升级，就要多完成任务。", "最强的佣兵团不一定是人最多的，但一定是最团结的。", "最近帝国又在蠢蠢欲动了，不知道这次会怎么样。", "越高级的任务，所给出的奖励也就越丰富哦。", "工会只会派发初级任务给新手，这也是为了安全考虑的。",}}, {{}}, {{}}, {{"挑战之前一定要做好充分地准备。", "他们都曾是你的手下败将，不要怕！", "挑战成功会有丰厚的奖励，加油！", "不要害怕失败，敢于挑战就已经成功了。", "准备好了吗？"}}, {{}}, {{"听说过吗？魔兽掉落的各种材料可以强化武器呢。", "如果想强化武器，那就去努力提高佣兵团等级吧。", "据说森林深处有龙出没，应该是那些胆小的家伙瞎编的吧。", "帝国皇帝据说是以前的四英雄之一，但这只是传说罢了，毕竟帝国已经存在这么多年了。", "如果得到魔兽的卡片，就可以通过古代的灵魂加护秘法来提高佣兵团成员的属性哦。", "不仅武器可以得到加强，佣兵工会还有可以提高身体强度的器械哦。", "怪物身上有很多珍惜的材料，只要经常与怪物战斗就会得到的。", "不知道为什么，魔兽这两年越来越多了。", "已经很长时间没有新人冒险者来这里了，生意真难做啊。"}}, {{}}, {{"这次想学习什么战斗技呢?", "做佣兵，不注意战斗技的学习可不行啊。", "早啊，小伙子们！", "虽然价钱贵，但相信我这绝对是值得的。"}, {}, {"作为一名佣兵，学习战斗技是很有必要的。", "要有自信，你们的自身潜能都是无限的！", "战斗技对于佣兵来说是终身受益的。", "我相信在强化了自身潜能后，你们在今后的任务中会越战越勇的！"}}};

    public static byte cursor2;
    public byte guildIndex;
    public byte selectedSlot;
    public static byte activeUnitIndex;
    public static byte highlightIndex = 0;
    public short bonusAttack = 0;
    public static short bonusHealth = 0;
    public String statsText = "";
    public byte descriptionLines = 0;
    public static Vector entryIds = new Vector();
    public static final byte itemRowHeight = (byte) GameCanvas.fontHeight;
    /**
     * This table is built once when the class loads and reads cMIDlet.canvas.gameState.items, so
     * the game state must already exist before GameData is first used.
     */
    public static ActorData[][] shopItems = new ActorData[][]{
        {new ActorData(3, 0, "金币", 12, 300)},
        {new ActorData(3, 0, "金币", 12, 450), new ActorData(1, 1, "龙牙", cMIDlet.canvas.gameState.items[1].level, 1)},
        {new ActorData(3, 0, "金币", 12, 550), new ActorData(1, 0, "龙鳞", cMIDlet.canvas.gameState.items[0].level, 1)},
        {new ActorData(3, 0, "金币", 12, 800), new ActorData(1, 8, "兽角", cMIDlet.canvas.gameState.items[8].level, 2)},
        {new ActorData(3, 0, "金币", 12, 1000), new ActorData(1, 14, "虹之晶石", cMIDlet.canvas.gameState.items[14].level, 4)},
        {new ActorData(3, 0, "金币", 12, 1000), new ActorData(1, 21, "异界之源", cMIDlet.canvas.gameState.items[21].level, 1)},
        {new ActorData(3, 0, "金币", 12, 1250), new ActorData(1, 9, "优质毛皮", cMIDlet.canvas.gameState.items[9].level, 2)},
        {new ActorData(3, 0, "金币", 12, 1500), new ActorData(1, 18, "鬼之面甲", cMIDlet.canvas.gameState.items[18].level, 2)},
        {new ActorData(3, 0, "金币", 12, 1800), new ActorData(2, 0, "恒石", 11, 1), new ActorData(1, 4, "龙王的逆鳞", cMIDlet.canvas.gameState.items[4].level, 2)},
        {new ActorData(3, 0, "金币", 12, 5000), new ActorData(2, 0, "恒石", 11, 1), new ActorData(1, 7, "坠天之羽", cMIDlet.canvas.gameState.items[7].level, 2)},
        {new ActorData(3, 0, "金币", 12, 1500), new ActorData(1, 12, "邪恶之眼", cMIDlet.canvas.gameState.items[12].level, 2)},
        {new ActorData(3, 0, "金币", 12, 2000), new ActorData(1, 32, "空气精华", cMIDlet.canvas.gameState.items[32].level, 1), new ActorData(1, 27, "炎之心", cMIDlet.canvas.gameState.items[27].level, 1)},
        {new ActorData(3, 0, "金币", 12, 3000), new ActorData(1, 30, "破灭镰刃", cMIDlet.canvas.gameState.items[30].level, 2)},
        {new ActorData(3, 0, "金币", 12, 3200)},
        {new ActorData(3, 0, "金币", 12, 6500), new ActorData(2, 0, "恒石", 11, 1), new ActorData(4, 3, "魔法晶石", GameData.materials[3].y, 4)},
        {new ActorData(3, 0, "金币", 12, 4250), new ActorData(1, 22, "暗隙结晶", cMIDlet.canvas.gameState.items[22].level, 2)},
        {new ActorData(3, 0, "金币", 12, 8000), new ActorData(2, 0, "恒石", 11, 2), new ActorData(1, 15, "魔化源石", cMIDlet.canvas.gameState.items[15].level, 4)},
        {new ActorData(3, 0, "金币", 12, 3250), new ActorData(1, 34, "恒石结晶", cMIDlet.canvas.gameState.items[34].level, 3)},
        {new ActorData(3, 0, "金币", 12, 3750), new ActorData(1, 22, "暗隙结晶", cMIDlet.canvas.gameState.items[22].level, 4)},
        {new ActorData(3, 0, "金币", 12, 3750)},
        {new ActorData(3, 0, "金币", 12, 4500)},
        {new ActorData(3, 0, "金币", 12, 6000)},
        {new ActorData(3, 0, "金币", 12, 10000), new ActorData(2, 0, "恒石", 11, 5)},
    };
    private short cooldown = 0;
    public static byte tick = 0;
    public boolean blinkEnabled = true;
    public byte attackType;
    public boolean dirty = false;
    public byte equipScroll = 0;
    public byte comboCount = 0;
    public static final byte listRowHeight = (byte) GameCanvas.fontHeight;
    public final String[] statLabels = {"生命值", "攻击力", "速度", "掉落物品：", "守护效果："};
    public short descScroll = 0;
    public static final short cellWidth = (short) (GameCanvas.screenWidth / 2);
    public byte dialogueIndex = -1;
    public byte nextSlot = -1;
    public static final short gaugeHeight = (short) (GameCanvas.fontHeight * 2 + 5);
    public short inputNumber = 0;
    public byte gridCursor = 0;
    public boolean confirmPending = false;
    public boolean moveConfirmPending = false;
    public boolean finished = false;
    public static byte columnCount = 1;
    public boolean battleActive = false;
    public byte purchaseResult = 0;
    public byte failCount = 0;
    public Vector menuItems = new Vector();
    public static byte currentMap = 0;
    public static byte currentStage = 0;
    public static short bestScore = 0;
    public static short bestTime = 0;
    public TileData[] trials = new TileData[]{
        new TileData(new byte[]{(byte) 3, (byte) 1, (byte) 1}, new byte[]{(byte) 0, (byte) 0, (byte) 10}, new short[]{1000, 2, 1}, 1),

        new TileData(new byte[]{(byte) 3, (byte) 1, (byte) 1}, new byte[]{(byte) 0, (byte) 26, (byte) 18}, new short[]{2500, 2, 4}, 2),
    };
    public static boolean musicOn = true;
    public static int doneMaskLow = 0;
    public static int doneMaskHigh = 0;
    public static short dialogId = 0;
    public static byte challengeStage;
    public short energy = 0;
    public byte battleRound = 0;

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
     * The highlight and active-unit indexes are set to -1 while the category goes to 0, and
     * needsRefresh makes the next update rebuild its display.
     */
    public final void reset() {
        categoryIndex = (byte) 0;
        needsRefresh = true;
        arrowOffset = (byte) 0;
        highlightIndex = (byte) -1;
        activeUnitIndex = (byte) -1;
    }

    /**
     * Pays the cost of the next warehouse expansion and returns the new bag size,
     * or the current bag size if the expansion is not possible.
     */
    private byte expandWarehouse() {
        // armorType counts the expansions already bought and indexes craftRecipes. Each failure
        // path returns bagSize unchanged, so the caller can always assign the result.
        if (armorType >= craftRecipes.length) {
            GameManager.showDialog("仓库空间已满", false);
            return bagSize;
        }
        if (guildLevel < craftRecipes[armorType].flags) {
            GameManager.showDialog("工会等级不够，无法扩容", false);
            return bagSize;
        }
        boolean isDone = true;
        String errorInfo = "扩容成功";
        short w = 0;
        byte[] cond = new byte[2];
        short[] number2 = new short[2];
        byte[] numberTemp = new byte[2];
        cond[0] = craftRecipes[armorType].kind;
        cond[1] = craftRecipes[armorType].group;
        number2[0] = craftRecipes[armorType].x;
        number2[1] = craftRecipes[armorType].width;
        numberTemp[1] = craftRecipes[armorType].mode;
        // The check stops at the first unmet condition, so the dialog names only that shortfall
        // and nothing is deducted.
        for (byte m = 0; m < 2 && isDone; m = (byte) (m + 1)) {
            switch (cond[m]) {
                case 1:
                    // Matching items are counted across both the guild's grid and the bag before
                    // anything is taken.
                    for (int n = 0; n < itemGrid[guildIndex].length; n++) {
                        if (itemGrid[guildIndex][n].index > 0 && itemGrid[guildIndex][n].second == number2[m]) {
                            w = (short) (w + itemGrid[guildIndex][n].index);
                        }
                    }
                    for (int n = 0; n < bagSize; n++) {
                        if (bag[n].index > 0 && bag[n].second == number2[m]) {
                            w = (short) (w + bag[n].index);
                        }
                    }
                    if (w < numberTemp[m]) {
                        errorInfo = "“" + cMIDlet.canvas.gameState.items[number2[m]].name + "”不足，扩容失败";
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
                    for (int n2 = 0; n2 < itemGrid[guildIndex].length; n2++) {
                        if (itemGrid[guildIndex][n2].index > 0 && itemGrid[guildIndex][n2].second == number2[m2]) {
                            // The remaining cost is subtracted slot by slot. If the slot stays at
                            // 0 or above, the cost is fully paid and the search stops.
                            itemGrid[guildIndex][n2].index = (short) (itemGrid[guildIndex][n2].index - numberTemp[m2]);
                            if (itemGrid[guildIndex][n2].index >= 0) {
                                w = 0;
                                break;
                            }
                            // A negative result is the part still owed. For example, owing 5 from
                            // a slot of 3 gives -2, so 2 is carried on and the slot is emptied.
                            numberTemp[m2] = (byte) GameUtil.abs(itemGrid[guildIndex][n2].index);
                            itemGrid[guildIndex][n2].index = 0;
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
        armorType = (byte) (armorType + 1);
        // The size grows by 8 per expansion. For example, armorType 1 gives 16 and armorType 5
        // gives 48, the bag's full length.
        return (byte) (8 + (armorType * 8));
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

}
