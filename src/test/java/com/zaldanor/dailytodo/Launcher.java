/*
 * Launches the app in a simulated device and writes a PNG of whichever screen ends up in front, so
 * the UI can be looked at without a device.
 */
package com.zaldanor.dailytodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zaldanor.dailytodo.afs.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the start. Robolectric stands in for Android and starts MainActivity as the launcher
 * would, follows the activity it starts and saves what shows as target/screenshot.png.
 * Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void launch() throws Exception {
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds on the main looper let MainActivity's delayed posts run; an activity it
        // starts is only recorded after that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(shown).getNextStartedActivity();
        // Only one hop is followed: if MainActivity starts nothing, MainActivity itself is drawn.
        if (next != null) {
            // The class is found by name from the recorded intent; asSubclass throws if that class
            // is not an Activity.
            Class<? extends Activity> kind = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(kind, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The qualifier's 360 dp at xhdpi, two
        // pixels per dp, gives a 720 px width.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; under Maven that is the project root,
        // where target exists.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Showing " + shown.getClass().getSimpleName() + ": target/screenshot.png");
    }
}
