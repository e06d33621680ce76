/*
 * Button whose three constructors each call the matching Button constructor and then pass the
 * built view to FontCache.applyFont.
 */
package libs.galrano.view.anyfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import org.ralvatra.libs.view.anyfont.FontCache;

public class AnyFontButton extends Button {

    public AnyFontButton(Context context) {
        super(context);
        FontCache.applyFont(this);
    }

    /**
     * Layout inflation path: super applies the XML attributes first, so applyFont acts only after
     * them.
     */
    public AnyFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCache.applyFont(this);
    }

    public AnyFontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontCache.applyFont(this);
    }

}
