/*
 * Runs a level script. The constructor picks a resource file by id and parses it into an ordered
 * list of timed actions, plus preload entries and prebuilt stages. update then fires those actions
 * as its frame counter reaches their frames. Each update call fires at most one event before
 * advancing tick, so events sharing a frame fire on consecutive calls. update only tests the next
 * event in list order, so records must appear in frame order. Cinematic and pause actions receive
 * this instance; paused and waitingForEnemy stop tick until they are cleared.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class TimeAxis
{
    /**
     * The axisId indexes this table, and loadAxis prefixes the chosen name with /bin.
     */
    public static final String[] axsFiles = { "/intro.axs", "/task1-1.axs", "/task1-2.axs", "/task1-3.axs", "/task1-4.axs", "/task1-5.axs", "/task1-6.axs", "/task1-7.axs", "/task1-8.axs", "/task1-9.axs", "/task1-10.axs", "/task2-1.axs", "/task2-2.axs", "/task2-3.axs", "/task2-4.axs", "/task2-5.axs", "/task2-6.axs", "/task2-7.axs", "/task3-1.axs", "/task3-2.axs", "/task3-3.axs", "/task3-4.axs", "/task3-5.axs", "/task3-6.axs", "/boss0.axs", "/boss1.axs", "/boss2.axs", "/boss3.axs", "/boss4.axs", "/boss5.axs" };
    public int axisId;
    public boolean finished;
    public boolean paused;
    /**
     * Header byte of the script; it selects the PreloadTable rows queued into preloads.
     */
    public int chapter;
    /**
     * While set, update scans GameManager.sprites for awaitedSprite and resumes only once no
     * sprite with that id remains.
     */
    public boolean waitingForEnemy;
    public int awaitedSprite;
    /**
     * Frame counter compared with each TimedEvent.frame; it does not advance while paused or
     * waiting.
     */
    public int tick;
    /**
     * Frame of the last record in file order, set after parsing.
     */
    public int endTime;
    public Vector events;
    /**
     * Next event to fire; it equals events.size() once finished is set.
     */
    private int eventIndex;
    /**
     * ByteVector entries gathered while parsing. Entries from PreloadTable and spawn records are
     * de-duplicated; stage preloads are appended as they come.
     */
    public Vector preloads;
    /**
     * Stages built by cinematic records, in file order.
     */
    public Vector scenes;
    public int spawnCount;
    /**
     * Sum of the enemy-count byte of every spawn record.
     */
    public int totalCount;
    
    public TimeAxis(final int axisId) {
        this.axisId = 0;
        this.finished = false;
        this.paused = false;
        this.chapter = 0;
        this.waitingForEnemy = false;
        this.awaitedSprite = 0;
        this.tick = 0;
        this.eventIndex = 0;
        this.preloads = new Vector();
        this.scenes = new Vector();
        this.spawnCount = 0;
        this.totalCount = 0;
        this.axisId = axisId;
        // reset runs while events is still null, so here it only zeroes the counters.
        this.reset();
        if (axisId < 0 || axisId >= TimeAxis.axsFiles.length) {
            GameUtil.logError("#ERR: TimeAxis.TimeAxis(int), Axis file id out of file names' array!");
        }
        // The parse result is ignored; after a failed parse, events holds only the records read
        // before the error.
        this.loadAxis(TimeAxis.axsFiles[axisId]);
    }
    
    public final void update() {
        if (this.finished) {
            return;
        }
        // Waiting returns before advanceTick, so tick stays put. On the call that clears the wait,
        // no event fires either.
        if (this.waitingForEnemy) {
            // stay paused while any sprite of the awaited type is still present
            final Vector sprites = GameManager.sprites;
            boolean found = false;
            for (int i = 0; i < sprites.size(); ++i) {
                if (((Actor)sprites.elementAt(i)).body.sprite.spriteId == this.awaitedSprite) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.paused = false;
                this.waitingForEnemy = false;
            }
            return;
        }
        if (this.paused) {
            return;
        }
        // Only the event at eventIndex is tested, so an event whose frame has already passed fires
        // on the next unpaused update.
        if (this.tick >= ((TimedEvent)this.events.elementAt(this.eventIndex)).frame) {
            ((TimedEvent)this.events.elementAt(this.eventIndex)).action.execute();
            if (++this.eventIndex >= this.events.size()) {
                this.finished = true;
            }
        }
        // advanceTick checks paused again, so an action that pauses the axis during this call also
        // keeps tick from moving.
        this.advanceTick();
    }
    
    private int loadAxis(final String s) {
        // The stream is the class-path resource named /bin plus the table entry.
        return this.parseAxis(new DataInputStream("".getClass().getResourceAsStream("/bin" + s)));
    }
    
    /**
     * Reads the header byte, queues its resource sets in preloads, then reads tagged records
     * until end of stream; returns 0 on success and -1 on any exception.
     */
    private int parseAxis(final DataInputStream dataInputStream) {
        try {
            if (this.events == null) {
                this.events = new Vector();
            }
            // read returns an unsigned byte, or -1 on an empty stream, which both range checks
            // reject.
            this.chapter = dataInputStream.read();
            if (this.chapter >= 0 && this.chapter < PreloadTable.resourceSets.length) {
                for (int i = 0; i < PreloadTable.resourceSets[this.chapter].length; ++i) {
                    // Each set is wrapped as ByteVector(1, set) and added only if no queued entry
                    // already has the same x, y and z.
                    ByteVector entry = new ByteVector(1, PreloadTable.resourceSets[this.chapter][i]);
                    boolean found = false;
                    for (int j = 0; j < this.preloads.size(); ++j) {
                        final ByteVector existing = (ByteVector)this.preloads.elementAt(j);
                        if (entry.x == existing.x && entry.y == existing.y && entry.z == existing.z) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.preloads.addElement(entry);
                    }
                }
            }
            if (this.chapter >= 0 && this.chapter < PreloadTable.extraResourceSets.length) {
                for (int i = 0; i < PreloadTable.extraResourceSets[this.chapter].length; ++i) {
                    ByteVector entry = new ByteVector(1, PreloadTable.extraResourceSets[this.chapter][i]);
                    boolean found = false;
                    for (int j = 0; j < this.preloads.size(); ++j) {
                        final ByteVector existing = (ByteVector)this.preloads.elementAt(j);
                        if (entry.x == existing.x && entry.y == existing.y && entry.z == existing.z) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        this.preloads.addElement(entry);
                    }
                }
            }
            int type;
            // Each record opens with a type byte. A -1 at end of stream ends the loop, while a
            // truncated record throws and makes the method return -1.
            while ((type = dataInputStream.read()) >= 0) {
                switch (type) {
                    case 0: {
                        final int time = dataInputStream.readInt();
                        // Spawn record: int frame, a byte count of shorts, the shorts, then a byte
                        // enemy count. params[2] and params[3] form a type-0 preload, so fewer
                        // than four shorts throw.
                        short[] params = new short[dataInputStream.read()];
                        for (int i = 0; i < params.length; ++i) {
                            params[i] = dataInputStream.readShort();
                        }
                        final int count = dataInputStream.read();
                        this.events.addElement(new TimedEvent(time, new SpawnEnemiesEvent(params, count)));
                        this.totalCount += count;
                        ByteVector entry = new ByteVector(0, params[2], params[3]);
                        boolean found = false;
                        for (int i = 0; i < this.preloads.size(); ++i) {
                            final ByteVector existing = (ByteVector)this.preloads.elementAt(i);
                            if (entry.x == existing.x && entry.y == existing.y && entry.z == existing.z) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            this.preloads.addElement(entry);
                            continue;
                        }
                        continue;
                    }
                    case 1: {
                        final int time = dataInputStream.readInt();
                        // Background record: int frame and a type byte, then a byte length and
                        // that many data bytes.
                        final int bgType = dataInputStream.read();
                        byte[] data = new byte[dataInputStream.read()];
                        dataInputStream.readFully(data);
                        this.events.addElement(new TimedEvent(time, new BackgroundEvent(bgType, data)));
                        continue;
                    }
                    case 2: {
                        final int time = dataInputStream.readInt();
                        // Cinematic record: int frame and a short stage id; -1 means a
                        // byte-counted list of stage ids follows, indexed by Player2.mcId.
                        final short stageId = dataInputStream.readShort();
                        int[] pickArray = null;
                        if (stageId == -1) {
                            pickArray = new int[dataInputStream.read()];
                            for (int i = 0; i < pickArray.length; ++i) {
                                pickArray[i] = dataInputStream.read();
                            }
                        }
                        // The stage is built at parse time so its sprites can be preloaded along
                        // with everything else.
                        final Stage stage = (stageId == -1) ? new Stage(pickArray[Player2.mcId]) : new Stage(stageId);
                        this.scenes.addElement(stage);
                        if (stage.preloads != null) {
                            for (int i = 0; i < stage.preloads.size(); ++i) {
                                // Stage preloads skip the duplicate check used for the other
                                // entries.
                                this.preloads.addElement(stage.preloads.elementAt(i));
                            }
                        }
                        this.events.addElement(new TimedEvent(time, new PlayCinematicEvent(this, stageId, pickArray)));
                        continue;
                    }
                    case 3: {
                        // Reload record: int frame, then two byte-counted groups of (kind, value)
                        // pairs. Kind 0 carries a signed short value and any other kind an
                        // unsigned byte; a count of 0 leaves that group null.
                        final int time = dataInputStream.readInt();
                        Vec2[] firstGroup = null;
                        Vec2[] secondGroup = null;
                        int firstCount;
                        if ((firstCount = dataInputStream.read()) > 0) {
                            firstGroup = new Vec2[firstCount];
                            for (int i = 0; i < firstCount; ++i) {
                                final int kind;
                                int value;
                                if ((kind = dataInputStream.read()) == 0) {
                                    value = dataInputStream.readShort();
                                }
                                else {
                                    value = dataInputStream.read();
                                }
                                firstGroup[i] = new Vec2(kind, value);
                            }
                        }
                        int secondCount;
                        if ((secondCount = dataInputStream.read()) > 0) {
                            secondGroup = new Vec2[secondCount];
                            for (int i = 0; i < secondCount; ++i) {
                                final int kind;
                                int value;
                                if ((kind = dataInputStream.read()) == 0) {
                                    value = dataInputStream.readShort();
                                }
                                else {
                                    value = dataInputStream.read();
                                }
                                secondGroup[i] = new Vec2(kind, value);
                            }
                        }
                        this.events.addElement(new TimedEvent(time, new ReloadResourcesEvent(firstGroup, secondGroup)));
                        continue;
                    }
                    case 4: {
                        final int time = dataInputStream.readInt();
                        // Pause record: int frame and one short handed to the pause action along
                        // with this axis.
                        final short pauseValue = dataInputStream.readShort();
                        this.events.addElement(new TimedEvent(time, new TimeAxisPauseAction(pauseValue, this)));
                        continue;
                    }
                    case 5: {
                        final int time = dataInputStream.readInt();
                        // Null record: only an int frame.
                        this.events.addElement(new TimedEvent(time, new NullEvent()));
                        continue;
                    }
                    // An unknown type consumes just its type byte, so the bytes after it are read
                    // as further records.
                    default:
                        continue;
                }
            }
            if (this.events != null && this.events.size() > 0) {
                // endTime takes the last record in file order, not the largest frame.
                this.endTime = ((TimedEvent)this.events.elementAt(this.events.size() - 1)).frame;
            }
            // close is skipped when an exception is thrown.
            dataInputStream.close();
            return 0;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }
    
    /**
     * Clears the event list but keeps preloads and scenes.
     */
    private void reset() {
        this.eventIndex = 0;
        this.tick = 0;
        this.paused = false;
        if (this.events != null) {
            this.events.removeAllElements();
        }
    }
    
    private void advanceTick() {
        if (!this.paused) {
            ++this.tick;
        }
    }
    
    /**
     * Index of the most recently fired event, or -1 before any has fired.
     */
    public final int getLastIndex() {
        return this.eventIndex - 1;
    }
}
