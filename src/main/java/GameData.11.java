import java.util.Vector;

/**
 * Game-wide progress is held in static fields. Per-screen cursors and flags are instance fields
 * read by handleInput, which dispatches on state.
 */
public final class GameData
{
	public static short[][] recordTable = new short[16][4];
	public static int score = 0;
	public static int gold = 0;
	public static short rank = 0;
	public static int stones = 0;
	public static short honor = 0;
	public static int points = 0;
	public static int experience = 0;
	public static byte warehouseCapacity = 8;
	public static byte[] potentialLevels = {0, 0, 0, 0};
	public static byte[] weaponLevels = {0, 0, 0, 0};
	public byte[] strengthenOptions = new byte[2];
	public static long achievementFlags = 0L;
	public static short tokens = 0;
	public static int albumFlags = 0;
	/**
	 * Bags are 4 characters by 16 slots, laid out as 4 by 4. The warehouse has 48 slots laid out 8
	 * wide.
	 */
	public static Slot[][] bags = new Slot[4][16];
	public static Slot[] warehouse = new Slot[48];
	public byte warehouseFocus = 0;
	public boolean inGrid = false;
	public static String[] characterNames = {"\u6770\u5170\u7279", "\u5361\u62c9\u79cb", "\u9633", "\u4fee\u5179"};
	public byte[] skillIndices = new byte[8];
	public byte skillCount;
	public static short[] equipmentFlags = {0, 0, 0, 0};
	public static byte[] propFlags = {0, 0, 0, 0};
	/**
	 * Holds owned equipment indices followed by prop indices for the character being equipped;
	 * equipCount entries are valid.
	 */
	public byte[] equipList = new byte[equipments.length + prizes.length - 1];
	public byte equipCount = 0;
	public byte state;
	public byte returnState;
	public byte stageReturnState;
	public static byte location;
	/**
	 * The navigation tables are indexed by location 0 to 7, and -1 means there is no neighbour
	 * that way. Example: from location 0, up leads to 6, down to 3 and left to 5.
	 */
	public byte[] navUp = {6, 5, -1, 0, -1, -1, -1, -1};
	public byte[] navDown = {3, -1, 7, -1, -1, 1, 0, -1};
	public byte[] navLeft = {5, 4, -1, 1, -1, 4, 5, 3};
	public byte[] navRight = {-1, 3, -1, 7, 1, 0, -1, -1};
	public boolean enabled = true;
	public static byte bounceStep = 2;
	public byte bounceOffset;
	public short slideOffset;
	public static boolean blink;
	/**
	 * Target states for each location's menu, indexed by menuIndex. 13 means back to the map
	 * (state 8). Location 4 has no menu and opens stage start instead.
	 */
	public byte[][] menuTargets = {{9, 10, 11, 12, 13}, {14, 15, 16, 17, 13}, {30, 31, 13}, {18, 19, 13}, new byte[0],
			{20, 21, 22, 13}, {24, 25, 26, 27, 13}, {23, 28, 29, 13}};
	public String[] menuItems;
	public byte[] mainTargets;
	public static byte menuIndex;
	public byte subCursor;
	public byte cursor;
	public static byte taskIndex;
	public short textScrollX = 0;
	public static short textScrollY = 0;
	public String resultText = "";
	public byte taskLines = 0;
	public static Vector taskList = new Vector();
	private short marqueeOffset = 0;
	public static byte animFrame = 0;
	public boolean listFocus = true;
	public byte viewCursor;
	public boolean selectingEquip = false;
	public byte equipCursor = 0;
	public byte visibleRows = 0;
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
	public static byte partySize = 1;
	public boolean stageMenuOpen = false;
	public byte exchangeResult = 0;
	public byte sellRows = 0;
	public Vector shopItems = new Vector();
	public static byte baseFlags = 0;
	public static byte stageClears = 0;
	public static short storyFlags = 0;
	public static int taskFlags = 0;
	public static short scriptId = 0;
	public static byte challengeLevel;
	public byte stageCharacter = 0;

	// Handles the pressed keys for the screen given by state.
	public final void handleInput(int keys)
	{
		// While a message is showing only fire does anything, closing it. All other keys are
		// dropped, and the screen's per-frame animation is skipped.
		if (GameCanvas.messageShowing)
		{
			if (GameCanvas.keyState != 0 && (GameCanvas.keyState & GameCanvas.KEY_FIRE) != 0)
			{
				GameCanvas.closeMessage();
				GameCanvas.clearKeys();
			}
			return;
		}

		switch (state)
		{
		case 0:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				// Up wraps over mainTargets and down over menuItems, so both arrays must be the
				// same length.
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : mainTargets.length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuItems.length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				// Before the first clear only the entry mapped to 13 (the map) is allowed from the
				// main menu.
				if (stageClears == 0 && (taskFlags >> 0 & 1) == 0 && mainTargets[menuIndex] != 13)
				{
					GameCanvas.showMessage(new String[]{"\u63d0\u793a:\u8bf7\u9009\u62e9\u8fd4\u56de\u57ce\u9547\u6216\u6309\u53f3\u8f6f\u952e\u8fd4\u56de"});
					break;
				}
				if (mainTargets[menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else
				{
					setState(mainTargets[menuIndex]);
				}
			}
			tickAnimation();
			break;
		case 1:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_LEFT) == 0 && (keys & GameCanvas.KEY_RIGHT) == 0)
			{
				if ((keys & GameCanvas.KEY_BACK) != 0)
				{
					setState((byte) 8);
				}
				else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (menuTargets[location][menuIndex] == 13)
				{
					setState((byte) 8);
				}
				else if (menuTargets[location][menuIndex] == 18)
				{
					// Entering the challenge costs 2000 gold unless the last prize is owned
					if (prizes[prizes.length - 1].owned)
					{
						setState(menuTargets[location][menuIndex]);
						subCursor = 0;
						challengeLevel = 0;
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
								challengeLevel = 0;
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
			if ((keys & GameCanvas.KEY_UP) != 0 || (keys & GameCanvas.KEY_DOWN) != 0 || (keys & GameCanvas.KEY_LEFT) != 0 || (keys & GameCanvas.KEY_RIGHT) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
				GameManager.dialogOpen = false;
				break;
			}
			if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				setState((byte) 8);
				GameManager.dialogOpen = false;
			}
			break;
		case 5:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				menuIndex = (byte) (menuIndex > 0 ? menuIndex - 1 : menuLabels[location].length - 1);
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				menuIndex = (byte) (menuIndex < menuLabels[location].length - 1 ? menuIndex + 1 : 0);
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 8);
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen && navUp[location] > -1)
				{
					location = navUp[location];
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen && navDown[location] > -1)
				{
					location = navDown[location];
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.dialogOpen = false;
					if (GameManager.confirmYes)
					{
						// The state change to 7 comes before the save.
						cMIDlet.canvas.changeState(7);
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
						GameManager.showDialog("\u8bf7\u5230" + locationName(0) + "\u9009\u62e9\u4efb\u52a1", false);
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
			if (GameManager.getInstance().achi.size() > 0)
			{
				String text = "";
				int achievementIndex = ((Integer) GameManager.getInstance().achi.elementAt(0)).intValue();
				for (int i = 0; i < GameData2.achievements.length; i++)
				{
					if (achievementIndex < GameData2.achievements[i].length)
					{
						text = "\u83b7\u5f97\u6210\u5c31\u201c" + GameData2.achievements[i][achievementIndex].name + "\u201c";
						break;
					}
					achievementIndex -= GameData2.achievements[i].length;
				}
				GameCanvas.showMessage(new String[]{"<L>\u63d0\u793a\uff1a" + text});
				GameManager.getInstance().achi.removeElementAt(0);
			}
			// Every third frame blink flips and bounceOffset moves by bounceStep. The step
			// reverses on reaching plus or minus its size, giving 0, 2, 0, -2, 0 for a step of 2.
			// bounceStep is static, so every GameData instance shares its direction.
			if (GameCanvas.frameCount % 3 == 0)
			{
				blink = !blink;
				bounceOffset += bounceStep;
				if (bounceOffset >= Math.abs(bounceStep) || bounceOffset <= -Math.abs(bounceStep))
				{
					bounceStep = (byte) -bounceStep;
				}
				if (bounceOffset <= Math.abs(bounceStep) && bounceOffset >= -Math.abs(bounceStep))
				{
					break;
				}
				bounceOffset = 0;
			}
			break;
		case 9:
		case 10:
		case 11:
			refreshTasks();
			// Before the first clear (stageClears 0 and taskFlags bit 0 unset), any key except
			// back only shows a hint.
			if (keys != 0 && stageClears == 0 && (taskFlags >> 0 & 1) == 0 && (keys & GameCanvas.KEY_BACK) == 0 && !GameManager.dialogOpen)
			{
				GameCanvas.showMessage(new String[]{"\u63d0\u793a:\u6309\u53f3\u8f6f\u952e\u8fd4\u56de"});
				break;
			}
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				// Keys act only while GameCanvas.delay is above 10. Back and fire set it to 15, so
				// a closed dialog is not reopened by the same press.
				if (!GameManager.dialogOpen && GameCanvas.delay > 10)
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : subCursor);
					viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
					int taskId = ((Integer) taskList.elementAt(subCursor)).intValue();
					cursor = ((Pass) Pass.stages.elementAt(taskId)).stageId;
					textScrollX = 0;
					textScrollY = 0;
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen && GameCanvas.delay > 10)
				{
					// viewCursor stops at 8, giving nine visible rows. When the whole list fits in
					// nine rows, the view row equals the list index.
					subCursor = (byte) (subCursor < taskList.size() - 1 ? subCursor + 1 : subCursor);
					viewCursor = (byte) (viewCursor >= 8 ? 8 : viewCursor + 1);
					if (taskList.size() <= 9)
					{
						viewCursor = subCursor;
					}
					int taskId = ((Integer) taskList.elementAt(subCursor)).intValue();
					cursor = ((Pass) Pass.stages.elementAt(taskId)).stageId;
					textScrollX = 0;
					textScrollY = 0;
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) == 0 && (keys & GameCanvas.KEY_RIGHT) == 0)
			{
				if ((keys & GameCanvas.KEY_BACK) != 0)
				{
					if (GameManager.dialogOpen)
					{
						GameCanvas.delay = 15;
						GameManager.dialogOpen = false;
					}
					else if (GameCanvas.delay > 10)
					{
						setState((byte) 0);
						GameCanvas.delay = 15;
					}
				}
				else if ((keys & GameCanvas.KEY_FIRE) != 0)
				{
					if (!GameManager.dialogOpen && GameCanvas.delay > 10)
					{
						// The story script to run is chosen by the selected stage id; any other
						// stage gets 1000.
						if (cursor == 0)
							scriptId = 18;
						else if (cursor == 4)
							scriptId = 27;
						else if (cursor == 6)
							scriptId = 36;
						else if (cursor == 9)
							scriptId = 44;
						else if (cursor == 13)
							scriptId = 72;
						else if (cursor == 16)
							scriptId = 101;
						else if (cursor == 17)
							scriptId = 130;
						else if (cursor == 20)
							scriptId = 139;
						else
							scriptId = 1000;
					}
					else if (GameManager.dialogOpen)
					{
						GameCanvas.delay = 15;
						GameManager.dialogOpen = false;
					}
				}
			}
			// Below 10 the counter rises one per frame. While it sits at 10 the accepted dialog is
			// shown again each frame. Values above 10 are left unchanged.
			if (GameCanvas.delay < 10)
			{
				GameCanvas.delay++;
			}
			else if (GameCanvas.delay == 10)
			{
				GameManager.showDialog("\u8be5\u4efb\u52a1\u5df2\u63a5\u53d7", false);
			}
			// Both scroll offsets wrap to 0 after passing a third of the screen plus the text
			// height. A single-line script is pinned instead.
			textScrollX = (short) (textScrollX < GameCanvas.screenHeight / 3 - 5 + taskLines * GameCanvas.fontHeight ? textScrollX + 1 : 0);
			if (taskScripts[cursor].length > 1)
			{
				textScrollY = (short) (textScrollY < GameCanvas.screenHeight / 3 - 2 + (taskScripts[cursor].length + 1) * 25 ? textScrollY + 1 : 0);
				break;
			}
			textScrollY = (short) (GameCanvas.screenHeight / 3 - (GameCanvas.fontHeight + 5));
			break;
		case 12:
			if ((keys & GameCanvas.KEY_UP) != 0 || (keys & GameCanvas.KEY_DOWN) != 0 || (keys & GameCanvas.KEY_LEFT) != 0 || (keys & GameCanvas.KEY_RIGHT) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState((byte) 0);
				break;
			}
			if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				setState((byte) 0);
			}
			break;
		case 14:
			// Warehouse: focus 0 expand, 1 warehouse grid, 2 sort, 3 bag grid
			if ((keys & GameCanvas.KEY_UP) != 0)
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
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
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
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
							text = moveToBag(subCursor, cursor, inputNumber);
						}
						else if (warehouseFocus == 3)
						{
							text = moveToWarehouse(subCursor, cursor, inputNumber);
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
							warehouseCapacity = expandWarehouse();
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
					if (!GameManager.dialogOpen && !GameManager.confirmMode && warehouse[cursor].count > 0)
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
							sortWarehouse();
						}
						GameManager.dialogOpen = false;
					}
				}
				else if (warehouseFocus == 3)
				{
					if (subCursor >= 0 && cursor >= 0 && !GameManager.dialogOpen && !GameManager.confirmMode && bags[subCursor][cursor].count > 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				cursor = (byte) (cursor > 0 ? cursor - 1 : cursor);
				viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
				descScroll = 0;
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				// The album list runs over the sprite table of the current game state. viewCursor
				// stays within visibleRows.
				cursor = (byte) (cursor < cMIDlet.canvas.gameState.sprites.length - 1 ? cursor + 1 : cursor);
				viewCursor = (byte) (viewCursor >= visibleRows - 1 ? visibleRows - 1 : viewCursor + 1);
				descScroll = 0;
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0 && (albumFlags >> cursor & 1) != 0)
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
						equipAlbum(cursor);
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
			descScroll = (short) (descScroll > -GameCanvas.stringWidth(cMIDlet.canvas.gameState.sprites[cursor].label) - HALF_SCREEN ? descScroll - 2 : 0);
			tickAnimation();
			break;
		case 16:
			{
				if ((keys & GameCanvas.KEY_UP) != 0)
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
						if (viewCursor / 1 > 0)
						{
							viewCursor--;
						}
						descScroll = 0;
					}
				}
				else if ((keys & GameCanvas.KEY_DOWN) != 0)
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
						if (subCursor + 1 < Player2.levelData[cursor][potentialLevels[cursor]][7])
						{
							subCursor++;
						}
					}
					else if (equipCursor < equipCount - 1)
					{
						equipCursor++;
						byte visible = equipCount < 3 ? equipCount : (byte) 3;
						if (viewCursor < visible - 1)
						{
							viewCursor++;
						}
						descScroll = 0;
					}
				}
				else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
							if (viewCursor % 1 > 0)
							{
								viewCursor--;
							}
							descScroll = 0;
						}
					}
				}
				else if ((keys & GameCanvas.KEY_RIGHT) != 0)
				{
					if (GameManager.dialogOpen)
					{
						break;
					}
					if (!listFocus)
					{
						if (!selectingEquip)
						{
							if (subCursor + 1 < Player2.levelData[cursor][potentialLevels[cursor]][7])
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
							if (viewCursor % 1 < 0 && viewCursor < equipCount - (equipCursor - viewCursor) / 1 * 1 - 1)
							{
								viewCursor++;
							}
							descScroll = 0;
						}
					}
				}
				else if ((keys & GameCanvas.KEY_BACK) != 0)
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
				else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
					else if (equipmentFlags[cursor] == 0 && propFlags[cursor] == 0)
					{
						GameManager.showDialog("\u60a8\u5c1a\u672a\u83b7\u5f97\u4efb\u4f55\u88c5\u5907", false);
					}
					else if (!selectingEquip)
					{
						// Collect the owned equipment and props of the selected character
						selectingEquip = true;
						equipCursor = 0;
						viewCursor = 0;
						equipCount = 0;
						int count = 0;
						// equipList holds owned equipment indices, then props as equipments.length
						// plus the prop bit. Example: equipmentFlags 0b101 and propFlags 0b10 give
						// {0, 2, equipments.length + 1}, equipCount 3. Its size allows every
						// equipment plus the props.
						for (byte index = 0; index < equipments.length; index++)
						{
							if ((equipmentFlags[cursor] >> index & 1) != 0)
							{
								equipList[count] = index;
								count++;
								equipCount++;
							}
						}
						for (byte index = 0; index < 2; index++)
						{
							if ((propFlags[cursor] >> index & 1) != 0)
							{
								equipList[count] = (byte) (equipments.length + index);
								count++;
								equipCount++;
							}
						}
					}
					else
					{
						updateItem(cursor, subCursor, Player2.levelData[cursor][potentialLevels[cursor]][7], equipList[equipCursor]);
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
				if (equipList[equipCursor] < equipments.length)
				{
					description = new StringBuffer().append(equipments[equipList[equipCursor]].title).append(equipments[equipList[equipCursor]].effect).toString();
				}
				else
				{
					description = new StringBuffer().append(prizes[equipList[equipCursor] - equipments.length].title).append(prizes[equipList[equipCursor] - equipments.length].effect).toString();
				}
				descScroll = (short) (descScroll > -GameCanvas.stringWidth("\u88c5\u5907\u540e" + description) - 190 ? descScroll - 2 : 0);
				tickAnimation();
				break;
			}
		case 17:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (listFocus)
				{
					viewCursor = 0;
					subCursor = 0;
					cursor = (byte) (cursor > 0 ? cursor - 1 : GameData2.categories.length - 1);
				}
				else
				{
					subCursor = (byte) (subCursor > 0 ? subCursor - 1 : subCursor);
					viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (listFocus)
				{
					viewCursor = 0;
					subCursor = 0;
					cursor = (byte) (cursor < GameData2.categories.length - 1 ? cursor + 1 : 0);
				}
				else
				{
					subCursor = (byte) (subCursor < GameData2.achievements[cursor].length - 1 ? subCursor + 1 : subCursor);
					// The achievement list keeps viewCursor at 0 whenever the selection moves
					// down.
					viewCursor = (byte) (viewCursor >= 0 ? 0 : viewCursor + 1);
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				listFocus = true;
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				listFocus = false;
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				listFocus = false;
			}
			tickAnimation();
			break;
		case 18:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : challengeMenus[location][menuIndex].length - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor < challengeMenus[location][menuIndex].length - 1 ? cursor + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = true;
				}
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				if (GameManager.dialogOpen)
				{
					GameManager.confirmYes = false;
				}
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
					taskIndex = (byte) (RoleData.characterRoles.length - 6 + challengeLevel);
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
			if ((keys & GameCanvas.KEY_UP) != 0)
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
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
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
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					// Prizes 0 and 1 are per-character props recorded in propFlags. Prize 2 is
					// bought by count and adds stones. Prizes above 2 are owned once.
					if (prizes[cursor].owned && cursor > 2)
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
							if (tokens < prizes[cursor].price)
							{
								GameManager.showDialog("\u60a8\u7684\u4ee3\u5e01\u4e0d\u8db3", false);
								break;
							}
							tokens -= prizes[cursor].price;
							prizes[cursor].owned = true;
							GameManager.showDialog("\u5151\u6362\u5956\u54c1\u6210\u529f", false);
							// Buying the last prize sets achievement bit 30, queues achievement 30
							// and adds 50 points, once only. Owning it also waives the 2000-gold
							// challenge entry fee.
							if ((achievementFlags & 0x40000000L) == 0L && cursor >= prizes.length - 1)
							{
								achievementFlags |= 0x40000000L;
								GameManager.getInstance().achi.addElement(new Integer(30));
								points += 50;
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
					if (tokens < prizes[cursor].price * inputNumber)
					{
						GameManager.showDialog("\u60a8\u7684\u4ee3\u5e01\u4e0d\u8db3", false);
						break;
					}
					if ((propFlags[subCursor] >> cursor & 1) == 0)
					{
						tokens -= prizes[cursor].price * inputNumber;
						// Bit cursor of the chosen character's propFlags marks the prop. Only bits
						// 0 and 1 are used, matching the two props listed as equipment.
						propFlags[subCursor] |= 1 << cursor;
						GameManager.showDialog("\u5151\u6362\u5956\u54c1\u6210\u529f", false);
					}
					else
					{
						GameManager.showDialog(characterNames[subCursor] + "\u5df2\u7ecf\u62e5\u6709\u8be5\u9053\u5177", false);
					}
				}
				else if (keypadActive)
				{
					if (keypadIndex < 10)
					{
						inputNumber = (short) (inputNumber * 10 + keypadIndex);
						// The count is capped at what the tokens pay for. Example: 250 tokens at
						// price 100 allow at most 2. Prize price must be nonzero here.
						if (inputNumber > tokens / prizes[cursor].price)
						{
							inputNumber = (short) (tokens / prizes[cursor].price);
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
							tokens -= prizes[cursor].price * inputNumber;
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
			descScroll = (short) (descScroll > -GameCanvas.stringWidth(new StringBuffer().append(prizes[cursor].title).append(prizes[cursor].effect).toString()) - 140 ? descScroll - 2 : 0);
			tickAnimation();
			break;
		case 20:
			if ((keys & GameCanvas.KEY_UP) == 0 && (keys & GameCanvas.KEY_DOWN) == 0)
			{
				if ((keys & GameCanvas.KEY_BACK) != 0)
				{
					setState(location);
				}
				else if ((keys & GameCanvas.KEY_FIRE) != 0)
				{
					setState(location);
				}
			}
			tickAnimation();
			break;
		case 21:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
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
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < shopItems.size() - 1)
					{
						cursor++;
						// The shop view shows six rows, so viewCursor stops at 5.
						viewCursor = (byte) (viewCursor >= 5 ? 5 : viewCursor + 1);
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
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
					shopItems.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
						if (((ShopItem) shopItems.elementAt(cursor)).category == 0)
						{
							if (stones < ((ShopItem) shopItems.elementAt(cursor)).price)
							{
								GameManager.showDialog("\u60a8\u7684\u6052\u77f3\u4e0d\u8db3", false);
								break;
							}
							stones -= ((ShopItem) shopItems.elementAt(cursor)).price;
							GameManager.showDialog("\u8d2d\u4e70\u6210\u529f", false);
							// The album bit is set through a long and cast back to int. Only
							// itemId 0 to 31 leave a bit in albumFlags.
							albumFlags = (int) (albumFlags | 1L << ((ShopItem) shopItems.elementAt(cursor)).itemId);
							refreshPurchases();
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
						if (stones >= ((ShopItem) shopItems.elementAt(cursor)).price * inputNumber)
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
					ShopItem item = (ShopItem) shopItems.elementAt(cursor);
					choosingCharacter = false;
					addItem(subCursor, item.category, item.itemId, item.quality, inputNumber, item.slotType, item.price);
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (shopItems.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth(((ShopItem) shopItems.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 22:
			// Exchange points for stones at 100 to 1
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (keypadIndex > 4)
				{
					keypadIndex -= 5;
				}
				break;
			}
			if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (keypadIndex < 10)
				{
					keypadIndex += 5;
				}
				break;
			}
			if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.KEY_FIRE) != 0)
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
					if (points < inputNumber * 100)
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
				if (points >= inputNumber * 100)
				{
					points -= inputNumber * 100;
					stones += inputNumber;
					exchangeResult = 2;
					break;
				}
				exchangeResult = 3;
				inputNumber = 0;
			}
			break;
		case 23:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
					subCursor = 0;
					viewCursor = 0;
					loadSkills(cursor);
				}
				else if (!GameManager.dialogOpen && subCursor > 0)
				{
					descScroll = 0;
					subCursor--;
					viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
					subCursor = 0;
					viewCursor = 0;
					loadSkills(cursor);
				}
				else if (!GameManager.dialogOpen && subCursor < skillCount - 1)
				{
					descScroll = 0;
					subCursor++;
					viewCursor = (byte) (viewCursor >= 1 ? 1 : viewCursor + 1);
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
						learnSkill((byte) (cursor * 8 + skillIndices[subCursor]));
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
				descScroll = (short) (descScroll > -GameCanvas.stringWidth("\u9700\u8981" + skillTable[cursor][skillIndices[subCursor]].requiredValue
						+ skillTable[cursor][skillIndices[subCursor]].requiredName) ? descScroll - 2 : 175);
			}
			break;
		case 24:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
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
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < shopItems.size() - 1)
					{
						cursor++;
						viewCursor = (byte) (viewCursor >= 5 ? 5 : viewCursor + 1);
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
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
					shopItems.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
						if (gold >= ((ShopItem) shopItems.elementAt(cursor)).price * inputNumber)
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
					ShopItem item = (ShopItem) shopItems.elementAt(cursor);
					choosingCharacter = false;
					addItem(subCursor, item.category, item.itemId, item.quality, inputNumber, item.slotType, item.price);
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (shopItems.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth(((ShopItem) shopItems.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 25:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor > 0)
					{
						cursor--;
						viewCursor = (byte) (viewCursor <= 0 ? 0 : viewCursor - 1);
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
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen && !keypadActive && !choosingCharacter)
				{
					if (cursor < shopItems.size() - 1)
					{
						cursor++;
						viewCursor = (byte) (viewCursor >= 5 ? 5 : viewCursor + 1);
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
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
					shopItems.removeAllElements();
				}
				GameManager.confirmMode = false;
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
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
						if (gold >= ((ShopItem) shopItems.elementAt(cursor)).price)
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
						if (gold >= ((ShopItem) shopItems.elementAt(cursor)).price * inputNumber)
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
					if ((equipmentFlags[subCursor] >> ((ShopItem) shopItems.elementAt(cursor)).itemId & 1) != 0)
					{
						GameManager.showDialog(characterNames[subCursor] + "\u5df2\u62e5\u6709\u8be5\u88c5\u5907", false);
					}
					else
					{
						// Gold is taken only after the ownership check. The earlier check at
						// confirm time covered a single unit.
						gold -= ((ShopItem) shopItems.elementAt(cursor)).price;
						ShopItem item = (ShopItem) shopItems.elementAt(cursor);
						equipmentFlags[subCursor] |= 1 << item.itemId;
						GameManager.showDialog("\u8d2d\u4e70\u6210\u529f", false);
					}
				}
				else
				{
					GameManager.confirmMode = false;
					GameManager.dialogOpen = false;
				}
			}
			if (shopItems.size() > 0)
			{
				descScroll = (short) (descScroll > -GameCanvas.stringWidth(((ShopItem) shopItems.elementAt(cursor)).description) - 140 ? descScroll - 2 : 0);
			}
			break;
		case 26:
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
					loadWeapon((int) cursor);
				}
				break;
			}
			if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (listFocus)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
					loadWeapon((int) cursor);
				}
				break;
			}
			if ((keys & GameCanvas.KEY_LEFT) != 0)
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
			if ((keys & GameCanvas.KEY_RIGHT) != 0)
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
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				// At weaponLevels >= length - 2 the weapon is at its top level. Fire on the list
				// then does not open the strengthen options, and a dialog only returns to the
				// list.
				if (weaponLevels[cursor] >= weaponTable[cursor].length - 2 && GameManager.dialogOpen)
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
			if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (weaponLevels[cursor] >= weaponTable[cursor].length - 2 && GameManager.dialogOpen)
				{
					listFocus = true;
					GameManager.dialogOpen = false;
					break;
				}
				if (listFocus)
				{
					if (weaponLevels[cursor] < weaponTable[cursor].length - 2)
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
						GameManager.showDialog(strengthenWeapon(cursor, strengthenOptions[subCursor]), false);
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
			if ((keys & GameCanvas.KEY_UP) != 0)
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
						viewCursor = (byte) (viewCursor > 1 ? viewCursor - 2 : (int) viewCursor);
					}
				}
				else if (keypadActive && !GameManager.dialogOpen && keypadIndex > 4)
				{
					keypadIndex -= 5;
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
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
					if (subCursor < shopItems.size() - 2)
					{
						subCursor += 2;
						if (viewCursor < sellRows * 2 - 2)
						{
							viewCursor += 2;
						}
					}
					else if (subCursor < shopItems.size() - 1 && shopItems.size() % 2 == 1)
					{
						handleInput(GameCanvas.KEY_LEFT);
						handleInput(GameCanvas.KEY_DOWN);
					}
				}
				else if (keypadActive && !GameManager.dialogOpen && keypadIndex < 10)
				{
					keypadIndex += 5;
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				if (!listFocus && !keypadActive && !GameManager.dialogOpen)
				{
					if (subCursor % 2 == 1)
					{
						subCursor--;
						viewCursor--;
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
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				if (!listFocus)
				{
					if (!keypadActive && !GameManager.dialogOpen)
					{
						if (subCursor < shopItems.size() - 1 && subCursor % 2 == 0)
						{
							subCursor++;
							viewCursor++;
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
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
						slideOffset = 109;
						subCursor = 0;
						viewCursor = 0;
					}
				}
				else
				{
					shopItems.removeAllElements();
					setState(location);
				}
			}
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (listFocus)
				{
					if (shopItems.size() > 0)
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
						short count = ((ShopItem) shopItems.elementAt(subCursor)).count;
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
							ShopItem item = (ShopItem) shopItems.elementAt(subCursor);
							GameManager.showConfirm(inputNumber + "\u4e2a" + item.name
									+ "\u786e\u8ba4\u4ee5" + inputNumber * item.price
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
							ShopItem item = (ShopItem) shopItems.elementAt(subCursor);
							addGold(inputNumber * item.price);
							// Gold is paid and the shown stack shrunk before updateItem takes the
							// items from the bag. The list is reloaded only once the stack is
							// empty, so a partly sold stack keeps its position.
							item.count -= inputNumber;
							updateItem(cursor, item.category, item.itemId, inputNumber);
							GameManager.showDialog("\u7269\u54c1\u51fa\u552e\u6210\u529f", false);
							if (item.count <= 0)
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
						if (shopItems.size() <= 0)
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor > 0 ? cursor - 1 : partySize - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (!GameManager.dialogOpen)
				{
					cursor = (byte) (cursor < partySize - 1 ? cursor + 1 : 0);
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				GameManager.confirmYes = true;
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				GameManager.confirmYes = false;
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (!GameManager.dialogOpen && !GameManager.confirmMode)
				{
					GameManager.showConfirm("\u662f\u5426\u8fdb\u884c\u6f5c\u80fd\u5f3a\u5316?");
				}
				else if (GameManager.dialogOpen && GameManager.confirmMode)
				{
					if (GameManager.confirmYes)
					{
						GameManager.showDialog(strengthenPotential(cursor, potentialLevels[cursor]), false);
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
			if ((keys & GameCanvas.KEY_UP) == 0 && (keys & GameCanvas.KEY_DOWN) == 0)
			{
				if ((keys & GameCanvas.KEY_BACK) != 0)
				{
					setState(location);
				}
				else if ((keys & GameCanvas.KEY_FIRE) != 0)
				{
					setState(location);
				}
			}
			tickAnimation();
			break;
		case 30:
			if ((keys & GameCanvas.KEY_UP) != 0 || (keys & GameCanvas.KEY_DOWN) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
			}
			break;
		case 31:
			if ((keys & GameCanvas.KEY_UP) != 0 || (keys & GameCanvas.KEY_DOWN) != 0)
			{
				break;
			}
			if ((keys & GameCanvas.KEY_BACK) != 0)
			{
				setState(location);
				break;
			}
			if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
			}
			break;
		case 32:
			{
				// Stage result: any key continues once the delay has run out
				if (GameCanvas.delay < 10)
				{
					GameCanvas.delay++;
				}
				else if (keys != 0)
				{
					// Stages below 20 may start a story script the first time they are cleared,
					// keyed by the matching taskFlags bit. Stages 20 and 21 run straight into the
					// next stage unless stage 22 is already cleared. Stage 22 and above end on the
					// final screen.
					if (Pass.currentStage < 20)
					{
						if ((taskFlags >> 0 & 1) == 0 && Pass.currentStage == 0)
						{
							setState((byte) 9);
							scriptId = 23;
						}
						else if ((taskFlags >> 13 & 1) == 0 && Pass.currentStage == 13)
						{
							setState((byte) 9);
							scriptId = 81;
						}
						else if ((taskFlags >> 16 & 1) == 0 && Pass.currentStage == 16)
						{
							setState((byte) 9);
							scriptId = 115;
						}
						else if ((taskFlags >> 17 & 1) == 0 && Pass.currentStage == 17)
						{
							setState((byte) 9);
							scriptId = 134;
						}
						else
						{
							setState((byte) 8);
						}
					}
					else if (Pass.currentStage < 22)
					{
						if (((Pass) Pass.stages.elementAt(22)).cleared)
						{
							setState((byte) 8);
						}
						else
						{
							taskIndex = (byte) (Pass.currentStage + 1);
							cMIDlet.canvas.changeState(13);
						}
					}
					else
					{
						setState((byte) 37);
						GameManager.showDialog("\u6700\u7ec8\u5934\u76ee\u5df2\u51fb\u8d25", false);
					}
					// The canvas is reset after any of these transitions, including the
					// changeState to 13.
					cMIDlet.canvas.reset();
				}
				short width;
				// Result text narrower than half the screen minus 10 is held still. Longer text
				// scrolls one pixel per frame and wraps after its width plus that margin.
				if ((width = (short) GameCanvas.stringWidth(resultText)) < GameCanvas.screenWidth / 2 - 10)
				{
					textScrollY = (short) (GameCanvas.screenWidth / 2 - 10);
					break;
				}
				textScrollY = (short) (textScrollY < width + GameCanvas.screenWidth / 2 - 10 ? textScrollY + 1 : 0);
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
			if ((keys & GameCanvas.KEY_UP) != 0)
			{
				// The stage menu uses GameCanvas.delay as a timer. Opening it sets 20, and the
				// bottom of this case counts that down to 15 over five frames while input is
				// ignored. Exactly 15 is never decremented, so the menu waits there. Choosing the
				// first option sets 14, which counts down to 10 over four frames, and the stage
				// launches when it reaches 10.
				if (stageMenuOpen && GameCanvas.delay <= 15 && cursor > 0)
				{
					cursor--;
				}
			}
			else if ((keys & GameCanvas.KEY_DOWN) != 0)
			{
				if (stageMenuOpen && GameCanvas.delay <= 15 && cursor < 2)
				{
					cursor++;
				}
			}
			else if ((keys & GameCanvas.KEY_LEFT) != 0)
			{
				if (!stageMenuOpen)
				{
					stageCharacter = (byte) (stageCharacter > 0 ? stageCharacter - 1 : 0);
				}
			}
			else if ((keys & GameCanvas.KEY_RIGHT) != 0)
			{
				if (!stageMenuOpen)
				{
					stageCharacter = (byte) (stageCharacter < partySize - 1 ? stageCharacter + 1 : partySize - 1);
				}
			}
			else if ((keys & GameCanvas.KEY_BACK) != 0)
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
			else if ((keys & GameCanvas.KEY_FIRE) != 0)
			{
				if (!stageMenuOpen)
				{
					cursor = 0;
					// Opening the menu resets the choice to the first option and starts the
					// 20-frame opening.
					GameCanvas.delay = 20;
					stageMenuOpen = true;
				}
				else if (stageMenuOpen && GameCanvas.delay <= 15)
				{
					switch (cursor)
					{
					case 0:
						GameCanvas.delay = 14;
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
				if (GameCanvas.delay > 15)
				{
					GameCanvas.delay--;
					break;
				}
				if (GameCanvas.delay > 10 && GameCanvas.delay < 15)
				{
					GameCanvas.delay--;
					break;
				}
				if (GameCanvas.delay == 10)
				{
					// Starting a stage sets story field 0 to 3, marking it done. stageClears stops
					// at 3. Pass.currentStage is set to -1 before the canvas switches to state 13.
					storyFlags |= 3;
					if (stageClears < 3)
					{
						stageClears++;
					}
					// A current stage of -1 marks a task stage started from this screen.
					Pass.currentStage = -1;
					Player2.activeCharacter = stageCharacter;
					cMIDlet.canvas.changeState(13);
				}
			}
			break;
		case 35:
			if (keys != 0)
			{
				if (challengeLevel < 5)
				{
					// Each challenge level needs its stage in this list to be cleared before
					// advancing. An uncleared stage resets to level 0. After level 5, play
					// restarts at 0. Location is forced to 3, the challenge base.
					byte[] stageIds = {9, 14, 16, 21, 22};
					if (((Pass) Pass.stages.elementAt(stageIds[challengeLevel])).cleared)
					{
						challengeLevel++;
					}
					else
					{
						challengeLevel = 0;
					}
					setState((byte) 18);
					location = 3;
					break;
				}
				challengeLevel = 0;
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
			if ((keys & GameCanvas.KEY_FIRE) != 0 && GameManager.dialogOpen)
			{
				GameManager.dialogOpen = false;
			}
			break;
		default:
			break;
		}
		// Moving up or down in a focused list restarts the slide-in at 109. tickAnimation takes 5
		// off every third frame while above 95: 109, 104, 99, 94.
		if (!GameManager.dialogOpen && listFocus && ((keys & GameCanvas.KEY_UP) != 0 || (keys & GameCanvas.KEY_DOWN) != 0))
		{
			slideOffset = 109;
		}
		// Keys are cleared after handling so a held key is not processed again next frame.
		if (GameCanvas.keyState != 0)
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
			if (slideOffset > 95)
			{
				slideOffset -= 5;
			}
			animFrame++;
		}
	}
}
