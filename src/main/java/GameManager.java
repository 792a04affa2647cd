/*
 * Runs one stage of play as a single shared instance and hands off to the town screen when the
 * stage ends. startGame resets per-stage fields and builds the time axis. update(keyMask) and
 * render(g) both dispatch on state: 0 is play, 3 is the pause menu, and 5, 6, 7 and 8 are one-shot
 * exit states that tally the result, call clearScene and switch the canvas to state 14 with a town
 * sub-state. Static fields such as sprites, level, player, target and the dialog flags are shared
 * by every method here. saveGame and loadGame must read and write the same fields in the same
 * order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameManager {
    
    /**
     * Set true once the victory walk-off starts in update; the constructor and startGame set it
     * back to false.
     */
    public static boolean ready = false;
    /**
     * Height in pixels of the black bars drawn at the top and bottom of the screen by drawScene.
     * It grows by 2 per update after the player's defeat animation starts, until it reaches half
     * the screen height.
     */
    public int letterbox;
    
    /**
     * Actors ticked by update and drawn by drawScene, in vector order, so later elements are drawn
     * over earlier ones. startGame adds the player, and clearScene empties the whole list.
     */
    public static Vector sprites = new Vector();
    /**
     * Time axis of the current stage. startGame empties the old axis's events and replaces it, and
     * update and drawScene read its paused, finished, tick, endTime and axisId fields.
     */
    public static TimeAxis level;
    /**
     * While true, update runs only subScene and leaves the actor list frozen. The flag drops back
     * to false, and the axis resumes, once subScene reports done.
     */
    public boolean subSceneActive = false;
    public Stage subScene = null;
    /**
     * Dispatch value for update and render: 0 play, 3 pause menu, 5 stage cleared, 6 or 8 defeat,
     * 7 victory on one of the last six axes, 2 idle.
     */
    public int state = 0;
    
    /**
     * Created once in startGame and kept across stages, with its counters and sprite
     * re-initialised there.
     */
    static public Player2 player;
    /**
     * Background animation, created only when missing, stepped in update, painted first in
     * drawScene and released by clearScene.
     */
    public static Animation animBG;
    /**
     * The single instance returned by getInstance.
     */
    private static GameManager _this = null;
    
    /**
     * Only getInstance calls this. It fills all 20 speed-line slots, so the fixed loops of 20 in
     * update and drawScene never meet a null.
     */
    private GameManager() {
        ready = false;
        for (int i = 0; i < 20; i++) {
            speedLines[i] = new SpeedLine();
        }
    }
    
    /**
     * Resets per-stage state and builds the time axis for GameData.taskIndex. The player
     * object survives between stages and is re-initialised here instead of being recreated.
     */
    public final void startGame() {
        gameOver = false;
        endPending = false;
        subSceneActive = false;
        ready = false;
        letterbox = 0;
        
        // Speed lines update and draw only while this roll is below 3, so each stage either has
        // them for its whole length or not at all.
        speedLineRoll = GameUtil.nextRandom(10);
        // Frame animation of the target health bar, painted by drawScene at (60, 6) while a live
        // target is shown.
        gauge = new SpriteInstance(77);
        gauge.setAnim(0);
        
        // Tutorial progress, the tutorial key bits and the end-of-tutorial fade all restart at
        // zero for every stage.
        hintIndex = 0;
        _keyFlags = 0;
        fadeAlpha = 0;
        // The first call creates the player; later calls only move it to the left edge at
        // mid-height and respawn it with the current mcId.
        if (player == null) {
            player = new Player2(Player2.mcId, 0, 150);
        }
        player.body.setPosition(0, GameCanvas.screenHeight >> 1);
        sprites.addElement(player);
        player.entering = true;
        player.setState(0);
        player.spawn(Player2.mcId);
        // The sprite is reloaded only when its frame images were released with the last stage, so
        // sprite data already loaded is kept.
        if (player.body.sprite == null || player.body.sprite.imageCache == null) {
            player.body.sprite = new SpriteData(Player2.k_MC_IDS[Player2.mcId]);
        }
        
        if (!sprites.contains(player)) {
            sprites.addElement(player);
        }

        // The old axis's event list is emptied before the reference is dropped.
        if (level != null) { 
            level.events.removeAllElements();
            level = null;
        }
        // A negative index is the tutorial (axis 0) and fixes the player at four special charges.
        // Indices below axsFiles.length - 6 are passes, whose axis comes from the pass's
        // axisId. The last six files are loaded by index directly.
        if (GameData.taskIndex < 0) {
            player.specialCharges = 4;
            level = new TimeAxis(0);
        } else if (GameData.taskIndex < TimeAxis.axsFiles.length - 6) {
            level = new TimeAxis(((Pass) Pass.passes.elementAt(GameData.taskIndex))
                    .axisId);
        } else {
            level = new TimeAxis(GameData.taskIndex);
        }
        
        // Queues the player's sprite id, and each shoot-frame id of the current character, on the
        // new axis's preloads list as ByteVector(0, id) entries.
        level.preloads.addElement(
                new ByteVector(0, Player2.k_MC_IDS[Player2.mcId]));
        for (int i = 0; i < Player2.shootFrames[Player2.mcId].length; i++) {
            level.preloads.addElement(new ByteVector(0, 
                    Player2.shootFrames[Player2.mcId][i]));
        }
        
        if (animBG == null) {
            animBG = new Animation();
        }
        // The kill count feeds the kill share of the score and the all-kills achievement in
        // computeResult, so it must start at zero for each stage.
        player.hitsTaken = 0;
        player.kills = 0;
        // A value of -1 means no blink is running for that skill slot; drawScene counts a started
        // blink up to 9 and then back to -1.
        for (int i = 0; i < skillFlash.length; i++) {
            skillFlash[i] = -1;
        }
    }
    
    /**
     * Readies a scored stage: the player lives on from the last stage, so the specials used and
     * auto-fire start afresh here.
     */
    public static void prepareLevel() {
        player.specialUses = 0;
        player.defending = false;
    }

    /**
     * Creates the instance on first call; every later call returns the same object.
     */
    public static GameManager getInstance() {
        if (_this == null) {
            _this = new GameManager();
        }
        return _this;
    }
    
    /**
     * Advances one step of the current state using the pressed-key bitmask. Play (0) ticks the
     * world and may move to 3, 5, 6, 7 or 8. The exit states (5 to 8) each run their bookkeeping
     * and leave for the town screen within this same call.
     */
    public final void update(int keyMask) {
        // Any exception abandons the rest of this update after printing its trace, leaving state
        // as it was when the exception was thrown.
        try {
            switch (state) {
                case 0:
                    // The gauge, axis and background advance even while a sub-scene is running.
                    gauge.update();
                    if (level != null) { level.update(); }
                    animBG.step();
                    if (subSceneActive) {
                        subScene.update();
                        if (subScene.done) {
                            subSceneActive = false;
                            level.paused = false;
                        }
                    } else {
                        // Actors to drop are collected first and removed after the loop, so
                        // removing them never shifts indices while the list is being walked.
                        Vector toRemove = new Vector();

                        for (int idx = 0; idx < sprites.size(); idx++) {
                            Actor actor = (Actor) sprites.elementAt(idx);

                            // While the player's keys[3] is 3, only actors whose keys[0] is 0 tick
                            // and all others hold still. This is the same player state in which
                            // drawScene runs the full-screen shot flash.
                            if (player.keys[3] == 3) {
                                if (actor.keys[0] == 0) {
                                    actor.tick(keyMask);
                                }
                            } else {
                                actor.tick(keyMask);
                            }
                            // An actor is dropped when its keys[3] is 5 and its body is playing
                            // the computeIndex(5) animation, or, while flashing is set, when its
                            // keys[0] is 1 or 2. The player matches the first test at the same
                            // point that the defeat letterbox below begins.
                            if ((actor.keys[3] == 5
                                    && actor.body.state[0] == actor.computeIndex(5)
                                    && actor.body.isPlaying())
                                    || (flashing
                                    && (actor.keys[0] == 2
                                    || actor.keys[0] == 1))) {
                                toRemove.addElement(actor);
                            }
                        }
                        for (int idx = 0; idx < toRemove.size(); idx++) {
                            
                            Actor actor = (Actor) toRemove.elementAt(idx);
                            sprites.removeElement(actor);
                        }
                    }

                    if (level.axisId == 0) { // if there's a newbie guide
                        // Stays 1 only while no actor with keys[0] of 1 or 3 is left, and becomes
                        // 0 at the first such actor, which also ends the scan. The tutorial steps
                        // and the final fade below both wait for it to be 1.
                        int dialogActive = 1;
                        for (int idx = 0; idx < sprites.size() && dialogActive == 1;
                                idx++) {
                            Actor actor =
                                    (Actor) sprites.elementAt(idx);
                            if (actor.keys[0] == 1
                                    || actor.keys[0] == 3) {
                                dialogActive = 0;
                            }
                        }

                        // The tutorial advances by the axis's getLastIndex. Each step pauses the
                        // axis until its condition holds, shows its hint once, then resumes the
                        // axis and purges keys[0] 2 actors after the dialog closes. The hintIndex
                        // guards show hints 0, 1, 2 and 3 in order, at most once each: a hint
                        // opens only when hintIndex equals its number, and opening it advances
                        // hintIndex.
                        if (level.getLastIndex() == 0) {
                            // Step 0 waits for the sub-scene to finish before anything else, and
                            // keeps the axis paused until then.
                            if (subScene != null && subScene.done) {
                                if (!GameCanvas.dialogActive && hintIndex == 0) {
                                    GameCanvas.showDialog(new String[]
                                    {
                                        tutorialHints[hintIndex]
                                    });
                                    hintIndex = 1;
                                }

                                // The second hint and the resume need all four low bits of
                                // _keyFlags (mask 15). This class only clears those bits, in
                                // startGame.
                                if ((_keyFlags & 15) == 15) {
                                    if (!GameCanvas.dialogActive && hintIndex == 1) {
                                        GameCanvas.showDialog(new String[]
                                        {
                                            tutorialHints[hintIndex]
                                        });
                                        hintIndex = 2;
                                    }
                                    // After the dialog closes, the axis runs again and every actor
                                    // with keys[0] of 2 is collected and then removed.
                                    if (!GameCanvas.dialogActive) {
                                        level.paused = false;
                                        Vector atts = new Vector();
                                        for (int idx = 0; idx < sprites.size();
                                                idx++) {
                                            Actor actor =
                                                    (Actor) sprites.elementAt(idx);
                                            if (actor.keys[0] == 2) {
                                                atts.addElement(actor);
                                            }
                                        }
                                        for (int idx = 0; idx < atts.size();
                                                idx++) {
                                            
                                            sprites.removeElement(
                                                    atts.elementAt(idx));
                                        }
                                    }
                                } else {
                                    level.paused = true;
                                }
                            } else { level.paused = true; }
                        } else if (level.getLastIndex() == 1) {
                            // Step 1 needs bit 4 (value 16) of _keyFlags and also no actor left
                            // with keys[0] of 1 or 3, before its hint opens and the axis resumes.
                            if ((_keyFlags & 16) != 0) {
                                if (dialogActive == 1) {
                                    if (!GameCanvas.dialogActive && hintIndex == 2) {
                                        GameCanvas.showDialog(new String[]
                                        {
                                            tutorialHints[hintIndex]
                                        });
                                        hintIndex = 3;
                                    }
                                    if (!GameCanvas.dialogActive) {
                                        level.paused = false;
                                        Vector atts = new Vector();
                                        for (int idx = 0; idx < sprites.size();
                                                idx++) {
                                            Actor actor =
                                                    (Actor) sprites.elementAt(idx);
                                            if (actor.keys[0] == 2) {
                                                atts.addElement(actor);
                                            }
                                        }
                                        for (int idx = 0; idx < atts.size();
                                                idx++) {
                                            
                                            sprites.removeElement(
                                                    atts.elementAt(idx));
                                        }
                                    }
                                } else { level.paused = true; }
                            } else { level.paused = true; }
                        } else if (level.getLastIndex() == 2) {
                            // Step 2 needs only that no actor with keys[0] of 1 or 3 remains.
                            if (dialogActive == 1) {
                                if (!GameCanvas.dialogActive && hintIndex == 3) {
                                    GameCanvas.showDialog(new String[]
                                    {
                                        tutorialHints[hintIndex]
                                    });
                                    hintIndex = 4;
                                }
                                if (!GameCanvas.dialogActive) {
                                    level.paused = false;
                                    Vector atts = new Vector();
                                    for (int idx = 0; idx < sprites.size();
                                            idx++) {
                                        Actor actor =
                                                (Actor) sprites.elementAt(idx);
                                        if (actor.keys[0] == 2) {
                                            atts.addElement(actor);
                                        }
                                    }
                                    for (int idx = 0; idx < atts.size();
                                            idx++) {
                                        
                                        sprites.removeElement(
                                                atts.elementAt(idx));
                                    }
                                }
                            } else { level.paused = true; }
                        } else {
                            // Beyond step 2, the tutorial axis runs only while a finished
                            // sub-scene exists.
                            if (subScene != null && subScene.done) {
                                level.paused = false;
                            } else { level.paused = true; }
                        }
                        // Fades to black in 4-unit steps once the axis ends on a clear field:
                        // 0,4,...,252, then 256 clamped to 255, so about 64 frames. Only after the
                        // fade is complete does a key leave the stage. fadeDoneFrame marks that
                        // frame for the prompt delay in drawScene.
                        if (level.finished && dialogActive == 1) {
                            if (fadeAlpha < 255) {
                                fadeAlpha += 4;
                            }
                            if (fadeAlpha > 255) {
                                fadeAlpha = 255;
                                fadeDoneFrame = GameCanvas.frameCount;
                            }

                            // With a key pressed after the fade is complete, the tutorial goes to
                            // state 5, which resets learned skills and saves instead of scoring.
                            if (fadeAlpha >= 255 && keyMask != 0) {                               
                                GameManager.getInstance().state = 5;
                            }
                        }
                    }

                    // Speed lines run only on stages whose roll in startGame came out below 3.
                    if (speedLineRoll < 3) {
                        for (int idx = 0; idx < 20; idx++) {
                            speedLines[idx].update();
                        }
                    }

                    // pause
                    if ((keyMask & GameCanvas.keySoftRight) != 0) {
                        
                        // The menu always opens on its first item, and the keys are cleared before
                        // state 3 reads input.
                        menuIndex = 0;
                        state = 3;
                        GameCanvas.clearKeys();
                    }
                    // Once endPending is set outside this class, gameOver turns true when the
                    // target reaches keys[3] of 5.
                    if (endPending) {                       
                        if (target != null && target.keys[3] == 5) {
                            gameOver = true;
                        }                       
                    }
                    if (level.finished && target
                            == null) { // victory
                        // Stays 1 only while no actor with keys[0] of 1 remains; the scan stops at
                        // the first such actor.
                        int vb = 1;
                        for (int idx = 0; idx < sprites.size() && vb == 1;
                                idx++) {
                            vb = ((Actor) sprites.elementAt(idx)).keys[0] == 1 ?
                                    0 : 1;
                        }
                        if (vb == 1) {                            
                            ready = true;
                            // The player walks right by moveSpeed on each update until its x
                            // reaches the screen width. Only then does the stage pick its exit: a
                            // pass goes to state 5 for scoring and any of the last six axes goes
                            // to state 7. The tutorial axis only clears the learned skills and
                            // active flags here, and leaves through the fade branch above.
                            player.setState(0);
                            
                            if (player.body.getX()
                                   < GameCanvas.screenWidth) {
                                player.body.setX(player.body.getX()
                                        + player.moveSpeed);
                            } else {
                                if (level.axisId == 0) {
                                    GameData.learnedSkills = 0;
                                    player.activeFlags = 0;
                                } else if (GameData.taskIndex
                                        < TimeAxis.axsFiles.length - 6) {
                                    getInstance().state = 5;                                    
                                } else {
                                    getInstance().state = 7;                                   
                                }
                            }
                        }
                    }
                    // scroll the queued messages through the bottom bar
                    if (Player2.spareList.size() > 0) {
                        if (messageHold == 0) {
                            messageY -= 4;
                            if (messageY <= 225 - GameCanvas.fontHeight / 2) {
                                messageY = (short) (225 - GameCanvas.fontHeight / 2);
                                messageHold = 1;
                            }
                        } else if (messageHold < 20) {
                            messageHold += 1;
                        } else if (messageY < 216 - GameCanvas.fontHeight) {
                            messageHold = 0;
                            messageY = (short) (234 + GameCanvas.fontHeight);
                            Player2.spareList.removeElementAt(0);
                        } else {
                            messageY -= 4;
                        }
                    }

                    // player defeated: close the letterbox, then leave the stage
                    if (player != null) {
                        
                        // The defeat test matches the removal test above. The bars close 2 px per
                        // update, so a 320-px-high screen takes 80 updates before the stage leaves
                        // through state 6 (a pass or the tutorial) or state 8 (one of the last six
                        // axes).
                        if (player.body.isPlaying() && player.body.state[0]
                                == player.computeIndex(5)) {                          
                            if (letterbox >= GameCanvas.screenHeight / 2) {
                                if (GameData.taskIndex
                                        < TimeAxis.axsFiles.length - 6) {                               
                                    state = 6;
                                } else { state = 8; }
                            } else {
                                letterbox += 2;
                            }
                        }
                    }
                    break;
                // Defeat on a pass or the tutorial. The first one sets achievement bit 15 (value
                // 32768) and queues id 15 for 10 points. combo and streak are both reset, which is
                // what makes the ten-in-a-row achievement in computeResult need consecutive
                // clears.
                case 6:
                    if ((GameData.achievementFlags & 32768L) == 0L) {
                        GameData.achievementFlags |= 32768L;
                        achievements.addElement(new Integer(15));
                        GameData.achievementPoints += 10;
                    }
                    GameData.combo = 0;
                    GameData.streak = 0;
                    GameManager.clearScene();
                    
                    cMIDlet.canvas.enterState(14);
                    cMIDlet.canvas.townState.setState((byte) 33);
                    break;
                case 7:
                    // Victory on one of the last six axes pays 5 + challengeStage tokens, doubled
                    // when the second-to-last prize is equipped. For example challengeStage 3
                    // gives 8 tokens, or 16 with the prize. The payout is added to credits.
                    GameData.tokensWon = (short) (5 + GameData.challengeStage);
                    if (GameData.prizes[GameData.prizes.length -
                            2].equipped) {
                        GameData.tokensWon += GameData.tokensWon;
                    }
                    GameData.credits += GameData.tokensWon;
                    // Achievement bit and id 28 come with the first such victory. Bit and id 29,
                    // worth 50 points, need challengeStage to be exactly 5.
                    if ((GameData.achievementFlags & 268435456L) == 0L) {
                        GameData.achievementFlags |= 268435456L;
                        achievements.addElement(new Integer(28));
                        GameData.achievementPoints += 10;
                    }
                    if ((GameData.achievementFlags & 536870912L) == 0L && GameData.challengeStage ==
                            5) {
                        GameData.achievementFlags |= 536870912L;
                        achievements.addElement(new Integer(29));
                        GameData.achievementPoints += 50;
                    }
                    
                    clearScene();
                    cMIDlet.canvas.enterState(14);
                    cMIDlet.canvas.townState.setState((byte) 35);
                    break;
                case 8:
                    // Defeat on one of the last six axes pays a single token, or two with the
                    // second-to-last prize equipped.
                    GameData.tokensWon = 1;
                    if (GameData.prizes[GameData.prizes.length -
                            2].equipped) {
                        GameData.tokensWon += GameData.tokensWon;
                    }
                    GameData.credits += GameData.tokensWon;
                    
                    clearScene();
                    cMIDlet.canvas.enterState(14);
                    cMIDlet.canvas.townState.setState((byte) 36);
                    break;
                // Pause menu. Only the first matching key in the order left, right, up, down,
                // back, fire is handled per update. Left and right wrap menuIndex through the
                // items while no dialog is open, and up or down pick yes or no only while one is
                // open. Back closes an open dialog, otherwise it resumes play.
                case 3:
                    if ((keyMask & GameCanvas.keyLeft) != 0) {
                        if (!dialogOpen) {
                            menuIndex--;
                            if (menuIndex < 0) {
                                menuIndex = (byte) (menuItems.length - 1);
                            }
                        }
                    } else if ((keyMask & GameCanvas.keyRight) != 0) {
                        if (!dialogOpen) {
                            menuIndex++;
                            if (menuIndex >= menuItems.length) {
                                menuIndex = 0;
                            }
                        }
                    } else if ((keyMask & GameCanvas.keyUp) != 0) {
                        if (dialogOpen) {
                            confirmYes = true;
                        }
                    } else if ((keyMask & GameCanvas.keyDown) != 0) {
                        if (dialogOpen) {
                            confirmYes = false;
                        }
                    } else if ((keyMask & GameCanvas.keyBack) != 0) {
                        if (dialogOpen) {
                            dialogOpen = false;
                            confirmMode = false;
                        } else {
                            state = 0;
                        }
                    } else if ((keyMask & GameCanvas.keyFire) != 0) {
                        // Item 0 resumes. Item 1 first opens a two-button question; the next fire
                        // applies it, with yes turning sound on and replaying SoundPlayer.soundId
                        // with its loop count, and no stopping playback.
                        if (menuIndex == 0) {
                            state = 0;
                        } else if (menuIndex == 1) {
                            if (!dialogOpen) {
                                showDialog("\u662F\u5426\u6253\u5F00\u97F3\u4E50?", true);
                            } else if (dialogOpen) {
                                if (confirmYes) {
                                    GameCanvas.soundOn = true;
                                    SoundPlayer.play(SoundPlayer.soundId,
                                            SoundPlayer.loopCount);
                                } else {
                                    SoundPlayer.stop();
                                    GameCanvas.soundOn = false;
                                }
                                dialogOpen = false;
                            }
                        } else if (menuIndex == 2) {
                            // Item 2 opens canvas state 9 on the first help page.
                            cMIDlet.canvas.helpPage = 0;
                            cMIDlet.canvas.setState(9);
                        } else if (menuIndex == 3) {
                            // Item 3 first opens a confirm box. On yes in the tutorial it opens a
                            // single-button message and play continues; the next fire closes it,
                            // because showDialog has reset confirmYes to false. On yes elsewhere
                            // the abandon counts like a defeat for achievement 15, the scene is
                            // cleared and the town opens with sub-state 8.
                            if (!dialogOpen && !confirmMode) {
                                showConfirm("\u662F\u5426\u653E\u5F03\u4EFB\u52A1?");
                            } else if (!dialogOpen && confirmMode) {
                                dialogOpen = false;
                            } else if (dialogOpen) {
                                dialogOpen = false;
                                confirmMode = false;
                                if (confirmYes) {
                                    if (level.axisId == 0) {
                                        showDialog("\u6559\u7A0B\u5173\u65E0\u6CD5\u653E\u5F03\u4EFB\u52A1", false);
                                    } else {
                                        if ((GameData.achievementFlags & 32768L)
                                                == 0L) {
                                            GameData.achievementFlags |= 32768L;
                                            achievements.addElement(
                                                    new Integer(
                                                    15));
                                            GameData.achievementPoints += 10;
                                        }
                                        clearScene();
                                        cMIDlet.canvas.enterState(14);
                                        cMIDlet.canvas.townState.setState((byte) 8);
                                    }
                                }
                            }
                        } else if (menuIndex == 4) {
                            // Item 4 confirms and then leaves for canvas state 7 after the same
                            // one-time achievement 15 and clearScene.
                            if (!dialogOpen) {
                                showConfirm("\u662F\u5426\u9000\u51FA\u6E38\u620F?");
                            } else if (!dialogOpen && confirmMode) {
                                dialogOpen = false;
                            } else if (dialogOpen) {
                                dialogOpen = false;
                                confirmMode = false;
                                if (confirmYes) {                              
                                    if ((GameData.achievementFlags & 32768L)
                                            == 0L) {
                                        GameData.achievementFlags |= 32768L;
                                        achievements.addElement(
                                                new Integer(15));
                                        GameData.achievementPoints += 10;
                                    }
                                    clearScene();
                                    cMIDlet.canvas.enterState(7);
                                }
                            }
                        }
                    }
                    // Pending presses are cleared once the menu has read them.
                    if (GameCanvas.keysPressed != 0) {
                        GameCanvas.clearKeys();
                    }
                    break;
                case 5:
                    // Stage cleared. For a pass, Pass.selectPass runs before computeResult, which
                    // indexes the passes by Pass.selectedPass, and the score, rewards and
                    // achievements are applied. The tutorial only resets learned skills. Progress
                    // is saved in both cases.
                    clearScene();
                    if (level.axisId > 0) {
                        Pass.selectPass(GameData.taskIndex);
                        computeResult();
                    } else { GameData.learnedSkills = 0; }
                    saveGame();
                    cMIDlet.canvas.enterState(14);
                    
                    // The tutorial opens town sub-state 9 and queues dialog 18 only while bit 0 of
                    // doneMaskLow is clear. A pass opens sub-state 32 with no dialog (-1).
                    if (level.axisId == 0) {
                        cMIDlet.canvas.townState.setState((byte) 9);
                        GameData.cooldown2 = 0;
                        if ((GameData.doneMaskLow & 1) == 0) {
                            GameData.dialogId = 18;
                        }
                    } else {
                        cMIDlet.canvas.townState.setState((byte) 32);
                        GameData.dialogId = -1;
                    }
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Draws the current state. Play draws the scene; the pause menu draws the scene with the menu
     * rows on top and, when open, the dialog. Other states draw nothing from the switch.
     */
    public final void render(Graphics g) {
        try {
            switch (state) {                
                case 0:
                    drawScene(g);
                    break;
                case 3:
                    drawScene(g);
                    // Rows are stacked at a pitch of the row image's height plus 5, from y 10. A
                    // 21-px row image puts them at 10, 36, 62 and so on. The selection marker sits
                    // at x 24, 4 px lower than its row, and each label is centred on x 69 (anchor
                    // 17 is TOP|HCENTER) within a 21-px band.
                    for (int i = 0; i < menuItems.length; i++) {
                        g.drawImage(GameCanvas.images[1], 5,
                                10 +
                                (GameCanvas.images[1].getHeight() +5) * i + 0, 20);
                        g.setColor(15389185);
                        if (i == menuIndex) {
                            g.drawImage(GameCanvas.images[2], 24,                                  
                                    14 +
                                    (GameCanvas.images[1].getHeight() + 5) * i + 0, 20);
                        }
                        g.drawString(menuItems[i], 69,
                                4 +
                                (21 - GameCanvas.fontHeight) /
                                2 +
                                10 +
                                (GameCanvas.images[1].getHeight() + 5) * i + 0, 17);
                        
                    }
                    if (dialogOpen) {
                        drawDialog(g, dialogText, "是", "否", confirmYes, dialogShowNo);
                    }
                    break;
                default:
                    break;
            }
            for (int idx = 0; idx < sprites.size(); idx++) {    
                
                sprites.elementAt(idx);
            }
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, 0);
            g.setColor(0xffffff);
        } catch (Exception ex) {
            // A drawing exception only prints its trace; the next render starts over.
            ex.printStackTrace();
        }
    }
    
    /**
     * Layers are drawn back to front. A black clear and the background come first, then either the
     * sub-scene or the shot flash, the hazard flash, the actors, the speed lines and the tutorial
     * hint strip. The HUD follows in every case: effect sprite 71, health and mana orbs, special
     * charges, the axis progress bar, skill icons, the message bar, the tutorial fade, the target
     * bar and the letterbox.
     */
    private void drawScene(Graphics g) {
        
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (animBG != null) { animBG.paint(g); }
        if (subSceneActive) { subScene.render(g); } else {
            // During the player's keys[3] 3 state the screen alternates black and white fills,
            // black when shotState is odd. shotState is advanced here in drawing, not in update,
            // so the flash lasts 8 render calls.
            if (player.keys[3] == 3 && player.shotState < 8) {
                if ((player.shotState & 1) == 1) {
                    g.setColor(0);
                } else { g.setColor(0xffffff); }
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                player.shotState++;
            }
            if (flashing) {
                // While flashing, one render in five fills the screen with colour 14492194 and the
                // others with black, all beneath the actors.
                if (GameCanvas.frameCount % 5 == 0) {
                    g.setColor(14492194);
                } else { g.setColor(0); }
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            }
            for (int idx = 0; idx < sprites.size(); idx++) {
                Actor actor =
                        (Actor) sprites.elementAt(idx);                
                actor.draw(g);
            }
            // Speed lines show only when neither flash is running. During the shot state the
            // player is drawn a second time, above every actor. For mcId 1, once shotState reaches
            // 6, a full-screen fill in colour 263997 goes down first.
            if (player.keys[3] != 3 && !flashing) {
                if (speedLineRoll < 3) {
                    for (int idx = 0; idx < 20; idx++) {
                        speedLines[idx].draw(g);
                    }
                }
            } else if (player.keys[3] == 3) {
                if (Player2.mcId == 1 && player.shotState >= 6) {
                    g.setColor(263997);
                    g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                player.draw(g);
            }
            if (level.axisId ==
                    0) {                                  
                if (level.getLastIndex() == 0 || level.getLastIndex() == 1 || level.getLastIndex() == 2) {
                    // The strip shows hint hintIndex - 1, the one most recently opened, as a 30-px
                    // black band at the top.
                    if (hintIndex > 0) {
                        g.setColor(0);
                        g.fillRect(0, 0, GameCanvas.screenWidth, 30);
                        g.setColor(0xffffff);
                        g.drawString(tutorialHints[hintIndex - 1], 10, 2, 0);
                    }
                }
            }
        }
        if (GameCanvas.sprites[71] != null) {
            // The frame counter is advanced and reduced modulo the frame count of animation 0 on
            // every render, so sprite 71 loops at the bottom centre. Math.abs keeps the frame
            // index from going negative.
            GameData.tick++;
            GameData.tick = (byte) Math.abs(GameData.tick %
                    GameCanvas.sprites[71].getAnimFrameCount(0));
            GameCanvas.sprites[71].drawAnim(0, GameData.tick,
                    GameCanvas.screenWidth / 2, GameCanvas.screenHeight, 0);
        }
        // The clip is saved because the orbs and the progress bar narrow it, and it is restored
        // before the charges are drawn.
        int clipX = g.getClipX(), clipY = g.getClipY(),
                clipW = g.getClipWidth(), clipH = g.getClipHeight();
        int health = 0, mana = 0;
        if (player != null) {
            // Health and mana are scaled to the 29-px orb height; for example hp 30 of 100 gives 8
            // px. A non-zero value that rounds down to 0 is shown as 2 px, so a small remainder
            // stays visible.
            health = player.hp * 29 / player.maxHp;
            mana = player.mana * 29 / player.maxMana;
            if (health <= 0 && player.hp > 0) {
                health = 2;
            }
            if (mana <= 0 && player.mana > 0) {
                mana = 2;
            }
        }
        // blink the health orb when health is low
        if (GameCanvas.frameCount % 4 >= 2 && player.hp * 100 / player.maxHp <= 20) {
            // At 20 % health or less, two renders in every four replace the orb image with a white
            // ring and a white disc clipped to the fill height. For example hp 20 of maxHp 100
            // qualifies.
            g.setColor(0xffffff);
            g.drawArc(11, GameCanvas.screenHeight - 14 - 29, 29, 29, 360, 360);            
            g.setClip(12, GameCanvas.screenHeight - 13 - health,
                    28, health - 1);
            g.fillArc(12, GameCanvas.screenHeight - 13 - 29,
                    28, 29, 360, 360);
        } else {
            // The orb image is anchored bottom-left (36) and the clip uncovers only its bottom
            // health pixels, so the orb fills upward.
            g.setClip(12, GameCanvas.screenHeight - 13 - health,
                    29, health);
            g.drawImage(GameCanvas.images[29], 12, 
                    GameCanvas.screenHeight - 13, 36);
        }
        
        // The mana orb mirrors the health orb at the right edge, anchored bottom-right (40).
        g.setClip(
                GameCanvas.screenWidth - 12 - 29, GameCanvas.screenHeight - 13 - mana, 
                29, mana);
        g.drawImage(GameCanvas.images[22], GameCanvas.screenWidth
                        - 12, GameCanvas.screenHeight - 13, 40);

        g.setClip(clipX, clipY, clipW, clipH);
        // One 30x4 bar with a 1-px white highlight for each special charge, from x 95 at a 33-px
        // pitch. Four charges span x 95 to 224.
        for (int idx2 = 0; idx2 < player.specialCharges; idx2++) {
            g.setColor(5505013);
            g.fillRect(95 + idx2 * 33, 202, 30, 4);
            g.setColor(0xffffff);            
            g.fillRect(95 + idx2 * 33, 203, 30, 1);                        
        }

        // The progress image is centred at the bottom and uncovered left to right up to tick *
        // width / endTime + 1 pixels, and the marker is centred (anchor 3) on the uncovered edge.
        // With a 100-px image at tick 300 of endTime 600, 51 px show and the marker sits 50 px in.
        // endTime must not be zero.
        int clipX2 = (GameCanvas.screenWidth -
                GameCanvas.images[53].getWidth()) /
                2 +                
                level.tick * GameCanvas.images[53].getWidth() / level.endTime;
        int wX2 = (level.tick * GameCanvas.images[53].getWidth() / level.endTime + 1);
        g.setClip((GameCanvas.screenWidth - GameCanvas.images[53].getWidth()) / 2, GameCanvas.screenHeight - 33, 
                wX2,
                GameCanvas.screenHeight);
        g.drawImage(GameCanvas.images[53], GameCanvas.screenWidth
                        / 2, GameCanvas.screenHeight - 33, 17);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(GameCanvas.images[47], clipX2, GameCanvas.screenHeight - 33                                
                        + GameCanvas.images[53].getHeight() / 2, 3);
        // equipped skill icons
        for (byte count = 0; count < GameData.skillGroups[Player2.mcId]
                .length; count += 2) {

            // A running blink first steps to the next value, 0 to 9 and then -1, and the icon is
            // skipped whenever the new value is even or -1. From 0 the icon shows on 1, 3, 5, 7
            // and 9 and is hidden on the other steps, including the step that ends the blink.
            if (skillFlash[count / 2] >= 0) {
                skillFlash[count /
                        2] = (byte) (skillFlash[count / 2] < 9 ?
                                skillFlash[count / 2] + 1 :
                        -1);
                if (skillFlash[count / 2] % 2 < 1) { continue; }
            }

            byte[] xPos;
            // The number drawn beside each slot comes from one of three orderings, chosen by
            // Animation2.orientation.
            if (Animation2.orientation == 1) {
                xPos = new byte[] {
                    7, 1, 9, 3
                };
            } else if (Animation2.orientation == 2) {
                xPos = new byte[] {
                    3, 9, 1, 7
                };
            } else {
                xPos = new byte[] {
                    1, 3, 7, 9
                };
            }
            // Each character owns 8 bits of learnedSkills starting at bit mcId*8, two bits per
            // slot. A value of 1 shows the first skill of the pair, 3 the second, and 0 or 2 show
            // none. For example mcId 1 with count 2 reads bits 10 and 11.
            byte shift = (byte) ((GameData.learnedSkills >> (Player2.mcId * 8 + count)) &
                    3);
            byte iconIdx = -1;
            if (shift == 1) {
                iconIdx = GameData.skillGroups[Player2.mcId][count].level;
            } else if (shift == 3) {
                iconIdx = GameData.skillGroups[Player2.mcId][count + 1].level;
            }
            // Only a positive level is drawn as an icon; slots sit 25 px apart starting 16 px
            // right of centre.
            if (iconIdx > 0) {
                GameCanvas.sprites[50].drawAnim(0, iconIdx,

                GameCanvas.screenWidth / 2 +
                        16 +
                        count / 2 * 25, GameCanvas.screenHeight -
                        15, 0);
                GameData.drawNumber(
                        GameCanvas.sprites[59],
                        13,
                        xPos[count / 2], 7, GameCanvas.screenWidth / 2 +
                                16 +
                                count / 2 *
                                25 +
                                5, GameCanvas.screenHeight - 15 + 5, 0);
                // The cover image is drawn over the icon while player.tick minus the slot's entry
                // 0 is still below its entry 2.
                if (player.tick - Player2.slots[count /
                        2][0] < Player2.slots[count / 2][2]) {
                    g.drawImage(GameCanvas.images[26],

                    GameCanvas.screenWidth / 2 +
                            16 +
                            count /
                            2 *
                            25, GameCanvas.screenHeight -
                            15, 3);
                }
            }
        }
        // Only the front queued message is shown, clipped to the 102x18 window that update scrolls
        // it through.
        if (Player2.spareList.size() > 0) {
            String text = Player2.spareList.elementAt(0).toString();
            g.setClip(59, 216, 102, 18);
            g.setColor(16777215);
            g.drawString(text, 110, messageY, 17);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        
        if (level.axisId ==
                0 && level.finished) {
            // A black block with alpha fadeAlpha in the top byte covers the screen as the tutorial
            // fade runs. Once it is opaque the first line is centred. The second appears only 100
            // frames after fadeDoneFrame, blinking on 3 of every 6 frames.
            GameCanvas.drawBlock(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, fadeAlpha << 24);
            if (fadeAlpha >= 255) {
                g.setColor(0xffffff);

                g.drawString("\u4E8C\u5341\u5E74\u540E...", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, 17);
                if (GameCanvas.frameCount - fadeDoneFrame > 100 && GameCanvas.frameCount % 6 <
                        3) {
                    g.drawString("\u6309\u4EFB\u610F\u952E", GameCanvas.screenWidth >> 1, GameCanvas.screenHeight - 30, 17);
                }
            }
        }

        // target health bar
        if (targetBarVisible) {
            // A target that is gone or finished is dropped here, hiding the bar until something
            // sets it again.
            if (target != null && !target.finished) {
                if (target.health > 0) {
                    // The gauge is painted before its position is set, so a new position shows
                    // from the next render.
                    gauge.paint(g);
                    gauge.setPosition(60, 6);
                    if (gauge.state[0] == 1 && gauge.isPlaying()) {
                        gauge.setAnim(0);
                    }
                    // Bars are 206 px at full health: the upper bar is health and the lower one
                    // phaseHealth, both scaled by maxHealth, so 50 of 200 gives 51 px. keys[1] 11
                    // draws the saved values as they stand. keys[1] 13 first copies the partner's
                    // values while the partner has health left, and its own once the partner is
                    // down. Other targets draw their live values.
                    if (target.keys[1] == 11) {
                        g.setColor(16711698);
                        g.fillRect(60, 6,
                                target.savedHealth * 206 /
                                target.savedMaxHealth, 4);
                        g.setColor(16758209);
                        g.fillRect(61, 8,
                                target.savedHealth * 206 /
                                target.savedMaxHealth - 1, 1);
                        g.setColor(16759296);
                        g.fillRect(75, 19,
                                target.savedPhaseHealth * 206 /
                                target.savedMaxHealth, 4);
                        g.setColor(16770205);                           
                        g.fillRect(76, 21,
                                target.savedPhaseHealth * 206 /
                                target.savedMaxHealth - 1, 1);
                    } else if (target.keys[1] == 13) {
                        if (target.partner.health > 0) {
                            target.savedHealth = target.partner.health;
                            target.savedPhaseHealth =
                                    target.partner.phaseHealth;
                            target.savedMaxHealth = target.partner.maxHealth;
                        } else {
                            target.savedHealth = target.health;
                            target.savedPhaseHealth = target.phaseHealth;
                            target.savedMaxHealth = target.maxHealth;
                        }
                        g.setColor(16711698);
                        g.fillRect(60, 6,
                                target.savedHealth * 206 /
                                target.savedMaxHealth, 4);
                        g.setColor(16758209);
                        g.fillRect(61, 8,
                                target.savedHealth * 206 /
                                target.savedMaxHealth - 1, 1);
                        g.setColor(16759296);
                        g.fillRect(75, 19,
                                target.savedPhaseHealth * 206 /
                                target.savedMaxHealth, 4);
                        g.setColor(16770205);
                        g.fillRect(76, 21,
                                target.savedPhaseHealth * 206 /
                                target.savedMaxHealth - 1, 1);
                    } else {
                        g.setColor(16711698);
                        g.fillRect(60, 6,
                                target.health * 206 /
                                target.maxHealth, 4);
                        g.setColor(16758209);
                        g.fillRect(61, 8,
                                target.health * 206 /
                                target.maxHealth - 1, 1);
                        g.setColor(16759296);
                        g.fillRect(75, 19,
                                target.phaseHealth * 206 /
                                target.maxHealth, 4);
                        g.setColor(16770205);
                        g.fillRect(76, 21,
                                target.phaseHealth * 206 /
                                target.maxHealth - 1, 1);
                    }
                }
            } else {
                target = null;
                targetBarVisible = false;
            }
        }
        // Bars from the defeat sequence grow from both screen edges.
        if (letterbox > 0) {
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, letterbox);
            g.fillRect(0, GameCanvas.screenHeight - letterbox, GameCanvas.screenWidth, letterbox);            
        }
    }
    
    /**
     * Shared by every exit path. It releases the background, empties the actor list, drops the
     * follower and the target, and zeroes the camera offsets. The player and the axis are kept, so
     * computeResult can still read them after this call.
     */
    private static void clearScene() {
        if (animBG != null) { animBG.release(); }
        sprites.removeAllElements();
        player.follower = null;
        target = null;
        GameCanvas.offsetY = 0;
        GameCanvas.offsetX = 0;
    }
    
    /**
     * Scores the cleared pass out of 100 and stores its grade and rank. It then pays rewards,
     * which are scaled by the player's bonus stats, and grants achievements and unlocks. It counts
     * the clear and extends combo, which defeat resets.
     */
    private void computeResult() {
        GameData.clearCount++;
        GameData.combo++;
        // Share of the axis count the player killed, worth up to 50 points. Example: 40 kills of
        // totalCount 50 gives 40. totalCount must be nonzero.
        score = player.kills * 50 /
                level.totalCount;
        int grade = 0;
        int score2 = 0;
        // Health share: 35 minus 5 for each full 10 % of maxHp lost. At maxHp 200 and hp 130, 35 %
        // is lost, which gives 35 - 15 = 20.
        score2 = 35
                -
                (player.maxHp -
                player.hp) *
                100 /
                player.maxHp /
                10 * 5;
        if (score2 < 0) { score2 = 0; }
        score += score2;
        // Specials share: 15 minus 5 per use, so three or more uses give 0. Example: 40 kills + 20
        // health + 10 (one use) + stats[6] of 0 = 70, which is grade 2 and rank A.
        score2 = 15 -
                player.specialUses * 5;
        if (score2 < 0) { score2 = 0; }
        score += score2;
        score += Player2.stats[6];
        if (score > 100) { score = 100; }
        if (score >= 95) {
            grade = 4;
        } else if (score >= 85) {
            grade = 3;
        } else if (score >= 70) {
            grade = 2;
        } else if (score >= 60) {
            grade = 1;
        }
        // The grade is stored in Pass.grade and only ever raised, so replaying a pass cannot lower
        // its best grade. The 95/85/70/60 steps match the lower bounds of the SS/S/A/B bands in
        // rankTable.
        if (grade > ((Pass) Pass.passes.elementAt(Pass.selectedPass)).grade) {
            ((Pass) Pass.passes.elementAt(Pass.selectedPass)).grade
                    = (byte) grade;
        }
        // Bands are inclusive on both ends (min..max) and cover 0..100 without gaps, so after the
        // cap exactly one entry matches. rank is its index: 0 is C and 4 is SS.
        for (byte idx = 0; idx < rankTable.length; idx++) {
            if (rankTable[idx].min <= score && rankTable[idx].max >= score) {
                rank = idx;
                break;
            }
        }
        // Rewards are reset, then set from this pass's reward list. Kind 6 sets bit y of the
        // character's amounts entry, kind 3 sets gold and kind 2 sets stones; for those two the
        // last entry of a kind wins. Any other kind fills the bag slot returned by findSlot and
        // adds its amount to that slot's index, and it is skipped when no slot is found.
        GameData.rewardGold = 0;
        GameData.rewardStones = 0;
        GameData.rewardExp = 0;
        if (GameData.passRewards.length > 0) {
            for (int j = 0; j < GameData.passRewards[Pass.selectedPass].length; j++) {
                ActorData actorData =
                        GameData.passRewards[Pass.selectedPass][j];
                if (actorData.x == 6) {
                    GameData.amounts[Player2.mcId] |= 1 << actorData.y;
                } else if (actorData.x == 3) {
                    GameData.rewardGold = actorData.amount;
                } else if (actorData.x == 2) {
                    GameData.rewardStones = actorData.amount;
                } else {
                    byte bagIdx = GameData.findSlot(Player2.mcId,
                            actorData.x, actorData.y);
                    if (bagIdx >= 0) {
                        GameData.itemGrid[Player2.mcId][bagIdx].first =
                                actorData.x;
                        GameData.itemGrid[Player2.mcId][bagIdx].second =
                                actorData.y;
                        GameData.itemGrid[Player2.mcId][bagIdx].label =
                                actorData.name;
                        GameData.itemGrid[Player2.mcId][bagIdx].index +=
                                actorData.amount;
                        GameData.itemGrid[Player2.mcId][bagIdx].third =
                                actorData.kind;
                        // A material (kind 1) sets the bit of its item id in seenItems, as a drop
                        // does.
                        if (actorData.x == 1) { GameData.seenItems |=
                                    1L << actorData.y; }
                    }
                }
            }
        }
        // reward
        GameData.rewardExp = ((Pass) Pass.passes.elementAt(
                Pass.selectedPass)).exp;
        // Each reward grows by its bonus stat as a percent, rounded down: 200 gold with stats[7]
        // at 15 becomes 230.
        GameData.rewardGold += GameData.rewardGold *
                Player2.stats[7] /
                100;
        GameData.rewardStones += GameData.rewardStones *
                Player2.stats[8] /
                100;
        GameData.rewardExp += GameData.rewardExp *
                Player2.stats[9] /
                100;
        GameData.addGold(GameData.rewardGold);
        GameData.stones += GameData.rewardStones;
        GameData.guildExp +=
                GameData.rewardExp;
        // achievements
        if ((GameData.achievementFlags & 1L) == 0L) {
            GameData.achievementFlags |= 1L;
            achievements.addElement(new Integer(0));
            GameData.achievementPoints += 10;
        }
        // k1, k2 and k3 stay 1 only while every pass of level 0, 1 or 2 respectively is completed.
        // Finishing all three tiers also grants achievement 5.
        if ((GameData.achievementFlags & 2L) == 0L || (GameData.achievementFlags & 4L) == 0L || (GameData.achievementFlags & 8L) == 0L || (GameData.achievementFlags & 32L) == 0L) {
            int k1 = 1, k2 = 1, k3 = 1;
            for (int idx = 0; idx < Pass.passes.size(); idx++) {
                Pass pass =
                        (Pass) Pass.passes.elementAt(idx);
                if (pass.level == 0 && !pass.completed) {
                    k1 = 0;
                }
                if (pass.level == 1 && !pass.completed) {
                    k2 = 0;
                }
                if (pass.level == 2 && !pass.completed) {
                    k3 = 0;
                }
            }
            if ((GameData.achievementFlags & 2L) == 0L && k1 == 1) {
                GameData.achievementFlags |= 2L;
                achievements.addElement(new Integer(1));
                GameData.achievementPoints += 10;
            }
            if ((GameData.achievementFlags & 4L) == 0L && k2 == 1) {
                GameData.achievementFlags |= 4L;
                achievements.addElement(new Integer(2));
                GameData.achievementPoints += 10;
            }
            if ((GameData.achievementFlags & 8L) == 0L && k3 == 1) {
                GameData.achievementFlags |= 8L;
                achievements.addElement(new Integer(3));
                GameData.achievementPoints += 10;
            }
            if ((GameData.achievementFlags & 32L) == 0L && k1 == 1 && k2 == 1 && k3 == 1) {
                GameData.achievementFlags |= 32L;
                achievements.addElement(new Integer(5));
                GameData.achievementPoints += 50;
            }
        }
        // Needs the passes at positions 9, 16 and 22 to be completed.
        if ((GameData.achievementFlags & 16L) == 0L && ((Pass) Pass.passes.elementAt(9)).completed && ((Pass) Pass.passes.elementAt(16)).completed && ((Pass) Pass.passes.elementAt(22)).completed) {
            GameData.achievementFlags |= 16L;
            achievements.addElement(new Integer(4));
            GameData.achievementPoints += 20;
        }
        // Ranks 0, 3 and 4 (C, S and SS) each have a one-time achievement.
        if (rank == 0 && (GameData.achievementFlags & 128L) == 0L) {
            GameData.achievementFlags |= 128L;
            achievements.addElement(new Integer(7));
            GameData.achievementPoints += 10;
        }
        if (rank == 3 && (GameData.achievementFlags & 256L) == 0L) {
            GameData.achievementFlags |= 256L;
            achievements.addElement(new Integer(8));
            GameData.achievementPoints += 20;
        }
        if (rank == 4 && (GameData.achievementFlags & 512L) == 0L) {
            GameData.achievementFlags |= 512L;
            achievements.addElement(new Integer(9));
            GameData.achievementPoints += 30;
        }
        if ((GameData.achievementFlags & 1024L) == 0L || (GameData.achievementFlags & 2048L) == 0L) {
            // Across all passes, k2 stays 1 only if every grade is at least 3 (achievement 10) and
            // k1 only if every grade is 4 (achievement 11).
            int k1 = 1, k2 = 1;
            for (int idx = 0; idx < Pass.passes.size(); idx++) {
                Pass pass =
                        (Pass) Pass.passes.elementAt(idx);
                if (pass.grade < 4) {
                    k1 = 0;
                }
                if (pass.grade < 3) {
                    k2 = 0;
                }
            }
            if ((GameData.achievementFlags & 1024L) == 0L && k2 == 1) {
                GameData.achievementFlags |= 1024L;
                achievements.addElement(
                        new Integer(10));
                GameData.achievementPoints += 50;
            }
            if ((GameData.achievementFlags & 2048L) == 0L && k1 == 1) {
                GameData.achievementFlags |= 2048L;
                achievements.addElement(new Integer(11));
                GameData.achievementPoints += 100;
            }
        }
        if (player.hp == player.maxHp && (GameData.achievementFlags & 8192L) == 0L) {
            GameData.achievementFlags |= 8192L;
            achievements.addElement(new Integer(13));
            GameData.achievementPoints += 20;
        }
        if (player.kills == level.totalCount && (GameData.achievementFlags & 16384L) == 0L) {
            GameData.achievementFlags |= 16384L;
            achievements.addElement(new Integer(14));
            GameData.achievementPoints += 30;
        }
        if (GameData.clearCount >= 200 &&
                (GameData.achievementFlags & 4096L) == 0L) {
            GameData.achievementFlags |= 4096L;
            achievements.addElement(new Integer(12));
            GameData.achievementPoints += 50;
        }
        if (GameData.combo >= 10 && (GameData.achievementFlags & 64L) == 0L) {
            GameData.achievementFlags |= 64L;
            achievements.addElement(new Integer(6));
            GameData.achievementPoints += 50;
        }
        if ((GameData.achievementFlags & 2097152L) == 0L && ((Pass) Pass.passes.elementAt(Pass.passes.size() - 1)).completed) {
            byte idx = 0;
            // Stops at the first index where characterRoles or levelIndex is positive. Achievement
            // 21 needs the last pass completed and the scan to reach the end with no positive
            // entry in either array.
            for (; idx < GameData.characterRoles.length && GameData.characterRoles[idx] <= 0 && GameData.levelIndex[idx] <= 0; idx++) {
            }
            if (idx == GameData.characterRoles.length) {
                GameData.achievementFlags |= 2097152L;
                achievements.addElement(new Integer(21));
                GameData.achievementPoints += 500;
            }
        }
        // map unlock
        if (Pass.selectedPass == 1 && (GameData.baseFlags & 1) == 0) {
            GameData.baseFlags |= 1;
            GameData.currentStage = 11;
        } else if (Pass.selectedPass == 2 && (GameData.baseFlags >> 1 & 1) == 0) {
            GameData.baseFlags |= 2;
            GameData.currentStage = 13;
        } else if (Pass.selectedPass == 8 && (GameData.baseFlags >> 2 & 1) == 0) {
            GameData.baseFlags |= 4;
            GameData.currentStage = 19;
        }
        // slot unlock
        if (Pass.selectedPass == 4 && GameData.partySize < 2) {
            GameData.partySize++;
        }
        if (Pass.selectedPass == 6 &&
                GameData.partySize < 3) {
            GameData.partySize++;
        }
        if (Pass.selectedPass == 13 &&
                GameData.partySize < 4) {
            GameData.partySize++;
        }
        // Guild level needs both the pass and a guildExp total, which computeResult has
        // already increased for this clear.
        if (Pass.selectedPass == 9 && GameData.guildLevel <
                2 && GameData.guildExp >= 3500) {
            GameData.guildLevel = 1;
        } else if (Pass.selectedPass == 16 && GameData.guildLevel <
                3 && GameData.guildExp >= 14500) {
            GameData.guildLevel = 2;
        }
    }
   
    /**
     * Selected pause item, from 0 to menuItems.length - 1, wrapping at both ends.
     */
    public byte menuIndex;
    /**
     * dialogOpen routes up, down and fire to the box and makes render draw it. confirmMode is set
     * only by showConfirm, and confirmYes is the current choice, which every open resets to false.
     */
    public static boolean dialogOpen = false, confirmMode =
                                              false,
            confirmYes = false;
    public static String dialogText = "";
    /**
     * False makes drawDialog draw a single centred button instead of the yes/no pair.
     */
    public static boolean dialogShowNo = true;
    
    /**
     * Opens a box with the no side selected and confirmMode cleared; showNo false turns it into a
     * one-button message.
     */
    public static void showDialog(String text, boolean showNo) {
        dialogShowNo = showNo;
        confirmMode = false;
        dialogOpen = true;
        confirmYes = false;
        dialogText = text;
    }
    /**
     * Yes/no box for destructive actions. confirmMode tells the menu that this box came from
     * a confirm request.
     */
    public static void showConfirm(String text) {
        confirmMode = true;
        dialogOpen = true;
        confirmYes = false;
        dialogText = text;
        dialogShowNo = true;
    }
    
    /**
     * Text is wrapped to half the screen width. The box is as wide as the first line plus 8 but at
     * least half the screen, and fontHeight * (lines + 2) + 10 tall: two lines at fontHeight 16
     * give 74. The box is centred and drawn with a 10-px panel margin.
     */
    public static void drawDialog(Graphics g, String s, String yes, String no, boolean yesSelected, boolean bothBtns) {
        String[] text = GameCanvas.wrapText(s, GameCanvas.screenWidth / 2);
        int w = GameCanvas.stringWidth2(text[0]) + 8, h = GameCanvas.fontHeight + GameCanvas.fontHeight * (text.length + 1) + 10;
        if (w < GameCanvas.screenWidth / 2) {
            w = GameCanvas.screenWidth / 2;
        }
        int x = (GameCanvas.screenWidth - w) / 2, y = (GameCanvas.screenHeight - h) / 2;
        g.setClip(x - 10 - 2, y - 10 - 2, w + 20 + 4, h + 20 + 4);
        g.setColor(2569555);
        g.fillRect(x - 10, y - 10, w + 20, h + 20);
        // border
        for (int idx = x - 10; idx < x + w + 10; idx +=
                GameCanvas.images[41].getWidth()) {           
            g.drawImage(GameCanvas.images[41], idx, y - 10, 20);
            g.drawImage(GameCanvas.images[41], idx, y + h + 10, 36);
        }
        for (int idx = y - 10; idx < y + h + 10; idx +=
                GameCanvas.images[42].getHeight()) {
            g.drawImage(GameCanvas.images[42], x - 10, idx, 20);
            g.drawImage(GameCanvas.images[42], x + w + 10, idx, 24);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Corners use one image, turned by the standard Sprite transforms 5, 6 and 3 (rotations of
        // 90, 270 and 180 degrees). A ridge image is centred on the top edge and turned 180
        // degrees for the bottom.
        g.drawImage(GameCanvas.images[39], x - 10 - 2, y - 10 - 2, 20);
        g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 5, x + w + 10 + 2, y - 10 - 2, 24);
        g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 6, x - 10 - 2, y + h + 10 + 2, 36);
        g.drawRegion(GameCanvas.images[39], 0, 0, GameCanvas.images[39].getWidth(), GameCanvas.images[39].getHeight(), 3, x + w + 10 +
                2,
                y + h + 10 + 2, 40);
        g.drawImage(GameCanvas.images[40], x - 10 - 2 + (w + 20) / 2, y - 10 -
                4,
                17);
        g.drawRegion(GameCanvas.images[40], 0, 0, GameCanvas.images[40].getWidth(), GameCanvas.images[40].getHeight(), 3, x - 10 - 2 +
                (w + 20) / 2,
                y + h + 10 + 4, 33);
        g.setColor(16773120);
        for (int idx = 0; idx < text.length; idx++) {
            g.drawString(text[idx], GameCanvas.screenWidth / 2,
                    y + (h / 2 - GameCanvas.fontHeight) / 2 +
                    GameCanvas.fontHeight * idx, 17);
        }
        int bw = GameCanvas.images[35].getWidth(), bh = GameCanvas.images[35].getHeight();
        if (bothBtns) {
            // Despite its name, xno places the left button, which carries the yes label, and xyes
            // the right one, which carries the no label. The selected button switches between the
            // two button images on 3 of every 6 frames, while the other stays on images[36].
            int xno = GameCanvas.screenWidth / 2 - bw - 20, byes = y + h - bh - 2;
            if (yesSelected && GameCanvas.frameCount % 6 < 3) {
                g.drawImage(GameCanvas.images[35], xno, byes, 20);
            } else {
                g.drawImage(GameCanvas.images[36], xno, byes, 20);
            }
            g.setColor(16773120);
            g.drawString(yes, xno + (bw - GameCanvas.stringWidth2(yes)) / 2,
                    byes + (bh - GameCanvas.fontHeight) / 2, 20);
            int xyes = GameCanvas.screenWidth / 2 + 20;
            if (!yesSelected && GameCanvas.frameCount % 6 < 3) {
                g.drawImage(GameCanvas.images[35], xyes, byes, 20);
            } else {
                g.drawImage(GameCanvas.images[36], xyes, byes, 20);
            }
            g.setColor(16773120);
            g.drawString(no, xyes + (bw - GameCanvas.stringWidth2(no)) /
                    2,
                    byes + (bh - GameCanvas.fontHeight) / 2, 20);
        } else {
            // In one-button mode the no label is replaced by a fixed label and one blinking button
            // is centred.
            no = "\u786E\u5B9A";
            int xno = GameCanvas.screenWidth / 2;
            int byes = y + h - bh - 2;
            if (GameCanvas.frameCount % 6 < 3) {
                g.drawImage(GameCanvas.images[35], xno, byes, 17);
            } else {
                g.drawImage(GameCanvas.images[36], xno, byes, 17);
            }
            g.setColor(16773120);
            g.drawString(no, xno, byes + (bh - GameCanvas.fontHeight) / 2,
                    17);
        }
    }
    
    /**
     * Opening without create throws when no store exists, which returns false. An existing store
     * counts even if it has no records.
     */
    public static boolean hasSaveRecord() {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore("lzsk", false)) == null) {
                return false;
            }
            store.closeRecordStore();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * Serialises the progress fields in a fixed order and keeps them as record 1 of the store,
     * overwriting it when any record exists. Array and list lengths are written as single bytes,
     * so each must stay below 256 entries to read back. A null array and an empty one both store
     * 0, and loadGame then keeps whatever is in memory. It returns true and sets saveExists only
     * after the store closes; any exception returns false.
     */
    public static boolean saveGame() {
        boolean saved = false;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(GameData.guildLevel);
            short[][] records = GameData.slotData;
            if (records == null) {
                out.write(0);
            } else {
                out.write(records.length);
                for (int i = 0; i < records.length; i++) {
                    if (records[i] == null) {
                        out.write(0);
                    } else {
                        out.write(records[i].length);
                        for (int j = 0; j < records[i].length; j++) {
                            out.writeShort(records[i][j]);
                        }
                    }
                }
            }
            byte[][] unlocks = GameData.equipment2;
            if (unlocks == null) {
                out.write(0);
            } else {
                out.write(unlocks.length);
                for (int i = 0; i < unlocks.length; i++) {
                    if (unlocks[i] == null) {
                        out.write(0);
                    } else {
                        out.write(unlocks[i].length);
                        for (int j = 0; j < unlocks[i].length; j++) {
                            out.writeByte(unlocks[i][j]);
                        }
                    }
                }
            }
            short[] amounts = GameData.amounts;
            if (amounts == null) {
                out.write(0);
            } else {
                out.write(amounts.length);
                for (int i = 0; i < amounts.length; i++) {
                    out.writeShort(amounts[i]);
                }
            }
            byte[] flags = GameData.extraMask;
            if (flags == null) {
                out.write(0);
            } else {
                out.write(flags.length);
                for (int i = 0; i < flags.length; i++) {
                    out.writeByte(flags[i]);
                }
            }
            out.writeByte(GameData.guardianSpirit);
            out.writeInt(GameData.cardMask);
            out.writeInt(GameData.guardianMask);
            out.writeInt(GameData.gold);
            out.writeInt(GameData.stones);
            out.writeInt(GameData.achievementPoints);
            out.writeInt(GameData.guildExp);
            out.writeShort(GameData.credits);
            out.writeInt(GameData.learnedSkills);
            // Written raw with no length prefix; loadGame reads them back into the existing
            // arrays, so their sizes must be the same at save and load time.
            out.write(GameData.levelIndex);
            out.write(GameData.characterRoles);
            out.write(GameData.warehouseExpansions);
            out.write(GameData.bagSize);
            Slot[][] grid = GameData.itemGrid;
            if (grid == null) {
                out.write(0);
            } else {
                out.write(grid.length);
                for (int i = 0; i < grid.length; i++) {
                    if (grid[i] == null) {
                        out.write(0);
                    } else {
                        out.write(grid[i].length);
                        for (int j = 0; j < grid[i].length; j++) {
                            out.writeByte(grid[i][j].first);
                            out.writeByte(grid[i][j].second);
                            out.writeByte(grid[i][j].third);
                            out.writeShort(grid[i][j].index);
                            // A null label is stored as an empty string, so it loads back as empty
                            // rather than null.
                            if (grid[i][j].label == null) {
                                out.writeUTF("");
                            } else {
                                out.writeUTF(grid[i][j].label);
                            }
                        }
                    }
                }
            }
            Slot[] equipment = GameData.bag;
            if (equipment == null) {
                out.write(0);
            } else {
                out.write(equipment.length);
                for (int i = 0; i < equipment.length; i++) {
                    out.writeByte(equipment[i].first);
                    out.writeByte(equipment[i].second);
                    out.writeByte(equipment[i].third);
                    out.writeShort(equipment[i].index);
                    if (equipment[i].label == null) {
                        out.writeUTF("");
                    } else {
                        out.writeUTF(equipment[i].label);
                    }
                }
            }
            out.writeLong(GameData.achievementFlags);
            out.writeInt(GameData.combo);
            out.writeInt(GameData.clearCount);
            out.writeLong(GameData.seenItems);
            out.write(GameData.partySize);
            out.write(GameData.baseFlags);
            out.write(GameData.currentStage);
            out.writeShort(GameData.storyFlags);
            out.writeShort(GameData.bestTime);
            out.writeBoolean(GameData.midTierStoryPending);
            out.writeInt(GameData.doneMaskLow);
            out.writeInt(GameData.doneMaskHigh);
            // Only prizes 3 and 4 keep their equipped state across a save.
            out.writeBoolean(GameData.prizes[3].equipped);
            out.writeBoolean(GameData.prizes[4].equipped);
            out.writeLong(GameCanvas.playTime);
            // Each pass stores its kind first, and loadGame uses that byte as the pass's position
            // in the list, so kind must equal that position to come back in the right place.
            if (Pass.passes == null) {
                out.write(0);
            } else {
                out.write(Pass.passes.size());
                for (int i = 0; i < Pass.passes.size(); i++) {
                    Pass pass = (Pass) Pass.passes.elementAt(i);
                    out.write(pass.kind);
                    out.writeBoolean(pass.unlocked);
                    out.writeBoolean(pass.completed);
                    out.writeInt(pass.exp);
                    out.writeByte(pass.grade);
                }
            }
            out.flush();
            bytes.flush();
            byte[] data = bytes.toByteArray();
            out.close();
            bytes.close();
            RecordStore store = RecordStore.openRecordStore("lzsk", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            saved = true;
            GameCanvas.saveExists = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return saved;
    }
    
    /**
     * Reads the record in exactly saveGame's order. Opening with create makes an empty store when
     * none exists, and that returns false. A short or damaged record throws, prints, and returns
     * false. Fields read before the failure keep their new values.
     */
    public static boolean loadGame() {
        boolean loaded = false;
        try {
            RecordStore store = RecordStore.openRecordStore("lzsk", true);
            if (store.getNumRecords() <= 0) {
                store.closeRecordStore();
                return false;
            }
            byte[] record = store.getRecord(1);
            ByteArrayInputStream bytes = new ByteArrayInputStream(record);
            DataInputStream in = new DataInputStream(bytes);
            GameData.guildLevel = (byte) in.read();
            int count;
            // A stored count of 0 leaves the current array in place.
            if ((count = in.read()) > 0) {
                short[][] records = new short[count][];
                for (int i = 0; i < count; i++) {
                    int length;
                    // A row length of 0 leaves that row null, matching a null or empty row at save
                    // time.
                    if ((length = in.read()) > 0) {
                        records[i] = new short[length];
                        for (int j = 0; j < length; j++) {
                            records[i][j] = in.readShort();
                        }
                    }
                }
                GameData.slotData = records;
            }
            if ((count = in.read()) > 0) {
                byte[][] unlocks = new byte[count][];
                for (int i = 0; i < count; i++) {
                    int length;
                    if ((length = in.read()) > 0) {
                        unlocks[i] = new byte[length];
                        for (int j = 0; j < length; j++) {
                            unlocks[i][j] = in.readByte();
                        }
                    }
                }
                GameData.equipment2 = unlocks;
            }
            if ((count = in.read()) > 0) {
                short[] amounts = new short[count];
                for (int i = 0; i < count; i++) {
                    amounts[i] = in.readShort();
                }
                GameData.amounts = amounts;
            }
            if ((count = in.read()) > 0) {
                byte[] flags = new byte[count];
                for (int i = 0; i < count; i++) {
                    flags[i] = in.readByte();
                }
                GameData.extraMask = flags;
            }
            GameData.guardianSpirit = in.readByte();
            GameData.cardMask = in.readInt();
            GameData.guardianMask = in.readInt();
            GameData.gold = in.readInt();
            GameData.stones = in.readInt();
            GameData.achievementPoints = in.readInt();
            GameData.guildExp = in.readInt();
            GameData.credits = in.readShort();
            GameData.learnedSkills = in.readInt();
            in.read(GameData.levelIndex);
            in.read(GameData.characterRoles);
            GameData.warehouseExpansions = (byte) in.read();
            GameData.bagSize = (byte) in.read();
            if ((count = in.read()) > 0) {
                Slot[][] grid = new Slot[count][];
                for (int i = 0; i < count; i++) {
                    int length;
                    if ((length = in.read()) > 0) {
                        grid[i] = new Slot[length];
                        for (int j = 0; j < length; j++) {
                            grid[i][j] = new Slot();
                            grid[i][j].first = in.readByte();
                            grid[i][j].second = in.readByte();
                            grid[i][j].third = in.readByte();
                            grid[i][j].index = in.readShort();
                            grid[i][j].label = in.readUTF();
                        }
                    }
                }
                GameData.itemGrid = grid;
            }
            if ((count = in.read()) > 0) {
                Slot[] equipment = new Slot[count];
                for (int i = 0; i < count; i++) {
                    equipment[i] = new Slot();
                    equipment[i].first = in.readByte();
                    equipment[i].second = in.readByte();
                    equipment[i].third = in.readByte();
                    equipment[i].index = in.readShort();
                    equipment[i].label = in.readUTF();
                }
                GameData.bag = equipment;
            }
            GameData.achievementFlags = in.readLong();
            GameData.combo = in.readInt();
            GameData.clearCount = in.readInt();
            GameData.seenItems = in.readLong();
            GameData.partySize = (byte) in.read();
            GameData.baseFlags = (byte) in.read();
            GameData.currentStage = (byte) in.read();
            GameData.storyFlags = in.readShort();
            GameData.bestTime = in.readShort();
            GameData.midTierStoryPending = in.readBoolean();
            GameData.doneMaskLow = in.readInt();
            GameData.doneMaskHigh = in.readInt();
            GameData.prizes[3].equipped = in.readBoolean();
            GameData.prizes[4].equipped = in.readBoolean();
            GameCanvas.playTime = in.readLong();
            // Entries are always read in full, even when their id is out of range and they are
            // discarded, so the bytes that follow stay aligned.
            if ((count = in.read()) > 0 && Pass.passes != null) {
                for (int i = 0; i < count; i++) {
                    byte id = (byte) in.read();
                    boolean unlocked = in.readBoolean();
                    boolean completed = in.readBoolean();
                    int exp = in.readInt();
                    byte grade = in.readByte();
                    if (id >= 0 && id < Pass.passes.size()) {
                        Pass pass = (Pass) Pass.passes.elementAt(id);
                        pass.unlocked = unlocked;
                        pass.completed = completed;
                        pass.exp = exp;
                        pass.grade = grade;
                    }
                }
            }
            store.closeRecordStore();
            bytes.close();
            in.close();
            loaded = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return loaded;
    }
    
    /**
     * Shown and cleared by drawScene, which drops both once the target is gone or finished.
     * Victory needs target to be null.
     */
    public static boolean targetBarVisible = false;
    public static Enemy target = null;
    
    /**
     * endPending is set outside this class; update turns gameOver true once the target reaches
     * keys[3] of 5.
     */
    public static boolean endPending = false, gameOver = false;
    
    /**
     * The positions matter: the fire key in the pause menu acts on 0 resume, 1 sound, 2 help, 3
     * abandon and 4 quit.
     */
    public String[] menuItems =
    {
        "\u8FD4\u56DE\u6E38\u620F", "\u58F0\u97F3", "\u5E2E\u52A9", "\u653E\u5F03\u4EFB\u52A1", "\u9000\u51FA\u6E38\u620F"
    };
    
    /**
     * Inclusive score bands in index order, from C at 0 up to SS at 4; computeResult stores the
     * matching index in rank.
     */
    public RankEntry[] rankTable =
    {
        new RankEntry("C", (byte) 0, (byte) 59, (short) 80, (short) -1),
        new RankEntry("B", (byte) 60, (byte) 69, (short) 100, (short) -1),
        new RankEntry("A", (byte) 70, (byte) 84, (short) 150, (short) 100),
        new RankEntry("S", (byte) 85, (byte) 94, (short) 200, (short) 100),
        new RankEntry("SS", (byte) 95, (byte) 100, (short) 200, (short) 200)
    };
    
    /**
     * Result of the last computeResult, capped at 100.
     */
    public int score = 0;
    
    public byte rank = 0;
    /**
     * Ids of achievements granted by this class, appended in the order they were granted; nothing
     * here removes them.
     */
    public Vector achievements = new Vector();

    /**
     * <p>
     * Tutorial hints
     * </p>
     */
    public final static String[] tutorialHints =
    {
        "\u63D0\u793A\uFF1A\u63092468\u952E\u79FB\u52A8",
        "\u63D0\u793A\uFF1A\u63095\u952E\u653B\u51FB",
        "\u63D0\u793A\uFF1A\u6309*\u952E\u53D1\u5C04\u5FC5\u6740",
        "\u63D0\u793A\uFF1A\u63091379\u4F7F\u7528\u6280\u80FD"
    };
    
    /**
     * Number of tutorial hints already opened, from 0 to 4.
     */
    public int hintIndex = 0;
    /**
     * Tutorial progress bits: the low four together gate step 0 and bit 4 gates step 1.
     */
    public byte _keyFlags = 0;
    /**
     * The fade rises by 4 per update, is clamped at 255 and is drawn as the alpha byte of the
     * tutorial end block.
     */
    public int fadeAlpha = 0;
    /**
     * Frame at which the fade was clamped; the prompt waits 100 frames after it.
     */
    public int fadeDoneFrame;
    
    /**
     * While true, actors with keys[0] of 1 or 2 are removed on each update, the speed lines are
     * hidden and drawScene flashes the background.
     */
    public static boolean flashing = false;
    
    public int speedLineRoll = 0;
    /**
     * Always 20 entries, matching the fixed loops in the constructor, update and drawScene.
     */
    public SpeedLine[] speedLines = new SpeedLine[20];
    
    /**
     * 0 while the message is sliding, 1 to 20 while it rests on the bar.
     */
    public byte messageHold = 0;
    public short messageY = 0;
    
    /**
     * One entry per skill slot: -1 when idle, otherwise the blink step from 0 to 9.
     */
    public static byte[] skillFlash = {-1, -1, -1, -1};
    
    /**
     * Shared between startGame, which creates it, and update and drawScene, which advance and
     * paint it.
     */
    public static SpriteInstance gauge;
}
