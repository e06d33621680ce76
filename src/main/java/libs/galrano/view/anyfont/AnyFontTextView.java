/*
 * TextView whose three constructors each forward to the matching TextView constructor and finish
 * by passing the view to FontCache.applyFont.
 */
package libs.galrano.view.anyfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.ralvatra.libs.view.anyfont.FontCache;

public class AnyFontTextView extends TextView {

    public AnyFontTextView(Context context) {
        super(context);
        FontCache.applyFont(this);
    }

    public AnyFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCache.applyFont(this);
    }

    /**
     * applyFont follows super, so whatever it sets on the view comes after any style or attribute
     * setup done in the TextView constructor.
     */
    public AnyFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCache.applyFont(this);
    }

}
