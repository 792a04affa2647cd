/*
 * Plays the dojo in one running game that each test hands on to the next, so the name order is
 * part of every test's setup. a and b pay or refuse the fee. c and d win two boss challenges,
 * leaving 13 tokens. e, f and g spend tokens on prizes. h loses a challenge with the book
 * equipped, and i buys the VIP prize, after which the fee is waived. fight refills the hero's hp
 * on every poll so that only the boss can end a stage. startChallenge and fireAfterEntrance bring
 * each challenge to the point where the boss takes shots.
 */
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The dark dojo (map building 3): its entry fee, boss challenges won and lost, and the prize
 * exchange for tokens. The challenges are the boss stages, so they also drive the bosses: entrance,
 * armour before health, the script gated until the boss dies, and its achievement.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DojoTest {
    /**
     * One launch and one tutorial serve all tests, which depend on each other's leftovers.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.launchToTitle();
        GameDriver.playTutorialToMap();
        // as after mission 8: the dojo is open and the first guided step (start a mission) is done
        GameDriver.set("GameData", "baseFlags", (byte) (GameDriver.getInt("GameData", "baseFlags") | 4));
        // Both flags are ORed in, so bits the tutorial already set stay set.
        GameDriver.set("GameData", "storyFlags", (short) (GameDriver.getInt("GameData", "storyFlags") | 3));
    }

    /** Fire on a menu entry that asks yes/no, then yes ('8' = keyUp) and fire. */
    static void answerYes() throws Exception {
        GameDriver.press('5');
        GameDriver.press('8');
        GameDriver.press('5');
    }

    /**
     * In these tests keys[0] is read as the actor's kind (3 for the boss) and keys[3] as its state
     * (5 while dying).
     */
    static short[] keys(Object actor) throws Exception {
        return (short[]) GameDriver.get(actor, "keys");
    }

    static Object player() throws Exception {
        return GameDriver.get("GameManager", "player");
    }

    static Object level() throws Exception {
        return GameDriver.get("GameManager", "level");
    }

    static int credits() throws Exception {
        return GameDriver.getInt("GameData", "credits");
    }

    static boolean achieved(int id) throws Exception {
        // The shift is done on a long, so ids 32 to 63 work, as the checks for 32 and 34 need. For
        // example, achieved(32) tests the bit with value 2^32.
        return (((Long) GameDriver.get("GameData", "achievementFlags")) >> id & 1) != 0;
    }

    /** Waits while keeping the hero's hp up. */
    static void fight(String what, final GameDriver.Condition c) throws Exception {
        // The player is read once, so the same object has its hp refilled on every 5 ms poll.
        final Object player = player();
        // A 90 s limit, longer than the 60 s default, because boss fights run long.
        GameDriver.waitFor(what, 90000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                GameDriver.set(player, "hp", GameDriver.get(player, "maxHp"));
                return c.holds();
            }
        });
    }

    /** From the dojo screen 18 with "start challenge" selected: the character choice, then go. */
    static Object startChallenge() throws Exception {
        // Fire on the dojo's start entry opens the character choice, screen 34, which startStage
        // waits for.
        GameDriver.press('5');
        GameDriver.startStage();
        // A challenge runs as mission 24 plus the challenge level: level 0 runs as task 24 and
        // level 3 as task 27.
        assertEquals(24 + GameDriver.getInt("GameData", "challengeStage"), GameDriver.getInt("GameData", "taskIndex"));
        fight("the boss", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.get("GameManager", "target") != null;
            }
        });
        // The boss is whatever GameManager.target holds once it is set.
        return GameDriver.get("GameManager", "target");
    }

    /** Waits for the boss's entrance flash to end, then turns on auto-fire. */
    static void fireAfterEntrance() throws Exception {
        fight("the end of the entrance", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) GameDriver.get("GameManager", "flashing");
            }
        });
        // A fire press counts only after the flash has ended; a player keys[3] of 2 confirms that
        // this press took.
        GameDriver.press('5');
        assertEquals(2, keys(player())[3]);
    }

    @Test
    public void a_feeRefusedWithoutGold() throws Exception {
        // 1999 is one short of the fee, which b shows to be 2000 (2500 drops to 500).
        GameDriver.set("GameData", "gold", 1999);
        GameDriver.walkTo(3);
        GameDriver.press('5');
        // Any story dialog on entering the building is closed first, so the next fire reaches the
        // menu.
        GameDriver.waitForTown(3);
        GameDriver.closeDialogs();
        GameDriver.press('5');
        assertEquals("进入该界面需要扣除2000金币，是否继续?", GameDriver.message());
        // '8' then fire answers yes, as answerYes does.
        GameDriver.press('8');
        GameDriver.press('5');
        assertEquals("您的金币不足", GameDriver.message());
        GameDriver.press('5');
        // After the refusal the game stays on building screen 3 and keeps the gold.
        assertFalse((Boolean) GameDriver.get("GameManager", "dialogOpen"));
        assertEquals(3, GameDriver.townState());
        assertEquals(1999, GameDriver.getInt("GameData", "gold"));
    }

    @Test
    public void b_feePaidWithGold() throws Exception {
        GameDriver.set("GameData", "gold", 2500);
        // The cursor is still on the challenge entry left by a, so the same question comes up.
        answerYes();
        GameDriver.waitForTown(18);
        assertEquals(500, GameDriver.getInt("GameData", "gold"));
        // A paid entry starts at challenge level 0.
        assertEquals(0, GameDriver.getInt("GameData", "challengeStage"));
    }

    @Test
    public void c_bossStageClearedByKillingItsBoss() throws Exception {
        // the story mission of level 0 is cleared, so a win opens level 1
        GameDriver.set(((Vector) GameDriver.get("Pass", "passes")).elementAt(9), "completed", true);
        final Object boss = startChallenge();
        // the hell hound comes in with its flash, its music and its health bar, at its real health
        assertEquals(3, keys(boss)[0]);
        assertEquals(7, GameDriver.getInt(GameDriver.get(GameDriver.get(boss, "body"), "sprite"), "spriteId"));
        assertTrue((Boolean) GameDriver.get("GameManager", "flashing"));
        assertEquals(1, GameDriver.getInt("SoundPlayer", "soundId"));
        assertTrue((Boolean) GameDriver.get("GameManager", "targetBarVisible"));
        // The boss starts at its full 18000, not at a reduced test value.
        assertEquals(18000, GameDriver.getInt(boss, "maxHealth"));
        fireAfterEntrance();
        // the script waits for the boss
        assertTrue((Boolean) GameDriver.get(level(), "waitingForEnemy"));
        // awaitedSprite matches the boss's spriteId 7, so the script is held on this boss.
        assertEquals(7, GameDriver.getInt(level(), "awaitedSprite"));

        // shots wear the armour first
        fight("the armour to take the shots", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // phaseHealth drops below its full 18000 while health, checked next, is still
                // 18000.
                return GameDriver.getInt(boss, "phaseHealth") < 18000;
            }
        });
        assertEquals(18000, GameDriver.getInt(boss, "health"));
        // Leaving 40 armour lets a few shots break it.
        GameDriver.set(boss, "phaseHealth", 40);
        // once broken, health takes the shots while the armour grows back
        fight("the armour to break and regrow", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // This holds once health has dropped and the armour has regrown above 0 after the
                // break.
                return GameDriver.getInt(boss, "health") < 18000 && GameDriver.getInt(boss, "phaseHealth") > 0;
            }
        });
        assertFalse((Boolean) GameDriver.get(boss, "firstPhase"));
        // The level stays unfinished while the boss lives.
        assertFalse((Boolean) GameDriver.get(level(), "finished"));

        // With 60 health a few shots kill the boss; state 5 is dying.
        GameDriver.set(boss, "health", 60);
        fight("the boss to die", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return keys(boss)[3] == 5;
            }
        });
        fight("the challenge result", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // Canvas state 14 with town screen 35 is the win result; h ends on 36, the loss
                // result.
                return GameDriver.state() == 14 && GameDriver.townState() == 35;
            }
        });
        assertEquals(5, GameDriver.getInt("GameData", "tokensWon"));
        // Level 0 pays 5 tokens, and credits rise from 0 to 5.
        assertEquals(5, credits());
        // The manager's achievements vector queues ids for display, so each id is checked both as
        // a flag bit and as queued.
        Vector<?> queued = (Vector<?>) GameDriver.get(GameDriver.manager(), "achievements");
        assertTrue(achieved(32) && queued.contains(32));
        assertTrue(achieved(28) && queued.contains(28));

        GameDriver.press('5');
        GameDriver.waitForTown(18);
        // The win moves the challenge on to level 1 because pass 9 is completed, and the map
        // cursor stays on building 3.
        assertEquals(1, GameDriver.getInt("GameData", "challengeStage"));
        assertEquals(3, GameDriver.getInt("GameData", "location"));
    }

    @Test
    public void d_bossKilledInItsAttackStaysDead() throws Exception {
        // level 3, the shadow of the abyss; its story mission is not cleared
        GameDriver.set("GameData", "challengeStage", (byte) 3);
        final Object boss = startChallenge();
        assertEquals(48000, GameDriver.getInt(boss, "maxHealth"));
        fireAfterEntrance();
        // in the midst of a volley whose parts fire together, shot by shot
        fight("a volley", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                // State 2 with no attack ready means the boss is in the middle of an attack.
                if (GameDriver.getInt(boss, "state") != 2 || (Boolean) GameDriver.get(boss, "attackReady")) {
                    return false;
                }
                Object[] attacks = (Object[]) GameDriver.get(boss, "currentAttacks");
                int[] route = (int[]) GameDriver.get(boss, "currentRoute");
                // routeStep indexes currentRoute, whose value indexes currentAttacks. A duration
                // of 0 with a looping first part marks the volley.
                Object volley = attacks[route[GameDriver.getInt(boss, "routeStep")]];
                return GameDriver.getInt(volley, "duration") == 0 && (Boolean) GameDriver.get(((Object[]) GameDriver.get(volley, "parts"))[0], "looping");
            }
        });
        // Skipping the armour and leaving 1 health makes the next shot fatal in the middle of the
        // volley.
        GameDriver.set(boss, "firstPhase", false);
        GameDriver.set(boss, "phaseHealth", 0);
        GameDriver.set(boss, "health", 1);
        fight("the boss to die", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return keys(boss)[3] == 5;
            }
        });
        fight("the boss to be gone", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                if (keys(boss)[3] != 5) {
                    // A dead boss must stay in state 5 until it leaves the sprites vector, even
                    // with its volley still playing.
                    fail("the dead boss came back in state " + keys(boss)[3]);
                }
                return !((Vector<?>) GameDriver.get("GameManager", "sprites")).contains(boss);
            }
        });
        fight("the challenge result", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return GameDriver.state() == 14 && GameDriver.townState() == 35;
            }
        });
        assertEquals(1, GameDriver.getInt(player(), "kills"));
        // Level 3 pays 8 tokens on top of c's 5, giving 13.
        assertEquals(5 + 8, credits());
        assertTrue(achieved(34));
        // the story mission of level 3 is not cleared: back to level 0
        GameDriver.press('5');
        GameDriver.waitForTown(18);
        assertEquals(0, GameDriver.getInt("GameData", "challengeStage"));
    }

    @Test
    public void e_prizeRefusedThenExchanged() throws Exception {
        // The right soft key on dojo screen 18 asks whether to leave the challenge.
        GameDriver.press(GameDriver.SOFT_RIGHT);
        assertEquals("是否退出挑战?", GameDriver.message());
        GameDriver.press('8');
        GameDriver.press('5');
        GameDriver.waitForTown(3);
        // '6' moves to the exchange entry, and fire opens the prize screen 19.
        GameDriver.press('6');
        GameDriver.press('5');
        GameDriver.waitForTown(19);
        // the master's book costs 100 tokens
        for (int i = 0; i < 3; i++) {
            GameDriver.press('6');
        }
        GameDriver.press('5');
        assertEquals("是否兑换奖品?", GameDriver.message());
        GameDriver.press('8');
        GameDriver.press('5');
        assertEquals("您的代币不足", GameDriver.message());
        // With 13 tokens the 100-token book is refused and nothing is taken.
        GameDriver.press('5');
        assertEquals(13, credits());

        // 113 is the book's 100 plus the 13 held, so 13 remain after the buy.
        GameDriver.set("GameData", "credits", (short) 113);
        answerYes();
        assertEquals("兑换奖品成功", GameDriver.message());
        assertEquals(13, credits());
        assertTrue((Boolean) GameDriver.get(((Object[]) GameDriver.get("GameData", "prizes"))[3], "equipped"));
        // The first fire closes the success box and the second tries the book again, which is
        // refused at no cost.
        GameDriver.press('5');
        GameDriver.press('5');
        assertEquals("您已拥有该道具", GameDriver.message());
        GameDriver.press('5');
        assertEquals(13, credits());
    }

    @Test
    public void f_characterPrizeOncePerCharacter() throws Exception {
        // the life of darkness, 5 tokens, for a character chosen after the yes
        GameDriver.press('6');
        GameDriver.press('6');
        answerYes();
        // After the yes the prize screen asks for a character, and fire takes the one under the
        // cursor.
        assertTrue((Boolean) GameDriver.get(GameDriver.battleState(), "choosingCharacter"));
        GameDriver.press('5');
        assertEquals("兑换奖品成功", GameDriver.message());
        // 13 minus the 5-token price leaves 8.
        assertEquals(8, credits());
        assertEquals(1, ((byte[]) GameDriver.get("GameData", "extraMask"))[0] & 1);
        GameDriver.press('5');
        // The same character is picked again, so the game refuses by name and credits stay at 8.
        answerYes();
        GameDriver.press('5');
        assertEquals("杰兰特已经拥有该道具", GameDriver.message());
        GameDriver.press('5');
        assertEquals(8, credits());
    }

    @Test
    public void g_stonesByQuantity() throws Exception {
        // 120 tokens cover the two stones bought below.
        GameDriver.set("GameData", "credits", (short) 120);
        int stones = GameDriver.getInt("GameData", "stones");
        GameDriver.press('6');
        GameDriver.press('6');
        answerYes();
        // The yes opens a number keypad for the quantity.
        assertTrue((Boolean) GameDriver.get(GameDriver.battleState(), "keypadActive"));
        // digit 2, then OK (under the digits 0 and 1)
        GameDriver.press('2');
        GameDriver.press('2');
        GameDriver.press('5');
        GameDriver.press('8');
        GameDriver.press('6');
        GameDriver.press('6');
        GameDriver.press('5');
        assertEquals("兑换奖品成功", GameDriver.message());
        assertEquals(stones + 2, GameDriver.getInt("GameData", "stones"));
        // Two stones took 100 of the 120 tokens, so each costs 50 and 20 remain.
        assertEquals(20, credits());
        GameDriver.press('5');
    }

    @Test
    public void h_lossPaysOneTokenDoubledByTheBook() throws Exception {
        // The right soft key on the prize screen goes back to building screen 3.
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(3);
        // '4' brings the cursor back from the exchange entry to the challenge entry.
        GameDriver.press('4');
        // Exactly the 2000 fee.
        GameDriver.set("GameData", "gold", 2000);
        answerYes();
        GameDriver.waitForTown(18);
        // d reset the challenge to level 0.
        startChallenge();
        fight("the end of the entrance", new GameDriver.Condition() {
            public boolean holds() throws Exception {
                return !(Boolean) GameDriver.get("GameManager", "flashing");
            }
        });
        final Object player = player();
        // Instead of refilling hp, this pushes it down to 1 on every poll, so the boss's next hit
        // ends the stage.
        GameDriver.waitFor("the defeat", 90000, new GameDriver.Condition() {
            public boolean holds() throws Exception {
                if (GameDriver.getInt(player, "hp") > 1) {
                    GameDriver.set(player, "hp", (short) 1);
                }
                return GameDriver.state() == 14 && GameDriver.townState() == 36;
            }
        });
        // A loss pays 1 token, doubled to 2 by the book equipped in e, so 20 becomes 22.
        assertEquals(2, GameDriver.getInt("GameData", "tokensWon"));
        assertEquals(22, credits());
        GameDriver.press('5');
        // After the loss result the game returns to the town map, screen 8, not to the dojo.
        GameDriver.waitForTown(8);
        GameDriver.closeDialogs();
    }

    @Test
    public void i_vipPrizeWaivesTheFee() throws Exception {
        GameDriver.walkTo(3);
        GameDriver.press('5');
        GameDriver.waitForTown(3);
        GameDriver.press('6');
        GameDriver.press('5');
        GameDriver.waitForTown(19);
        // Credits fall from 999 to 0, so the VIP prize costs all 999.
        GameDriver.set("GameData", "credits", (short) 999);
        GameDriver.press('4');
        answerYes();
        assertEquals("兑换奖品成功", GameDriver.message());
        assertEquals(0, credits());
        assertTrue(achieved(30));
        GameDriver.press('5');
        GameDriver.press(GameDriver.SOFT_RIGHT);
        GameDriver.waitForTown(3);
        GameDriver.press('4');
        // With no gold left, fire on the challenge entry goes straight to screen 18 with no fee
        // question, and the gold stays at 0.
        GameDriver.set("GameData", "gold", 0);
        GameDriver.press('5');
        GameDriver.waitForTown(18);
        assertEquals(0, GameDriver.getInt("GameData", "gold"));
    }
}
