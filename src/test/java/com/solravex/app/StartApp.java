/*
 * Seeds the local server, then steps the main looper in short real pauses so background work can
 * finish. The activity the splash starts, if any, is built from the splash's own intent before the
 * decor view is drawn at a fixed 1080 by 1920.
 */
package com.solravex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.firebase.provider.FirebaseInitProvider;
import com.solravex.app.activity.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.TestServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): the stand-in server up with two frames
 * and the remote JSON, the launcher activity started through the manifest's Application, the
 * splash run through, and the screen reached reported, with a screenshot in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void addFrame(String title, int color) throws Exception {
        // Each frame is a 200 by 200 PNG of one solid colour, sent base64 without line breaks and
        // URL-encoded inside a form post to the insert operation of the frame API.
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        String form = "op=insert&author=Demo&email=demo%40mail.example&category=1&title=" + URLEncoder.encode(title, "UTF-8")
                + "&image=" + URLEncoder.encode(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), "UTF-8");
        HttpURLConnection post = (HttpURLConnection) new URL(TestServer.start() + "/twibbon/api").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response completes the exchange; the body itself is not used.
        post.getInputStream().close();
    }

    private static void runFor(Duration time) throws InterruptedException {
        // Each pass sleeps 20 ms of real time and advances the looper by 100 ms, so 8 seconds
        // means 80 passes and about 1.6 seconds of real waiting; times under 100 ms run no pass.
        for (long i = 0; i < time.toMillis() / 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws Exception {
        TestServer.start();
        File json = new File(TestServer.root(), "projek/Ads.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), ("{\"Ads\":[{\"on_off_inter\":\"1\",\"interval\":3,\"native\":\"ADMOB\"}],"
                + "\"More\":[]}").getBytes(StandardCharsets.UTF_8));
        addFrame("Bingkai Merah", 0xFFC62828);
        addFrame("Bingkai Biru", 0xFF1565C0);

        // Robolectric doesn't start the manifest's providers as a device does.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started: " + splash.getClass().getName());
        // Eight seconds of looper time let the splash run through to whatever it starts next.
        runFor(Duration.ofSeconds(8));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity reached = splash;
        // If the splash started nothing, the splash itself is the screen drawn.
        if (next != null) {
            // The next activity is built with the captured intent so any extras the splash set
            // reach it, and three more seconds let its own start-up work settle.
            reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            runFor(Duration.ofSeconds(3));
        }
        View root = reached.getWindow().getDecorView();
        // An exact measure and layout give the decor view the same size as the bitmap it is drawn
        // into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is made absolute so the printed location does not depend on the working
        // directory.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + reached.getClass().getName() + " (" + reached.getTitle() + ")");
        System.out.println("Screenshot: " + png);
    }
}
