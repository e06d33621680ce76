/*
 * Sizes an ImageView to keep its drawable's aspect ratio when one dimension of the measure spec is
 * zero. Only the spec sizes are read, never their modes. If measuring throws, the normal ImageView
 * measurement is used instead.
 */
package ralvatra.basic.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdaptableImageView extends ImageView {
	
	public AdaptableImageView(Context context) {
		super(context);
	}
	
	public AdaptableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdaptableImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable drawable = getDrawable();
			if(drawable == null) {
				// Without a drawable, the view takes no space.
				setMeasuredDimension(0, 0);
			} else {
				final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				if((heightSize == 0) && (widthSize == 0)) {
					setMeasuredDimension(widthSize, heightSize);
				} else if(heightSize == 0) {
					// For example, a width of 300 with a 200×100 drawable gives a height of 300 ×
					// 100 / 200 = 150. Integer division truncates the result.
					final int heightValue = widthSize * drawable.getIntrinsicHeight()
							/ drawable.getIntrinsicWidth();
					setMeasuredDimension(widthSize, heightValue);
				} else if(widthSize == 0) {
					final int widthValue = heightSize * drawable.getIntrinsicWidth()
							/ drawable.getIntrinsicHeight();
					setMeasuredDimension(widthValue, heightSize);
				} else {
					// When both sizes are given, the spec sizes are used as they are, even if they
					// distort the image.
					setMeasuredDimension(widthSize, heightSize);
				}
			}
		} catch (Exception e) {
			// An exception here falls back to the standard measurement. One case is an intrinsic
			// size of 0 in the divisor.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
    }
}
