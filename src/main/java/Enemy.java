/*
 * Runs one enemy or one boss part. The constructor sorts it from bulletType into an ordinary enemy
 * (keys[0] 1) or a boss part (keys[0] 3), with a movement type in keys[1]. It then calls aiShoot,
 * which loads the fire patterns, looks up stats in kindStats and sets the starting motion. Each
 * tick runs aiMove first, which moves the body and applies contact damage with the player and pet.
 * It then fires through fireShot for ordinary enemies or updateAttack for bosses (types 15 and 16
 * fire from aiMove), and finally re-picks boss patterns from the share of health left. A finished
 * volley sets patternReady, which the callers consume to advance patternIndex; linked boss parts
 * find each other by scanning GameManager.sprites when they are built. finish and applyDrops hand
 * out kills, drops and once-only achievements through GameData and Player2.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Builds on Actor, whose keys array, body, tick, paused, finished and setState are used
 * throughout. keys[3] is compared against the same numbers that are passed to setState. In those
 * checks 5 marks an enemy that is finished or has left the screen, 2 is the attack state in which
 * bullets are released, and 0 is the idle state that firing returns to.
 */
public final class Enemy extends Actor {

    // pattern
    public ViewConfig[] patterns = null;
    /**
     * Set by the fire routines when a volley completes and cleared by whichever caller consumes
     * it. Every pattern, group or route switch in tick waits for it, so a burst already in
     * progress is never cut off halfway.
     */
    public boolean patternReady = false;     // current fire pattern may be switched
    /**
     * Position in patterns. It advances modulo patterns.length, so a row with one entry keeps
     * firing that same entry, and a rebuilt patterns array always restarts it at 0.
     */
    public int patternIndex = 0;
    /**
     * Counts the shots of the current looping burst. fireShotAt and updateVolleyGroup reset it
     * each time they re-arm the attack state; updateHeightAttack resets it itself once a burst
     * completes.
     */
    public int burstCount = 0;          // shot counter
    /**
     * Player position captured when a looping burst begins. Later shots of the same burst aim at
     * where the player was at that moment, not where the player is now, so a player who moves
     * sideways slips out of the fan.
     */
    public int aimX = 0;
    public int aimY = 0;
    /**
     * Tick at which the last volley, attack frame or height change ended. Re-arming waits
     * shotInterval times the idle frame count from here, the type 9 boss waits idleDelay from
     * here, and the type 15/16 bosses wait 40 ticks from here between route steps.
     */
    public int lastActionTick = 0;

    // shoot parameters, indexed by keys[2]
    public static final ViewConfig[][] shootPatterns = {
            // 0
            {new ViewConfig()},
            // 1
            {new ViewConfig(16, 2, 0, true, false)},

            // 2
            {new ViewConfig().clearLock()},
            // 3
            {new ViewConfig(16, 2, 0, true, false).clearLock()},

            // 4
            {new ViewConfig(17, 1, 0, false, true).setSpacing(4).clearLock()},
            // 5
            {new ViewConfig(17, 2, 0, true, true).setSpacing(4).clearLock()},

            // 6
            {new ViewConfig(17, 6, 120, false, false).setSpacing(4)},
            // 7
            {new ViewConfig(17, 12, 360, false, false).setSpacing(4)},
            // 8
            {new ViewConfig(18, 6, 120, true, false).clearLock()},
            // 9
            {new ViewConfig(19, 6, 120, true, false).clearLock().setSpacing(4)},

            // 10
            {new ViewConfig(18, 6, 120, true, false).clearLock()},
            // 11
            {new ViewConfig(19, 12, 360, true, false).setTargetX(90).setSpacing(4)},
            // 12
            {new ViewConfig(18, 36, 720, true, false).setTargetX(90)},
            // 13
            {new ViewConfig(18, 12, 360, true, false).setTargetX(90),
            new ViewConfig(19, 18, 360, true, false).setTargetX(90).setSpacing(4)},
            // 14
            {new ViewConfig(18, 18, 360, true, false).setTargetX(90),
            new ViewConfig(19, 12, 360, true, false).setTargetX(90).setSpacing(4)},

            // 15
            {new ViewConfig(20, 1, 0, false, false).setSpacing(4)},
            // 16
            {new ViewConfig(21, 1, 0, false, false).setSpacing(5)},
            // 17
            {new ViewConfig(21, 1, 0, false, false).setSpacing(5),
            new ViewConfig(20, 1, 0, false, false).setSpacing(4)},

            // 18
            {new ViewConfig(22, 1, 0, false, false).setSpacing(4)},
            // 19
            {new ViewConfig(23, 1, 0, false, false).setSpacing(4)},

            // 20
            {new ViewConfig(22, 3, 60, false, false).setSpacing(4)},
            // 21
            {new ViewConfig(23, 5, 120, false, false).setSpacing(4)},

            // 22
            {new ViewConfig(22, 5, 120, false, false).setSpacing(4),
            new ViewConfig(23, 5, 120, false, false).setSpacing(4)},

            // 23
            {new ViewConfig(24, 5, 180, false, false).setCenter(108, 63)},
            // 24
            {new ViewConfig(24, 5, 180, false, false).setCenter(108, 177)},

            // 25
            {new ViewConfig(24, 5, 120, false, false).setCenter(108, 63),
            new ViewConfig(25, 6, 120, false, false).setCenter(108, 63).setSpacing(5)},
            // 26
            {new ViewConfig(24, 5, 120, false, false).setCenter(108, 177),
            new ViewConfig(25, 6, 120, false, false).setCenter(108, 177).setSpacing(5)},

            // 27
            {new ViewConfig(24, 18, 360, true, false).setTargetX(90)},
            // 28
            {new ViewConfig(25, 48, 720, true, false).setTargetX(90).setSpacing(5)},
            // 29
            {new ViewConfig(24, 12, 360, true, false).setTargetX(90),
            new ViewConfig(25, 18, 360, true, false).setTargetX(90).setSpacing(5)},

    };

    // twin boss
    public Enemy partner = null;
    /**
     * 0 while the twin pair is still sliding in from the right, and 1 once the lead part reaches x
     * 220. updateVolleyGroup returns at once while it is 0, so neither twin fires during entry.
     */
    public byte sequenceState = 0;
    /**
     * Number of completed volleys the lead twin spends on its current pattern before it advances:
     * 4 for volleyPatterns entries 16 and 17, 2 for entry 12, and 1 for every other entry.
     */
    public int cycleIndex = 1;
    /**
     * Volleys completed so far on the current pattern. It is compared with cycleIndex, and for
     * entries 16 and 17 it also picks the columns and spacing written before the next shot.
     */
    public int shotsPerCycle = 0;

    // pattern switch
    public int stage = 0;

    // move parameters
    public int originX;
    /**
     * The origin, target, center and orbit slots keep the raw constructor arguments. Each movement
     * type reads them in its own way: type 4 takes targetX as a radius and centerX as an angular
     * speed, and type 8 takes the center and orbit slots as dash delay, dash speed, aim mode and
     * aim angle.
     */
    public int originY;
    public int targetX;
    public int targetY;
    /**
     * For types 6 and 7 this is the second end point of the patrol. For type 5 it is the orbit
     * centre, and for type 4 it is the spin speed.
     */
    public int centerX;
    public int centerY;
    /**
     * Orbit radius for type 5 and aim mode for type 8. Both are copied into dedicated fields in
     * aiShoot before aiMove uses them.
     */
    public int orbitRadius;
    public int orbitSpeed;

    /**
     * Row of kindStats picked in aiShoot. The same number indexes the monsters table for drops,
     * selects the bit in defeatedMask and cardMask, and decides the boss achievements in finish.
     * It stays 0 when no row matches.
     */
    public byte kindIndex = 0;

    /**
     * Scale applied to the GameUtil.cos and sin results in setAngleVelocity to give a velocity.
     * Type 9 also adds it as whole pixels to y while changing height, and type 8 replaces it with
     * burstSpeed before dashing.
     */
    public int speedScale = 4;

    // health parameters
    public int health = 10;
    /**
     * Shield pool of a boss part. Contact damage lowers it first while firstPhase is true. Once it
     * reaches 0, damage goes to health until regeneration refills the pool.
     */
    public int phaseHealth = 0;
    /**
     * Upper bound for both health and phaseHealth. The boss health bands are percentages of it
     * computed with integer division, for example 18000 * 80 / 100 = 14400.
     */
    public int maxHealth = 10;
    /**
     * Added to phaseHealth every sixth tick after the shield breaks; with 0 the shield never comes
     * back. For example, 50 per step on a maximum of 20000 takes 400 steps, or 2400 ticks.
     */
    public int regenAmount = 0;
    /**
     * True while the shield absorbs damage. It turns false when phaseHealth drops to 0 and back to
     * true when regeneration reaches maxHealth.
     */
    public boolean firstPhase = true;

    /**
     * Damage dealt to the player on body contact. It is also copied into the attackPower of every
     * bullet this enemy fires.
     */
    public int damage = 0;

    // health, damage, speed, move mode, color mode, regen
    public static final int[][] kindStats = {

            {120, 36, 4, 28, 0, 0},
            {180, 44, 4, 28, 1, 0},
            {255, 52, 4, 28, 2, 0},
            {60, 24, 4, 26, 0, 0},
            {120, 38, 3, 27, 0, 0},
            {1440, 72, 2, 29, 0, 0},

            {180, 32, 3, 30, 0, 0},
            {280, 49, 3, 30, 1, 0},
            {1320, 64, 3, 62, 0, 0},
            {1800, 78, 3, 62, 1, 0},

            {360, 44, 3, 60, 0, 0},
            {620, 69, 3, 60, 1, 0},
            {220, 45, 3, 58, 0, 0},
            {370, 62, 3, 58, 1, 0},

            {160, 41, 4, 0, 0, 0},
            {242, 57, 4, 0, 1, 0},
            {1200, 63, 3, 51, 0, 0},
            {1800, 89, 3, 52, 0, 0},

            {1200, 85, 2, 5, 0, 0},
            {340, 63, 3, 2, 0, 0},
            {750, 64, 2, 61, 0, 0},
            {1200, 77, 2, 1, 0, 0},
            {2000, 92, 2, 1, 1, 0},

            {20000, 71, 2, 8, 0, 50},
            {18000, 63, 3, 7, 0, 50},
            {32000, 82, 3, 9, 0, 100},
            {48000, 97, 3, 13, 0, 100},
            {55000, 122, 2, 12, 0, 120},
            {99999, 100, 2, 15, 0, 200},

    };

    // inner move parameters
    public int velocityX;
    /**
     * Per-tick step added straight to body.x and body.y. setAngleVelocity recomputes it, and so
     * does each new type 6 leg.
     */
    public int velocityY;
    /**
     * Per-axis arrival flags. An axis with zero velocity, or with equal start and goal, counts as
     * reached at once, so a purely horizontal path waits only on x.
     */
    public boolean reachedX = false;
    public boolean reachedY = false;
    /**
     * Heading in degrees. Type 8 aim mode 2 adds aimAngle to it, turning relative to the direction
     * the enemy arrived from.
     */
    public int angle = 0;

    // delay and counter
    public int engageTick = 0;            // tick when first seen on screen
    /**
     * A negative value turns firing off for good; spawned minions are built with -1 for exactly
     * this. The delay counts from engageTick, the first tick on screen, not from construction.
     */
    public int engageDelay = 0;         // wait before the first shot
    /**
     * Multiplier on the idle animation's frame count that sets the pause between volleys. At 0 the
     * enemy never leaves the attack state and fires whenever its animation allows. The boss health
     * bands lower it from 4 down to 0.
     */
    public int shotInterval = 4;
    /**
     * Becomes true the first time the body is inside the screen. Firing waits for it, and leaving
     * the screen only triggers removal after it is true, so an enemy that spawns off-screen is not
     * removed before it arrives.
     */
    public boolean playerEntered = false;

    /**
     * Type 1 moves along one axis at a time. This flag flips every tenth tick, so the enemy
     * follows a staircase path.
     */
    public boolean moveHorizontal = true;

    /**
     * Tick at which the current type 2, 6 or 7 movement state began. The waits of 20 or 50 ticks
     * in aiMove are measured from it.
     */
    public long stateTick = 0L;
    /**
     * Movement sub-state for types 2, 6, 7, 8 and 15/16. Its meaning differs by type, and each
     * case in aiMove defines its own values.
     */
    public int state = 0;
    /**
     * Point the current leg of a type 2, 6 or 7 movement is heading for.
     */
    public int goalX = 0;
    public int goalY = 0;

    // circular movement
    public int spinRadius = 0;
    /**
     * Current angle on the type 4 circle. The modulo at the top of each step keeps it below 360.
     */
    public int spinAngle = 0;
    /**
     * Degrees added per tick on the type 4 circle, taken from centerX modulo 360.
     */
    public int spinSpeed = 0;

    // orbit after arrival
    public int homeX = centerX;
    /**
     * These initialisers run before the constructor body assigns centerX, centerY, orbitRadius and
     * orbitSpeed, so all of them start at 0. aiShoot type 5 later fills them with the real values.
     */
    public int homeY = centerY;
    public int homeRadius = orbitRadius;
    public int homeSpeed = orbitSpeed;
    public int homeAngle = 0;
    /**
     * 0 while a type 5 enemy travels to its target, and 1 once both axes have arrived and the
     * orbit may begin.
     */
    public int orbitPhase = 0;
    /**
     * Arrival tick of a type 5 enemy. Orbiting starts only after more than 20 ticks have passed
     * since it.
     */
    public int orbitStartTick = 0;

    /**
     * Start of the current type 6 or 7 leg. Together with goalX and goalY it fixes the leg's
     * heading, and an axis where start and goal are equal is marked as already reached.
     */
    public int startX = 0;
    public int startY = 0;
    /**
     * Tick when a type 8 enemy stopped at its target. The dash begins burstDelay ticks later.
     */
    public int moveStartTick = 0;

    // dash movement
    public int burstDelay = 0;
    /**
     * Speed scale swapped in for the dash, taken from centerY.
     */
    public int burstSpeed = 0;
    /**
     * Taken from orbitSpeed. It is the fixed dash heading for aim mode 1 and the turn added in
     * mode 2; mode 0 overwrites it with the heading toward the player.
     */
    public int aimAngle = 0;
    /**
     * Dash aim: 0 aims at the player, 1 uses aimAngle as an absolute heading, 2 turns by aimAngle,
     * and any other value keeps the approach heading.
     */
    public int aimMode = 0;
    /**
     * Animation set on the body while attacking. The type 9 boss compares body.state[0] with it to
     * decide when to release bullets.
     */
    public byte attackKind = 0;
    /**
     * Animation restored on the type 9 boss after each finished shot.
     */
    public byte postAttackKind = 0;
    /**
     * Ticks the type 9 boss waits after its last action before the next attack. updateHeightAttack
     * resets it to 20 on every call.
     */
    public short idleDelay = 20;

    /**
     * Static, so every Enemy shares this flag. It is true while a type 9 boss slides in from the
     * right, which blocks its height changes and attacks, and turns false once that boss reaches x
     * 220.
     */
    public static boolean entering = true;

    /**
     * Ticks between height changes of the type 9 boss. It is raised to 160 when the boss switches
     * to variant 1.
     */
    public short idleInterval = 100;

    // height changing boss
    public byte heightLevel = 1;
    /**
     * 0 or 1. The type 9 boss moves to 1 at 35 percent health, which selects the second row of
     * variantPatterns and a different pair of attack animations.
     */
    public byte variant = 0;
    /**
     * Tick at which the last height change ended. The next change waits idleInterval ticks from
     * here.
     */
    public int lastHeightChangeTick = 0;
    /**
     * Direction of the next height change; true means moving toward a smaller y. At the middle
     * level the flag keeps its last value, so the boss goes on to the far level instead of turning
     * back.
     */
    public boolean descending = false;
    /**
     * True while the type 9 boss is moving between levels. updateHeightAttack skips attacking for
     * as long as it is set.
     */
    public boolean changingHeight = false;

    // per variant and height level
    public static ViewConfig[][] variantPatterns = {
            {
                    new ViewConfig(25, 6, 180, false, false).clearLock(),
                    new ViewConfig(22, 8, 180, false, false).clearLock(),
                    new ViewConfig(25, 6, 180, false, false).clearLock()
            },
            {
                    new ViewConfig(25, 10, 140, false, false).clearLock(),
                    new ViewConfig(23, 14, 360, false, false).clearLock(),
                    new ViewConfig(25, 10, 140, false, false).clearLock()
            }
    };

    // sub-states
    public int subState = 0;

    /**
     * Static entry y for the type 10 spawner boss.
     */
    public static int vertical = 130;

    // boss route, one per stage
    public static int[][] patternRoutes = {
            {0, 4},
            {1, 4, 7},
            {2, 5, 7},
            {1, 3, 4, 8},
            {0, 2, 5, 6, 8},
    };

    // all boss patterns
    public static ViewConfig[] basicAttacks = {
            new ViewConfig(22, 6, 180, false, false).setSpacing(6).setTargetX(180),
            new ViewConfig(23, 8, 180, false, false).setSpacing(6).setTargetX(180),
            new ViewConfig(25, 5, 120, false, false).setSpacing(6).clearLock(),
            new ViewConfig(25, 12, 360, false, false).setSpacing(6).clearLock(),
            new ViewConfig(20, 3, 0, true, false).setSpacing(6).clearLock().setFireInterval(6),
            new ViewConfig(6, 3, 0, true, false).setSpacing(6).setTargetX(180),
            new ViewConfig(19, 10, 180, true, false).setSpacing(6).setTargetX(180),
            new ViewConfig(17, 1, 180, false, false).setSpacing(6).setRange(10, 12, 0, 0),
            new ViewConfig(25, 1, 180, false, false).setSpacing(6).clearLock(),
    };

    /**
     * How many repeats of basicAttacks[2] have run in a row; updateSpawner raises it and tick
     * reads it to drop the pause.
     */
    public int hitCount = 0;

    // spawn parameters
    public int spawnTotal = 0;
    /**
     * Ticks until the next minion batch, re-rolled after each batch. It starts at 0, so the first
     * batch of a wave comes at once.
     */
    public int spawnInterval = 0;
    /**
     * Minions in the current batch. It is trimmed so the wave total never goes past spawnTotal.
     */
    public int spawnBatch = 0;
    /**
     * Minions already spawned in this wave; reset when the wave completes.
     */
    public int spawnedCount = 0;
    /**
     * Tick of the last batch; spawnInterval is measured from it.
     */
    public int lastSpawnTick = 0;

    // shared health of the linked bosses
    public int savedHealth;
    /**
     * The saved fields mirror the health of whichever linked part was hit most recently. Only the
     * type 11 lead part writes them.
     */
    public int savedPhaseHealth;
    public int savedMaxHealth;
    /**
     * 0 while a type 11 or 12 part enters from the right, and 1 once it reaches its stop x.
     * updateBossPattern fires nothing until then.
     */
    public byte entryStage = 0;

    /**
     * Up to two type 12 parts collected by the type 11 lead part's constructor. A slot is null
     * when fewer were found, and aiMove sets a slot to null once that child is finished.
     */
    public Enemy[] children;
    /**
     * Row of patternGroups in use. Type 11 starts at 5 and type 12 at 0, and tick moves both along
     * with their health band.
     */
    public int patternGroup = 0;
    /**
     * Each row lists indices into bossPatterns, and patterns is rebuilt from a row in that order.
     * For example row 6 yields bossPatterns 0, 5 and 10. The starting rows 5 and 0 equal the first
     * health band's rows, so nothing is rebuilt above 80 percent.
     */
    public static int[][] patternGroups = {
        {0,1},
        {1,3},
        {0,4},
        {0,2,3},
        {1,2,4},
        {6,8},
        {0,5,10},
        {7,8,12},
        {5,6,9,11},
        {7,9,10,11,12}
    };

    /**
     * Fire configs shared by reference by every type 11 and 12 part. updateBossPattern and tick
     * recognise entry 5 by identity, which works because patterns only ever holds references into
     * this array.
     */
    public static ViewConfig[] bossPatterns = {
        new ViewConfig(25, 5, 0, true, false).setTargetX(180),
        new ViewConfig(25, 3, 0, true, false).clearLock(),
        new ViewConfig(18, 6, 90, true, false).setTargetX(180),

        new ViewConfig(17, 1, 0, false, false).setRange(10, 8, 0, 0),
        new ViewConfig(17, 1, 0, false, false).clearLock(),

        new ViewConfig(25, 3, 90, false, false).setTargetX(180),
        new ViewConfig(25, 8, 180, false, false).setTargetX(180),
        new ViewConfig(17, 12, 360, false, false).setRange(15, 8, 2, 0),

        new ViewConfig(25, 2, 0, true, false),
        new ViewConfig(25, 2, 0, true, false),
        new ViewConfig(24, 5, 0, true, false).setRange(16, 8, 0, 180),
        new ViewConfig(24, 8, 180, true, false).setRange(16, 6, 0, 180),
        new ViewConfig(24, 10, 180, true, false).setRange(16, 6, 0, 180),

    };

    /**
     * Repeats of bossPatterns[5] done so far. It lets that entry fire four times in a row, and
     * tick forces shotInterval 0 while it is below 2.
     */
    public int hitStreak = 0;

    // muzzle offsets
    public static final int[][] spawnOffsets = {
            {4, -40},
            {-23, -20},
            {-23, 20},
            {4, 40},
            {40, -20},
            {40, 20}
    };

    /**
     * Row of volleyGroups in use: the lead twin (13) starts at 5 and the partner (14) at 0, and
     * tick moves both along with their health band.
     */
    public int volleyGroup = 0;
    /**
     * Rows index volleyPatterns. Rows 0 to 4 use only entries 0 to 9, exactly the rows of
     * volleyOffsetIndices, so the partner always finds a muzzle list. Rows 5 to 9 use entries 10
     * to 17.
     */
    public static int[][] volleyGroups = {
        {0,3},
        {1,2},
        {2,4,7},
        {3,5,6,8},
        {1,7,8,9},
        {10,11},
        {12,13},
        {11,14,17},
        {12,13,15,16},
        {10,14,15,16,17}
    };
    /**
     * Fire configs shared by the twins. updateVolleyGroup writes new columns and spacing into
     * entries 16 and 17 while running, and since the array is static those values stay for every
     * later user.
     */
    public static ViewConfig[] volleyPatterns = {
        new ViewConfig(25, 1, 0, false, false).setTargetX(180),
        new ViewConfig(53, 1, 0, false, false).setTargetX(180),
        new ViewConfig(25, 5, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 5, 0, true, false).clearLock().setFireInterval(6),
        new ViewConfig(25, 10, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 10, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 12, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 12, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 12, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 15, 0, true, false).setTargetX(180).setFireInterval(6),
        new ViewConfig(25, 8, 180, true, false).setTargetX(180),
        new ViewConfig(25, 6, 180, false, false).setTargetX(180),
        new ViewConfig(25, 4, 120, false, false).clearLock(),
        new ViewConfig(25, 12, 360, false, false).clearLock(),
        new ViewConfig(20, 5, 0, true, false).clearLock().setFireInterval(6),
        new ViewConfig(55, 1, 0, false, false).setTargetX(180),
        new ViewConfig(25, 6, 180, false, false).clearLock(),
        new ViewConfig(25, 3, 180, false, false).setTargetX(180),
    };
    // indices into spawnOffsets, per volley pattern
    public static final int[][] volleyOffsetIndices = {
        {0,1,2,3,4,5},
        {0,1,2,3},
        {0,3},
        {1,2},
        {0,3},
        {1,2},
        {0,3},
        {0,1,2,3},
        {0,1,2,3},
        {0,1,2,3,4,5}
    };

    // layer
    public SpriteInstance effect;
    /**
     * Turns true once the dying animation of state 5 is showing. From then on ordinary enemies
     * move and paint the effect sprite together with the body.
     */
    public boolean effectActive;

    /**
     * Y of the three levels of the type 15/16 bosses, indexed by heightLevel. Entry starts at
     * index 1.
     */
    public static final short[] heightLevels = {60, 100, 140};

    /**
     * Attack frames for type 15. A Frame with duration 0 fires all its parts together, and one
     * with duration 1 fires them one after another. Which frames run at each height comes from
     * phaseBranches.
     */
    public static Frame[] phaseAttacks = {
            new Frame(0, new ViewConfig[]{
                new ViewConfig(24, 12, 0, true, false).setOffset(0, -10).setSpacing(6),
                new ViewConfig(20, 12, 0, true, false).setSpacing(6),
                new ViewConfig(24, 12, 0, true, false).setOffset(0, 10).setSpacing(6),
            }),
            new Frame(0, new ViewConfig[]{
                new ViewConfig(44).setSpacing(0).setOffset(-60, 0),
            }),
            new Frame(1, new ViewConfig[]{
                new ViewConfig(24, 12, 360, false, false),
                new ViewConfig(16, 12, 360, false, false),
                new ViewConfig(24, 12, 360, false, false),
                new ViewConfig(16, 12, 360, false, false),
            }),
            new Frame(0, new ViewConfig[]{
                new ViewConfig(24, 18, 180, true, false).setOffset(0, -20),
                new ViewConfig(25, 18, 180, true, false).setOffset(0, 20),
            }),
            new Frame(0, new ViewConfig[]{
                new ViewConfig(43).setOffset(-120, -40).setTargetX(270).setSpacing(0),
                new ViewConfig(43).setOffset(-40, -40).setTargetX(270).setSpacing(0),
            }),
            new Frame(0, new ViewConfig[]{
                 new ViewConfig(24, 18, 360, false, false).clearLock(),
            }),
            new Frame(1, new ViewConfig[]{
                 new ViewConfig(25, 8, 180, false, false),
                 new ViewConfig(24, 7, 180, false, false),
            }),
            new Frame(0, new ViewConfig[]{
                new ViewConfig(44).setSpacing(0).setOffset(-60, -50),
                new ViewConfig(44).setSpacing(0).setOffset(-60, 50),
            }),
        };
    /**
     * Set by fireAttack once every part of the current frame has fired. The type 15/16 state
     * machine then waits 40 ticks before moving to the next frame or height.
     */
    public boolean attackReady = false;

    // per variant: attack routes for each height branch
    public static int[][][] phaseBranches = {
            {{0, 1}, {2, 3}, {6, 7}, {4, 5}},
            {{6, 2}, {5, 7, 3}, {5, 4}, {0, 6, 2}}
    };

    /**
     * Attack frames for type 16. They are used the same way as phaseAttacks but selected through
     * altBranches.
     */
    public static Frame[] altAttacks = {
             new Frame(1, new ViewConfig[]{
                 new ViewConfig(16, 8, 160, false, false).setSpacing(6),
                 new ViewConfig(18, 8, 160, false, false).setSpacing(6),
                 new ViewConfig(20, 8, 160, false, false).setSpacing(6),
             }),
            new Frame(0, new ViewConfig[]{
                new ViewConfig(65, 6, 0, true, false).setSpacing(6).setOffset(0, -30),
                new ViewConfig(65, 6, 0, true, false).setSpacing(6).setOffset(0, 30),
            }),
            new Frame(1, new ViewConfig[]{
                new ViewConfig(25, 12, 360, false, false).setSpacing(3).setRange(20, 5, 2, 0),
                new ViewConfig(25, 12, 360, false, false).setSpacing(3).setRange(20, 6, 2, 0),
            }),
            new Frame(1, new ViewConfig[]{
                new ViewConfig(44).setSpacing(0).setOffset(-60, -40),
                new ViewConfig(44).setSpacing(0).setOffset(-60, 0),
                new ViewConfig(44).setSpacing(0).setOffset(-60, 40),
            }),
            new Frame(1, new ViewConfig[]{
                new ViewConfig(24, 12, 360, true, false).setSpacing(6).setTargetX(180),
                new ViewConfig(25, 12, 360, true, false).setSpacing(6).setTargetX(170),
                new ViewConfig(24, 12, 360, true, false).setSpacing(6).setTargetX(160),
            }),

             new Frame(0, new ViewConfig[]{
                 new ViewConfig(25, 8, 180, false, false).setSpacing(3).setRange(20, 8, 0, 0),
             }),
             new Frame(0, new ViewConfig[]{
                 new ViewConfig(25, 12, 180, true, false).setSpacing(5).setOffset(0, -20),
                 new ViewConfig(25, 12, 180, true, false).setSpacing(5).setOffset(0, 20),
             }),
    };

    /**
     * Indexed [variant][branch], listing altAttacks indices. Branch 0 is level 0 (y 60); branch 1
     * is level 1 reached with descending true; branch 2 is level 1 reached with descending false;
     * branch 3 is level 2 (y 140).
     */
    public static int[][][] altBranches = {
            {{0,5},{1,5},{2,3},{0,5}},
            {{0,5},{6,1,4},{5,4},{0,5}}
    };

    /**
     * phaseAttacks or altAttacks, chosen in aiShoot by type.
     */
    public Frame[] currentAttacks;
    /**
     * Branch table that belongs with currentAttacks.
     */
    public int[][][] currentBranches;
    /**
     * Frame indices for the current height; routeStep walks through them in order.
     */
    public int[] currentRoute;
    /**
     * Position in currentRoute. Reaching its last entry triggers the next height change.
     */
    public int routeStep;
    /**
     * Shots fired per part of the current frame. It is reallocated to the frame's part count at
     * each new step, which fireAttack relies on when it indexes it.
     */
    public int[] shotCounts;
    /**
     * Next part to fire in a duration-1 frame; reset to 0 at each new step.
     */
    public int attackIndex;

    /**
     * Arguments are positional level data. The first six give the type, the shootPatterns row, the
     * two kind lookup keys, the first-shot delay and the shot interval; the other eight are stored
     * raw into the movement slots. Boss classification and partner lookup come before aiShoot,
     * which reads keys and, for types 11 and 13, the children and partner found here.
     */
    public Enemy(int type,int actionType,int bulletType,int shootType,int indexOnLine,int lineIndex,
                 int entryX,int entryY,int offsetX,int offsetY,int drawLen,int stopFrame,int finalFrame,int exitKey)
    {
        super(bulletType,shootType,entryX,entryY);

        // boss types
        if (bulletType != 7 && bulletType != 8 && bulletType != 9 && bulletType != 10 && bulletType != 13 && bulletType != 15 && bulletType != 11 && bulletType != 12)
        {
            // Ordinary enemy: the movement type comes straight from the type argument.
            keys[0] = 1;
            keys[1] = (short) type;
        }
        else
        {
            // Boss part: the boss bar is pointed at this object. The secondary parts (bulletType
            // 10 and 11) also take over GameManager.target, so whichever part is built last ends
            // up as the target.
            keys[0] = 3;
            GameManager.targetBarVisible = true;
            GameManager.target = this;
            GameManager.endPending = true;

            // keys[1] is remapped from bulletType: 7 to 10, 8 to 9, 12 to 11, 11 to 12, 9 to 13,
            // 10 to 14, 13 to 15 and 15 to 16.
            if (bulletType == 7)
            {
                keys[1] = 10;
                // Only the lead parts start sound 1. The secondary parts built from bulletType 10
                // and 11 do not.
                SoundPlayer.play(1, -1);
            }
            else if (bulletType == 8)
            {
                keys[1] = 9;
                SoundPlayer.play(1, -1);
            }
            else if (bulletType == 12)
            {
                keys[1] = 11;
                // Collects up to two type 12 parts that are already in GameManager.sprites. They
                // must be added before this lead part is built; otherwise children stays partly
                // null and the health split in aiShoot skips them.
                children = new Enemy[2];
                int count = 0;
                Vector v = GameManager.sprites;
                for (int i = 0; i < v.size(); i += 1)
                {
                    Actor actor;
                    if ((actor = (Actor) v.elementAt(i)) != null && actor.keys[0] == 3 && actor.keys[1] == 12)
                    {
                        children[count++] = (Enemy) actor;
                    }
                    // Stops once both slots are filled, so a third type 12 part is never linked.
                    if (count >= children.length)
                    {
                        break;
                    }
                }
                SoundPlayer.play(1, -1);
            }
            else if (bulletType == 11)
            {
                // A type 12 child. It is linked only from the lead's side.
                keys[1] = 12;
            }
            else if (bulletType == 9)
            {
                keys[1] = 13;
                // find the partner boss
                Vector v = GameManager.sprites;
                for (int i = 0; i < v.size(); i += 1)
                {
                    Actor actor;
                    if ((actor = (Actor) v.elementAt(i)) != null && actor.keys[0] == 3 && actor.keys[1] == 14)
                    {
                        partner = (Enemy) actor;
                        break;
                    }
                }
                SoundPlayer.play(1, -1);
            }
            else if (bulletType == 10)
            {
                // The partner twin. It keeps no reference back to the lead.
                keys[1] = 14;
            }
            else if (bulletType == 13)
            {
                keys[1] = 15;
                SoundPlayer.play(1, -1);
            }
            else if (bulletType == 15)
            {
                keys[1] = 16;
                SoundPlayer.play(1, -1);
            }
        }

        // keys[2] selects the shootPatterns row that aiShoot loads.
        keys[2] = (short) actionType;

        // These slots must be filled before aiShoot runs, because its per-type setup reads them.
        engageDelay = indexOnLine;
        shotInterval = lineIndex;
        originX = entryX;
        originY = entryY;
        targetX = offsetX;
        targetY = offsetY;
        centerX = drawLen;
        centerY = stopFrame;
        orbitRadius = finalFrame;
        orbitSpeed = exitKey;

        // Type 17 minions get no effect sprite, which is why tick and draw check effect for null.
        if (keys[1] != 17)
        {
            effect = new SpriteInstance(87, entryX, entryY);
            effect.setAnim(0);
        }

        // Runs last so it sees the final keys and stored slots. bulletType and shootType are
        // passed on as the kindStats lookup keys.
        aiShoot(bulletType, shootType);
    }

    /**
     * Per-frame update. Movement and contact run before firing, and the boss band checks after
     * updateAttack can swap patterns for the next frame. Any exception is printed and swallowed,
     * so one faulty enemy does not stop the frame loop.
     */
    public final void tick(int value)
    {
        try {
            // Advances the Actor state first, so everything below sees this frame's tick and
            // animation.
            super.tick(value);

            // Latches effectActive once the dying state's animation is on the body; effectActive
            // is never set back to false.
            if (keys[3] == 5
                    && this.body.state[0] == computeIndex(5)
                    && effectActive == false)
            {
                // explode
                effectActive = true;
            }

            // Boss parts never show the effect sprite.
            if (effectActive && keys[0] != 3 && effect != null)
            {
                effect.setPosition(body.getX(), body.getY());
                effect.update();
            }

            // Movement and contact damage run before firing, so bullets leave from this frame's
            // position.
            this.aiMove();

            // Boss parts fire through updateAttack. Types 15 and 16 have no case there, because
            // aiMove fires for them.
            if (keys[0] == 3)
            {
                // update boss bar
                if (phaseHealth == 0
                        && GameManager.gauge.state[0] == 0)
                {
                    // Switches the gauge to animation 1 once, when the shield is empty while the
                    // gauge is still on animation 0.
                    GameManager.gauge.setAnim(1);
                }

                updateAttack();

                // regenerate the shield
                if (firstPhase == false && tick % 6 == 0)
                {
                    // Runs every sixth tick, and only after the shield has broken. It refills
                    // phaseHealth up to maxHealth rather than to any smaller amount.
                    phaseHealth += regenAmount;
                    // Reaching the cap restores firstPhase, so contact damage goes to the shield
                    // again.
                    if (phaseHealth >= maxHealth)
                    {
                        phaseHealth = maxHealth;
                        firstPhase = true;
                    }
                }
            }
            else
            {
                // Ordinary enemies step through their shootPatterns row, moving to the next entry
                // after each completed volley and wrapping at the end.
                if (patternReady)
                {
                    patternReady = false;
                    // With a one-entry row the index stays at 0.
                    patternIndex = (++patternIndex) % patterns.length;
                }
                // Called every tick; fireShotAt decides by itself whether to arm, fire or wait.
                fireShot(this.patterns[patternIndex]);
            }

            // The type 9 boss switches once to variant 1 at 35 percent health; for maxHealth 20000
            // that is 7000. The variant 0 test keeps the switch from repeating.
            if (keys[0] == 3
                    && keys[1] == 9
                    && variant == 0
                    && health <= maxHealth * 35 / 100)
            {
                // phase change
                variant = 1;
                // Longer waits between height changes in variant 1. setState(0) drops any attack
                // in progress.
                idleInterval = 160;
                setState(0);
            }

            // Spawner boss (type 10). 20-percent health bands pick stage 0 to 4 and an ever
            // shorter shot interval. For maxHealth 18000 the bounds are 14400, 10800, 7200 and
            // 3600, so 9000 health gives stage 2 and shotInterval 2. Any value at or under 3600
            // falls into the final else.
            if (keys[0] == 3 && keys[1] == 10)
            {
                // Bands are evaluated every tick, so the shotInterval passed to the constructor is
                // replaced from the first frame on.
                int newStage;
                if (health > maxHealth * 80 / 100 && health <= maxHealth)
                {
                    newStage = 0;
                    shotInterval = 4;
                }
                else if (health > maxHealth * 60 / 100 && health <= maxHealth * 80 / 100)
                {
                    newStage = 1;
                    shotInterval = 3;
                }
                else if (health > maxHealth * 40 / 100 && health <= maxHealth * 60 / 100)
                {
                    newStage = 2;
                    shotInterval = 2;
                }
                else if (health > maxHealth * 20 / 100 && health <= maxHealth * 40 / 100)
                {
                    newStage = 3;
                    shotInterval = 1;
                }
                else
                {
                    newStage = 4;
                    shotInterval = 0;
                }

                // Identity test against the shared table entry. While hitCount is below 2,
                // basicAttacks[2] re-arms without any pause.
                if (patterns[patternIndex] == basicAttacks[2]
                        && hitCount < 2)
                {
                    shotInterval = 0;
                }

                // A stage change waits for patternReady, so the current volley finishes first. It
                // starts a minion wave (subState 2), enters state 3 and rebuilds patterns. Stage
                // starts at 0 and newStage 0 sets no wave size.
                if (stage != newStage
                        && patternReady)
                {
                    // subState 2 switches updateSpawner from firing to spawning and turns on the
                    // screen shake below.
                    subState = 2;
                    setState(3);

                    // number of minions to spawn
                    if (newStage == 1)
                    {
                        // Later stages spawn larger waves. Each range is rolled once per stage
                        // change.
                        spawnTotal = GameUtil.randomRange(4, 10);
                    }
                    else if (newStage == 2)
                    {
                        spawnTotal = GameUtil.randomRange(7, 13);
                    }
                    else if (newStage == 3)
                    {
                        spawnTotal = GameUtil.randomRange(10, 16);
                    }
                    else if (newStage == 4)
                    {
                        spawnTotal = GameUtil.randomRange(13, 19);
                    }

                    // Stage is stored before the rebuild, so the rebuild reads the new route.
                    stage = newStage;
                    patternIndex = 0;
                    patterns = null;
                    // patternRoutes maps each stage to basicAttacks indices; stage 2, for example,
                    // gives entries 2, 5 and 7. The new array holds references to the shared
                    // configs, so the identity checks against basicAttacks[2] keep working.
                    patterns = new ViewConfig[patternRoutes[stage].length];
                    for (int i = 0; i < patternRoutes[stage].length; i += 1)
                    {
                        patterns[i] = basicAttacks[patternRoutes[stage][i]];
                    }
                }

                // The screen shakes exactly while a minion wave is spawning, and both offsets go
                // back to 0 once subState leaves 2.
                if (subState == 2)
                {
                    // screen shake
                    GameCanvas.offsetX = (byte)(GameUtil.nextRandom(8) - 4);
                    // A fresh random offset every tick, shifted by 4 so that it can also be
                    // negative.
                    GameCanvas.offsetY = (byte)(GameUtil.nextRandom(8) - 4);
                }
                else
                {
                    // Both offsets are cleared together.
                    GameCanvas.offsetY = 0;
                    GameCanvas.offsetX = GameCanvas.offsetY;
                }
            }

            if (keys[0] == 3
                    && (keys[1] == 11 || keys[1] == 12))
            {
                // A type 11/12 part waiting in state 7, with that animation playing, moves on to
                // attack state 2. fireShotAt releases bullets only in state 2, and it puts sprites
                // 11 and 12 into state 7 first.
                if (keys[3] == 7
                        && this.body.state[0] == computeIndex(7)
                        && this.body.isPlaying()) {
                    setState(2);
                }

                // Same 20-percent bands as the spawner, mapped to patternGroups rows 5 to 9 for
                // type 11 and rows 0 to 4 for type 12. For maxHealth 27500 on a child, 15000
                // health falls between 11000 and 16500, which gives row 2 and shotInterval 2.
                int newRoute;
                if (health > maxHealth * 80 / 100 && health <= maxHealth)
                {
                    if (keys[1] == 11) {
                        newRoute = 5;
                    }
                    else {
                        newRoute = 0;
                    }

                    shotInterval = 4;
                }
                else if (health > maxHealth * 60 / 100 && health <= maxHealth * 80 / 100)
                {
                    if (keys[1] == 11) {
                        newRoute = 6;
                    }
                    else {
                        newRoute = 1;
                    }

                    shotInterval = 3;
                }
                else if (health > maxHealth * 40 / 100 && health <= maxHealth * 60 / 100)
                {
                    if (keys[1] == 11) {
                        newRoute = 7;
                    }
                    else {
                        newRoute = 2;
                    }

                    shotInterval = 2;
                }
                else if (health > maxHealth * 20 / 100 && health <= maxHealth * 40 / 100)
                {
                    if (keys[1] == 11) {
                        newRoute = 8;
                    }
                    else {
                        newRoute = 3;
                    }

                    shotInterval = 1;
                }
                else
                {
                    if (keys[1] == 11) {
                        newRoute = 9;
                    }
                    else {
                        newRoute = 4;
                    }

                    shotInterval = 0;
                }

                // While hitStreak is below 2, bossPatterns[5] re-arms with no pause, mirroring the
                // spawner's rule for basicAttacks[2].
                if (patterns[patternIndex] == bossPatterns[5]
                        && hitStreak < 2) {
                    shotInterval = 0;
                }

                // Switches group only at a volley boundary and restarts at the group's first
                // pattern.
                if (patternGroup != newRoute
                        && patternReady) {
                    patternGroup = newRoute;
                    patternIndex = 0;
                    patterns = null;
                    patterns = new ViewConfig[patternGroups[patternGroup].length];
                    for (int i = 0; i < patternGroups[patternGroup].length; i += 1) {
                        patterns[i] = bossPatterns[patternGroups[patternGroup][i]];
                    }
                }
            }

            // Twin bosses use the same bands, mapped to volleyGroups rows 5 to 9 for the lead (13)
            // and rows 0 to 4 for the partner (14).
            if (keys[0] == 3
                    && (keys[1] == 13 || keys[1] == 14))
            {
                int route;
                if (health > maxHealth * 80 / 100 && health <= maxHealth)
                {
                    if (keys[1] == 13) {
                        route = 5;
                    }
                    else {
                        route = 0;
                    }

                    shotInterval = 4;
                }
                else if (health > maxHealth * 60 / 100 && health <= maxHealth * 80 / 100)
                {
                    if (keys[1] == 13) {
                        route = 6;
                    }
                    else {
                        route = 1;
                    }

                    shotInterval = 3;
                }
                else if (health > maxHealth * 40 / 100 && health <= maxHealth * 60 / 100)
                {
                    if (keys[1] == 13) {
                        route = 7;
                    }
                    else {
                        route = 2;
                    }

                    shotInterval = 2;
                }
                else if (health > maxHealth * 20 / 100 && health <= maxHealth * 40 / 100)
                {
                    if (keys[1] == 13) {
                        route = 8;
                    }
                    else {
                        route = 3;
                    }

                    shotInterval = 1;
                }
                else
                {
                    if (keys[1] == 13) {
                        route = 9;
                    }
                    else {
                        route = 4;
                    }

                    shotInterval = 0;
                }

                // route change
                if (volleyGroup != route
                        && patternReady)
                {
                    // Switches at a volley boundary and restarts at the first pattern of the new
                    // row.
                    volleyGroup = route;
                    patternIndex = 0;
                    patterns = null;
                    patterns = new ViewConfig[volleyGroups[volleyGroup].length];
                    for (int i = 0; i < volleyGroups[volleyGroup].length; i += 1) {
                        patterns[i] = volleyPatterns[volleyGroups[volleyGroup][i]];
                    }
                }
            }

            // remove once it has left the screen
            if (GameUtil.isInScreen(this.body.getX(), this.body.getY()))
            {
                // The first frame inside the screen marks the enemy as entered; firing and removal
                // both depend on this.
                playerEntered = true;
            }
            else if (playerEntered)
            {
                // Off-screen removal uses the sprite's full bounds, so a large sprite stays alive
                // while any part of it is still within the enlarged area.
                int[] rect = {0, 0, 0, 0};
                this.body.sprite.getBounds(rect, this.body.state[0], this.body.state[1], this.body.getX(), this.body.getY(), 0);
                // The test area reaches 40 beyond every screen edge. An enemy that has entered and
                // drifted fully outside it goes to state 5.
                if (GameUtil.rectsIntersect(rect, new int[] {-40, -40, GameCanvas.screenWidth + 40, GameCanvas.screenHeight + 40}) == false) {
                    setState(5);
                }
            }

            // engageTick records the first on-screen tick, and the first-shot delay is measured
            // from it. If that tick is 0, the test passes again on the next frame and stores the
            // later tick.
            if (playerEntered
                    && engageTick == 0)
            {
                engageTick = tick;
            }
        }
        catch(Exception e)
        {
            // Exceptions are only printed, so the rest of the frame still runs.
            e.printStackTrace();
        }
    }

    /**
     * Draws the body and, for ordinary enemies, the effect sprite. After a hit it skips two of the
     * first three frames to blink.
     */
    public final void draw(Graphics g)
    {
        try
        {
            // blink after being hit
            if (paused)
            {
                // Skips drawing at offsets 0 and 2 after a hit and draws at offset 1, giving a
                // short blink.
                if ((tick - pausedTick) % 2 == 0
                        && tick - pausedTick <= 2) {
                    return;
                }

                // From offset 3 on the blink is over; clearing paused here also lets contact
                // damage land again.
                if (tick - pausedTick > 2) {
                    paused = false;
                }
            }

            // Drawn even while dying; removal of the object is left to code outside this class.
            super.draw(g);

            // Painted after the body, so it appears on top of it.
            if (effectActive && keys[0] != 3 && effect != null)
            {
                effect.paint(g);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One-time setup called from the constructor. It resets this enemy's tick, loads the
     * shootPatterns row, looks up stats in kindStats and prepares the movement for keys[1]. An
     * out-of-range keys[2] is logged and returns before stats and motion are set, leaving the
     * defaults (health 10, speedScale 4, no velocity).
     */
    private void aiShoot(int moveMode, int colorMode)
    {
        try
        {
            // Resetting tick makes every tick-based wait in this class count from construction.
            tick = 0;

            // Only a warning. The switch below has no case for such a value, so the enemy simply
            // gets no starting motion.
            if (keys[1] >= 18 || keys[1] < 0)
            {
                GameUtil.logError("#WARN: cEnemy.aiShoot - ORBIT type exceeds array bounds: " + keys[1]);
            }

            // keys[2] must index shootPatterns. Each row holds one or more configs that ordinary
            // enemies cycle through, and the row is shared between enemies, not copied.
            int cType = keys[2];
            // Returning here skips the stats lookup too, so health, damage and speed stay at the
            // field defaults.
            if (cType < 0 || cType >= Enemy.shootPatterns.length) {
                GameUtil.logError("#ERR: cEnemy.aiShoot - SHOOT type exceeds array bounds: " + cType);
                return;
            }

            // set shoot pattern
            patterns = Enemy.shootPatterns[cType];
            // A new row always starts at its first entry with an empty burst.
            patternIndex = 0;
            this.burstCount = 0;

            // Together with tick = 0, the first re-arm wait counts from construction.
            this.lastActionTick = tick;

            if (keys[1] != 17)
            {
                // kindStats rows are keyed by columns 3 and 4 (bulletType and shootType), and no
                // two rows share a pair. bulletType 29 with shootType 0 matches row 5: 1440
                // health, 72 damage, speed 2. Column 3 never holds 10 or 11, so the secondary boss
                // parts fall through to the 200 default below.
                for (int i = 0; i < Enemy.kindStats.length; i+=1)
                {
                    if (Enemy.kindStats[i][3] == moveMode
                            && Enemy.kindStats[i][4] == colorMode)
                    {
                        kindIndex = (byte)i;
                        // When the level's axisId is 0, every matched kind gets 20 health and 5
                        // damage whatever its row says; speed and regeneration still come from the
                        // row.
                        if (GameManager.level != null && GameManager.level.axisId == 0)
                        {
                            maxHealth = (phaseHealth = (this.health = 20));
                            damage = 5;
                        }
                        else
                        {
                            maxHealth = (phaseHealth = (this.health = Enemy.kindStats[i][0]));
                            damage = Enemy.kindStats[i][1];
                        }

                        // Column 2 sets the speed scale that setAngleVelocity applies in the
                        // switch below.
                        speedScale = Enemy.kindStats[i][2];

                        // Column 5 is the shield regeneration per step. Only the last six rows,
                        // the bosses, have a non-zero value.
                        regenAmount = Enemy.kindStats[i][5];

                        break;
                    }
                }
            }

            if (keys[0] == 3)
            {
                // Boss parts without a matching row, whose kindIndex is still 0, get 200. Row 0
                // belongs to an ordinary kind, so only unmatched parts are affected. The lead
                // parts of types 11 and 13 overwrite this with half their own maxHealth.
                if (kindIndex <= 0)
                {
                    maxHealth = (phaseHealth = (this.health = 200));
                }
            }

            // Starting motion per movement type. Most types head from origin to target at
            // speedScale and pre-mark an axis as reached when start and goal are equal on it.
            switch (keys[1])
            {
                case 0:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    // Velocity is speedScale along this heading, so any later change of speedScale
                    // needs another setAngleVelocity call.
                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    // Equal coordinates mean there is nothing to travel on that axis, so the flag
                    // is set at once.
                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    break;

                case 1:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    break;

                case 2:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    // Type 2 begins in state 0 heading for the target; aiMove later turns it back
                    // toward the origin.
                    state = 0;
                    goalX = targetX;
                    goalY = targetY;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    break;

                case 3:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    break;

                case 4:

                    setState(0);

                    // Type 4 reads the slots differently: targetX is the circle radius, targetY
                    // the starting angle and centerX the angular speed. The modulo keeps the last
                    // two below 360 in size, and a negative input stays negative.
                    spinRadius = targetX;
                    spinAngle = targetY % 360;
                    spinSpeed = centerX % 360;

                    break;

                case 5:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    // Type 5 orbit data: the centre comes from centerX and centerY, the radius and
                    // speed from orbitRadius and orbitSpeed.
                    homeX = centerX;
                    homeY = centerY;
                    homeRadius = orbitRadius;
                    homeSpeed = orbitSpeed;
                    // The orbit starts on the ray from the centre through the target. If the
                    // target lies homeRadius away from the centre, the orbit begins exactly where
                    // the approach ends.
                    homeAngle = GameUtil.angleBetween(homeX, homeY, targetX, targetY);

                    break;

                case 6:

                    setState(0);
                    reachedY = false;
                    reachedX = false;
                    state = 0;

                    // The first type 6 leg runs from origin to target; aiMove then alternates
                    // between target and centre.
                    startX = originX;
                    startY = originY;
                    goalX = targetX;
                    goalY = targetY;

                    this.angle = GameUtil.angleBetween(startX, startY, goalX, goalY);
                    setAngleVelocity(this.angle);

                    if (startX == goalX) {
                        reachedX = true;
                    }
                    if (startY == goalY) {
                        reachedY = true;
                    }

                    break;

                case 7:

                    setState(0);
                    reachedY = false;
                    reachedX = false;
                    state = 0;

                    // Type 7 flies to the target once, then aiMove teleports it back and forth
                    // between centre and target.
                    startX = originX;
                    startY = originY;
                    goalX = targetX;
                    goalY = targetY;

                    this.angle = GameUtil.angleBetween(startX, startY, goalX, goalY);
                    setAngleVelocity(this.angle);

                    if (startX == goalX) {
                        reachedX = true;
                    }
                    if (startY == goalY) {
                        reachedY = true;
                    }

                    break;

                case 8:

                    setState(0);
                    reachedX = false;
                    reachedY = false;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    if (targetX == originX) {
                        reachedX = true;
                    }
                    if (targetY == originY) {
                        reachedY = true;
                    }

                    // Type 8 reads the slots as dash wait (centerX), dash speed (centerY), aim
                    // mode (orbitRadius) and aim angle (orbitSpeed).
                    burstDelay = centerX;
                    burstSpeed = centerY;
                    aimMode = orbitRadius;
                    aimAngle = orbitSpeed;

                    break;

                case 9:

                    // Velocity is set before the position; speedScale already comes from the
                    // kindStats row.
                    entering = true;
                    setAngleVelocity(180);

                    GameManager.flashing = true;

                    // Starts 30 pixels past the right edge at y 100, the middle level.
                    this.body.setPosition(GameCanvas.screenWidth + 30, 100);

                    this.setState(0);

                    break;

                case 10:

                    // The spawner enters at y vertical, heading left.
                    this.body.setPosition(GameCanvas.screenWidth + 30, vertical);
                    this.setState(0);
                    this.angle = 180;
                    this.setAngleVelocity(this.angle);
                    GameManager.flashing = true;
                    patternIndex = 0;
                    // It starts with basicAttacks 0 and 4, the same as patternRoutes stage 0,
                    // rather than its shootPatterns row. Because the two match, tick makes no
                    // rebuild before the first stage change.
                    patterns = new ViewConfig[2];
                    patterns[0] = basicAttacks[0];
                    patterns[1] = basicAttacks[4];
                    break;

                case 11:
                case 12:
                    // The lead part (11) enters at y 120 on group 5.
                    if (keys[1] == 11)
                    {
                        this.body.setPosition(GameCanvas.screenWidth + 30, 120);
                        patternGroup = 5;

                        // split health among the linked bosses
                        for (int i = 0; i < children.length; i += 1)
                        {
                            if (children[i] != null) {
                                // Each child found gets half the lead's maxHealth and regeneration
                                // and the same damage, replacing the 200 it received as an
                                // unmatched boss part. For a lead with 55000 and regeneration 120,
                                // each child gets 27500 and 60.
                                children[i].maxHealth = (children[i].phaseHealth = (children[i].health = maxHealth / 2));
                                children[i].regenAmount = regenAmount / 2;
                                children[i].damage = damage;
                            }
                        }

                        // The saved fields start at the lead's full health.
                        savedHealth = (savedPhaseHealth = (savedMaxHealth = maxHealth));
                    }
                    else
                    {
                        // A child enters at its own originY on group 0.
                        this.body.setPosition(GameCanvas.screenWidth + 30, originY);
                        patternGroup = 0;
                    }

                    this.setState(0);
                    patternIndex = 0;
                    // patterns holds references into bossPatterns in the order listed by the group
                    // row.
                    patterns = new ViewConfig[Enemy.patternGroups[patternGroup].length];
                    for (int i = 0; i < patterns.length; i += 1)
                    {
                        patterns[i] = Enemy.bossPatterns[Enemy.patternGroups[patternGroup][i]];
                    }

                    GameManager.flashing = true;
                    this.angle = 180;
                    this.setAngleVelocity(this.angle);
                    break;

                case 13:
                case 14:
                    // Both twins start in sequenceState 0. The lead's aiMove moves both and
                    // switches them to 1 together.
                    sequenceState = 0;

                    this.body.setPosition(GameCanvas.screenWidth + 30, 120);
                    this.setState(0);
                    // Only the lead has a partner. It gives the partner half its maxHealth and
                    // regeneration, so 32000 and 100 become 16000 and 50.
                    if (partner != null)
                    {
                        partner.maxHealth = (partner.phaseHealth = (partner.health = maxHealth / 2));
                        partner.regenAmount = regenAmount / 2;
                        partner.damage = damage;
                    }

                    GameManager.flashing = true;
                    this.angle = 180;
                    this.setAngleVelocity(this.angle);

                    // The lead starts at volleyGroups row 5 and the partner at row 0, matching the
                    // top health band, so nothing is rebuilt right away.
                    volleyGroup = (keys[1] == 13)?5:0;
                    patternIndex = 0;
                    patterns = new ViewConfig[Enemy.volleyGroups[volleyGroup].length];
                    for (int i = 0; i < patterns.length; i += 1)
                    {
                        patterns[i] = Enemy.volleyPatterns[Enemy.volleyGroups[volleyGroup][i]];
                    }
                    break;

                case 15:
                case 16:
                    this.setState(0);

                    // Types 15 and 16 start at the middle level, y 100.
                    this.body.setPosition(GameCanvas.screenWidth + 30, heightLevels[1]);

                    GameManager.flashing = true;

                    this.angle = 180;
                    this.setAngleVelocity(this.angle);

                    state = 0;
                    // With descending false at the middle level, entry picks branch 2 of the route
                    // table.
                    heightLevel = 1;
                    descending = false;

                    // Type 15 uses phaseAttacks with phaseBranches and type 16 uses altAttacks
                    // with altBranches. Both run the same state machine in aiMove.
                    if (keys[1] == 15)
                    {
                        currentAttacks = phaseAttacks;
                        currentBranches = phaseBranches;
                    }
                    else if (keys[1] == 16)
                    {
                        currentAttacks = altAttacks;
                        currentBranches = altBranches;
                    }

                    break;

                case 17:

                    this.setState(0);

                    // Minions deal a fixed 10 contact damage. Their health stays at the field
                    // default of 10, because the kind lookup is skipped for type 17.
                    damage = 10;

                    this.angle = GameUtil.angleBetween(originX, originY, targetX, targetY);
                    setAngleVelocity(this.angle);

                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the heading and derives both velocity components from it and the current speedScale.
     * When both change, callers must set speedScale first.
     */
    private void setAngleVelocity(int val)
    {
        this.angle = val;
        this.velocityX = GameUtil.cos(this.angle) * speedScale;
        this.velocityY = GameUtil.sin(this.angle) * speedScale;
    }

    /**
     * Moves the body for keys[1], then applies contact damage between this body, the player and
     * the player's pet. Positions are fixed-point in body.x and body.y (the orbit code writes
     * origin << 10 straight into them), while getX, getY and setPosition work in pixels.
     */
    private void aiMove()
    {
        try
        {
            // Types 0 to 3 move only while keys[3] is 0, 1 or 2, so they stand still in any other
            // state, such as dying.
            switch(keys[1])
            {
                case 0:

                    switch(keys[3])
                    {
                        case 0:
                        case 1:
                        case 2:
                            // Type 0 flies straight on forever. reachedX only records when targetX
                            // has been passed, and the enemy disappears once it leaves the
                            // enlarged screen area in tick.
                            this.body.x += velocityX;
                            this.body.y += velocityY;

                            // reachedX is recorded but never stops the motion; reachedY is not
                            // updated for type 0.
                            if (velocityX > 0)
                            {
                                if (this.body.getX() >= targetX) {
                                    reachedX = true;
                                }
                            }
                            else if (velocityX < 0)
                            {
                                if (this.body.getX() <= targetX) {
                                    reachedX = true;
                                }
                            }
                            else
                            {
                                reachedX = true;
                            }
                            break;
                        default:

                            break;
                    }

                    break;

                case 1:

                    switch(keys[3])
                    {
                        case 0:
                        case 1:
                        case 2:
                            // Type 1 moves along only one axis per tick, alternating every 10
                            // ticks, so it follows a staircase and never stops.
                            if (moveHorizontal)
                            {
                                this.body.x += velocityX;
                            }
                            else
                            {
                                this.body.y += velocityY;
                            }

                            // The toggle uses this enemy's tick, so enemies built on different
                            // frames switch axes out of step.
                            if (tick % 10 == 0) {
                                moveHorizontal = !moveHorizontal;
                            }

                            if (velocityX > 0)
                            {
                                if (this.body.getX() >= targetX) {
                                    reachedX = true;
                                }
                            }
                            else if (velocityX < 0)
                            {
                                if (this.body.getX() <= targetX) {
                                    reachedX = true;
                                }
                            }
                            else
                            {
                                reachedX = true;
                            }

                            break;
                        default:
                            break;
                    }

                    break;

                case 2:

                    switch(keys[3])
                    {
                        case 0:
                        case 1:
                        case 2:
                            // Type 2 travels to goal, waits in state 1, and after more than 20
                            // ticks reverses its velocity. In state 2 it heads back past the
                            // origin without stopping, since that state adds velocity
                            // unconditionally.
                            if (state == 0 && reachedX && reachedY)
                            {
                                state = 1;
                                stateTick = tick;
                            }
                            // The return leg reuses the negated velocity, so it retraces the
                            // approach line exactly.
                            if (state == 1 && (tick - stateTick > 20))
                            {
                                // turn back to the origin
                                goalX = originX;
                                goalY = originY;

                                // goalX and goalY are switched to the origin, but state 2 ignores
                                // them for movement and only updates the flags.
                                velocityX = -velocityX;
                                velocityY = -velocityY;

                                reachedX = false;
                                reachedY = false;
                                state = 2;
                            }

                            // In state 0 each axis steps only while it is short of the goal, so
                            // the enemy halts there, overshooting by at most one step.
                            if (velocityX > 0)
                            {
                                if (state == 0)
                                {
                                    if (this.body.getX() < goalX) {
                                        this.body.x += velocityX;
                                    }
                                }
                                else if (state == 2)
                                {
                                    // State 2 keeps moving whatever the flags say; state 1 adds
                                    // nothing, so the enemy stands still during the wait.
                                    this.body.x += velocityX;
                                }

                                if (this.body.getX() >= goalX) {
                                    reachedX = true;
                                }
                            }
                            else if (velocityX < 0)
                            {
                                if (state == 0)
                                {
                                    if (this.body.getX() > goalX) {
                                        this.body.x += velocityX;
                                    }
                                }
                                else if (state == 2)
                                {
                                    this.body.x += velocityX;
                                }

                                if (this.body.getX() <= goalX) {
                                    reachedX = true;
                                }
                            }
                            else
                            {
                                reachedX = true;
                            }

                            if (velocityY > 0)
                            {
                                if (state == 0)
                                {
                                    if (this.body.getY() < goalY) {
                                        this.body.y += velocityY;
                                    }
                                }
                                else if (state == 2)
                                {
                                    this.body.y += velocityY;
                                }

                                // These breaks leave the inner switch early and skip the reachedY
                                // = true below. reachedY becomes true only once y has reached the
                                // goal, or when there is no vertical speed.
                                if (this.body.getY() < goalY) {
                                    break;
                                }
                            }
                            else if (velocityY < 0)
                            {
                                if (state == 0)
                                {
                                    if (this.body.getY() > goalY) {
                                        this.body.y += velocityY;
                                    }
                                }
                                else if (state == 2)
                                {
                                    this.body.y += velocityY;
                                }

                                if (this.body.getY() > goalY) {
                                    break;
                                }
                            }

                            // Also reached with zero vertical velocity, which counts as arrived on
                            // y.
                            reachedY = true;
                            break;

                        default:
                            break;
                    }

                    break;

                case 3:

                    switch(keys[3])
                    {
                        case 0:
                        case 1:
                        case 2:
                            // Type 3 travels to the target and stops there, each axis on its own.
                            if (reachedX == false)
                            {
                                if (velocityX > 0)
                                {
                                    if (this.body.getX() < targetX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else if (velocityX < 0)
                                {
                                    if (this.body.getX() > targetX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else {
                                    reachedX = true;
                                }
                            }

                            if (reachedY == false)
                            {
                                if (velocityY > 0)
                                {
                                    if (this.body.getY() < targetY) {
                                        this.body.y += velocityY;
                                    }
                                    else {
                                        reachedY = true;
                                    }
                                }
                                else if (velocityY < 0)
                                {
                                    if (this.body.getY() > targetY) {
                                        this.body.y += velocityY;
                                    }
                                    else {
                                        reachedY = true;
                                    }
                                }
                                else {
                                    reachedY = true;
                                }
                            }

                            break;
                        default:
                            break;
                    }

                    break;

                case 4:
                {
                    // circle around the origin
                    spinAngle = spinAngle % 360;

                    // The position is set absolutely each tick: the origin shifted into fixed
                    // point plus the radius times the cosine and sine. The circle therefore never
                    // drifts, whatever rounding the earlier steps had.
                    int sinValue = spinRadius * GameUtil.cos(spinAngle);
                    int cosValue = spinRadius * GameUtil.sin(spinAngle);

                    // The shift by 10 puts the pixel origin into the same fixed-point units as
                    // body.x.
                    this.body.x = (originX << 10) + sinValue;
                    this.body.y = (originY << 10) + cosValue;

                    // The angle grows by spinSpeed per tick, and the modulo at the top of the next
                    // step keeps it bounded.
                    spinAngle += spinSpeed;

                    break;
                }

                case 5:

                    // Type 5 first travels to the target like type 3 (orbitPhase 0), then orbits
                    // the home centre (orbitPhase 1).
                    switch (orbitPhase)
                    {
                        case 0:

                            if (reachedX == false)
                            {
                                if (velocityX > 0)
                                {
                                    if (this.body.getX() < targetX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else if (velocityX < 0)
                                {
                                    if (this.body.getX() > targetX) {
                                        this.body.x += velocityX;
                                    }
                                    else
                                    {
                                        reachedX = true;
                                    }
                                }
                                else {
                                    reachedX = true;
                                }
                            }

                            if (reachedY == false)
                            {
                                if (velocityY > 0)
                                {
                                    if (this.body.getY() < targetY) {
                                        this.body.y += velocityY;
                                    }
                                    else
                                    {
                                        reachedY = true;
                                    }
                                }
                                else if (velocityY < 0)
                                {
                                    if (this.body.getY() > targetY) {
                                        this.body.y += velocityY;
                                    }
                                    else {
                                        reachedY = true;
                                    }
                                }
                                else
                                {
                                    reachedY = true;
                                }
                            }

                            // Arrival is stamped only once, since orbitPhase becomes 1 here.
                            if (reachedX && reachedY && orbitPhase == 0)
                            {
                                orbitStartTick = tick;
                                orbitPhase = 1;
                            }

                            break;
                        case 1:

                            // orbit after a short pause
                            if (tick - orbitStartTick > 20)
                            {
                                // Each step places the body on the circle of homeRadius around
                                // (homeX, homeY). If the target was not on that circle, the first
                                // orbit frame snaps the body onto it.
                                homeAngle = homeAngle % 360;

                                int sinValue = homeRadius * GameUtil.cos(homeAngle);
                                int cosValue = homeRadius * GameUtil.sin(homeAngle);

                                // Absolute placement like type 4, so the orbit never drifts.
                                this.body.x = (homeX << 10) + sinValue;
                                this.body.y = (homeY << 10) + cosValue;

                                homeAngle += homeSpeed;
                            }
                            break;

                        default:
                            break;
                    }

                    break;

                case 6:

                    // Type 6 patrols: from origin to target, then from target to centre and back
                    // forever, pausing 20 ticks at each end.
                    switch(state)
                    {
                        case 0:
                        case 1:
                        case 2:
                            // wait at each end point
                            if (state == 1 || state == 2)
                            {
                                // This break leaves the state switch, so nothing moves during the
                                // pause.
                                if (tick - stateTick < 20)
                                {
                                    break;
                                }
                            }

                            if (reachedX == false)
                            {
                                if (velocityX > 0)
                                {
                                    if (this.body.getX() < goalX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else if (velocityX < 0)
                                {
                                    if (this.body.getX() > goalX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else
                                {
                                    reachedX = true;
                                }
                            }

                            if (reachedY == false) {
                                if (velocityY > 0)
                                {
                                    if (this.body.getY() < goalY) {
                                        this.body.y += velocityY;
                                    }
                                    else
                                    {
                                        reachedY = true;
                                    }
                                }
                                else if (velocityY < 0)
                                {
                                    if (this.body.getY() > goalY) {
                                        this.body.y += velocityY;
                                    }
                                    else {
                                        reachedY = true;
                                    }
                                }
                                else {
                                    reachedY = true;
                                }
                            }

                            // At each arrival the next leg is set up. Its heading is computed from
                            // the leg's end points, not from the current position, so an overshoot
                            // of up to one step carries into the next leg.
                            if (reachedX && reachedY) {
                                // state switch
                                if (state == 0)
                                {
                                    state = 1;
                                    startX = targetX;
                                    startY = targetY;
                                    goalX = centerX;
                                    goalY = centerY;
                                }
                                else if (state == 1)
                                {

                                    state = 2;
                                    startX = centerX;
                                    startY = centerY;
                                    goalX = targetX;
                                    goalY = targetY;
                                }
                                else if (state == 2)
                                {
                                    state = 1;
                                    startX = targetX;
                                    startY = targetY;
                                    goalX = centerX;
                                    goalY = centerY;
                                }

                                // The pause before the next leg starts now.
                                stateTick = tick;

                                // Velocity is rebuilt here without going through setAngleVelocity,
                                // so the angle field keeps its old value.
                                int moveAngle = GameUtil.angleBetween(startX, startY, goalX, goalY);
                                velocityX = speedScale * GameUtil.cos(moveAngle);
                                velocityY = speedScale * GameUtil.sin(moveAngle);

                                reachedY = false;
                                reachedX = reachedY;

                                // An axis with equal end points counts as reached at once, so a
                                // vertical leg waits only on y.
                                if (startX == goalX) {
                                    reachedX = true;
                                }
                                if (startY == goalY) {
                                    reachedY = true;
                                }
                            }

                            break;
                        default:
                            break;
                    }

                    break;

                case 7:

                    // Type 7 flies to the target once, then every 50 ticks jumps straight to the
                    // other point, alternating between centre and target.
                    switch(state)
                    {
                        case 0:

                            // first moving
                            if (reachedX == false)
                            {
                                if (velocityX > 0)
                                {
                                    if (this.body.getX() < goalX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else if (velocityX < 0)
                                {
                                    if (this.body.getX() > goalX) {
                                        this.body.x += velocityX;
                                    }
                                    else {
                                        reachedX = true;
                                    }
                                }
                                else
                                {
                                    reachedX = true;
                                }
                            }

                            if (reachedY == false)
                            {
                                if (velocityY > 0)
                                {
                                    if (this.body.getY() < goalY) {
                                        this.body.y += velocityY;
                                    }
                                    else
                                    {
                                        reachedY = true;
                                    }
                                }
                                else if (velocityY < 0)
                                {
                                    if (this.body.getY() > goalY) {
                                        this.body.y += velocityY;
                                    }
                                    else {
                                        reachedY = true;
                                    }
                                }
                                else
                                {
                                    reachedY = true;
                                }
                            }

                            // The first jump goes to the centre, 50 ticks after arrival.
                            if (reachedX && reachedY)
                            {
                                state = 1;
                                goalX = centerX;
                                goalY = centerY;

                                stateTick = tick;
                                reachedY = false;
                                reachedX = reachedY;
                            }

                            break;

                        case 1:
                        case 2:
                            // teleport between the two points
                            if (tick - stateTick >= 50)
                            {
                                // A jump sets the position directly, so nothing is drawn in
                                // between the two points.
                                this.body.setPosition(goalX, goalY);
                                stateTick = tick;

                                if (state == 1)
                                {
                                    state = 2;
                                    goalX = targetX;
                                    goalY = targetY;
                                }
                                else if (state == 2)
                                {
                                    state = 1;
                                    goalX = centerX;
                                    goalY = centerY;
                                }
                            }

                            break;

                        default:
                            break;
                    }

                    break;

                case 8:

                    // Type 8 approaches the target without clamping, pauses burstDelay ticks, then
                    // dashes in the chosen direction forever.
                    switch(state)
                    {
                        case 0:

                            // The flags latch once set, yet each axis keeps stepping until both
                            // are reached, so the axis that arrives first can pass the target
                            // slightly.
                            if (velocityX == 0)
                            {
                                reachedX = true;
                            }
                            else
                            {
                                this.body.x += velocityX;

                                if (velocityX > 0 && this.body.getX() >= targetX) {
                                    reachedX = true;
                                } else if (velocityX < 0 && this.body.getX() <= targetX) {
                                    reachedX = true;
                                }
                            }

                            if (velocityY == 0)
                            {
                                reachedY = true;
                            }
                            else
                            {
                                this.body.y += velocityY;

                                if (velocityY > 0 && this.body.getY() >= targetY) {
                                    reachedY = true;
                                } else if (velocityY < 0 && this.body.getY() <= targetY) {
                                    reachedY = true;
                                }
                            }

                            // Both axes done: the dash is prepared only once, because state moves
                            // on to 1.
                            if (reachedX && reachedY)
                            {
                                state = 1;
                                moveStartTick = tick;

                                // Speed switches to burstSpeed before the heading is set, so
                                // setAngleVelocity below uses the dash speed.
                                speedScale = burstSpeed;

                                // Mode 0 aims from the target point, not the current body
                                // position, toward the player; without a player it falls back to
                                // 180 degrees.
                                if (aimMode == 0)
                                {
                                    Player2 p = GameManager.getInstance().player;
                                    if (p != null)
                                    {
                                        aimAngle = GameUtil.angleBetween(targetX, targetY, p.body.getX(), p.body.getY());
                                    }
                                    else
                                    {
                                        GameUtil.logError("#WARN: cEnemy.aiMove(), player is null, set angle to 180.");
                                        aimAngle = 180;
                                    }

                                    angle = aimAngle;
                                }
                                else if (aimMode == 1)
                                {
                                    angle = aimAngle;
                                }
                                else if (aimMode == 2)
                                {
                                    // Mode 2 turns relative to the approach heading.
                                    angle += aimAngle;
                                }

                                setAngleVelocity(angle);
                            }
                            break;

                        case 1:

                            // The dash starts burstDelay ticks after arrival.
                            if (tick - moveStartTick >= burstDelay)
                            {
                                state = 2;
                            }
                            break;

                        case 2:

                            // Once dashing it never stops; removal happens through the off-screen
                            // check in tick.
                            this.body.x += velocityX;
                            this.body.y += velocityY;
                            break;

                        default:
                            break;
                    }

                    break;

                case 9:

                    // Type 9 height boss. It slides in to x 220, then moves between y 60, 100 and
                    // 140, waiting idleInterval ticks at each. descending starts false, so the
                    // order is 100, 140, 100, 60, 100, 140 and so on.
                    if (entering)
                    {
                        this.body.x += velocityX;
                        if (this.body.getX() <= 220)
                        {
                            entering = false;
                            GameManager.flashing = false;
                        }
                    }
                    else if (keys[3] != 5)
                    {
                        // Moves speedScale whole pixels per tick and snaps to the exact level on
                        // arrival. Arrival also stamps lastActionTick, so the next attack waits
                        // idleDelay.
                        if (changingHeight)
                        {
                            // From level 0 the only way is down to 100.
                            if (heightLevel == 0)
                            {
                                // 60->100
                                this.body.setY(this.body.getY() + speedScale);
                                if (this.body.getY() >= 100)
                                {
                                    // These stamps restart both the attack idle and the
                                    // height-change wait.
                                    lastActionTick = tick;

                                    this.body.setPosition(220, 100);
                                    changingHeight = false;
                                    lastHeightChangeTick = tick;
                                    heightLevel = 1;
                                }
                            }
                            else if (heightLevel == 1)
                            {
                                // 100->60 or 100->140
                                if (descending)
                                {
                                    // 100->60
                                    this.body.setY(this.body.getY() - speedScale);
                                    if (this.body.getY() <= 60)
                                    {
                                        lastActionTick = tick;

                                        this.body.setPosition(220, 60);
                                        changingHeight = false;
                                        lastHeightChangeTick = tick;
                                        heightLevel = 0;
                                    }
                                }
                                else
                                {
                                    // 100->140
                                    this.body.setY(this.body.getY() + speedScale);
                                    if (this.body.getY() >= 140)
                                    {
                                        lastActionTick = tick;

                                        this.body.setPosition(220, 140);
                                        changingHeight = false;
                                        lastHeightChangeTick = tick;
                                        heightLevel = 2;
                                    }
                                }
                            }
                            else if (heightLevel == 2)
                            {
                                // 140->100
                                this.body.setY(this.body.getY() - speedScale);
                                if (this.body.getY() <= 100)
                                {
                                    lastActionTick = tick;

                                    this.body.setPosition(220, 100);
                                    changingHeight = false;
                                    lastHeightChangeTick = tick;
                                    heightLevel = 1;
                                }
                            }
                        }
                        else
                        {
                            // A change starts only while keys[3] is 0, so it never interrupts an
                            // attack.
                            if (tick - lastHeightChangeTick >= idleInterval && keys[3] == 0)
                            {
                                changingHeight = true;

                                // At the outer levels the direction is forced toward the middle;
                                // at the middle level descending keeps its last value.
                                if (heightLevel == 0)
                                {
                                    descending = false;
                                }
                                else if (heightLevel == 2)
                                {
                                    descending = true;
                                }
                            }
                        }
                    }

                    break;

                case 10:

                    // The spawner moves only while entering. subState 1 then hands control to
                    // updateSpawner.
                    switch (subState)
                    {
                        case 0: // entering
                            this.body.x += velocityX;

                            if (this.body.getX() <= 200)
                            {
                                subState = 1;

                                GameManager.flashing = false;
                            }
                            break;

                        default:
                            break;
                    }

                    break;

                case 11:
                case 12:
                    // Type 11 stops at x 240 and type 12 at x 220. Until then updateBossPattern
                    // does not fire.
                    switch (entryStage)
                    {
                        case 0: // entering
                            this.body.x += velocityX;

                            // The stop point is a fixed pixel column, independent of the screen
                            // width.
                            int targetVar = 220;
                            if (keys[1] == 11)
                            {
                                targetVar = 240;
                            }

                            if (this.body.getX() <= targetVar)
                            {
                                entryStage = 1;
                                GameManager.flashing = false;
                            }
                            break;

                        default:
                            break;
                    }

                    // The lead records into the saved fields the health of whichever part, itself
                    // or a child, is paused right now, meaning it was just hit.
                    if (keys[1] == 11)
                    {
                        if (children != null)
                        {
                            for (int i = 0; i < children.length; i++)
                            {
                                if (children[i] != null)
                                {
                                    // If both a child and the lead are paused in the same tick,
                                    // the lead's own values written below win.
                                    if (children[i].paused)
                                    {
                                        savedHealth = children[i].health;
                                        savedPhaseHealth = children[i].phaseHealth;
                                        savedMaxHealth = children[i].maxHealth;
                                    }

                                    // forget dead children
                                    if (children[i].keys[3] == 5)
                                    {
                                        // Finished children are dropped so the loop and the health
                                        // mirroring skip them.
                                        children[i] = null;
                                    }
                                }
                            }
                        }

                        // The lead's own hit is mirrored too.
                        if (this.paused)
                        {
                            savedHealth = health;
                            savedPhaseHealth = phaseHealth;
                            savedMaxHealth = maxHealth;
                        }
                    }
                    break;

                case 13:
                case 14:
                    // The partner does not move itself. The lead drags it to the lead's position
                    // before stepping, so during entry the partner trails one step behind.
                    switch (sequenceState)
                    {
                        case 0: // entering
                            if (keys[1] == 14)
                            {
                                // moved by its partner
                                break;
                            }

                            // Runs before the lead's step, which keeps the two parts at the same x
                            // apart from that one step.
                            if (partner != null)
                            {
                                partner.body.setPosition(this.body.getX(), this.body.getY());
                            }

                            this.body.x += velocityX;

                            // Both twins are released together, and flashing ends.
                            if (this.body.getX() <= 220)
                            {
                                sequenceState = 1;

                                if (partner != null)
                                {
                                    partner.sequenceState = 1;
                                }

                                GameManager.flashing = false;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case 15:
                case 16:
                    // Types 15/16: state 0 is entry, 1 a height change, 2 the attack route. Each
                    // arrival picks currentBranches[variant][branch]. With phaseBranches row 0,
                    // entry with descending false gives branch 2 {6, 7}, then y 140 gives branch 3
                    // {4, 5}, back at the middle branch 1 {2, 3}, at y 60 branch 0 {0, 1}, and the
                    // middle again gives branch 2.
                    switch (state)
                    {
                        case 0: // entering
                            this.body.x += velocityX;

                            if (this.body.getX() <= 220)
                            {
                                state = 2;
                                GameManager.flashing = false;
                                this.lastActionTick = tick;
                                descending = false;
                                attackReady = false;

                                // Branch from level and direction: level 0 gives 0, level 2 gives
                                // 3, and the middle gives 1 or 2 depending on descending.
                                byte branchIndex = 0;
                                if (heightLevel == 0)
                                {
                                    branchIndex = 0;
                                }
                                else if (heightLevel == 1)
                                {
                                    branchIndex = descending?(byte)1:(byte)2;
                                }
                                else if (heightLevel == 2)
                                {
                                    branchIndex = 3;
                                }

                                // The route array is shared with the static table and only read.
                                this.currentRoute = currentBranches[variant][branchIndex];
                                this.routeStep = 0;
                                this.attackIndex = 0;
                                // shotCounts is sized to the route's first frame, since fireAttack
                                // indexes it per part.
                                this.shotCounts = new int[currentAttacks[currentRoute[this.routeStep]].parts.length];
                            }
                            break;

                        case 1: // descending/ascending
                            // From an outer level the move always goes to the middle; from the
                            // middle it goes on in the current direction.
                            int newLevel = 0;

                            if (heightLevel == 0 || heightLevel == 2)
                            {
                                newLevel = 1;
                            }
                            else
                            {
                                if (descending)
                                {
                                    newLevel = 0;
                                }
                                else
                                {
                                    newLevel = 2;
                                }
                            }

                            // Velocity comes from the 90 or 270 heading set when the route ended.
                            this.body.y += velocityY;

                            // There is no snap on arrival, so y may pass the level by up to one
                            // step.
                            if ((descending && this.body.getY() <= heightLevels[newLevel])
                                    || (!descending && this.body.getY() >= heightLevels[newLevel]))
                            {
                                heightLevel = (byte)newLevel;
                                state = 2;
                                this.lastActionTick = tick;
                                attackReady = false;

                                // Same branch choice as on entry, now using the direction just
                                // travelled.
                                byte branchIndex = 0;
                                if (heightLevel == 0)
                                {
                                    branchIndex = 0;
                                }
                                else if (heightLevel == 1)
                                {
                                    branchIndex = descending?(byte)1:(byte)2;
                                }
                                else if (heightLevel == 2)
                                {
                                    branchIndex = 3;
                                }

                                this.currentRoute = currentBranches[variant][branchIndex];
                                this.routeStep = 0;
                                this.attackIndex = 0;
                                this.shotCounts = new int[currentAttacks[currentRoute[this.routeStep]].parts.length];
                            }
                            break;

                        case 2: // attack
                            // Once the frame is done, the route either advances or, at its last
                            // entry, starts a height change.
                            if (attackReady)
                            {
                                // The 40-tick wait counts from the tick the frame completed.
                                if ((tick - this.lastActionTick) >= 40)
                                {
                                    // The last route entry triggers a height change. Level 0 heads
                                    // toward larger y, level 2 toward smaller y, and the middle
                                    // keeps its direction.
                                    if (this.routeStep >= currentRoute.length - 1)
                                    {
                                        // route done, change height
                                        state = 1;

                                        if (heightLevel == 0)
                                        {
                                            descending = false;
                                        }
                                        else if (heightLevel == 2)
                                        {
                                            descending = true;
                                        }

                                        // descending pairs with 270 and otherwise 90, matching the
                                        // arrival test in state 1, which expects y to fall when
                                        // descending.
                                        if (descending)
                                        {
                                            setAngleVelocity(270);
                                        }
                                        else
                                        {
                                            setAngleVelocity(90);
                                        }
                                    }
                                    else
                                    {
                                        // Next frame: clear the done flag and restart its part
                                        // counters.
                                        this.routeStep++;
                                        this.attackReady = false;
                                        this.attackIndex = 0;
                                        this.shotCounts = new int[currentAttacks[currentRoute[this.routeStep]].parts.length];
                                    }
                                }
                            }
                            else
                            {
                                // The attack animation is computeIndex(2), except for type 15 and
                                // for type 16 route entries 1, 4 or 7, which use animation 2.
                                this.attackKind = computeIndex(2);
                                if (keys[1] == 15
                                        || (keys[1] == 16
                                        && (currentRoute[routeStep] == 1
                                        || currentRoute[routeStep] == 4
                                        || currentRoute[routeStep] == 7)))
                                {
                                    this.attackKind = 2;
                                }
                                // Called every tick until the frame reports attackReady.
                                this.fireAttack(this.currentAttacks[this.currentRoute[this.routeStep]]);
                            }
                            break;
                    }
                    break;

                case 17:
                    // Minions hold still while their state-0 animation is stopped. Once it plays
                    // they switch to state 2 and fly straight on.
                    if (keys[3] == 0 && this.body.state[0] == computeIndex(0))
                    {
                        if (this.body.isPlaying())
                        {
                            setState(2);
                        }
                        else
                        {
                            break;
                        }
                    }

                    // After that the minion moves every tick along the heading set when it was
                    // built.
                    this.body.x += velocityX;
                    this.body.y += velocityY;
                    break;
            }

            // collide
            int[] rect1 = GameUtil.spriteBounds(this.body);

            // Contact is checked every tick after movement. Without a player the method stops
            // here, and the pet check is skipped as well.
            Player2 p = GameManager.getInstance().player;
            if (p == null)
            {
                return;
            }

            // The player's sprite bounds are tested against this enemy's bounds, which were taken
            // after this tick's move.
            int[] rect2 = GameUtil.spriteBounds(p.body);
            if (GameUtil.rectsIntersect(rect1, rect2))
            {
                // Body contact hurts this enemy only while it is alive and not in its post-hit
                // blink. draw clears paused after three frames, so steady contact costs one hit
                // per blink.
                if (keys[3] != 5 && paused == false)
                {
                    // Ordinary enemies lose health directly; reaching 0 finishes them, any other
                    // hit starts the blink.
                    if (keys[0] == 1)
                    {
                        health -= p.baseDamage;
                        if (health <= 0)
                        {
                            health = 0;
                            finish();
                        }
                        else
                        {
                            pause();
                        }
                    }
                    else if (keys[0] == 3)
                    {
                        // Boss parts lose shield first. A hit that empties the shield sets it to 0
                        // and drops the excess, so 10 shield against 25 damage leaves health
                        // untouched. No blink follows that particular hit.
                        if (firstPhase)
                        {
                            // shield first
                            phaseHealth -= p.baseDamage;
                            // The shield break switches on regeneration in tick.
                            if (phaseHealth <= 0)
                            {
                                firstPhase = false;
                                phaseHealth = 0;
                            }
                            else
                            {
                                pause();
                            }
                        }
                        else
                        {
                            health -= p.baseDamage;
                            if (health <= 0)
                            {
                                health = 0;
                                finish();
                            }
                            else
                            {
                                pause();
                            }
                        }
                    }
                }

                // The player is hurt whether or not this enemy was damaged, but only while the
                // player is alive and not blinking.
                if (p.keys[3] != 5
                        && p.paused == false)
                {
                    // calc damage
                    int totalDamage = damage;

                    // Each equipped skill slot is applied in slot order. Type 2 subtracts a fixed
                    // amount while active; type 4 drains a barrier pool kept in slots[i][4]. For
                    // 44 damage, a 10-point reduction followed by a 20-point barrier leaves 14 and
                    // an empty barrier, so slot order decides which one applies first.
                    for(int i = 0; i < Player2.slots.length; i++)
                    {
                        // slots[i][1] is a levelTable row, and -1 means an empty slot.
                        if (Player2.slots[i][1] == -1) {
                            continue;
                        }

                        // Column 0 of the levelTable row gives the defence type; only types 2 and
                        // 4 matter here.
                        int defType = GameData.levelTable[Player2.slots[i][1]][0];
                        if (defType != 2 && defType != 4) {
                            continue;
                        }

                        if (defType == 2)
                        {
                            // damage reduction while the skill lasts
                            int castTime = GameData.levelTable[Player2.slots[i][1]][4];
                            // The reduction lasts castTime ticks after slots[i][0], measured on
                            // the player's tick.
                            if (p.tick - Player2.slots[i][0] > castTime) {
                                continue;
                            }

                            // The reduction is clamped so damage never turns negative.
                            totalDamage -= GameData.levelTable[Player2.slots[i][1]][5];

                            if (totalDamage < 0) {
                                totalDamage = 0;
                            }
                        }

                        if (defType == 4)
                        {
                            // absorbing barrier
                            if (Player2.slots[i][4] > 0 && totalDamage > 0)
                            {
                                // The barrier absorbs up to its remaining pool and persists in the
                                // slot across hits.
                                if (Player2.slots[i][4] >= totalDamage)
                                {
                                    Player2.slots[i][4] -= totalDamage;
                                    totalDamage = 0;
                                }
                                else
                                {
                                    totalDamage -= Player2.slots[i][4];
                                    Player2.slots[i][4] = 0;
                                }
                            }
                        }
                    }

                    // A hit that is fully absorbed subtracts 0.
                    p.hp -= totalDamage;
                    // Only real damage finishes the player or starts the player's blink.
                    if (totalDamage > 0)
                    {
                        if (p.hp <= 0)
                        {
                            p.hp = 0;
                            p.finish();
                        }
                        else
                        {
                            p.pause();
                        }
                    }
                }
            }

            // pet attack
            rect2 = GameUtil.spriteBounds(p.follower.body);
            // An empty rectangle stays empty. Otherwise index 2 is set to the left coordinate plus
            // screenWidth, so the pet's hit area reaches a whole screen to its right.
            if (rect2[0] != 0 || rect2[1] != 0 || rect2[2] != 0 || rect2[3] != 0) {
                rect2[2] = rect2[0] + GameCanvas.screenWidth;
            }

            // The pet can hit only while the player's keys[3] is 6, and not a dying enemy.
            if (GameUtil.rectsIntersect(rect1, rect2) == false) {
                return;
            }

            // Checked after the overlap test, so the bounds are built every tick whatever state
            // the player is in.
            if (p.keys[3] != 6) {
                return;
            }

            // A dying enemy is not hit again.
            if (keys[3] == 5) {
                return;
            }

            // Same damage rules as body contact, using the player's baseDamage.
            if (keys[0] == 1)
            {
                health -= p.baseDamage;
                if (health <= 0)
                {
                    health = 0;
                    finish();
                }
                else
                {
                    pause();
                }
            }
            else if (keys[0] == 3)
            {
                if (firstPhase)
                {
                    phaseHealth -= p.baseDamage;
                    if (phaseHealth <= 0)
                    {
                        firstPhase = false;
                        phaseHealth = 0;
                    }
                    else
                    {
                        pause();
                    }
                }
                else
                {
                    health -= p.baseDamage;
                    if (health <= 0)
                    {
                        health = 0;
                        finish();
                    }
                    else
                    {
                        pause();
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fires one Frame for the type 15/16 bosses; aiMove calls it every tick until attackReady
     * turns true. The caller must reset attackIndex and size shotCounts to the frame's parts
     * before the first call. Duration 0 works on all parts each tick; duration 1 fires the parts
     * in order, with waits between them.
     */
    private void fireAttack(Frame frame)
    {
        // A dying boss fires nothing and never completes the frame.
        if (keys[3] == 5) {
            return;
        }

        // Duration 0: every part progresses on the same ticks.
        if (frame.duration == 0)
        {
            // all parts fire together
            for (int b = 0; b < frame.parts.length; b++)
            {
                ViewConfig part = frame.parts[b];

                // State and animation are set again for every part on every call, holding the
                // attack pose for the whole frame.
                this.setState(2);
                this.body.setAnim(attackKind);

                // Each part fires until its count reaches columns. Looping parts add one bullet
                // per fireInterval tick; the others release all columns at once.
                if (this.shotCounts[b] < part.columns)
                {
                    // Looping parts spread their shots over time, one angle step per shot.
                    if (part.looping)
                    {
                        if (this.shotCounts[b] < part.columns && tick % part.fireInterval == 0)
                        {
                            // Captured once per part, at its first shot, so the whole burst aims
                            // where the player was then.
                            if (this.shotCounts[b] == 0)
                            {
                                aimX = GameManager.getInstance().player.body.getX();
                                aimY = GameManager.getInstance().player.body.getY();
                            }

                            // The base heading points at the part's centre point, unless snap or
                            // followLocked replaces it below.
                            int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                            // Same gap rule as the looping burst in fireShotAt:
                            // spreadAngle/columns. A part whose spreadAngle is 0 fires every shot
                            // at the same angle.
                            int angleGap = part.spreadAngle / part.columns;

                            if (part.snap)
                            {
                                baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                            }

                            int ang = 0;
                            // followLocked takes targetX as an absolute heading in place of the
                            // computed one.
                            if (part.followLocked)
                            {
                                ang = part.targetX - part.spreadAngle / 2;
                            }
                            else
                            {
                                ang = baseAngle - part.spreadAngle / 2;
                            }

                            // Bullets start at the body plus the part's offset.
                            Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + part.offsetX, this.body.getY() + part.offsetY);
                            bullet.setAngle(ang + this.shotCounts[b] * angleGap);

                            bullet.attackPower = damage;
                            if (part.homing)
                            {
                                bullet.aiMode = 1;
                            }
                            bullet.setSpeed(part.spacing);

                            // A startX of 0 or more also copies startX, fade, startY and endX into
                            // the bullet's attackDelay, attackRate, aiState and targetAngle.
                            if (part.startX >= 0)
                            {
                                bullet.attackDelay = part.startX;
                                bullet.attackRate = part.fade;
                                bullet.aiState = part.startY;
                                bullet.targetAngle = part.endX;
                            }

                            // New bullets join the shared sprite list and update from the next
                            // frame.
                            GameManager.getInstance().sprites.addElement(bullet);

                            this.shotCounts[b] += 1;
                        }
                    }
                    else
                    {
                        // Non-looping parts use the same columns divisor. A spreadAngle of 360
                        // with 12 columns places bullets every 30 degrees from base-180 to
                        // base+150: a full ring without a doubled bullet.
                        for (int i = 0; i < part.columns; i++)
                        {
                            int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                            int angleGap = part.spreadAngle / part.columns;

                            if (part.snap)
                            {
                                baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                            }

                            int ang = 0;
                            if (part.followLocked)
                            {
                                ang = part.targetX - part.spreadAngle / 2;
                            }
                            else
                            {
                                ang = baseAngle - part.spreadAngle / 2;
                            }

                            Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + part.offsetX, this.body.getY() + part.offsetY);
                            bullet.setAngle(ang + i * angleGap);

                            bullet.attackPower = damage;
                            if (part.homing)
                            {
                                bullet.aiMode = 1;
                            }
                            bullet.setSpeed(part.spacing);

                            if (part.startX >= 0)
                            {
                                bullet.attackDelay = part.startX;
                                bullet.attackRate = part.fade;

                                bullet.aiState = part.startY;
                                bullet.targetAngle = part.endX;
                            }

                            GameManager.getInstance().sprites.addElement(bullet);
                        }

                        // Marks the part complete, so later calls skip it.
                        this.shotCounts[b] = part.columns;
                    }
                }
            }

            // The frame is done only when every part has reached its column count.
            boolean allDone = true;
            for (int b = 0; b < frame.parts.length; b++)
            {
                if (this.shotCounts[b] < frame.parts[b].columns)
                {
                    allDone = false;
                    break;
                }
            }
            // The flag is recomputed on each call, so it stays false until the last part is done.
            this.attackReady = allDone;

            if (this.attackReady)
            {
                lastActionTick = tick;

                this.setState(0);
            }
        }
        else if (frame.duration == 1)
        {
            // parts fire one after another
            int frameCount = this.body.sprite.getAnimFrameCount(computeIndex(0));
            // The wait before part k is parts[k-1].speed times the idle animation's frame count,
            // measured from lastActionTick. Speed 2 with 4 frames means 8 ticks; the first part
            // has no wait.
            int nextDelay = 0;
            if (attackIndex <= 0)
            {
                nextDelay = 0;
            }
            else
            {
                nextDelay = frame.parts[attackIndex - 1].speed;
            }

            // Returns early without touching state while waiting.
            if ((tick - lastActionTick) < (nextDelay * frameCount))
            {
                return;
            }

            // attackIndex stays within the parts, because completion below stops further calls.
            ViewConfig part = frame.parts[attackIndex];

            // Nothing fires unless the body's animation is playing.
            if (this.body.isPlaying() == false) {
                return;
            }

            this.setState(2);
            this.body.setAnim(attackKind);

            // A looping part may take many calls; attackIndex advances only once all its shots are
            // out.
            if (part.looping)
            {
                if (this.shotCounts[attackIndex] < part.columns && tick % part.fireInterval == 0)
                {
                    if (this.shotCounts[attackIndex] == 0)
                    {
                        aimX = GameManager.getInstance().player.body.getX();
                        aimY = GameManager.getInstance().player.body.getY();
                    }

                    int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                    int angleGap = part.spreadAngle / part.columns;

                    if (part.snap)
                    {
                        baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                    }

                    int ang = 0;
                    if (part.followLocked)
                    {
                        ang = part.targetX - part.spreadAngle / 2;
                    }
                    else
                    {
                        ang = baseAngle - part.spreadAngle / 2;
                    }

                    Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + part.offsetX, this.body.getY() + part.offsetY);
                    bullet.setAngle(ang + this.shotCounts[attackIndex] * angleGap);

                    bullet.attackPower = damage;
                    if (part.homing)
                    {
                        bullet.aiMode = 1;
                    }
                    bullet.setSpeed(part.spacing);

                    if (part.startX >= 0)
                    {
                        bullet.attackDelay = part.startX;
                        bullet.attackRate = part.fade;

                        bullet.aiState = part.startY;
                        bullet.targetAngle = part.endX;
                    }

                    GameManager.getInstance().sprites.addElement(bullet);

                    // shot count increase
                    this.shotCounts[attackIndex] += 1;
                }

                // The next part's wait counts from this completion.
                if (this.shotCounts[attackIndex] >= part.columns)
                {
                    attackIndex += 1;

                    lastActionTick = tick;
                }
            }
            else
            {
                // All columns are released at once.
                for (int i = 0; i < part.columns; i++)
                {
                    int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                    int angleGap = part.spreadAngle / part.columns;

                    if (part.snap)
                    {
                        baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                    }

                    int ang = 0;
                    if (part.followLocked)
                    {
                        ang = part.targetX - part.spreadAngle / 2;
                    }
                    else
                    {
                        ang = baseAngle - part.spreadAngle / 2;
                    }

                    Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + part.offsetX, this.body.getY() + part.offsetY);
                    bullet.setAngle(ang + i * angleGap);

                    bullet.attackPower = damage;
                    if (part.homing)
                    {
                        bullet.aiMode = 1;
                    }
                    bullet.setSpeed(part.spacing);

                    if (part.startX >= 0)
                    {
                        bullet.attackDelay = part.startX;
                        bullet.attackRate = part.fade;

                        bullet.aiState = part.startY;
                        bullet.targetAngle = part.endX;
                    }

                    GameManager.getInstance().sprites.addElement(bullet);
                }

                // Restarts the wait for the next part.
                lastActionTick = tick;

                this.shotCounts[attackIndex] = part.columns;
                attackIndex += 1;
            }

            // After the last part, attackReady tells aiMove to stop calling and to start its
            // 40-tick wait.
            if (this.attackIndex >= frame.parts.length)
            {
                this.attackReady = true;
                lastActionTick = tick;

                this.setState(0);
            }
        }
    }

    /**
     * Single-muzzle form of fireShotAt, firing from the body position.
     */
    private void fireShot(ViewConfig part)
    {
        // A fresh offsets array is allocated on every call.
        fireShotAt(part, new int[][]{{0, 0}});
    }

    /**
     * Works in two phases. When not in attack state 2 it only decides whether to enter it, then
     * returns. In state 2, with the attack animation showing, it releases bullets from each
     * offset. A finished volley stamps lastActionTick, drops back to state 0 unless shotInterval
     * is 0, and sets patternReady.
     */
    private void fireShotAt(ViewConfig part, int[][] offsets)
    {
        try
        {
            // check delay, counted from the tick the enemy first came on screen
            if (engageDelay < 0 || !playerEntered || (tick - engageTick) < engageDelay) {
                // A negative engageDelay always returns here, and so does an enemy that has not
                // yet been on screen.
                return;
            }

            // A dying enemy neither arms nor fires.
            if (keys[3] == 5) {
                return;
            }

            // Frame count of the idle animation, used to turn shotInterval into ticks.
            int frameCount = body.sprite.getAnimFrameCount(computeIndex(0));

            // Re-arming happens exactly engageDelay ticks after first sighting, or shotInterval
            // times the idle frame count after the last volley. With shotInterval 4 and 6 frames
            // that is 24 ticks.
            if (keys[3] != 2)
            {
                // set to attack
                if (tick - engageTick == engageDelay)
                {
                    // Sprites 11 and 12 go to state 7 first when shotInterval is positive; tick
                    // moves type 11/12 parts on to state 2 once that animation plays.
                    if ((this.body.sprite.spriteId == 11
                            || this.body.sprite.spriteId == 12)
                            && keys[3] != 7
                            && shotInterval > 0)
                    {
                        this.setState(7);
                    }
                    else
                    {
                        this.setState(2);
                    }

                    // Each arming starts a fresh burst count.
                    this.burstCount = 0;
                }
                else if ((tick - lastActionTick) >= shotInterval * frameCount)
                {
                    if ((this.body.sprite.spriteId == 11
                            || this.body.sprite.spriteId == 12)
                            && keys[3] != 7
                            && shotInterval > 0)
                    {
                        this.setState(7);
                    }
                    else
                    {
                        this.setState(2);
                    }

                    this.burstCount = 0;
                }

                // Returns even after arming, so the bullets come on a later tick, once the attack
                // animation is showing.
                return;
            }

            // shoot
            if (keys[3] == 2 && this.body.state[0] == computeIndex(2))
            {
                // Looping configs fire one step per fireInterval tick; every offset gets a bullet
                // at the same angle on that step.
                if (part.looping)
                {
                    // The modulo is taken on this enemy's own tick, so the first shot may wait up
                    // to fireInterval - 1 ticks.
                    if (this.burstCount < part.columns && tick % part.fireInterval == 0)
                    {
                        // Aim is captured at the first shot of the burst.
                        if (this.burstCount == 0)
                        {
                            aimX = GameManager.getInstance().player.body.getX();
                            aimY = GameManager.getInstance().player.body.getY();
                        }

                        int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                        // Looping bursts divide the spread by columns, not columns-1, so the last
                        // shot stops one gap short of the far edge. For example, spreadAngle 120
                        // with 6 columns gives a gap of 20, and the shots run from base-60 to
                        // base+40.
                        int angleGap = part.spreadAngle / part.columns;

                        if (part.snap)
                        {
                            baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                        }

                        int ang = 0;
                        if (part.followLocked)
                        {
                            ang = part.targetX - part.spreadAngle / 2;
                        }
                        else
                        {
                            ang = baseAngle - part.spreadAngle / 2;
                        }

                        // One bullet per muzzle offset at this step's angle.
                        for(int i = 0; i < offsets.length; i += 1)
                        {
                            Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + offsets[i][0], this.body.getY() + offsets[i][1]);
                            bullet.setAngle(ang + this.burstCount * angleGap);

                            bullet.attackPower = damage;
                            if (part.homing)
                            {
                                bullet.aiMode = 1;
                            }
                            bullet.setSpeed(part.spacing);

                            if (part.startX >= 0)
                            {
                                bullet.attackDelay = part.startX;
                                bullet.attackRate = part.fade;

                                bullet.aiState = part.startY;
                                bullet.targetAngle = part.endX;
                            }

                            GameManager.getInstance().sprites.addElement(bullet);
                        }

                        // shot counter
                        this.burstCount += 1;
                    }

                    // The burst counts as done only when all shots are out and the animation is
                    // still playing; until then patternReady is kept false.
                    if (this.burstCount >= part.columns && this.body.isPlaying())
                    {
                        lastActionTick = tick;

                        // With shotInterval 0 the enemy stays in state 2 and re-arms on the next
                        // tick.
                        if (shotInterval > 0)
                        {
                            this.setState(0);
                        }

                        patternReady = true;
                    }
                    else
                    {
                        patternReady = false;
                    }
                }
                else if (this.body.isPlaying())
                {
                    // Non-looping configs fire everything in one tick, as long as the attack
                    // animation is playing.
                    switch(part.columns)
                    {
                        case 1:
                            for(int i = 0; i < offsets.length; i += 1)
                            {
                                Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + offsets[i][0], this.body.getY() + offsets[i][1]);

                                // A single bullet: followLocked gives the fixed heading targetX;
                                // snap aims from the body centre, not the muzzle, at the player's
                                // current position; otherwise it heads toward the centre point.
                                if (part.followLocked)
                                {
                                    bullet.setAngle(part.targetX);
                                }
                                else if (part.snap)
                                {
                                    // aim at the player
                                    bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), GameManager.getInstance().player.body.getX(), GameManager.getInstance().player.body.getY()));
                                }
                                else
                                {
                                    bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY));
                                }

                                if (part.homing)
                                {
                                    bullet.aiMode = 1;
                                }
                                bullet.setSpeed(part.spacing);

                                bullet.attackPower = damage;

                                if (part.startX >= 0)
                                {
                                    bullet.attackDelay = part.startX;
                                    bullet.attackRate = part.fade;
                                    bullet.aiState = part.startY;
                                    bullet.targetAngle = part.endX;
                                }

                                GameManager.getInstance().sprites.addElement(bullet);
                            }

                            break;

                        default:
                            if (part.columns > 1)
                            {
                                int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                                // The fan spreads part.spreadAngle degrees over columns-1 gaps, so
                                // the first and last bullets land on both edges. For example,
                                // spreadAngle 120 with 6 columns gives a gap of 24 and angles from
                                // base-60 to base+60. The default branch is reached only when
                                // columns is not 1, and the columns > 1 check keeps 0 or negative
                                // counts away from this division.
                                int angleGap = part.spreadAngle / (part.columns - 1);

                                if (part.followLocked)
                                {
                                    baseAngle = part.targetX;
                                }
                                else if (part.snap)
                                {
                                    baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(),
                                            GameManager.getInstance().player.body.getX(), GameManager.getInstance().player.body.getY());
                                }

                                // followLocked and snap replace the centre of the fan, which is
                                // then spread evenly around it.
                                int startAngle = baseAngle - part.spreadAngle / 2;

                                // Every offset releases the same fan of angles.
                                for(int i = 0; i < offsets.length; i += 1)
                                {
                                    for (int j = 0; j < part.columns; j += 1)
                                    {
                                        Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX() + offsets[i][0], this.body.getY() + offsets[i][1], startAngle + j * angleGap);

                                        if (part.homing)
                                        {
                                            bullet.aiMode = 1;
                                        }
                                        bullet.setSpeed(part.spacing);

                                        bullet.attackPower = damage;

                                        if (part.startX >= 0)
                                        {
                                            bullet.attackDelay = part.startX;
                                            bullet.attackRate = part.fade;
                                            bullet.aiState = part.startY;
                                            bullet.targetAngle = part.endX;
                                        }

                                        GameManager.getInstance().sprites.addElement(bullet);
                                    }
                                }
                            }

                            break;
                    }

                    // Reached after any non-looping volley, even one that released nothing.
                    lastActionTick = tick;

                    // Without a return to state 0, the next call fires again straight away, which
                    // gives the continuous fire of the lowest health bands.
                    if (shotInterval > 0)
                    {
                        this.setState(0);
                    }

                    // Tells the caller it may switch pattern now.
                    patternReady = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends each boss part to its attack routine by keys[1]. Types 15 and 16 have no case here,
     * because aiMove fires for them.
     */
    private void updateAttack()
    {
        try
        {
            // Exceptions are printed inside this method and each routine, so a failed attack only
            // skips that frame.
            switch(keys[1])
            {
                case 9:
                    updateHeightAttack();
                    break;

                case 10:
                    updateSpawner();
                    break;

                case 11:
                case 12:
                    updateBossPattern();
                    break;

                case 13:
                case 14:
                    // The lead twin stays silent until its partner no longer exists or is
                    // finished. With no partner linked, it fires from the start.
                    if (keys[1] == 13)
                    {
                        // Reads the partner's finished flag from Actor.
                        if (partner != null && partner.finished == false)
                        {
                            // waits for its partner
                            break;
                        }

                        updateVolleyGroup();
                    }
                    else
                    {
                        updateVolleyGroup();
                    }

                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Attack loop of the type 9 boss. It idles for idleDelay ticks after the last action, switches
     * to state 2 with the level's animation, fires the config for the current variant and level,
     * and returns to state 0 with postAttackKind. It does nothing while entering, dying or
     * changing height.
     */
    private void updateHeightAttack()
    {
        try {
            // entering is static, so it is shared by all instances.
            if (entering) {
                return;
            }

            if (keys[3] == 5) {
                return;
            }
            // Height changes and attacks never overlap: aiMove starts a change only in state 0,
            // and this check skips attacking while one is under way.
            if (changingHeight) {
                return;
            }

            // variantPatterns is indexed [variant][heightLevel], one config per level.
            ViewConfig part = variantPatterns[variant][heightLevel];

            // The middle level uses its own attack animation (3 or 6), the outer levels share 1 or
            // 4, and both variants return to 2.
            this.idleDelay = 20;
            if (variant == 0) {
                if (heightLevel == 1) {
                    attackKind = 3;
                } else {
                    attackKind = 1;
                }

                postAttackKind = 2;
            } else if (variant == 1) {
                if (heightLevel == 1) {
                    attackKind = 6;
                } else {
                    attackKind = 4;
                }

                postAttackKind = 2;
            }

            // The attack starts only after more than idleDelay ticks of idling.
            if (keys[3] != 2 && tick - lastActionTick > this.idleDelay) {
                setState(2);
                this.body.setAnim(attackKind);
            }

            // shoot
            if (keys[3] == 2 && this.body.state[0] == attackKind) {
                // A non-looping config, or a looping one with at most one column, fires all at
                // once.
                if (part.looping == false || part.columns <= 1) {
                    if (this.body.isPlaying()) {
                        if (part.columns == 1) {
                            Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX(), this.body.getY());

                            if (part.followLocked) {
                                bullet.setAngle(part.targetX);
                            } else if (part.snap) {
                                // aim at the player
                                bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), GameManager.player.body.getX(), GameManager.player.body.getY()));
                            } else {
                                bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY));
                            }

                            if (part.homing) {
                                bullet.aiMode = 1;
                            }
                            bullet.setSpeed(part.spacing);
                            bullet.attackPower = damage;

                            GameManager.sprites.addElement(bullet);
                        } else if (part.columns > 1) {
                            // Fan centre: the centre point, replaced by followLocked's fixed
                            // heading or by snap's heading to the player.
                            int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                            // The fan gap uses columns-1, so the outer bullets lie on both edges
                            // of the spread.
                            int angleGap = part.spreadAngle / (part.columns - 1);

                            if (part.followLocked) {
                                baseAngle = part.targetX;
                            } else if (part.snap) {
                                baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(),
                                        GameManager.getInstance().player.body.getX(), GameManager.getInstance().player.body.getY());
                            }

                            int startAngle = baseAngle - part.spreadAngle / 2;

                            for (int i = 0; i < part.columns; i += 1) {
                                Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX(), this.body.getY(), startAngle + i * angleGap);
                                if (part.homing) {
                                    bullet.aiMode = 1;
                                }
                                bullet.setSpeed(part.spacing);
                                bullet.attackPower = damage;

                                GameManager.sprites.addElement(bullet);
                            }
                        }

                        // Stamping here starts the next idle wait.
                        lastActionTick = tick;

                        setState(0);
                        body.setAnim(postAttackKind);
                    }
                } else {
                    // Unlike fireShotAt, the aim point is refreshed on every tick while burstCount
                    // is 0, right up to the first shot.
                    if (this.burstCount == 0) {
                        aimX = GameManager.getInstance().player.body.getX();
                        aimY = GameManager.getInstance().player.body.getY();
                    }

                    if (this.burstCount < part.columns && tick % part.fireInterval == 0) {
                        int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), part.centerX, part.centerY);
                        // Looping bursts here also divide by columns-1, so the shots run from edge
                        // to edge: a spread of 120 over 6 columns gives 24-degree steps from
                        // base-60 to base+60.
                        int angleGap = part.spreadAngle / (part.columns - 1);

                        if (part.snap) {
                            baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), aimX, aimY);
                        }

                        int ang = 0;
                        if (part.followLocked) {
                            ang = part.targetX - part.spreadAngle / 2;
                        } else {
                            ang = baseAngle - part.spreadAngle / 2;
                        }

                        Enemy2 bullet = new Enemy2(part.bulletSprite, this.body.getX(), this.body.getY());
                        bullet.setAngle(ang + this.burstCount * angleGap);

                        if (part.homing) {
                            bullet.aiMode = 1;
                        }
                        bullet.setSpeed(part.spacing);
                        bullet.attackPower = damage;

                        GameManager.sprites.addElement(bullet);
                        this.burstCount += 1;
                    }

                    // The burst ends only with the animation still playing.
                    if (this.burstCount >= part.columns && this.body.isPlaying()) {
                        lastActionTick = tick;

                        this.setState(0);
                        this.body.setAnim(postAttackKind);

                        // burstCount is reset here, since this loop has no separate arming step.
                        this.burstCount = 0;
                    }
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Type 10 boss behaviour by subState. In 1 it fires its route, with a repeat rule for
     * basicAttacks[2]; in 2 it spawns a minion wave in random batches and then returns to 1.
     * subState 0, the entry, is handled in aiMove.
     */
    private void updateSpawner()
    {
        try
        {
            switch(this.subState)
            {
                case 1: // shooting
                    // basicAttacks[2] runs four times in a row: after each finish hitCount climbs
                    // from 0 to 3, and only at 3 does the index advance. hitCount resets when
                    // another pattern finishes, so tick's no-pause rule covers the first two runs.
                    if (patternReady)
                    {
                        patternReady = false;

                        // this pattern repeats several times
                        if (this.patterns[patternIndex] == basicAttacks[2])
                        {
                            // Repeating means keeping patternIndex as it is.
                            if (hitCount < 3)
                            {
                                hitCount++;
                            }
                            else
                            {
                                patternIndex = (++patternIndex) % this.patterns.length;
                            }
                        }
                        else
                        {
                            patternIndex = (++patternIndex) % this.patterns.length;
                            hitCount = 0;
                        }
                    }

                    // Fires every tick in subState 1; fireShotAt does the gating.
                    this.fireShot(this.patterns[patternIndex]);
                    break;

                case 2: // spawning minions

                    // Batches come spawnInterval ticks apart. The first comes at once, because
                    // spawnInterval starts at 0 after each wave.
                    if ((tick - lastSpawnTick) >= spawnInterval)
                    {
                        // Each batch vibrates the device via the MIDP Display.vibrate, for 100 ms
                        // plus ten times a random small number.
                        int vibTime = GameUtil.randomRange(1, 5);
                        cMIDlet.display.vibrate(vibTime * 10 + 100);

                        // The next gap and the batch size are rolled before any trimming.
                        spawnInterval = GameUtil.randomRange(10, 20);

                        spawnBatch = GameUtil.randomRange(2, 4);
                        lastSpawnTick = tick;

                        // The batch is trimmed to what remains; for a total of 7, rolls of 3, 3
                        // and 3 give batches of 3, 3 and 1.
                        if (spawnedCount + spawnBatch > spawnTotal)
                        {
                            spawnBatch = spawnTotal - spawnedCount;
                        }

                        spawnedCount += spawnBatch;
                        for(int i = 0; i < spawnBatch; i += 1)
                        {
                            // Minions start at a random x, at y 37, and head straight down to just
                            // below the screen.
                            int spawnX = GameUtil.randomRange(5, GameCanvas.screenWidth - 20);

                            // A first-shot delay of -1 means they never fire, and type 17 keeps
                            // them out of kill counts and drops.
                            Enemy spawnEnemy = new Enemy(17, 0, 70, 0, -1, 4,
                                    spawnX, 37, spawnX, GameCanvas.screenHeight + 10,
                                    0, 0, 0, 0);
                            // speedScale is re-rolled after construction, so the velocity has to
                            // be recomputed from the stored angle.
                            spawnEnemy.speedScale = GameUtil.randomRange(4, 8);

                            spawnEnemy.setAngleVelocity(spawnEnemy.angle);

                            GameManager.getInstance().sprites.addElement(spawnEnemy);
                        }

                        // The trimming guarantees the wave ends exactly here.
                        if (spawnedCount == spawnTotal)
                        {
                            this.subState = 1;
                            spawnedCount = 0;
                            spawnBatch = 0;
                            spawnInterval = 0;

                            // Idle state, so the next re-arm in fireShotAt counts a normal
                            // interval.
                            this.setState(0);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fire loop of types 11 and 12 once they have entered. It uses the spawner's repeat rule, with
     * hitStreak letting bossPatterns[5] run four times in a row.
     */
    private void updateBossPattern()
    {
        try {
            // still entering
            if (entryStage == 0) {
                // Until entry ends nothing fires, and patternReady is not consumed.
                return;
            }

            if (patternReady)
            {
                patternReady = false;

                // An identity check against the shared entry, valid because patterns holds
                // references into bossPatterns.
                if (this.patterns[patternIndex] == bossPatterns[5])
                {
                    if (hitStreak < 3) {
                        hitStreak++;
                    } else {
                        patternIndex = (++patternIndex) % this.patterns.length;
                    }
                }
                else
                {
                    patternIndex = (++patternIndex) % this.patterns.length;
                    hitStreak = 0;
                }
            }

            // fireShotAt does the gating and timing.
            fireShot(this.patterns[patternIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire loop of the twins. On each completed volley the partner (14) simply advances, while the
     * lead (13) may repeat a pattern cycleIndex times and rewrites entries 16 and 17 between
     * repeats. The partner then fires from its own muzzle set with inline gating; the lead fires
     * through fireShot.
     */
    private void updateVolleyGroup()
    {
        try {
            // still entering
            if (sequenceState == 0) {
                // Both twins wait until the lead has finished entering.
                return;
            }

            if (patternReady)
            {
                patternReady = false;

                // The partner just advances, wrapping at the end of its row.
                if (keys[1] == 14)
                {
                    this.patternIndex = (++this.patternIndex) % this.patterns.length;
                }
                else
                {
                    // Entry 16 fires four times. Settings written now apply to the next shot, so a
                    // cycle fires with the leftover setting, then 6/4, 5/6 and 4/8, and leaves
                    // 3/10 in the shared entry for next time.
                    if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 16)
                    {
                        cycleIndex = 4;

                        shotInterval = 1;

                        if (shotsPerCycle == 0)
                        {
                            patterns[this.patternIndex].columns = 6;
                            patterns[this.patternIndex].spacing = 4;
                        }
                        else if (shotsPerCycle == 1)
                        {
                            patterns[this.patternIndex].columns = 5;
                            patterns[this.patternIndex].spacing = 6;
                        }
                        else if (shotsPerCycle == 2)
                        {
                            patterns[this.patternIndex].columns = 4;
                            patterns[this.patternIndex].spacing = 8;
                        }
                        else if (shotsPerCycle == 3)
                        {
                            patterns[this.patternIndex].columns = 3;
                            patterns[this.patternIndex].spacing = 10;
                        }
                    }
                    else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 17)
                    {
                        // Entry 17 also repeats four times, its columns growing through 3, 4, 5
                        // and 6 with the same one-shot lag.
                        cycleIndex = 4;

                        shotInterval = 1;

                        if (shotsPerCycle == 0)
                        {
                            patterns[this.patternIndex].columns = 3;
                        }
                        else if (shotsPerCycle == 1)
                        {
                            patterns[this.patternIndex].columns = 4;
                        }
                        else if (shotsPerCycle == 2)
                        {
                            patterns[this.patternIndex].columns = 5;
                        }
                        else if (shotsPerCycle == 3)
                        {
                            patterns[this.patternIndex].columns = 6;
                        }
                    }
                    else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 12)
                    {
                        // Entry 12 is fired twice before advancing.
                        cycleIndex = 2;

                        shotInterval = 2;
                    }
                    else
                    {
                        // Every other entry advances after one volley.
                        cycleIndex = 1;
                    }

                    // Advances once the count reaches cycleIndex.
                    shotsPerCycle += 1;
                    if (shotsPerCycle >= cycleIndex)
                    {
                        shotsPerCycle = 0;
                        this.patternIndex = (++this.patternIndex) % this.patterns.length;
                        shotsPerCycle = 0;
                    }
                }
            }

            // The partner fires its current volleyPatterns entry from every muzzle listed for it
            // in volleyOffsetIndices. Entry 3, for example, uses spawnOffsets 1 and 2, at (-23,
            // -20) and (-23, 20).
            if (keys[1] == 14)
            {
                // fires from several muzzles at once
                int[][] parallelOffsets = new int[Enemy.volleyOffsetIndices[Enemy.volleyGroups[volleyGroup][this.patternIndex]].length][];
                // The muzzle rows are shared arrays, so the offsets are read but never changed.
                for (int i = 0; i < Enemy.volleyOffsetIndices[Enemy.volleyGroups[volleyGroup][this.patternIndex]].length; i += 1)
                {
                    parallelOffsets[i] = Enemy.spawnOffsets[Enemy.volleyOffsetIndices[Enemy.volleyGroups[volleyGroup][this.patternIndex]][i]];
                }

                // The config is looked up directly from the shared table; it is the same object as
                // patterns[patternIndex].
                ViewConfig v = Enemy.volleyPatterns[Enemy.volleyGroups[volleyGroup][this.patternIndex]];

                // Same gating as fireShotAt, but without the state-7 step.
                if (engageDelay < 0 || !playerEntered || (tick - engageTick) < engageDelay)
                {
                    return;
                }
                if (keys[3] == 5)
                {
                    return;
                }

                // Idle animation frame count, used for the re-arm wait.
                int frameCount = body.sprite.getAnimFrameCount(computeIndex(0));

                // Arming only, as in fireShotAt; bullets come on later ticks.
                if (keys[3] != 2)
                {
                    // set to attack
                    if ((tick - engageTick) == engageDelay)
                    {
                        this.setState(2);

                        this.burstCount = 0;
                    }
                    else if ((tick - lastActionTick) >= shotInterval * frameCount)
                    {
                        this.setState(2);

                        this.burstCount = 0;
                    }
                }
                else if (keys[3] == 2 && this.body.state[0] == computeIndex(2))
                {
                    // A looping config with more than one column fires one step per fireInterval
                    // tick from every muzzle.
                    if (v.looping && v.columns > 1)
                    {
                        // The modulo uses this part's own tick.
                        if (this.burstCount < v.columns && tick % v.fireInterval == 0)
                        {
                            if (this.burstCount == 0)
                            {
                                aimX = GameManager.getInstance().player.body.getX();
                                aimY = GameManager.getInstance().player.body.getY();
                            }

                            for(int i = 0; i < parallelOffsets.length; i += 1)
                            {
                                // The heading is computed per muzzle, so the corner aiming below
                                // can differ between muzzles.
                                int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), v.centerX, v.centerY);
                                // The gap uses columns-1 here, unlike the looping bursts in
                                // fireShotAt.
                                int angleGap = v.spreadAngle / (v.columns - 1);

                                // Snap aims each muzzle at the captured point from that muzzle's
                                // own position.
                                if (v.snap)
                                {
                                    baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                            this.body.getY() + parallelOffsets[i][1], aimX, aimY);
                                }

                                // followLocked then overrides any computed heading with the fixed
                                // one.
                                if (v.followLocked)
                                {
                                    baseAngle = v.targetX;
                                }

                                // some muzzles aim at the screen corners
                                if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 5)
                                {
                                    // For entries 5 to 9, two muzzles aim at (0, screenHeight) and
                                    // (0, 0) instead. Which muzzles differs per entry: entry 8
                                    // uses its first muzzle (4, -40) for (0, screenHeight) and its
                                    // fourth (4, 40) for (0, 0).
                                    if (i == 0)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, GameCanvas.screenHeight);
                                    }
                                    else if (i == 1)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, 0);
                                    }
                                }
                                else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 6)
                                {
                                    if (i == 0)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, GameCanvas.screenHeight);
                                    }
                                    else if (i == 1)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, 0);
                                    }
                                }
                                else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 7)
                                {
                                    if (i == 1)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, GameCanvas.screenHeight);
                                    }
                                    else if (i == 2)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, 0);
                                    }
                                }
                                else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 8)
                                {
                                    if (i == 0)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, GameCanvas.screenHeight);
                                    }
                                    else if (i == 3)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, 0);
                                    }
                                }
                                else if (Enemy.volleyGroups[volleyGroup][this.patternIndex] == 9)
                                {
                                    if (i == 4)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, GameCanvas.screenHeight);
                                    }
                                    else if (i == 5)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX() + parallelOffsets[i][0],
                                                this.body.getY() + parallelOffsets[i][1], 0, 0);
                                    }
                                }

                                // The fan is centred on each muzzle's own heading.
                                int startAngle = baseAngle - v.spreadAngle / 2;

                                Enemy2 bullet = new Enemy2(v.bulletSprite, this.body.getX() + parallelOffsets[i][0], this.body.getY() + parallelOffsets[i][1]);
                                // Each step adds one gap to the angle, per muzzle.
                                bullet.setAngle(startAngle + this.burstCount * angleGap);

                                if (v.homing)
                                {
                                    bullet.aiMode = 1;
                                }
                                bullet.setSpeed(v.spacing);

                                bullet.attackPower = damage;

                                if (v.startX >= 0)
                                {
                                    bullet.attackDelay = v.startX;
                                    bullet.attackRate = v.fade;

                                    bullet.aiState = v.startY;
                                    bullet.targetAngle = v.endX;
                                }

                                GameManager.getInstance().sprites.addElement(bullet);
                            }

                            this.burstCount += 1;
                        }

                        // Done only with all steps out and the animation still playing.
                        if (this.burstCount >= v.columns && this.body.isPlaying())
                        {
                            lastActionTick = tick;

                            if (shotInterval > 0)
                            {
                                this.setState(0);
                            }

                            patternReady = true;
                        }
                        else
                        {
                            patternReady = false;
                        }
                    }
                    else if (this.body.isPlaying())
                    {
                        // Non-looping, or a single column: everything goes at once.
                        switch(v.columns)
                        {
                            case 1:
                                for(int i = 0; i < parallelOffsets.length; i += 1)
                                {
                                    Enemy2 bullet = new Enemy2(v.bulletSprite, this.body.getX() + parallelOffsets[i][0], this.body.getY() + parallelOffsets[i][1]);

                                    // With snap, single bullets aim from the body centre, not from
                                    // the muzzle.
                                    if (v.followLocked)
                                    {
                                        bullet.setAngle(v.targetX);
                                    }
                                    else if (v.snap)
                                    {
                                        // aim at the player
                                        bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), GameManager.getInstance().player.body.getX(), GameManager.getInstance().player.body.getY()));
                                    }
                                    else
                                    {
                                        bullet.setAngle(GameUtil.angleBetween(this.body.getX(), this.body.getY(), v.centerX, v.centerY));
                                    }

                                    if (v.homing)
                                    {
                                        bullet.aiMode = 1;
                                    }
                                    bullet.setSpeed(v.spacing);

                                    bullet.attackPower = damage;

                                    if (v.startX >= 0)
                                    {
                                        bullet.attackDelay = v.startX;
                                        bullet.attackRate = v.fade;

                                        bullet.aiState = v.startY;
                                        bullet.targetAngle = v.endX;
                                    }

                                    GameManager.getInstance().sprites.addElement(bullet);
                                }

                                break;

                            default:
                                if (v.columns > 1)
                                {
                                    int baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), v.centerX, v.centerY);
                                    int angleGap = v.spreadAngle / (v.columns - 1);

                                    if (v.followLocked)
                                    {
                                        baseAngle = v.targetX;
                                    }
                                    else if (v.snap)
                                    {
                                        baseAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(),
                                                GameManager.getInstance().player.body.getX(), GameManager.getInstance().player.body.getY());
                                    }

                                    int startAngle = baseAngle - v.spreadAngle / 2;

                                    // Every muzzle releases the same fan, its angles computed once
                                    // from the body centre.
                                    for(int i = 0; i < parallelOffsets.length; i += 1)
                                    {
                                        for (int j = 0; j < v.columns; j += 1)
                                        {
                                            Enemy2 cp = new Enemy2(v.bulletSprite, this.body.getX() + parallelOffsets[i][0], this.body.getY() + parallelOffsets[i][1], startAngle + j * angleGap);
                                            if (v.homing)
                                            {
                                                cp.aiMode = 1;
                                            }
                                            cp.setSpeed(v.spacing);

                                            cp.attackPower = damage;

                                            if (v.startX >= 0)
                                            {
                                                cp.attackDelay = v.startX;
                                                cp.attackRate = v.fade;
                                                cp.aiState = v.startY;
                                                cp.targetAngle = v.endX;
                                            }

                                            GameManager.getInstance().sprites.addElement(cp);
                                        }
                                    }
                                }

                                break;
                        }

                        // Stamps the volley, so the re-arm wait counts from here.
                        lastActionTick = tick;

                        if (shotInterval > 0)
                        {
                            this.setState(0);
                        }

                        patternReady = true;
                    }
                }
            }

            // The lead twin fires through fireShot from its centre.
            if (keys[1] == 13)
            {
                fireShot(this.patterns[patternIndex]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Kills this enemy: health 0 and state 5. Type 17 minions stop there; every other kind adds a
     * kill, sets its kindIndex bit in defeatedMask, rolls drops and may grant a once-only boss
     * achievement.
     */
    public final void finish()
    {
        try
        {
            // Minions give no kill, no drop and no achievement.
            if (keys[1] == 17) {
                health=0;
                setState(5);
                return;
            }

            // Health is zeroed here, so finish also works when called with health still above 0.
            this.health = 0;
            this.setState(5);

            // Counts on the player object.
            GameManager.getInstance().player.kills++;
            // One bit per kind, shifted by kindIndex; kindIndex goes up to 28.
            GameData.defeatedMask |= 1 << kindIndex;

            // Drops are rolled before the achievements.
            applyDrops();

            // boss achievements
            if ((GameData.achievementFlags & 0x80000000L) == 0L) {
                if (kindIndex == 23) {
                    GameData.achievementFlags |= 0x80000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(31));

                    GameData.achievementPoints += 20;
                }
            }
            // Same pattern for each of the other boss kinds.
            if ((GameData.achievementFlags & 0x100000000L) == 0L) {
                if (kindIndex==24)
                {
                    GameData.achievementFlags |= 0x100000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(32));

                    GameData.achievementPoints += 20;
                }
            }
            if ((GameData.achievementFlags & 0x200000000L) == 0L) {
                if (kindIndex == 27) {
                    GameData.achievementFlags |= 0x200000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(33));

                    GameData.achievementPoints += 20;
                }
            }
            if ((GameData.achievementFlags & 0x400000000L) == 0L) {
                if (kindIndex == 26) {
                    GameData.achievementFlags |= 0x400000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(34));

                    GameData.achievementPoints += 20;
                }
            }
            if ((GameData.achievementFlags & 0x800000000L) == 0L) {
                if (kindIndex == 25) {
                    GameData.achievementFlags |= 0x800000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(35));

                    GameData.achievementPoints += 20;
                }
            }
            if ((GameData.achievementFlags & 0x1000000000L) == 0L) {
                if (kindIndex == 28) {
                    GameData.achievementFlags |= 0x1000000000L;

                    GameManager.getInstance().achievements.addElement(new Integer(36));

                    GameData.achievementPoints += 20;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rolls drops from the monsters entry of kindIndex and applies each one: type 0 is this kind's
     * card (once only), type 1 an item into the slot GameData.findSlot returns in Player2.mcId's
     * grid, type 2 a stone. Messages go to Player2.spareList, and card and item kinds go together
     * as one byte array to Player2.messageQueue.
     */
    private void applyDrops()
    {
        try
        {
            // kindIndex must be a valid index into monsters.
            byte[][] prizeSeq = GameData2.rollDrops(cMIDlet.canvas.tables.monsters[kindIndex].data);
            // A null roll is logged with the kind and its type, and nothing is granted.
            if (prizeSeq == null)
            {
                GameUtil.logError(kindIndex+","+cMIDlet.canvas.tables.monsters[kindIndex].type);
                return;
            }

            // Collects 0 for a card and the item kind for each item, in roll order.
            Vector achievementVct = new Vector();

            for(int i = 0; i < prizeSeq.length; i += 1)
            {
                // Null entries in the roll are skipped.
                if (prizeSeq[i] == null)
                {
                    continue;
                }

                // Element 0 of each entry is the drop type; element 1 is the item id for items.
                if (prizeSeq[i][0] == 0)
                {
                    // card
                    if (((GameData.cardMask >> kindIndex) & 1) == 0) {
                        // Reached only while this kind's card bit is still clear, so a duplicate
                        // card adds nothing, not even a message.
                        achievementVct.addElement(new Integer(0));

                        // The message is the monster's title with a fixed suffix.
                        Player2.spareList.addElement(cMIDlet.canvas.tables.monsters[kindIndex].title + "\u5361");

                        // Setting the bit makes any later card of this kind a duplicate.
                        GameData.cardMask |= (1 << kindIndex);

                        GameUtil.logError(GameData.cardMask + "," + kindIndex);

                        // The first card ever collected grants its achievement once.
                        if ((GameData.achievementFlags & 0x2000000000L) == 0L) {
                            GameData.achievementFlags |= 0x2000000000L;

                            GameManager.getInstance().achievements.addElement(new Integer(37));

                            GameData.achievementPoints += 10;
                        }

                        // Card milestones: 5 cards, and one card for every entry of monsters.
                        // Cards are counted only when a milestone is still open.
                        if ((GameData.achievementFlags & 0x4000000000L) == 0L
                                || (GameData.achievementFlags & 0x8000000000L) == 0L) {
                            // count collected cards
                            int currentCount = 0;
                            // Cards are counted over all enemy kinds. The all-cards achievement
                            // needs a bit for every entry in monsters.
                            for (int i1 = 0; i1 < cMIDlet.canvas.tables.monsters.length; i1 += 1)
                            {
                                // Counts set bits up to the length of the monsters table.
                                if (((GameData.cardMask >> i1) & 1L) != 0L)
                                {
                                    currentCount += 1;
                                }
                            }

                            // Each milestone flag is set only once.
                            if ((GameData.achievementFlags & 0x4000000000L) == 0L
                                    && currentCount >= 5)
                            {
                                GameData.achievementFlags |= 0x4000000000L;

                                GameManager.getInstance().achievements.addElement(new Integer(38));

                                GameData.achievementPoints += 20;
                            }

                            // Requires a card for every monster kind.
                            if ((GameData.achievementFlags & 0x8000000000L) == 0L
                                    && currentCount >= cMIDlet.canvas.tables.monsters.length)
                            {
                                GameData.achievementFlags |= 0x8000000000L;

                                GameManager.getInstance().achievements.addElement(new Integer(39));

                                GameData.achievementPoints += 100;
                            }
                        }
                    }
                }
                else if (prizeSeq[i][0] == 2)
                {
                    // stone
                    GameData.stones += 1;

                    // Each stone drop increments the count and adds a message; stones have no
                    // achievements.
                    Player2.spareList.addElement("\u83b7\u5f97\u6052\u77f3");
                }
                else if (prizeSeq[i][0] == 1)
                {
                    // item
                    byte itemIdx = GameData.findSlot(Player2.mcId, (byte)1, prizeSeq[i][1]);
                    // A negative slot means there is no room. The item is then lost, and only the
                    // bag-full message is added.
                    if (itemIdx >= 0)
                    {
                        // The slot is overwritten with this item's id, name and kind.
                        GameData.itemGrid[Player2.mcId][itemIdx].first = 1;

                        GameData.itemGrid[Player2.mcId][itemIdx].second = prizeSeq[i][1];
                        GameData.itemGrid[Player2.mcId][itemIdx].label = cMIDlet.canvas.tables.materials[prizeSeq[i][1]].name;
                        // index is incremented, counting copies of the item in the slot.
                        GameData.itemGrid[Player2.mcId][itemIdx].index += 1;
                        GameData.itemGrid[Player2.mcId][itemIdx].third = cMIDlet.canvas.tables.materials[prizeSeq[i][1]].kind;

                        // The item kind goes into the achievement list byte.
                        achievementVct.addElement(new Integer(cMIDlet.canvas.tables.materials[prizeSeq[i][1]].kind));

                        Player2.spareList.addElement(cMIDlet.canvas.tables.materials[prizeSeq[i][1]].name);

                        // One seenItems bit per item id; the milestones count the low 48 bits.
                        GameData.seenItems |= 1L << prizeSeq[i][1];

                        // Counted only while at least one of the three item milestones is open.
                        if ((GameData.achievementFlags & 0x10000000000L) == 0L
                                || (GameData.achievementFlags & 0x20000000000L) == 0L
                                || (GameData.achievementFlags & 0x40000000000L) == 0L) {
                            // count collected items
                            int currentItems = 0;
                            // The loop uses a long counter but shifts by its int value.
                            for (long i2 = 0L; i2 < 48L; i2 += 1L) {
                                if (((GameData.seenItems >> (int) i2) & 1L) != 0L) {
                                    currentItems += 1;
                                }
                            }

                            // Thresholds of 10, 20 and 40 distinct items, each granted once.
                            if ((GameData.achievementFlags & 0x10000000000L) == 0L
                                    && currentItems >= 10) {
                                GameData.achievementFlags |= 0x10000000000L;

                                GameManager.getInstance().achievements.addElement(new Integer(40));

                                GameData.achievementPoints += 10;
                            }
                            if ((GameData.achievementFlags & 0x20000000000L) == 0L
                                    && currentItems >= 20) {
                                GameData.achievementFlags |= 0x20000000000L;

                                GameManager.getInstance().achievements.addElement(new Integer(41));

                                GameData.achievementPoints += 20;
                            }
                            if ((GameData.achievementFlags & 0x40000000000L) == 0L
                                    && currentItems >= 40) {
                                GameData.achievementFlags |= 0x40000000000L;

                                GameManager.getInstance().achievements.addElement(new Integer(42));

                                GameData.achievementPoints += 50;
                            }
                        }
                    }
                    else
                    {
                        // bag full
                        Player2.spareList.addElement("\u80cc\u5305\u5df2\u6ee1");
                    }
                }
            }

            // Nothing is queued when the roll gave no new card and no item.
            if (achievementVct.size() > 0)
            {
                // Each entry is narrowed to a byte.
                byte[] viewConfig = new byte[achievementVct.size()];
                for(int i = 0; i < viewConfig.length; i += 1)
                {
                    viewConfig[i] = (byte)((Integer)achievementVct.elementAt(i)).intValue();
                }
                // The array is queued on Player2 as one message.
                Player2.messageQueue.addElement(viewConfig);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
