/*
 * Runs the whole game from one canvas. A worker thread calls runStep in a loop of at least 50 ms
 * per tick. Each tick latches key events, updates the screen chosen by the static state code, and
 * forces a synchronous repaint. paint draws into an off-screen buffer and then copies it to the
 * display, rotated to match Animation2.orientation. setState switches screens directly. enterState
 * also shows the loading bar, frees the old screen's resources, loads the new screen's list from
 * /bin/res.rd and starts its music. The class also holds a modal dialog system, the startup intro,
 * an offer panel and a one-byte flag record store, all kept in statics that other classes read and
 * write.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class GameCanvas extends Canvas implements Runnable, MusicResources, ImagePaths, StringSheets {

    /**
     * Start values only. The constructor overwrites both with the full-screen canvas size, and
     * setScreenMode copies them, swapped when the picture is rotated, into screenWidth and
     * screenHeight, which all drawing uses.
     */
    public static int baseWidth = 240;
    public static int baseHeight = 320;
    public static int screenWidth = baseWidth;
    public static int screenHeight = baseHeight;
    /**
     * Whether music plays. It is set by the startup prompt through keyPressed and toggled on the
     * settings screen. Resuming after a pause only restarts music when it is true, except in state
     * 13, which always resumes it.
     */
    public static boolean soundOn = false;
    public static Thread gameThread;
    /**
     * Cleared by hideNotify. While false, paint draws only the resume prompt, and runStep waits
     * for a key in keyFire's mask (0xc020) before anything else runs.
     */
    public static boolean running = true;
    /**
     * Loop condition of run. When it goes false, run leaves its loop and calls exitGame.
     */
    public static boolean alive = true;
    /**
     * Caches indexed by resource id: 100 sprite slots and 91 image slots, the image ids matching
     * ImagePaths.paths. A null slot means not loaded. getImage fills image slots lazily, and
     * unloadSprites and unloadState clear them again.
     */
    public static SpriteData sprites[] = null;
    public static Image[] images = null;
    /**
     * Screen code that runStep and paint both switch on. 1 is the intro, 3 picks an orientation, 4
     * and 5 scroll text, 6 animates the title, 7 is the main menu, 8 to 11 are settings, help,
     * info and exit, 12 is the loading bar, 13 hands control to GameManager, 14 to townState, and
     * 15 is the last screen.
     */
    public static int state = 0;
    /**
     * Written by every setState call. The help screen's back key returns here, and unloadSprites
     * reads it to find the screen being left.
     */
    public static int previousState;
    /**
     * System face, plain style, small size (MIDP constants 0, 0 and 8). fontHeight is the line
     * step for all text layout here.
     */
    public static final Font font = Font.getFont(0, 0, 8);
    public static final int fontHeight = font.getHeight();
    public static String[] menuItems;
    public static String[] menuItems2;
    public static String[] textLines;
    public static String softKeyLeft;
    public static String softKeyRight;
    public static String menuLeft;
    public static String menuRight;
    /**
     * Y of the first scrolling line in states 4 and 5, and the top of the band the text is clipped
     * to. textY starts one image height below textTop and drops by one pixel per tick.
     */
    private short textY;
    private short textTop;
    /**
     * Width of the black stripes painted every 10 pixels over the picture in states 4 and 5. At 10
     * the picture is fully covered, and as it counts down to 0 the picture shows through.
     */
    private byte scrollDelay = 10;
    /**
     * Vertical pan of the title backgrounds in state 6, from 0 up to the height of images[11].
     */
    private short scrollOffset = 0;
    /**
     * Resource entries (ByteVector type and id) loaded for the current screen. enterState unloads
     * them before reading the next screen's list.
     */
    public static Vector pendingSprites = new Vector();
    public static SpriteInstance playerActor;
    public static SpriteInstance partnerActor;
    /**
     * Width of the clip that reveals the title image images[81] in state 6. It grows by 7 pixels
     * per tick until it reaches the image width.
     */
    private short logoReveal;
    /**
     * Translucent white overlay for the state 6 fade, in ARGB form: -67108865 is 0xFBFFFFFF, alpha
     * 251. Each of the 50 fade ticks takes 5 from the alpha byte, leaving 0x01FFFFFF. A key press
     * sets it to 0, which drawBlock skips entirely.
     */
    public static int fadeColor = -67108865;
    /**
     * Step counter shared with other classes. In state 6, 0 to 50 counts fade ticks and 50 to 54
     * are the menu slide phases. Entering the town or a level resets it.
     */
    public static byte animStep = 0;
    /**
     * Tick counter that wraps back to 0 instead of overflowing. The dialog arrow moves on every
     * third tick.
     */
    public static int frameCount = 0;
    /**
     * Total play time in milliseconds, built by updatePlayTime from the gap between calls.
     * lastTick is the time of the previous call. resetGame sets playTime to 0.
     */
    public static long playTime = 0L;
    public static long lastTick = 0L;
    /**
     * Width in pixels of the loading bar, from 0 to 169. The label shows loadProgress * 100 / 169
     * percent.
     */
    public short loadProgress = 0;
    public short barX = 76;
    public short barY = 190;
    /**
     * Start x for the right-hand menu column sliding in from the right in state 6. It is computed
     * when the instance is created, before the constructor reads the canvas height, so with the
     * default baseHeight it is 320 + 51 + 12 = 383.
     */
    private final short menuBottom = (short)(baseHeight + 51 + 12);
    /**
     * How far the two menu columns have slid in. The left column is drawn at -51 + slideOffset and
     * the right one at menuBottom - slideOffset.
     */
    private short slideOffset = 0;
    /**
     * Positions of the six menu slots. Even indexes form the left column at x 106 and odd indexes
     * the right column at x 225, paired into rows at y 140, 167 and 194 by itemYs.
     */
    private final int[] itemXs = {
        106, 225, 106, 225, 106, 225
    };
    private final int[] itemYs = {
        140, 140, 167, 167, 194, 194
    };
    /**
     * Highlighted menu slot, from 0 to 5.
     */
    private byte selectedItem;
    /**
     * Per slot, the action code that the state 7 switch runs, also used as the offset of the
     * slot's label frame in the menu sprite.
     */
    public byte frameIndexes[] = null;
    public boolean confirmExit;
    public boolean confirmSave;
    /**
     * Off-screen picture at logical size. paint copies it to the display at offsetX and offsetY,
     * rotating it for orientations 1 and 2. It stays null until initScreen, so the intro draws
     * straight to the screen.
     */
    public static Image backBuffer = null;
    public static byte offsetX = 0;
    public static byte offsetY = 0;
    public static Graphics backGraphics = null;
    /**
     * Banner that slides in from the right edge and back out. flashing starts it, flashOffset is
     * its x shift (0 down to minus its width), and flashPhase is 0 while entering and 1 while
     * leaving.
     */
    public static Image flashImage;
    public static boolean flashing;
    public static int flashOffset;
    public static int flashPhase;
    /**
     * Rebuilt by setScreenMode as the logical screen less a 20-pixel strip at the bottom.
     */
    public static short clipRect[] = null;
    /**
     * Created on first use before a new game, a continue or the town screen, and then kept.
     */
    public GameData2 tables;
    public GameData townState;
    public byte spinFrame = 0;
    public static boolean skipIntro = false;
    /**
     * Vertical bob of the dialog's continue arrow, changed by runStep every third tick.
     */
    public static byte dialogShake = 0;
    /**
     * Sprite ids for the loading screen runner, chosen by Player2.mcId. The constructor creates
     * these four, and unloadSprites never frees them.
     */
    public static byte[] menuOrder = {
        74, 75, 78, 76
    };
    /**
     * Wrapped help text, rebuilt on every paint of state 9. helpPage 0 is the annotated diagram
     * and 1 is the text page.
     */
    public String[] helpLines = null;
    public byte helpPage = 0;
    public static Image dialogIcon = null;
    /**
     * Dialog state. dialogLines holds the raw entries, dialogIndex the current entry,
     * dialogWrapped that entry split to width, and dialogLine the wrapped line on show. While
     * dialogActive is set, paint overlays the box and the fire key advances it.
     */
    public static boolean dialogActive = false;
    public static String[] dialogLines = null;
    public static int dialogIndex = 0;
    public static String[] dialogWrapped = null;
    public static int dialogLine = 0;
    /**
     * Set by parseDialogLine from each entry's prefixes. speakerIcon is an image index, or -1 when
     * none matched.
     */
    public static boolean speakerRight = true;
    public static int speakerIcon = -1;
    public static String speakerName = "";
    /**
     * Bit masks tested against keysPressed, assigned by setScreenMode for the current orientation.
     * Each mask can hold several bits from keyToMask.
     */
    public static int keyLeft;
    public static int keyRight;
    public static int keyUp;
    public static int keyDown;
    public static int keyFire;
    public static int keySoftLeft;
    public static int keySoftRight;
    public static int keyBack;
    public static int keyStar;
    public static int keySkill1;
    public static int keySkill2;
    public static int keySkill3;
    public static int keySkill4;
    /**
     * Key latch stages. Event handlers write keysPressedNext and keysReleased, updateKeys moves
     * them through keysHeldNext and keysReleasedNext, and game logic reads only keysPressed.
     */
    public static int keysPressed;
    public static int keysHeldNext;
    public static int keysReleasedNext;
    public static int keysPressedNext;
    public static int keysReleased;
    /**
     * While sendPanel is set, the offer panel takes over both input and drawing. sendState selects
     * its screen: 0 is the offer, 1 is sending and 2 is the result.
     */
    public static boolean sendPanel = false;
    public static int sendState = 0;
    public String[] sendLines;
    /**
     * Clear count at which checkFanReward first opens the panel.
     */
    public byte sendTrigger = 3;
    /**
     * Name of the record store holding the one-byte flag checked by hasRecord.
     */
    public static String flagStoreName = "isSend";
    public String smsPort;
    public String smsCode;
    public static boolean sendOk = false;
    public static boolean saveExists = false;
    public Image bgImage;
    public Image logoImage;
    public Image logoImages[];
    public Image logo51;
    public Image logo52;
    public Image starImage;
    public Image lastImage;
    /**
     * Intro stages run by introLoop in order: logo while introLogo, the sound question while
     * soundAsk, then the scripted animation while introAnim. introIndex is the current script row
     * and introDelay the usual row delay in milliseconds.
     */
    public static boolean introLogo = true;
    public static boolean introAnim = true;
    public static int introIndex = 0;
    public static int introDelay = 40;
    public long introLastTick;
    public static boolean soundAsk = true;
    /**
     * Offsets used by the intro script. spacing holds y shifts for the regular logo pieces, while
     * rowSpacing values act as codes that choose among the logo images in drawIntro.
     */
    public int spacing[];
    public int rowSpacing[];
    public int introScript[][];

    /**
     * Builds the intro script, sizes the screen, loads strings and intro images, and creates the
     * two menu actors and the shared sprites. It sets state 1 and starts the game thread last, so
     * run sees a fully built canvas.
     */
    public GameCanvas(cMIDlet midlet) {
        Calendar.getInstance();
        smsPort = "100000000";
        smsCode = "SMS_CODE";
        bgImage = null;
        logoImage = null;
        logo51 = null;
        logo52 = null;
        starImage = null;
        introLastTick = 0L;
        int k[] = {
            67, 120, 172
        };
        spacing = (new int[] {
            16, 14, 5, 1, -3, -2, 2
        });
        int y[] = {
            16, 12, 2, -8, -12
        };
        rowSpacing = (new int[] {
            18, 15, -2, 0
        });
        // Each row is one intro frame: three pairs of image code and y offset for the left, middle
        // and right slots, then a delay in milliseconds. Code -1 leaves a slot empty, 5 picks an
        // image by offset, and 3 or 4 pin the slot's x. The first row waits 500 ms, the last 1000
        // ms and the rest introDelay.
        int introArray[][] = {
            {
                2, spacing[6], 0, spacing[6], 1, spacing[6], 500
            },
            {
                2, spacing[2], 0, spacing[2], 1, spacing[2], introDelay
            },
            {
                2, spacing[1], 0, spacing[1], 1, spacing[1], introDelay
            },
            {
                2, spacing[0], 0, spacing[0], 1, spacing[0], introDelay, 2
            },
            {
                -1, rowSpacing[0], -1, rowSpacing[0], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[0], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[1], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[2], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[3], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[0], -1, rowSpacing[0], introDelay
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[1], 5, rowSpacing[0], introDelay, 1
            },
            {
                -1, rowSpacing[0], 5, rowSpacing[2], 5, rowSpacing[1], introDelay
            },
            {
                5, rowSpacing[0], 5, rowSpacing[3], 5, rowSpacing[2], introDelay
            },
            {
                5, rowSpacing[1], 5, rowSpacing[0], 5, rowSpacing[3], introDelay
            },
            {
                5, rowSpacing[2], 5, rowSpacing[1], 5, rowSpacing[0], introDelay
            },
            {
                5, rowSpacing[3], 5, rowSpacing[2], 5, rowSpacing[1], introDelay
            },
            {
                5, rowSpacing[0], 5, rowSpacing[3], 5, rowSpacing[2], introDelay
            },
            {
                5, rowSpacing[1], 5, rowSpacing[0], 5, rowSpacing[3], introDelay
            },
            {
                5, rowSpacing[2], 2, spacing[0], 5, rowSpacing[0], introDelay
            },
            {
                5, rowSpacing[3], 2, spacing[1], 5, rowSpacing[1], introDelay
            },
            {
                5, rowSpacing[0], 2, spacing[2], 5, rowSpacing[2], introDelay
            },
            {
                5, rowSpacing[1], 2, spacing[3], 5, rowSpacing[3], introDelay
            },
            {
                5, rowSpacing[2], 2, spacing[4], 5, rowSpacing[0], introDelay
            },
            {
                5, rowSpacing[3], 2, spacing[5], 5, rowSpacing[1], introDelay
            },
            {
                3, spacing[0], 2, spacing[6], 5, rowSpacing[2], introDelay
            },
            {
                3, spacing[1], 2, spacing[6], 5, rowSpacing[3], introDelay
            },
            {
                3, spacing[2], 2, spacing[6], 5, rowSpacing[0], introDelay
            },
            {
                3, spacing[3], 2, spacing[6], 5, rowSpacing[1], introDelay
            },
            {
                3, spacing[4], 2, spacing[6], 5, rowSpacing[2], introDelay
            },
            {
                3, spacing[5], 2, spacing[6], 5, rowSpacing[3], introDelay
            },
            {
                4, spacing[0], 2, spacing[6], 3, spacing[6], introDelay
            },
            {
                4, spacing[1], 2, spacing[6], 3, spacing[6], introDelay
            },
            {
                4, spacing[2], 2, spacing[6], 3, spacing[6], introDelay
            },
            {
                4, spacing[6], 2, spacing[6], 3, spacing[6], 1000
            }
        };
        introScript = (introArray);
        // Must come before getWidth and getHeight so the stored size is the full screen and not
        // the area left by the soft-key bar.
        setFullScreenMode(true);
        baseWidth = screenWidth = getWidth();
        baseHeight = screenHeight = getHeight();
        images = new Image[91];
        sprites = new SpriteData[100];
        // Loaded ahead of any resource list: images[43] is drawn by the loading screen in state
        // 12.
        images[43] = createImage(ImagePaths.paths[43]);
        images[10] = createImage(ImagePaths.paths[10]);
        // Assigned directly, not through setState, so previousState keeps its default of 0.
        state = 1;
        // Menu texts wrap to the width less 10. The story text wraps to half the height because it
        // is drawn later in a rotated buffer, in the right or left half of a logical width that
        // equals baseHeight.
        menuItems = wrapText(GameUtil.retrieveString(0, 0), baseWidth - 10);
        menuItems2 = wrapText(GameUtil.retrieveString(1, 0), baseWidth - 10);
        textLines = wrapText(GameUtil.retrieveString(8, 0), baseHeight / 2);
        softKeyLeft = GameUtil.retrieveString(2, 0);
        softKeyRight = GameUtil.retrieveString(3, 0);
        menuLeft = GameUtil.retrieveString(4, 0);
        menuRight = GameUtil.retrieveString(5, 0);
        loadImages();
        // Actors over sprite ids 68 and 69, drawn in states 6 and 7. unloadState frees them when
        // state 7 is left through enterState, and prepareState recreates them when state 7 is
        // entered that way.
        playerActor = new SpriteInstance(68);
        partnerActor = new SpriteInstance(69);
        // The objects are not kept here. The loading screen draws these ids through
        // sprites[menuOrder[...]], and unloadSprites skips these four ids.
        new SpriteData(74, 0);
        new SpriteData(75, 0);
        new SpriteData(76, 0);
        new SpriteData(78, 0);
        dialogIcon = getImage(0);
        flashImage = getImage(55);
        // Loads the first chapter's pass list. resetGame loads the same file again for a new game.
        Pass.loadPasses("/bin/chap1.task");
        // Seeds the play-time clock so the first updatePlayTime call adds only the time since
        // construction.
        lastTick = System.currentTimeMillis();
        frameIndexes = (new byte[] {
            0, 1, 6, 2, 3, 5
        });
        // The thread is static and shared. start runs run(), which then steps the game until alive
        // is cleared.
        if(gameThread == null) {
            gameThread = new Thread(this);
        }
        gameThread.start();
    }

    /**
     * Lazy image cache. An id from 0 to 90 loads once and is then reused, and any other id returns
     * null. A failed load leaves the slot null, so the next call tries again.
     */
    public static Image getImage(int i) {
        if(i >= 0 && i < 91) {
            if(images[i] == null) {
                images[i] = createImage(ImagePaths.paths[i]);
            }
            return images[i];
        } else {
            return null;
        }
    }

    /**
     * Loads an image from "/image" plus the given path. An IOException is printed and null
     * returned, and any other Throwable, such as running out of memory, also returns null.
     */
    private static Image createImage(String s) {
        Image image = null;
        try {
            image = Image.createImage("/image" + s);
        } catch(IOException ioexception) {
            ioexception.printStackTrace();
        } catch(Throwable _ex) {
            return null;
        }
        return image;
    }

    /**
     * Runs once the player picks an orientation in state 3. It stores the mode, lets setScreenMode
     * swap the logical size and key masks, allocates the back buffer at that size, and enters the
     * first story screen. images[37] must come from state 4's resource list, which enterState has
     * just loaded.
     */
    private void initScreen(int mode) {
        Animation2.orientation = mode;
        setScreenMode();
        backBuffer = Image.createImage(screenWidth, screenHeight);
        backGraphics = backBuffer.getGraphics();
        enterState(4);
        // In both modes reachable here the logical height equals baseWidth, so this centres
        // images[37] vertically. The text starts just under the picture's band and scrolls up into
        // it.
        textTop = (short)((baseWidth - images[37].getHeight()) / 2);
        textY = (short)(textTop + images[37].getHeight());
    }

    /**
     * Called by the system after repaint. Each frame is drawn fully into target, then copied to
     * the display. Exceptions are printed, not thrown, so one bad draw does not stop later frames.
     */
    public final void paint(Graphics graphics) {
        Graphics target;
        try {
            // No back buffer exists before initScreen, so the intro and orientation screens draw
            // unrotated, straight to the display.
            if(backBuffer == null) {
                target = graphics;
            } else {
                if(backGraphics == null) {
                    backGraphics = backBuffer.getGraphics();
                }
                target = backGraphics;
            }
            target.setColor(0);
            target.fillRect(0, 0, screenWidth, screenHeight);
            target.setFont(font);
            // Pause frame: a centred prompt between two double rules, copied out and returned
            // early, so no screen logic or overlay is drawn.
            if(!running) {
                target.setColor(14660139);
                target.drawString("\u63095\u952e\u7ee7\u7eed", screenWidth / 2, screenHeight / 2 - fontHeight / 2, 17);
                target.setColor(14137732);
                target.fillRect(0, screenHeight / 2 - fontHeight, screenWidth, 1);
                target.fillRect(0, screenHeight / 2 + fontHeight, screenWidth, 1);
                target.setColor(11364414);
                target.fillRect(0, (screenHeight / 2 - fontHeight) - 1, screenWidth, 1);
                target.fillRect(0, screenHeight / 2 + fontHeight + 1, screenWidth, 1);
                if(backBuffer != null) {
                    // Transform 6 is Sprite.TRANS_ROT270 and 5 is TRANS_ROT90, which turn the
                    // logical picture to match the orientation chosen in state 3.
                    if(Animation2.orientation == 1) {
                        graphics.drawRegion(backBuffer, 0, 0, screenWidth, screenHeight, 6, offsetX, offsetY, 0);
                    } else if(Animation2.orientation == 2) {
                        graphics.drawRegion(backBuffer, 0, 0, screenWidth, screenHeight, 5, offsetX, offsetY, 0);
                    } else {
                        graphics.drawImage(backBuffer, (int)offsetX, (int)offsetY, 0);
                    }
                }
                return;
            }
            // The offer panel replaces the whole screen, including any dialog and banner.
            if(sendPanel) {
                drawSend(target);
            } else {
                switch(state) {
                    case 1: // '\001'
                        // The white fill is painted over in each branch below. Only one of the
                        // intro stages is drawn per frame, in the order introLoop runs them.
                        target.setColor(0xffffff);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        if(introLogo) {
                            target.setColor(0);
                            target.fillRect(0, 0, screenWidth, screenHeight);
                            if(logoImage != null) {
                                target.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, 2, 0);
                            }
                            if(starImage != null) {
                                target.drawImage(starImage, (screenWidth - starImage.getWidth()) / 2, logoImage.getHeight() + 2, 0);
                            }
                            return;
                        }
                        // Sound question shown over the logo. keyPressed answers it directly,
                        // because introLoop blocks runStep during the intro.
                        if(soundAsk) {
                            target.setColor(0);
                            target.fillRect(0, 0, screenWidth, screenHeight);
                            target.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, 2, 0);
                            target.drawImage(starImage, (screenWidth - starImage.getWidth()) / 2, logoImage.getHeight() + 2, 0);
                            target.setColor(0xffffff);
                            target.drawString("\u662f\u5426\u6253\u5f00\u97f3\u4e50?", screenWidth / 2, (screenHeight - fontHeight) - 25, 33);
                            target.setColor(12176844);
                            target.fillRect(0, (screenHeight - fontHeight) - 20, screenWidth, 1);
                            target.setColor(362688);
                            target.fillRect(0, (screenHeight - fontHeight) - 19, screenWidth, 1);
                            target.setColor(1130591);
                            target.fillRect(0, (screenHeight - fontHeight) - 18, screenWidth, 1);
                            drawSoftKeys(target, softKeyLeft, softKeyRight);
                            return;
                        }
                        if(introAnim) {
                            drawIntro(target);
                            return;
                        }
                        // After the intro stages, this waiting message stays until runStep moves
                        // on to state 3.
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        target.setColor(-1);
                        target.drawString("\u8bf7\u7a0d\u7b49...", screenWidth / 2, screenHeight / 2, 17);
                        break;

                    case 2: // '\002'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        target.setColor(0xffffff);
                        // Lines are centred as a block. Three lines with fontHeight 12 on a
                        // 320-high screen start at 160 - 6 * 3 = 142 and sit at 142, 154 and 166.
                        for(int l = 0; l < menuItems.length; l++) {
                            target.drawString(menuItems[l], screenWidth / 2, screenHeight / 2 - (fontHeight / 2) * menuItems.length + fontHeight * l, 17);
                        }

                        target.drawString(softKeyLeft, 1, screenHeight - 1, 36);
                        target.drawString(softKeyRight, screenWidth - 1, screenHeight - 1, 40);
                        break;

                    case 3: // '\003'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        target.setColor(0xffffff);
                        for(int i1 = 0; i1 < menuItems2.length; i1++) {
                            target.drawString(menuItems2[i1], screenWidth / 2, screenHeight / 2 - (fontHeight / 2) * menuItems2.length + fontHeight * i1, 17);
                        }

                        target.drawString(menuLeft, 1, screenHeight - 1, 36);
                        target.drawString(menuRight, screenWidth - 1, screenHeight - 1, 40);
                        break;

                    case 4: // '\004'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        // Picture in the left half (anchor 3 centres it), stripes over everything,
                        // then text in the right half, clipped to the picture's band.
                        target.drawImage(images[37], screenWidth / 4, screenHeight / 2, 3);
                        // Stripes are scrollDelay pixels wide every 10 pixels, so at 10 they cover
                        // the width and at 0 they draw nothing.
                        for(int j1 = 0; j1 < screenWidth / 10; j1++) {
                            target.fillRect(j1 * 10, 0, (int)scrollDelay, screenHeight);
                        }

                        // Clips text to the picture's height so lines appear at the band's bottom
                        // and vanish at its top.
                        target.setClip(0, (int)textTop, screenWidth, images[37].getHeight());
                        target.setColor(11837286);
                        for(int k1 = 0; k1 < textLines.length; k1++) {
                            target.drawString(textLines[k1], screenWidth / 2 + screenWidth / 4, (int)textY + fontHeight * k1, 17);
                        }

                        break;

                    case 5: // '\005'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        // Mirror of state 4: picture on the right, text centred on the left
                        // quarter.
                        target.drawImage(images[38], screenWidth / 2 + screenWidth / 4, screenHeight / 2, 3);
                        for(int l1 = 0; l1 < screenWidth / 10; l1++) {
                            target.fillRect(l1 * 10, 0, (int)scrollDelay, screenHeight);
                        }

                        target.setClip(0, (int)textTop, screenWidth, images[38].getHeight());
                        target.setColor(11837286);
                        for(int i2 = 0; i2 < textLines.length; i2++) {
                            target.drawString(textLines[i2], screenWidth / 4, (int)textY + fontHeight * i2, 17);
                        }

                        break;

                    case 6: // '\006'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        // Anchor 36 is bottom-left, so images[11] hangs above the screen with its
                        // bottom at scrollOffset and slides down as the offset grows. images[10]
                        // is stacked just under it.
                        target.drawImage(images[11], 0, (int)(0 + scrollOffset), 36);
                        target.drawImage(images[10], 0, (int)(images[11].getHeight() + scrollOffset), 36);
                        // Until the title is fully revealed the two actors walk on the pan. After
                        // that the six menu buttons slide in from both edges, each drawn as a
                        // background frame plus its label frame.
                        if(logoReveal < images[81].getWidth()) {
                            playerActor.drawAt(target, 16, 182, 74 + scrollOffset);
                            partnerActor.drawAt(target, 1, 45, 190 + scrollOffset);
                        } else {
                            // Even slots enter from the left and odd slots from the right, so each
                            // column converges on its itemXs position.
                            for(int l2 = 0; l2 < 6; l2++) {
                                if(l2 % 2 == 0) {
                                    playerActor.sprite.drawAnim(0, 0, -51 + slideOffset, itemYs[l2], 0);
                                    playerActor.sprite.drawAnim(0, 2 + frameIndexes[l2], -51 + slideOffset, itemYs[l2], 0);
                                    continue;
                                }
                                playerActor.sprite.drawAnim(0, 0, menuBottom - slideOffset, itemYs[l2], 0);
                                playerActor.sprite.drawAnim(0, 2 + frameIndexes[l2], menuBottom - slideOffset, itemYs[l2], 0);
                            }

                        }
                        // Anchor 33 is bottom-centre, so images[14] sits on the bottom edge and
                        // moves off it as scrollOffset grows.
                        if(!skipIntro) {
                            target.drawImage(images[14], screenWidth / 2, screenHeight + (int)scrollOffset, 33);
                        }
                        // Reveals the title left to right, starting at x 50, then restores the
                        // full clip for the fade overlay.
                        target.setClip(50, 0, (int)logoReveal, screenHeight);
                        target.drawImage(images[81], screenWidth / 2, 10, 17);
                        target.setClip(0, 0, screenWidth, screenHeight);
                        // Drawn last so it tints the whole frame. Alpha 0 skips the overlay.
                        drawBlock(target, 0, 0, screenWidth, screenHeight, fadeColor);
                        break;

                    case 7: // '\007'
                        target.setColor(0);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        target.drawImage(images[11], screenWidth / 2, screenHeight / 2, 3);
                        if(playerActor != null) {
                            playerActor.drawAt(target, 18, screenWidth / 2, 125);
                        }
                        target.drawImage(images[81], screenWidth / 2, 10, 17);
                        // The selected slot uses background frame 1 and label frame 9 plus its
                        // code. Other slots use frames 0 and 2 plus their code.
                        for(int j2 = 0; j2 < 6; j2++) {
                            if(j2 == selectedItem) {
                                if(playerActor != null) {
                                    playerActor.sprite.drawAnim(0, 1, itemXs[j2], itemYs[j2], 0);
                                }
                                if(playerActor != null) {
                                    playerActor.sprite.drawAnim(0, 9 + frameIndexes[j2], itemXs[j2], itemYs[j2], 0);
                                }
                            } else {
                                if(playerActor != null) {
                                    playerActor.sprite.drawAnim(0, 0, itemXs[j2], itemYs[j2], 0);
                                }
                                if(playerActor != null) {
                                    playerActor.sprite.drawAnim(0, 2 + frameIndexes[j2], itemXs[j2], itemYs[j2], 0);
                                }
                            }
                        }

                        // partnerActor is drawn on the selected slot as the cursor.
                        if(partnerActor != null) {
                            partnerActor.drawAt(target, 0, itemXs[selectedItem], itemYs[selectedItem]);
                        }
                        // Both confirmations draw the same GameManager dialog with its current
                        // text and yes/no choice. runStep decides what each one does.
                        if(confirmExit) {
                            GameManager.drawDialog(target, GameManager.dialogText, "\u662f", "\u5426", GameManager.confirmYes, GameManager.dialogShowNo);
                        }
                        if(confirmSave) {
                            GameManager.drawDialog(target, GameManager.dialogText, "\u662f", "\u5426", GameManager.confirmYes, GameManager.dialogShowNo);
                        }
                        break;

                    case 8: // '\b'
                        String onOff;
                        if(soundOn) {
                            onOff = "\u5f00";
                        } else {
                            onOff = "\u5173";
                        }
                        target.setColor(0xffffff);
                        target.drawImage(images[1], 2, 2, 20);
                        target.setColor(0xffffff);
                        target.drawString("\u8bbe\u7f6e", 66, 2 + images[1].getHeight() / 2 - fontHeight / 2, 17);
                        target.drawString("\u58f0\u97f3\uff1a" + onOff, screenWidth / 2, screenHeight / 2, 17);
                        break;

                    case 9: // '\t'
                        // Page 0 is a labelled diagram of the play screen. Page 1 lists the
                        // wrapped text with an arrow.
                        helpLines = wrapText("\u64cd\u4f5c\u8bf4\u660e\uff1a\n\u63092468\u952e\u79fb\u52a8\uff0c\u63095\u952e\u653b\u51fb\uff0c\u6309*\u952e\u53d1\u5fc5\u6740\uff0c\u6bcf\u4e2a\u5173\u5361\u80fd\u53d1\u7684\u5fc5\u6740\u662f\u6709\u6570\u91cf\u9650\u5236\u7684\uff0c\u63091379\u952e\u4f7f\u7528\u6280\u80fd\uff0c\u4f7f\u7528\u6280\u80fd\u6d88\u8017\u9b54\u529b\u503c\uff0c\u6bcf\u4e2a\u6280\u80fd\u4f7f\u7528\u540e\u90fd\u6709\u51b7\u5374\u65f6\u95f4\u3002\n\u3010\u5ba2\u670d\u3011\n\u7535\u8bdd:4000000000\nE-Mail:support@mail.example", screenWidth - 25);
                        target.setColor(2773594);
                        target.fillRect(0, 0, screenWidth, screenHeight);
                        target.setColor(0xffffff);
                        // Fixed pixel positions here assume the logical layout. The callout lines
                        // are 1-pixel rules with a label at their top.
                        if(helpPage == 0) {
                            sprites[71].drawFrame(0, screenWidth / 2, screenHeight, 0);
                            target.drawImage(images[29], 12, screenHeight - 13, 36);
                            target.drawImage(images[22], screenWidth - 12, screenHeight - 13, 40);
                            for(int i3 = 0; i3 < 4; i3++) {
                                target.setColor(5505013);
                                target.fillRect(95 + i3 * 33, 202, 30, 4);
                                target.setColor(0xffffff);
                                target.fillRect(95 + i3 * 33, 203, 30, 1);
                            }

                            target.drawImage(images[53], screenWidth / 2, screenHeight - 33, 17);
                            // Draws the four skill slots labelled 1, 3, 7 and 9, the digit keys
                            // whose masks are keySkill1 to keySkill4 in orientation 0.
                            for(byte byte0 = 0; byte0 < 4; byte0++) {
                                byte abyte0[] = new byte[4];
                                abyte0[0] = 1;
                                abyte0[1] = 3;
                                abyte0[2] = 7;
                                abyte0[3] = 9;
                                sprites[50].drawAnim(0, byte0, screenWidth / 2 + 16 + byte0 * 25, screenHeight - 15, 0);
                                // Digit frames come from sprite 59 starting at animation 13, 7
                                // pixels apart, left-aligned 5 pixels inside each slot.
                                drawNumber(sprites[59], 13, (int) abyte0[byte0], 7, (screenWidth / 2 + 16) + (byte0 * 25) + 5, (screenHeight - 15) + 5, 0);
                            }

                            target.setColor(0xffffff);
                            target.drawString("\u83b7\u5f97\u7fbd\u6bdb", 110, 225 - fontHeight / 2, 17);
                            target.fillRect(27, 80, 1, 125);
                            target.drawString("\u751f\u547d", 27, 78, 33);
                            target.fillRect(70, 150, 1, 70);
                            target.drawString("\u83b7\u5f97\u9053\u5177", 70, 148, 33);
                            target.fillRect(130, 109, 1, 100);
                            target.drawString("\u5173\u5361\u8fdb\u5ea6", 130, 107, 33);
                            target.fillRect(200, 65, 1, 140);
                            target.drawString("\u5fc5\u6740\u6570\u91cf", 200, 63, 33);
                            target.fillRect(screenWidth - 70, 150, 1, 70);
                            target.drawString("\u6280\u80fd", screenWidth - 70, 148, 33);
                            target.fillRect(screenWidth - 27, 80, 1, 125);
                            target.drawString("\u9b54\u529b", screenWidth - 27, 78, 33);
                            target.drawRegion(images[45], 0, 0, images[45].getWidth(), images[45].getHeight(), 3, screenWidth - 2, screenHeight / 2, 10);
                        } else {
                            // Lines start at x 20 and step down by fontHeight from y 2. Anchor 0
                            // is treated as top-left.
                            for(int j3 = 0; j3 < helpLines.length; j3++) {
                                target.drawString(helpLines[j3], 20, 2 + fontHeight * j3, 0);
                            }

                            target.drawImage(images[45], 2, screenHeight / 2, 6);
                        }
                        break;

                    case 10: // '\n'
                        String as[] = wrapText("\u3010\u5ba2\u670d\u3011\n\u7535\u8bdd:4000000000\nE-Mail:support@mail.example", screenWidth - 20);
                        target.setColor(0xffffff);
                        for(int k3 = 0; k3 < as.length; k3++) {
                            target.drawString(as[k3], screenWidth / 2, screenHeight / 2 - fontHeight / 2, 17);
                        }

                        break;

                    case 11: // '\013'
                        target.setColor(0xffffff);
                        target.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f?", screenWidth / 2, screenHeight / 2, 17);
                        drawSoftKeys(target, softKeyLeft, softKeyRight);
                        break;

                    case 12: // '\f'
                        // Cycles 0 to 3 once per paint, so the runner animates even while loading
                        // blocks the game thread.
                        spinFrame++;
                        spinFrame = (byte)Math.abs(spinFrame % 4);
                        SpriteData.setGraphics(target);
                        // The runner leads the bar by 30 pixels, so it moves as loadProgress
                        // grows.
                        sprites[menuOrder[Player2.mcId]].drawAnim(0, spinFrame, barX + 30 + loadProgress, barY - 50, 0);
                        target.drawImage(images[43], screenWidth / 2, screenHeight - 35, 33);
                        target.setColor(12193294);
                        target.fillRect(barX, barY, loadProgress, 1);
                        target.setColor(16737637);
                        target.fillRect(barX, barY + 1, loadProgress, 3);
                        target.setColor(15480098);
                        target.fillRect(barX, barY + 4, loadProgress, 1);
                        target.setColor(0xffffff);
                        // For example, loadProgress 84 shows 8400 / 169 = 49 percent.
                        target.drawString("\u8f7d\u5165\u4e2d..." + loadProgress * 100 / 169 + "%", screenWidth / 2, screenHeight - 30, 17);
                        break;

                    case 13: // '\r'
                        GameManager.getInstance().render(target);
                        break;

                    case 14: // '\016'
                        townState.drawScreen(target);
                        break;

                    case 15: { // '\017'
                        target.drawImage(lastImage, screenWidth / 2, screenHeight / 2, 3);
                        target.setColor(0xffffff);
                        target.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", screenWidth / 2, screenHeight / 2 - fontHeight * 2, 17);
                        target.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", screenWidth / 2, screenHeight / 2 - fontHeight, 17);
                        target.drawString("games.example", screenWidth / 2, screenHeight / 2, 17);
                        drawSoftKeys(target, "\u786e\u5b9a", "\u9000\u51fa");
                        break;
                    }

                    default:
                        break;
                }
                // Drawn over any screen state.
                if(dialogActive) {
                    drawDialog(target);
                }
                // Not drawn or advanced on the loading screen. Entering the exit question cancels
                // it and resets it to the start.
                if(flashing && state != 12 && flashImage != null) {
                    if(state == 11) {
                        flashOffset = 0;
                        flashPhase = 0;
                        flashing = false;
                    } else {
                        target.drawImage(flashImage, screenWidth + flashOffset, 30, 0);
                    }
                    // Moves 2 pixels per frame. A 100-pixel banner reaches -100 after 50 frames,
                    // switches to phase 1, returns to 0 after 50 more, and then stops.
                    if(flashPhase == 0 && flashOffset > -flashImage.getWidth()) {
                        flashOffset -= 2;
                        if(flashOffset <= -flashImage.getWidth()) {
                            flashOffset = -flashImage.getWidth();
                            flashPhase = 1;
                        }
                    } else if(flashPhase == 1 && flashOffset < 0) {
                        flashOffset += 2;
                        if(flashOffset >= 0) {
                            flashOffset = 0;
                            flashPhase = 0;
                            flashing = false;
                        }
                    }
                }
            }
            // Without a back buffer everything was already drawn on the display.
            if(backBuffer == null) {
                return;
            }
            if(Animation2.orientation == 1) {
                graphics.drawRegion(backBuffer, 0, 0, screenWidth, screenHeight, 6, offsetX, offsetY, 0);
            } else if(Animation2.orientation == 2) {
                graphics.drawRegion(backBuffer, 0, 0, screenWidth, screenHeight, 5, offsetX, offsetY, 0);
            } else {
                graphics.drawImage(backBuffer, (int)offsetX, (int)offsetY, 0);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Game thread body. Each runStep paints synchronously, so logic and drawing alternate on this
     * thread.
     */
    public final void run() {
        try {
            while(alive) {
                runStep();
            }
            // Reached once alive is false, as on the last screen's soft-right key.
            exitGame();
        } catch(Exception exception1) {
            exception1.printStackTrace();
        }
    }

    /**
     * One tick of the game: input, state dispatch, repaint and timer housekeeping.
     */
    private void runStep() {
        // Must come first so keysPressed holds the events gathered since the last tick.
        updateKeys();
        if(!running) {
            // Paused: only keyFire's bits resume. In a level with GameManager in state 0, its menu
            // opens at item 0 unless a letterbox or dialog is up or a finished level with axisId 0
            // is shown. Music then restarts.
            if((keysPressed & 0xc020) != 0) {
                running = true;
                if(state == 13 && GameManager.getInstance().state == 0) {
                    if(GameManager.getInstance().letterbox <= 0 && !dialogActive && (GameManager.level.axisId != 0 || !GameManager.level.finished)) {
                        GameManager.getInstance().menuIndex = 0;
                        GameManager.getInstance().state = 3;
                    }
                    SoundPlayer.play(SoundPlayer.soundId, SoundPlayer.loopCount);
                } else if(state != 12 && soundOn) {
                    SoundPlayer.play(SoundPlayer.soundId, SoundPlayer.loopCount);
                }
                // Clears the resume press so it does not also act on the screen.
                clearKeys();
            }
            flushFrame();
            return;
        }
        long now = System.currentTimeMillis();
        // The offer panel takes all input and skips the screen logic and the timing below.
        if(sendPanel) {
            updateSend(keysPressed);
            flushFrame();
            return;
        }

        // Fire advances the dialog. Clearing keys stops the same press from also acting on the
        // screen underneath.
        if(dialogActive && keysPressed != 0 && (keysPressed & keyFire) != 0) {
            nextDialog();
            clearKeys();
        }
        switch(state) {
            // Same handling as state 13.
            case 0: // '\0'
                GameManager.getInstance().update(keysPressed);
                break;

            case 1: // '\001'
                // introLoop blocks this tick until the whole intro ends, then the orientation
                // choice follows.
                introLoop();
                setState(3);
                break;

            case 2: // '\002'
                // Mask 0x8000 is key code 6 and 0x10000 is key code 7 (see keyToMask).
                if((keysPressed & 0x8000) != 0) {
                    soundOn = true;
                    setState(3);
                } else if((keysPressed & 0x10000) != 0) {
                    soundOn = false;
                    setState(3);
                }
                break;

            case 3: // '\003'
                // Key code 6 picks orientation 1 and key code 7 picks orientation 2. initScreen
                // then enters state 4 through enterState.
                if((keysPressed & 0x8000) != 0) {
                    initScreen(1);
                } else if((keysPressed & 0x10000) != 0) {
                    initScreen(2);
                }
                break;

            case 4: // '\004'
                // Stripes shrink by one pixel per tick until the picture is clear.
                if(scrollDelay > 0) {
                    scrollDelay--;
                }
                // Ends when the last line's bottom has scrolled above the band top, or on any key.
                // The second story text and picture then take over, both centred again for
                // images[38].
                if(textY + textLines.length * fontHeight <= textTop || keysPressed != 0) {
                    textLines = null;
                    textLines = wrapText(GameUtil.retrieveString(9, 0), baseHeight / 2);
                    setState(5);
                    scrollDelay = 10;
                    // Uses screenHeight, which in both rotated modes equals the baseWidth that
                    // initScreen used.
                    textTop = (short)((screenHeight - images[38].getHeight()) / 2);
                    textY = (short)(textTop + images[38].getHeight());
                    break;
                }
                textY--;
                break;

            case 5: // '\005'
                // Any key jumps the text to its start, and the same key also meets the end test
                // below, so state 5 ends at once.
                if(keysPressed != 0) {
                    textY = textTop;
                }
                if(scrollDelay > 0) {
                    scrollDelay--;
                }
                if(textY + textLines.length * fontHeight <= textTop || keysPressed != 0) {
                    textLines = null;
                    // Both story pictures are dropped before the title starts.
                    images[37] = null;
                    images[38] = null;
                    scrollOffset = 0;
                    playerActor.setAnim(16);
                    setState(6);
                    break;
                }
                textY--;
                break;

            case 6: // '\006'
                // Fade phase, 50 ticks at 5 alpha steps each. A key (unless skipIntro) jumps past
                // both the fade and the pan.
                if(animStep < 50) {
                    fadeColor -= 0x5000000;
                    animStep++;
                    if(!skipIntro && keysPressed != 0) {
                        fadeColor = 0;
                        animStep = 50;
                        scrollOffset = (short)images[11].getHeight();
                    }
                } else if(scrollOffset < images[11].getHeight()) {
                    scrollOffset += 2;
                    if(!skipIntro && (keysPressed != 0 || scrollOffset >= images[11].getHeight())) {
                        scrollOffset = (short)images[11].getHeight();
                    }
                } else if(logoReveal < images[81].getWidth()) {
                    logoReveal += 7;
                } else if(animStep == 50) {
                    if(slideOffset < screenWidth / 2) {
                        slideOffset += 15;
                    } else {
                        animStep++;
                        slideOffset = (short)(screenWidth / 2);
                        flushFrame();
                    }
                } else if(animStep == 51) {
                    animStep++;
                } else if(animStep == 52) {
                    if(slideOffset > screenWidth / 2 - 20) {
                        slideOffset -= 5;
                    } else {
                        animStep++;
                    }
                } else if(animStep == 53) {
                    // With slideOffset 158 the left column lands at -51 + 158 = 107 and the right
                    // column at 383 - 158 = 225, on the menu slot positions.
                    if(slideOffset - 51 < itemXs[0]) {
                        slideOffset += 3;
                    } else {
                        animStep++;
                    }
                } else if(animStep == 54) {
                    // Frees the pan images and moves to the menu with setState, not enterState, so
                    // no loading screen and no unloading happens.
                    images[10] = null;
                    images[14] = null;
                    playerActor.state[4] = 1;
                    partnerActor.state[4] = 1;
                    skipIntro = false;
                    setState(7);
                    break;
                }
                // Actors animate through every phase, including the fade.
                playerActor.update();
                partnerActor.update();
                break;

            case 7: // '\007'
                // Answering the clear-save question. Fire with yes starts a fresh game: reset town
                // data and globals, then load a level through enterState(13). Either answer closes
                // the dialog.
                if(confirmExit) {
                    if((keysPressed & keyFire) != 0) {
                        if(GameManager.confirmYes) {
                            if(tables == null) {
                                tables = new GameData2();
                            }
                            if(townState == null) {
                                townState = new GameData();
                            }
                            townState.reset();
                            resetGame();
                            GameData.learnedSkills = -1;
                            cMIDlet.canvas.enterState(13);
                        }
                        GameManager.dialogOpen = false;
                        confirmExit = false;
                    } else if((keysPressed & (keyLeft | keyUp)) != 0) {
                        GameManager.confirmYes = true;
                    } else if((keysPressed & (keyRight | keyDown)) != 0) {
                        GameManager.confirmYes = false;
                    } else if((keysPressed & keyBack) != 0) {
                        GameManager.dialogOpen = false;
                        confirmExit = false;
                    }
                    // Each press is consumed, so a held key acts once.
                    if(keysPressed != 0) {
                        clearKeys();
                    }
                    break;
                }
                // The no-save notice only needs dismissing, with fire or back.
                if(confirmSave) {
                    if((keysPressed & (keyFire | keyBack)) != 0) {
                        GameManager.dialogOpen = false;
                        GameManager.confirmMode = false;
                        confirmSave = false;
                    }
                    if(keysPressed != 0) {
                        clearKeys();
                    }
                    break;
                }
                // Fire runs the selected slot's action code.
                if((keysPressed & keyFire) != 0) {
                    switch(frameIndexes[selectedItem]) {
                        case 0 :
                            // New game. If a save record exists the player must first confirm
                            // clearing it, otherwise the reset runs at once.
                            if(GameManager.hasSaveRecord()) {
                                confirmExit = true;
                                GameManager.showDialog("\u662f\u5426\u6e05\u7a7a\u5b58\u6863\uff1f", true);
                            } else {
                                if(tables == null) {
                                    tables = new GameData2();
                                }
                                if(townState == null) {
                                    townState = new GameData();
                                }
                                townState.reset();
                                GameData.learnedSkills = -1;
                                resetGame();
                                cMIDlet.canvas.enterState(13);
                            }
                            break;

                        case 1 :
                            // Continue. Loads the save and opens the town. If the first pass is
                            // done the town starts in its state 8, otherwise progress fields are
                            // reset and it starts in state 9.
                            if(GameManager.hasSaveRecord()) {
                                if(tables == null) {
                                    tables = new GameData2();
                                }
                                if(townState == null) {
                                    townState = new GameData();
                                }
                                GameManager.loadGame();
                                enterState(14);
                                if(((Pass)Pass.passes.elementAt(0)).completed) {
                                    townState.setState((byte)8);
                                    animStep = 15;
                                    GameData.menuIndex = 0;
                                } else {
                                    GameData.currentStage = 0;
                                    GameData.storyFlags = 0;
                                    GameData.bestTime = 0;
                                    townState.setState((byte)9);
                                    animStep = 0;
                                    GameData.highlightIndex = 0;
                                    GameData.taskIndex = 0;
                                    GameData.menuIndex = 0;
                                }
                            } else {
                                confirmSave = true;
                                GameManager.showDialog("\u6ca1\u6709\u5b58\u6863!", false);
                            }
                            break;

                        case 2 :
                            setState(8);
                            break;

                        case 3 :
                            helpPage = 0;
                            setState(9);
                            break;

                        case 4 :
                            setState(10);
                            break;

                        case 5 :
                            setState(11);
                            break;

                        // Opens the website through the MIDlet. The menu stays on screen.
                        case 6:
                            cMIDlet.openWebsite();
                            break;

                        default:
                            break;
                    }
                } else if((keysPressed & keyLeft) != 0) {
                    selectedItem = (byte)(((selectedItem - 2) + 6) % 6);
                } else if((keysPressed & keyRight) != 0) {
                    selectedItem = (byte)((selectedItem + 2) % 6);
                } else if((keysPressed & keyUp) != 0) {
                    selectedItem = (byte)(((selectedItem - 1) + 6) % 6);
                } else if((keysPressed & keyDown) != 0) {
                    selectedItem = (byte)((selectedItem + 1) % 6);
                }
                if(playerActor != null) {
                    playerActor.update();
                }
                if(partnerActor != null) {
                    partnerActor.update();
                }
                if(keysPressed != 0) {
                    clearKeys();
                }
                break;

            case 8: // '\b'
                if((keysPressed & keyFire) != 0) {
                    // Turning sound on restarts the menu track through onEnterState(8), and
                    // turning it off stops playback.
                    soundOn = !soundOn;
                    if(soundOn) {
                        onEnterState(8);
                    } else {
                        SoundPlayer.stop();
                    }
                } else if((keysPressed & keyBack) != 0) {
                    // Plain assignment keeps previousState unchanged. Keys are cleared just below.
                    state = 7;
                }
                if(keysPressed != 0) {
                    clearKeys();
                }
                break;

            case 9: // '\t'
                // Page changes are ignored while left or right is also held. Back returns to the
                // state that opened help.
                if((keysPressed & keyLeft) == 0 && (keysPressed & keyRight) == 0) {
                    if((keysPressed & keyUp) != 0) {
                        helpPage = 0;
                    } else if((keysPressed & keyDown) != 0) {
                        helpPage = 1;
                    } else if((keysPressed & keyBack) != 0) {
                        state = previousState;
                    }
                }
                if(keysPressed != 0) {
                    clearKeys();
                }
                break;

            case 10: // '\n'
                if((keysPressed & keyBack) != 0) {
                    state = 7;
                }
                break;

            case 11: // '\013'
                // Soft right goes to the final screen and back returns to the menu.
                if((keysPressed & keySoftRight) != 0) {
                    state = 15;
                } else if((keysPressed & keyBack) != 0) {
                    state = 7;
                }
                if(keysPressed != 0) {
                    clearKeys();
                }
                break;

            case 15: { // '\017'
                // Soft right ends the run loop and opens the website, after which run calls
                // exitGame. Back exits at once.
                if((keysPressed & keySoftRight) != 0) {
                    alive = false;
                    cMIDlet.openWebsite();
                    break;
                }
                if((keysPressed & keyBack) != 0) {
                    exitGame();
                }
                break;
            }

            case 13: // '\r'
                GameManager.getInstance().update(keysPressed);
                break;

            case 14: // '\016'
                townState.handleInput(keysPressed);
                break;

            default:
                break;
        }
        flushFrame();
        long end = System.currentTimeMillis();
        // The sleep pads each tick to at least 50 ms. updatePlayTime adds the real elapsed time.
        if(end - now < 50L) {
            try {
                Thread.sleep(50L - (end - now));
            } catch(InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        }
        // Keeps frameCount non-negative for the modulo test below.
        if(frameCount == Integer.MAX_VALUE) {
            frameCount = 0;
        } else {
            frameCount++;
        }
        // Achievement checks only run once townState exists. The thresholds are 3,600,000 ms = 1
        // hour, 18,000,000 ms = 5 hours and 180,000,000 ms = 50 hours. The flag bits 0x2000000,
        // 0x4000000 and 0x8000000 are bits 25, 26 and 27, matching the ids added.
        updatePlayTime();
        // Play-time achievements; each fires once thanks to its bit in achievementFlags.
        if(townState != null && (GameData.achievementFlags & 0x2000000L) == 0L && playTime > 3600000L) {
            GameData.achievementFlags |= 0x2000000L;
            GameManager.getInstance().achievements.addElement(new Integer(25));
            GameData.achievementPoints += 10;
        }
        if(townState != null && (GameData.achievementFlags & 0x4000000L) == 0L && playTime > 18000000L) {
            GameData.achievementFlags |= 0x4000000L;
            GameManager.getInstance().achievements.addElement(new Integer(26));
            GameData.achievementPoints += 10;
        }
        if(townState != null && (GameData.achievementFlags & 0x8000000L) == 0L && playTime > 180000000L) {
            GameData.achievementFlags |= 0x8000000L;
            GameManager.getInstance().achievements.addElement(new Integer(27));
            GameData.achievementPoints += 30;
        }
        // Every third tick the arrow moves by arrowStep, and the step reverses at either limit.
        // With step 2 the offset cycles 2, 0, -2, 0, and anything beyond the limit snaps back to
        // 0.
        if(dialogActive && frameCount % 3 == 0) {
            dialogShake += GameData.arrowStep;
            if(dialogShake >= Math.abs(GameData.arrowStep) || dialogShake <= -Math.abs(GameData.arrowStep)) {
                GameData.arrowStep = (byte)(-GameData.arrowStep);
            }
            if(dialogShake > Math.abs(GameData.arrowStep) || dialogShake < -Math.abs(GameData.arrowStep)) {
                dialogShake = 0;
            }
        }
    }

    /**
     * serviceRepaints blocks until paint has run, so each frame shows the state left by this tick
     * before the next change.
     */
    private void flushFrame() {
        repaint();
        serviceRepaints();
    }

    /**
     * Polls keys during the intro so that a key press can resume a paused game.
     */
    private static void pollInput() {
        // Used while introLoop blocks runStep, so a resume key can still be seen. Unlike runStep's
        // resume branch, it does not restart music in state 13.
        updateKeys();
        if((keysPressed & 0xc020) != 0) {
            running = true;
            if(state == 13 && GameManager.getInstance().state == 0) {
                if(GameManager.getInstance().letterbox <= 0 && !dialogActive) {
                    GameManager.getInstance().menuIndex = 0;
                    GameManager.getInstance().state = 3;
                }
            } else if(state != 12 && soundOn) {
                SoundPlayer.play(SoundPlayer.soundId, SoundPlayer.loopCount);
            }
            clearKeys();
        }
    }

    public static int stringWidth2(String s) {
        return font.stringWidth(s);
    }

    // Draws the two soft-key labels for the current screen orientation.
    private static void drawSoftKeys(Graphics g, String left, String right) {
        g.setColor(0xffffff);
        // After paint rotates the buffer, these corners put both labels along the device's bottom
        // edge, left label on the left. In rotated mode 1, logical top-left turns into the
        // device's bottom-left corner.
        if(Animation2.orientation == 1) {
            g.drawString(right, 1, screenHeight - 1, 36);
            g.drawString(left, 1, 1, 20);
        } else if(Animation2.orientation == 2) {
            g.drawString(left, screenWidth - 1, screenHeight - 1, 40);
            g.drawString(right, screenWidth - 1, 1, 24);
        } else if(Animation2.orientation == 0) {
            g.drawString(left, 1, screenHeight - 1, 36);
            g.drawString(right, screenWidth - 1, screenHeight - 1, 40);
        }
    }

    /**
     * Adds the time since the previous call, so sleep and paint time count as play time.
     */
    private static long updatePlayTime() {
        long curTime = System.currentTimeMillis();
        playTime += curTime - lastTick;
        lastTick = curTime;
        return playTime;
    }

    public static void nextDialog() {
        try {
            if(dialogLines == null || dialogLines.length <= 0) {
                GameUtil.logError("#WARN: cCanvas.nextDialog() - No content in outText");
            } else {
                // Covers a first call made before showDialog wrapped anything.
                if(dialogWrapped == null && dialogIndex == 0) {
                    dialogWrapped = wrapText(dialogLines[dialogIndex], screenWidth - 45);
                }
                if(dialogLine + 1 >= dialogWrapped.length) {
                    while(dialogIndex + 1 < dialogLines.length && "".equals(dialogLines[dialogIndex + 1])) {
                        dialogIndex++;
                    }
                    if(dialogIndex + 1 < dialogLines.length) {
                        dialogIndex++;
                        parseDialogLine();
                        dialogWrapped = wrapText(dialogLines[dialogIndex], screenWidth - 45);
                        dialogLine = 0;
                    } else {
                        dialogActive = false;
                        clearDialog();
                    }
                } else {
                    dialogLine++;
                }
            }
        } catch(Exception exception1) {
            exception1.printStackTrace();
        }
    }

    // Reads an optional "<side,icon>" prefix and a "speaker:" prefix from the current line.
    private static void parseDialogLine() {
        // Prefixes are stripped from the entry itself, so each entry must be parsed only once,
        // when it becomes current.
        int i = 0;
        int j = 0;
        // An empty entry keeps the previous speaker settings.
        if("".equals(dialogLines[dialogIndex])) {
            return;
        }
        i = dialogLines[dialogIndex].indexOf("<");
        j = dialogLines[dialogIndex].indexOf(">");
        // Without a well-formed "<…>" pair, the speaker goes on the default side with no icon.
        if(i <= -1 || j <= -1 || i >= j) {
            speakerRight = true;
            speakerIcon = -1;
        } else {
            // "<R,face1>" puts the side before the comma and the icon name after it. Without a
            // comma the whole tag serves as both, so "<R>" sets the side and looks up "/R.png". R
            // in any case sets speakerRight to false, and anything else sets it true.
            String s = dialogLines[dialogIndex].substring(i + 1, j).trim();
            int k = s.indexOf(",");
            dialogLines[dialogIndex] = dialogLines[dialogIndex].substring(j + 1);
            if(k > 0) {
                if("R".equals(s.substring(0, k).trim().toUpperCase())) {
                    speakerRight = false;
                } else {
                    speakerRight = true;
                }
                s = s.substring(k + 1).trim();
            } else {
                if("R".equals(s.toUpperCase())) {
                    speakerRight = false;
                } else {
                    speakerRight = true;
                }
            }
            speakerIcon = -1;
            // Icon names match ImagePaths.paths case-insensitively as "/name.png", and the first
            // match wins.
            for(int l = 0; l < ImagePaths.paths.length; l++) {
                String s1 = "/" + s + ".png";
                if(s1.toUpperCase().equals(ImagePaths.paths[l].toUpperCase())) {
                    speakerIcon = l;
                    break;
                }
            }
        }
        // The first full-width colon, or else the first ASCII colon, ends the speaker name.
        // "Guard:Hello" gives speaker "Guard" and text "Hello", and a line with no colon has no
        // name.
        if((i = dialogLines[dialogIndex].indexOf("\uFF1A")) < 0) {
            i = dialogLines[dialogIndex].indexOf(":");
        }
        if(i > -1) {
            speakerName = dialogLines[dialogIndex].substring(0, i);
            dialogLines[dialogIndex] = dialogLines[dialogIndex].substring(i + 1);
        } else {
            speakerName = "";
        }
    }

    /**
     * Resets dialog content but leaves dialogActive as it is. Callers set that flag themselves.
     */
    private static void clearDialog() {
        try {
            if(dialogLines != null) {
                for(int i = 0; i < dialogLines.length; i++) {
                    dialogLines[i] = null;
                }

                dialogLines = null;
            }
            if(dialogWrapped != null) {
                for(int j = 0; j < dialogWrapped.length; j++) {
                    dialogWrapped[j] = null;
                }

                dialogWrapped = null;
            }
            dialogIndex = 0;
            dialogLine = 0;
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Opens a dialog on the given entries. A null or empty array leaves any current dialog
     * untouched.
     */
    public static void showDialog(String s[]) {
        try {
            if(s == null || s.length <= 0) {
                return;
            }
            dialogActive = true;
            clearDialog();
            // The caller's array is used directly: parseDialogLine rewrites its entries and
            // clearDialog later sets them to null.
            dialogLines = s;
            parseDialogLine();
            dialogWrapped = wrapText(dialogLines[dialogIndex], screenWidth - 45);
        } catch(Exception exception1) {
            exception1.printStackTrace();
        }
    }

    /**
     * Looks up each id in ai with i as the second argument, drops empty strings and shows the rest
     * as one dialog. If every string is empty, no dialog opens.
     */
    public static void showTexts(int i, int ai[]) {
        try {
            Vector vector = new Vector();
            for(int j = 0; j < ai.length; j++) {
                String s = GameUtil.retrieveString(ai[j], i);
                if(!"".equals(s)) {
                    vector.addElement(s);
                }
            }

            String as[] = new String[vector.size()];
            vector.copyInto(as);
            showDialog(as);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Single-string form of showTexts, with the same empty-string rule.
     */
    public static void showText(int i, int j) {
        try {
            Vector vector = new Vector();
            String s = GameUtil.retrieveString(j, i);
            if(!"".equals(s)) {
                vector.addElement(s);
            }
            String as[] = new String[vector.size()];
            vector.copyInto(as);
            showDialog(as);
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Draws the dialog overlay: speaker icon, box, name plate, one wrapped line and a bobbing
     * arrow. Each missing image is replaced by drawn rectangles, except the arrow.
     */
    private static void drawDialog(Graphics g) {
        try {
            // Default box height is two text lines with padding. It is replaced by the box image's
            // height when that image is loaded.
            int k = (g.getFont().getHeight() + 4) * 2;
            int speakerWidth = g.getFont().stringWidth(speakerName) + 6;
            int speakerHeight = g.getFont().getHeight() + 6;
            int dialogBoxColor = 3637722;
            // The portrait sits at the bottom-left when speakerRight is true and at the
            // bottom-right when it is false.
            if(speakerIcon >= 0 && images[speakerIcon] != null && images[18] != null && images[25] != null) {
                if(speakerRight) {
                    g.drawImage(images[speakerIcon], 20, (screenHeight - images[18].getHeight() - images[25].getHeight() / 2 + 1) + 20, 36);
                } else {
                    g.drawImage(images[speakerIcon], screenWidth - 20, (screenHeight - images[18].getHeight() - images[25].getHeight() / 2 + 1) + 20, 40);
                }
            }
            if(images[18] != null) {
                g.drawImage(images[18], 0, screenHeight, 36);
                k = images[18].getHeight();
            } else {
                g.setColor(dialogBoxColor);
                g.fillRect(0, screenHeight - k, screenWidth, k);
                g.setColor(0);
                g.fillRect(2, (screenHeight - k) + 2, screenWidth - 4, k - 4);
            }
            // The name-plate image is mirrored (transform 2) on the right side. Without it, a
            // framed plate sized to the name is drawn above the box.
            if(images[25] != null) {
                if(speakerRight) {
                    g.drawImage(images[25], 5, (screenHeight - k) + 1, 6);
                    g.setColor(0xffffff);
                    g.drawString(speakerName, 64, (screenHeight - k) + 1 - fontHeight / 2, 17);
                } else {
                    g.drawRegion(images[25], 0, 0, images[25].getWidth(), images[25].getHeight(), 2, screenWidth - 5, (screenHeight - k) + 1, 10);
                    g.setColor(0xffffff);
                    g.drawString(speakerName, screenWidth - 64, (screenHeight - k) + 1 - fontHeight / 2, 17);
                }
            } else if(speakerRight) {
                g.setColor(dialogBoxColor);
                g.fillRect(0, screenHeight - k - speakerHeight, speakerWidth, speakerHeight);
                g.setColor(0);
                g.fillRect(2, ((screenHeight - k) - speakerHeight) + 2, speakerWidth - 4, speakerHeight - 4);
                g.setColor(0xffffff);
                g.drawString(speakerName, 2, (screenHeight - k) - 2, 36);
            } else {
                g.setColor(dialogBoxColor);
                g.fillRect(screenWidth - speakerWidth, screenHeight - k - speakerHeight, speakerWidth, speakerHeight);
                g.setColor(0);
                g.fillRect((screenWidth - speakerWidth) + 2, ((screenHeight - k) - speakerHeight) + 2, speakerWidth - 4, speakerHeight - 4);
                g.setColor(0xffffff);
                g.drawString(speakerName, screenWidth - 2, (screenHeight - k) - 2, 40);
            }
            g.setColor(0xffffff);
            // Only the line at dialogLine is shown. nextDialog steps through the wrapped lines one
            // at a time.
            for(int i1 = 0; i1 < 1; i1++) {
                if(dialogLine + i1 < dialogWrapped.length) {
                    if(images[18] != null) {
                        if(dialogWrapped.length > 1 && images[25] != null) {
                            g.drawString(dialogWrapped[dialogLine + i1], 15, ((screenHeight - images[18].getHeight()) + images[25].getHeight() / 2 + i1 * fontHeight) + 4, 20);
                        } else {
                            g.drawString(dialogWrapped[dialogLine + i1], screenWidth / 2, (screenHeight - images[18].getHeight() / 2) - fontHeight / 2 - 2, 17);
                        }
                    } else {
                        g.drawString(dialogWrapped[dialogLine + i1], 15, (screenHeight - k) + i1 * (g.getFont().getHeight() + 2) + 2, 0);
                    }
                }
            }

            // The arrow rises and falls by dialogShake pixels above the dialog icon.
            g.drawImage(dialogIcon, screenWidth - 20, screenHeight - images[46].getHeight(), 3);
            if(images[46] != null) {
                g.drawImage(images[46], screenWidth - 20, (screenHeight - images[46].getHeight() - 10) - dialogShake, 3);
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    // Fills an opaque colour directly; a translucent ARGB colour is drawn as an RGB block.
    public static void drawBlock(Graphics g, int x, int y, int w, int h, int color) {
        // Empty sizes draw nothing. A colour with alpha 0 falls through both branches, and it too
        // draws nothing.
        if(w <= 0 || h <= 0) {
            return;
        }
        if((color & 0xff000000) == 0xff000000) {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        } else if((color & 0xff000000) != 0) {
            // Fills w*h pixels by doubling copies: 1, 2, 4, 8, and then the rest. For 10 pixels
            // that is copies of 1, 2 and 4, then 2 to finish. Each call allocates w*h ints.
            int[] rgBuf = new int[w * h];
            rgBuf[0] = color;
            int len = 1;
            while(len < rgBuf.length) {
                int delta = len;
                if(len + delta > rgBuf.length) {
                    delta = rgBuf.length - len;
                }
                System.arraycopy(rgBuf, 0, rgBuf, len, delta);
                len += delta;
            }
            // processAlpha true blends the ARGB block over what is already drawn.
            g.drawRGB(rgBuf, 0, w, 0, 0, w, h, true);
        }
    }

    /**
     * Switches to the loading screen and paints it before any blocking loads begin. setState here
     * records the state being left in previousState.
     */
    private void resetFlow() {
        loadProgress = 0;
        setState(12);
        flushFrame();
    }

    private static void exitGame() {
        cMIDlet.exitGame();
    }

    /**
     * Called when the canvas is hidden. Pauses logic and sound and paints the resume prompt.
     * showNotify does nothing, so only a key resumes.
     */
    public final void hideNotify() {
        running = false;
        SoundPlayer.stop();
        flushFrame();
    }

    public final void showNotify() {
    }

    // Key masks and logical screen size follow the screen orientation.
    private static void setScreenMode() {
        int mode = Animation2.orientation;  // preserve across swap
        // Fire (0xc020 = key 5/g plus key codes 5 and 6), soft keys, back and star are the same in
        // every mode. The four directions and four skill keys are permuted per mode to follow the
        // rotated picture. Each direction combines a digit-key bit with a bit for key codes 1 to
        // 4.
        switch(Animation2.orientation) {
            case 0: // '\0'
                keyLeft = 0x404;
                keyRight = 0x900;
                keyUp = 0x1010;
                keyDown = 0x2040;
                keyFire = 0xc020;
                keySoftLeft = 0x4020;
                keySoftRight = 0x8000;
                keyBack = 0x10000;
                keyStar = 0x40000;
                keySkill1 = 2;
                keySkill2 = 8;
                keySkill3 = 128;
                keySkill4 = 512;
                screenWidth = baseWidth;
                screenHeight = baseHeight;
                break;

            case 1: // '\001'
                keyLeft = 0x1010;
                keyRight = 0x2040;
                keyUp = 0x900;
                keyDown = 0x404;
                keyFire = 0xc020;
                keySoftLeft = 0x4020;
                keySoftRight = 0x8000;
                keyBack = 0x10000;
                keyStar = 0x40000;
                keySkill1 = 128;
                keySkill2 = 2;
                keySkill3 = 512;
                keySkill4 = 8;
                // Rotated modes swap the logical size, so layout code always draws on a
                // screenWidth x screenHeight picture.
                screenWidth = baseHeight;
                screenHeight = baseWidth;
                break;

            case 2: // '\002'
                keyLeft = 0x2040;
                keyRight = 0x1010;
                keyUp = 0x404;
                keyDown = 0x900;
                keyFire = 0xc020;
                keySoftLeft = 0x4020;
                keySoftRight = 0x8000;
                keyBack = 0x10000;
                keyStar = 0x40000;
                keySkill1 = 8;
                keySkill2 = 512;
                keySkill3 = 2;
                keySkill4 = 128;
                screenWidth = baseHeight;
                screenHeight = baseWidth;
                break;

            default:
                break;
        }
        clipRect = (new short[] {
            0, 0, (short)screenWidth, (short)(screenHeight - 20)
        });
        Animation2.orientation = mode;
    }

    /**
     * Only records the key. updateKeys makes it visible to logic two ticks later.
     */
    public final void keyPressed(int keyCode) {
        keysPressedNext |= keyToMask(keyCode);
        // The intro blocks runStep, so the sound question is answered here: key code 6 (either
        // sign) means on and 7 means off.
        if(state == 1 && soundAsk) {
            if(Math.abs(keyCode) == 6) {
                soundOn = true;
                soundAsk = false;
                return;
            }
            if(Math.abs(keyCode) == 7) {
                soundOn = false;
                soundAsk = false;
            }
        }
    }

    /**
     * Release is recorded here and clears the key bit two ticks later through updateKeys.
     */
    public final void keyReleased(int keyCode) {
        keysReleased |= keyToMask(keyCode);
    }

    /**
     * Drops every stage, so a key still held down is not seen again until a new press event.
     */
    public static void clearKeys() {
        keysPressed = 0;
        keysHeldNext = 0;
        keysPressedNext = 0;
        keysReleasedNext = 0;
        keysReleased = 0;
    }

    /**
     * Two-stage pipeline. A press stored in keysPressedNext moves to keysHeldNext on one tick and
     * into keysPressed on the next. A release clears its bit the same way, so bits stay set while
     * held unless a screen calls clearKeys.
     */
    private static void updateKeys() {
        keysPressed |= keysHeldNext;
        keysPressed &= ~keysReleasedNext;
        keysHeldNext = keysPressedNext;
        keysReleasedNext = keysReleased;
        keysPressedNext = 0;
        keysReleased = 0;
    }

    // Maps a key code to its bit in the key masks.
    private static int keyToMask(int keyCode) {
        // Key codes are folded to positive. Each digit key and its paired letter share one bit, so
        // '5' and 'g' both give 32.
        if(keyCode < 0) {
            keyCode = -keyCode;
        }
        switch(keyCode) {
            case 48: // '0'
            case 109: // 'm'
                return 1;

            case 49: // '1'
            case 114: // 'r'
                return 2;

            case 50: // '2'
            case 116: // 't'
                return 4;

            case 51: // '3'
            case 121: // 'y'
                return 8;

            case 52: // '4'
            case 102: // 'f'
                return 16;

            case 53: // '5'
            case 103: // 'g'
                return 32;

            case 54: // '6'
            case 104: // 'h'
                return 64;

            case 55: // '7'
            case 118: // 'v'
                return 128;

            case 56: // '8'
            case 98: // 'b'
                return 256;

            case 57: // '9'
            case 110: // 'n'
                return 512;

            case 42: // '*'
            case 117: // 'u'
                return 0x40000;

            case 35: // '#'
            case 106: // 'j'
                return 0x80000;

            // Small codes 1 to 7 get their own high bits, used in the direction, fire, soft and
            // back masks.
            case 1: // '\001'
                return 1024;

            case 2: // '\002'
                return 2048;

            case 5: // '\005'
                return 16384;

            case 6: // '\006'
                return 32768;

            case 7: // '\007'
                return 0x10000;

            case 3: // '\003'
                return 4096;

            case 4: // '\004'
                return 8192;
        }
        // Unknown keys map to 0 and have no effect.
        return 0;
    }

    /**
     * Switches screens without loading anything. It records the old state and clears all key
     * stages, so the press that caused the switch does not act on the new screen.
     */
    public final void setState(int nextState) {
        previousState = state;
        state = nextState;
        clearKeys();
        // With a save present, the menu starts on slot 1, whose action code is continue.
        if(nextState == 7 && GameManager.hasSaveRecord()) {
            selectedItem = 1;
        }
    }

    /**
     * Order matters. The loading screen goes up first, then the old state's resources are freed,
     * then the resource list of the new state is read, plus the level's own resources for state
     * 13. Only then is the new state set and its music started. unloadSprites reads the old state
     * from previousState, so setState must come after it.
     */
    public final void enterState(int nextState) {
        // Stops sound before loading begins.
        SoundPlayer.halt();
        resetFlow();
        // Starts the game first, so the level and its preload list belong to the new level when
        // they are read below.
        if(nextState == 13) {
            GameManager.getInstance().startGame();
        }
        unloadSprites(pendingSprites);
        pendingSprites.removeAllElements();
        pendingSprites = loadSprites(nextState);
        if(nextState == 13) {
            if(GameManager.getInstance().level != null) {
                // Adds the level's own entries to the list, so they are loaded now and freed by
                // the next enterState.
                for(int i = 0; i < GameManager.getInstance().level.preloads.size(); i++) {
                    pendingSprites.addElement(GameManager.getInstance().level.preloads.elementAt(i));
                }
            }
        }
        loadSpriteGroup(pendingSprites, nextState);
        setState(nextState);
        onEnterState(nextState);
    }

    /**
     * Starts looping music (-1) for screens that have it. Other screens keep silence after
     * SoundPlayer.halt.
     */
    private static void onEnterState(int s) {
        switch(s) {
            case 4: // '\004'
            case 7: // '\007'
            case 8: // '\b'
                SoundPlayer.play(7, -1);
                return;

            case 13: // '\r'
                // Chapters 0 to 2 use tracks 2 to 4, and chapter 5 and above share track 5. The
                // chapter's animated background loads here too.
                if(GameManager.level.chapter >= 5) {
                    SoundPlayer.play(5, -1);
                } else {
                    SoundPlayer.play(2 + GameManager.level.chapter, -1);
                }
                GameManager.animBG.load(GameManager.level.chapter);
                break;

            case 14: // '\016'
                SoundPlayer.play(0, -1);
                return;

            default:
                break;
        }
    }

    // Reads the resource list of the given state from /bin/res.rd.
    private static Vector loadSprites(int state) {
        // Resource list format: a count N, N state ids, N group counts, then each state's groups
        // in order. A group is a length L, a type byte and L - 1 ids. Bytes [3, 0, 12, 40] give
        // entries (0,12) and (0,40).
        int i = 0;
        int j = 0;
        int l = 0;
        Vector vector = new Vector();
        int i1 = -1;
        byte abyte0[] = null;
        byte abyte1[] = null;
        DataInputStream datainputstream = null;
        try {
            datainputstream = new DataInputStream("".getClass().getResourceAsStream("/bin/res.rd"));
            // The count is read as a signed byte.
            abyte0 = new byte[i = (byte)datainputstream.read()];
            abyte1 = new byte[i];
            for(int j1 = 0; j1 < abyte0.length; j1++) {
                abyte0[j1] = (byte)datainputstream.read();
                if(state == abyte0[j1]) {
                    i1 = j1;
                }
            }

            // A state not in the file gets an empty list, so nothing is loaded for it.
            if(i1 < 0) {
                System.out.println("##ERR: Id out of range!");
                datainputstream.close();
                return vector;
            }
            for(int k1 = 0; k1 < abyte1.length; k1++) {
                abyte1[k1] = (byte)datainputstream.read();
            }

            // Skips the groups of earlier states. skip(L) passes the type byte and the L - 1 ids.
            for(int l1 = 0; l1 < i1; l1++) {
                for(int byte0 = 0; byte0 < abyte1[l1]; byte0++) {
                    datainputstream.skip(datainputstream.read());
                }

            }

            // A group with length 0 adds nothing and has no type byte.
            for(int i2 = 0; i2 < abyte1[i1]; i2++) {
                if((j = datainputstream.read()) > 0) {
                    l = (byte)datainputstream.read();
                    for(int k2 = 1; k2 < j; k2++) {
                        vector.addElement(new ByteVector((byte)l, (byte)datainputstream.read()));
                    }

                }
            }

            datainputstream.close();
        } catch(Exception exception) {
            exception.printStackTrace();
            System.out.println("##ERR: spriteId out of range!");
        } catch(Throwable _ex) {
            return vector;
        }
        return vector;
    }

    /**
     * Loads each listed resource not already present: type 0 creates a SpriteData and type 1 loads
     * an image. The bar advances after each entry.
     */
    private void loadSpriteGroup(Vector vector, int state) {
        if(vector == null || vector.size() <= 0) {
            return;
        }
        // Extra bar steps for work done in prepareState: 2 for state 7, 0 otherwise.
        byte byte0 = spriteSetFor(state);
        int j = vector.size();
        for(int k = 0; k < j; k++) {
            ByteVector bytevector = (ByteVector)vector.elementAt(k);
            if(bytevector.x == 0) {
                if(sprites[bytevector.y] == null) {
                    sprites[bytevector.y] = new SpriteData(bytevector.y, bytevector.z);
                }
            } else if(bytevector.x == 1 && images[bytevector.y] == null) {
                images[bytevector.y] = getImage(bytevector.y);
            }
            advanceProgress(byte0, j);
        }

        // The bar is forced full afterwards, because integer steps never add up to exactly 169.
        // With 20 entries in state 7 each step is 169 / 22 = 7, giving 154 before the jump.
        prepareState(state, byte0, j);
        loadProgress = 169;
        flushFrame();
    }

    /**
     * The step is 0 when extra steps plus entries exceed 169, so the bar then stays still until
     * loadSpriteGroup fills it.
     */
    private void advanceProgress(int i, int j) {
        if(loadProgress < 169) {
            loadProgress += 169 / (i + j);
            flushFrame();
        }
    }

    /**
     * Per-screen setup after resources load. Each case counts toward the steps reserved by
     * spriteSetFor.
     */
    private void prepareState(int state, int i, int j) {
        switch(state) {
            default:
                break;

            case 7: // '\007'
                if(playerActor == null) {
                    playerActor = new SpriteInstance(68);
                }
                advanceProgress(i, j);
                if(partnerActor == null) {
                    partnerActor = new SpriteInstance(69);
                }
                advanceProgress(i, j);
                break;

            case 13: // '\r'
                GameManager.getInstance().state = 0;
                animStep = 0;
                Player2.messageQueue.removeAllElements();
                Player2.spareList.removeAllElements();
                GameManager.getInstance().messageHold = 0;
                // Message line starts below a y of 234, one font height lower.
                GameManager.getInstance().messageY = (short)(234 + fontHeight);
                if(GameManager.level != null && GameManager.level.axisId != 0) {
                    GameManager.prepareLevel();
                }
                break;

            case 14: // '\016'
                if(tables == null) {
                    tables = new GameData2();
                }
                if(townState == null) {
                    townState = new GameData();
                }
                townState.reset();
                break;
        }
    }

    /**
     * Must stay in step with the advanceProgress calls in prepareState.
     */
    private static byte spriteSetFor(int state) {
        int i = 0;
        switch(state) {
            default:
                break;

            case 7: // '\007'
                i = 2;
                break;
        }
        return (byte)i;
    }

    /**
     * Frees the resources of the screen being left.
     */
    private void unloadSprites(Vector v) {
        if(v == null || v.size() <= 0) {
            return;
        }
        for(int j = 0; j < v.size(); j++) {
            ByteVector bytevector = (ByteVector)v.elementAt(j);
            // Ids 74, 75, 76 and 78 are the loading-screen runners in menuOrder. They are kept
            // because the next loading screen draws them.
            if(bytevector.x == 0 && bytevector.y != 74 && bytevector.y != 75 && bytevector.y != 76 && bytevector.y != 78) {
                if(sprites[bytevector.y] != null) {
                    sprites[bytevector.y].clearImageCache();
                    SpriteData.releaseBuffers();
                    sprites[bytevector.y] = null;
                }
            } else if(bytevector.x == 1) {
                images[bytevector.y] = null;
            }
        }

        // enterState's resetFlow has already set state to 12, so the state being left is the one
        // setState recorded in previousState.
        unloadState(previousState);
    }

    /**
     * Leaving the menu also drops both menu actors and their sprite slots. prepareState(7) creates
     * them again.
     */
    private static void unloadState(int state) {
        switch(state) {
            default:
                break;

            case 7: // '\007'
                if(partnerActor != null) {
                    partnerActor.sprite.clearImageCache();
                    partnerActor.release();
                    sprites[69] = null;
                    partnerActor = null;
                }
                if(playerActor != null) {
                    playerActor.sprite.clearImageCache();
                    playerActor.release();
                    sprites[68] = null;
                    playerActor = null;
                }
                break;
        }
    }

    /**
     * Returns every progress global to a new game: empty slots and inventory, no equipment (-1),
     * bag size 8, party of 1, no achievements, zero play time, and the first chapter's passes
     * reloaded.
     */
    private static void resetGame() {
        GameData.guildLevel = 0;
        for(int i = 0; i < GameData.slotData.length; i++) {
            for(int j = 0; j < GameData.slotData[i].length; j++) {
                GameData.slotData[i][j] = 0;
            }

        }

        for(int k = 0; k < GameData.equipment2.length; k++) {
            for(int l = 0; l < GameData.equipment2[k].length; l++) {
                GameData.equipment2[k][l] = -1;
            }

        }

        for(int i1 = 0; i1 < GameData.amounts.length; i1++) {
            GameData.amounts[i1] = 0;
        }

        for(int j1 = 0; j1 < GameData.extraMask.length; j1++) {
            GameData.extraMask[j1] = 0;
        }

        GameData.guardianSpirit = -1;
        GameData.cardMask = 0;
        GameData.guardianMask = 0;
        GameData.gold = 0;
        GameData.stones = 0;
        GameData.achievementPoints = 0;
        GameData.guildExp = 0;
        GameData.credits = 0;
        for(int k1 = 0; k1 < GameData.levelIndex.length; k1++) {
            GameData.levelIndex[k1] = 0;
        }

        for(int l1 = 0; l1 < GameData.characterRoles.length; l1++) {
            GameData.characterRoles[l1] = 0;
        }

        GameData.warehouseExpansions = 0;
        GameData.bagSize = 8;
        for(int i2 = 0; i2 < GameData.itemGrid.length; i2++) {
            for(int j2 = 0; j2 < GameData.itemGrid[i2].length; j2++) {
                GameData.itemGrid[i2][j2] = new Slot();
            }
        }

        for(byte byte0 = 0; byte0 < GameData.bag.length; byte0++) {
            GameData.bag[byte0] = new Slot();
        }

        GameData.achievementFlags = 0L;
        GameData.combo = 0;
        GameData.clearCount = 0;
        GameData.seenItems = 0L;
        GameData.partySize = 1;
        GameData.baseFlags = 0;
        GameData.currentStage = 0;
        GameData.storyFlags = 0;
        GameData.bestTime = 0;
        GameData.midTierStoryPending = true;
        GameData.doneMaskLow = 0;
        GameData.doneMaskHigh = 0;
        GameData.prizes[3].equipped = false;
        GameData.prizes[4].equipped = false;
        playTime = 0L;
        Pass.loadPasses("/bin/chap1.task");
    }

    // Draws a number digit by digit; align 0 = from x, 1 = ending at x, else centred on x.
    private static void drawNumber(SpriteData spritedata, int i, int j, int k, int l, int i1, int j1) {
        // Digits are drawn as animations i + digit, spaced k pixels apart.
        String s = Integer.toString(j);
        byte byte0 = (byte)(s.length() / 2);
        for(int k1 = 0; k1 < s.length(); k1++) {
            int l1 = s.charAt(k1) - 48;
            if(j1 == 0) {
                spritedata.drawAnim(i + l1, 0, l + k1 * k, i1, 0);
            } else if(j1 == 1) {
                spritedata.drawAnim(i + l1, 0, (l - s.length() * k) + k1 * k, i1, 0);
            } else {
                // Centred mode starts at half the digit count to the left: "123" (half = 1) is
                // drawn at l - k, l and l + k, while "12" is drawn at l - k and l.
                spritedata.drawAnim(i + l1, 0, l - (byte0 - k1) * k, i1, 0);
            }
        }

    }

    /**
     * Greedy character-by-character wrap. A character that would make the line wider than maxWidth
     * starts a new line. With 12-pixel glyphs and maxWidth 30, "abcd" gives "ab" and "cd".
     */
    public static String[] wrapText(String s, int maxWidth) {
        int x = 0;
        Vector vector = new Vector();
        int i = s.length();
        String s1 = "";
        for(x = 0; x < i; x++) {
            char c = s.charAt(x);
            // Each newline ends a line, so two newlines in a row give an empty line. A trailing
            // newline adds none.
            if(c == '\n') {
                vector.addElement(s1);
                s1 = "";
                continue;
            }
            String s2 = s1 + c;
            // A single glyph wider than maxWidth on a new line leaves an empty line before it.
            if(stringWidth2(s2) > maxWidth) {
                vector.addElement(s1);
                s1 = String.valueOf(c);
            } else {
                s1 = s2;
            }
        }

        // An empty input gives an empty array.
        if(s1.length() > 0) {
            vector.addElement(s1);
        }
        String s3[] = new String[vector.size()];
        for(x = 0; x < vector.size(); x++) {
            s3[x] = (String)vector.elementAt(x);
        }

        vector.removeAllElements();
        return s3;
    }

    public final void checkFanReward() {
        // The panel opens at a clear count equal to sendTrigger and then every 3 plays after that, as
        // long as no flag record exists.
        if(hasNoRecord() && GameData.clearCount >= sendTrigger && (GameData.clearCount - sendTrigger) % 3 == 0) {
            // While sendPanel is set, runStep and paint hand every tick to updateSend and
            // drawSend, so the current screen stays frozen under the panel.
            sendState = 0;
            sendPanel = true;
        }
    }

    /**
     * Offer screen: soft right sends and back closes. Result screen: soft right closes. Keys are
     * ignored while sending.
     */
    private void updateSend(int keys) {
        switch(sendState) {
            default:
                break;

            case 0: // '\0'
                if((keys & keySoftRight) != 0) {
                    sendState = 1;
                    flushFrame();
                    // The sending screen is painted first, so it shows while SmsSender is created.
                    new SmsSender(smsPort, smsCode);
                }
                if((keys & keyBack) != 0) {
                    sendPanel = false;
                }
                break;

            case 2: // '\002'
                if((keys & keySoftRight) != 0) {
                    sendPanel = false;
                }
                break;
        }
        if(keysPressed != 0) {
            clearKeys();
        }
    }

    /**
     * Draws the panel for the current sendState on a solid background.
     */
    private void drawSend(Graphics g) {
        g.setColor(2773594);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch(sendState) {
            case 0: // '\0'
                // Rewrapped on every paint. Anchor 68 is left and baseline, 72 right and baseline.
                sendLines = wrapText("\u7cbe\u5f69\u4e0d\u65ad\uff0c\u597d\u8fd0\u8fde\u8fde\uff01\u6d3b\u52a8\u671f\u95f4\u53d1\u9001\u77ed\u4fe1\u5373\u53ef\u514d\u8d39\u83b7\u5f97\u300a\u9f99\u4e4b\u8c37\u300b\u795e\u79d8\u5927\u793c\u5305\u3002\n\uff08\u4ec5\u6536\u53d6\u901a\u8baf\u8d39\u7528\uff09", screenWidth - 4);
                g.setColor(0xffffff);
                g.drawString("\u53d1\u9001", 5, screenHeight - 10, 68);
                g.drawString("\u8fd4\u56de", screenWidth - 5, screenHeight - 10, 72);
                g.setColor(0xffffff);
                for(int l = 0; l < sendLines.length; l++) {
                    g.drawString(sendLines[l], 2, 2 + fontHeight * l, 0);
                }
                break;

            case 1: // '\001'
                g.setColor(0xffffff);
                g.drawString("\u53d1\u9001\u4e2d...", screenWidth >> 1, screenHeight >> 1, 17);
                break;

            case 2: // '\002'
                // sendOk picks the success or failure text.
                if(sendOk) {
                    sendLines = wrapText("\u53d1\u9001\u6210\u529f\uff01\n\u300a\u9f99\u4e4b\u8c37\u300b\u795e\u79d8\u5927\u793c\u5305\u5c06\u4ee5\u77ed\u4fe1\u606f\u7684\u5f62\u5f0f\u53d1\u9001\u5230\u60a8\u7684\u624b\u673a\u4e0a\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\u3002", screenWidth - 4);
                } else {
                    sendLines = wrapText("\u53d1\u9001\u5931\u8d25\uff01 ", screenWidth - 4);
                }
                g.setColor(0xffffff);
                g.drawString("\u786e\u5b9a", 0, screenHeight - 10, 68);
                g.setColor(0xffffff);
                for(int i1 = 0; i1 < sendLines.length; i1++) {
                    g.drawString(sendLines[i1], 2, 2 + fontHeight * i1, 0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * True when the flag store holds no valid flag, which is when checkFanReward may open the
     * panel.
     */
    private boolean hasNoRecord() {
        return !hasRecord();
    }

    // Stores a one-byte record in the flag store.
    public static void saveRecord() {
        // Writes one byte, 1, as the store's only record. It overwrites record 1 when one exists
        // and otherwise adds it, creating the store if needed.
        RecordStore recordstore = null;
        int i = 0;
        byte abyte1[] = new byte[1];
        abyte1[0] = 1;
        try {
            recordstore = RecordStore.openRecordStore(flagStoreName, true);
            i = recordstore.getNumRecords();
            if(i > 0) {
                // The first record added to a new record store gets id 1, so record 1 is the one
                // this code writes.
                recordstore.setRecord(1, abyte1, 0, abyte1.length);
            } else {
                recordstore.addRecord(abyte1, 0, abyte1.length);
            }
            recordstore.closeRecordStore();
        } catch(RecordStoreFullException recordstorefullexception) {
            recordstorefullexception.printStackTrace();
        } catch(RecordStoreNotFoundException recordstorenotfoundexception) {
            recordstorenotfoundexception.printStackTrace();
        } catch(RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
    }

    /**
     * True when record 1 exists and its first byte is 0 or more. Because create is true, checking
     * also creates an empty store.
     */
    private static boolean hasRecord() {
        byte abyte0[] = null;
        RecordStore recordstore = null;
        int i = 0;
        try {
            recordstore = RecordStore.openRecordStore(flagStoreName, true);
            i = recordstore.getNumRecords();
            if(i <= 0) {
                return false;
            }
            abyte0 = recordstore.getRecord(1);
            if(abyte0[0] >= 0) {
                return true;
            }
            recordstore.closeRecordStore();
        } catch(RecordStoreFullException recordstorefullexception) {
            recordstorefullexception.printStackTrace();
        } catch(RecordStoreNotFoundException recordstorenotfoundexception) {
            recordstorenotfoundexception.printStackTrace();
        } catch(RecordStoreException recordstoreexception) {
            recordstoreexception.printStackTrace();
        }
        return false;
    }

    /**
     * Loads the intro images in order. If one fails, it and every later field stay null, and only
     * a message is printed.
     */
    private void loadImages() {
        try {
            logoImage = Image.createImage("/image/Gplus/gameLogo.png");
            Image.createImage("/image/Gplus/soundAsk.png");
            bgImage = Image.createImage("/image/Gplus/bg.png");
            logoImages = new Image[6];
            // Pieces logo0 to logo5, indexed by the image codes in introScript.
            for(int b = 0; b < 6; b++) {
                logoImages[b] = Image.createImage("/image/Gplus/logo" + b + ".png");
            }
            logo51 = Image.createImage("/image/Gplus/logo51.png");
            logo52 = Image.createImage("/image/Gplus/logo52.png");
            starImage = Image.createImage("/image/Gplus/star.png");
            lastImage = Image.createImage("/image/Gplus/last.png");
        } catch(Exception e) {
            System.out.println("there is a error when init");
        }
    }

    /**
     * Frees the intro images once the intro ends. lastImage is kept for the final screen.
     */
    private void releaseImages() {
        logoImage = null;
        bgImage = null;
        logoImages = null;
        logo51 = null;
        logo52 = null;
        starImage = null;
        System.gc();
    }

    /**
     * Draws one intro frame: the background, then each of the three slots from the current script
     * row.
     */
    private void drawIntro(Graphics g) {
        g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
        g.setColor(0);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

        g.drawImage(bgImage, screenWidth / 2, 0, 17);
        for(int i = 0; i < 3; i++) {
            if(introScript[introIndex][i * 2] != -1) {
                // Slot x is w/2 - 53 + 52 * i. With screenWidth 320 that gives 107, 159 and 211.
                // Code 3 pins a slot to 107 and code 4 to 212.
                int x = screenWidth / 2 - 53 + 53 * i - i;
                if(introScript[introIndex][i * 2] == 3) {
                    x = screenWidth / 2 - 53;
                } else if(introScript[introIndex][i * 2] == 4) {
                    x = screenWidth / 2 + 53 - 1;
                }
                // Code 5 picks its image by the offset value: rowSpacing[0] draws logo51,
                // rowSpacing[1] logo5, rowSpacing[2] logo52, and rowSpacing[3] draws nothing.
                if(introScript[introIndex][i * 2] == 5) {
                    int[] plusx = {
                        0, -1, -1
                    };
                    if(introScript[introIndex][i * 2 + 1] == rowSpacing[0]) {
                        g.drawImage(logo51, x + plusx[i], 73, 17);
                    } else if(introScript[introIndex][i * 2 + 1] == rowSpacing[1]) {
                        g.drawImage(logoImages[introScript[introIndex][i * 2]], x, 100, 3);
                    } else if(introScript[introIndex][i * 2 + 1] == rowSpacing[2]) {
                        g.drawImage(logo52, x + plusx[i], 72, 17);
                    }
                } else {
                    // Regular pieces are centred at y 100 plus the offset. Row {2, 16, 0, 16, 1,
                    // 16} puts logo2, logo0 and logo1 at y 116.
                    g.drawImage(logoImages[introScript[introIndex][i * 2]], x, introScript[introIndex][i * 2 + 1] + 100, 3);
                }
            }
        }
    }

    /**
     * Runs the whole intro inside one runStep call and blocks the game thread. Meanwhile
     * keyPressed and pollInput handle input, and flushFrame drives painting.
     */
    private void introLoop() {
        try {
            // Shows the logo for 2 seconds.
            if(introLogo) {
                repaint();
                serviceRepaints();
                Thread.sleep(2000);
                introLogo = false;
            }

            // Repaints every 200 ms until keyPressed clears soundAsk.
            while(soundAsk) {
                repaint();
                serviceRepaints();
                Thread.sleep(200);
                pollInput();
            }

            // Plays the 34 script rows, each shown for its own delay: 500 + 32 * 40 + 1000 = 2780
            // ms plus paint time.
            while(introAnim) {
                flushFrame();
                pollInput();
                Thread.sleep(introScript[introIndex][6]);
                introIndex++;
                // Frame gaps are measured after the sleep, so this extra wait only matters for a
                // row whose delay is shorter than introDelay.
                if(introLastTick != 0) {
                    long curTime = System.currentTimeMillis();
                    long diff = curTime - introLastTick;
                    if(diff < introDelay) {
                        Thread.sleep(introDelay - diff);
                    }
                }
                introLastTick = System.currentTimeMillis();
                if(introIndex >= introScript.length) {
                    introAnim = false;
                }
            }
        } catch(Exception e) {
            // Any exception, including an interrupted sleep, ends the intro early, and runStep
            // still moves on to state 3.
            return;
        } finally {
            // The intro images are freed on both normal and early exit.
            releaseImages();
        }
    }
}
