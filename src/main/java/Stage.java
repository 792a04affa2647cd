/*
 * Plays a scripted scene loaded from one of the numbered binary resources. The index constructor
 * parses the resource into NpcTrack objects, each holding a Vector of Keyframes whose commands are
 * built from type tags, and sets maxTime to the latest keyframe time. update() is called once per
 * tick: it advances frame and all tracks until frame passes maxTime, then sets done. A pause, a
 * flash that jitters the canvas offsets, and an active dialog each hold or alter that progress.
 * render() draws every track and, while paused, black vertical bars.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Stage {
    /**
     * Indexed by the constructor argument, so valid indexes are 0 to 45; loadBinary prefixes each
     * path with /bin.
     */
    public static final String[] resourcePaths = new String[]{"/cnm0.cnm", "/cnm1.cnm", "/cnm2.cnm", "/cnm3.cnm", "/cnm4.cnm", "/cnm5.cnm", "/cnm6.cnm", "/cnm7.cnm", "/cnm8.cnm", "/cnm9.cnm", "/cnm10.cnm", "/cnm11.cnm", "/cnm12.cnm", "/cnm13.cnm", "/cnm14.cnm", "/cnm15.cnm", "/cnm16.cnm", "/cnm17.cnm", "/cnm18.cnm", "/cnm19.cnm", "/cnm20.cnm", "/cnm21.cnm", "/cnm22.cnm", "/cnm23.cnm", "/cnm24.cnm", "/cnm25.cnm", "/cnm26.cnm", "/cnm27.cnm", "/cnm28.cnm", "/cnm29.cnm", "/cnm30.cnm", "/cnm31.cnm", "/cnm32.cnm", "/cnm33.cnm", "/cnm34.cnm", "/cnm35.cnm", "/cnm36.cnm", "/cnm37.cnm", "/cnm38.cnm", "/cnm39.cnm", "/cnm40.cnm", "/cnm41.cnm", "/cnm42.cnm", "/cnm43.cnm", "/cnm44.cnm", "/cnm45.cnm"};
    /**
     * Ticks played so far; tracks are updated once for each value from 0 to maxTime.
     */
    public int frame = 0;
    public int maxTime;
    public NpcTrack[] tracks;
    /**
     * Receives one ByteVector per track whose count is 0 to 99; it stays null when no track has
     * such a count.
     */
    public Vector preloads;
    public boolean paused = false;
    /**
     * While paused, counts ticks up to 20 and also serves as the bar width in render.
     */
    public int shake = 0;
    /**
     * Number of bars, spaced 20 pixels apart, that render draws while paused.
     */
    public int shakeCount = 0;
    public boolean flash = false;
    public int flashTime = 0;
    public int flashDuration = 0;
    public boolean done = false;
    public Viewport viewport;

    /**
     * Creates an empty stage: no resource is read and tracks stays null.
     */
    public Stage() {
        this.viewport = new Viewport();
    }

    /**
     * Example: keyframe times of 0, 30 and 12 across the tracks leave maxTime at 30.
     */
    public Stage(int index) {
        this.frame = 0;
        this.loadBinary(resourcePaths[index]);
        this.viewport = new Viewport();
        this.maxTime = 0;

        for(int i = 0; i < this.tracks.length; ++i) {
            for(int j = 0; j < this.tracks[i].steps.size(); ++j) {
                int time = ((Keyframe)this.tracks[i].steps.elementAt(j)).time;
                this.maxTime = this.maxTime < time ? time : this.maxTime;
            }
        }

    }

    private void loadBinary(String path) {
        try {
            // The path is absolute, so the class used for the lookup does not matter; index 3
            // reads /bin/cnm3.cnm. Errors are printed, and the tracks parsed so far are kept.
            this.parseStream(new DataInputStream("".getClass().getResourceAsStream("/bin" + path)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseStream(DataInputStream in) {
        try {
            // Layout: a track-count byte, then for each track a short count, a keyframe-count byte
            // and the keyframes. Each keyframe is a short time, a command-count byte and tagged
            // commands.
            this.tracks = new NpcTrack[in.read()];

            for(int i = 0; i < this.tracks.length; ++i) {
                short count;
                // Only counts in the range 0 to 99 add a preload, so preloads may hold fewer entries
                // than there are tracks.
                if ((count = in.readShort()) >= 0 && count < 100) {
                    ByteVector point = new ByteVector(0, count);
                    if (this.preloads == null) {
                        this.preloads = new Vector();
                    }

                    this.preloads.addElement(point);
                }

                int paramsCount = in.read();
                Vector keyframes = new Vector();

                for(int j = 0; j < paramsCount; ++j) {
                    short time = in.readShort();
                    Command[] cmdList = new Command[in.read()];

                    for(int k = 0; k < cmdList.length; ++k) {
                        // Each tag byte selects the payload to read. An unknown tag reads nothing
                        // more and leaves that array slot null.
                        switch(in.read()) {
                            case 0:
                                cmdList[k] = new OffsetCommand(in.readShort(), in.readShort());
                                break;
                            case 1:
                                cmdList[k] = new IntCommand(in.read());
                                break;
                            case 2:
                                // Action payload: an id byte, a parameter-count byte, then one
                                // byte per parameter.
                                int actionId = in.read();
                                int paramCount = in.read();
                                int[] params = new int[paramCount];

                                for(int p = 0; p < params.length; ++p) {
                                    params[p] = in.read();
                                }

                                cmdList[k] = new ActionCommand(actionId, params);
                                break;
                            case 3:
                                cmdList[k] = new BoolCommand(in.readBoolean());
                                break;
                            case 4:
                                cmdList[k] = new TransactionCommand(in.read());
                                break;
                            case 5:
                                cmdList[k] = new ShortCommand(in.readShort());
                        }
                    }

                    keyframes.addElement(new Keyframe(time, cmdList));
                }

                // count is passed on even when it falls outside 0 to 99 and therefore added no
                // preload.
                this.tracks[i] = new NpcTrack(this, count, keyframes);
            }

            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void update() {
        if (!this.done) {
            // A pause holds the scene for 20 ticks counted by shake. shake is not reset here, so
            // whoever sets paused must reset it to get another full pause.
            if (this.paused) {
                ++this.shake;
                if (this.shake >= 20) {
                    this.paused = false;
                }

            } else {
                int i;
                if (this.flash) {
                    // The flash timer freezes while a dialog is active, but the jitter continues.
                    if (!GameCanvas.dialogActive) {
                        ++this.flashTime;
                    }

                    // Each tick picks new canvas offsets from GameUtil.nextRandom(4) minus 2. When
                    // flashTime reaches flashDuration, both offsets are reset to 0.
                    GameCanvas.offsetX = (byte)(GameUtil.nextRandom(4) - 2);
                    GameCanvas.offsetY = (byte)(GameUtil.nextRandom(4) - 2);
                    if (this.flashTime >= this.flashDuration) {
                        this.flash = false;
                        this.flashTime = 0;
                        GameCanvas.offsetY = 0;
                        GameCanvas.offsetX = 0;
                    }
                }

                // frame runs through maxTime inclusive: with a maxTime of 30, tracks are updated
                // 31 times before done can be set.
                if (this.frame <= this.maxTime) {
                    // During a dialog only visible tracks with a sprite animate, and frame does
                    // not advance, so the script waits.
                    if (GameCanvas.dialogActive) {
                        for(i = 0; i < this.tracks.length; ++i) {
                            if (this.tracks[i].visible && this.tracks[i].sprite != null) {
                                NpcTrack track = this.tracks[i];
                                track.sprite.update();
                            }
                        }

                    } else {
                        for(i = 0; i < this.tracks.length; ++i) {
                            this.tracks[i].update();
                        }

                        ++this.frame;
                    }
                } else if (GameCanvas.dialogActive) {
                    for(i = 0; i < this.tracks.length; ++i) {
                        if (this.tracks[i].visible && this.tracks[i].sprite != null) {
                            NpcTrack track = this.tracks[i];
                            track.sprite.update();
                        }
                    }

                } else {
                    this.done = true;
                }
            }
        }
    }

    public final void render(Graphics g) {
        // Tracks draw in array order, so later tracks appear on top.
        for(int i = 0; i < this.tracks.length; ++i) {
            this.tracks[i].draw(g);
        }

        if (this.paused) {
            // Bars start at x = 0, 20, 40 and so on, and widen by one pixel each paused tick until
            // the pause ends at 20.
            for(int i = 0; i < this.shakeCount; ++i) {
                g.setColor(0);
                g.fillRect(i * 20, 0, this.shake, GameCanvas.screenHeight);
            }
        }

    }
}
