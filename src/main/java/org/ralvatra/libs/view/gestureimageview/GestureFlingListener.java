package org.ralvatra.libs.view.gestureimageview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Records the velocity of the last fling gesture.
 */
public class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {

  /** The velocity x. */
  private float velocityX;
  
  /** The velocity y. */
  private float velocityY;
  
  /**
   * Gets the velocity x.
   *
   * @return the velocity x
   */
  public float getVelocityX() {
    return velocityX;
  }
  
  /**
   * Gets the velocity y.
   *
   * @return the velocity y
   */
  public float getVelocityY() {
    return velocityY;
  }
  
  /* (non-Javadoc)
   * @see android.view.GestureDetector.SimpleOnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
   */
  @Override
  public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    // Only the latest fling's velocities are kept. Returning true makes flingDetector.onTouchEvent
    // report the fling, which is what triggers startFling in the touch handler.
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    return true;
  }
}
