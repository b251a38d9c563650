package in.pellalor.ecomm.CatalogueModule.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom with a pinch or a double tap and pan while zoomed. The image is
 * fitted to the view at scale 1; the listener hears of every zoom or pan.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = 1f;
    private float mLastX, mLastY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private OnTouchImageViewListener mListener;

    public interface OnTouchImageViewListener {
        void onMove();
    }

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoom((isZoomed() ? 1f : DOUBLE_TAP_SCALE) / mScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        mListener = listener;
    }

    public boolean isZoomed() {
        return mScale > 1.01f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Fits the image inside the view, centred, and drops any zoom.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        mZoomMatrix.reset();
        mScale = 1f;
        if (d != null && getWidth() > 0 && d.getIntrinsicWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        } else {
            mBaseMatrix.reset();
        }
        applyMatrix();
    }

    private void zoom(float factor, float x, float y) {
        float scale = Math.max(1f, Math.min(MAX_SCALE, mScale * factor));
        mZoomMatrix.postScale(scale / mScale, scale / mScale, x, y);
        mScale = scale;
        applyMatrix();
    }

    /**
     * Keeps the image on screen: centred while smaller than the view, edge to edge otherwise.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        if (d != null) {
            mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mRect);
            mZoomMatrix.postTranslate(offset(mRect.left, mRect.right, getWidth()), offset(mRect.top, mRect.bottom, getHeight()));
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mZoomMatrix);
        }
        setImageMatrix(mDrawMatrix);
    }

    private static float offset(float start, float end, float size) {
        if (end - start <= size) {
            return (size - end - start) / 2;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        if (!isZoomed() || d == null) {
            return false;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return direction < 0 ? mRect.left < -1 : mRect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isZoomed() && !mScaleDetector.isInProgress()) {
            mZoomMatrix.postTranslate(x - mLastX, y - mLastY);
            applyMatrix();
        }
        mLastX = x;
        mLastY = y;
        if (mListener != null) {
            mListener.onMove();
        }
        return true;
    }
}
