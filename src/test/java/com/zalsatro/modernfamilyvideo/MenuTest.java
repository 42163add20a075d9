/*
 * Checks of the start screens InicioMenu and Inicio against the local web host that Dispositivo
 * sets up. The app list is downloaded as menus/menuModernFamily/nombres.txt, a version line then
 * name and package lines, stored in the InicioMenu preferences with its version and shown as list
 * rows. The tests cover the stored list without a host, equal versions, blank lines, recreation,
 * taps on rows, the consent dialog, the shortcut request and the start screen's licence, clean-up
 * and move to MainCollage. lanzar starts the menu as the launcher does, and lista waits until the
 * download is both stored and shown.
 */
package com.zalsatro.modernfamilyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.TimeZone;

public class MenuTest extends Dispositivo {
    /**
     * The package of the list's second row, not installed unless a test installs it.
     */
    static final String OTRA = "com.zalsatro.puzzlephoto";

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("InicioMenu", Context.MODE_PRIVATE);
    }

    static ListView lista(InicioMenu menu) throws InterruptedException {
        ListView lista = menu.findViewById(android.R.id.list);
        // Two rows and a stored version of 1 mean the download is both shown and saved; esperar
        // gives up after 30 s.
        esperar(() -> lista.getChildCount() == 2 && prefs().getInt("version", 0) == 1);
        return lista;
    }

    static String nombre(ListView lista, int i) {
        // The text of the row's R.id.name view.
        return ((TextView) lista.getChildAt(i).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void downloadedListIsStoredAndShownOnTheNextStartWithoutTheHost() throws Exception {
        // The first start stores the second row's package and writes launcher2.png under
        // .marg/.030.
        lista(lanzar());
        assertEquals(OTRA, prefs().getString("misAppsPackage1", ""));
        assertTrue(new File(sdcard, ".marg/.030/launcher2.png").exists());
        // With the host stopped, a new start still shows the second row from the preferences;
        // tareas lets its background work finish first.
        host.stop(0);
        InicioMenu otra = lanzar();
        ListView lista = otra.findViewById(android.R.id.list);
        tareas();
        assertEquals("Puzzle Photo", nombre(lista, 1));
    }

    @Test
    public void anEqualVersionKeepsTheStoredList() throws Exception {
        lista(lanzar());
        // The same version 1 with other names: the list from the first start must stay, in the
        // rows and in the stored package.
        Dispositivo.escribir(new File(web, "menus/menuModernFamily/nombres.txt"),
                "version,1\nOther,com.zalsatro.modernfamilyvideo\nRenamed,com.example.renamed\n".getBytes());
        ListView lista = lista(lanzar());
        tareas();
        assertEquals("Puzzle Photo", nombre(lista, 1));
        assertEquals(OTRA, prefs().getString("misAppsPackage1", ""));
    }

    @Test
    public void blankLinesInTheDownloadedListAreSkipped() throws Exception {
        // Blank lines around the entries must not become rows, so the second row is still Puzzle
        // Photo.
        Dispositivo.escribir(new File(web, "menus/menuModernFamily/nombres.txt"),
                "version,1\n\nFamily Video Collage,com.zalsatro.modernfamilyvideo\nPuzzle Photo,com.zalsatro.puzzlephoto\n\n".getBytes());
        assertEquals("Puzzle Photo", nombre(lista(lanzar()), 1));
    }

    @Test
    public void theListIsShownAgainWhenTheMenuIsRecreated() throws Exception {
        Intent i = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zalsatro.modernfamilyvideo");
        ActivityController<InicioMenu> menu = Robolectric.buildActivity(InicioMenu.class, i).setup();
        lista(menu.get());
        // After recreate, the new activity has to fill the list again.
        menu.recreate();
        assertEquals("Puzzle Photo", nombre(lista(menu.get()), 1));
    }

    @Test
    public void tappingAnAppOpensItsScreenItsLaunchOrItsStorePage() throws Exception {
        InicioMenu menu = lanzar();
        ListView lista = lista(menu);
        // Row 0 is this app and opens Inicio; row 1, not installed, opens its store page.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        assertEquals(Inicio.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        assertEquals("market://details?id=" + OTRA, shadowOf(menu).getNextStartedActivity().getDataString());

        PackageManager pm = menu.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = OTRA;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = OTRA;
        info.applicationInfo.targetSdkVersion = 22;
        info.applicationInfo.dataDir = java.nio.file.Files.createTempDirectory("otra").toString();
        // Installing the package with a launcher activity turns row 1's tap into starting that
        // activity, with iniciomenu set to true.
        shadowOf(pm).installPackage(info);
        ComponentName cn = new ComponentName(OTRA, OTRA + ".Main");
        shadowOf(pm).addActivityIfNotPresent(cn);
        IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
        filtro.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, filtro);
        menu = lanzar();
        lista = lista(menu);
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        Intent lanzada = shadowOf(menu).getNextStartedActivity();
        assertEquals(cn, lanzada.getComponent());
        assertTrue(lanzada.getBooleanExtra("iniciomenu", false));
    }

    static void pulsar(int boton) {
        // The main looper is idled after the click so the button's work has run before the
        // asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void cookieConsentAcceptRefuseMoreAndCancel() throws Exception {
        TimeZone tz = TimeZone.getDefault();
        // The consent dialog is tested under this zone; the old default is put back in finally so
        // other tests do not run under it.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            InicioMenu menu = lanzar();
            // Neutral opens the partners privacy page; negative and cancelling the dialog both
            // finish the menu.
            pulsar(AlertDialog.BUTTON_NEUTRAL);
            assertEquals("http://www.google.com/intl/es/policies/privacy/partners/", shadowOf(menu).getNextStartedActivity().getDataString());
            menu = lanzar();
            pulsar(AlertDialog.BUTTON_NEGATIVE);
            assertTrue(menu.isFinishing());
            menu = lanzar();
            ShadowAlertDialog.getLatestAlertDialog().cancel();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(menu.isFinishing());
            menu = lanzar();
            // Positive keeps the menu and stores termsAccepted, and the next start shows no dialog
            // at all, which reset makes visible as null.
            pulsar(AlertDialog.BUTTON_POSITIVE);
            assertFalse(menu.isFinishing());
            assertTrue(prefs().getBoolean("termsAccepted", false));
            ShadowAlertDialog.reset();
            lanzar();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void shortcutIsAskedForOnce() throws Exception {
        lanzar();
        // The first start broadcasts one INSTALL_SHORTCUT and sets icon; a second start, 200 ms
        // later, must have added none.
        esperar(() -> prefs().getBoolean("icon", false));
        long pedidos = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, pedidos);
        lanzar();
        Thread.sleep(200);
        assertEquals(pedidos, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count());
    }

    @Test
    public void startScreenGoesToTheCollageShowsTheLicenceAndDeletesLeftovers() throws Exception {
        File aux = new File(sdcard, "FamilyVideo/.aux");
        // Round 0 uses Inicio and round 1 InicioMenu started with iniciomenu true, and both get
        // the same one-byte leftovers.
        for (int caso = 0; caso < 2; caso++) {
            escribir(new File(aux, "bitmapp1.jpg"), new byte[1]);
            escribir(new File(aux, "miniatura1.jpg"), new byte[1]);
            Activity pantalla;
            if (caso == 0) {
                Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
                inicio.flicencia(null);
                inicio.fpasar(null);
                pantalla = inicio;
            } else {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), InicioMenu.class).putExtra("iniciomenu", true);
                InicioMenu inicio = Robolectric.buildActivity(InicioMenu.class, intent).setup().get();
                inicio.flicencia(null);
                inicio.fpasar(null);
                pantalla = inicio;
            }
            // Both leftovers are gone, flicencia has shown the licence dialog, and fpasar has
            // opened MainCollage and finished the screen.
            assertFalse(new File(aux, "bitmapp1.jpg").exists() || new File(aux, "miniatura1.jpg").exists());
            assertEquals("Royalty-free digital images:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
            assertEquals(MainCollage.class.getName(), shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
            assertTrue(pantalla.isFinishing());
        }
    }
}
