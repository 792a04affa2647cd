/*
 * Player2 is the player-controlled actor. Each tick it filters the key mask, fires bullet patterns
 * from k_BULLETS_BEHAVIOUR_LIST according to keys[3] and the active ability slots, regenerates
 * mana, refreshes the activeFlags bits, then handles movement, slot use, defend and the special
 * attack, and finally clamps the body to the play area. spawn, which the constructor calls, fills
 * the static stats and slots tables and creates the follower, so it must run before tick or draw.
 * draw paints the body, the hud, the follower while in state 6, and the head of messageQueue,
 * which tick and draw scroll together through GameCanvas.animStep.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player2 extends Actor {

	/**
	 * Filled by spawn with GameData.slotData[i][mcId] for all 16 entries; entry 14 is subtracted
	 * from every slot's cooldown.
	 */
	public static int[] stats = new int[16];	// default stats of player 
	
	/*
	 * Format of player slot data(slots[idx][]):
	 * {	offset #0	begin tick
	 * 		offset #1 	level ID
	 * 		offset #2 	cool down
	 * 		offset #3 	bit index in activeFlags
	 *		offset #4 	valid duration
	 * }		
	 * 
	 */
	// player's slots data
	public static int[][] slots = new int[4][5];
	

	/**
	 * Added to 100 to scale baseDamage, and overwritten each tick by the type 3 slot loop; for
	 * example baseDamage 26 with 10 gives 26*110/100 = 28.
	 */
	public int bonusPercent=0; // by default 0, every level may cause different damage bonus percent
	/**
	 * Set when a type 0 slot starts a skill, and used once when the state 4 animation fires its
	 * pattern.
	 */
	public int shotDamage = 0;
	/*
	 * bit field, one bit for one, record what ability is enabled
	 */
	public int activeFlags = 0;
	/**
	 * Pattern index into k_BULLETS_BEHAVIOUR_LIST[mcId] for the state 4 skill shot, copied from
	 * levelTable column 5 when the skill is used.
	 */
	public int shotIndex = 0;

	/* shot patterns of each character
	 * format of a record: 
	 * { offset + #0 offset x
	 * offset + #1 offset y
	 * offset + #2 bullet type
	 * offset + #3 extra bullet parameter
	 * offset + #4 speed 
	 * offset + #5 time gap, fired when tick % gap == 0
	 * offset + #6 ai mode flag, 1 or 0
	 * }
	 * 
	 * k_BULLETS_BEHAVIOUR_LIST[player id][pattern][bullet]
	 */
	public final static short[][][][] k_BULLETS_BEHAVIOUR_LIST = {
		{
			{
				{-8, 0, 36, 0, 10, 5, 0},
			},
			{
				{-8, 10, 36, 0, 10, 5, 0},
				{-8, -10, 36, 0, 10, 5, 0},
			}, 
			{
				{-6, 0, 36, 0, 10, 7, 0},
				{-10, 8, 39, 15, 8, 7, 0},
				{-10, -8, 38, -15, 8, 7, 0},
			}, 
			{
				{-8, 0, 36, 0, 10, 6, 0},
				{-8, 15, 36, 0, 8, 6, 0},
				{-8, -15, 36, 0, 8, 6, 0},
			}, 
			{
				{-6, 0, 36, 0, 11, 7, 0},
				{-10, 8, 39, 15, 9, 7, 0},
				{-10, -8, 38, -15, 9, 7, 0},
			},
			{
				{-8, 0, 36, 0, 12, 6, 0},
				{-8, 15, 36, 0, 10, 6, 0},
				{-8, -15, 36, 0, 10, 6, 0},
			}, 
			{
				{-6, 0, 36, 0,12, 7, 0},
				{-10, 8, 39, 15, 10, 7, 0},
				{-10, -8, 38, -15,10, 7, 0},
			}, 
			{
				{8, -37, 32, 0, 6, 8, 0},
				{44, -13, 32, 0, 6, 8, 0},
				{-12, 1, 32, 0,6, 8, 0},
				{34, 14, 32, 0, 6, 8, 0},
				{10, 27, 32, 0, 6, 8, 0},
			},
			{
				{-24, -26, 53, 0, 6, 8, 0},
				{12, 17, 53, 0, 6, 8, 0},
			},
			},
			
		{
			{
				{-5, 5, 45, 0, 12, 7, 0},
			},
			{
				{-5, 10, 65, 0, 12, 5, 0},
				{-20, -10, 65, 0, 12, 5, 0},
			},
			{
				{-35, 25, 45, 0, 13, 7, 0},
				{-5, 5, 45, 0, 13, 7, 0},
				{-35, -15, 45, 0,13, 7, 0},
			},
			{
				{-35, -20, 65, 0, 13, 18, 0},
				{-5, 5, 65, 0, 9, 6, 0}, 
				{-35, 30, 65, 0, 13, 18, 0}, 
			},
			{
				{-5, 5, 45, 0, 12, 8, 0},
				{-25, -20, 46, -10, 10, 8, 0},
				{-25, 30, 48, 10, 10, 8, 0}, 
			},
			{
				{-35, -20, 65, 0, 12, 6, 0},
				{-5, 5, 65, 0, 11, 5, 0}, 
				{-35, 30, 65, 0, 12, 6, 0},
			},
			{
				{-5, 5, 45, 0, 12, 6, 0},
				{-25, -10, 46, -10,10, 6, 0},
				{-25, 20, 48, 10, 10, 6, 0},
			},
			{
				{0, -30, 64, 0, 8, 8, 0},
				{0, -10, 64, 0, 8, 8, 0},
				{0, 10, 64, 0,8, 8, 0},
				{0, 30, 64, 0, 8, 8, 0}, 
			},
			{
				{0, -50, 64, 0, 10, 8, 0},
				{0, -30, 64, 0, 10, 8, 0}, 
				{0, -10, 64, 0, 10, 8, 0}, 
				{0, 10, 64, 0, 10, 8, 0}, 
				{0, 30, 64, 0, 10, 8, 0},
				{0, 50, 64, 0, 10, 8, 0},
			},
			{
				{0, -15, 98, 0, 10, 8, 0},
				{0, 15, 98, 0, 10, 8, 0},
			},
			{
				{0, -45, 98, 0, 14, 8, 0},
				{0, 0, 98, 0, 14, 8, 0},
				{0, 45, 98, 0,14, 8, 0},
			},
			{
				{0, 0, 45, -10, 10, 8, 0},
				{0, 0, 45, 0, 10, 8, 0},
				{0, 0, 45, 10,10, 8, 0},
			},
			{
				{0, 0, 45, -20, 10, 8, 0},
				{0, 0, 45, -10, 10, 8, 0},
				{0, 0, 45, 0, 10, 8, 0},
				{0, 0, 45, 10, 10, 8, 0},
				{0, 0, 45, 20, 10, 8, 0},
			},
		},
		{
			{
				{0, 0, 95, 0, 12, 6, 0},
				{-5, 8, 95, 0, 12, 10, 0},
			},
			{
				{0, 0, 95, 0, 13, 6, 0},
				{-5, 8, 95, 0, 13, 10, 0},
				{-7, -8, 95, 0, 13, 8, 0},
			},			
			{
				{0, 0, 95, 0, 12, 6, 0},
				{-10, -8, 91, -10, 12, 10, 0},
				{-10, 8, 93, 10, 12, 10, 0},
			},
			{
				{0, 0, 95, 0, 10, 7, 0},
				{-5, 15, 95, 0,14, 8, 0},
				{-5, -15, 95, 0,14, 8, 0},
			},
			{
				{0, 0, 95, 0, 12, 6, 0},
				{-5, 8, 95, 0, 12, 10, 0},
				{-10, -8, 91, -10, 14, 7, 0},
				{-10, 8, 93, 10,14, 7, 0},
			},
			{
				{0, 0, 95, 0, 14, 6, 0},
				{-8, 18, 95, 0, 14, 6, 0},
				{-8, -18, 95, 0, 14, 6, 0},
			},
			{
				{0, 6, 95, 0,12, 6, 0},
				{0, -6, 95, 0,12, 6, 0},
				{-10, -8, 91, -10,14, 7, 0},
				{-10, 8, 93, 10,14, 7, 0},
			},
			{
				{0, -8, 65, 0,6, 8, 0},
				{0, 8, 65, 0,6, 8, 0},
			},
			{
				{0, -18, 65, 0, 6, 8, 0},
				{0, 0, 65, 0, 6, 8, 0},
				{0, 18, 65, 0, 6, 8, 0},
			},
			{
				{0, -18, 83, 0,6, 8, 0},
				{0, 0, 83, 0, 6, 8, 0},
				{0, 18, 83, 0, 6, 8, 0}, 
			},
			{
				{0, -36, 83, 0, 6, 8, 0},
				{0, -18, 83, 0, 6, 8, 0},
				{0, 0, 83, 0,6, 8, 0},
				{0, 18, 83, 0, 6, 8, 0}, 
				{0, 36, 83, 0, 6, 8, 0}, 
			},
			{
				{0, -15, 45, 0, 10, 8, 0},
				{0, -5, 45, 0, 10, 8, 0},
				{0, 5, 45, 0,10, 8, 0},
				{0, 15, 45, 0, 10, 8, 0},
			},
			{
				{0, -25, 45, 0, 10, 8, 0},
				{0, -15, 45, 0, 10, 8, 0},
				{0, -5, 45, 0,10, 8, 0},
				{0, 5, 45, 0, 10, 8, 0},
				{0, 15, 45, 0, 10, 8, 0},
				{0, 25, 45, 0,10, 8, 0},
			},
		},
		{
			{
				{ 0, 0, 85, 0, 12, 5,0},
			},
			{
				{ 10 , -10, 85, 0, 12, 7,0},
				{ -15, 10, 85, 0, 12, 7, 0 },
			},
			{
				{ 0, 0, 81, 0, 14, 6,0},
				{ -8, 12 , 81, 0, 14, 6, 0},
				{ -8, -12, 81, 0, 14, 6,0},
			},
			{
				{ 0, 0, 85, 0, 10, 8,0},
				{ -15, 20 , 85, 0, 10, 8, 0},
				{ -15, -20, 85, 0, 10, 8,0},
			},
			{
				{ -10, 0 , 81, 0, 12, 6, 0},
				{ 0, 12 , 82, 0, 12, 6, 0},
				{ 0, -12, 82, 0, 12, 6,0},
			},
			{
				{ 5, 0 , 85, 0, 12, 8, 0},
				{ -35, 35 , 85, 0, 12, 8, 0},
				{ -35, -35, 85, 0, 12, 8,0},
			},
			{
				{ -10, 0 , 82, 0, 12, 6, 0},
				{ 0, 12 , 81, 0, 12, 6, 0},
				{ 0, -12, 81, 0, 12, 6,0},
				{ -18, 22, 82, 0, 12, 6, 0},
				{ -18, -22, 82, 0, 12, 6,0},
			},
			{
				{ 0, -15, 81, 0, 6, 8, 0},
				{ 0, -5 , 82, 0, 6, 8, 0},
				{ 0, 5, 82, 0, 6, 8, 0},
				{ 0, 15 , 81, 0, 6, 8, 0},
			},
			{
				{ 0, -25, 81, 0, 6, 8, 0},
				{ 0, -15, 81, 0, 6, 8, 0},
				{ 0, -5 , 82, 0, 6, 8, 0},
				{ 0, 5, 82, 0, 6, 8, 0},
				{ 0, 15 , 81, 0, 6, 8, 0},
				{ 0, 25, 81, 0, 6, 8, 0},
			},
			{
				{ 0, -15, 65, 0, 6, 8, 0},
				{ 0, 15 , 65, 0, 6, 8, 0},
			},
			{
				{ 0, -18, 65, 0, 6, 8, 0},
				{ 0, 0, 65, 0, 6, 8, 0},
				{ 0, 18 , 65, 0, 6, 8, 0},
			},			
		}
	};
	
	// bullet types used by each character's shot patterns
	public static int[][] shootFrames = new int[][]{
		{36, 39, 38, 32, 53}, 
		{45, 46, 48, 65, 64, 98}, 
		{95, 91, 93, 65, 83, 45}, 
		{85, 81, 82, 65}
	};
	
	
	/**
	 * Reloaded from GameData.characterRoles[mcId] on every state 2 tick; shootBullets also prints
	 * it in its warning.
	 */
	public short weaponIndex = 0;
	
	/**
	 * Indexed by mcId 0..3 and passed to the Actor constructor; spawn rejects any mcId outside
	 * this array's length.
	 */
	public final static byte[] k_MC_IDS = new byte[]{31, 63, 90, 80}; // default model ids
	
	
	/**
	 * Eight entries, the same count as the stat columns in each row of k_STATS_DATA.
	 */
	public static final String[] k_STATS_BUF = { 
		"\u751f\u547d", "\u9b54\u529b", "\u5e78\u8fd0", "\u5fc5\u6740", "\u653b\u51fb", "\u6062\u590d\u529b","\u901f\u5ea6","\u63d2\u69fd\u6570"};

	/**
	 * player stats data,
	 * Format: k_STATS_DATA[character id, from 0 to 3][character level][stat] 
	 * element name of third dimension
	 *  	life
	 *      energy
	 *      luck
	 *      mustKill
	 *      damage
	 *      recover
	 *  	speed
	 *  	slots
	 */
	public final static short[][][] k_STATS_DATA = new short[][][]{
		{ { 302,210,4,2,26,28,4,2}, { 479, 322, 7, 3, 53,37,4,3 }, { 612, 470, 9, 4,79,46,4,4}},
		{ { 264, 320, 5, 2,26,48,5,2}, { 389,492,9,3,53,60,5,3}, { 526,624,13,4,79,72,5,4}},
		{ { 294, 273, 3, 2,26,48,4,2}, { 473,446,5,3,53,60,4,3}, { 585,569,8,4,79,60,4,4}},
		{ { 281, 230, 4, 2,26,36,5,2}, { 452,412,8,3,53,48,5,3}, { 548,498,11,4,79,48,5,4}}
	};

    /**
     * Static, so all instances share one value; the constructor overwrites it before spawn, and
     * computeIndex, tick and draw all read it.
     */
    public static byte mcId = 0;

	/**
	 * Both are set from GameData.getAttack in spawn; finish sets hp to 0.
	 */
	public short hp = 0, maxHp = 0;
	/**
	 * Incremented each time keyStar starts a special attack.
	 */
	public byte specialUses = 0;
	/**
	 * maxMana is GameData.getMaxHp plus 1000; mana refills by regenRate every 80 ticks and pays
	 * the cost of slot use.
	 */
	public short maxMana = 0, mana = 0;
	public byte regenRate = 4;
	/**
	 * Shifted left 10 bits when moving the body, but passed unshifted to the background scroll.
	 */
	public int moveSpeed = 4;
	public short baseDamage = 0;
	/**
	 * A special attack can start only while this is above 0, and each start uses one.
	 */
	public byte specialCharges = 1;
	public int kills = 0;
	/**
	 * Counts calls to pause.
	 */
	public short hitsTaken = 0;
	/** false by default, toggled by the defend key.*/
	public boolean defending=false;

	/**
	 * In state 6, negative values count up once per tick before the follower moves to its
	 * animation 5; reset to 0 when state 6 ends.
	 */
	public byte chargeCount = 0;
	public byte shotState = 0;
	/**
	 * Body position saved just before the special attack centres the body, and restored when the
	 * special animation completes.
	 */
	public int savedX = 0, savedY = 0;

	/**
	 * Optional sprite moved to the body position and updated each tick, then painted right after
	 * the body.
	 */
	public SpriteInstance hud;
	// by default, true
	public boolean entering = true;
	/**
	 * While entering is true, tick moves the body by moveSpeed each tick until getX exceeds this
	 * plus 100, and skips all input and clamping.
	 */
	public int startX = 0;
	/**
	 * Created once by spawn with model 34 and reused after that; tick runs it and snaps it to the
	 * body, and draw shows it only in state 6.
	 */
	public Actor follower = null;
	// by default, 0
	public byte idOffset=0;

	/**
	 * Format: k_SHOOTING_POINTS[mcId][0]: player x offset, [1]: player y offset
	 * of the queued message display
	 */
	public static final byte[][] k_SHOOTING_POINTS = new byte[][] {{ 10, -12 }, { 10, -12 }, { 10, -12 }, { 10,-16 }};
	/**
	 * Holds byte[] entries whose values are animation indices drawn with GameCanvas.sprites[50];
	 * only the head entry is shown, and draw removes it after enough animStep ticks.
	 */
	public static Vector messageQueue =new Vector();
	
	// temp vector
	public static Vector spareList = new Vector();

	/**
	 * Player2.mcId is set before spawn so that the getters spawn calls through Player2.mcId read
	 * the same character as its mcId parameter.
	 */
	public Player2(final int mcId, final int x, final int y) {
		super(k_MC_IDS[mcId], x, y);
		Player2.mcId = (byte)mcId; // set default value
		// set to stand
		keys[0] = 0;
		// keys[0] of 0 sets the player apart from the kinds 1 and 3 that the special attack checks
		// on other sprites; stand state is set while activeFlags is still 0.
		setState (0);
		startX  = x;		
		// Without this call follower stays null and tick would fail on its first follower access.
		spawn(mcId);
	}

	/**
	 * Steps run in a fixed order: base tick, hud, input masking, per-state firing, slot bonus and
	 * flag updates, mana, follower, the entry walk, then input and clamping. Any exception is
	 * printed and ends this tick only.
	 */
	public final void tick(int keyMask) {
		try {

			super.tick(keyMask);
			if (hud != null) {
				hud.setPosition(body.getX(), body.getY());
				hud.update();
			}

			/**
			 * boss exists and is flashing: only movement keys are handled
			 */
			if (GameManager.target!=null){
				if (GameManager.flashing) {
					// While a boss exists and is flashing, only the four direction bits survive,
					// defending is cleared and the player returns to stand.
					keyMask&=GameCanvas.keyUp|GameCanvas.keyDown|GameCanvas.keyLeft|GameCanvas.keyRight;
					defending=false;
					setState(0);
				}	
			}
			
			if ((GameManager.level != null)
					&& ((GameManager.level.finished && GameManager.ready)) ) {
				// Once the level is finished and the manager is ready, all input is dropped for
				// the rest of this tick.
				keyMask=0;
			}
		
			// Cases act on keys[3]: 0 and 1 fire active type 1 slots, 2 also fires the role
			// weapon, 3 ends the special, 4 fires the skill shot and 6 drives the follower.
			switch (keys[3]) {
				// stand & run & defend
				case 0:
				case 1:
					for ( int idx = 0; idx < slots.length; idx++){
						if (slots[idx][1]==-1){
							continue;
						}
						// A type 1 slot fires pattern column 6 while tick minus its begin tick is
						// within column 4, adding column 5 to the bonus; for example baseDamage 53
						// and bonus 20 give 53*120/100 = 63.
						if (GameData.levelTable[slots[idx][1]][0] == 1){
							final int duration= GameData.levelTable[slots[idx][1]][4];
							if (tick - slots[idx][0] <= duration) {
								final int bonus = GameData.levelTable[slots[idx][1]][5];
								final int shotId = GameData.levelTable[slots[idx][1]][6];
								if (shotId<0 || shotId>=k_BULLETS_BEHAVIOUR_LIST[mcId].length){
									GameUtil.logError("#WARN: cPlayer.run() - OutOfArrayBound: "
											+ "shootId: "+shotId
											+ " mcId: "+mcId);
									// This break leaves the slot loop, so the remaining slots do
									// not fire this tick.
									break;
								}else{	
									shootBullets(k_BULLETS_BEHAVIOUR_LIST[mcId][shotId], baseDamage
										* (100 + this.bonusPercent+bonus) / 100);
								}
							}
						}
					}
					break;
				case 2:

					// State 2 fires the pattern picked by the character's role, then the same type
					// 1 slot patterns as states 0 and 1.
					this.weaponIndex = (short)GameData.characterRoles[mcId];
					if (this.weaponIndex<0 || this.weaponIndex>=k_BULLETS_BEHAVIOUR_LIST[mcId].length){
						GameUtil.logError("#WARN: cPlayer.run() - OutOfArrayBound: "
								+ "shootId: "+this.weaponIndex
								+ " mcId: "+mcId);
					}else{
						// The two-argument overload keeps the time gap, so each bullet fires only
						// on ticks divisible by its column 5.
						shootBullets(k_BULLETS_BEHAVIOUR_LIST[mcId][this.weaponIndex], baseDamage
										* (100 + this.bonusPercent) / 100);
						for ( int idx = 0; idx < slots.length; idx++){
							if (slots[idx][1]==-1){
								continue;
							}
							if (GameData.levelTable[slots[idx][1]][0] == 1){
								final int duration= GameData.levelTable[slots[idx][1]][4];
								if (tick - slots[idx][0] <= duration) {
									final int bonus = GameData.levelTable[slots[idx][1]][5];
									final int shotId = GameData.levelTable[slots[idx][1]][6];
									if (shotId<0 || shotId>=k_BULLETS_BEHAVIOUR_LIST[mcId].length){
										GameUtil.logError("#WARN: cPlayer.run() - OutOfArrayBound: "
												+ "shootId: "+shotId
												+ " mcId: "+mcId);
										break;
									}else{
										shootBullets(k_BULLETS_BEHAVIOUR_LIST[mcId][shotId], baseDamage
											* (100 + this.bonusPercent+bonus) / 100);	
									}								
								}
							}
						}
					}
					break;
				case 3:
					// freeze the level and ignore input while the special animation plays
					if (GameManager.level != null) {
						// The level stays paused and input stays empty for as long as the special
						// state lasts.
						GameManager.level.paused=true;
					}
					keyMask=0;
					// When the special animation is current and isPlaying is true, the level
					// resumes, the player goes back to defend or stand, and the saved position is
					// restored.
					if (body.state[0] == computeIndex(3) && body.isPlaying()) {

						if (GameManager.level != null) {
							GameManager.level.paused=false;
						}
						if (defending){
							setState(2);
						}
						else{
							setState(0);
						}
						this.shotState = 0;

						body.setPosition(savedX, savedY);
					
						// Scaled base damage times 20, with integer division first; baseDamage 26
						// at 0 percent gives 26*100/100*20 = 520.
						final int damage = baseDamage
								* (100 + this.bonusPercent) / 100 * 20;
						for (int idx = 0; idx < GameManager.sprites.size(); idx++) {
							final Actor opponent = (Actor) GameManager.sprites
									.elementAt(idx);
							// Kind 1 sprites are finished outright. Kind 3 sprites lose damage
							// from phaseHealth until it reaches 0, which ends firstPhase, and
							// after that from health, finishing at 0; any other kind is left
							// untouched.
							switch (opponent.keys[0]) {
							case 1:
								((Enemy) opponent).phaseHealth = 0;
								((Enemy) opponent).health = 0;
								((Enemy) opponent).finish();
								break;
							case 3: // Boss hurt
								if (((Enemy) opponent).firstPhase) {
									((Enemy) opponent).phaseHealth -= damage;
									if (((Enemy) opponent).phaseHealth <= 0) {
										((Enemy) opponent).phaseHealth = 0;
										((Enemy) opponent).firstPhase = false;
									} else {
										((Enemy) opponent).pause();
									}
								} else {
									((Enemy) opponent).health -= damage;
									if (((Enemy) opponent).health <= 0) {
										((Enemy) opponent).health = 0;
										((Enemy) opponent).finish();
									} else {
										((Enemy) opponent).pause();
									}
								}
								break;
							}
						}

	
					}
					break;
				case 4:
					// The skill pattern fires every bullet at once, ignoring time gaps, with
					// shotDamage scaled by bonusPercent, and the state then returns to defend or
					// stand.
					if (body.state[0] == computeIndex(4) && body.isPlaying()) {
						shootBullets(k_BULLETS_BEHAVIOUR_LIST[mcId][shotIndex],
								this.shotDamage * (100 + this.bonusPercent)
										/ 100, true);
						if (defending) {
							setState(2);
						} else
							setState(0);
					}
					break;
				case 6:
					// In state 6, once the follower's animation 0 is playing and chargeCount is no
					// longer negative, the follower switches to animation 5. When animation 5
					// plays, the player leaves state 6 and the follower is reset.
					if (follower.body.state[0] == follower.computeIndex(0)+idOffset
							&& follower.body.isPlaying()) {
						if (chargeCount < 0) {
							chargeCount++;
						} else {
							follower.body.setAnim (follower.computeIndex(5)+idOffset);
						}

					}
					if (follower.body.state[0] == follower.computeIndex(5)+idOffset&& follower.body.isPlaying()) {
						if (defending)
                            setState(2);
						else
                            setState(0);
						chargeCount = 0;
						follower.body.setAnim (follower.computeIndex(0)+idOffset);
					}
					break;
			}
			
			// damage bonus of active type 3 slots
			for ( int idx = 0; idx < slots.length; idx++) {
				if (slots[idx][1]==-1){
					continue;
				}
				if (GameData.levelTable[slots[idx][1]][0] == 3){
					final int duration= GameData.levelTable[slots[idx][1]][4];
					if (tick - slots[idx][0] > duration) {
						this.bonusPercent = 0;
					}else{
						this.bonusPercent = GameData.levelTable[slots[idx][1]][5];
					}
				}
					
			}
			// Mana regenerates on ticks divisible by 80 and is capped; regenRate 4 at 1298 of 1300
			// gives 1302, clipped to 1300.
			if (tick % 80 == 0) {
				mana += regenRate;
				if (mana > maxMana)
					mana = maxMana;
			}
			// For types 1 to 3, a slot's bit in activeFlags stays set until tick minus begin tick
			// reaches column 4. For type 4, the bit follows whether the slot's own entry 4 is
			// positive. Slots with a negative bit index are skipped.
			for (int idx = 0; idx < slots.length; idx++) {
				final int levelId = slots[idx][1];
				final int startTick = slots[idx][0];
				final int duration = slots[idx][4];
				final int bitId = slots[idx][3];
				// update the ability flags
				if (levelId >= 0 && levelId < GameData.levelTable.length) {
					if (bitId >= 0) {
						if (GameData.levelTable[levelId][0] == 1
								|| GameData.levelTable[levelId][0] == 2
								|| GameData.levelTable[levelId][0] == 3) {
							if (tick - startTick >= GameData.levelTable[levelId][4]) {
								// set flag to 0
								this.activeFlags &= ~(1 << bitId);
							} else {
								this.activeFlags |= (1 << bitId);
							}
						}
						if (GameData.levelTable[levelId][0] == 4) {
							if (duration <= 0) {
								// set flag to 0
								this.activeFlags &= ~(1 << bitId);
							} else {
								this.activeFlags |= (1 << bitId);
							}							
						}
					}
				}
			}

			// Reapplying the current state keeps the animation index in step with activeFlags,
			// which computeIndex adds in.
			if (body.isPlaying()) {
				setState(keys[3]);
			}
			// The follower gets the same filtered key mask, then its position is snapped to the
			// player.
			follower.tick (keyMask);
			follower.body.setPosition(body.getX(), body.getY());

			// advance the message scroll animation
			if (messageQueue != null && messageQueue.size() > 0) {
				// animStep drives the message scroll and removal in draw; it advances only while a
				// message is queued.
				GameCanvas.animStep++;
			}
			
			// player enters screen, don't check others
			if ( entering ) {
				// body coordinates carry 10 fraction bits, so moveSpeed 4 adds 4096 per tick; the
				// return skips hints, input and clamping while entering.
				body.x += (moveSpeed << 10);
                if (body.getX() > startX +100){
                    entering = false;
                }
				return;
			}

				
			// On levels with axisId 0, tutorial input is recorded in _keyFlags according to
			// hintIndex - 1: directions set bits 1, 2, 4 or 8, the soft left key sets 16, and
			// keyStar sets 32 only when getLastIndex returns 2.
			if (GameManager.level!=null && GameManager.level.axisId==0){
				if (GameCanvas.dialogActive){
					// only the defend key passes
					keyMask &= keyMask&GameCanvas.keySoftLeft;
				}
				switch (GameManager.getInstance().hintIndex - 1 ) {
					case 0: {
						if (( keyMask & GameCanvas.keyLeft) != 0 ) {
							GameManager.getInstance()._keyFlags |= 1;
						} else if (( keyMask & GameCanvas.keyRight) != 0 ) {
							GameManager.getInstance()._keyFlags |= 2;
						} else if (( keyMask & GameCanvas.keyUp) != 0 ) {
							GameManager.getInstance()._keyFlags |= 4;
						} else if (( keyMask & GameCanvas.keyDown) != 0 ) {
							GameManager.getInstance()._keyFlags |= 8;
						}
					} break;
					case 1: {
						if (( keyMask & GameCanvas.keySoftLeft) != 0 ) {
							GameManager.getInstance()._keyFlags |= 16;
						}
					} break;
					default: {
						if (GameManager.level.getLastIndex() == 2) {
							if (( keyMask & GameCanvas.keyStar) != 0) {
								GameManager.getInstance()._keyFlags |= 32;
							}
						}
					} break;
				}
			}
			
			// One action is taken per tick, in priority order: up and down move along x, left and
			// right move along y and scroll the background, then the skill keys, defend and
			// special.
			if (( keyMask & GameCanvas.keyUp) != 0 ) {
				body.x -= (moveSpeed << 10);
			} else if (( keyMask & GameCanvas.keyDown) != 0) {
				body.x += (moveSpeed << 10);
			} else if (( keyMask & GameCanvas.keyLeft) != 0) {
				GameManager.animBG.scroll (-moveSpeed);
				body.y -= (moveSpeed << 10);
			} else if (( keyMask & GameCanvas.keyRight) != 0) {
				GameManager.animBG.scroll (moveSpeed);
				body.y += (moveSpeed << 10);
			} else if (( keyMask & (GameCanvas.keySkill1 | GameCanvas.keySkill2 | GameCanvas.keySkill3 | GameCanvas.keySkill4))
					!= 0)  {
					
				// The first pressed skill key in order 1 to 4 chooses the slot.
				int idx = 0;
				//use slot

					if ((keyMask & GameCanvas.keySkill1) != 0 ) {
						idx = 0;
					} else if ((keyMask & GameCanvas.keySkill2) != 0 ) {
						idx = 1;
					} else if ((keyMask & GameCanvas.keySkill3) != 0 ) {
						idx = 2;
					} else if ((keyMask & GameCanvas.keySkill4) != 0 ) {
						idx = 3;
					}
				
				int levelId = 0;
			   	// Empty slots hold -1 and are ignored; the begin tick in slots[idx][0] must be
			   	// older than the cooldown in slots[idx][2].
			   	if ((levelId=slots[idx][1]) >= 0 && levelId<=GameData.levelTable.length) {
				   	final int type = GameData.levelTable[levelId][0];
				   	final int cost = GameData.levelTable[levelId][2];
				   	final int cooldown = slots[idx][2];
				   	final int duration = GameData.levelTable[levelId][4];
				   	final int bonus = GameData.levelTable[levelId][5];
				   	/**	cooldown is over but the mana cost can NOT be paid
				   	 */
					if (tick - slots[idx][0] > cooldown && mana<cost){
						// With the cooldown over but too little mana, the slot's skillFlash entry
						// is cleared.
						GameManager.skillFlash[idx] = 0;
					}				   	
				   	if (tick - slots[idx][0] > cooldown
				   			&& mana >= cost) {
					   	// Type 0 starts a skill animation. mcId 0 uses state 6 for levelIds 0 and
					   	// 1 and state 4 for 6 and 7, and not while it is already in state 4 or 6.
					   	// Other characters use state 4 unless already in it. Mana is paid only
					   	// when set is true.
					   	switch (type){
					   		// Skill
					   		case 0:
					   		
								boolean set = false;
					   			
					   			if (mcId==0){
						   			if (keys[3] != 4 && keys[3] != 6){
						   				if (levelId/2==0){
						   					setState (6);
						   				}else if(levelId/2==3){
						   					setState (4);
						   				}
						   				set = true;
						   			}					   				
					   			}else {
					   				if (keys[3] != 4) {
						   				setState (4);
						   				set = true;
						   			}
					   			}
					   			if (set) {
						   			// can afford the cost
						   			mana-=cost;
									slots[idx][0] = tick;
									slots[idx][4] = GameData.levelTable[levelId][4];
									// for skills, entry #4 is the damage bonus and #5 the shot pattern
						   			shotDamage=baseDamage*(100+duration)/100;
						   			shotIndex=bonus;
					   			}
					   			break;
							// Other types pay the cost and restart the begin tick; the slot's
							// entry 4 copy is what the type 4 flag check reads.
							default:
					   			mana -= cost;
								slots[idx][0] = tick;
								slots[idx][4] = GameData.levelTable[levelId][4];
								
					   			break;
					   	}

				   	}
			   	}//end if((levelId=slots[idx][1]) >= 0 && levelId<=GameData.levelTable.length)

 			} else if (( keyMask & GameCanvas.keySoftLeft ) != 0) {
				// Toggles defend and clears the keys so that one press does not toggle twice.
				defending = !defending;
				if (defending) {
					setState(2);
				} else
					setState(0);
				// avoid double tap
				GameCanvas.clearKeys();
			} else if (( keyMask & GameCanvas.keyStar) != 0 && keys[3] != 3) {
				/**
				 * 1. special anim is played
				 * 2. when special anim is done, see "switch(keys[3])"
				 */
				if ( body.state[0] != computeIndex(3) && specialCharges>0 ) {
					specialCharges--;
					specialUses++;
					setState(3);
					savedX = body.getX();
					savedY = body.getY();
					body.setPosition(GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1);
					// delete bullets
					Vector v= new Vector();
					Vector sprites=GameManager.sprites;
					final int len = sprites.size();
					for (int idx = 0; idx < len; idx++) {
						if ( sprites.elementAt(idx) instanceof Enemy2){
							v.addElement(sprites.elementAt(idx));
						}
					}
					final int size2 = v.size();
					for ( int idx=0; idx<size2; idx++){
						sprites.removeElement(v.elementAt(idx));
					}
				}
			}

			// limit the area of the player
			int[][] pdRect = new int[][]{
				{-38,-19,  -4,15},
				{-46,-12,-8,17},
				{-55,-13,-19,18},
				{-40,-18,-7,16},
			};
			
			// get the collision rectangle of the player
			int[] rect = pdRect[mcId];
			// pdRect is rebuilt every tick, so offsetting rect in place turns this character's
			// offsets into screen coordinates without carrying over between ticks.
			rect[0] += body.getX();
			rect[1] += body.getY();
			rect[2] += body.getX();
			rect[3] += body.getY();

			// Pushes the body back inside 0..screenWidth; getX 20 with mcId 0's left offset -38
			// gives rect[0] = -18, so setX(38).
			if (rect[0] < 0)
				body.setX(body.getX() - rect[0]);
			else if (rect[2] > GameCanvas.screenWidth)
				body.setX(GameCanvas.screenWidth + body.getX()-rect[2]);

			// The top limit is clipRect[1], lowered by 32 while a boss target exists; the bottom
			// limit is screenHeight - 40.
			int adjustHeight=0;
			if ( GameManager.target!=null){
				adjustHeight=32;
			}
			if (rect[1] < GameCanvas.clipRect[1]+adjustHeight)
				body.setY( body.getY() - rect[1] + GameCanvas.clipRect[1]+adjustHeight );
			else if (rect[3] > GameCanvas.screenHeight - 40)
				body.setY( GameCanvas.screenHeight - 40 + body.getY()-rect[3]);

		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While paused, drawing is skipped when tick - pausedTick is 0 or 2, giving a blink, and from
	 * 3 onward paused is cleared.
	 */
	public final void draw(final Graphics g) {
		try {

			// blink while paused
			if (paused) {
				if ((tick - pausedTick) % 2 == 0
						&& tick - pausedTick <= 2)
					return;
				else if (tick - pausedTick > 2)
					paused = false;
			}
			super.draw(g);
			if (hud != null) {
				hud.paint(g);
			}
			// Only state 6 shows the follower.
			if (keys[3]==6){
				follower.draw(g);
			}
			
			// display the queued message
			final int[] rect = GameUtil.spriteBounds(body);	// get player's bounding rectangle
			if (messageQueue != null && messageQueue.size() > 0) {
				final byte[] message = (byte[]) messageQueue.elementAt(0);
				int cloudSpeed = 4;
				// scroll offset of the message, limited to its full height
				byte cloudybb	= (byte) (GameCanvas.animStep * cloudSpeed < 11 * message.length
						? GameCanvas.animStep * cloudSpeed : 11 * message.length);
				// The first 2(0,1) is x,y, and the last 2(2,3) is width and height
				g.setClip(rect[0] + k_SHOOTING_POINTS[mcId][0] - 11, rect[1] + k_SHOOTING_POINTS[mcId][1] - 11 * (message.length + 1), 22, 11 * (message.length + 1));
				for (int i = 0; i < message.length; i++) {
					GameCanvas.sprites[50].drawAnim(
							message[i], 0,
							rect[0] + k_SHOOTING_POINTS[mcId][0],
							rect[1] + k_SHOOTING_POINTS[mcId][1] + 11 * i - cloudybb,
							0);
				}
				// The head message is dropped once animStep reaches its length plus 10, and the
				// counter restarts for the next one.
				if (GameCanvas.animStep >= message.length + 10 ) {
					messageQueue.removeElementAt(0);
					GameCanvas.animStep = 0;
				}
			}
			
			// reset the clip
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			return;
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the stats, the combat values and every slot for the character; an out-of-range mcId
	 * logs and leaves everything unchanged.
	 */
	public final void spawn(final int mcId) {
		if (mcId < 0 || mcId >= k_MC_IDS.length) {
			GameUtil.logError("#ERR: cPlayer.initiate(), mcId out of bounds!");
			return;
		}
		for (int i = 0; i < stats.length; i++) {
			stats[i] = GameData.slotData[i][mcId];
		}

		maxHp = hp = GameData.getAttack(mcId);
		maxMana = (short)(GameData.getMaxHp(mcId)+1000);
		mana = maxMana;
		specialCharges = (byte)GameData.getSpeed(Player2.mcId);
		Object powerup = null;
		baseDamage = GameData.getDamage(Player2.mcId);
		regenRate = (byte)GameData.getMagic(Player2.mcId);
		moveSpeed = GameData.getLuck(Player2.mcId);
		// The guildLevel of the weapon for the character's role is added to the base damage.
		baseDamage += GameData.weaponsByClass[mcId][GameData.characterRoles[Player2.mcId]].guildLevel;
		
		int shift;
		for ( int idx=0; idx < slots.length; idx++ ) {
			// Begin tick, cooldown and duration are cleared before each slot is rebuilt from
			// learnedSkills.
			slots[idx][0] = 0;
			slots[idx][2] = 0;
			slots[idx][4] = 0;
			// Each character owns four 2-bit fields in GameData.learnedSkills. For example, mcId 1 and
			// slot 2 give shift (4*1+2)*2 = 12, so bits 12..13 pick that slot's level.
			shift = (4*Player2.mcId + idx) *2;

			// Each character owns four 2-bit fields. mcId 1 with slot 2 gives shift 12: value 0
			// leaves the slot empty, 1 picks levelId 12, and 2 or 3 pick 13.
			switch (GameData.learnedSkills>>shift&3){
				case 0:
					slots[idx][1] = -1;
					break;
				case 1:	
					slots[idx][1] = (4*Player2.mcId + idx) *2;
					break;
				case 2: 
				case 3:
					slots[idx][1] = (4*Player2.mcId + idx) *2 +1;
			}
			
			if (slots[idx][1]>-1 && slots[idx][1]<GameData.levelTable.length){
				
				slots[idx][3] = GameData.levelTable[slots[idx][1]][3];
				slots[idx][2] = GameData.levelTable[slots[idx][1]][1];
				// Cooldown is levelTable column 1 minus stats[14], floored at 0.
				slots[idx][2] -= stats[14];
				if (slots[idx][2] < 0)
					slots[idx][2] = 0;					
				final int duration = GameData.levelTable[slots[idx][1]][4];
				final int cost = slots[idx][2];
				// A negative begin tick makes the slot ready at tick 0. With duration 100 and
				// cooldown 60 the begin tick is -100, so at tick 0 the cooldown has passed and the
				// type 1 to 3 flag is already off.
				if (GameData.levelTable[slots[idx][1]][0] == 4 || GameData.levelTable[slots[idx][1]][0] == 0) {
					slots[idx][0] = -slots[idx][2];
				} else {
					slots[idx][0] = -(duration>cost?duration:cost); // cool down
				}
				
			}
		}
		// Flags start cleared; the first tick sets them again from the slots.
		activeFlags=0;
		
		if (follower==null){
			follower = new Actor(34,body.getX(), body.getY());
			follower.body.setAnim(follower.computeIndex(0)+idOffset);
		}
	}//end void spawn(...)

	/**
	 * Sets hp to 0, switches to state 5 and sets the manager state to 0.
	 */
	public final void finish() {
		hp = 0;
		setState(5);
        GameManager.getInstance().state=0;
	}

	final public

	void pause() {
		super.pause();
		hitsTaken++;
	}
	
	/**
	 * shoot bullets
	 * @param shotData bullet info, refer to k_BULLETS_BEHAVIOUR_LIST
	 * @param damage bullet damage
	 * @param ignoreTime whether considers time gap
	 */
	private void shootBullets(final short[][] shotData, int damage, final boolean ignoreTime) {
		// Rows that are null or shorter than 7 are skipped. A row fires when ignoreTime is true or
		// tick is divisible by column 5, so gap 5 fires at ticks 0, 5 and 10.
		if (shotData==null){
			GameUtil.logError("#WARN: cPlayer.shootBullets() - NullPointException: shots");
			return;
		}
		int len = 0;
		
		
		for( int idx=0; idx<shotData.length; idx++){
			if (shotData[idx]==null){
				continue;
			}
			len = shotData[idx].length;			
			if (len<7){
				GameUtil.logError("#WARN: cPlayer.run() - Invalid shoot series, length < 2: k_SHOOT_SERIES["
						+weaponIndex+"]["+idx+"]");
				continue;
			}
			if (ignoreTime || (tick% shotData[idx][5] == 0))
			{
				// Each bullet spawns at body plus columns 0 and 1, takes column 3 as its extra
				// parameter and column 4 as its speed, and gets aiMode 1 when column 6 is nonzero.
				// It is added to GameManager.sprites, where the special attack later removes it as
				// an Enemy2.
				final Enemy2 o = new Enemy2(shotData[idx][2], body.getX()+shotData[idx][0], body
						.getY()+shotData[idx][1], shotData[idx][3]);
				// set speed of bullet
				o.setSpeed(shotData[idx][4]);
				o.collides = false;
				// aiMode
				if (shotData[idx][6]!=0){
					o.aiMode=1;	
				}
				//bonus damage
				o.attackPower= damage;

				GameManager.sprites.addElement(o);								
			}
		}
	}
	
	/**
	 * Keeps the per-bullet time gap.
	 */
	private void shootBullets(final short[][] shotData,int damage) {
		shootBullets(shotData,damage,false);
	}

	/**
	 * For mcId 0 to 3 and animations 0, 1, 2, 4 and 6, activeFlags is added to the base index;
	 * base 10 with flags 5 gives 15, cast to byte.
	 */
	public final byte computeIndex(final int anim){
		int result=super.computeIndex(anim);

		if (mcId==0){
			switch (anim){
				case 0:
				case 1:
				case 2:
				case 4:
				case 6:
					result += activeFlags;
					break;				
			}
		}
		else if (mcId==1){
			switch (anim){
				case 0:
				case 1:
				case 2:
				case 4:
				case 6:
					result += activeFlags;
					break;				
			}
		}
		else if (mcId==2){
			switch (anim){
				case 0:
				case 1:
				case 2:
				case 4:
				case 6:
					result += activeFlags;
					break;				
			}			
		}
		else if (mcId==3){
			switch (anim){
				case 0:
				case 1:
				case 2:
				case 4:
				case 6:
					result += activeFlags;
					break;				
			}			
		}	
		return (byte)result;
	}
}
