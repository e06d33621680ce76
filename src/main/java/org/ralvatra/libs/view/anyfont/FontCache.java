/*
 * Applies font files from the assets fonts folder to text views, choosing the file by each view's
 * tag. Each loaded Typeface is kept in a static list, so later requests for the same path reuse
 * it. applyFont derives the path, getTypeface searches the list and loads the font on a miss, and
 * loadTypeface turns load failures into null. A null result is returned but never cached.
 */
package org.ralvatra.libs.view.anyfont;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import shared.toolkit.core.log.Logger;

public class FontCache {

  /**
   * Searched linearly. Only successful loads are added, and nothing is ever removed.
   */
  private static List<CachedTypeface> cachedTypefaces = new ArrayList<>();
    
  private static Typeface loadTypeface(Context context, String fontName) {
    try {  
        return Typeface.createFromAsset(context.getAssets(), fontName);
    } catch (Exception e) {
        // A failure is logged with the requested path and returns null, which callers pass on as
        // is.
        Logger.error("Font not found (1): " + fontName);
        return null;
    }
  }
  
  private static String fontPathFor(View view) {
      // An untagged view gets the tag "Roboto-Light" written onto it, so it resolves to
      // fonts/Roboto-Light.ttf. A tag "Bold" would give fonts/Bold.ttf.
      if (view.getTag() == null)
          view.setTag("Roboto-Light");
      if (view.getTag() != null) {
          String tag = view.getTag().toString();
          if (!TextUtils.isEmpty(tag))
              return "fonts/" + tag + ".ttf";
      }
      return null;
  }
    
  public static Typeface getTypeface(Context context, String fontName) {
    for (CachedTypeface cachedTypeface : cachedTypefaces) {
      // fontName is dereferenced here, so a null name throws NullPointerException.
      if (fontName.equals(cachedTypeface.fontName)) {
        return cachedTypeface.typeface;
      }
    }
    
    // A failed load is not cached, so the asset is tried again on every request for that name.
    Typeface typeface = loadTypeface(context, fontName);
    if (typeface != null)
        cachedTypefaces.add(new CachedTypeface(fontName, typeface));

    return typeface;
  }
  
  public static void applyFont(TextView textView) {
    // Nothing is applied while the view is being rendered in the layout editor.
    if (!textView.isInEditMode()) {
        String fontPath = fontPathFor(textView);
        if (fontPath != null) {
            textView.setTypeface(getTypeface(textView.getContext(), fontPath));
        }
    }
  }
  
  private static class CachedTypeface {
    private final String fontName;
    private final Typeface typeface;

    public CachedTypeface(String fontName, Typeface typeface) {
      this.fontName = fontName;
      this.typeface = typeface;
    }
  }
}
