/*
 * Checks the start menu: once its list holds two rows, the first row must show the app_name
 * string. The screen is then saved as a PNG and its absolute path is printed, so a run shows where
 * the picture is.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: launches the menu as the launcher does and writes a picture of it to target/start.png. */
public class StartTest extends Dispositivo {
    @Test
    public void menuListsThisApp() throws Exception {
        InicioMenu menu = lanzar();
        ListView lista = menu.findViewById(android.R.id.list);
        esperar(() -> lista.getChildCount() == 2);
        assertEquals(menu.getString(R.string.app_name), ((TextView) lista.getChildAt(0).findViewById(R.id.name)).getText().toString());
        File png = new File("target/start.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            // Quality 100 is ignored by lossless PNG.
            pantalla(menu).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Start screen: " + png.getAbsolutePath());
    }
}
