package org.galrano.dei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import shared.toolkit.core.net.ServerTask;
import stub.DeiServer;

/**
 * The app's start in Robolectric (README): runs the stand-in server, points the app at it, launches
 * the manifest's launcher activity and writes target/start.png. Given -Ddei.ced (and -Ddei.nac, V or
 * E), it types them, taps search and, once the answers are in, writes target/results.png.
 * The test command leaves it out; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        DeiServer server = DeiServer.start(0);
        System.setProperty(ServerTask.SERVER_PROPERTY, server.url());
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity main = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            idle();
            png(main, "target/start.png");
            String cedula = System.getProperty("dei.ced");
            if (cedula != null) {
                ((Spinner) main.findViewById(R.id.spinNac)).setSelection("E".equals(System.getProperty("dei.nac")) ? 0 : 1);
                ((TextView) main.findViewById(R.id.editCed)).setText(cedula);
                main.findViewById(R.id.buttonSearch).performClick();
                Activity results = Robolectric.buildActivity(ResultActivity.class,
                        shadowOf(main).getNextStartedActivity()).setup().get();
                awaitAnswers();
                png(results, "target/results.png");
            }
        } finally {
            System.clearProperty(ServerTask.SERVER_PROPERTY);
            server.stop();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the latest progress dialog is closed, for 20 s at most. */
    static void awaitAnswers() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            if (ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the answers did not come in");
    }

    static void png(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
