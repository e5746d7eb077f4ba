package com.solravex.app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

import api.FrameApi;
import api.FrameResponse;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TwibbonClientTest {
    static FrameResponse find(FrameApi api, String email) throws Exception {
        for (FrameResponse frame : api.getFrames().execute().body()) {
            if (email.equals(frame.getOwnerEmail())) return frame;
        }
        return null;
    }

    @Test
    public void framesAreKeptWithTheirImagesCountsAndServerAnswers() throws Exception {
        String url = TestServer.start();
        FrameApi api = TwibbonClient.getClient().create(FrameApi.class);
        assertTrue(TwibbonClient.getClient().baseUrl().toString().startsWith(url));
        String email = UUID.randomUUID() + "@mail.example";
        Bitmap image = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFFC62828);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        FrameResponse answer = api.insert("insert", "Fajar", email, "Bingkai kemerdekaan", 3,
                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).execute().body();
        assertEquals("1", answer.getStatus());
        FrameResponse frame = find(api, email);
        assertEquals("Bingkai kemerdekaan", frame.getName());
        assertEquals("Fajar", frame.getOwnerName());
        assertEquals(3, frame.getCategory());
        try (InputStream in = new URL(frame.getImageUrl()).openStream()) {
            assertEquals(0xFFC62828, BitmapFactory.decodeStream(in).getPixel(2, 2));
        }

        assertEquals("1", api.postFrame("update", frame.getId(), "Fajar", "3", "Bingkai kemerdekaan", 7, "")
                .execute().body().getCode());
        frame = find(api, email);
        assertEquals(7, frame.getUsageCount());
        assertTrue(frame.getImageUrl().endsWith(".png"));

        assertEquals("0", api.insert("insert", "Fajar", email, " ", 0, "").execute().body().getValue());
        assertEquals("1", api.delete("delete", frame.getId(), frame.getImageUrl()).execute().body().getStatus());
        assertEquals(null, find(api, email));
        assertEquals("0", api.delete("delete", frame.getId(), "").execute().body().getStatus());
    }
}
