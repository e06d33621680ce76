/*
 * EditText whose three constructors each delegate to the same-signature EditText constructor, then
 * call FontCache.applyFont on the result.
 */
package libs.galrano.view.anyfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import org.ralvatra.libs.view.anyfont.FontCache;

public class AnyFontEditText extends EditText {

    /**
     * Code-only path with no attributes; applyFont still runs, so views built in code get the same
     * call as inflated ones.
     */
    public AnyFontEditText(Context context) {
        super(context);
        FontCache.applyFont(this);
    }

    public AnyFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCache.applyFont(this);
    }

    public AnyFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCache.applyFont(this);
    }

}
