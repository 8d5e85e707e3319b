package com.selnolia.weather;

import static com.selnolia.weather.Loopers.idle;
import static com.selnolia.weather.Loopers.waitFor;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolia.weather.activity.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.WeatherServer;

/**
 * The start: runs the app in Robolectric, its host here, against the stand-in server, as a TV
 * would. It launches WeatherActivity, lets the first weather load, presses the keys named in the
 * property keys (such as DPAD_RIGHT,BACK,4), then prints the texts on the screen and writes a
 * screenshot. Run: mvn -B -q test -Dtest=Launcher -Dkeys=DPAD_RIGHT
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class Launcher {

    @Test
    public void run() throws Exception {
        WeatherServer server = StubServers.start();
        WeatherActivity activity = Remote.launch().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.rela_weather_main).isShown());
        settle();
        for (String name : System.getProperty("keys", "").split("[,\\s]+")) {
            if (name.isEmpty()) {
                continue;
            }
            int keyCode = KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
            Remote.press(root, keyCode);
            System.out.println("pressed " + name);
            settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        printTexts(root);
        if (shown != root) {
            System.out.println("-- dialog --");
            printTexts(shown);
        }
        File file = new File("target/screen.png").getAbsoluteFile();
        Bitmap bitmap = Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        server.stop();
    }

    /** Lets the app's threads and its animations run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle(50);
            Thread.sleep(30);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
