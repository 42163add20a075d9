/*
 * Runs the video screen end to end. pantalla opens it from a collage holding one photo. servicio
 * then runs the encode service on the test thread, fakes its process in the activity manager's
 * list and appends the process's death to the file named by DEVICE_LOG. empezado only announces
 * the start of the encode with the INI broadcast and leaves the service request queued, so
 * servicio can still claim it afterwards. The tests cover a saved video with its banner, rating
 * and sharing, a failed encode and a retry, a retry during the encode, a recreated screen, and a
 * banner for this app being left out.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.jalvalio.ffmpeg.SetVideo_Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

public class VideoTest extends Dispositivo {
    /**
     * Name under which the service's process is listed; procesos adds and clears entries by
     * matching it.
     */
    static final String PROCESO = "com.zalsatro.modernfamilyvideo:my_process";

    /**
     * The running processes. The app's workers walk the shadow's own list by index, so it is changed
     * in place and never shrinks: an ended process leaves an empty entry.
     */
    static void procesos(boolean servicio) {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        // Pid 101 is the one the recreate test checks was never killed.
        if (servicio) l.add(new ActivityManager.RunningAppProcessInfo(PROCESO, 101, null));
        else l.replaceAll(p -> PROCESO.equals(p.processName) ? new ActivityManager.RunningAppProcessInfo("", 0, null) : p);
    }

    /**
     * The device's part: runs the service that the screen started in its process ":my_process",
     * listed as running while it works; when the process ends (a failed encode ends it too) it is
     * dropped and the device log gets a line, as on a device.
     */
    static void servicio() throws Exception {
        // The screen starts the service asynchronously, so the queue is polled until a request
        // shows up.
        esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        // Taking the request off the queue means a later call waits for the next start, such as
        // the one after fReintentar.
        Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        procesos(true);
        SetVideo_Video s = Robolectric.buildService(SetVideo_Video.class, pedido).create().startCommand(0, 1).get();
        try {
            // The service's own looper is read through reflection and idled so the encode runs
            // here. A RuntimeException from a failed encode stops it, and the code treats that as
            // the end of the process.
            shadowOf((Looper) ReflectionHelpers.getField(s, "mServiceLooper")).idle();
        } catch (RuntimeException fallo) {
        }
        // Delivers to the screen whatever the service posted or broadcast to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        procesos(false);
        // Opened in append mode, so earlier log lines stay ahead of the death line.
        try (FileOutputStream log = new FileOutputStream(System.getenv("DEVICE_LOG"), true)) {
            log.write(("I/ActivityManager: Process " + PROCESO + " has died\n").getBytes());
        }
    }

    /** The service that the screen started has begun its encode in its process (its INI). */
    static void empezado() throws Exception {
        esperar(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        procesos(true);
        // Only the INI broadcast is sent; the request stays queued for servicio or for the test to
        // take.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jalvalio.ffmpeg.INI"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video screen as MainCollage's Start opens it, with a photo in the collage. */
    static ActivityController<Main2Video> pantalla() throws Exception {
        MainCollage collage = CollageTest.conFoto(800, 600);
        collage.findViewById(R.id.ButtonEmpezar).performClick();
        // Waits until the collage's next started activity is Main2Video; the video screen is then
        // built from that same intent.
        esperar(() -> shadowOf(collage).peekNextStartedActivity().getComponent().getClassName().equals(Main2Video.class.getName()));
        ActivityController<Main2Video> video = Robolectric.buildActivity(Main2Video.class, shadowOf(collage).getNextStartedActivity()).setup();
        // Empties the video screen's queue so later getNextStartedActivity calls see only what the
        // test itself triggers.
        while (shadowOf(video.get()).getNextStartedActivity() != null) {
            // the picker, opened earlier
        }
        return video;
    }

    static File snap() {
        // The frame the screen writes for the encode: it exists once the screen is open and is
        // gone after a successful save.
        return new File(CollageTest.aux(), "snap_1.jpg");
    }

    /**
     * Writes 16 banners, each with the launcher image and a link file holding the package name
     * enlace.
     */
    static void banners(String enlace) throws Exception {
        for (int i = 1; i <= 16; i++) {
            Files.copy(new File(web, "menus/menuModernFamily/launcher2.png").toPath(), new File(new File(web, "gram1/images"), "banner" + i + ".png").toPath());
            escribir(new File(web, "gram1/links/banner" + i + ".txt"), enlace.getBytes());
        }
    }

    @Test
    public void aVideoIsMadeFromThePhotoAndTheBannerIsShown() throws Exception {
        // Files.copy does not create parent folders, so the images folder is made first.
        new File(web, "gram1/images").mkdirs();
        banners("com.example.other");
        File log = new File(System.getenv("DEVICE_LOG"));
        escribir(log, "earlier\n".getBytes());
        Main2Video video = pantalla().get();
        assertTrue(snap().exists());
        // The screen must empty the log it finds before new lines are appended, so the earlier
        // line cannot be read as output.
        esperar(() -> log.length() == 0);
        // a device-log line with fewer than nine characters after the frame marker
        Files.write(log.toPath(), "D/Setvideo: frame=7\n".getBytes(), StandardOpenOption.APPEND);
        empezado();
        servicio();
        esperar(() -> Main2Video.mVideopath != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(video.getString(R.string.tsaved), ShadowToast.getTextOfLatestToast());
        File mp4 = new File(Main2Video.mVideopath);
        assertEquals(new File(sdcard, "FamilyVideo").getPath(), mp4.getParent());
        // In an MP4 file, bytes 4 to 7 hold the first box's type, ftyp.
        assertArrayEquals("ftyp".getBytes(), Arrays.copyOfRange(Files.readAllBytes(mp4.toPath()), 4, 8));
        assertFalse(snap().exists());
        // Finds the broadcast whose data path is the saved file and checks that it asks the media
        // scanner to scan it.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> mp4.getPath().equals(i.getData() == null ? null : i.getData().getPath())).findFirst().get().getAction());
        assertEquals(mp4.getPath(), shadowOf(Main2Video.mVideoView).getVideoPath());
        assertEquals(View.VISIBLE, video.findViewById(R.id.botones).getVisibility());

        View banner = video.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals("market://details?id=com.example.other", shadowOf(video).getNextStartedActivity().getDataString());

        video.femail(null);
        assertNull(shadowOf(video).getNextStartedActivity());
        video.rate(null);
        assertEquals("market://details?id=com.zalsatro.modernfamilyvideo", shadowOf(video).getNextStartedActivity().getDataString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(video).getBoolean("rate", false));
        video.femail(null);
        Intent compartir = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("file://" + mp4.getPath(), compartir.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        video.fmas(null);
        assertEquals("market://search?q=pub:SampleStudio", shadowOf(video).getNextStartedActivity().getDataString());
        video.flisto(null);
        // flisto also finishes the collage that MainCollage.mActivity holds.
        assertTrue(video.isFinishing() && MainCollage.mActivity.isFinishing());
    }

    @Test
    public void aFailedEncodeShowsTheErrorAndRetryMakesTheVideo() throws Exception {
        Main2Video video = pantalla().get();
        // The frame is kept and then deleted so the first encode fails; servicio absorbs the
        // failure.
        byte[] foto = Files.readAllBytes(snap().toPath());
        snap().delete();
        servicio();
        ImageView espera = video.findViewById(R.id.Im_espera);
        esperar(() -> shadowOf(espera.getBackground()).getCreatedFromResId() == R.drawable.error);
        // After rating, sharing with no video only shows the terrorsnd toast.
        video.rate(null);
        video.femail(null);
        assertEquals(video.getString(R.string.terrorsnd), ShadowToast.getTextOfLatestToast());

        // The frame is restored before the retry, and the counter shows 2 for the second attempt.
        escribir(snap(), foto);
        video.fReintentar(null);
        assertEquals("2", ((android.widget.TextView) video.findViewById(R.id.TextView_Int)).getText().toString());
        servicio();
        esperar(() -> Main2Video.mVideopath != null && new File(Main2Video.mVideopath).exists());
        video.fCancel(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void aRetryDuringTheEncodeLeavesTheNewEncodeToItsOwnWorker() throws Exception {
        Main2Video video = pantalla().get();
        empezado();
        // Discards the first request so that its encode never runs; servicio then runs the one
        // started by fReintentar.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        video.fReintentar(null);
        servicio();
        // Passes once the retry's video is saved and no receiver for FIN is left registered.
        esperar(() -> video.getString(R.string.tsaved).equals(ShadowToast.getTextOfLatestToast())
                && !shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("com.jalvalio.ffmpeg.FIN")));
    }

    @Test
    public void theEncodeGoesOnWhenTheScreenIsRecreated() throws Exception {
        ActivityController<Main2Video> pantalla = pantalla();
        empezado();
        pantalla.recreate();
        // Recreating the screen must not kill the service's process, pid 101.
        assertFalse(ShadowProcess.wasKilled(101));
        servicio();
        esperar(() -> pantalla.get().getString(R.string.tsaved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, pantalla.get().findViewById(R.id.botones).getVisibility());
    }

    @Test
    public void theBannerIsLeftOutWhenItsAppIsInstalled() throws Exception {
        new File(web, "gram1/images").mkdirs();
        banners("com.zalsatro.modernfamilyvideo");
        Robolectric.buildActivity(MainCollage.class).setup();
        // With estado 3 in the preferences, Main2Video is opened without a launch intent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("estado", 3).commit();
        Main2Video video = Robolectric.buildActivity(Main2Video.class).setup().get();
        tareas();
        video.findViewById(R.id.banner).performClick();
        // Every banner links to this app, so the banner click opens the publisher search instead
        // of a details page.
        assertEquals("market://search?q=pub:SampleStudio", shadowOf(video).getNextStartedActivity().getDataString());
        video.fatras(null);
        assertTrue(video.isFinishing());
    }
}
