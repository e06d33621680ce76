/*
 * Sends a PNG file to another app through the system chooser, turning the file path into a content
 * URI that the receiving app may read.
 */
package lib.android.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The Class ImageSharer.
 */
public class ImageSharer {

    /**
     * Opens a chooser to send the PNG at path with a subject and a text. The image goes as a
     * content URI of the manifest's FileProvider (authority: the package name + ".fileprovider"),
     * readable by the receiving app.
     */
    public static void share(Activity activity, String path, String subject, String text) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths the
        // provider is set up for, so path must point into a folder that provider shares.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Without this flag the receiving app could not open the content URI, because the file
        // stays private to this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The subject doubles as the chooser's title.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
