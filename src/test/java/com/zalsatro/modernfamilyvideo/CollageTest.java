/*
 * Robolectric checks of the collage screen, driven through MainCollage and the static fields of
 * GameViewCollage that the asserts read directly. Photos arrive from the gallery or the camera,
 * are scaled and saved under FamilyVideo/.aux, are moved, zoomed, turned, mirrored and deleted by
 * touch, and become the video's frames. colocar answers the picker's request and waits for the
 * progress dialog to close, and conFoto builds a fresh activity with one photo through it. toque
 * builds each touch event and sends it to MainCollage.mgameview, with tocar and pellizcar
 * composing taps and pinches from it. Dispositivo empties storage before each test, so each test
 * starts with no saved files.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class CollageTest extends Dispositivo {
    /**
     * Event time in ms shared by every toque call. It grows by 20 per event and is never reset, so
     * each event is later than the one before, also across tests.
     */
    static long reloj;

    /**
     * The folder where the tests look for the saved photo (bitmappN.jpg), its thumbnail
     * (miniaturaN.jpg) and the video frames (snap_N.jpg).
     */
    static File aux() {
        return new File(sdcard, "FamilyVideo/.aux");
    }

    /** Hands a photo to MainCollage as the picker returns it. */
    static void colocar(MainCollage collage, File f) throws InterruptedException {
        // fGaleria starts the picker for a result, and the request's intent is taken back so the
        // reply below answers that very request.
        collage.fGaleria();
        Intent pedido = shadowOf(collage).getNextStartedActivityForResult().intent;
        // The reply lists one picked file: tot is 1 and the path sits under index 0 of
        // mNameCompSeleccs.
        Intent datos = new Intent().putExtra("tot", 1).putExtra("mNameCompSeleccs0", f.getPath());
        shadowOf(collage).receiveResult(pedido, Activity.RESULT_OK, datos);
        // The photo is loaded while MainCollage.mProgressDialog shows, so the asserts only run
        // once it has closed; esperar idles the main looper meanwhile.
        esperar(() -> !MainCollage.mProgressDialog.isShowing());
    }

    /**
     * Each call builds a new activity and places one w x h photo, written to DCIM/a.jpg, in the
     * first slot.
     */
    static MainCollage conFoto(int w, int h) throws Exception {
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        colocar(collage, foto(new File(sdcard, "DCIM/a.jpg"), w, h));
        return collage;
    }

    /** Sends a touch event with one pointer per x, y pair. */
    static void toque(int accion, float... xy) {
        // An odd trailing value is dropped: 5 floats give 2 pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Ids equal indexes, 0 for the first finger and 1 for the second, the pair
            // RotationGestureDetector reads by getX(0) and getX(1).
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
            pc[i].pressure = pc[i].size = 1;
        }
        // Moving the clock before each event keeps the event times rising through a gesture.
        reloj += 20;
        // Down time 0, no meta or button state, precision 1, device 0, source the touchscreen;
        // dispatchTouchEvent sends it through the view's normal touch handling.
        MainCollage.mgameview.dispatchTouchEvent(MotionEvent.obtain(0, reloj, accion, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * A tap: down and up at one point with nothing in between, 20 ms apart by reloj.
     */
    static void tocar(float x, float y) {
        toque(MotionEvent.ACTION_DOWN, x, y);
        toque(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * The second finger going down: the masked action ACTION_POINTER_DOWN (5) with pointer index 1
     * in the index bits, 5 | 1 << 8 = 261.
     */
    static final int SEGUNDO = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    /** Two fingers on a horizontal line through (cx, cy), their distance going from a to b. */
    static void pellizcar(float cx, float cy, int a, int b) {
        // The first finger goes down alone, then the second joins it, a px away on the same line.
        toque(MotionEvent.ACTION_DOWN, cx - a / 2f, cy);
        toque(SEGUNDO, cx - a / 2f, cy, cx + a / 2f, cy);
        // The distance steps by 20 towards b and lands on b only if b - a is a multiple of 20: 40
        // to 280 gives 13 moves, 280 to 20 gives 14.
        for (int d = a; a < b ? d <= b : d >= b; d += a < b ? 20 : -20) toque(MotionEvent.ACTION_MOVE, cx - d / 2f, cy, cx + d / 2f, cy);
        // The second finger (index 1) lifts first and the first after it, both at distance b, so
        // each pinch ends with no finger down.
        toque(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, cx - b / 2f, cy, cx + b / 2f, cy);
        toque(MotionEvent.ACTION_UP, cx - b / 2f, cy);
    }

    @Test
    public void aPickedPhotoLandsInTheHoleAndItsFilesAreWritten() throws Exception {
        conFoto(1200, 1200);
        assertTrue(GameViewCollage.colocaFoto[1]);
        // 1200 x 1200 halves once to 600 x 600, both sides still over anchoF (575).
        Bitmap guardada = BitmapFactory.decodeFile(new File(aux(), "bitmapp1.jpg").getPath());
        assertEquals(600, guardada.getWidth());
        // The thumbnail is expected at 300 px, half the saved 600.
        assertEquals(300, BitmapFactory.decodeFile(new File(aux(), "miniatura1.jpg").getPath()).getWidth());
        // The left edge at mid-height must stay red, the colour foto gives the left half, so the
        // placed copy is neither mirrored nor turned.
        assertTrue(Color.red(GameViewCollage.bmpObjeto[1].getPixel(5, GameViewCollage.bmpObjeto[1].getHeight() / 2)) > 150);
    }

    @Test
    public void sampleSizeKeepsTheDecodeUnderFiveMegabytes() throws Exception {
        // 4000 x 1000 can't halve without a side under anchoF, but 16 MB in ARGB_8888 halves to 4 MB.
        conFoto(4000, 1000);
        assertEquals(2000, BitmapFactory.decodeFile(new File(aux(), "bitmapp1.jpg").getPath()).getWidth());
    }

    @Test
    public void aSecondPhotoGoesToTheNextFreeSlotAndLeavesTheHole() throws Exception {
        MainCollage collage = conFoto(800, 600);
        colocar(collage, foto(new File(sdcard, "DCIM/b.jpg"), 600, 800));
        // The widths tell the two saved files apart: 800 for the first, landscape photo, 600 for
        // the second, portrait one.
        assertEquals(800, BitmapFactory.decodeFile(new File(aux(), "bitmapp1.jpg").getPath()).getWidth());
        assertEquals(600, BitmapFactory.decodeFile(new File(aux(), "bitmapp2.jpg").getPath()).getWidth());
        // The second photo is saved as file number 2 while colocaFoto[2] stays false.
        assertFalse(GameViewCollage.colocaFoto[2]);
    }

    @Test
    public void exifOrientationTurnsThePhoto() throws Exception {
        File f = foto(new File(sdcard, "DCIM/a.jpg"), 800, 600);
        // The file gets the EXIF ROTATE_90 tag before it is picked, so the turn can only come from
        // reading the tag.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        colocar(collage, f);
        // giro[1] records the 90 degrees, and the 800 x 600 photo ends taller than wide.
        assertEquals(90, GameViewCollage.giro[1]);
        Bitmap b = GameViewCollage.bmpObjeto[1];
        assertTrue(b.getHeight() > b.getWidth());
    }

    @Test
    public void cameraPhotoIsPlacedAndAnUndecodableOneGivesTheError() throws Exception {
        // Medios answers the media provider's call with the file's own uri, which the camera path
        // needs to reach its output file.
        Robolectric.setupContentProvider(Medios.class, "media");
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        // The unreadable file goes first, so slot 1 is still free for the good one and the single
        // toast counted at the end can only come from the bad file.
        for (boolean buena : new boolean[] {false, true}) {
            collage.fCamara();
            Intent camara = shadowOf(collage).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
            // The output file is the path of the uri MainCollage put in EXTRA_OUTPUT; writing it
            // here plays the camera's part.
            File salida = new File(((android.net.Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            if (buena) foto(salida, 640, 480);
            else escribir(salida, "not a picture".getBytes());
            shadowOf(collage).receiveResult(camara, Activity.RESULT_OK, new Intent());
            if (!buena) assertEquals(collage.getString(R.string.terror), ShadowToast.getTextOfLatestToast());
            assertEquals(buena, GameViewCollage.colocaFoto[1]);
            // The camera's file is gone afterwards in both rounds, whether or not it decoded.
            assertFalse(salida.exists());
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(new File(aux(), "bitmapp1.jpg").exists());
    }

    @Test
    public void dragPinchAndTurnMoveZoomWithinBoundsAndTurnThePhoto() throws Exception {
        conFoto(800, 600);
        float x = GameViewCollage.x_objeto[1], y = GameViewCollage.y_objeto[1];
        // Starting at the photo's centre, two moves then an up take it 50 right and 30 down, and
        // it must follow exactly.
        toque(MotionEvent.ACTION_DOWN, x, y);
        toque(MotionEvent.ACTION_MOVE, x + 25, y + 15);
        toque(MotionEvent.ACTION_MOVE, x + 50, y + 30);
        toque(MotionEvent.ACTION_UP, x + 50, y + 30);
        assertEquals(x + 50, GameViewCollage.x_objeto[1], 0.01);
        assertEquals(y + 30, GameViewCollage.y_objeto[1], 0.01);
        // A drag must not open the filter panel, which a tap on the photo does.
        assertEquals(View.GONE, MainCollage.linfiltroObjeto.getVisibility());

        // Spreading the fingers from 40 to 280 px zooms the photo, but one pinch leaves
        // deform_objeto between 1.2 and 4.
        pellizcar(x, y, 40, 280);
        assertTrue(GameViewCollage.deform_objeto[1] > 1.2 && GameViewCollage.deform_objeto[1] < 4);
        // Three more outward pinches reach exactly 4 and five inward ones from 280 to 20 reach
        // exactly 1, so the zoom is held to 1..4.
        for (int i = 0; i < 3; i++) pellizcar(x, y, 40, 280);
        assertEquals(4, GameViewCollage.deform_objeto[1], 0.001);
        for (int i = 0; i < 5; i++) pellizcar(x, y, 280, 20);
        assertEquals(1, GameViewCollage.deform_objeto[1], 0.001);

        // Two fingers 120 px apart on a horizontal line, then turned about (x, y) in 10 degree
        // steps to 60: at g the line from finger 0 to finger 1 is (120 cos g, 120 sin g), whose
        // angle is g.
        toque(MotionEvent.ACTION_DOWN, x - 60, y);
        toque(SEGUNDO, x - 60, y, x + 60, y);
        for (int g = 10; g <= 60; g += 10) {
            double r = Math.toRadians(g);
            float dx = (float) (60 * Math.cos(r)), dy = (float) (60 * Math.sin(r));
            toque(MotionEvent.ACTION_MOVE, x - dx, y - dy, x + dx, y + dy);
        }
        // The detector above gives the first angle minus the current one, 0 - 60 = -60, so the
        // check compares the absolute value with 60 and allows 2 degrees either way.
        assertTrue("" + GameViewCollage.giroCollage[1], Math.abs(Math.abs(GameViewCollage.giroCollage[1]) - 60) <= 2);
    }

    @Test
    public void controlsTurnMirrorAndDelete() throws Exception {
        conFoto(800, 600);
        // r is the photo's frame on screen, and each tap lands 5 px inside one of its corners.
        android.graphics.RectF r = GameViewCollage.rect2_objeto[1];
        int ancho = GameViewCollage.bmpObjeto[1].getWidth(), alto = GameViewCollage.bmpObjeto[1].getHeight();
        // Bottom left mirrors: reflex_objeto[1] becomes 1 and the left edge turns blue, the colour
        // of the photo's right half.
        tocar(r.left + 5, r.bottom - 5);
        assertEquals(1, GameViewCollage.reflex_objeto[1]);
        assertTrue(Color.blue(GameViewCollage.bmpObjeto[1].getPixel(3, alto / 2)) > 150);
        // Top right turns by 90: giro[1] is 90 and the new height equals the old width.
        tocar(r.right - 5, r.top + 5);
        assertEquals(90, GameViewCollage.giro[1]);
        assertEquals(ancho, GameViewCollage.bmpObjeto[1].getHeight());
        // Top left deletes: colocaFoto[1] turns false and bmpObjeto[1] takes the frame's width,
        // rounded.
        tocar(r.left + 5, r.top + 5);
        assertFalse(GameViewCollage.colocaFoto[1]);
        assertEquals(Math.round(r.width()), GameViewCollage.bmpObjeto[1].getWidth());
    }

    @Test
    public void startWithoutAPhotoSaysNotSavedAndWithOneWritesTheFramesAndOpensTheVideo() throws Exception {
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        // With no photo placed, start only shows the tnosaved toast.
        collage.findViewById(R.id.ButtonEmpezar).performClick();
        esperar(() -> collage.getString(R.string.tnosaved).equals(ShadowToast.getTextOfLatestToast()));
        colocar(collage, foto(new File(sdcard, "DCIM/a.jpg"), 800, 600));
        // With one placed, start writes the frames while the progress dialog shows, then opens
        // Main2Video with the 575 x 575 size and the frame count.
        collage.findViewById(R.id.ButtonEmpezar).performClick();
        esperar(() -> !MainCollage.mProgressDialog.isShowing());
        Intent video = shadowOf(collage).getNextStartedActivity();
        assertEquals(Main2Video.class.getName(), video.getComponent().getClassName());
        assertEquals("575x575", video.getStringExtra("dimension"));
        // The last frame, snap_numFrTot.jpg, is 575 wide and red at (150, 287), left of centre on
        // the middle row, where the photo's red half lies.
        Bitmap snap = BitmapFactory.decodeFile(new File(aux(), "snap_" + video.getIntExtra("numFrTot", 0) + ".jpg").getPath());
        assertEquals(575, snap.getWidth());
        assertTrue(Color.red(snap.getPixel(150, 287)) > 150);
    }

    @Test
    public void recreationKeepsThePhoto() throws Exception {
        ActivityController<MainCollage> c = Robolectric.buildActivity(MainCollage.class).setup();
        colocar(c.get(), foto(new File(sdcard, "DCIM/a.jpg"), 800, 600));
        // The photo is moved by 40 px before recreation; after it, the slot, the position and the
        // bitmap width must be as they were.
        GameViewCollage.x_objeto[1] += 40;
        float x = GameViewCollage.x_objeto[1];
        int ancho = GameViewCollage.bmpObjeto[1].getWidth();
        c.recreate();
        // Idling runs the work the new activity posts before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(GameViewCollage.colocaFoto[1]);
        assertEquals(x, GameViewCollage.x_objeto[1], 0.01);
        assertEquals(ancho, GameViewCollage.bmpObjeto[1].getWidth());
    }

    @Test
    public void theDrawLoopRunsWhileTheSurfaceExists() throws Exception {
        Robolectric.buildActivity(MainCollage.class).setup();
        GameViewCollage vista = MainCollage.mgameview;
        // Calling each surfaceCreated by hand starts the draw loop, whose thread is read from the
        // loop object's private hilo field.
        for (SurfaceHolder.Callback cb : shadowOf(vista).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(vista.getHolder());
        Thread hilo = ReflectionHelpers.getField(vista.gameLoopThread1, "hilo");
        Thread.sleep(300); // lockCanvas gives null here: onDraw(null) must not end the loop
        assertTrue(hilo.isAlive());
        // After surfaceDestroyed the thread must end within 2 s.
        for (SurfaceHolder.Callback cb : shadowOf(vista).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(vista.getHolder());
        hilo.join(2000);
        assertFalse(hilo.isAlive());
    }

    @Test
    public void leavingAsksFirst() throws Exception {
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        // Back shows a dialog instead of leaving; cancel keeps the activity, and ok on a second
        // dialog finishes it.
        collage.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(collage.isFinishing());
        collage.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(collage.isFinishing());
    }
}
