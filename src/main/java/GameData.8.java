import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Guild base state and menu painting: drawScreen draws the screen chosen by the current
// screen state and uses helpers for item lists, party slots, dialogs and purchase prompts.
public final class GameData {
    public static short[][] slotValues = new short[16][4];
    /**
     * Eight bits per character, bit character * 8 + skill.
     */
    public static int learnedSkillBits = 0;
    public static int stones = 0;
    public static short stonesGained = 0;
    public static int gold = 0;
    public static short goldGained = 0;
    public static int achievementPoints = 0;
    public static int guildExp = 0;
    public static int guildExpGained = 0;
    public static byte guildLevel = 0;
    public static byte storageUpgradeIndex = 0;
    /**
     * Usable storage slots; storageSlots has 48, and slots at or above this value are drawn with a
     * different frame.
     */
    public static byte storageCapacity = 8;
    public static byte[] characterLevels = {0, 0, 0, 0};
    public static byte[] weaponLevels = {0, 0, 0, 0};
    public byte[] weaponOptions = new byte[2];
    /**
     * One bit per achievement, in category order; see the bit calculation in the achievements
     * screen.
     */
    public static long achievementBits = 0L;
    public static short tokens = 0;
    public static short tokensGained = 0;
    public static int discoveredBits = 0;
    public static int flagBits = 0;
    /**
     * Negative means no guardian spirit is set.
     */
    public static byte guardianSpirit = -1;
    public static int spiritBits = 0;
    /**
     * Four characters with 16 slots each; a Slot's index field holds the stack count.
     */
    public static Slot[][] characterBags = new Slot[4][16];
    public static Slot[] storageSlots = new Slot[48];
    public byte focusPanel = 0;
    public boolean panelActive = false;
    public static String[] characterNames = {"\u6770\u5170\u7279", "\u5361\u62c9\u79cb", "\u9633", "\u4fee\u5179"};
    public byte[] skillOrder = new byte[8];
    public byte skillCount;
    /**
     * Four equip slots per character; negative marks an empty slot.
     */
    public static byte[][] equippedItems = new byte[characterNames.length][4];
    /**
     * Sized to hold every equipment plus every item but one, in the combined encoding used by
     * equippedItems.
     */
    public byte[] equipCandidates = new byte[equipments.length + items.length - 1];
    public byte equipCandidateCount = 0;
    /**
     * -1 means the location has no background image, so the fill and background are skipped
     * (location 4).
     */
    public byte[] backgroundImages = {7, 9, 17, 20, -1, 33, 51, 86};
    public byte screen;
    public static byte location;
    /**
     * buildingImages, buildingX/Y, highlightX/Y and cursorOffsetX/Y are parallel per-location
     * tables, all indexed by location 0..7. They must keep the same length.
     */
    public final byte[] buildingImages = {4, 8, 16, 19, 23, 30, 48, 85};
    public short[] buildingX = {156, 120, 240, 190, 43, 100, 180, 260};
    public short[] buildingY = {100, 150, 55, 140, 160, 110, 80, 140};
    public short[] highlightX = {159, 118, 238, 191, 43, 104, 178, 243};
    public short[] highlightY = {104, 151, 55, 135, 151, 100, 77, 144};
    public byte[] cursorOffsetX = {-3, 0, 0, 0, 0, 0, 0, 15};
    public byte[] cursorOffsetY = {-5, 0, -15, 0, 0, 0, 0, -5};
    public boolean active = true;
    /**
     * Portrait lists per location; locations 1, 2 and 4 have none. Any dialog that indexes
     * npcPortraits[location] there would go out of bounds.
     */
    public byte[][] npcPortraits = {{5, 6}, new byte[0], new byte[0], {21}, new byte[0], {31, 32}, {49, 50}, {50}};
    public byte cursorBob;
    public short arrowX;
    public static boolean showHighlight;
    public String[] menuItems;
    public static byte menuIndex;
    public byte listIndex;
    public byte selection;
    /**
     * Negative means no task is accepted.
     */
    public static byte acceptedTask;
    public static byte acceptedRow = 0;
    public short descriptionScroll = 0;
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
    public boolean menuFocused = true;
    public byte cursorRow;
    public boolean pickerOpen = false;
    public byte pickerIndex = 0;
    public byte visibleRows = 0;
    public static final byte BESTIARY_ROW_HEIGHT = (byte) GameCanvas.fontHeight;
    public final String[] bestiaryLabels = {"\u751f\u547d\u503c", "\u653b\u51fb\u529b", "\u901f\u5ea6",
            "\u6389\u843d\u7269\u54c1\uff1a", "\u5b88\u62a4\u6548\u679c\uff1a"};
    public short marqueeOffset = 0;
    public byte tipIndex = -1;
    public byte speakerIndex = -1;
    /**
     * Two text lines plus 5 px of padding; with fontHeight 16 this is 37.
     */
    public static final short SKILL_ROW_HEIGHT = (short) (GameCanvas.fontHeight * 2 + 5);
    public short exchangeAmount = 0;
    public boolean promptVisible = false;
    public boolean movePromptVisible = false;
    public boolean distributeVisible = false;
    public static byte characterCount = 1;
    public boolean modeMenuVisible = false;
    public byte exchangeStatus = 0;
    public byte sellRows = 0;
    public Vector goods = new Vector();
    /**
     * Bit 0 unlocks building 6, bit 1 building 7, bit 2 building 3.
     */
    public static byte unlockedBuildings = 0;
    /**
     * Each entry lists kinds, ids, amounts and the required guild level (0-based) for one
     * potential upgrade step.
     */
    public TileData[] potentialCosts = {new TileData(new byte[]{3, 1, 1}, new byte[]{0, 0, 10}, new short[]{1000, 2, 1}, 1),
            new TileData(new byte[]{3, 1, 1}, new byte[]{0, 26, 18}, new short[]{2500, 2, 4}, 2)};
    public static byte badgeIndex;
    public short textScroll = 0;
    public byte selectedCharacter = 0;

    /**
     * Paints one frame of the screen selected by screen; the cases with nothing left to draw
     * return early and the rest break out. Besides drawing, it writes descriptionLines,
     * visibleRows, sellRows, rewardText and textScroll, so a paint pass changes state.
     */
    public final void drawScreen(Graphics graphics) {
        switch (screen) {
            case 0: {
                if (backgroundImages[location] >= 0) {
                    graphics.setColor(263466);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(GameCanvas.images[backgroundImages[location]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
                }
                for (int i = 0; i < menuItems.length; i++) {
                    graphics.drawImage(GameCanvas.images[1], 5, 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    graphics.setColor(15389185);
                    if (i == menuIndex) {
                        graphics.drawImage(GameCanvas.images[2], 24, 14 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    }
                    graphics.drawString(menuItems[i], 26, 4 + (21 - GameCanvas.fontHeight) / 2 + 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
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
                    if ((i != 6 || (unlockedBuildings >> 0 & 1) != 0) && (i != 7 || (unlockedBuildings >> 1 & 1) != 0)
                            && (i != 3 || (unlockedBuildings >> 2 & 1) != 0) && i != location && i != 2) {
                        if (cursorBob < 0) {
                            graphics.drawImage(GameCanvas.images[28], buildingX[i], buildingY[i], 3);
                        } else if (cursorBob > 0) {
                            graphics.drawImage(GameCanvas.images[13], buildingX[i], buildingY[i], 3);
                        } else {
                            graphics.drawImage(GameCanvas.images[52], buildingX[i], buildingY[i], 3);
                        }
                    }
                }
                // The highlighted building at location must pass the same unlock bits before its
                // highlight image is drawn. The cursor below is drawn either way.
                if (showHighlight && (location != 6 || (unlockedBuildings >> 0 & 1) != 0) && (location != 7 || (unlockedBuildings >> 1 & 1) != 0)
                        && (location != 3 || (unlockedBuildings >> 2 & 1) != 0)) {
                    graphics.drawImage(GameCanvas.images[buildingImages[location]], highlightX[location], highlightY[location], 3);
                }
                // Anchor 33 is BOTTOM|HCENTER, so the cursor's bottom edge sits on the building's
                // highlight point shifted by cursorOffset and cursorBob. cursorBob also picks the
                // idle building frame above: negative, positive and zero each use a different
                // image.
                graphics.drawImage(GameCanvas.images[3], highlightX[location] + cursorOffsetX[location], highlightY[location] + cursorBob + cursorOffsetY[location], 33);
                graphics.drawImage(GameCanvas.images[1], 0, 0, 20);
                String taskName = getTaskName(location);
                graphics.setColor(15389185);
                graphics.drawString(taskName, 64, 4 + (21 - GameCanvas.fontHeight) / 2, 17);
                if (acceptedTask >= 0) {
                    graphics.drawImage(GameCanvas.images[90], 5, 100, 20);
                }
                if (GameManager.confirmVisible) {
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
                graphics.drawString(((Pass) Pass.passes.elementAt(selection)).title, 145 + (GameCanvas.screenWidth - 140 - 15) / 2, 27 - GameCanvas.fontHeight / 2, 17);
                byte tier = ((Pass) Pass.passes.elementAt(selection)).tier;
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
                String[] wrapText = GameCanvas.wrapText(((Pass) Pass.passes.elementAt(selection)).description, GameCanvas.screenWidth - 140 - 15 - 6);
                // Recomputed on every paint from the current pass description.
                descriptionLines = (byte) wrapText.length;
                for (int i = 0; i < descriptionLines; i++) {
                    graphics.drawString(wrapText[i], 148, 70 + GameCanvas.fontHeight * i + GameCanvas.screenHeight / 3 - 5 - descriptionScroll, 20);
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
                // stones elsewhere in this method, and type 2 the one drawn beside gold. Other
                // types show the item sprite with name and amount.
                if (taskList.size() > 0) {
                    int i;
                    // taskRewards is indexed by selection, the same index used for Pass.passes in
                    // this panel.
                    for (i = 0; i < taskRewards[selection].length; i++) {
                        ActorData reward;
                        if ((reward = taskRewards[selection][i]).type == 3) {
                            GameCanvas.sprites[59].drawAnim(12, 0, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.amount + "", 165, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        } else if (reward.type == 2) {
                            GameCanvas.sprites[59].drawAnim(11, 0, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.amount + "", 165, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        } else {
                            GameCanvas.sprites[50].drawAnim(reward.kind, 0, 160, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 + GameCanvas.fontHeight / 2 - rewardScroll, 0);
                            graphics.drawString(reward.name + " x " + reward.amount, 175, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
                        }
                    }
                    // Uses the value of i left by the loop, so the experience line lands one row
                    // below the last reward.
                    graphics.drawString("佣兵经验    " + ((Pass) Pass.passes.elementAt(selection)).score, 155, 70 + GameCanvas.screenHeight / 3 + GameCanvas.screenHeight / 3 - 2 + i * 25 - rewardScroll, 20);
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
                    int taskIndex = ((Integer) taskList.elementAt(listIndex - cursorRow + i)).intValue();
                    Pass pass = (Pass) Pass.passes.elementAt(taskIndex);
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
                    if (acceptedRow >= 0 && i == acceptedRow && acceptedTask >= 0 && ((Pass) Pass.passes.elementAt(acceptedTask)).level == menuIndex
                            && (GameCanvas.animStep < 10 && GameCanvas.animStep % 2 == 0 || GameCanvas.animStep >= 10)) {
                        graphics.setColor(5328741);
                        graphics.fillRect(35, 30 + (TASK_ROW_HEIGHT + 4) * acceptedRow + 1, 100, GameCanvas.fontHeight - 1);
                    }
                    // Row numbers shown are 1-based positions in taskList.
                    drawNumber(GameCanvas.sprites[59], 23, listIndex - cursorRow + i + 1, 5, 20, 30 + TASK_ROW_HEIGHT / 2 + (TASK_ROW_HEIGHT + 4) * i, 2);
                    graphics.setColor(16777215);
                    graphics.drawString(pass.title, 85, 30 + (TASK_ROW_HEIGHT + 4) * i + (TASK_ROW_HEIGHT - GameCanvas.fontHeight) / 2, 17);
                    // A pass with order >= 0 shows frame 38 - order (order 0 shows 38, order 2
                    // shows 36), but one of kind 20 or more needs pass 22 completed first.
                    // Otherwise frame 33 is shown.
                    if (pass.order >= 0 && (pass.kind < 20 || ((Pass) Pass.passes.elementAt(22)).completed)) {
                        GameCanvas.sprites[59].drawAnim(38 - pass.order, 0, 130, 30 + (TASK_ROW_HEIGHT + 4) * i + 5, 0);
                    } else {
                        GameCanvas.sprites[59].drawAnim(33, 0, 130, 30 + (TASK_ROW_HEIGHT + 4) * i, 0);
                    }
                }
                // Scroll arrows show for 5 frames of every 10. Up appears when rows sit above the
                // window, down when more than 9 remain from the first visible row.
                if (GameCanvas.frameCount % 10 < 5) {
                    if (listIndex - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 70, 25, 0);
                    }
                    if (listIndex - cursorRow < taskList.size() - 9) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 70, 30 + (TASK_ROW_HEIGHT + 4) * 9 + 5, 0);
                    }
                }
                if (GameManager.confirmVisible) {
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
                    if (storageSlots[i].index > 0) {
                        usedSlots++;
                    }
                }
                GameCanvas.sprites[59].drawAnim(9, 0, 64, 12 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, usedSlots, 5, 64, 12 + GameCanvas.fontHeight, 1);
                drawNumber(GameCanvas.sprites[59], 23, storageCapacity, 5, 69, 12 + GameCanvas.fontHeight, 0);
                graphics.setColor(16777215);
                graphics.drawString(characterNames[listIndex], 150, 2, 17);
                GameCanvas.sprites[59].drawAnim(12, 0, 100, 8 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 110, 8 + GameCanvas.fontHeight, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 160, 8 + GameCanvas.fontHeight, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 170, 8 + GameCanvas.fontHeight, 0);
                graphics.setColor(9286027);
                graphics.fillRect(2, 38, GameCanvas.screenWidth - GameCanvas.images[1].getWidth() - 8, 144);
                // While panel 1 has focus but is not active, its border blinks for 2 of every 4
                // frames; otherwise it keeps the normal border colour.
                if (focusPanel == 1 && !panelActive && GameCanvas.frameCount % 4 < 2) {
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
                    if (i < storageCapacity) {
                        byte icon = storageSlots[i].third;
                        short count;
                        if ((count = storageSlots[i].index) > 0 && icon >= 0) {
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
                if (focusPanel == 3 && !panelActive && GameCanvas.frameCount % 4 < 2) {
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
                if (focusPanel == 3 && panelActive && selection < 0 && GameCanvas.frameCount % 4 < 2) {
                    graphics.setColor(735045);
                    graphics.fillRect(panelX + 2, 12, 52, 46);
                }
                drawFrame(graphics, panelX, 10, 56, 50);
                GameCanvas.sprites[72].drawAnim(6 + listIndex, 0, panelX + 28, 35, 0);
                // characterLevels is 0-based and is shown one higher.
                drawNumber(GameCanvas.sprites[59], 23, characterLevels[listIndex] + 1, 5, panelX + 32, 48, 0);
                // Switch arrows appear only with more than one character. They move 5 px outward
                // for 8 of every 16 frames, and the right one is the same image drawn with
                // TRANS_MIRROR.
                if (characterCount > 1) {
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
                        characterNames.length * 24 + 2);
                // Each bag is a 4-column grid of 27 by 24 px cells, 16 slots per character.
                for (int i = 0; i < 16; i++) {
                    byte icon = characterBags[listIndex][i].third;
                    short count;
                    if ((count = characterBags[listIndex][i].index) > 0 && icon >= 0) {
                        GameCanvas.sprites[50].drawAnim(icon, 0, GameCanvas.screenWidth / 2 + 60 + i % 4 * 27, GameCanvas.screenHeight / 2 - 10 + i / 4 * 24, 0);
                        drawNumber(GameCanvas.sprites[59], 13, characterBags[listIndex][i].index, 5, GameCanvas.screenWidth / 2 + 60 + i % 4 * 27 + 10,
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
                if (panelActive) {
                    graphics.setColor(15389185);
                    if (focusPanel == 0) {
                        if (!GameManager.confirmVisible && GameCanvas.frameCount % 4 < 2) {
                            graphics.drawImage(GameCanvas.images[2], 21, 6, 20);
                            graphics.drawString(menuTexts[location][menuIndex][4], 64, 4 + (21 - GameCanvas.fontHeight) / 2 + 2, 17);
                        }
                    } else if (focusPanel == 1) {
                        GameCanvas.sprites[72].drawAnim(3, 0, 17 + selection % 8 * 24, 50 + selection / 8 * 24, 0);
                    } else if (focusPanel == 2) {
                        if (!GameManager.confirmVisible && GameCanvas.frameCount % 4 < 2) {
                            graphics.drawImage(GameCanvas.images[2], 19, 188, 20);
                            graphics.drawString(menuTexts[location][menuIndex][5], 64, 188 + (21 - GameCanvas.fontHeight) / 2, 17);
                        }
                    } else if (focusPanel == 3 && selection >= 0) {
                        GameCanvas.sprites[72].drawAnim(3, 0, GameCanvas.screenWidth / 2 + 60 + selection % 4 * 27, GameCanvas.screenHeight / 2 - 10 + selection / 4 * 24, 0);
                    }
                    if (focusPanel == 0) {
                        graphics.setColor(16777215);
                        // Once storageUpgradeIndex passes the end of storageUpgrades, no further
                        // upgrade is offered and a fixed text is shown.
                        if (storageUpgradeIndex < storageUpgrades.length) {
                            graphics.drawString(storageUpgrades[storageUpgradeIndex].name, GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        } else {
                            graphics.drawString("仓库空间已满", GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        }
                    } else if (focusPanel == 1) {
                        // Category picks the name table: 0 monsters, 1 materials, 4
                        // craftMaterials, 5 items, 6 equipments (label), 7 gems. Any other
                        // category leaves the name empty. The bag branch below uses the same
                        // mapping, so the two must stay in step.
                        if (selection >= 0 && storageSlots[selection].index > 0) {
                            byte category = storageSlots[selection].first;
                            byte id = storageSlots[selection].second;
                            String name = "";
                            if (category == 0) {
                                name = cMIDlet.canvas.gameState.monsters[id].name;
                            } else if (category == 1) {
                                name = cMIDlet.canvas.gameState.materials[id].name;
                            } else if (category == 4) {
                                name = craftMaterials[id].name;
                            } else if (category == 5) {
                                name = items[id].name;
                            } else if (category == 6) {
                                name = equipments[id].label;
                            } else if (category == 7) {
                                name = gems[id].name;
                            }
                            graphics.setColor(16777215);
                            graphics.drawString(name, GameCanvas.screenWidth / 2, 223 - GameCanvas.fontHeight / 2, 17);
                        }
                    } else if (focusPanel == 3 && selection >= 0 && characterBags[listIndex][selection].index > 0) {
                        byte category = characterBags[listIndex][selection].first;
                        byte id = characterBags[listIndex][selection].second;
                        String name = "";
                        if (category == 0) {
                            name = cMIDlet.canvas.gameState.monsters[id].name;
                        } else if (category == 1) {
                            name = cMIDlet.canvas.gameState.materials[id].name;
                        } else if (category == 4) {
                            name = craftMaterials[id].name;
                        } else if (category == 5) {
                            name = items[id].name;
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
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                if (movePromptVisible) {
                    drawMovePrompt(graphics, focusPanel);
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
                    drawNumber(GameCanvas.sprites[59], 23, selection - cursorRow + i + 1, 5, 20, 62 + BESTIARY_ROW_HEIGHT / 2 + (BESTIARY_ROW_HEIGHT + 4) * i, 2);
                    if (i < cMIDlet.canvas.gameState.monsters.length - 1) {
                        graphics.setColor(16777215);
                        // discoveredBits and spiritBits are ints, and Java uses only the low 5
                        // bits of an int shift count. Entry indices tested here must therefore
                        // stay below 32.
                        if ((discoveredBits >> selection - cursorRow + i & 1) != 0) {
                            graphics.drawString(cMIDlet.canvas.gameState.monsters[selection - cursorRow + i].name, 85, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 17);
                            // A discovered entry whose spirit bit is clear gets an extra marker
                            // frame.
                            if ((spiritBits >> selection - cursorRow + i & 1) == 0) {
                                GameCanvas.sprites[59].drawAnim(33, 0, 125, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 0);
                            }
                        } else {
                            graphics.drawString("?", 85, 62 + (BESTIARY_ROW_HEIGHT + 4) * i, 17);
                        }
                    }
                }
                if (GameCanvas.frameCount % 10 < 5) {
                    if (selection - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 70, 57, 0);
                    }
                    // The down arrow shows while entries remain below the visible window.
                    if (selection < cMIDlet.canvas.gameState.monsters.length - visibleRows + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 70, 62 + visibleRows * (BESTIARY_ROW_HEIGHT + 4) + 2, 0);
                    }
                }
                // A negative guardianSpirit means none is set and the line is skipped.
                if (guardianSpirit >= 0) {
                    graphics.setColor(16777215);
                    graphics.drawString("当前守护之灵：" + cMIDlet.canvas.gameState.monsters[guardianSpirit].name, GameCanvas.screenWidth / 2, 10 + (36 - GameCanvas.fontHeight) / 2, 17);
                }
                graphics.setColor(4283531);
                graphics.fillRect(GameCanvas.screenWidth / 2 - 20 + 2, 52, GameCanvas.screenWidth / 2 - 4 + 20, GameCanvas.screenHeight - 60 - 4);
                drawFrame(graphics, GameCanvas.screenWidth / 2 - 20, 50, GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight - 60);
                // Details show only for a discovered entry. A selection past the monster table
                // shows frame 0 and question marks instead of stats.
                if ((discoveredBits >> selection & 1) != 0) {
                    if (selection < cMIDlet.canvas.gameState.monsters.length) {
                        GameCanvas.sprites[72].drawAnim(14 + selection, 0, GameCanvas.screenWidth - 30, 80, 0);
                    } else {
                        GameCanvas.sprites[72].drawAnim(0, 0, GameCanvas.screenWidth - 30, 80, 0);
                    }
                    // cardMaterials stays null past the monster table. Every use below sits behind
                    // the same selection < monsters.length test.
                    String[] cardMaterials = selection < cMIDlet.canvas.gameState.monsters.length ? GameData2.getCardMaterials(selection) : null;
                    for (byte row = 0; row < bestiaryLabels.length; row++) {
                        if (selection < cMIDlet.canvas.gameState.monsters.length) {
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
                                graphics.drawString(Enemy.kindStats[selection][row] + "", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 1) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                graphics.drawString(Enemy.kindStats[selection][row] + "", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
                            } else if (row == 2) {
                                graphics.drawString(bestiaryLabels[row], GameCanvas.screenWidth / 2 + 4 - 15, 54 + row * GameCanvas.fontHeight, 0);
                                // A speed stat below 3, exactly 3 and above 3 each map to one of
                                // three fixed words.
                                graphics.drawString(Enemy.kindStats[selection][row] < 3 ? "缓慢" : Enemy.kindStats[selection][row] == 3 ? "普通" : "快", GameCanvas.screenWidth / 2 + 10 + GameCanvas.stringWidth2(bestiaryLabels[row]) - 15, 54 + row * GameCanvas.fontHeight, 0);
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
                                String[] wrapText2 = GameCanvas.wrapText(cMIDlet.canvas.gameState.monsters[selection].description, 140);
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
                    if (GameManager.confirmVisible) {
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
                drawPartySlots(graphics, selection);
                graphics.setColor(4283018);
                graphics.fillRoundRect(110, 20, 200, 210, 20, 20);
                graphics.setColor(16777215);
                // Slot count comes from column 7 of the character's level row in
                // Player2.levelStats. With a column count of 1, i % 1 is always 0 and slots stack
                // 27 px apart.
                for (int i = 0; i < Player2.levelStats[selection][characterLevels[selection]][7]; i++) {
                    // A negative entry is an empty slot.
                    if (equippedItems[selection][i] < 0) {
                        GameCanvas.sprites[72].drawAnim(4, 0, 130 + 90 * (i % 1), 40 + 27 * (i / 1), 0);
                    } else {
                        byte icon;
                        String name;
                        // Values below equipments.length index equipments; larger ones index items
                        // after subtracting equipments.length. Example: with 10 equipments, 12
                        // means items[2]. equipCandidates uses the same encoding.
                        if (equippedItems[selection][i] < equipments.length) {
                            icon = equipments[equippedItems[selection][i]].rarity;
                            name = equipments[equippedItems[selection][i]].label;
                        } else {
                            icon = items[equippedItems[selection][i] - equipments.length].level;
                            name = items[equippedItems[selection][i] - equipments.length].name;
                        }
                        GameCanvas.sprites[50].drawAnim(icon, 0, 130 + 90 * (i % 1), 40 + 27 * (i / 1), 0);
                        graphics.drawString(name, 145 + 90 * (i % 1), 40 - GameCanvas.fontHeight / 2 + 24 * (i / 1), 0);
                    }
                }
                if (!menuFocused) {
                    GameCanvas.sprites[72].drawAnim(3, 0, 130 + 90 * (listIndex % 1), 40 + 27 * (listIndex / 1), 0);
                }
                graphics.setColor(4289162);
                graphics.fillRoundRect(115, 140, 190, 85, 20, 20);
                graphics.setColor(16766720);
                graphics.drawString(Player2.statLabels[2] + ":" + getLuck(selection), 120, 127 + GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.statLabels[3] + ":" + getCritical(selection), 210, 127 + GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.statLabels[4] + ":" + getAttack(selection), 120, 127 + 2 * GameCanvas.fontHeight, 20);
                graphics.drawString(Player2.statLabels[6] + ":" + getSpeed(selection), 210, 127 + 2 * GameCanvas.fontHeight, 20);
                if (pickerOpen) {
                    graphics.setColor(4283018);
                    graphics.fillRect(110, 113, 200, 115);
                    drawFrame(graphics, 108, 111, 204, 119);
                    graphics.setColor(16777215);
                    for (int i = 0; i < 3 && i < equipCandidateCount - (pickerIndex - cursorRow) / 2 * 1; i++) {
                        byte icon;
                        String name;
                        if (equipCandidates[pickerIndex - cursorRow + i] < equipments.length) {
                            icon = equipments[equipCandidates[pickerIndex - cursorRow + i]].rarity;
                            name = equipments[equipCandidates[pickerIndex - cursorRow + i]].label;
                        } else {
                            icon = items[equipCandidates[pickerIndex - cursorRow + i] - equipments.length].level;
                            name = items[equipCandidates[pickerIndex - cursorRow + i] - equipments.length].name;
                        }
                        // The picker shows up to 3 candidates in one column, 24 px apart.
                        GameCanvas.sprites[50].drawAnim(icon, 0, 130 + 100 * (i % 1), 133 + 24 * (i / 1), 0);
                        graphics.drawString(name, 145 + 100 * (i % 1), 133 - GameCanvas.fontHeight / 2 + 24 * (i / 1), 0);
                    }
                    GameCanvas.sprites[72].drawAnim(3, 0, 130 + 100 * (cursorRow % 1), 133 + 24 * (cursorRow / 1), 0);
                    if (GameCanvas.frameCount % 10 < 5) {
                        if (pickerIndex - cursorRow > 0) {
                            GameCanvas.sprites[72].drawAnim(10, 0, 210, 120, 0);
                        }
                        if (pickerIndex - cursorRow < equipCandidateCount - 3) {
                            GameCanvas.sprites[72].drawAnim(11, 0, 210, 195, 0);
                        }
                    }
                    // The effect line is clipped to 115..305, and drawing starts at x 305 +
                    // marqueeOffset. It enters from the clip's right edge as marqueeOffset goes
                    // down.
                    graphics.setClip(115, 200, 190, GameCanvas.fontHeight);
                    graphics.setColor(4289162);
                    graphics.fillRect(115, 200, 190, GameCanvas.fontHeight);
                    String effect;
                    if (equipCandidates[pickerIndex] < equipments.length) {
                        effect = equipments[equipCandidates[pickerIndex]].description + equipments[equipCandidates[pickerIndex]].hint;
                    } else {
                        effect = items[equipCandidates[pickerIndex] - equipments.length].iconPath + items[equipCandidates[pickerIndex] - equipments.length].description;
                    }
                    graphics.setColor(16766720);
                    graphics.drawString("装备后" + effect, 305 + marqueeOffset, 200, 0);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                if (GameManager.confirmVisible) {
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
                    if (i == selection && menuFocused) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(GameData2.categoryNames[i], 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX - 5, 24 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 2) * selection, 20);
                short height = (short) (GameCanvas.screenHeight - 50);
                short panelX = (short) (GameCanvas.images[1].getWidth() + 3);
                short panelY = (short) ((GameCanvas.screenHeight - height) / 2);
                for (int page = 0; page < 1; page++) {
                    graphics.setColor(4283274);
                    graphics.fillRect(panelX + 2, panelY + 2, 196, height - 4);
                    // listIndex - cursorRow == listIndex holds only when cursorRow is 0. The
                    // header bar blinks while the list, not the menu, has focus.
                    if (listIndex - cursorRow == listIndex && !menuFocused) {
                        if (GameCanvas.frameCount % 4 < 2 && !menuFocused) {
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
                    graphics.drawString(GameData2.achievements[selection][listIndex - cursorRow].title, panelX + 100, panelY + 5, 17);
                    byte stars;
                    byte halfStars;
                    // One star per 20 progress, capped at 10, plus a half star for a remainder of
                    // 10..19. Example: progress 75 gives 3 stars and 1 half; 250 gives 10 and
                    // none.
                    if ((stars = (byte) (GameData2.achievements[selection][listIndex - cursorRow].progress / 20)) >= 10) {
                        stars = 10;
                        halfStars = 0;
                    } else {
                        halfStars = (byte) (GameData2.achievements[selection][listIndex - cursorRow].progress % 20 / 10);
                    }
                    for (int i = 0; i < stars; i++) {
                        GameCanvas.sprites[72].drawAnim(13, 0, panelX + 100 - (stars + halfStars) / 2 * 10 + 10 * i, panelY + 5 + GameCanvas.fontHeight * 3 / 2, 0);
                    }
                    for (int i = 0; i < halfStars; i++) {
                        GameCanvas.sprites[72].drawAnim(12, 0, panelX + 100 - ((stars + halfStars) / 2 - stars) * 10 + 10 * i, panelY + 5 + GameCanvas.fontHeight * 3 / 2, 0);
                    }
                    graphics.setColor(16777215);
                    String[] wrapText3 = GameCanvas.wrapText(GameData2.achievements[selection][listIndex - cursorRow].name + GameData2.achievements[selection][listIndex - cursorRow].description, 190);
                    for (int i = 0; i < wrapText3.length; i++) {
                        graphics.drawString(wrapText3[i], panelX + 8, panelY + GameCanvas.fontHeight + 5 + GameCanvas.fontHeight * (i + 1), 20);
                    }
                    // Bit position of this achievement across all categories
                    long bit = listIndex - cursorRow;
                    // Each category's achievements take a run of bits in the order of
                    // GameData2.achievements. Example: categories of 5 and 7 entries, selection 2
                    // and entry 3 give bit 5 + 7 + 3 = 15. On a long, Java uses only the low 6
                    // bits of a shift count, so all achievements together must fit in 64 bits.
                    for (int i = 0; i < selection; i++) {
                        bit += (long) GameData2.achievements[i].length;
                    }
                    if ((achievementBits >> (int) bit & 1L) != 0L) {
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
                    if (listIndex - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, panelX + 100, 14, 0);
                    }
                    // The down arrow shows while entries in this category remain below the one at
                    // the top of the panel.
                    if (listIndex < GameData2.achievements[selection].length - 1 + cursorRow) {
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
                GameCanvas.sprites[72].drawAnim(1, 0, 40 + badgeIndex * 48, 40, 0);
                // Menu rows come from menuTexts[location][menuIndex], and selection indexes the
                // same list.
                for (int i = 0; i < menuTexts[location][menuIndex].length; i++) {
                    graphics.drawImage(GameCanvas.images[1], 30, 90 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    graphics.setColor(15389185);
                    if (i == selection) {
                        graphics.drawImage(GameCanvas.images[2], 49, 94 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                    }
                    graphics.drawString(menuTexts[location][menuIndex][i], 51, 4 + (21 - GameCanvas.fontHeight) / 2 + 90 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX + 25, 94 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 5) * selection, 20);
                drawDialog(graphics, npcPortraits[location][0], tipTexts[location][menuIndex][tipIndex], "训练师", false, false, false);
                if (GameManager.confirmVisible) {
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
                for (int i = 0; i < items.length - 1; i++) {
                    graphics.fillRect(10, 40 + i * 23, 130, 2);
                }
                for (int i = 0; i < items.length; i++) {
                    GameCanvas.sprites[50].drawAnim(items[i].level, 0, 20, 30 + i * 23, 0);
                    // An equipped item gets image 26 drawn over its icon.
                    if (items[i].equipped) {
                        graphics.drawImage(GameCanvas.images[26], 20, 30 + i * 23, 3);
                    }
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 30 + selection * 23, 0);
                graphics.setColor(12254664);
                for (int i = 0; i < items.length; i++) {
                    graphics.drawString(items[i].name, 35, 23 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 110, 30 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, items[i].count, 5, 120, 30 + i * 23, 0);
                }
                GameCanvas.sprites[50].drawAnim(items[selection].level, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(items[selection].name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, tokens, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, items[selection].count, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                // Text narrower than 140 px is centred; wider text is drawn from the right edge of
                // the clip and moves by marqueeOffset.
                if (GameCanvas.stringWidth2(items[selection].iconPath + items[selection].description) < 140) {
                    graphics.drawString(items[selection].iconPath + items[selection].description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(items[selection].iconPath + items[selection].description, GameCanvas.screenWidth / 2 + 5 + 140 + marqueeOffset, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawDialog(graphics, npcPortraits[location][0], "这次想要兑换什么呢？", "训练师", false, false, false);
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                if (distributeVisible) {
                    drawDistributeDialog(graphics);
                }
                if (promptVisible) {
                    // Passes the item's count field as the amount shown in the prompt, with prompt
                    // type 8.
                    drawPurchasePrompt(graphics, items[selection].name, items[selection].count, (byte) 8);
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
                    UnitDef unitDef = (UnitDef) goods.elementAt(selection - cursorRow + i);
                    // cost is used as the icon frame, and damage is the number shown beside the
                    // gold icon frame. Screens 24 and 25 show it beside the stones frame instead.
                    GameCanvas.sprites[50].drawAnim(unitDef.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(11, 0, 133, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef.damage, 5, 143, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (selection - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (selection < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(selection)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(selection)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(selection)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(selection)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 140 + marqueeOffset, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The confirm dialog is drawn before the merchant dialog, so the merchant box
                // paints on top of it. The purchase prompt and distribute dialog come last and
                // cover both.
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][1], "既然来了就看看吧，虽然贵点，但都是好东西。", "神秘商人", false, true, false);
                if (promptVisible) {
                    // The damage field is passed as the amount, with prompt type 2 here and type 3
                    // on the stone shops.
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(selection)).name, ((UnitDef) goods.elementAt(selection)).damage, (byte) 2);
                }
                if (distributeVisible) {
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
                if (exchangeStatus == 0) {
                    // Each exchanged unit costs 100 achievement points; an amount of 5 shows 500.
                    graphics.drawString("需要成就点" + (exchangeAmount * 100), 95, 160, 17);
                } else if (exchangeStatus == 1) {
                    graphics.drawString("您的成就点不足", 95, 160, 17);
                } else if (exchangeStatus == 2) {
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
                drawNumber(GameCanvas.sprites[59], 39, gold, 7, 238, 30, 0);
                graphics.setColor(6003315);
                graphics.fillRect(200, 47, 100, 16);
                graphics.setColor(11267981);
                graphics.drawRect(200, 47, 100, 16);
                GameCanvas.sprites[72].drawAnim(2, 0, 210, 55, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 225, 55, 0);
                drawNumber(GameCanvas.sprites[59], 39, stones, 7, 238, 55, 0);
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
                drawPartySlots(graphics, selection);
                for (byte row = 0; row < 2; row++) {
                    // A skill's learned flag is bit selection * 8 + skill, so the int holds
                    // exactly 4 characters of 8 skills. Example: character 2, skill 3 is bit 19.
                    // skillOrder maps the visible row to the skill index.
                    byte skill = skillOrder[listIndex - cursorRow + row];
                    if ((learnedSkillBits >> skill + selection * 8 & 1) == 0) {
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
                    if (!menuFocused && row == cursorRow) {
                        graphics.setColor(7899712);
                        graphics.fillRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                        graphics.setColor(15787661);
                        graphics.drawRect(110, 20 + row * (SKILL_ROW_HEIGHT + 10), 205, SKILL_ROW_HEIGHT);
                    }
                    GameCanvas.sprites[50].drawAnim(0, skillGroups[selection][skill].icon, 123, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2, 0);
                    // skillOrder has 8 entries, so this is the same bit as the one tested for the
                    // row colour above.
                    if ((learnedSkillBits >> selection * skillOrder.length + skill & 1) != 0) {
                        graphics.drawImage(GameCanvas.images[26], 123, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2, 3);
                    }
                    graphics.setColor(14155520);
                    graphics.drawString(skillGroups[selection][skill].name, 138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT / 2 - GameCanvas.fontHeight, 20);
                    graphics.setColor(10139531);
                    graphics.fillRect(138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 175, GameCanvas.fontHeight);
                    graphics.setColor(0);
                    graphics.setClip(138, 20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 175, GameCanvas.fontHeight);
                    if (!menuFocused && row == cursorRow) {
                        // The highlighted row is the one at listIndex, because listIndex -
                        // cursorRow + cursorRow is listIndex. So skillOrder[listIndex] names the
                        // same skill as that row. Only this row scrolls by marqueeOffset.
                        graphics.drawString("需要" + skillGroups[selection][skillOrder[listIndex]].amount + skillGroups[selection][skillOrder[listIndex]].unit, 138 + marqueeOffset,
                                20 + row * (SKILL_ROW_HEIGHT + 10) + SKILL_ROW_HEIGHT - GameCanvas.fontHeight - 2, 0);
                    } else {
                        graphics.drawString("需要" + skillGroups[selection][skill].amount + skillGroups[selection][skill].unit, 138,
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
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 230, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                GameCanvas.sprites[59].drawAnim(11, 0, 270, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                drawNumber(GameCanvas.sprites[59], 23, gold, 5, 280, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - GameCanvas.fontHeight / 2, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (listIndex - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 212, 14, 0);
                    }
                    // The down arrow shows while skills remain below the two visible rows.
                    if (listIndex < skillCount - 2 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 212, 20 + (SKILL_ROW_HEIGHT + 10) * 2, 0);
                    }
                }
                if (GameManager.confirmVisible) {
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
                    UnitDef unitDef2 = (UnitDef) goods.elementAt(selection - cursorRow + i);
                    GameCanvas.sprites[50].drawAnim(unitDef2.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef2.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 120, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef2.damage, 5, 130, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (selection - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (selection < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(selection)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(selection)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(selection)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(selection)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 140 + marqueeOffset, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][0], "欢迎，欢迎，想要买些什么呢？", "商人", false, true, false);
                if (promptVisible) {
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(selection)).name, ((UnitDef) goods.elementAt(selection)).damage, (byte) 3);
                }
                if (distributeVisible) {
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
                    UnitDef unitDef3 = (UnitDef) goods.elementAt(selection - cursorRow + i);
                    GameCanvas.sprites[50].drawAnim(unitDef3.cost, 0, 20, 40 + i * 23, 0);
                    graphics.setColor(12254664);
                    graphics.drawString(unitDef3.name, 35, 33 + i * 23, 0);
                    GameCanvas.sprites[59].drawAnim(12, 0, 120, 40 + i * 23, 0);
                    drawNumber(GameCanvas.sprites[59], 23, unitDef3.damage, 5, 130, 40 + i * 23, 0);
                }
                GameCanvas.sprites[72].drawAnim(3, 0, 20, 40 + cursorRow * 23, 0);
                if (GameCanvas.frameCount % 10 < 5) {
                    if (selection - cursorRow > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 80, 20, 0);
                    }
                    if (selection < goods.size() - 6 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 80, GameCanvas.screenHeight - GameCanvas.images[18].getHeight() - 15, 0);
                    }
                }
                GameCanvas.sprites[50].drawAnim(((UnitDef) goods.elementAt(selection)).cost, 0, 180, 50, 0);
                graphics.setColor(12254664);
                graphics.drawString(((UnitDef) goods.elementAt(selection)).name, 195, 50 - GameCanvas.fontHeight / 2, 0);
                graphics.setColor(6003056);
                graphics.fillRect(165, 17, 75, 18);
                graphics.setColor(11333520);
                graphics.drawRect(165, 17, 75, 18);
                GameCanvas.sprites[72].drawAnim(2, 0, 180, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, stones, 5, 195, 28, 0);
                GameCanvas.sprites[59].drawAnim(12, 0, 250, 28, 0);
                drawNumber(GameCanvas.sprites[59], 23, ((UnitDef) goods.elementAt(selection)).damage, 5, 260, 28, 0);
                graphics.setColor(2841421);
                graphics.fillRect(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                graphics.setColor(12254664);
                graphics.setClip(GameCanvas.screenWidth / 2 + 5, 65, 140, GameCanvas.fontHeight);
                if (GameCanvas.stringWidth2(((UnitDef) goods.elementAt(selection)).description) < 140) {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 70, 65, 17);
                } else {
                    graphics.drawString(((UnitDef) goods.elementAt(selection)).description, GameCanvas.screenWidth / 2 + 5 + 140 + marqueeOffset, 65, 0);
                }
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                drawDialog(graphics, npcPortraits[location][0], "欢迎，欢迎，想要买些什么呢？", "商人", false, true, false);
                if (promptVisible) {
                    drawPurchasePrompt(graphics, ((UnitDef) goods.elementAt(selection)).name, ((UnitDef) goods.elementAt(selection)).damage, (byte) 3);
                }
                if (distributeVisible) {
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
                drawPartySlots(graphics, selection);
                graphics.setColor(5336953);
                graphics.fillRect(110, 10, 205, GameCanvas.screenHeight - 20);
                graphics.setColor(8296094);
                graphics.drawRect(110, 10, 205, GameCanvas.screenHeight - 20);
                // When the weapon level reaches the table length minus 2, only the max-level text
                // and any confirm dialog are drawn.
                if (weaponLevels[selection] >= weaponsByClass[selection].length - 2) {
                    graphics.setColor(16777215);
                    graphics.drawString("等级已达到最高", 212, 10 + (GameCanvas.screenHeight - 20) / 2 - GameCanvas.fontHeight / 2, 17);
                    if (GameManager.confirmVisible) {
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
                if (weaponLevels[selection] == 0) {
                    graphics.drawString("一级", 212, 15, 17);
                } else if (weaponLevels[selection] == 1 || weaponLevels[selection] == 2) {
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
                    graphics.drawString(weaponsByClass[selection][weaponOptions[i]].name, 120 + 102 * i, 18 + GameCanvas.fontHeight / 2 + 12, 20);
                }
                if (!menuFocused) {
                    graphics.setColor(15073030);
                    graphics.drawRect(118 + 98 * listIndex, 18 + GameCanvas.fontHeight, 94, 25);
                }
                graphics.setColor(2569555);
                graphics.fillRect(114, 10 + GameCanvas.fontHeight + 41, 198,
                        GameCanvas.screenHeight - (10 + GameCanvas.fontHeight + 41) - (GameCanvas.images[18].getHeight() / 3 * 2 + 10 + 3));
                graphics.setColor(8296094);
                graphics.drawRect(114, 10 + GameCanvas.fontHeight + 41, 198,
                        GameCanvas.screenHeight - (10 + GameCanvas.fontHeight + 41) - (GameCanvas.images[18].getHeight() / 3 * 2 + 10 + 3));
                graphics.setColor(65532);
                String str9 = "攻击力: " + weaponsByClass[selection][weaponOptions[listIndex]].attack + "   属性:  ";
                // A property of 0 picks the first attribute word, and any other value picks the
                // second.
                graphics.drawString(weaponsByClass[selection][weaponOptions[listIndex]].property == 0 ? str9 + "集束" : str9 + "散射", 212, 10 + GameCanvas.fontHeight + 43, 17);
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
                // Requirements come in triples of (kind, id, amount); index 2 holds the stone cost
                short[] requirements = weaponsByClass[selection][weaponOptions[listIndex]].requirements;
                // Starts at the second triple because the first holds the stone cost. Kind 3
                // entries are skipped since stones are shown from requirements[2] below. A
                // requirement takes one colour when countItems meets the amount and another when
                // it does not.
                for (int i = 3; i < requirements.length; i += 3) {
                    if (requirements[i] != 3) {
                        if (requirements[i] == 4) {
                            if (requirements[i + 2] <= countItems(selection, requirements[i], requirements[i + 1])) {
                                graphics.setColor(65298);
                            } else {
                                graphics.setColor(16711680);
                            }
                            // Kind 4 entries sit on one line, 96 px apart by triple: the triple at
                            // index 3 is at x 120 and the one at 6 is at x 216.
                            graphics.drawString(craftMaterials[requirements[i + 1]].name + "x" + requirements[i + 2], 120 + 96 * (i / 3 - 1),
                                    10 + GameCanvas.fontHeight * 3 + 60 - GameCanvas.fontHeight / 2, 20);
                        } else if (requirements[i] == 1) {
                            if (requirements[i + 2] <= countItems(selection, requirements[i], requirements[i + 1])) {
                                graphics.setColor(65298);
                            } else {
                                graphics.setColor(16711680);
                            }
                            // Kind 1 entries wrap into two columns, with each pair of triples 25
                            // px lower.
                            graphics.drawString(cMIDlet.canvas.gameState.materials[requirements[i + 1]].name + "x" + requirements[i + 2], 120 + 96 * ((i / 3 - 1) % 2),
                                    10 + GameCanvas.fontHeight * 3 + 60 - GameCanvas.fontHeight / 2 + 25 * ((i / 3 - 1) / 2), 20);
                        }
                    }
                }
                // A weapon's level is 0-based against guildLevel and is shown one higher.
                if (guildLevel >= weaponsByClass[selection][weaponOptions[listIndex]].level) {
                    graphics.setColor(65298);
                } else {
                    graphics.setColor(16711680);
                }
                String str11 = "需工会等级LV" + (weaponsByClass[selection][weaponOptions[listIndex]].level + 1);
                graphics.drawString(str11, 120, 10 + GameCanvas.fontHeight * 2 + 75 - GameCanvas.fontHeight / 2 + 50, 20);
                if (stones >= requirements[2]) {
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
                if (GameManager.confirmVisible) {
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
                for (int i = 0; i < characterCount + 1; i++) {
                    graphics.drawImage(GameCanvas.images[1], 0, 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    graphics.setColor(15389185);
                    String str13 = i < characterCount ? characterNames[i] : "工会仓库";
                    if (i == selection) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(str13, 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                if (menuFocused) {
                    graphics.drawImage(GameCanvas.images[45], arrowX - 5, 34 + (GameCanvas.images[1].getHeight() + 2) * selection, 6);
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
                    for (int i = 0; i < sellRows * 2 && listIndex - cursorRow + i < goods.size(); i++) {
                        UnitDef unitDef4 = (UnitDef) goods.elementAt(listIndex - cursorRow + i);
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
                    drawNumber(GameCanvas.sprites[59], 39, stones, 7, 232, 180 - GameCanvas.fontHeight / 2 - 4 + GameCanvas.fontHeight / 2, 0);
                    // The up arrow appears only once the first visible entry is 2 or more, a full
                    // row above.
                    if ((listIndex - cursorRow) / 2 > 0) {
                        GameCanvas.sprites[72].drawAnim(10, 0, 215, 15 + GameCanvas.fontHeight + 15, 0);
                    }
                    if (listIndex < goods.size() - sellRows * 2 + cursorRow) {
                        GameCanvas.sprites[72].drawAnim(11, 0, 215, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * sellRows, 0);
                    }
                    // The selection outline blinks while the list has focus and stays solid while
                    // the quantity prompt or confirm dialog is open.
                    if (!menuFocused && GameCanvas.frameCount % 10 < 5 || promptVisible || GameManager.confirmVisible) {
                        graphics.setColor(16774656);
                        graphics.drawRect(118 + cursorRow % 2 * 100, 15 + GameCanvas.fontHeight + 20 + (GameCanvas.fontHeight + 5) * (cursorRow / 2), 95, GameCanvas.fontHeight);
                    }
                }
                graphics.drawImage(GameCanvas.images[18], GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 33);
                if (!menuFocused && goods.size() > 0) {
                    String[] strArr = GameCanvas.wrapText(((UnitDef) goods.elementAt(listIndex)).description, GameCanvas.screenWidth - 30);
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
                if (promptVisible) {
                    drawQuantityDialog(graphics, "选择您想出售该物品的数量");
                }
                if (GameManager.confirmVisible) {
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
                for (int i = 0; i < characterCount; i++) {
                    graphics.drawImage(GameCanvas.images[1], 0, 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    graphics.setColor(15389185);
                    if (i == selection) {
                        graphics.drawImage(GameCanvas.images[2], 19, 24 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                    }
                    graphics.drawString(characterNames[i], 21, 4 + (21 - GameCanvas.fontHeight) / 2 + 20 + (GameCanvas.images[1].getHeight() + 2) * i, 20);
                }
                graphics.drawImage(GameCanvas.images[45], arrowX - 5, 24 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 2) * selection, 20);
                graphics.setColor(1399906);
                graphics.fillRect(GameCanvas.images[1].getWidth() + 10 + 2, 12, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10) - 4, 85);
                drawFrame(graphics, GameCanvas.images[1].getWidth() + 10, 10, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10), 89);
                // Level 0 uses the first cost set and any higher level uses the second;
                // potentialCosts has exactly two.
                byte costIndex = (byte) (characterLevels[selection] == 0 ? 0 : 1);
                graphics.setColor(16773120);
                // Entry kinds come from tileIds: 3 shows a stone amount, 1 a material (id from
                // tileFlags, amount from offsets). The extra row past the end shows the guild
                // level, layer + 1. Example, first set: 1000 stones, material 0 x2, material 10
                // x1, then guild level 2.
                for (int i = 0; i < potentialCosts[costIndex].tileIds.length + 1; i++) {
                    short left = (short) (GameCanvas.images[1].getWidth() + 5);
                    short halfWidth = (short) ((GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10)) / 2);
                    if (i >= potentialCosts[costIndex].tileIds.length) {
                        graphics.drawString("工会等级:" + (potentialCosts[costIndex].layer + 1), left + 10, 20 + i * GameCanvas.fontHeight, 0);
                    } else if (potentialCosts[costIndex].tileIds[i] == 3) {
                        GameCanvas.sprites[59].drawAnim(12, 0, left + 15, 28, 0);
                        drawNumber(GameCanvas.sprites[59], 13, potentialCosts[costIndex].offsets[i], 7, left + 25, 28, 0);
                    } else if (potentialCosts[costIndex].tileIds[i] == 1) {
                        // Materials alternate columns by i % 2 and rows by i / 2, so entry 1 is
                        // right on row 0 and entry 2 left on row 1.
                        graphics.drawString(cMIDlet.canvas.gameState.materials[potentialCosts[costIndex].tileFlags[i]].name + "x" + potentialCosts[costIndex].offsets[i],
                                left + 10 + i % 2 * (halfWidth - 5), 20 + i / 2 * GameCanvas.fontHeight, 0);
                    }
                }
                graphics.setColor(4283531);
                graphics.fillRect(GameCanvas.images[1].getWidth() + 10 + 2, 100, GameCanvas.screenWidth - (GameCanvas.images[1].getWidth() + 10) - 10, 90);
                graphics.setColor(16773120);
                graphics.drawString("生命：" + getMaxHp(selection), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5), 20);
                graphics.drawString("魔法：" + getMaxMp(selection), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5), 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 1, 20);
                }
                graphics.drawString("必杀：" + getCritical(selection), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5) * 2, 20);
                graphics.drawString("幸运：" + getLuck(selection), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5) * 2, 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 2, 20);
                }
                graphics.drawString("攻击：" + getAttack(selection), GameCanvas.images[1].getWidth() + 30, 90 + (GameCanvas.fontHeight + 5) * 3, 20);
                graphics.drawString("速度：" + getSpeed(selection), GameCanvas.images[1].getWidth() + 110, 90 + (GameCanvas.fontHeight + 5) * 3, 20);
                for (int x = 0; x < 165; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x + GameCanvas.images[1].getWidth() + 20, 90 + GameCanvas.fontHeight + (GameCanvas.fontHeight + 5) * 3, 20);
                }
                drawDialog(graphics, (byte) -1, "那么，要对谁进行潜能强化呢？", "", true, false, false);
                if (GameManager.confirmVisible) {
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
                graphics.drawString("" + GameManager.player.cooldown, 90, s5 - GameCanvas.fontHeight / 2, 20);
                GameCanvas.sprites[73].drawAnim(12, 0, 190, s5, 0);
                GameManager.getInstance();
                graphics.drawString(GameManager.player.tickCounter + "", 235, s5 - GameCanvas.fontHeight / 2, 20);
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
                    for (int i = 0; i < taskRewards[Pass.selectedPass].length; i++) {
                        ActorData reward;
                        if ((reward = taskRewards[Pass.selectedPass][i]).type != 3 && reward.type != 2) {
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
                graphics.drawString(guildExpGained + "", 20 + GameCanvas.stringWidth2(str15) + 12, s9, 20);
                short s10 = (short) (s9 + GameCanvas.fontHeight * 2);
                GameCanvas.sprites[59].drawAnim(12, 0, 30, s10, 0);
                graphics.drawImage(GameCanvas.images[34], 40, s10, 6);
                graphics.drawString(stonesGained + "", 52, s10 - GameCanvas.fontHeight / 2, 20);
                GameCanvas.sprites[59].drawAnim(11, 0, 110, s10, 0);
                graphics.drawImage(GameCanvas.images[34], 120, s10, 6);
                graphics.drawString(goldGained + "", 132, s10 - GameCanvas.fontHeight / 2, 20);
                short s11 = (short) (s10 + (GameCanvas.fontHeight + 3));
                // The level-up line appears only after pass 9 with guildLevel now 2, or pass 16
                // with guildLevel now 3. The raw value is shown here.
                if (Pass.selectedPass == 9 && guildLevel == 2) {
                    graphics.drawString("工会等级提升到" + guildLevel + "级", 40, s11 - GameCanvas.fontHeight / 2, 20);
                } else if (Pass.selectedPass == 16 && guildLevel == 3) {
                    graphics.drawString("工会等级提升到" + guildLevel + "级", 20, s11 - GameCanvas.fontHeight / 2, 20);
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
                GameCanvas.sprites[73].drawAnim(5 - ((Pass) Pass.passes.elementAt(Pass.selectedPass)).order, 0, GameCanvas.screenWidth - 70, 180, 0);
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
                for (int i = 0; i < characterNames.length; i++) {
                    // While the mode menu is open and animStep is past 15, the selected portrait
                    // flashes white on even steps.
                    if (modeMenuVisible && i == selectedCharacter && GameCanvas.animStep > 15 && GameCanvas.animStep % 2 == 0) {
                        graphics.setColor(16777215);
                        graphics.fillRect(4 + 80 * i, 48, 72, 112);
                    }
                    graphics.setClip(4 + 80 * i, 48, 72, 112);
                    graphics.drawImage(GameCanvas.images[portraits[i]], 4 + 80 * i + 36, 160, 33);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    if (i == selectedCharacter) {
                        GameCanvas.sprites[89].drawAnim(1, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    } else {
                        GameCanvas.sprites[89].drawAnim(2, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    }
                    if (i == selectedCharacter) {
                        // Each character's name uses frame 4 + 2i, and the selected one uses the
                        // next frame.
                        GameCanvas.sprites[89].drawAnim(4 + i * 2 + 1, 0, 40 + 80 * i, 175, 0);
                    } else {
                        GameCanvas.sprites[89].drawAnim(4 + i * 2, 0, 40 + 80 * i, 175, 0);
                    }
                    // Characters at or past characterCount get frame 3 drawn over their slot.
                    if (i >= characterCount) {
                        GameCanvas.sprites[89].drawAnim(3, 0, 40 + 80 * i, GameCanvas.screenHeight / 2 - 15, 0);
                    }
                }
                // The mode menu is drawn only while animStep is 15 or less. Its outline is solid
                // up to 10 and from 15, and blinks on even steps in between.
                if (modeMenuVisible && GameCanvas.animStep <= 15) {
                    graphics.setColor(2569555);
                    graphics.fillRect((GameCanvas.screenWidth - 156) / 2, 122, 156, 96);
                    drawFrame(graphics, 80, 120, 160, 100);
                    for (int i = 0; i < 3; i++) {
                        graphics.setColor(7693412);
                        graphics.fillRect((GameCanvas.screenWidth - 100) / 2, 132 + i * 30, 100, 18);
                        GameCanvas.sprites[89].drawAnim(14 + i, 0, GameCanvas.screenWidth / 2, 140 + i * 30, 0);
                        if (i == selection && (GameCanvas.animStep <= 10 || GameCanvas.animStep >= 15)) {
                            graphics.setColor(16774656);
                            graphics.drawRect((GameCanvas.screenWidth - 100) / 2, 132 + i * 30, 100, 18);
                        } else if (i == selection && GameCanvas.animStep % 2 == 0) {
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
                graphics.drawString("获得代币：" + tokensGained, 40, 100, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, 100 + GameCanvas.fontHeight + 2, 20);
                }
                int totalY = 100 + (GameCanvas.fontHeight + 4);
                graphics.setColor(16777215);
                graphics.drawString("代币总数：" + tokens, 40, totalY, 20);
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
                graphics.drawString("获得代币：" + tokensGained, 40, 100, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, 100 + GameCanvas.fontHeight + 2, 20);
                }
                int totalY = 100 + (GameCanvas.fontHeight + 4);
                graphics.setColor(16777215);
                graphics.drawString("代币总数：" + tokens, 40, totalY, 20);
                for (int x = 40; x < GameCanvas.screenWidth - 40; x += GameCanvas.images[41].getWidth()) {
                    graphics.drawImage(GameCanvas.images[41], x, totalY + GameCanvas.fontHeight + 2, 20);
                }
                return;
            }
            case 37:
                graphics.setColor(16777215);
                graphics.drawString("按任意键返回基地", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 17);
                if (GameManager.confirmVisible) {
                    GameManager.drawDialog(graphics, GameManager.dialogText, "是", "否", GameManager.confirmYes, GameManager.dialogShowNo);
                }
                break;
            default:
                break;
        }
    }
}
