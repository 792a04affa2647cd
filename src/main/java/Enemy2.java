/*
 * Moves a hostile actor each tick by a velocity built from its speed and angle. It can re-aim once
 * at a set tick or turn toward the player, and it deals contact damage. With collides set it hits
 * the player, and the player's equipped items can reduce or absorb the damage. With collides
 * cleared it hits other sprites in GameManager's list instead, using a two-phase health scheme on
 * kind-3 targets. Any hit, and leaving the screen, switch it to state 5. setAngle is the only
 * place velocity is recomputed, so tick, the angled constructor and setSpeed all go through it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Enemy2 extends Actor
{
    /**
     * Movement mode: 1 turns toward the player during tick, and any other value keeps a straight
     * course.
     */
    public int aiMode;
    public int attackPower;
    /**
     * Ticks lived, counted from 0 and raised at the end of each tick that finishes without an
     * exception; attackDelay and homing both compare against it.
     */
    public int timer;
    /**
     * Multiplier for the velocity components; a new value only takes effect through setAngle or
     * setSpeed.
     */
    public int speed;
    /**
     * Per-tick displacement added to the body position, recomputed only by setAngle.
     */
    public int velocityX;
    public int velocityY;
    public int angle;
    /**
     * Timer value at which the course is reset once; -1 or any value not above 0 disables that
     * step.
     */
    public int attackDelay;
    /**
     * Speed adopted at the attackDelay tick.
     */
    public int attackRate;
    /**
     * Used by the attackDelay step: overwritten with the angle to the player when aiState is 0, an
     * absolute heading when it is 1, and a relative turn when it is 2.
     */
    public int targetAngle;
    public int aiState;
    /**
     * True makes contact damage the player; false makes this actor damage other sprites instead.
     */
    public boolean collides;
    
    /**
     * Starts at angle 180 but never calls setAngle, so both velocity components stay 0 until
     * setAngle, setSpeed or the attackDelay step sets them.
     */
    public Enemy2(final int type, final int x, final int y) {
        super(type, x, y);
        this.aiMode = 0;
        this.attackPower = 0;
        this.timer = 0;
        this.speed = 20;
        this.velocityX = 0;
        this.velocityY = 0;
        this.angle = 180;
        this.attackDelay = -1;
        this.attackRate = 4;
        this.targetAngle = 180;
        this.aiState = 0;
        this.collides = true;
        // Kind 2 marks this actor; the sprite-hit loop in tick skips kinds 0 and 2, so actors of
        // this class never hit each other.
        this.keys[0] = 2;
        this.setState(0);
    }
    
    public Enemy2(final int type, final int x, final int y, final int angle) {
        super(type, x, y);
        this.aiMode = 0;
        this.attackPower = 0;
        this.timer = 0;
        this.speed = 20;
        this.velocityX = 0;
        this.velocityY = 0;
        this.angle = 180;
        this.attackDelay = -1;
        this.attackRate = 4;
        this.targetAngle = 180;
        this.aiState = 0;
        this.collides = true;
        this.keys[0] = 2;
        this.angle = angle;
        // setAngle runs after speed is set to 20, so the first velocity is 20 times GameUtil's
        // cosine and sine of the given angle.
        this.setAngle(angle);
        this.setState(0);
    }
    
    public final void tick(final int step) {
        try {
            super.tick(step);
            // Fires once, on the tick whose timer equals attackDelay. Speed is switched first so
            // that setAngle below builds the velocity from attackRate. An aiState other than 0, 1
            // or 2 keeps the angle but still applies the new speed.
            if (this.attackDelay > 0 && this.timer == this.attackDelay) {
                this.speed = this.attackRate;
                if (this.aiState == 0) {
                    GameManager.getInstance();
                    final Player2 player = GameManager.player;
                    if (player != null) {
                        this.targetAngle = GameUtil.angleBetween(this.body.getX(), this.body.getY(), player.body.getX(), player.body.getY());
                    }
                    else {
                        // Without a player the heading falls back to 180, the same as the default
                        // angle.
                        GameUtil.logError("#WARN: cEnemy.aiMove(), player is null, set angle to 180.");
                        this.targetAngle = 180;
                    }
                    this.angle = this.targetAngle;
                }
                else if (this.aiState == 1) {
                    this.angle = this.targetAngle;
                }
                else if (this.aiState == 2) {
                    // Example: angle 90 with targetAngle 45 becomes 135; the sum is never wrapped
                    // into 0..359.
                    this.angle += this.targetAngle;
                }
                this.setAngle(this.angle);
            }
            switch (this.aiMode) {
                case 1: {
                    // homing: every 6 ticks during the first 60, turn up to 20 degrees toward the player
                    if (this.timer > 60 || this.timer % 6 != 0) {
                        break;
                    }
                    final int selfX = this.body.getX();
                    final int selfY = this.body.getY();
                    GameManager.getInstance();
                    final int playerX = GameManager.player.body.getX();
                    GameManager.getInstance();
                    // The difference is wrapped to plus or minus 180, so the turn takes the short way.
                    int diff = GameUtil.angleBetween(selfX, selfY, playerX, GameManager.player.body.getY()) - this.angle;
                    // Example: heading 10 with the player at 350 gives 340, wrapped to -20, so the
                    // heading drops to -10. Heading 350 with the player at 10 gives -340, wrapped
                    // to 20, so the heading rises to 370.
                    diff = (diff % 360 + 540) % 360 - 180;
                    if (diff > 0) {
                        this.angle += ((diff > 20) ? 20 : diff);
                    }
                    else if (diff < 0) {
                        this.angle -= ((GameUtil.abs(diff) > 20) ? 20 : GameUtil.abs(diff));
                    }
                    // When already on target, setAngle is skipped and the velocity stays as it
                    // was.
                    if (diff != 0) {
                        this.setAngle(this.angle);
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
            // When the body state equals computeIndex(0) and its animation is still playing, the
            // actor moves to state 2.
            if (this.body.state[0] == this.computeIndex(0) && this.body.isPlaying()) {
                this.setState(2);
            }
            // Position changes only outside raw states 0 and 2, so the actor holds still in those
            // two states.
            if (this.body.state[0] != 0 && this.body.state[0] != 2) {
                this.body.x += this.velocityX;
                this.body.y += this.velocityY;
            }
            // Sprites 43 and 44 go to state 5 while in state computeIndex(2) and playing; state 5
            // is the same one a hit or leaving the screen sets.
            if ((this.body.sprite.spriteId == 43 || this.body.sprite.spriteId == 44) && this.body.state[0] == this.computeIndex(2) && this.body.isPlaying()) {
                this.setState(5);
            }
            GameManager.getInstance();
            final Player2 player2 = GameManager.player;
            // Both bounds are taken before the branch, and player2 is dereferenced here on either
            // path, so a null player ends the tick in the catch block.
            final int[] selfBounds = GameUtil.spriteBounds(this.body);
            final int[] playerBounds = GameUtil.spriteBounds(player2.body);
            if (this.collides) {
                // A hit needs overlap, GameManager.ready cleared, endPending and gameOver not both
                // set, this actor at keys[3] 2, the player not at keys[3] 5, and the player not
                // paused.
                if (GameUtil.rectsIntersect(selfBounds, playerBounds) && !GameManager.ready && (!GameManager.endPending || !GameManager.gameOver) && this.keys[3] == 2 && player2.keys[3] != 5 && !player2.paused) {
                    this.setState(5);
                    // equipped items of type 2 reduce the damage, type 4 absorb it
                    int attackPower = this.attackPower;
                    for (int i = 0; i < Player2.slots.length; ++i) {
                        if (Player2.slots[i][1] != -1) {
                            final int itemType = GameData.levelTable[Player2.slots[i][1]][0];
                            if (itemType == 2 || itemType == 4) {
                                // A type-2 item counts only while player.tick minus the start tick
                                // in slot column 0 is at most the duration in levelTable column 4;
                                // an expired item is skipped.
                                if (itemType == 2 && player2.tick - Player2.slots[i][0] > GameData.levelTable[Player2.slots[i][1]][4]) {
                                    continue;
                                }
                                // Example: power 30 with a column-5 reduction of 12 leaves 18,
                                // while a reduction of 40 clamps to 0.
                                if (itemType == 2 && (attackPower -= GameData.levelTable[Player2.slots[i][1]][5]) < 0) {
                                    attackPower = 0;
                                }
                                // Slot column 4 is a pool drained before hp. Power 30 against a
                                // pool of 20 empties the pool and leaves 10; against a pool of 50
                                // it leaves the pool at 20 and power at 0.
                                if (itemType == 4 && Player2.slots[i][4] > 0 && attackPower > 0) {
                                    if (Player2.slots[i][4] >= attackPower) {
                                        Player2.slots[i][4] -= attackPower;
                                        attackPower = 0;
                                    }
                                    else {
                                        attackPower -= Player2.slots[i][4];
                                        Player2.slots[i][4] = 0;
                                    }
                                }
                            }
                        }
                    }
                    // hp is lowered even by 0, but finish or pause only follow a positive amount.
                    // hp at or below 0 is clamped to 0 before finish.
                    player2.hp -= attackPower;
                    if (attackPower > 0) {
                        if (player2.hp <= 0) {
                            player2.hp = 0;
                            player2.finish();
                        }
                        else {
                            player2.pause();
                        }
                    }
                }
            }
            else {
                // Hits on other sprites are checked only while this actor lies at least 15 units
                // inside every screen edge and the player's keys[3] is not 5.
                final int[] screenRect = { 15, 15, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30 };
                if (player2.keys[3] != 5 && GameUtil.pointInRect(this.body.getX(), this.body.getY(), screenRect)) {
                    GameManager.getInstance();
                    final Vector sprites = GameManager.sprites;
                    for (int j = 0; j < sprites.size(); ++j) {
                        final Actor actor = (Actor)sprites.elementAt(j);
                        final short kind = actor.keys[0];
                        // Kinds 0 and 2 are never hit.
                        if (kind != 0 && kind != 2) {
                            final int[] otherBounds;
                            if (GameUtil.rectsIntersect(otherBounds = GameUtil.spriteBounds(actor.body), selfBounds)) {
                                // Overlap with an ineligible target is ignored, and scanning goes
                                // on to the next sprite.
                                if (this.keys[3] != 2) {
                                    continue;
                                }
                                if (actor.keys[3] == 5) {
                                    continue;
                                }
                                // State 5 is set before the kind checks, so any eligible overlap
                                // ends this actor even when the target's kind is neither 1 nor 3.
                                this.setState(5);
                                // Kind 1 loses the unscaled attackPower from health; unlike kind
                                // 3, its health is not clamped to 0.
                                if (kind == 1) {
                                    final Enemy enemy = (Enemy)actor;
                                    enemy.health -= this.attackPower;
                                    if (((Enemy)actor).health <= 0) {
                                        actor.finish();
                                    }
                                    else {
                                        actor.pause();
                                    }
                                }
                                if (kind != 3) {
                                    continue;
                                }
                                // A kind-3 target with keys[1] 11 and at least one of its first
                                // two children present passes the damage to each non-null child
                                // instead of taking it.
                                if (((Enemy)actor).keys[1] == 11) {
                                    final Enemy enemy3 = (Enemy)actor;
                                    if (enemy3.children != null && (enemy3.children[0] != null || enemy3.children[1] != null)) {
                                        for (int k = 0; k < enemy3.children.length; ++k) {
                                            if (enemy3.children[k] != null) {
                                                if (enemy3.children[k].firstPhase) {
                                                    // First-phase damage is scaled by Player2.stats[11]
                                                    // percent: attackPower 10 with stats[11] at 50 deals
                                                    // 10*150/100 = 15, and integer division drops any
                                                    // remainder.
                                                    enemy3.children[k].phaseHealth -= this.attackPower * (100 + Player2.stats[11]) / 100;
                                                    if (enemy3.children[k].phaseHealth <= 0) {
                                                        enemy3.children[k].phaseHealth = 0;
                                                        // Emptying phaseHealth only ends the first phase:
                                                        // the child is neither finished nor paused on that
                                                        // hit, and later hits go to health.
                                                        enemy3.children[k].firstPhase = false;
                                                    }
                                                    else {
                                                        enemy3.children[k].pause();
                                                    }
                                                }
                                                else {
                                                    final Enemy enemy4 = enemy3.children[k];
                                                    enemy4.health -= this.attackPower;
                                                    if (enemy3.children[k].health <= 0) {
                                                        enemy3.children[k].health = 0;
                                                        enemy3.children[k].finish();
                                                    }
                                                    else {
                                                        enemy3.children[k].pause();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else if (((Enemy)actor).firstPhase) {
                                        final Enemy enemy5 = (Enemy)actor;
                                        enemy5.phaseHealth -= this.attackPower * (100 + Player2.stats[11]) / 100;
                                        if (((Enemy)actor).phaseHealth <= 0) {
                                            ((Enemy)actor).phaseHealth = 0;
                                            ((Enemy)actor).firstPhase = false;
                                        }
                                        else {
                                            actor.pause();
                                        }
                                    }
                                    else {
                                        final Enemy enemy7 = (Enemy)actor;
                                        enemy7.health -= this.attackPower;
                                        if (((Enemy)actor).health <= 0) {
                                            ((Enemy)actor).health = 0;
                                            actor.finish();
                                        }
                                        else {
                                            actor.pause();
                                        }
                                    }
                                }
                                else if (((Enemy)actor).firstPhase) {
                                    final Enemy enemy8 = (Enemy)actor;
                                    enemy8.phaseHealth -= this.attackPower * (100 + Player2.stats[11]) / 100;
                                    if (((Enemy)actor).phaseHealth <= 0) {
                                        ((Enemy)actor).phaseHealth = 0;
                                        ((Enemy)actor).firstPhase = false;
                                    }
                                    else {
                                        actor.pause();
                                    }
                                }
                                else {
                                    final Enemy enemy9 = (Enemy)actor;
                                    enemy9.health -= this.attackPower;
                                    if (((Enemy)actor).health <= 0) {
                                        ((Enemy)actor).health = 0;
                                        actor.finish();
                                    }
                                    else {
                                        actor.pause();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Moving more than 10 units past any screen edge switches to state 5.
            if (this.body.getX() < -10 || this.body.getX() > GameCanvas.screenWidth + 10 || this.body.getY() < -10 || this.body.getY() > GameCanvas.screenHeight + 10) {
                this.setState(5);
            }
            // Because timer starts at 0, an attackDelay of 5 fires on the sixth tick.
            ++this.timer;
        }
        catch (Exception ex) {
            // Any exception ends this tick early and skips the timer increment.
            ex.printStackTrace();
        }
    }
    
    /**
     * Adds nothing to the drawing Actor does.
     */
    public final void draw(final Graphics graphics) {
        super.draw(graphics);
    }
    
    /**
     * Each component is speed times GameUtil's cosine or sine of the angle, at whatever scale
     * those return.
     */
    public final void setAngle(final int angle) {
        this.angle = angle;
        this.velocityX = this.speed * GameUtil.cos(angle);
        this.velocityY = this.speed * GameUtil.sin(angle);
    }
    
    /**
     * Re-running setAngle is required, because assigning speed alone would leave the old velocity
     * in place.
     */
    public final void setSpeed(final int speed) {
        this.speed = speed;
        this.setAngle(this.angle);
    }
}
