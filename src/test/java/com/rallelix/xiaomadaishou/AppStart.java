/*
 * Launches the app the way the system launcher does and prints each screen it reaches, as a
 * runnable start command that asserts nothing. start builds the splash screen from the package's
 * launch intent, shows it along with the dialog tagged "privacy" when one is there, taps confirm,
 * waits for the next activity the splash starts and shows that as well. show prints every visible
 * non-empty text through print and tries to save a PNG through save. print and find-like walks
 * skip hidden views together with their whole subtree.
 */
package com.rallelix.xiaomadaishou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the app through its launcher intent against the server
 * stand-in and prints each screen it reaches, confirming the privacy dialog as a user would.
 * Run: mvn -B -q test -Dtest=AppStart [-Dxmds.data=data file]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Override
    protected String dataFile() {
        // The xmds.data property picks the file the server is loaded with before the test; without
        // it the server's own default file is used, not the shop file that the other tests start
        // from.
        return System.getProperty("xmds.data", "stubs/server/data.json");
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("privacy");
        // When no privacy dialog is there, only the splash screen is shown and no confirm is
        // tapped.
        show(splash, dialog == null ? null : dialog.getDialog().getWindow().getDecorView());
        if (dialog != null) {
            dialog.getView().findViewById(R.id.privacy_dialog_confirm).performClick();
        }
        // The splash may start its next screen only after looper work or server answers, so the
        // looper runs until an intent is queued.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is looked up from the queued intent's component, so whichever screen the
        // splash chose is built, with that same intent.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get(), null);
    }

    private static void show(Activity activity, View dialog) throws Exception {
        // The activity title is printed as the screen heading, before its texts.
        System.out.println("== Screen: " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "   ");
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        if (dialog != null) {
            System.out.println("   == Dialog:");
            print(dialog, "      ");
            save(dialog, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are both skipped along with their children, so hidden texts
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // All texts print at one indent, so the output is a flat list in tree order, not
            // nested.
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /**
     * Saves a picture of the screen under target/screens where native graphics can draw it.
     */
    private static void save(View view, String name) {
        try {
            // createBitmap rejects a zero width or height, as for a view not laid out; that
            // exception and a LinkageError when native graphics are missing both end in the "no
            // picture" line instead of failing the run.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + name + ".png");
            // Creates target/screens on first use; later calls find it already there.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + file.getPath() + ")");
        } catch (Exception | LinkageError e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
