import java.util.Vector;

public final class GameData {
    public static short[][] valueTable = new short[16][4];
    public static int stateCounter = 0;

    // 金币数量
    public static int gold = 0;

    public static short stateShort = 0;
    public static int stateTimer = 0;
    public static short stateMark = 0;
    public static int achievementPoints = 0;

    // 工会等级
    public static byte guildLevel = 0;

    // 每个角色的潜能等级
    public static byte[] roomLayer = {0, 0, 0, 0};

    // 每个角色的武器等级
    public static byte[] weaponState = {0, 0, 0, 0};

    public static long unlockedFlags = 0L;
    public static long startTime = 0L;

    // 每个角色的背包（16格）
    public static Slot[][] roomGroupSlot = new Slot[4][16];

    // 公共背包（48格）
    public static Slot[] bag = new Slot[48];

    public static short[] weaponSlotGroup = {0, 0, 0, 0};
    public static byte[] itemCountList = {0, 0, 0, 0};
    /**
     * One row per role name, each with 4 equip entries, using the encoding described in
     * consumeSlotItem.
     */
    public static byte[][] otherLightTypes = new byte[GameData.roleNames.length][4];
    /**
     * iconIds, iconX and iconYOffset are parallel arrays of 8 entries, so they must keep the same
     * length and order.
     */
    public byte[] iconIds = {5, 4, -1, 1, -1, 4, 5, 3};
    public short[] iconX = {159, 118, 238, 191, 43, 104, 178, 243};
    public byte[] iconYOffset = {-5, 0, -15, 0, 0, 0, 0, -5};
    public boolean active = true;
    public static boolean stateFlag;
    public byte guildIndex;
    public byte selectedRoomIndex;
    public byte attackType;
    public static byte columnCount = 1;
    public Vector menuItems = new Vector<>();
    /**
     * Index 0 and index 1 are the two potential upgrade steps chosen through skillSlotIndex.
     */
    public UpgradeCost[] trials = {new UpgradeCost(new byte[]{3, 1, 1}, new byte[]{0, 0, 10}, new short[]{1000, 2, 1}, 1),
            new UpgradeCost(new byte[]{3, 1, 1}, new byte[]{0, 26, 18}, new short[]{2500, 2, 4}, 2)};

    /**
     * 将指定武器强化到指定等级，扣除所需的金币和材料。
     */
    private String tryEnhanceWeapon(byte targetRoleIndex, byte techID) {
        // Upgrades are refused once the level reaches two below the length of the role's upgrade
        // table.
        if (weaponState[targetRoleIndex] >= weaponUpgradeState[targetRoleIndex].length - 2) {
            return "武器等级已满";
        }

        if (guildLevel < weaponUpgradeState[targetRoleIndex][techID].requiredGuildLevel) {
            return "工会等级不足";
        }

        // Work on a copy, because the loop below overwrites the amount with the leftover shortfall
        // and must not alter the shared cost table.
        short[] enhanceData = new short[weaponUpgradeState[targetRoleIndex][techID].techIDList.length];
        for (int i = 0; i < enhanceData.length; i++) {
            enhanceData[i] = weaponUpgradeState[targetRoleIndex][techID].techIDList[i];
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
                    return cMIDlet.canvas.gameState.itemDefs[enhanceData[i + 1]].name + "不足";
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
                for (int j = 0; j < roomGroupSlot[targetRoleIndex].length; j++) {
                    if (roomGroupSlot[targetRoleIndex][j].first == enhanceData[i] &&
                            enhanceData[i + 1] == roomGroupSlot[targetRoleIndex][j].aEffect) {
                        roomGroupSlot[targetRoleIndex][j].type -= enhanceData[i + 2];
                        if (roomGroupSlot[targetRoleIndex][j].type >= 0) {
                            break;
                        }
                        enhanceData[i + 2] = (short) GameUtil.abs(roomGroupSlot[targetRoleIndex][j].type);
                        roomGroupSlot[targetRoleIndex][j].type = 0;
                    }
                }
            }
        }

        if (techID < weaponUpgradeState[targetRoleIndex].length) {
            weaponState[selectedRoomIndex] = techID;
            updateActionSlots((int) selectedRoomIndex);
        }

        // Each achievement bit is granted once. Bit n of unlockedFlags pairs with achievement n:
        // 262144 is 1<<18 and awards achievement 18 for 10 points.
        if ((unlockedFlags & 262144L) == 0L) {
            unlockedFlags |= 262144L;
            GameManager.getInstance().achievements.addElement(new Integer(18));
            achievementPoints += 10;
        }

        if ((unlockedFlags & 524288L) == 0L) {
            byte k;
            // The empty loop stops at the first role whose weapon level is 0. Reaching the end
            // means every role has at least one upgrade, which grants achievement 19 (bit 19,
            // 524288).
            for (k = 0; k < weaponState.length && weaponState[k] > 0; k++) {
            }
            if (k == weaponState.length) {
                unlockedFlags |= 524288L;
                GameManager.getInstance().achievements.addElement(new Integer(19));
                achievementPoints += 20;
            }
        }

        if ((unlockedFlags & 1048576L) == 0L) {
            byte k;
            for (k = 0; k < weaponState.length && weaponState[targetRoleIndex] < weaponUpgradeState[targetRoleIndex].length - 2; k++) {
            }
            if (k < weaponState.length) {
                unlockedFlags |= 1048576L;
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
        if (roomLayer[targetRoleIndex] >= 2) {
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
                    return cMIDlet.canvas.gameState.itemDefs[trials[skillSlotIndex].tileFlags[i]].name + "不足";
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
                for (int j = 0; j < roomGroupSlot[targetRoleIndex].length; j++) {
                    if (roomGroupSlot[targetRoleIndex][j].first == trials[skillSlotIndex].tileIds[i] &&
                            trials[skillSlotIndex].tileFlags[i] == roomGroupSlot[targetRoleIndex][j].aEffect) {
                        roomGroupSlot[targetRoleIndex][j].type -= enhanceData[i];
                        if (roomGroupSlot[targetRoleIndex][j].type >= 0) {
                            break;
                        }
                        enhanceData[i] = (short) GameUtil.abs(roomGroupSlot[targetRoleIndex][j].type);
                        roomGroupSlot[targetRoleIndex][j].type = 0;
                    }
                }
            }
        }

        // The layer is raised only after every cost has been paid.
        roomLayer[targetRoleIndex]++;

        // 65536 is 1<<16 and pairs with achievement 16. It is awarded on the first potential
        // upgrade.
        if ((unlockedFlags & 65536L) == 0L) {
            unlockedFlags |= 65536L;
            GameManager.getInstance().achievements.addElement(new Integer(16));
            achievementPoints += 10;
        }

        // 131072 is 1<<17 and pairs with achievement 17. It is awarded only when every role has
        // reached layer 2.
        if ((unlockedFlags & 131072L) == 0L) {
            boolean allMax = true;
            for (int j = 0; j < roomLayer.length; j++) {
                if (roomLayer[j] < 2) {
                    allMax = false;
                    break;
                }
            }
            if (allMax) {
                unlockedFlags |= 131072L;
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
        menuItems.removeAllElements();

        for (int i = 0; i < 48; i++) {
            ItemDef item = cMIDlet.canvas.gameState.itemDefs[i];
            // Bit i of startTime marks item i as unlocked, so only bits 0–47 are read. Only items
            // whose flags equal 3 are listed.
            if ((startTime >> i & 1L) != 0L && item.flags == 3) {
                menuItems.addElement(new UnitDef(1, i, item.name, item.kind, 0, item.flags, item.height, item.label));
            }
        }

        for (int i = 0; i < materials.length; i++) {
            Badge badge = materials[i];
            // badge.x is the minimum guild level at which the material appears.
            if (guildLevel >= badge.x) {
                menuItems.addElement(new UnitDef(4, i, badge.title, badge.y, 0, 3, badge.reward, badge.text));
            }
        }
    }

    /**
     * 列出与当前工会等级相符的装备。
     */
    private void rebuildToolMenu() {
        menuItems.removeAllElements();

        for (int i = 0; i < equipments.length; i++) {
            HintDef hint = equipments[i];
            // This is an exact match, not a minimum, so equipment of a lower tier drops out of the
            // list once the guild level rises.
            if (guildLevel == hint.category) {
                menuItems.addElement(new UnitDef(6, i, hint.label, hint.rarity, 0, 3, hint.cost, hint.description));
            }
        }
    }

    /**
     * 列出指定背包中的物品；索引不小于角色列数时使用公共背包。
     */
    private void rebuildSlotMenu(byte actSlot) {
        menuItems.removeAllElements();

        // Indices below columnCount pick a role's 16-slot bag. Any other index lists the 48-slot
        // shared bag.
        if (actSlot < columnCount) {
            for (int i = 0; i < 16; i++) {
                Slot slot;
                // Only slots with a positive count are listed.
                if ((slot = roomGroupSlot[actSlot][i]).type > 0) {
                    byte kind = slot.first;
                    String name = "";
                    String desc = "";
                    short price = 0;

                    if (kind == 0) {
                        name = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].name;
                        desc = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].prefix + cMIDlet.canvas.gameState.equipDefs[slot.aEffect].description;
                        byte costType;
                        if ((costType = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].costType) == 3) {
                            // Cost type 3 sells for a third of the base price, so 900 gives 300.
                            // Cost type 2 multiplies by 1650, and the short cast wraps past 32767:
                            // a base price of 20 gives 33000, which becomes -32536.
                            price = (short) (cMIDlet.canvas.gameState.equipDefs[slot.aEffect].basePrice / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.gameState.equipDefs[slot.aEffect].basePrice);
                        }
                    } else if (kind == 1) {
                        name = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].name;
                        desc = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].label;
                        byte costType;
                        if ((costType = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].flags) == 3) {
                            price = (short) (cMIDlet.canvas.gameState.itemDefs[slot.aEffect].height / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.gameState.itemDefs[slot.aEffect].height);
                        } else if (costType == -1) {
                            price = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].fixedPrice;
                        }
                    } else if (kind == 4) {
                        name = materials[slot.aEffect].title;
                        desc = materials[slot.aEffect].text;
                        price = (short) (materials[slot.aEffect].reward / 3);
                    } else if (kind == 5) {
                        name = itemDatas[slot.aEffect].name;
                        desc = itemDatas[slot.aEffect].iconPath + itemDatas[slot.aEffect].description;
                        // Kind 5 prices are fixed by id: 0 is 550, 1 is 750 and 2 is 1650. Ids 3,
                        // 4 and any others are 0.
                        switch (slot.aEffect) {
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
                        name = equipments[slot.aEffect].label;
                        desc = equipments[slot.aEffect].description + equipments[slot.aEffect].hint;
                        price = (short) (equipments[slot.aEffect].cost / 3);
                    } else if (kind == 7) {
                        name = gems[slot.aEffect].name;
                        desc = gems[slot.aEffect].description;
                        byte costType;
                        if ((costType = gems[slot.aEffect].kind) == 3) {
                            price = (short) (gems[slot.aEffect].cost / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * gems[slot.aEffect].cost);
                        }
                    }
                    menuItems.addElement(new UnitDef(kind, slot.aEffect, name, slot.iconId, slot.type, 3, price, desc));
                }
            }

            // Bit i of weaponSlotGroup marks equipment i as equipped. It is listed with count 1 at
            // a third of its cost.
            for (int i = 0; i < equipments.length; i++) {
                if ((weaponSlotGroup[actSlot] >> i & 1) != 0) {
                    menuItems.addElement(new UnitDef(6, i, equipments[i].label, equipments[i].rarity, 1, 3, equipments[i].cost / 3, equipments[i].hint));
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
                if ((itemCountList[actSlot] >> i & 1) != 0) {
                    menuItems.addElement(new UnitDef(5, i, itemDatas[i].name, itemDatas[i].level, 1, 3, price, itemDatas[i].description));
                }
            }
        } else {
            // The shared bag repeats the same pricing rules, so any price change has to be made in
            // both branches.
            for (int i = 0; i < 48; i++) {
                Slot slot;
                if ((slot = bag[i]).type > 0) {
                    byte kind = slot.first;
                    String name = "";
                    String desc = "";
                    short price = 0;

                    if (kind == 0) {
                        name = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].name;
                        desc = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].prefix + cMIDlet.canvas.gameState.equipDefs[slot.aEffect].description;
                        byte costType;
                        if ((costType = cMIDlet.canvas.gameState.equipDefs[slot.aEffect].costType) == 3) {
                            price = (short) (cMIDlet.canvas.gameState.equipDefs[slot.aEffect].basePrice / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.gameState.equipDefs[slot.aEffect].basePrice);
                        }
                    } else if (kind == 1) {
                        name = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].name;
                        desc = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].label;
                        byte costType;
                        if ((costType = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].flags) == 3) {
                            price = (short) (cMIDlet.canvas.gameState.itemDefs[slot.aEffect].height / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * cMIDlet.canvas.gameState.itemDefs[slot.aEffect].height);
                        } else if (costType == -1) {
                            price = cMIDlet.canvas.gameState.itemDefs[slot.aEffect].fixedPrice;
                        }
                    } else if (kind == 4) {
                        name = materials[slot.aEffect].title;
                        desc = materials[slot.aEffect].text;
                        price = (short) (materials[slot.aEffect].reward / 3);
                    } else if (kind == 5) {
                        name = itemDatas[slot.aEffect].name;
                        desc = itemDatas[slot.aEffect].iconPath + itemDatas[slot.aEffect].description;
                        switch (slot.aEffect) {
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
                        name = equipments[slot.aEffect].label;
                        desc = equipments[slot.aEffect].description + equipments[slot.aEffect].hint;
                        price = (short) (equipments[slot.aEffect].cost / 3);
                    } else if (kind == 7) {
                        name = gems[slot.aEffect].name;
                        desc = gems[slot.aEffect].description;
                        byte costType;
                        if ((costType = gems[slot.aEffect].kind) == 3) {
                            price = (short) (gems[slot.aEffect].cost / 3);
                        } else if (costType == 2) {
                            price = (short) (1650 * gems[slot.aEffect].cost);
                        }
                    }
                    menuItems.addElement(new UnitDef(kind, slot.aEffect, name, slot.iconId, slot.type, 3, price, desc));
                }
            }
        }
        // Reset the cursor state whenever the list is rebuilt, so it never points past the new
        // list.
        guildIndex = (byte) 0;
        attackType = 0;
    }

    /**
     * 从角色背包或公共背包中扣除指定物品；若是装备或道具，同时卸下对应的已装备项。
     */
    private void consumeSlotItem(byte selectedIndex, byte first, byte itemId, short type) {
        // Every slot holding at least the requested count is reduced, not just the first one
        // found. A slot holding fewer is skipped.
        if (selectedIndex < columnCount) {
            for (byte k = 0; k < 16; k++) {
                if (roomGroupSlot[selectedIndex][k].type > 0 && roomGroupSlot[selectedIndex][k].first == first &&
                        roomGroupSlot[selectedIndex][k].aEffect == itemId &&
                        roomGroupSlot[selectedIndex][k].type >= type) {
                    roomGroupSlot[selectedIndex][k].type -= type;
                }
            }
        } else {
            for (byte k = 0; k < 48; k++) {
                if (bag[k].type > 0 && bag[k].first == first && bag[k].aEffect == itemId && bag[k].type >= type) {
                    bag[k].type -= type;
                }
            }
        }

        // Clear the equipped bit for kinds 6 and 5. Other kinds have no equipped state.
        if (first == 6) {
            weaponSlotGroup[selectedIndex] &= ~(1 << itemId);
        } else if (first == 5) {
            itemCountList[selectedIndex] &= ~(1 << itemId);
        }

        if (first == 6 || first == 5) {
            // Column 7 of the stat table, at the role's current potential layer, gives how many
            // equip slots to scan.
            byte k = (byte) RoleStats.statTable[selectedRoomIndex][roomLayer[selectedRoomIndex]][7];
            for (byte j = 0; j < k; j++) {
                // Values in otherLightTypes below equipments.length are equipment ids. Higher
                // values are kind 5 ids offset by equipments.length. Once an item is unequipped
                // its entry is set to -1.
                if (otherLightTypes[selectedIndex][j] < equipments.length) {
                    if (itemId == otherLightTypes[selectedIndex][j]) {
                        unequipItem(selectedIndex, j, (short) k);
                        otherLightTypes[selectedIndex][j] = -1;
                    }
                } else {
                    if (itemId + equipments.length == otherLightTypes[selectedIndex][j]) {
                        unequipItem(selectedIndex, j, (short) k);
                        otherLightTypes[selectedIndex][j] = -1;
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
}
