package com.velrimex.meter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (`mvn -q test -Dtest=Launch`; not a test): starts the server stand-in, launches
 * SplashActivity as the launcher does, follows each activity one starts, prints its visible texts
 * and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        StubServer.ensureRunning();
        File dir = new File("target/screens");
        dir.mkdirs();
        // The launcher's intent: ACTION_MAIN, CATEGORY_LAUNCHER, resolved from the manifest.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.velrimex.meter");
        // At most 10 screens. The walk ends when a screen starts nothing.
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Leaves time for delayed work such as a splash timer.
            StartSupport.idleFor(500);
            View decor = screen.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(decor, texts);
            File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
            // createBitmap rejects a zero width or height, so an unlaid-out decor still gets 1×1.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + n + ": " + screen.getClass().getName() + " " + texts + " -> " + png);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Waits up to 20 × 250 ms = 5 s for the next start, giving up once the screen is
            // finishing.
            for (int i = 0; next == null && i < 20 && !screen.isFinishing(); i++) {
                StartSupport.idleFor(250);
                next = shadowOf(screen).getNextStartedActivity();
            }
            intent = next;
        }
    }

    private static void collect(View v, List<String> texts) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
