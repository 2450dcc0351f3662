/*
 * Finds the launcher screen from the package's launch intent and opens it with that intent. It
 * then walks the window's view tree, printing each visible text view with its kind, resource id
 * and text or hint, and draws the same tree into a bitmap that it writes as a PNG. The NATIVE
 * graphics mode lets the drawing produce real pixels.
 */
package com.seltatix.gaspol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the backend stand-in, launches the app's launcher the way
 * the phone's home screen does, prints what the first screen shows and saves it as a PNG.
 * Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity screen = open(launcher, launch);
        System.out.println("Backend stand-in on https://127.0.0.1:" + server.getPort());
        System.out.println("Launcher: " + launcher.getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // createBitmap rejects a width or height of zero, so each size is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing the decor view includes the whole window content, not only the layout's root
        // view.
        root.draw(new Canvas(bitmap));
        // The stream is closed by try-with-resources; PNG is lossless, so the quality of 100 has
        // no effect.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start-screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any of its parents is hidden, and returning here skips
        // the view's whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and CompoundButton are both TextView subclasses, so they are tested before
            // the clickable check; a ticked check box prints "check box [x]".
            String kind = view instanceof EditText ? "field" : view instanceof CompoundButton
                    ? "check box" + (((CompoundButton) view).isChecked() ? " [x]" : " [ ]")
                    : view.isClickable() ? "button" : "text";
            // Empty text falls back to the hint in parentheses, or to an empty string when there
            // is no hint.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            // Views without an id have a negative id (NO_ID is -1), so they print an empty name.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
            System.out.println("  " + kind + " " + id + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
