/*
 * Robolectric tests for the custom views: the search form shares one cached Roboto Light typeface,
 * a missing font is logged on every attempt and leaves the default, and AdaptableImageView derives
 * its zero side from the drawable's aspect ratio.
 */
package org.galrano.dei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import libs.galrano.view.anyfont.AnyFontTextView;
import org.ralvatra.libs.view.anyfont.FontCache;
import ralvatra.basic.view.AdaptableImageView;

@RunWith(RobolectricTestRunner.class)
public class FontViewsTest {

    @Test
    public void theSearchFormCarriesRobotoLightFromTheAssets() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.buttonSearch);
        TextView field = (TextView) activity.findViewById(R.id.editCed);

        assertNotNull(button.getTypeface());
        // assertSame shows FontCache hands back the very instance the button uses, so the font is
        // loaded once and shared.
        assertSame(FontCache.getTypeface(activity, "fonts/Roboto-Light.ttf"), button.getTypeface());
        // The field and the button share one Typeface object, not two equal copies.
        assertSame(button.getTypeface(), field.getTypeface());
    }

    @Test
    public void aMissingFontIsLoggedRetriedAndLeavesTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The font name goes in the android:tag attribute; the log line below shows it becomes the
        // asset path fonts/NoSuchFont.ttf.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "NoSuchFont").build();

        TextView view = new AnyFontTextView(activity, attrs);
        // A null typeface draws with the default one.
        assertTrue(view.getTypeface() == null || view.getTypeface().equals(Typeface.DEFAULT));
        // A second view with the same missing font checks whether the failure was cached.
        new AnyFontTextView(activity, attrs);
        // Two log lines from two views show that the missing font is tried and logged again each
        // time, not remembered as absent.
        assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("Font not found (1): fonts/NoSuchFont.ttf")).count());
    }

    @Test
    public void adaptableImageViewDerivesTheZeroSideFromTheDrawable() {
        AdaptableImageView image = new AdaptableImageView(Robolectric.buildActivity(Activity.class).setup().get());
        ShapeDrawable drawable = new ShapeDrawable();
        // An intrinsic size of 200 by 100 gives an aspect ratio of 2 to 1.
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        image.setImageDrawable(drawable);

        // An exact width of 300 with an exact height of 0 leaves the height for the view to work
        // out.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        assertEquals(300, image.getMeasuredWidth());
        // 300 times 100 divided by 200 gives 150, keeping the drawable's 2 to 1 ratio.
        assertEquals(150, image.getMeasuredHeight());
    }
}
