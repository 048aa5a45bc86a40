package harness;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts com.MainMIDlet in MicroEmulator headless inside the test JVM, presses keys, and reads the
 * running game's state by reflection through the MIDlet's own class loader. The game also finds
 * the test data under src/test/resources.
 */
public final class Game {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /** Messages the host showed, such as a platformRequest address. */
    public static final List<String> messages = new ArrayList<String>();
    private static MIDlet midlet;
    private static ClassLoader loader;

    static {
        Message.addListener((level, title, text, t) -> {
            synchronized (messages) {
                messages.add(text);
            }
        });
    }

    private Game() {
    }

    /** Starts a fresh game, stopping the one before, and waits for the title menu. */
    public static void start() throws Exception {
        startNoWait();
        waitForTitle();
    }

    public static void startNoWait() throws Exception {
        if (midlet != null && loader != null) {
            set("com.GameView", "runState", (byte) 2);
        }
        final MIDlet old = midlet;
        synchronized (messages) {
            messages.clear();
        }
        Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "208", "208",
                "--appclasspath", "target/classes", "--appclasspath", "target/test-classes", "com.MainMIDlet"});
        waitFor("MIDlet", () -> {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            return m != null && m != old && m.getClass().getName().equals("com.MainMIDlet");
        });
        midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
    }

    /** The MIDlet is still the host's current one and has not been destroyed. */
    public static boolean running() throws Exception {
        Field f = MIDlet.class.getDeclaredField("destroyed");
        f.setAccessible(true);
        return MIDletBridge.getCurrentMIDlet() == midlet && !f.getBoolean(midlet);
    }

    public static MIDlet midlet() {
        return midlet;
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press and release once the game takes keys, then two frames for it to act on them. */
    public static void press(int code) throws Exception {
        waitFor("keys", () -> (Boolean) get("com.GameView", "keysEnabled"));
        display().keyPressed(code);
        display().keyReleased(code);
        frames(2);
    }

    public static void tap(int x, int y) throws Exception {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        frames(2);
    }

    public static void frames(int n) throws InterruptedException {
        Thread.sleep(60L * n);
    }

    public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            try {
                if (cond.call()) {
                    return;
                }
            } catch (NullPointerException e) {
                // the state is not there yet
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    // ---- reflection through the game's class loader ----

    public static Class<?> cls(String name) throws ClassNotFoundException {
        return Class.forName(name, true, loader);
    }

    private static Field fieldOf(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(c.getName() + "." + name);
    }

    /** A static field, then a dotted path of fields from it, e.g. get("unnamed.GameScene", "level"). */
    public static Object get(String className, String path) throws Exception {
        String[] parts = path.split("\\.");
        Object o = fieldOf(cls(className), parts[0]).get(null);
        for (int i = 1; i < parts.length; i++) {
            o = fieldOf(o.getClass(), parts[i]).get(o);
        }
        return o;
    }

    /** A dotted path of fields from an object. */
    public static Object get(Object o, String path) throws Exception {
        for (String p : path.split("\\.")) {
            o = fieldOf(o.getClass(), p).get(o);
        }
        return o;
    }

    public static int num(String className, String path) throws Exception {
        return ((Number) get(className, path)).intValue();
    }

    public static int num(Object o, String path) throws Exception {
        return ((Number) get(o, path)).intValue();
    }

    public static void set(String className, String name, Object value) throws Exception {
        fieldOf(cls(className), name).set(null, value);
    }

    public static void set(Object o, String name, Object value) throws Exception {
        fieldOf(o.getClass(), name).set(o, value);
    }

    public static Object call(Object o, String name, Object... args) throws Exception {
        for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    // ---- the game's own state ----

    public static int sceneType() throws Exception {
        return num("com.GameView", "sceneType");
    }

    /** Waits for the title menu's scene on show in its title phase. */
    public static void waitForTitle() throws Exception {
        waitFor("title menu", () -> onTitle() && num("unnamed.MainMenu", "state") == 1);
    }

    /** The title menu's scene is on show (in whatever phase). */
    public static boolean onTitle() throws Exception {
        return get("com.GameView", "currentScene").getClass().getName().equals("unnamed.MainMenu");
    }

    public static Object controller() throws Exception {
        return get("com.GameView", "sceneManager");
    }

    /** The field scene on show, or null. */
    public static Object field() throws Exception {
        return sceneType() == 2 && get("com.GameView", "currentScene") == controller()
                ? get(controller(), "fieldScene") : null;
    }

    /** The battle on show, or null. */
    public static Object battle() throws Exception {
        return sceneType() == 3 && get("com.GameView", "currentScene") == controller()
                ? get(controller(), "battleScene") : null;
    }

    public static Object hero() throws Exception {
        return call(controller(), "getPlayer");
    }

    public static Object stats() throws Exception {
        return get(hero(), "stats");
    }

    public static int x() throws Exception {
        return (Integer) call(hero(), "getX");
    }

    public static int y() throws Exception {
        return (Integer) call(hero(), "getY");
    }

    public static Object dialog() throws Exception {
        Object f = field();
        return f != null && (Boolean) get(f, "inDialog") ? get(f, "dialog") : null;
    }

    /** The dialog's current line, or null when none shows. */
    public static String dialogLine() throws Exception {
        Object d = dialog();
        if (d == null) {
            return null;
        }
        String[] lines = (String[]) get(d, "data.lines");
        return lines[num(d, "index")];
    }

    public static Object talk() throws Exception {
        Object f = field();
        return f != null && (Boolean) get(f, "inTalk") ? get(f, "talk") : null;
    }

    public static boolean missionActive(int id) throws Exception {
        return (Boolean) call(get(controller(), "progress"), "isActive", id);
    }

    public static boolean missionCompleted(int id) throws Exception {
        return (Boolean) call(get(controller(), "progress"), "isCompleted", id);
    }

    /** The NPC of the given kind on the current map, visible or not. */
    public static Object npc(int kind) throws Exception {
        for (Object n : (Object[]) get(field(), "sprites")) {
            if (num(n, "kind") == kind) {
                return n;
            }
        }
        return null;
    }

    public static boolean visible(Object sprite) throws Exception {
        return (Boolean) call(sprite, "isVisible");
    }

    // ---- moves a player makes ----

    /** From the title: 开始游戏, then fire on the intro, and waits for level 1. */
    public static void newGame() throws Exception {
        press(FIRE);
        waitFor("intro", () -> num("unnamed.MainMenu", "state") == 3);
        press(FIRE);
        waitFor("level 1", () -> field() != null && num("unnamed.GameScene", "level") == 1);
    }

    /** Carries the hero to a level as a waypoint does, and waits for the field there. */
    public static void toLevel(int level, int x, int y, int facing) throws Exception {
        set("unnamed.GameScene", "savedX", x);
        set("unnamed.GameScene", "savedY", y);
        set("unnamed.GameScene", "savedDir", facing);
        set("unnamed.GameScene", "level", level);
        call(field(), "changeMap");
        waitFor("level " + level, () -> field() != null && num("unnamed.GameScene", "level") == level
                && (Boolean) get("com.GameView", "keysEnabled"));
    }

    /** A new game with the welcome tip closed and the master's mission 1 taken by talking to him. */
    public static void newGameWithMission() throws Exception {
        newGame();
        closeDialog();
        walkUntil(UP, () -> num(npc(1), "targetIndex") == 1);
        press(FIRE);
        finishTalk();
        waitFor("mission 1", () -> missionActive(1));
    }

    /** Walks with the key until a battle starts. */
    public static void walkIntoBattle(int key) throws Exception {
        for (int i = 0; i < 100 && battle() == null; i++) {
            if (field() != null && dialog() == null) {
                step(key);
            } else {
                frames(1);
            }
        }
        waitFor("battle menu", () -> battle() != null && num(battle(), "state") == 2
                && (Boolean) get("com.GameView", "keysEnabled"));
    }

    /** Confirms dialog lines until none shows. */
    public static void closeDialog() throws Exception {
        waitFor("dialog", () -> dialog() != null);
        for (int i = 0; i < 20 && dialog() != null; i++) {
            press(FIRE);
        }
        assertNull("the dialog stays", dialog());
    }

    /** Presses fire through the talk on show until it ends. */
    public static void finishTalk() throws Exception {
        waitFor("talk", () -> talk() != null);
        for (int i = 0; i < 30 && talk() != null; i++) {
            frames(1);
            press(FIRE);
        }
    }

    /** One step of 8 pixels: a press and release is read by exactly one frame. */
    public static void step(int key) throws Exception {
        press(key);
    }

    /** Attacks until the battle shows its result; returns the result lines. */
    public static String[] fight() throws Exception {
        waitFor("battle", () -> battle() != null);
        waitFor("battle menu", () -> num(battle(), "state") == 2);
        for (int i = 0; i < 1000; i++) {
            int state = num(battle(), "state");
            if (state == 8 || state == 10) {
                return state == 8 ? (String[]) get(battle(), "resultText") : null;
            }
            if (state == 2 || state == 7) {
                press(FIRE);
            } else {
                frames(1);
            }
        }
        throw new AssertionError("the battle never ends");
    }

    /** Confirms the result lines of a won battle and waits for the field. */
    public static void leaveBattle() throws Exception {
        for (int i = 0; i < 10 && battle() != null; i++) {
            press(FIRE);
        }
        waitFor("field", () -> field() != null);
    }

    /** Walks with the key until the condition holds, fighting and winning any battle met. */
    public static void walkUntil(int key, Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (field() != null && cond.call()) {
                return;
            }
            if (sceneType() == 3) {
                fight();
                leaveBattle();
            } else if (field() != null && dialog() == null && talk() == null) {
                step(key);
            } else {
                frames(1);
            }
        }
        throw new AssertionError("never reached the spot");
    }
}
