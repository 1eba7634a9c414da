package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the README's start command. It launches MainActivity under Robolectric as the Android
 * host would, with the "word" system property sent as another app sends a word, prints what the
 * screen shows and saves a screenshot to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * This runs the class through JUnit so that the Robolectric runner builds the Android
     * environment before start() runs.
     */
    public static void main(String[] args) {
        // Failures print their trace, and the exit code is 0 only on success.
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Robolectric's looper threads never end by themselves
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // When a word is given, the intent becomes a plain-text ACTION_SEND, as when another app
        // shares the word.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        String word = System.getProperty("word");
        if (word != null) {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, word);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Posted work must finish before the screen is read or drawn.
        ShadowLooper.idleMainLooper();

        View root = activity.getWindow().getDecorView();
        print(root);
        // The size comes from the qualifiers: 360x640dp at xxhdpi (3x) is 1080x1920 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    /** Prints the text of every view on screen, top to bottom; a field shows as [text or hint]. */
    private static void print(View view) {
        // A hidden or zero-height view is skipped together with its whole subtree.
        if (!view.isShown() || view.getHeight() == 0) return;
        // EditText is tested before TextView because every EditText is also a TextView.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // An empty field prints its hint, for example "[Search a word]".
            System.out.println("[" + (field.length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
