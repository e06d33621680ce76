package org.ralvatra.libs.view.gestureimageview;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Class GestureImageViewTouchHandler.
 */
public class GestureImageViewTouchHandler implements View.OnTouchListener {

  /** The touch point. */
  private final PointF touchPoint = new PointF();
  
  /** The last touch point. */
  private final PointF lastTouchPoint = new PointF();
  
  /** The image position. */
  private final PointF imagePosition = new PointF();
  
  /** The mid point. */
  private final PointF midPoint = new PointF();
  
  /** The pinch tracker. */
  private final VectorF pinchTracker = new VectorF();
  
  /** The gesture tracker. */
  private final VectorF gestureTracker = new VectorF();
  
  /** The dragging. */
  private boolean dragging = false;
  
  /** The animating. */
  private boolean animating = false;
  
  /** The base scale. */
  private float baseScale = 1.0f;
  
  /** The scale. */
  private float scale = 1.0f;
  
  /** The starting spacing. */
  private float startSpacing;
  
  /** The min x. */
  private float minX = 0;
  
  /** The min y. */
  private float minY = 0;
  
  /** The max x. */
  private float maxX = 0;
  
  /** The max y. */
  private float maxY = 0;
  
  /** The max scale. */
  private float maxScale = 5f;
  
  /** The min scale. */
  private float minScale = .25f;
  
  /** The width fit scale. */
  private float widthFitScale = 1f;
  
  /** The height fit scale. */
  private float heightFitScale = 1f;
  
  /** The fit scaled width. */
  private int fitScaledWidth = 0;
  
  /** The fit scaled height. */
  private int fitScaledHeight = 0;
  
  /** The center x. */
  private float centerX = 0;
  
  /** The center y. */
  private float centerY = 0;

  /** The view and image dimensions. */
  private int viewWidth, viewHeight, imageWidth, imageHeight;

  /** The initial scale. */
  private float initialScale = 0f;
  
  /** The horizontally scrollable. */
  private boolean horizontallyScrollable = false;
  
  /** The vertically scrollable. */
  private boolean verticallyScrollable = false;
  
  /* (non-Javadoc)
 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
 */
@Override
public boolean onTouch(final View v, final MotionEvent event) {
    // While a double-tap zoom runs, every event is swallowed until the zoom listener's onComplete
    // clears animating. The method always returns true so the view keeps receiving the gesture.
    if (!animating) {
      // When tapDetector consumes the event, as on a double tap, no drag, pinch or fling handling
      // happens for it.
      if (!tapDetector.onTouchEvent(event)) {
        // Flings are only considered with a single pointer down.
        if (event.getPointerCount() == 1) {
          if (flingDetector.onTouchEvent(event)) {
            startFling();
          }
        }
        // getAction() is compared unmasked, so secondary-pointer down and up events match none of
        // these branches.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          onGestureEnd();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // A new touch stops any running fling or move animation before the drag origin is
          // recorded.
          cancelAnimation();
          lastTouchPoint.x = event.getX();
          lastTouchPoint.y = event.getY();
          if (gestureListener != null)
              gestureListener.onTouch(lastTouchPoint.x, lastTouchPoint.y);
          dragging = true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
          if (event.getPointerCount() > 1) {
            multiTouch = true;
            // startSpacing 0 means no pinch is in progress. The first multi-pointer move records
            // the start state, and later moves scale from it.
            if (startSpacing > 0) {
              gestureTracker.set(event);
              gestureTracker.calculateLength();
              float currentSpacing = gestureTracker.length;
              if (startSpacing != currentSpacing) {
                // Fingers starting 200 px apart and now 300 px apart, with baseScale 1.5, give 300
                // / 200 * 1.5 = 2.25.
                final float desiredScale = currentSpacing / startSpacing * baseScale;
                // A pinch past maxScale is ignored for this move. Values below minScale still
                // reach zoomTo, which clamps them and leaves the position unchanged.
                if (desiredScale <= maxScale) {
                  // Correct for the scale and position offset we
                  // will incorporate in zoomTo()
                  pinchTracker.length *= desiredScale;
                  // The stored length is in unscaled units. For example, a midpoint-to-image
                  // distance of 100 at baseScale 2 is stored as 50; at desiredScale 3 the end
                  // point is placed 150 from the midpoint, then the length is restored for the
                  // next move.
                  pinchTracker.calculateEndPoint();
                  pinchTracker.length /= desiredScale;
                  zoomTo(desiredScale, pinchTracker.end.x, pinchTracker.end.y);
                }
              }
            } else {
              // The pinch start stores the finger spacing, plus the vector from the finger
              // midpoint to the image centre divided by baseScale.
              startSpacing = MathUtils.distance(event);
              MathUtils.midpoint(event, midPoint);
              pinchTracker.setStart(midPoint);
              pinchTracker.setEnd(imagePosition);
              pinchTracker.calculateLength();
              pinchTracker.calculateAngle();
              pinchTracker.length /= baseScale;
            }
          } else {
            // A move with no drag in progress only sets the drag origin and resyncs imagePosition
            // from the view, so the image does not jump.
            if (!dragging) {
              dragging = true;
              lastTouchPoint.x = event.getX();
              lastTouchPoint.y = event.getY();
              imagePosition.x = imageView.getImageX();
              imagePosition.y = imageView.getImageY();
            } else {
              // After a pinch, multiTouch stays true until onGestureEnd, so leftover one-finger
              // moves do not drag.
              if (!multiTouch) {
                if (dragTo(event.getX(), event.getY())) {
                  imageView.redraw();
                }
              }
            }
          }
        }
      }
    }
    return true;
  }

  /** The multi touch. */
  private boolean multiTouch = false;
  
  /** The image view. */
  private GestureImageView imageView;

  
  /** The scroll animator. */
  private FlingAnimation scrollAnimator;
  
  /** The zoom animator. */
  private ZoomAnimation zoomAnimator;
  
  /** The move animator. */
  private MoveAnimation moveAnimator;
  
  /** The gesture listener. */
  private GestureImageViewListener gestureListener;

  /** The tap and fling detectors. */
  private GestureDetector tapDetector, flingDetector;

  /** The fling listener. */
  private GestureFlingListener flingListener;

  /** The click listener. */
  private View.OnClickListener clickListener;

  /**
   * Instantiates a new gesture image view touch handler.
   *
   * @param view the view
   * @param vWidth the v width
   * @param vHeight the v height
   */
  public GestureImageViewTouchHandler(
    final GestureImageView view, 
    final int vWidth,
    final int vHeight
  ) {
    // View size is passed in rather than measured. Bounds start as the whole view, and
    // updateBounds below adjusts them for the initial scale.
    imageView    = view;
    viewWidth   = vWidth;
    viewHeight  = vHeight;
    centerX      = (float) viewWidth / 2;
    centerY      = (float) viewHeight / 2;
    imageWidth  = imageView.getImageWidth();
    imageHeight = imageView.getImageHeight();
    initialScale = imageView.getScale();
    scale        = initialScale;
    baseScale    = initialScale;
    maxX        = viewWidth;
    maxY        = viewHeight;
    minX        = 0;
    minY        = 0;
    imagePosition.x = imageView.getImageX();
    imagePosition.y = imageView.getImageY();
    
    flingListener = new GestureFlingListener();

    scrollAnimator = new FlingAnimation();
    zoomAnimator = new ZoomAnimation();
    moveAnimator = new MoveAnimation();
    
    scrollAnimator.setListener(new FlingAnimationListener() {
      @Override
      public void onMove(final float dx, final float dy) {
        // Each fling step is an offset from the last touch point, because dragTo leaves
        // lastTouchPoint equal to touchPoint after a move.
        dragTo(touchPoint.x + dx, touchPoint.y + dy);
      }

      @Override
      public void onComplete() 
      {  }
    });
    
    zoomAnimator.setZoom(2);
    zoomAnimator.setZoomAnimationListener(new ZoomAnimationListener() {
      @Override
      public void onZoom(final float _scale, final float _x, final float _y) {
        // Animation steps outside minScale..maxScale are dropped, not clamped.
        if (_scale <= maxScale && _scale >= minScale) 
          zoomTo(_scale, _x, _y);
      }

      @Override
      public void onComplete() {
        // Touch handling resumes only here, after which the scale and position are settled by
        // onGestureEnd.
        animating = false;
        onGestureEnd();
      }
    });

    moveAnimator.setMoveAnimationListener(new MoveAnimationListener() {
      @Override
      public void onMove(float _x, float _y) {
        imageView.setPosition(_x, _y);
        imageView.redraw();
      }
    });
    
    tapDetector =
      new GestureDetector(
          view.getContext(),
          new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent event) {
              handleDoubleTap(event);
              return true;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent event) {
              // Clicks are not delivered while a zoom animation runs.
              if (!animating && clickListener != null) {
                clickListener.onClick(imageView);
                return true;
              }
              return false;
            }
          });
    
    flingDetector = new GestureDetector(view.getContext(), flingListener);
    
    gestureListener = imageView.getGestureImageViewListener();
    
    updateBounds();
  }

  /**
 * Start fling.
 */
private void startFling() {
    scrollAnimator.setVelocityX(flingListener.getVelocityX());
    scrollAnimator.setVelocityY(flingListener.getVelocityY());
    imageView.animationStart(scrollAnimator);
  }
  
  /**
   * This method decides what zoom to zoom to on double touch.
   *
   * @param event the event
   */
  private void handleDoubleTap(final MotionEvent event) {
    // Picks the zoom target and focus from the image orientation and device orientation. Touches
    // stay blocked until the zoom animation completes.
    float nextScale = 0f;

    animating = true;

    zoomAnimator.reset();

    if (imageView.isLandscape()) {
      if (imageView.getDeviceOrientation() == Configuration.ORIENTATION_PORTRAIT) {
        if (imageView.getScaledHeight() < fitScaledHeight) {
          // fit height
          nextScale = heightFitScale / scale;
          zoomAnimator.setZoomX(event.getX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        } else {
          // fit width
          nextScale = widthFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        }
      } else {
        // Only an exact match with the fit size counts as fitted, and that case zooms in at the
        // tapped point.
        if (imageView.getScaledWidth() == fitScaledWidth) {
          // zoom in
          nextScale = scale*4;
          zoomAnimator.setZoomX(event.getX());
          zoomAnimator.setZoomY(event.getY());
        } else if (imageView.getScaledWidth() < fitScaledWidth) {
          // fit width
          nextScale = widthFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(event.getY());
        } else {
          // fit width
          nextScale = widthFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        }
      }
    } else {
      if (imageView.getDeviceOrientation() == Configuration.ORIENTATION_PORTRAIT) {
        if (imageView.getScaledHeight() == fitScaledHeight) {
          // zoom in
          nextScale = scale*4;
          zoomAnimator.setZoomX(event.getX());
          zoomAnimator.setZoomY(event.getY());
        } else if (imageView.getScaledHeight() < fitScaledHeight) {
          // fit height
          nextScale = heightFitScale / scale;
          zoomAnimator.setZoomX(event.getX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        } else {
          // fit height
          nextScale = heightFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        }
      } else {
        if (imageView.getScaledWidth() < fitScaledWidth) {
          // fit width
          nextScale = widthFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(event.getY());
        } else {
          // fit height
          nextScale = heightFitScale / scale;
          zoomAnimator.setZoomX(imageView.getCenterX());
          zoomAnimator.setZoomY(imageView.getCenterY());
        }
      }
    }

    zoomAnimator.setZoom(nextScale);
    imageView.animationStart(zoomAnimator);
  }
  
  /**
   * Cancel animation.
   */
  private void cancelAnimation() {
    imageView.animationStop();
  }

  /**
   * Clamps the position to the bounds of the image view.
   */
  protected void clampPosition() {
    // minX..maxX and minY..maxY bound the image centre, not its edges.
    if (imagePosition.x < minX) {
      imagePosition.x = minX;
    } else if (imagePosition.x > maxX) {
      imagePosition.x = maxX;
    }
    if (imagePosition.y < minY) {
      imagePosition.y = minY;
    } else if (imagePosition.y > maxY) {
      imagePosition.y = maxY;
    }
  }

  /**
   * Updates the bounds of the scaled image.
   */
  protected void updateBounds() {
    // Example: a scaled width of 1200 in a 1000 px view centred at 500 gives a halfDiff of 100, so
    // x ranges over 400..600. A non-scrollable axis keeps its previous bounds, but onGestureEnd
    // recentres that axis.
    int scaledWidth = Math.round(imageWidth * scale);
    int scaledHeight = Math.round(imageHeight * scale);
    float halfDiff;
    horizontallyScrollable = scaledWidth > viewWidth;
    verticallyScrollable = scaledHeight > viewHeight;
    if (horizontallyScrollable) {
      halfDiff = (float) (scaledWidth - viewWidth) / 2;
      minX = centerX - halfDiff;
      maxX = centerX + halfDiff;
    }
    if (verticallyScrollable) {
      halfDiff = (float) (scaledHeight - viewHeight) / 2;
      minY = centerY - halfDiff;
      maxY = centerY + halfDiff;
    }
  }

  /**
   * Drags the image to the specified coordinates.
   * 
   * @param x
   *          the x coordinate.
   * @param y
   *          the y coordinate.
   * @return true if the drag moved the image.
   */
  protected boolean dragTo(final float x, final float y) {
    // Movement is applied only on scrollable axes, then clamped. lastTouchPoint advances on any
    // nonzero delta, even when nothing can scroll. Returns true only if some axis is scrollable.
    touchPoint.x = x;
    touchPoint.y = y;
    final float dx = touchPoint.x - lastTouchPoint.x;
    final float dy = touchPoint.y - lastTouchPoint.y;
    if (dx != 0 || dy != 0) {
      if (horizontallyScrollable) {
        imagePosition.x += dx;
      }
      if (verticallyScrollable) {
        imagePosition.y += dy;
      }
      clampPosition();
      lastTouchPoint.x = touchPoint.x;
      lastTouchPoint.y = touchPoint.y;
      if (horizontallyScrollable || verticallyScrollable) {
        imageView.setPosition(imagePosition.x, imagePosition.y);
        if (gestureListener!=null)
        {
            gestureListener.onPosition(imagePosition.x, imagePosition.y);
        }
        return true;
      }
    }

    return false;
  }

  
  

  /**
   * As the guestures end this method adjusts the scale, position and bounds as
   * necessary.
   */
  protected void onGestureEnd() {
    // Clearing startSpacing makes the next pinch record a fresh start. baseScale takes the current
    // scale so the next pinch continues from it.
    multiTouch = false;
    startSpacing = 0;
    baseScale = scale;
    if (!horizontallyScrollable) {
      imagePosition.x = centerX;
    }
    if (!verticallyScrollable) {
      imagePosition.y = centerY;
    }
    clampPosition();
    // An image that fits on both axes snaps to the width-fit scale if landscape, or the height-fit
    // scale otherwise.
    if (!horizontallyScrollable && !verticallyScrollable) {
        if (imageView.isLandscape()) {
            baseScale = scale = widthFitScale;
        } else {
            baseScale = scale = heightFitScale;
        }
    }
    imageView.setScale(scale);
    imageView.setPosition(imagePosition.x, imagePosition.y);
    if (gestureListener!=null)
    {
        gestureListener.onScale(scale);
        gestureListener.onPosition(imagePosition.x, imagePosition.y);
    }
    imageView.redraw();
  }

  /**
   * Zooms to the given scale at the position specified.
   * 
   * @param nextScale
   *          the next scale.
   * @param centerX
   *          the center x.
   * @param centerY
   *          the center y.
   */
  protected void zoomTo(
    final float nextScale, 
    final float centerX,
    final float centerY
  ) {
    // An out-of-range scale is clamped and keeps the current position; an in-range scale makes the
    // given point the new image centre. The parameters shadow the centre fields, which this method
    // leaves unchanged.
    scale = nextScale;
    if (nextScale > maxScale) {
      scale = maxScale;
    } else if (nextScale < minScale) {
      scale = minScale;
    } else {
      imagePosition.x = centerX;
      imagePosition.y = centerY;
    }
    
    updateBounds();
    
    imageView.setScale(scale);
    imageView.setPosition(imagePosition.x, imagePosition.y);
    if (gestureListener!=null)
    {
        gestureListener.onScale(scale);
        gestureListener.onPosition(imagePosition.x, imagePosition.y);
    }
    imageView.redraw();
  }

  /**
   * Sets the max scale for this image.
   *
   * @param maxZoom the max zoom
   */
  public void setMaxScale(final float maxZoom) {
    maxScale = maxZoom;
  }

  /**
   * Sets the min scale for this image. Min scale represents the scale which the
   * image will have when it is 'zoomed out' to its maximum amount.
   * 
   * @param minZoom the min zoom
   */
  public void setMinScale(final float minZoom) {
    minScale = minZoom;
  }

  /**
   * Sets the height fit scale.
   *
   * @param heightFitScale the new height fit scale
   */
  protected void setHeightFitScale(final float heightFitScale) {
    this.heightFitScale = heightFitScale;
  }
  
  /**
   * Sets the width fit scale.
   *
   * @param widthFitScale the new width fit scale
   */
  protected void setWidthFitScale(final float widthFitScale) {
    this.widthFitScale = widthFitScale;
  }
  
  /**
   * Sets the fit scaled width.
   *
   * @param fitScaledWidth the new fit scaled width
   */
  protected void setFitScaledWidth(final int fitScaledWidth) {
    this.fitScaledWidth = fitScaledWidth;
  }
  
  /**
   * Sets the fit scaled height.
   *
   * @param fitScaledHeight the new fit scaled height
   */
  protected void setFitScaledHeight(final int fitScaledHeight) {
    this.fitScaledHeight = fitScaledHeight;
  }
  
  /**
   * Sets the click listener.
   *
   * @param listener the new click listener
   */
  public void setClickListener(final View.OnClickListener listener) {
    this.clickListener = listener;
  }

}
