/*
 * Robolectric tests of the results screen against a local test server: the order of the lookup
 * answers, a partly or wholly empty result, an unreachable server, recreation without new
 * requests, PNG sharing, and a denied storage permission. Each test starts with a fresh server and
 * points ServerTask at it through its system property.
 */
package org.galrano.dei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import org.galrano.dei.c.JsonPrefs;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import shared.toolkit.core.net.ServerTask;
import stub.DeiServer;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    private DeiServer server;

    /**
     * Runs before each test, so every test talks to a server of its own.
     */
    @Before
    public void startServer() throws Exception {
        server = DeiServer.start(0);
        // ServerTask reads this property on every request and keeps only each URL's path and
        // query, so all lookups go to the test server.
        System.setProperty(ServerTask.SERVER_PROPERTY, server.url());
    }

    /**
     * System properties last for the whole JVM, so the property is cleared to keep it from
     * reaching other test classes.
     */
    @After
    public void stopServer() {
        System.clearProperty(ServerTask.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Builds the results screen from the two extras that the main screen's search sets, and takes
     * it through setup.
     */
    static ActivityController<ResultActivity> open(String nationality, String cedula) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("org.example.dei.ResultActivity.nacionalidad", nationality)
                .putExtra("org.example.dei.ResultActivity.cedula", cedula);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup();
    }

    /**
     * Opens the screen, then waits through StartApp.awaitAnswers before the caller reads the
     * results.
     */
    static ActivityController<ResultActivity> search(String nationality, String cedula) throws Exception {
        ActivityController<ResultActivity> controller = open(nationality, cedula);
        StartApp.awaitAnswers();
        return controller;
    }

    /**
     * Asks the adapter for each row's view directly, so rows a ListView has not laid out yet are
     * still read.
     */
    static String[] shownTexts(ResultActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listData);
        ListAdapter adapter = list.getAdapter();
        String[] texts = new String[adapter.getCount()];
        for (int i = 0; i < texts.length; i++) {
            // A null convertView makes the adapter inflate a fresh row every time.
            View item = adapter.getView(i, null, list);
            texts[i] = ((TextView) item.findViewById(R.id.textInfo)).getText().toString();
        }
        return texts;
    }

    static String message(ResultActivity activity) {
        TextView message = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null means no snackbar has been shown on this screen.
        return (message == null) ? null : message.getText().toString();
    }

    @Test
    public void listsEveryLookupsAnswerInPositionOrder() {
        // A paused executor holds the ServerTasks' background work until runAll is called, so the
        // test decides when the network answers.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        ResultActivity activity = open("V", "12345678").get();
        // The progress dialog is already up before any request has run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The first round of held tasks does not finish the search: the dialog is still showing
        // afterwards.
        network.runAll();
        StartApp.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A second round is needed, so the lookups are queued in at least two waves before all
        // three answers are in.
        network.runAll();
        StartApp.idle();

        String[] texts = shownTexts(activity);
        // Three rows, one per lookup, in a fixed position order and not in arrival order.
        assertEquals(3, texts.length);
        assertEquals("Datos electorales\nNombre: María Pérez\nEstado: Miranda\nCentro: Escuela Básica Los Teques", texts[0]);
        assertTrue(texts[1].startsWith("Cuenta individual IVSS\n"));
        assertTrue(texts[2].startsWith("RIF\n"));
        // The empty-result image hides once rows exist.
        assertEquals(View.GONE, activity.findViewById(R.id.imageEmpty).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(message(activity));
        // The received data ends up in JsonPrefs; here its stored JSON must hold the seniat entry
        // labeled Registro Fiscal.
        assertTrue(JsonPrefs.getJson().contains("\"seniat\":\"Registro Fiscal\""));
    }

    @Test
    public void aLookupThePersonLacksShowsItsErrorBesideTheOthers() throws Exception {
        // The test server knows this cedula for the electoral lookup but not for the others.
        ResultActivity activity = search("V", "9876543").get();

        String[] texts = shownTexts(activity);
        assertEquals(1, texts.length);
        assertTrue(texts[0].startsWith("Datos electorales\nNombre: José Rodríguez"));
        // The missing lookup's error shows in the snackbar, prefixed with the lookup's label in
        // parentheses and carrying the searched nationality and cedula.
        assertEquals("(Registro Fiscal) No hay registros para V-9876543", message(activity));
    }

    @Test
    public void aCedulaNobodyHasShowsTheNotFoundMessage() throws Exception {
        // No lookup on the test server knows this nationality and cedula pair.
        ResultActivity activity = search("E", "12345678").get();

        assertEquals(0, shownTexts(activity).length);
        // With no rows, the empty-result image is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageEmpty).getVisibility());
        assertTrue(message(activity).startsWith("No se encontraron datos en este momento."));
    }

    @Test
    public void anUnreachableServerShowsAMessageAndNoItem() throws Exception {
        int closedPort;
        // Port 0 makes the JDK pick a free port; closing the socket right away leaves that port
        // with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Replaces the property set in startServer, so every request is refused; ServerTask
        // reports that as NO_CONNECTION.
        System.setProperty(ServerTask.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        ResultActivity activity = search("V", "12345678").get();

        assertEquals(0, shownTexts(activity).length);
        assertEquals("Error desconocido", message(activity));
        // A failed search leaves nothing saved in JsonPrefs.
        assertNull(JsonPrefs.getJson());
    }

    @Test
    public void recreationKeepsTheItemsWithoutNewRequests() throws Exception {
        ActivityController<ResultActivity> controller = search("E", "84123456");
        String[] before = shownTexts(controller.get());
        // The server's request count taken after the first search, compared after recreation.
        int requests = server.requests();

        controller.recreate();
        StartApp.idle();
        // Gives any request started by the recreated screen time to reach the server and be
        // counted before the check.
        Thread.sleep(200);
        StartApp.idle();

        assertEquals(2, before.length);
        assertEquals(String.join("|", before), String.join("|", shownTexts(controller.get())));
        // An equal count shows that the new instance restored its rows without asking the server
        // again.
        assertEquals(requests, server.requests());
        assertEquals(View.GONE, controller.get().findViewById(R.id.imageEmpty).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesTheResultsAsAPngThroughAChooser() throws Exception {
        // With the permission already granted, sharing goes straight to the capture without asking
        // the user.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResultActivity activity = search("V", "12345678").get();
        activity.findViewById(R.id.menu_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Datos en Internet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Búsquenos en la PlayStore!!!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI and not a file path, as ImageSharer builds it through the FileProvider.
        assertEquals("content", image.getScheme());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) png.write(buffer, 0, n);
        }
        assertTrue(png.size() > 100);
        // The first four bytes of every PNG file are 0x89 followed by the letters PNG.
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png.toByteArray(), 4));
        Bitmap shared = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        // Full alpha in the bottom-right pixel follows from Screenshot painting white before
        // drawing the view.
        assertEquals(255, Color.alpha(shared.getPixel(shared.getWidth() - 1, shared.getHeight() - 1)));
    }

    @Test
    public void aDeniedPermissionShowsAMessageAndSharesNothing() throws Exception {
        // No permission is granted in this test, so the share click has to ask for it.
        ResultActivity activity = search("V", "12345678").get();
        activity.findViewById(R.id.menu_share).performClick();
        // The request is made under code 113, which the activity's result handler expects back.
        assertEquals(113, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric records a permission request as a started activity with this action, which
        // also takes it off the queue before the check below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Delivers a denial by hand, just as the system would after the user refuses.
        activity.onRequestPermissionsResult(113, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        StartApp.idle();
        assertEquals("Oops usted a denegado el permiso, por tanto no podremos compartir la información deseada",
                message(activity));
        // After the denial nothing new is started, so no chooser is ever shown.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
