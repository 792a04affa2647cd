public final class GameData {
    public static int counter = 0;
    public static byte armorType = 0;
    public static String[] classNames = {
        "\u6770\u5170\u7279", "\u5361\u62c9\u79cb", "\u9633", "\u4fee\u5179"
    };
    public static byte activeUnitIndex;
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
     * Static initializers run in textual order, so classNames must stay above this line. If it
     * moved below, classNames.length would throw a NullPointerException during class
     * initialization. As it stands this gives a 4 by 4 table.
     */
    public static byte[][] equipment2 = new byte[classNames.length][4];
    /**
     * Sized from two static tables: 15 + 5 - 1 = 19 entries. This instance initializer may read
     * prizes even though prizes is declared further down, because all static fields are set during
     * class initialization, before any instance exists.
     */
    public byte[] equipOrder = new byte[equipments.length + prizes.length - 1];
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
     * Eight entries, like every per-building table. Entry 4 is -1 here, while buildingBaseCodes
     * holds 23 at that index.
     */
    public byte[] buildingCodes = {
        7, 9, 17, 20, -1, 33, 51, 86
    };
    public byte cursorIndex;
    public byte lastCursorIndex;
    public byte menuCursor;
    public static byte categoryIndex;
    /**
     * final fixes only the reference; the elements can still be written.
     */
    public final byte[] buildingBaseCodes = {
        4, 8, 16, 19, 23, 30, 48, 85
    };
    // Neighbouring building per direction, -1 where there is none
    public byte[] linkUp = {
        6, 5, -1, 0, -1, -1, -1, -1
    };
    /**
     * Values are building indices 0 to 7. Building 4 is reachable from buildings 1 and 5 through
     * linkLeft and from nowhere through linkUp, and it has no menu rows.
     */
    public byte[] linkDown = {
        3, -1, 7, -1, -1, 1, 0, -1
    };
    public byte[] linkLeft = {
        5, 4, -1, 1, -1, 4, 5, 3
    };
    public byte[] linkRight = {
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
    public short[] labelX = {
        159, 118, 238, 191, 43, 104, 178, 243
    };
    public short[] labelY = {
        104, 151, 55, 135, 151, 100, 77, 144
    };
    public byte[] offsetX = {
        -3, 0, 0, 0, 0, 0, 0, 15
    };
    public byte[] offsetY = {
        -5, 0, -15, 0, 0, 0, 0, -5
    };
    public boolean buildingsVisible = true;
    /**
     * Rows differ in length, and rows 1, 2 and 4 are empty, so readers must allow zero entries.
     */
    public byte[][] buildingSubIds = {
        {5, 6}, new byte[0], new byte[0], {21}, new byte[0], {31, 32}, {49, 50}, {50}
    };
    public static byte arrowStep = 2;
    public byte menuIndex;
    public short menuTimer;
    public static boolean blinkOn;
    // Action ids of the menu entries of each building, matching menuLabels
    public byte[][] menuActionIds = {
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
    /**
     * Null until assigned; reading either one before that throws a NullPointerException.
     */
    public String[] currentMenuLabels;
    public byte[] currentMenuActions;
}
