package libs.galrano.view.anyfont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AnyFontEditText extends EditText {

    public AnyFontEditText(Context context) {
        super(context);
        FontHelper.applyFont(this);
    }

    public AnyFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.applyFont(this);
    }

    public AnyFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // applyFont runs after super has applied attrs and defStyle, so it acts on the
        // already-styled view.
        FontHelper.applyFont(this);
    }

}
