package ralvatra.basic;

import org.galrano.dei.R;

/**
 * The app's layouts that this library's screens use.
 */
public class LayoutRes {

    public static final int activity_check_version = R.layout.activity_check_version;
}
