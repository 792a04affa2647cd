/*
 * Keeps a static list of passes read from a resource and decides which ones can be offered.
 * loadPasses fills the shared passes vector with one Pass per record, setting each kind to its
 * position. listByKind and listAvailable first call refreshUnlocks, which recomputes each unlocked
 * flag from completion, prerequisites and GameData.guildExp. They then return the indices of
 * eligible passes as Integer objects. selectPass marks a pass played and completed, which feeds
 * the next refresh. loadPasses must run before the other methods, because refreshUnlocks reads
 * passes without a null check.
 */
import java.io.DataInputStream;
import java.util.Vector;

public final class Pass {
    public static Vector passes = null;
    /**
     * Index of the last pass given to selectPass; it is -1 until one is selected.
     */
    public static byte selectedPass = -1;
    /**
     * Position of the record in the file, which is also its index in passes.
     */
    public byte kind = 0;
    public boolean unlocked = false;
    public boolean completed = false;
    /**
     * Indexes into passes of the passes that must be completed first; null when the record lists
     * none.
     */
    public byte[] prerequisites = null;
    public byte tier = 0;
    public byte mode = 0;
    public byte axisId = 0;
    public int exp = 0;
    /**
     * Compared with the kind argument of listByKind, and used to pick a guildExp threshold for
     * mode 3 passes.
     */
    public byte level = 0;
    public int plays = 0;
    public String title = null;
    public String description = null;
    public byte grade = 0;

    private Pass(int kind, boolean unlocked, int tier, int mode, int axisId, byte[] prerequisites, int exp, int level, String title, String description) {
        this.kind = (byte)kind;
        this.unlocked = unlocked;
        this.tier = (byte)tier;
        this.mode = (byte)mode;
        this.axisId = (byte)axisId;
        this.prerequisites = prerequisites;
        this.exp = exp;
        this.level = (byte)level;
        this.title = title;
        this.description = description;
        // Every loaded pass starts with a grade of -1.
        this.grade = -1;
    }

    /**
     * Record layout: count byte, then for each pass an unlocked flag, prerequisite count and ids,
     * tier, mode, axis id, int exp, level, and two UTF strings. Errors are printed, and the
     * passes read so far are kept.
     */
    public static void loadPasses(String path) {
        try {
            // The existing vector is emptied rather than replaced, so a reload updates the same
            // object.
            if (passes == null) {
                passes = new Vector();
            } else {
                passes.removeAllElements();
            }

            DataInputStream in = new DataInputStream(path.getClass().getResourceAsStream(path));
            // read() returns 0 to 255, or -1 at end of stream, in which case the loop runs no
            // iterations.
            int count = in.read();

            for(int i = 0; i < count; ++i) {
                boolean unlockedFlag = in.readBoolean();
                int prereqCount = in.read();
                byte[] prereqs = null;
                // A count of 0 leaves prereqs null, and refreshUnlocks then skips the prerequisite
                // check for that pass.
                if (prereqCount > 0) {
                    prereqs = new byte[prereqCount];
                    in.read(prereqs);
                }

                int tier = in.read();
                int mode = in.read();
                int axisId = in.read();
                int exp = in.readInt();
                int level = in.read();
                String title = in.readUTF();
                String desc = in.readUTF();
                passes.addElement(new Pass(i, unlockedFlag, tier, mode, axisId, prereqs, exp, level, title, desc));
            }

            in.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Eligible passes must be unlocked, have a level equal to kind, and sit at index 20 or lower.
     */
    public static Vector listByKind(int kind) {
        refreshUnlocks();
        if (passes != null && passes.size() > 0) {
            Vector available = new Vector();

            for(int i = 0; i < passes.size(); ++i) {
                Pass pass = (Pass)passes.elementAt(i);
                if (pass.unlocked && pass.level == kind && pass.kind <= 20) {
                    if (pass.mode != 2) {
                        available.addElement(new Integer(i));
                    } else if (GameUtil.nextRandom(100) < 5) {
                        available.addElement(new Integer(i));
                    }
                }
            }

            // With nothing eligible, index 0 is returned instead of an empty list; null means no
            // passes are loaded at all.
            if (available.size() <= 0) {
                available.addElement(new Integer(0));
            }

            return available;
        } else {
            return null;
        }
    }

    /**
     * Same fallback to index 0 as listByKind, without the level filter or the random draw for mode
     * 2.
     */
    public static Vector listAvailable() {
        refreshUnlocks();
        if (passes != null && passes.size() > 0) {
            Vector available = new Vector();

            for(int i = 0; i < passes.size(); ++i) {
                Pass pass = (Pass)passes.elementAt(i);
                if (pass.unlocked && pass.kind <= 20) {
                    available.addElement(new Integer(i));
                }
            }

            if (available.size() <= 0) {
                available.addElement(new Integer(0));
            }

            return available;
        } else {
            return null;
        }
    }

    /**
     * Recomputes unlocked for each pass in order. A pass with null prerequisites keeps its current
     * unlocked value unless it is a completed mode 0 pass.
     */
    private static void refreshUnlocks() {
        for(int i = 0; i < passes.size(); ++i) {
            Pass pass = (Pass)passes.elementAt(i);
            boolean locked = false;
            // A completed mode 0 pass is locked again, so after selectPass it drops out of both
            // lists.
            if (pass.mode == 0 && pass.completed) {
                locked = true;
            } else if (!pass.unlocked && pass.prerequisites != null) {
                boolean prereqsSatisfied = true;

                int j;
                for(j = 0; j < pass.prerequisites.length; ++j) {
                    // Each prerequisite byte must be a valid index into passes. The loop stops at
                    // the first incomplete prerequisite.
                    Pass prereq = (Pass)passes.elementAt(pass.prerequisites[j]);
                    if (!prereq.completed) {
                        prereqsSatisfied = false;
                        break;
                    }
                }

                if (prereqsSatisfied) {
                    pass.unlocked = true;
                } else {
                    locked = true;
                }

                // Mode 3 also needs guildExp to reach the threshold picked by level + 1 (for
                // level 0 that is 3500), and it must not be completed yet.
                if (pass.mode == 3 && prereqsSatisfied) {
                    // level + 1 indexes this three-entry table, so level must be -1, 0 or 1; level
                    // 1 needs 14500.
                    int[] requiredScores = new int[]{0, 3500, 14500};
                    if (GameData.guildExp >= requiredScores[pass.level + 1] && !pass.completed) {
                        pass.unlocked = true;
                    } else {
                        locked = true;
                    }
                }
            }

            // The lock is applied last, so it overrides an unlock made earlier in the same
            // iteration, such as a mode 3 pass whose prerequisites are met but whose guildExp
            // falls short.
            if (locked) {
                pass.unlocked = false;
            }
        }

    }

    /**
     * kind must be a valid index into passes; negative values do nothing.
     */
    public static void selectPass(byte kind) {
        if (kind >= 0) {
            GameUtil.logError("pass: " + kind);
            selectedPass = kind;
            Pass pass = (Pass)passes.elementAt(kind);
            // Every selection counts as a play; completed is set on the first selection and stays
            // set.
            ++pass.plays;
            if (!pass.completed) {
                pass.completed = true;
            }

            if (pass.mode == 0) {
                GameData.highlightIndex = -1;
            }
        }

    }
}
