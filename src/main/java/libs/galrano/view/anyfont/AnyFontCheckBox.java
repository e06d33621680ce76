/*
 * CheckBox whose three constructors each forward to the matching CheckBox constructor, then give
 * the built view to FontCache.applyFont.
 */
package libs.galrano.view.anyfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import org.ralvatra.libs.view.anyfont.FontCache;

public class AnyFontCheckBox extends CheckBox {

    public AnyFontCheckBox(Context context) {
        super(context);
        FontCache.applyFont(this);
    }

    public AnyFontCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCache.applyFont(this);
    }

    /**
     * defStyle reaches super unchanged, and applyFont runs only after the styled CheckBox is fully
     * built.
     */
    public AnyFontCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCache.applyFont(this);
    }

}
