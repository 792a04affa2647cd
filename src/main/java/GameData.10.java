import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameData {
	
	/**
	 * Sixteen stat rows of four columns each; equipment adds to or subtracts from whole rows.
	 */
	public static short [][] slotData = new short[16][4];
	
	public static int counter = 0;
	
	public static int gold = 0;
	public static short attackBonus = 0;
	public static int stones = 0;
	public static short lastCode = 0;
	
	public static int achievementPoints = 0;
	public static int equipCount2 = 0;
	public static byte armorType = 0;
	
	public byte [] actionSlots = new byte[2];
		
	/** 当前装备序号 */
	public static byte equippedIndex = -1;
	public static int equippedMask = 0;
	
	public byte focusPanel = 0;
	
	/** 当前选项 */
	public byte [ ] optionList = new byte[8];
	public byte cursor;
	/** 操作场景记录 */
	public byte backScreen;
	public byte screenState;
	
	public static byte categoryIndex;
	
	public byte [] arrowIndex = {-1, 3, -1, 7, 1, 0, -1, -1};
	
	/** 是否绘制对话框 */
	public boolean dialogEnabled = true;
	
	public byte [][] categoryTasks = {
			{5,6}, {}, {}, {21}, {},
			{31, 32}, {49, 50}, {50}
	};
	
	public static byte arrowStep = 2;
	public byte arrowOffset;
	public short cursorX;
	
	public String [ ] labels;
	public byte buffer [ ];
	
	public static byte cursor2;
	public byte guildIndex;
	public byte selectedSlot;
	public short bonusAttack = 0;
	public static Vector listItem = new Vector();
	
	private short step = 0;
	public boolean autoClick = true;
	public byte slotStep;
	public short slotYOffset = 0;
	
	/** 对话弹窗-当前对话类别 */
	public byte dialogueIndex = -1;
	public byte nextSlot = -1;
	
	public short inputNum = 0;
	public byte gridCursor = 0;
	public byte purchaseResult = 0;
	
	public static byte currentStage = 0;
	public static short bestScore = 0;
	public static short bestTime = 0;
	public static boolean autoPatrol = true;
	public static short selectedPass = 0;
	
	/** 对话文字滚动偏移 */
	public short textScroll = 0;
	
	private void drawDialog(Graphics g, byte iconId, String sn, String sf, boolean noSprite, boolean poem, boolean arrow) {
		if (!dialogEnabled) return;
		
		g.drawImage(R.images[18], R.screenWidth / 2, R.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
		String [ ] dialogInfos;
		// Poem text wraps 50 px narrower than normal dialogue.
		if (!poem) {
			//非诗
			dialogInfos = R.wrapText(sn, R.screenWidth - 60);			
		} else {
			//诗
			dialogInfos = R.wrapText(sn, R.screenWidth - 110);
		}
		
		g.setColor(-1);
		// Clip to the panel with 2 px trimmed at top and bottom, so scrolling text does not spill
		// outside it.
		g.setClip(0, R.screenHeight - R.images[18].getHeight() + 2, R.images[18].getWidth(), R.images[18].getHeight() - 4);				
		// Text longer than one line scrolls up one pixel per call until the panel height plus all
		// lines have passed, then restarts. For example, with a 60 px panel, 16 px font and 3
		// lines, it resets after 108.
		if (dialogInfos.length > 1) {
			if (textScroll < R.images[18].getHeight() + dialogInfos.length * R.fontHeight) {
				textScroll ++;
			} else {
				textScroll = 0;
			}
		} else if (dialogInfos.length == 1) {
			textScroll = (short)(R.images[18].getHeight() / 2 + R.fontHeight / 2);
		} else {
			textScroll = (short) (R.images[18].getHeight() - R.images[25].getHeight() / 2 - 1);
		}
		
		for (int i = 0; i < dialogInfos.length; i++) {
			g.drawString(dialogInfos[i], 15, R.screenHeight - textScroll + i * R.fontHeight, 0);
		}
		// The clip is reset before the portrait and name tag are drawn, because they sit above the
		// panel.
		g.setClip(0, 0, R.screenWidth, R.screenHeight);
		//清除画布剪切区域
		if (iconId >= 0) {
			g.setColor(0x18ff00);
			// In poem mode the portrait stands on the screen bottom and the name tag goes to the
			// side opposite the portrait. Otherwise both sit on the same side, above the panel.
			if (!poem) {
				if (!noSprite) {
					//居右绘制
					g.drawImage(R.images[iconId], R.screenWidth - 20, R.screenHeight - R.images[18].getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
					// Transform 2 is Sprite.TRANS_MIRROR, which flips the tag for the right-hand
					// side.
					g.drawRegion(R.images[25], 0, 0, R.images[25].getWidth(), R.images[25].getHeight(), 2, R.screenWidth-5, R.screenHeight - R.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.RIGHT);
					g.drawString(sf, R.screenWidth - 64, R.screenHeight - R.images[18].getHeight() + 1 - R.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
					
				} else {
					//居左绘制
					g.drawImage(R.images[iconId], 20, R.screenHeight - R.images[18].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					g.drawImage(R.images[25], 5, R.screenHeight - R.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.LEFT);				
					g.drawString(sf, 64, R.screenHeight - R.images[18].getHeight() + 1 - R.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
				}
			} else {
				if (!noSprite) {
					//居右绘制
					g.drawImage(R.images[iconId], R.screenWidth - 10, R.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawImage(R.images[25], 5, R.screenHeight - R.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.LEFT);
					g.drawString(sf, 64, R.screenHeight - R.images[18].getHeight() + 1 - R.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
				
				} else {
					//居左绘制
					g.drawImage(R.images[iconId], 20, R.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
					g.drawRegion(R.images[25], 0, 0, R.images[25].getWidth(), R.images[25].getHeight(), 2, R.screenWidth-5, R.screenHeight - R.images[18].getHeight() + 1, Graphics.VCENTER | Graphics.RIGHT);
					g.drawString(sf, R.screenWidth - 64, R.screenHeight - R.images[18].getHeight() + 1 - R.fontHeight / 2, Graphics.TOP | Graphics.HCENTER);
						
				}
			}
			
		}
		if (arrow) {
			//draw arrow
			g.drawImage(R.dialogIcon, R.screenWidth - 30, R.screenHeight - R.images[46].getHeight(), Graphics.VCENTER | Graphics.HCENTER);		
			g.drawImage(R.images[46], R.screenWidth - 30, R.screenHeight - R.images[46].getHeight() - 10 - arrowOffset, Graphics.VCENTER | Graphics.HCENTER);
			// Every third frame the arrow moves by arrowStep and reverses on reaching
			// ±|arrowStep|. With step 2 the offset runs 0, 2, 0, -2, 0.
			if ((R.frameCount % 3) == 0) {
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
		
		for (int i = x; i < x+w; i += R.images[41].getWidth()) {
			g.drawImage(R.images[41], i, y+2, Graphics.TOP | Graphics.LEFT);
			g.drawImage(R.images[41], i, y+h-2, Graphics.BOTTOM | Graphics.LEFT);
		}
		for (int j = y; j < y+h; j += R.images[42].getHeight()) {
			g.drawImage(R.images[42], x+2, j, Graphics.TOP | Graphics.LEFT);
			g.drawImage(R.images[42], x+w-2, j, Graphics.TOP | Graphics.RIGHT);
		}		
		g.setClip(0, 0, R.screenWidth, R.screenHeight);
		
		// Corners are drawn after the clip is reset so they stay whole. Transforms 5, 6 and 3
		// rotate the one corner image by 90, 270 and 180 degrees.
		g.drawImage(R.images[39], x, y, Graphics.TOP | Graphics.LEFT);
		g.drawRegion(R.images[39], 0, 0, R.images[39].getWidth(), R.images[39].getHeight(), 5, x + w, y, Graphics.TOP | Graphics.RIGHT);
		g.drawRegion(R.images[39], 0, 0, R.images[39].getWidth(), R.images[39].getHeight(), 6, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
		g.drawRegion(R.images[39], 0, 0, R.images[39].getWidth(), R.images[39].getHeight(), 3, x + w, y + h, Graphics.BOTTOM | Graphics.RIGHT);
	}
	
	public final void setState(byte newState) {
		// The previous current state moves into screenState and newState becomes backScreen, so
		// after the call backScreen is the current screen and screenState the one before it.
		screenState = backScreen;
		backScreen = newState;
		cursorX = 109;
		selectedSlot = 0;
		guildIndex = 0;
		slotStep = 0;
		step = 0;
		autoClick = true;
		focusPanel = 1;
		R.viewMode = 0;
		slotYOffset = 0;
		bonusAttack = 0;
		textScroll = 0;
		// Rows of categoryTasks may be empty; nextSlot then keeps its old value instead of taking
		// a random pick.
		if (categoryIndex < categoryTasks.length) {
			if (categoryTasks[categoryIndex].length > 0) {
				nextSlot = (byte) GameUtil.nextRandom(categoryTasks[categoryIndex].length);				
			}
		}
		//更新对话类型
		if (tipTexts.length > categoryIndex) {
			if (tipTexts[categoryIndex].length > cursor2) {
				if (tipTexts[categoryIndex][cursor2].length > 0) {					
					dialogueIndex = (byte) GameUtil.nextRandom(tipTexts[categoryIndex][cursor2].length);
				}
			}
		}
		
		switch (newState) {
		case 0 :
			R.viewMode = 11;
			selectedPass = -1;
			
			// listItem is a shared static; clearing it also empties the old Vector for any code
			// still holding that reference.
			listItem.removeAllElements();
			listItem = Pass.listAvailable();
			// With no available passes, labels and buffer keep whatever the previous visit left in
			// them.
			if (listItem.size() > 0) {
				int i = ((Integer)listItem.elementAt(0)).intValue();
				selectedSlot = ((Pass)Pass.passes.elementAt(i)).kind;
				//地点等级
				i = ((Integer)listItem.elementAt(listItem.size()-1)).intValue();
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
				R.showStory(13, 4);
				bestTime |= 0x01;
			}
			break;
		case 3 :
			if (((bestTime >> 7) & 0x01) == 0) {
				R.showStory(13, 17);
				bestTime |= (0x01 << 7);
			}
			break;
		case 5 :
			if (((bestTime >> 4) & 0x01) == 0) {
				R.showStory(13, 8);
				bestTime |= (0x01 << 4);
			} 
			break;
		case 6 :
			if (((bestTime >> 5) & 0x01) == 0) {
				R.showStory(13, 11);
				bestTime |= (0x01 << 5);
			}
			break;
		case 7 :
			if (((bestTime >> 6) & 0x01) == 0) {
				R.showStory(13, 14);
				bestTime |= (0x01 << 6);
			}
			break;
		case 8 :
			if (currentStage == 0) {
				// Story flags for state 8 live in even bits of bestScore (0, 2, 4, 6, 8).
				if ((bestScore & 0x01) == 0) {
					R.showStory(13, 0);
					bestScore |= 0x01;					
				}
			} else if (currentStage == 1) {
				if ((bestScore & (0x01 << 2)) == 0) {
					R.showStory(13, 2);
					// Advancing currentStage after the story keeps this branch from matching
					// again; stage 0 does not advance.
					currentStage++;
					bestScore |= (0x01 << 2);
				}
			} else if (currentStage == 11) {
				if ((bestScore & (0x01 << 4)) == 0) {
					R.showStory(13, 9);
					currentStage++;
					bestScore |= (0x01 << 4);
				}
			}  else if (currentStage == 13) {
				if ((bestScore & (0x01 << 6)) == 0) {
					R.showStory(13, 12);
					currentStage++;
					bestScore |= (0x01 << 6);
				}
			} else if (currentStage == 19) {
				if ((bestScore & (0x01 << 8)) == 0) {
					R.showStory(13, 15);
					currentStage++;
					bestScore |= (0x01 << 8);
				}				
			}  
			break;
		case 9 :
		case 10 :
		case 11 :
			R.viewMode = 15;
			listItem.removeAllElements();
			listItem = Pass.listByKind(cursor2);
			if (listItem.size() > 0) {
				int i = ((Integer)listItem.elementAt(0)).intValue();
				selectedSlot = ((Pass)Pass.passes.elementAt(i)).kind;
			}
			// autoPatrol is cleared so this story plays only the first time state 10 is entered.
			if (newState == 10 && autoPatrol) {
				R.showStory(13, 71);
				autoPatrol = false;
			}
			break;
		case 12 :
			dialogueIndex = (byte) GameUtil.nextRandom(tipTexts[0][3].length);
			break;			
		case 14 :
			if (((bestTime >> 1) & 0x01) == 0) {
				R.showStory(13, 5);
				bestTime |= (0x01 << 1);
			}
			break;
		case 15 :
			if (((bestTime >> 2) & 0x01) == 0) {
				R.showStory(13, 6);
				bestTime |= (0x01 << 2);
			}
			break;
		case 17 :
			if (((bestTime >> 3) & 0x01) == 0) {
				R.showStory(13, 7);
				bestTime |= (0x01 << 3);
			}
			break;
		case 21 : 
			refreshItemList();
			break;
		case 22 : 
			purchaseResult = 0;
			gridCursor = 0;
			inputNum = 0;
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
			rebuildSlotMenu((byte) 0);
			break;
		default :
			break;
		}
	}
	
	/**
	 * Compacts the indices of visible entries of techniqueTable[type] into optionList; cursor ends
	 * as their count. A row may yield at most 8, the size of optionList.
	 */
	private void collectVisibleOptions(byte type) {
		cursor = 0;
		for (int i = 0; i < techniqueTable[type].length; i++) {
			optionList[cursor] = 0;
			final int level = techniqueTable[type][i].kind;
			// Unlock bit for the entry, e.g. type 1, i 3 gives bit 10. For type 0, i 0 it is -1,
			// which Java's shift treats as 31.
			final byte mark = (byte)(type * 8 + i - 1);
			// Entries of kind 2 stay hidden until their bit in counter is set.
			if (!(level == 2 && ((counter >> mark) & 0x01) == 0)) {
				optionList[cursor] = (byte) i;						
				cursor++;
			}
		}
	}
	
	/** 确定装备引起数值变化 */
	private void applyItemEffect(byte itemIndex) {
		// Choosing the item already equipped only closes the yes/no popup and changes no stats.
		if (equippedIndex == itemIndex) {
			Popup.showYesNo = false;
			Popup.yesNoOptional = false;
			return;
		}
		//恢复上一装备属性
		revertItemEffect(equippedIndex);
		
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
		equippedMask |= (0x01 << selectedSlot);
		equippedIndex = selectedSlot;
		Popup.showDialog("装备成功", false);
	}
	
	/** 清除上一装备引起数值变化 */
	private static void revertItemEffect(byte itemIndex) {
		// Nothing is equipped while equippedIndex is negative, so there is no bonus to remove.
		if (equippedIndex < 0) return;
		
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
}
