package com.zalsatro.modernfamilyvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import webhost.WebHost;

/**
 * The device's part in the tests and the start: storage (EXTERNAL_STORAGE, emptied for each test),
 * the web hosts serving a copy of src/test/resources/web, and the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Dispositivo {
    static File sdcard, web;
    static HttpServer host;

    @Before
    public void preparar() throws IOException {
        sdcard = new File(System.getenv("EXTERNAL_STORAGE"));
        borrar(sdcard);
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        web = Files.createTempDirectory("web").toFile();
        Path desde = Paths.get("target/test-classes/web");
        try (var rutas = Files.walk(desde)) {
            for (Path p : (Iterable<Path>) rutas::iterator) {
                File f = web.toPath().resolve(desde.relativize(p).toString()).toFile();
                if (Files.isDirectory(p)) f.mkdirs(); else Files.copy(p, f.toPath());
            }
        }
        host = WebHost.start(web);
    }

    @After
    public void parar() {
        host.stop(0);
    }

    static void borrar(File f) {
        File[] hijos = f.listFiles();
        if (hijos != null) for (File h : hijos) borrar(h);
        f.delete();
    }

    static void escribir(File f, byte[] datos) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(datos);
        }
    }

    /** Starts the app as the launcher does. */
    static InicioMenu lanzar() {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalsatro.modernfamilyvideo");
        return Robolectric.buildActivity(InicioMenu.class, i).setup().get();
    }

    /** Runs the main looper until cond holds, for at most 30 s. */
    static void esperar(BooleanSupplier cond) throws InterruptedException {
        long fin = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Waits for the AsyncTasks started so far, running the main looper that their results need. */
    static void tareas() throws InterruptedException {
        CountDownLatch hecho = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(hecho::countDown);
        esperar(() -> hecho.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A w x h JPEG photo, red on the left and blue on the right, with noise that makes it over 30 KB. */
    static File foto(File f, int w, int h) throws IOException {
        int[] px = new int[w * h];
        java.util.Random azar = new java.util.Random(w * 31L + h);
        for (int i = 0; i < px.length; i++) px[i] = (i % w < w / 2 ? 0xffc00000 : 0xff0000c0) | azar.nextInt(0x40) << 8;
        Bitmap b = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f;
    }

    /** The device's media provider, as far as the camera's file output needs it: a scanned file's uri is its own. */
    public static class Medios extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture of the activity's screen. */
    static Bitmap pantalla(Activity a) {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }
}
