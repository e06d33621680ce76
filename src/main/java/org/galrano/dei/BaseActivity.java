/*
 * Shared base for the app's screens. It sets up the layout, status bar colour, ads and title, and
 * it routes the about and share menu items. Sharing captures a chosen view as a screenshot and
 * hands the file to a share sheet. Sharing needs the external storage write permission: if it is
 * missing, the activity requests it with code 113 and resumes sharing from the permission
 * callback. Subclasses opt in to sharing by returning a view ID from getShareViewId.
 */
package org.galrano.dei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import lib.android.util.permission.Permissions;
import lib.android.util.share.ImageSharer;
import lib.android.util.ui.Screenshot;

import ralvatra.app.ads.activity.FIBaseAdsActivity;

/**
 * The Class BaseActivity.
 */
public class BaseActivity extends FIBaseAdsActivity
{
    /**
     * Share with permission.
     *
     * @param requestPermission  indicate the request permission condition
     */
    private void shareWithPermission(boolean requestPermission) {
        // When the permission is missing, only a call with requestPermission true asks for it. The
        // retry from onRequestPermissionsResult passes false, so it can never start a second
        // prompt.
        if (!Permissions.isGranted(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (requestPermission) {
                // requisitando permissao
                Permissions.request(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 113);
            }
        } else {
            shareScreenshot();
        }
    }
	
	/**
     * Share screenshot.
     */
    private void shareScreenshot() {
        int viewId = getShareViewId();
        // A view ID of 0, the default from getShareViewId, means this screen shares nothing, and
        // the method returns without any message.
        if (viewId != 0) {
            View view = findViewById(viewId);
            if (view == null) {
                showMessage("Lo sentimos, pero no podemos compartir nada en este momento", null);
            } else {
                // A null or empty path from Screenshot.capture means the capture failed, and the
                // user is told instead of a share being started.
                String filePath = Screenshot.capture(view);
                if (TextUtils.isEmpty(filePath)) {
                    showMessage("Lamentablemente no se pudo capturar la pantalla para compartirla", null);
                } else {
                    ImageSharer.share(this, filePath, "Datos en Internet", "Búsquenos en la PlayStore!!!");
                }
            }
        }
    }
    
    /**
     * Gets the share view ID.
     *
     * @return the share view ID
     */
    protected int getShareViewId()
    {
        // Subclasses override this to return the ID of the view to capture; returning 0 disables
        // sharing.
        return 0;
    }
    
    /**
     * Setup activity.
     *
     * @param savedInstanceState the saved instance state
     * @param layoutId the layout ID
     * @param title the title
     * @param showHomeAsUp the show home as up
     */
    protected void setupActivity(Bundle savedInstanceState, 
            int layoutId, 
            String title, 
            boolean showHomeAsUp)
    {
        // The layout must be inflated first, because the later steps use views inside it, such as
        // the main layout and the banner container.
        initLayout(savedInstanceState, layoutId);
        addViewId(R.id.layoutMain);
        setHomeUpEnabled(showHomeAsUp);
        setStatusBarColor(R.color.colorPrimaryDark);
        loadBanner(R.id.layoutADMob, "ca-app-pub-0000000000000000/0000000000", null);
        loadInterstitial(8, "ca-app-pub-0000000000000000/1111111111");
        setTitle(title);
    }

    /** @see android.app.Activity#onOptionsItemSelected(MenuItem item) */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (id == R.id.menu_share) {
            // Passing true lets the share flow ask for the storage permission if it has not been
            // granted yet.
            shareWithPermission(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /** @see android.app.Activity#onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 113) {
            // Only the first result is read, because exactly one permission is requested under
            // code 113. An empty array, which comes from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The retry passes false, so it shares now that the permission is granted and
                // cannot request it again.
                shareWithPermission(false);
            } else {
                showMessage("Oops usted a denegado el permiso, por tanto no podremos compartir la información deseada", null);
            }
        }
    }
}
