import javax.microedition.lcdui.Graphics;

public final class GameData {
    /**
     * Indexed as slotData[stat][member]; the second dimension matches the four classNames.
     */
    public static short[][] slotData = new short[16][4];
    public static int counter = 0;
    public static int gold = 0;
    public static int stones = 0;
    public static short lastCode = 0;
    public static int achievementPoints = 0;
    public static int equipCount2 = 0;
    public static byte[] levelIndex = { 0, 0, 0, 0 };
    public static byte[] characterRoles = { 0, 0, 0, 0 };
    public byte[] actionSlots = new byte[2];
    public static short credits = 0;
    public static short missCount = 0;
    public static Slot[][] itemGrid = new Slot[4][16];
    public static Slot[] bag = new Slot[48];
    public static String[] classNames = { "\u6770\u5170\u7279", "\u5361\u62c9\u79cb", "\u9633", "\u4fee\u5179" };
    public static byte[][] equipment2 = new byte[classNames.length][4];
    public byte[] equipOrder = new byte[equipments.length + itemData.length - 1];
    /**
     * One entry per categoryIndex.
     */
    public byte[] backgroundIcons = { 7, 9, 17, 20, -1, 33, 51, 86 };
    public static byte categoryIndex;
    public boolean active = true;
    public short cursorX;
    public static byte cursor2;
    public byte guildIndex;
    public byte selectedSlot;
    public boolean blinkEnabled = true;
    public boolean dirty = false;
    public byte equipScroll = 0;
    public short inputNumber = 0;
    public byte gridCursor = 0;
    public boolean confirmPending = false;
    public boolean moveConfirmPending = false;
    /**
     * Members with an index below this count are shown as unlocked.
     */
    public static byte columnCount = 1;

    private void drawItemList(final Graphics graphics) {
    // A negative entry, such as the -1 in backgroundIcons, means the category draws no background
    // at all.
    if (this.backgroundIcons[GameData.categoryIndex] >= 0) {
        graphics.setColor(263466);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Anchor 3 is HCENTER|VCENTER. The vertical centre uses the height of images[18], not of
        // the image drawn.
        graphics.drawImage(GameCanvas.images[this.backgroundIcons[GameData.categoryIndex]], GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - GameCanvas.images[18].getHeight()) / 2, 3);
    }
    // While a dialog is active, only the background is drawn.
    if (GameCanvas.dialogActive) {
        return;
    }
    // Rows are spaced by the images[1] height plus 5 px, and the cursor below uses the same pitch.
    for (int i = 0; i < this.menuOptions[GameData.categoryIndex].length; ++i) {
        graphics.drawImage(GameCanvas.images[1], 5, 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
        graphics.setColor(15389185);
        if (i == GameData.cursor2) {
            graphics.drawImage(GameCanvas.images[2], 24, 14 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
        }
        graphics.drawString(this.menuOptions[GameData.categoryIndex][i], 26, 4 + (21 - GameCanvas.fontHeight) / 2 + 10 + (GameCanvas.images[1].getHeight() + 5) * i, 20);
    }
    graphics.drawImage(GameCanvas.images[45], this.cursorX, 14 + (21 - GameCanvas.images[45].getHeight()) / 2 + (GameCanvas.images[1].getHeight() + 5) * GameData.cursor2, 20);
    if (GameManager.confirmVisible) {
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
            spriteData.drawFrame(n + n7, 0, n4 + i * n3, n5, 0);
        }
        else if (n6 == 1) {
            spriteData.drawFrame(n + n7, 0, n4 - string.length() * n3 + i * n3, n5, 0);
        }
        else {
            spriteData.drawFrame(n + n7, 0, n4 - (b - i) * n3, n5, 0);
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
        first = GameData.bag[this.selectedSlot].first;
        second = GameData.bag[this.selectedSlot].second;
        index = GameData.bag[this.selectedSlot].index;
    }
    else if (b == 3) {
        first = GameData.itemGrid[this.guildIndex][this.selectedSlot].first;
        second = GameData.itemGrid[this.guildIndex][this.selectedSlot].second;
        index = GameData.itemGrid[this.guildIndex][this.selectedSlot].index;
    }
    // With a count of 0 no name is looked up. first picks the name table (0..7) and second indexes
    // into it.
    if (index > 0) {
        if (first == 0) {
            str = cMIDlet.canvas.gameState.consumables[second].name;
        }
        else if (first == 1) {
            str = cMIDlet.canvas.gameState.props[second].name;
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
            str = GameData.itemData[second].name;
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
        GameCanvas.sprites[59].drawFrame(39 + j, 0, n2 + 7 + 16 * (j % 5) + 1, n7 + 7 + 16 * (j / 5), 0);
    }
    if (this.gridCursor < 10) {
        graphics.setColor(16776960);
        graphics.drawRect(n2 + 16 * (this.gridCursor % 5), n7 + 16 * (this.gridCursor / 5), 14, 14);
    }
    final short n8 = (short)(n7 + 32);
    for (int k = 0; k < 2; ++k) {
        graphics.setColor(7693412);
        graphics.fillRect(n2 + 46 * k, n8, 32, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n2 + 46 * k, n8, 32, 14);
        GameCanvas.sprites[59].drawFrame(49 + k, 0, n2 + 17 + 46 * k, n8 + 7 + 1, 0);
    }
    graphics.setColor(16776960);
    // gridCursor 10 or 11 highlights the left button and 12 or more the right one. Values 0..9
    // were already highlighted in the grid above.
    switch (this.gridCursor) {
        case 10:
        case 11: {
            graphics.drawRect(n2, n8, 32, 14);
            break;
        }
        default: {
            if (this.gridCursor < 12) {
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
        GameCanvas.sprites[59].drawFrame(39 + j, 0, n3 + 7 + 16 * (j % 5) + 1, n7 + 7 + 16 * (j / 5), 0);
    }
    if (this.gridCursor < 10) {
        graphics.setColor(16776960);
        graphics.drawRect(n3 + 16 * (this.gridCursor % 5), n7 + 16 * (this.gridCursor / 5), 14, 14);
    }
    final short n8 = (short)(n7 + 32);
    for (int k = 0; k < 2; ++k) {
        graphics.setColor(7693412);
        graphics.fillRect(n3 + 46 * k, n8, 32, 14);
        graphics.setColor(10981263);
        graphics.drawRect(n3 + 46 * k, n8, 32, 14);
        GameCanvas.sprites[59].drawFrame(49 + k, 0, n3 + 17 + 46 * k, n8 + 7 + 1, 0);
    }
    graphics.setColor(16776960);
    switch (this.gridCursor) {
        case 10:
        case 11: {
            graphics.drawRect(n3, n8, 32, 14);
            break;
        }
        default:
            if (this.gridCursor >= 12) {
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
        if (i < GameData.columnCount) {
            GameCanvas.sprites[72].drawFrame(6 + i, 0, n7 + 15, n6, 0);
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
        if (i == this.guildIndex) {
            graphics.setColor(16774656);
            graphics.drawRect(n8, n6, nameWidth, GameCanvas.fontHeight);
        }
        // Rows are 37 px apart; four names fill the fixed 200 px box.
        n6 += 37;
    }
}private void beginConfirm() {
    // Each prompt opens with the number cleared and the cursor on the first key.
    this.inputNumber = 0;
    this.gridCursor = 0;
    this.confirmPending = true;
}private void beginMoveConfirm() {
    this.inputNumber = 0;
    this.gridCursor = 0;
    this.moveConfirmPending = true;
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
    for (int i = 0; i < this.actionSlots.length; ++i) {
        this.actionSlots[i] = (byte)(n2 + i);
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
    // The stored id comes from equipOrder at equipScroll, and its row and column from selectedSlot
    // and guildIndex. These screen fields, not the parameters, decide what gets recorded.
    final byte[] array18 = GameData.equipment2[this.selectedSlot];
    final byte guildIndex = this.guildIndex;
    final byte b21 = this.equipOrder[this.equipScroll];
    array18[guildIndex] = b21;
    this.dirty = false;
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
    if (GameCanvas.frameCount % 4 < 2 || !this.blinkEnabled) {
        graphics.setColor(4289162);
        graphics.fillRect(2, n + 2, 103, 51);
    }
    for (int i = 0; i < GameData.classNames.length; ++i) {
        final short n2 = (short)(2 + GameCanvas.images[82].getHeight() + i * 55);
        this.drawFrame(graphics, 0, n2, 107, 55);
        GameCanvas.sprites[72].drawFrame(6 + i, 0, 28, n2 + 25, 0);
        // Members from columnCount onward are drawn locked, with images[87], placeholder text and
        // zero values.
        if (i < GameData.columnCount) {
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
