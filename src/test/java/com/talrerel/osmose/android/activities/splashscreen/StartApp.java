/*
 * Launches the app's launcher activity under Robolectric at a fixed landscape size, lists the
 * texts its visible views show and saves a drawing of the whole window. start finds the activity
 * class the same way a launcher does, drives it through setup, then measures and lays out the
 * decor view by hand so drawing has a size; printTexts walks that view tree depth-first.
 */
package com.talrerel.osmose.android.activities.splashscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, not a test: launches the launcher activity the way the system does (its
 * MAIN/LAUNCHER intent from the manifest), prints the texts the screen shows and writes a
 * screenshot to target/screenshots/start.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage keeps the query to this app's package, so launcher activities of other
        // installed packages cannot be picked.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.talrerel.osmose.android.sofadreams");
        // get(0) takes the first matching activity and throws IndexOutOfBoundsException if no
        // activity declares the MAIN/LAUNCHER filter.
        String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() runs the activity through its lifecycle up to resumed and visible, and the
        // launcher intent is the one getIntent() returns inside it.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        View root = activity.getWindow().getDecorView();
        int width = 1280, height = 800;
        // EXACTLY forces 1280 by 800 pixels, matching both the bitmap and the qualifiers:
        // w1280dp-h800dp at mdpi is 1280 by 800 pixels because 1dp is 1px there.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Without layout the views keep zero bounds and draw nothing.
        root.layout(0, 0, width, height);
        System.out.println("== " + name + " shows:");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // Creates target/screenshots when missing; an existing directory is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText is tested first because it is itself a TextView; any other clickable
            // TextView, such as a Button, is reported as a button.
            String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
            // A view with text prints its text, an empty one prints its hint, and an empty one
            // without a hint prints nothing.
            if (text.length() > 0) {
                System.out.println("  " + kind + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  " + kind + " (empty, hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
