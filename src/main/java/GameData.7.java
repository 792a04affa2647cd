public final class GameData {
    public static short[][] slotData;
    public static short lastCode;
    public static byte bagSize;
    public static ItemEntry[][] itemGrid;
    public static ItemEntry[] bag;
    public boolean active = true;
    public byte selectedSlot;
    public static byte activeUnitIndex;
    public static byte highlightIndex;
    public byte attackType;
    public static int doneMaskLow;
    public static int doneMaskHigh;
    public static short dialogId;

    // Each range of dialog ids plays once; its bit in a done mask marks it as finished.
    private void advanceStep() {
        // A negative dialogId means no sequence is running. Finishing a sequence sets it to -1.
        if (dialogId < 0) {
            return;
        }
        // Each call shows one line and advances dialogId. The range's done bit is set only after
        // its last line, so an unfinished sequence resumes where it stopped.
        if ((doneMaskHigh >> 0 & 1) == 0 && dialogId >= 23 && dialogId <= 26) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 26) {
                doneMaskHigh |= 1;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 13 & 1) == 0 && dialogId >= 81 && dialogId <= 100) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 100) {
                doneMaskHigh |= 0x2000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 16 & 1) == 0 && dialogId >= 115 && dialogId <= 126) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 126) {
                doneMaskHigh |= 0x10000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskHigh >> 17 & 1) == 0 && dialogId >= 134 && dialogId <= 138) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 138) {
                doneMaskHigh |= 0x20000;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 0 & 1) == 0 && dialogId >= 18 && dialogId <= 22) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 22) {
                doneMaskLow |= 1;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 4 & 1) == 0 && dialogId >= 27 && dialogId <= 35) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 35) {
                doneMaskLow |= 0x10;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 9 & 1) == 0 && dialogId >= 44 && dialogId <= 51) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 51) {
                doneMaskLow |= 0x200;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 13 & 1) == 0 && dialogId >= 72 && dialogId <= 80) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 80) {
                doneMaskLow |= 0x2000;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 16 & 1) == 0 && dialogId >= 101 && dialogId <= 114) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 114) {
                doneMaskLow |= 0x10000;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 17 & 1) == 0 && dialogId >= 130 && dialogId <= 133) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 133) {
                doneMaskLow |= 0x20000;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else if ((doneMaskLow >> 20 & 1) == 0 && dialogId >= 139 && dialogId <= 154) {
            TextPanel.showText(13, dialogId);
            dialogId++;
            if (dialogId > 154) {
                doneMaskLow |= 0x100000;
                TextPanel.animStep = 0;
                GameData.activeUnitIndex = this.selectedSlot;
                GameData.highlightIndex = this.attackType;
                dialogId = -1;
                return;
            }
        } else {
            // Reached when dialogId lies outside every unfinished range, including any range
            // already done. In that case a single line is picked at random, starting at 67 or 127
            // depending on selectedSlot.
            if (this.selectedSlot < 10) {
                dialogId = (short)(67 + Randomizer.nextRandom(4));
            } else {
                dialogId = (short)(127 + Randomizer.nextRandom(3));
            }
            TextPanel.showText(13, dialogId);
            TextPanel.animStep = 0;
            GameData.activeUnitIndex = this.selectedSlot;
            GameData.highlightIndex = this.attackType;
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
        GameData.lastCode = 0;
        GameData.bagSize = 8;
        // Four storages with 16 slots each.
        GameData.itemGrid = new ItemEntry[4][16];
        GameData.bag = new ItemEntry[48];
        GameData.highlightIndex = 0;
        GameData.doneMaskLow = 0;
        GameData.doneMaskHigh = 0;
        GameData.dialogId = 0;
    }
}
