package ralvatra.basic;

import org.galrano.dei.R;

/**
 * The app's view ids that this library's screens use.
 */
public class ResourceIds {

    public static final int button_accept = R.id.button_accept;

    public static final int button_cancel = R.id.button_cancel;
}
