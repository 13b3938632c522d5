/*
 * Runs the app inside a JUnit test so it can be driven without a device. start() picks between
 * walking the app's screens and typing on the keyboard; both paths create components through
 * Robolectric and then advance the main looper's clock by hand. A separate JVM process serves data
 * on a local port for the screens and is killed when the walk ends. Typing goes only through the
 * service's key-listener callbacks: typeChar searches the shown board and its page keys for each
 * char, and every click is followed by idle() so posted work runs before the next lookup.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (the host here: no emulator). Robolectric makes the
 * application from the manifest; this starts the manifest's launcher activity, lets its looper
 * run, follows each activity that gets started, and for each screen prints the activity's class
 * and the texts it shows and writes a screenshot to target/screens/. Run: see README.
 *
 * With -Dtype=TEXT it starts the keyboard instead, doing the system's part: it creates the input
 * method service, starts input on a text field (-Dfield=email, url, number, phone or password for
 * those fields), types TEXT through the keyboard's own onPress/onKey/onRelease (shift, symbol and
 * number pages as a user would reach them; '<' is the delete key), prints the field's text and
 * writes a screenshot of the keyboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Looked up by name at run time, so a missing class is reported in the output rather than
     * failing the run.
     */
    static final String IME = "com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME";

    @Test
    public void start() throws Exception {
        // The type property switches to keyboard mode; the field kind defaults to "text".
        if (System.getProperty("type") != null) {
            keyboard(System.getProperty("type"), System.getProperty("field", "text"));
            return;
        }
        Application app = RuntimeEnvironment.getApplication();
        // a device always has a default keyboard: the system's own, until the user picks this one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        // the stand-in for the config, theme and dictionary servers, on this machine
        Process server = startServer("stubs/server");
        // The finally block ensures the server process is destroyed even when a screen throws.
        try {
            startApp(app);
        } finally {
            server.destroy();
        }
    }

    /** Starts the stand-in server on port 8765, answering from dataDir, and waits (15 s at most) until it takes connections. */
    public static Process startServer(String dataDir) throws Exception {
        // The java launcher runs the single source file directly. inheritIO puts the server's
        // output in this run's console.
        Process server = new ProcessBuilder("java", "stubs/server/StandInServer.java", "8765", dataDir).inheritIO().start();
        // Gives 150 tries × 100 ms = 15 s. The first successful connection breaks out; after 150
        // failures the process is returned anyway, with no error.
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    static void startApp(Application app) throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after 12 screens, or when a screen starts no other activity, or when the app has
        // no launch intent.
        for (int screen = 1; next != null && screen <= 12; screen++) {
            // An intent with no component names no class here and cannot be built as an activity.
            if (next.getComponent() == null) {
                System.out.println("START: the app asks the system for " + next.getAction() + " (a screen of the system's, not of this app)");
                return;
            }
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("START: " + name + " does not compile yet, so it can't be started.");
                return;
            }
            // shown and given the window focus, as the system does
            Activity activity = Robolectric.buildActivity(type, next).setup().windowFocusChanged(true).get();
            // its looper runs (timers, and answers that arrive on other threads) until it starts another screen, 20 s at most
            next = null;
            // Each pass sleeps 100 ms of real time so background threads can deliver, then
            // advances the looper by 1 s of virtual time. Twenty passes give 20 virtual seconds in
            // about 2 real seconds.
            for (int second = 0; second < 20 && next == null; second++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(app).getNextStartedActivity();
                // Prints once per screen: on the pass that found the next activity, or on the last
                // pass.
                if (second == 19 || next != null) {
                    System.out.println("START: screen " + screen + ": " + name);
                    printTexts(activity.getWindow().getDecorView());
                    System.out.println("START: screenshot " + screenshot(activity.getWindow().getDecorView(), "screen" + screen));
                }
            }
        }
    }

    /** The keyboard started on a field, as the system does it; tests use it too. */
    public static class KeyboardSession {
        public InputMethodService service;
        public EditText field;
        /**
         * The decor view of the service's own window, searched by view() each time because the
         * keyboard view is replaced per field.
         */
        public View window;

        /** The keyboard view that the service shows now (the service makes a new one for each field). */
        public KeyboardView view() {
            return find(window, KeyboardView.class);
        }

        public String text() {
            return field.getText().toString();
        }

        /** Types text through the keys, as typeChar does; false if some char has no key. */
        public boolean type(String text) {
            boolean all = true;
            for (char c : text.toCharArray()) {
                // Uses &= rather than &&, so typing carries on through the remaining chars after
                // one fails.
                all &= typeChar(service, view(), c);
            }
            return all;
        }
    }

    static void keyboard(String text, String field) throws Exception {
        KeyboardSession keyboard = startKeyboard(field);
        if (keyboard == null) {
            System.out.println("START: " + IME + " does not compile yet, so the keyboard can't be started.");
            return;
        }
        for (char c : text.toCharArray()) {
            // A char with no key is reported and skipped; the rest are still typed.
            if (!typeChar(keyboard.service, keyboard.view(), c)) {
                System.out.println("START: no key reaches '" + c + "'");
            }
        }
        System.out.println("START: field (" + field + "): " + keyboard.text());
        // the keyboard's own view: the input view that the service last set (its window isn't shown here)
        View input = keyboard.view();
        // Climbs from the keyboard view to the child of the framework's input area (or to the root
        // when there is none), so the shot covers the whole input view and not only the keys.
        int inputArea = Resources.getSystem().getIdentifier("inputArea", "id", "android");
        while (input.getParent() instanceof View && ((View) input.getParent()).getId() != inputArea) {
            input = (View) input.getParent();
        }
        // The service window is never laid out here, so the view is measured to the field's width
        // with an unconstrained height.
        input.measure(View.MeasureSpec.makeMeasureSpec(keyboard.field.getRootView().getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        input.layout(0, 0, input.getMeasuredWidth(), input.getMeasuredHeight());
        System.out.println("START: screenshot " + screenshot(input, "keyboard"));
    }

    /** Starts the keyboard on a new field of the given kind (text, email, url, number, phone, password); null if it doesn't compile. */
    public static KeyboardSession startKeyboard(String field) throws Exception {
        Class<? extends InputMethodService> type;
        try {
            type = Class.forName(IME).asSubclass(InputMethodService.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        KeyboardSession keyboard = new KeyboardSession();
        keyboard.field = new EditText(activity);
        root.addView(keyboard.field);
        activity.setContentView(root);
        keyboard.field.requestFocus(); // input starts on the field that has the focus
        // Left empty: the field's onCreateInputConnection fills it from the input type, so
        // setInputType must come before the connection is made.
        EditorInfo info = new EditorInfo();
        keyboard.field.setInputType(field.equals("email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                : field.equals("url") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                : field.equals("number") ? InputType.TYPE_CLASS_NUMBER
                : field.equals("phone") ? InputType.TYPE_CLASS_PHONE
                : field.equals("password") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT);
        // create() runs the service's onCreate.
        keyboard.service = Robolectric.buildService(type).create().get();
        ((InputMethod) keyboard.service.onCreateInputMethodInterface()).startInput(keyboard.field.onCreateInputConnection(info), info);
        keyboard.service.setInputView(keyboard.service.onCreateInputView());
        keyboard.service.onStartInputView(info, false);
        idle();
        // getWindow() gives the service's dialog; its decor view holds the input view.
        keyboard.window = keyboard.service.getWindow().getWindow().getDecorView();
        return keyboard;
    }

    /** Presses the key for c on the board shown, else first the shift key or one or two page keys that lead to it. */
    public static boolean typeChar(InputMethodService service, KeyboardView view, char c) {
        // '<' maps to the delete key, '\n' to -4, and any other char to its own code; for example,
        // 'a' gives 97.
        int code = c == '<' ? Keyboard.KEYCODE_DELETE : c == '\n' ? -4 : c;
        if (press(service, view, code)) {
            return true;
        }
        // the board shows capitals (auto-capital, caps lock): a user taps the same key
        if (Character.isLowerCase(c) && press(service, view, Character.toUpperCase(c))) {
            return true;
        }
        // For a capital whose lower-case key exists, shift is clicked unless already on. Then the
        // capital's code is tried, and failing that the lower-case key.
        if (Character.isUpperCase(c) && find(view.getKeyboard(), Character.toLowerCase(c)) != null) {
            if (!view.isShifted()) {
                click(service, Keyboard.KEYCODE_SHIFT);
            }
            return press(service, view, code) || press(service, view, Character.toLowerCase(c));
        }
        // Tries every non-character key (negative code other than delete and -4) as a page key.
        // After clicking one, it checks whether the new board has the target; if not, it tries a
        // second page key from there.
        for (Keyboard.Key first : view.getKeyboard().getKeys()) {
            if (first.codes[0] >= 0 || first.codes[0] == Keyboard.KEYCODE_DELETE || first.codes[0] == -4) {
                continue;
            }
            Keyboard board = view.getKeyboard();
            click(service, first.codes[0]);
            if (find(view.getKeyboard(), code) != null) {
                return press(service, view, code);
            }
            for (Keyboard.Key second : view.getKeyboard().getKeys()) {
                if (second.codes[0] < 0 && second.codes[0] != Keyboard.KEYCODE_DELETE && second.codes[0] != -4 && second.codes[0] != first.codes[0]) {
                    Keyboard page = view.getKeyboard();
                    click(service, second.codes[0]);
                    if (find(view.getKeyboard(), code) != null) {
                        return press(service, view, code);
                    }
                    // Once the second click has changed the board, the key list being walked
                    // belongs to the old board, so the scan stops.
                    if (view.getKeyboard() != page) {
                        break;
                    }
                }
            }
            // Clicks the same key again; this returns to the starting board only where that key
            // toggles.
            if (view.getKeyboard() != board) {
                click(service, first.codes[0]);
            }
        }
        // On failure the board shown may differ from the one at the start.
        return false;
    }

    public static boolean press(InputMethodService service, KeyboardView view, int code) {
        if (find(view.getKeyboard(), code) == null) {
            return false;
        }
        click(service, code);
        return true;
    }

    public static void click(InputMethodService service, int code) {
        // The cast requires the service to implement the key-action listener; otherwise it throws
        // ClassCastException.
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) service;
        listener.onPress(code);
        listener.onKey(code, new int[] {code});
        listener.onRelease(code);
        // Running posted work after each key lets board swaps and other queued updates land before
        // the next find().
        idle();
    }

    public static Keyboard.Key find(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Only a key's first code is matched.
            if (key.codes.length > 0 && key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Searches depth-first: the view itself first, then the children in order, returning the first
     * match.
     */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        // Advances 900 ms of virtual time on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    static void printTexts(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START:   text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static File screenshot(View view, String name) throws Exception {
        // A view never laid out is measured 1080 px wide and at most 1920 px tall.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, …) is needed because createBitmap rejects zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A white fill under the view, so transparent parts show white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
