/*
 * Drives the photo picker from the collage screen under Robolectric. abrir starts the picker with
 * the intent the collage's gallery call sends, then clicks the Camera folder so its grid replaces
 * the folder list. The test picks, replaces, unpicks, closes and returns photos across two fresh
 * pickers opened from the same collage, and reads the count and path from the result intent.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zalsatro.pickerimageloader.mImLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PickerTest extends Dispositivo {

    /** Opens the picker as MainCollage.fGaleria does and shows the Camera folder's grid. */
    static mImLoader abrir(MainCollage collage) throws Exception {
        collage.fGaleria();
        // Taking the intent off the collage's queue builds the picker from exactly what fGaleria
        // sent.
        Intent intent = shadowOf(collage).getNextStartedActivityForResult().intent;
        mImLoader picker = Robolectric.buildActivity(mImLoader.class, intent).setup().get();
        tareas();
        ListView carpetas = picker.findViewById(android.R.id.list);
        // The folder rows appear only after loading, so the list is polled rather than read at
        // once.
        esperar(() -> carpetas.getChildCount() > 0);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < carpetas.getChildCount(); i++)
            nombres.add(((android.widget.TextView) carpetas.getChildAt(i).findViewById(R.id.name)).getText().toString());
        // The label carries a photo count: the 40x40 small.jpg is left out, so a.jpg and b.jpg
        // give 2.
        int i = nombres.indexOf("Camera (2)");
        assertTrue(nombres.toString(), i >= 0);
        carpetas.performItemClick(carpetas.getChildAt(i), i, i);
        // Idling the main looper runs what the click posted, so the grid is already showing when
        // the picker is returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return picker;
    }

    static void tocar(GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    @Test
    public void pickReplaceUnpickAndReturnThePhoto() throws Exception {
        File camara = new File(sdcard, "DCIM/Camera");
        File a = foto(new File(camara, "a.jpg"), 400, 300), b = foto(new File(camara, "b.jpg"), 300, 400);
        foto(new File(camara, "small.jpg"), 40, 40);
        MainCollage collage = Robolectric.buildActivity(MainCollage.class).setup().get();
        mImLoader picker = abrir(collage);
        GridView grid = picker.findViewById(R.id.Gridview);
        assertEquals(View.GONE, picker.findViewById(android.R.id.list).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        List<String> fotos = new ArrayList<>();
        // Grid order is not assumed: the paths are compared as a set, and fotos keeps grid order
        // so fotos.get(1) is the photo in cell 1.
        for (int i = 0; i < 2; i++) {
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(i), i, i);
            Intent visor = shadowOf(picker).getNextStartedActivity();
            assertEquals("image/*", visor.getType());
            fotos.add(visor.getData().getPath());
        }
        assertTrue(fotos.contains(a.getPath()) && fotos.contains(b.getPath()));

        // Tap 0 picks a photo, tap 1 replaces it and tap 1 again unpicks it, so slot 0 is hidden
        // and ffin returns a count of 0.
        tocar(grid, 0);
        tocar(grid, 1);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.Frseleccionada0).getVisibility());
        tocar(grid, 1);
        assertEquals(View.GONE, picker.findViewById(R.id.Frseleccionada0).getVisibility());
        picker.ffin(null);
        assertEquals(0, shadowOf(picker).getResultIntent().getIntExtra("tot", -1));

        picker = abrir(collage);
        grid = picker.findViewById(R.id.Gridview);
        tocar(grid, 0);
        // fcerrar0 empties slot 0; the later pick survives going back to the folder list with
        // fIm_Dir.
        picker.fcerrar0(null);
        assertEquals(View.GONE, picker.findViewById(R.id.Frseleccionada0).getVisibility());
        tocar(grid, 0);
        tocar(grid, 1);
        picker.fIm_Dir(null);
        assertEquals(View.VISIBLE, picker.findViewById(android.R.id.list).getVisibility());
        picker.ffin(null);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent datos = shadowOf(picker).getResultIntent();
        assertEquals(1, datos.getIntExtra("tot", 0));
        assertEquals(fotos.get(1), datos.getStringExtra("mNameCompSeleccs0"));
    }
}
