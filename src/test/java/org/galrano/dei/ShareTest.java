package org.galrano.dei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import shared.toolkit.core.net.ServerTask;
import stub.DeiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    private DeiServer server;

    @Before
    public void startServer() throws Exception {
        server = DeiServer.start(0);
        System.setProperty(ServerTask.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServerTask.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void sharesTheResultsAsAPngThroughAChooser() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResultActivity activity = ResultActivityTest.search("V", "12345678").get();
        activity.findViewById(R.id.menu_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Datos en Internet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Búsquenos en la PlayStore!!!", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(image)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) png.write(buffer, 0, n);
        }
        assertTrue(png.size() > 100);
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(png.toByteArray(), 4));
    }

    @Test
    public void aDeniedPermissionShowsAMessageAndSharesNothing() throws Exception {
        ResultActivity activity = ResultActivityTest.search("V", "12345678").get();
        activity.findViewById(R.id.menu_share).performClick();
        assertEquals(113, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(113, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        StartApp.idle();
        assertEquals("Oops usted a denegado el permiso, por tanto no podremos compartir la información deseada",
                ResultActivityTest.message(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
