import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Runs the game in MicroEmulator's headless mode inside the test's JVM, presses its keys and reads
 * its state. The game's classes belong to the emulator's class loader, so they are reached by name.
 */
final class GameDriver {
    /**
     * Non-digit key codes; digits and '*' are sent as their character codes, as MIDP numbers those
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Null until launch() runs; every lookup by name goes through it.
     */
    private static ClassLoader loader;

    private GameDriver() {
    }

    /** Starts the game and answers its start-up questions: music off, then orientation 1. */
    static void launch() throws Exception {
        Thread host = new Thread(new Runnable() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {
                    "--appclasspath", "target/classes", "--resizableDevice", "240", "320", "cMIDlet"});
            }
        });
        // A daemon thread, so the emulator does not keep the JVM alive after the tests.
        host.setDaemon(true);
        host.start();
        waitFor("the MIDlet", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null;
            }
        });
        // Looking the game's classes up through this loader reaches the statics the running game
        // uses.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        waitFor("the canvas", new Condition() {
            public boolean holds() throws Exception {
                return get("cMIDlet", "canvas") != null;
            }
        });
        waitFor("the music question", new Condition() {
            public boolean holds() throws Exception {
                return !((Boolean) get("GameCanvas", "introLogo")).booleanValue();
            }
        });
        // The key goes straight to the canvas here, without the wait for a tick that press() does.
        canvas().getClass().getMethod("keyPressed", int.class).invoke(canvas(), SOFT_RIGHT);
        waitForState(3);
        press(SOFT_LEFT);
        waitFor("the story", new Condition() {
            public boolean holds() throws Exception {
                return state() >= 4;
            }
        });
    }

    /** Starts the game and skips the story and the title animation to the title menu. */
    static void launchToTitle() throws Exception {
        launch();
        // Up to 30 seconds of fire presses to skip the story and the animation.
        long end = System.currentTimeMillis() + 30000;
        while (state() != 7) {
            if (System.currentTimeMillis() > end) {
                fail("no title menu, state " + state());
            }
            press('5');
        }
    }

    /**
     * From the title menu with no save, starts a new game and plays the tutorial as its hints ask:
     * the four directions, 5, *, a skill key, then any key after the fade. Returns in the town's junior mission list.
     */
    static void playTutorial() throws Exception {
        press('5');
        waitForState(13);
        long end = System.currentTimeMillis() + 180000;
        while (state() != 14) {
            if (System.currentTimeMillis() > end) {
                fail("the tutorial did not end");
            }
            Object gm = manager();
            int hint = getInt(gm, "hintIndex");
            // An open dialog takes the fire first, so hint keys never go into it.
            if ((Boolean) get("GameCanvas", "dialogActive")) {
                press('5');
            } else if (hint == 1) {
                press('2');
                press('4');
                press('6');
                press('8');
            } else if (hint == 2) {
                press('5');
            } else if (hint == 3) {
                press('*');
            } else if (hint == 4) {
                press('1');
            }
            // A fully opaque fade waits for a key before going on.
            if (getInt(gm, "fadeAlpha") >= 255) {
                press('5');
            }
            Thread.sleep(50);
        }
        // The tutorial ends in the junior mission list, town screen 9.
        waitForTown(9);
    }

    /** After the tutorial, closes the town's dialogs and backs out of the guild to the town map. */
    static void playTutorialToMap() throws Exception {
        playTutorial();
        closeDialogs();
        press(SOFT_RIGHT);
        waitForTown(0);
        press(SOFT_RIGHT);
        waitForTown(8);
        closeDialogs();
    }

    /** Waits until the stage menu over the character choice takes keys. */
    static void waitForStageMenu() throws Exception {
        waitFor("the stage menu", new Condition() {
            public boolean holds() throws Exception {
                // The menu takes keys once animStep falls to 15.
                return getInt("GameCanvas", "animStep") <= 15;
            }
        });
    }

    /** From the character choice (town screen 34): the chosen character, then "start" on the stage menu. */
    static void startStage() throws Exception {
        waitForTown(34);
        press('5');
        waitForStageMenu();
        press('5');
        waitForState(13);
    }

    /** Waits until the result screen (town screen 32) takes keys, then any key goes on. */
    static void leaveResult() throws Exception {
        waitForTown(32);
        waitFor("the result screen to take keys", new Condition() {
            public boolean holds() throws Exception {
                // The result screen takes keys from animStep 10.
                return getInt("GameCanvas", "animStep") >= 10;
            }
        });
        press('5');
    }

    /** The text of the open message box. */
    static String message() throws Exception {
        assertTrue((Boolean) get("GameManager", "dialogOpen"));
        return (String) get("GameManager", "dialogText");
    }

    /** The save record in record store "lzsk". */
    static byte[] saveRecord() throws Exception {
        // Without the store this throws rather than create it; record ids start at 1.
        RecordStore store = RecordStore.openRecordStore("lzsk", false);
        try {
            return store.getRecord(1);
        } finally {
            // Closed even when the read throws.
            store.closeRecordStore();
        }
    }

    /** Closes story dialogs and message boxes in the town until none is open. */
    static void closeDialogs() throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The first pause lets a dialog that opens just after the caller's last key be caught.
        Thread.sleep(700);
        while ((Boolean) get("GameCanvas", "dialogActive") || (Boolean) get("GameManager", "dialogOpen")) {
            if (System.currentTimeMillis() > end) {
                fail("a dialog stays open");
            }
            press('5');
            Thread.sleep(700);
        }
    }

    /**
     * Walks the town map (screen 8) to a building along its navigation tables. In orientation 1
     * '4' follows navUp, '6' navDown, '8' navLeft and '2' navRight.
     */
    static void walkTo(int building) throws Exception {
        Object town = battleState();
        String[] tables = {"navUp", "navDown", "navLeft", "navRight"};
        char[] keys = {'4', '6', '8', '2'};
        java.util.LinkedList<Integer> queue = new java.util.LinkedList<Integer>();
        // Locations run 0..7; -2 marks unvisited, -1 the start.
        int[] from = new int[8];
        int[] via = new int[8];
        java.util.Arrays.fill(from, -2);
        int start = getInt("GameData", "location");
        from[start] = -1;
        queue.add(start);
        while (!queue.isEmpty()) {
            int at = queue.removeFirst();
            for (int t = 0; t < 4; t++) {
                int next = ((byte[]) get(town, tables[t]))[at];
                // A negative table entry means no neighbour that way.
                if (next >= 0 && from[next] == -2) {
                    from[next] = at;
                    // The key is kept as its char code and pressed as such.
                    via[next] = keys[t];
                    queue.add(next);
                }
            }
        }
        java.util.LinkedList<Integer> path = new java.util.LinkedList<Integer>();
        // Follows the links back from the goal; a building never reached leaves -2 there and ends
        // in an index exception.
        for (int at = building; at != start; at = from[at]) {
            path.addFirst(via[at]);
        }
        for (int key : path) {
            press(key);
        }
        if (getInt("GameData", "location") != building) {
            fail("the map cursor is at " + getInt("GameData", "location") + ", not " + building);
        }
    }

    /** From the town map, answers yes to "return to the main menu?", which saves the game. */
    static void mapToTitle() throws Exception {
        press(SOFT_RIGHT);
        press('8');
        press('5');
        waitForState(7);
        final int frame = getInt("GameCanvas", "frameCount");
        waitFor("the save after the title returns", new Condition() {
            public boolean holds() throws Exception {
                // The save runs after the title comes back, so two more frames pass before the
                // record is read.
                return getInt("GameCanvas", "frameCount") > frame + 1;
            }
        });
    }

    static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, loader);
    }

    static Object get(String cls, String name) throws Exception {
        return field(type(cls), name).get(null);
    }

    static Object get(Object obj, String name) throws Exception {
        return field(obj.getClass(), name).get(obj);
    }

    static int getInt(String cls, String name) throws Exception {
        return ((Number) get(cls, name)).intValue();
    }

    static int getInt(Object obj, String name) throws Exception {
        return ((Number) get(obj, name)).intValue();
    }

    static void set(String cls, String name, Object value) throws Exception {
        field(type(cls), name).set(null, value);
    }

    static void set(Object obj, String name, Object value) throws Exception {
        field(obj.getClass(), name).set(obj, value);
    }

    static Object call(Object obj, String name, Object... args) throws Exception {
        // A Class argument calls a static method with no receiver.
        Class<?> c = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        for (Method m : c.getDeclaredMethods()) {
            // Only methods declared by that class, matched by name and count; among overloads the
            // first returned wins.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(obj instanceof Class ? null : obj, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A field declared by the class or one of its superclasses (Player2's come from Actor). */
    private static Field field(Class<?> c, String name) throws Exception {
        // Walks up to Object; the lookup there rethrows the last NoSuchFieldException.
        for (;; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static Object canvas() throws Exception {
        return get("cMIDlet", "canvas");
    }

    static Object battleState() throws Exception {
        return get(canvas(), "townState");
    }

    static Object manager() throws Exception {
        return call(type("GameManager"), "getInstance");
    }

    static int state() throws Exception {
        return getInt("GameCanvas", "state");
    }

    /** The town screen shown while the canvas is in state 14. */
    static int townState() throws Exception {
        return getInt(battleState(), "state");
    }

    /**
     * Holds a key until a tick of the game loop has taken it, then releases it and waits until the
     * release has gone through, so the game sees one press however long a tick takes.
     */
    static void press(int code) throws Exception {
        hold(code);
        waitFor("the game to take the release of key " + code, new Condition() {
            public boolean holds() throws Exception {
                // Done once neither release mask still holds the key's bit.
                return ((getInt("GameCanvas", "keysReleased") | getInt("GameCanvas", "keysReleasedNext")) & keyBit) == 0;
            }
        });
    }

    /**
     * Set by hold() for the condition in press().
     */
    private static int keyBit;

    /** Presses a key until a tick has taken it and lets it go, without waiting any longer. */
    static void hold(int code) throws Exception {
        final Object c = canvas();
        final int bit = keyBit = ((Number) call(type("GameCanvas"), "keyToMask", code)).intValue();
        c.getClass().getMethod("keyPressed", int.class).invoke(c, code);
        waitFor("the game to take key " + code, new Condition() {
            public boolean holds() throws Exception {
                // Taken once neither the pressed nor the held mask for the next tick holds the
                // bit.
                return ((getInt("GameCanvas", "keysPressedNext") | getInt("GameCanvas", "keysHeldNext")) & bit) == 0;
            }
        });
        c.getClass().getMethod("keyReleased", int.class).invoke(c, code);
    }

    static void waitForState(final int s) throws Exception {
        waitFor("canvas state " + s, new Condition() {
            public boolean holds() throws Exception {
                return state() == s;
            }
        });
    }

    static void waitForTown(final int s) throws Exception {
        waitFor("town screen " + s, new Condition() {
            public boolean holds() throws Exception {
                return state() == 14 && townState() == s;
            }
        });
    }

    static void waitFor(String what, Condition c) throws Exception {
        // 60 seconds unless a caller gives its own limit.
        waitFor(what, 60000, c);
    }

    static void waitFor(String what, long millis, Condition c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }
}
