import java.util.Vector;

public final class GameData {
    public byte selectedSlot;
    public boolean active = true;
    public Vector menuItems = new Vector();
    public int cursorIndex = 0;
    public byte[] offsetTable = {5, 4, -1, 1, -1, 4, 5, 3};
    /**
     * Sixteen bonus rows with four columns each. The getters below read one column per character
     * index 0..3.
     */
    public static short[][] slotData = new short[16][4];
    /**
     * The level row used for each character's statTable lookup.
     */
    public static byte[] levelIndex = {0, 0, 0, 0};
    public static short lastCode = 0;
    /**
     * One bit per achievement id. The bit position equals the id pushed onto pendingAchievements.
     */
    public static long achievementFlags = 0L;
    public static int achievementPoints = 0;
    public static byte guildLevel = 0;
    /**
     * Active bag slots out of the 48 allocated in bag.
     */
    public static byte bagSize = 8;

    // weapon index per character, used with weaponsByClass
    public static byte[] characterRoles = new byte[]{0, 0, 0, 0};

    public static String[] classNames = new String[]{"杰兰特", "卡拉秋", "阳", "修兹"};

    // bitmask of learned skills
    public static int counter = 0;
    public static int gold = 0;
    public static int stones = 0;
    public static int clearedMask = 0;
    public static int unlockedMask = 0;
    public static boolean blinkOn = false;
    public static byte currentCategory = 0;
    /**
     * Four rows of 16 cells each. Like bag, the arrays start full of nulls and must be filled with
     * Slot objects before addItem or findSlot runs.
     */
    public static Slot[][] itemGrid = new Slot[4][16];
    public static Slot[] bag = new Slot[48];


    private void learnSkill(byte slot) {
        String str = "";
        boolean z = false;
        // Bits are tested with an int shift, so only slots 0..31 map to distinct bits. Any other
        // value matches no case below and shows an empty message.
        if (((counter >> slot) & 1) != 0) {
            GameScreen.showMessage(str + "您已拥有此技能", false);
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
        // passed. A failed purchase leaves gold and counter untouched.
        if (z) {
            counter |= 1 << slot;
            // selectedSlot indexes classNames, so it must be 0..3.
            GameScreen.showMessage(classNames[this.selectedSlot] + "已习得此技能", false);
            // Rebuilds the visible options so the newly learned skill is reflected right away.
            collectVisibleOptions(this.selectedSlot);
        } else {
            GameScreen.showMessage(str, false);
        }
    }

    private void refreshItemList() {
        // The list is rebuilt from scratch on each call, so cursorIndex may point past the new
        // end.
        this.menuItems.removeAllElements();
        // Entry 28 is always listed and ends the loop. Entries 0..27 appear only when unlocked, at
        // level 2 and not yet cleared.
        for (int i = 0; i < 29; i += 1) {
            NetMessage monsterDef = cMIDlet.gameCanvas.gameState.monsterDefs[i];
            if (i >= 28) {
                // The first constructor argument tags the entry source: 0 for monsters, 1 for
                // items, 7 for gems.
                this.menuItems.addElement(new UnitDef((byte) 0, i, monsterDef.title, (short) 0, (short) 0, (int) monsterDef.level, monsterDef.value, monsterDef.extra + monsterDef.text));
                break;
            } else if (((unlockedMask >> i) & 1) != 0 && monsterDef.level == 2 && ((clearedMask >> i) & 1) == 0) {
                this.menuItems.addElement(new UnitDef((byte) 0, i, monsterDef.title, (short) 0, (short) 0, (int) monsterDef.level, monsterDef.value, monsterDef.extra + monsterDef.text));
            }
        }
        for (int i2 = 0; i2 < 48; i2 += 1) {
            ItemDef itemDef = cMIDlet.gameCanvas.gameState.itemDefs[i2];
            if (i2 >= 47) {
                this.menuItems.addElement(new UnitDef((byte) 1, i2, itemDef.name, itemDef.kind, (short) 0, itemDef.flags, itemDef.height, itemDef.label));
            }
            if (((unlockedMask >> i2) & 1) != 0 && itemDef.flags == 2) {
                this.menuItems.addElement(new UnitDef((byte) 1, i2, itemDef.name, itemDef.kind, (short) 0, itemDef.flags, itemDef.height, itemDef.label));
            }
        }
        // Every gem is listed, with no unlock filter.
        for (int i3 = 0; i3 < gems.length; i3 += 1) {
            ItemDef2 itemDef2 = gems[i3];
            this.menuItems.addElement(new UnitDef((byte) 7, i3, itemDef2.name, itemDef2.level, (short) 0, itemDef2.kind, itemDef2.cost, itemDef2.description));
        }
    }

    public static short getAttack(int index) {
        short s = (short) (Player2.statTable[index][levelIndex[index]][0] + slotData[0][index]);
        // A nonzero row 12 bonus pins attack to 1. The same row also raises getDamage by a
        // percentage.
        if (slotData[12][index] != 0) {
            s = 1;
        }
        return s;
    }

    public static short getMaxHp(int id) {
        int baseHp = Player2.statTable[id][levelIndex[id]][1];
        // Row 1 is a percentage of base HP, truncated: base 150 with 15 gives 150 + 22 = 172.
        return (short) (baseHp + ((slotData[1][id] * baseHp) / 100));
    }

    public static short getDefense(byte id) {
        return (short) (Player2.statTable[id][levelIndex[id]][2] + slotData[3][id]);
    }

    public static short getSpeed(byte id) {
        // Speed has no bonus row and comes straight from the stat table.
        return Player2.statTable[id][levelIndex[id]][3];
    }

    public static short getDamage(byte playerIndex) {
        Weapon weaponData = weaponsByClass[playerIndex][characterRoles[playerIndex]];
        short baseDmg = (short) (Player2.statTable[playerIndex][levelIndex[playerIndex]][4] + weaponData.duration + slotData[5][playerIndex]);
        // Rows 12 and 13 add a combined percentage to the flat sum: base 100 with 20 and 10 gives
        // 130. characterRoles picks the weapon from weaponsByClass.
        return (short) (baseDmg + baseDmg * (slotData[12][playerIndex] + slotData[13][playerIndex]) / 100);
    }

    public static short getMagic(int index) {
        return (short) (Player2.statTable[index][levelIndex[index]][5] + slotData[4][index]);
    }

    public static short getLuck(byte index) {
        return (short) (Player2.statTable[index][levelIndex[index]][6] + slotData[10][index]);
    }

    /**
     * Returns the total count of matching stacks in one character's 16 cells. Empty cells are
     * skipped, and 0 means none are held.
     */
    private static short findSlot(byte i, short key, short index) {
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
            GameScreen.getInstance().pendingAchievements.addElement(new Integer(22));
            achievementPoints += 10;
        }
        if ((achievementFlags & 8388608L) == 0L && gold > 50000) {
            achievementFlags |= 8388608L;
            GameScreen.getInstance().pendingAchievements.addElement(new Integer(23));
            achievementPoints += 20;
        }
        if ((achievementFlags & 16777216L) == 0L && gold > 100000) {
            achievementFlags |= 16777216L;
            GameScreen.getInstance().pendingAchievements.addElement(new Integer(24));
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
        DebugLog.print("goodsNum=" + goodsNum);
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
        GameScreen.showMessage(res, false);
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
                GameScreen.getInstance().pendingAchievements.addElement(new Integer(40));
                achievementPoints += 10;
            }
            if ((achievementFlags & 2199023255552L) == 0L && rarCounter >= 25) {
                achievementFlags |= 2199023255552L;
                GameScreen.getInstance().pendingAchievements.addElement(new Integer(41));
                achievementPoints += 20;
            }
            if ((achievementFlags & 4398046511104L) == 0L && rarCounter >= 50) {
                achievementFlags |= 4398046511104L;
                GameScreen.getInstance().pendingAchievements.addElement(new Integer(42));
                achievementPoints += 50;
            }
        }
    }
}
