/*
 * Custom View that stretches a Bitmap over its area, dims everything outside a central window, and
 * copies the matching central part of the bitmap into an off-screen target. The view is treated as
 * a 6-by-5 grid, and the window spans the middle 4 columns and 3 rows. onSizeChanged allocates the
 * target, onDraw both paints the screen and refills the target, and getTarget hands the target
 * out.
 */
package com.rallelix.xiaomadaishou.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ScanView extends View {

    private static final int NUM_ROW = 5;
    private static final int NUM_COL = 6;

    /**
     * Integer division makes NUM_ROW/2-REG_ROW/2 and NUM_COL/2-REG_COL/2 both equal 1, so the
     * window starts one cell in from the top and from the left.
     */
    private static final int REG_ROW = 3;
    private static final int REG_COL = 4;

    private Bitmap mBitmap;
    private Rect mRect;
    private Paint mPaint;
    private Rect mSelfSize;
    private Bitmap mTarget;
    private Canvas mTargetCanvas;
    private Rect mRectCropSrc;
    private Rect mRectTarget;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        this.mRect = new Rect();
        this.mPaint = new Paint();

        this.mSelfSize = new Rect();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wModel = MeasureSpec.getMode(widthMeasureSpec);
        int hModel = MeasureSpec.getMode(heightMeasureSpec);

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // Keeps the bitmap's aspect ratio for the exact side, checking width first: an exact 1080
        // px width with a 1280x720 bitmap gives a height of 607. Otherwise the spec sizes stand.
        if (mBitmap != null) {
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();

            if (wModel == MeasureSpec.EXACTLY) {
                hSize = wSize * height / width;
            } else if (hModel == MeasureSpec.EXACTLY) {
                wSize = hSize * width / height;
            }
        }

        setMeasuredDimension(wSize, hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mTarget = null;
        // A 1080x607 view gives a 720x364 target. A side below 2 px rounds to 0, which
        // createBitmap rejects.
        int target_w = w * REG_COL / NUM_COL;
        int target_h = h * REG_ROW / NUM_ROW;
        mTarget = Bitmap.createBitmap(target_w, target_h, Bitmap.Config.RGB_565);
        mTargetCanvas = new Canvas(mTarget);
        mRectCropSrc = new Rect();
        mRectTarget = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawColor(Color.WHITE);

            int bWidth = mBitmap.getWidth();
            int bHeight = mBitmap.getHeight();

            int height = getHeight();
            int width = getWidth();

            mSelfSize.left = 0;
            mSelfSize.top = 0;
            mSelfSize.right = width;
            mSelfSize.bottom = height;

            canvas.drawBitmap(mBitmap, null, mSelfSize, null);

            // Cells are rounded down, and the bottom and right bands run to the edges to absorb
            // the remainder. For 1080x607, h2 is 121 and w2 is 180, so the window is 180..900 by
            // 121..484.
            int h2 = 0;
            if (height > 0) h2 = height / NUM_ROW;
            int w2 = width / NUM_COL;

            // Bands are drawn top, left, bottom, then right, and the side bands span only the
            // window's rows, so no area is dimmed twice.
            mRect.left = 0;
            mRect.top = 0;
            mRect.right = width;
            mRect.bottom = h2 * (NUM_ROW / 2 - REG_ROW / 2);

            mPaint.setColor(Color.argb(68, 68, 68, 68));

            canvas.drawRect(mRect, mPaint);

            mRect.left = 0;
            mRect.top = h2 * (NUM_ROW / 2 - REG_ROW / 2);
            mRect.right = w2 * (NUM_COL / 2 - REG_COL / 2);
            mRect.bottom = h2 * (NUM_ROW / 2 - REG_ROW / 2) + h2 * REG_ROW;

            canvas.drawRect(mRect, mPaint);

            mRect.left = 0;
            mRect.top = h2 * (NUM_ROW / 2 - REG_ROW / 2) + h2 * REG_ROW;
            mRect.right = width;
            mRect.bottom = height;

            canvas.drawRect(mRect, mPaint);

            mRect.left = width - w2 * (NUM_COL / 2 - REG_COL / 2);
            mRect.top = h2 * (NUM_ROW / 2 - REG_ROW / 2);
            mRect.right = width;
            mRect.bottom = h2 * (NUM_ROW / 2 - REG_ROW / 2) + h2 * REG_ROW;

            canvas.drawRect(mRect, mPaint);

            // 从原图中部裁出识别区域，绘制到目标位图
            int bw2 = bWidth / NUM_COL;
            int bh2 = bHeight / NUM_ROW;
            int x1 = (bWidth - bw2 * REG_COL) / 2;
            int y1 = (bHeight - bh2 * REG_ROW) / 2;
            int xx1 = x1 + bw2 * REG_COL;
            int yy1 = y1 + bh2 * REG_ROW;
            // The crop is the central cells in bitmap pixels, whatever the view's size. A 1280x720
            // bitmap gives 214,144 to 1066,576.
            mRectCropSrc.left = x1;
            mRectCropSrc.top = y1;
            mRectCropSrc.right = xx1;
            mRectCropSrc.bottom = yy1;

            // Rounded cells can make this rect smaller than mTarget: for a 1080x607 view it is
            // 720x363 inside a 720x364 target.
            mRectTarget.left = 0;
            mRectTarget.top = 0;
            mRectTarget.right = w2 * REG_COL;
            mRectTarget.bottom = h2 * REG_ROW;

            // The target only changes when the view draws, so it holds the previous frame until
            // the next onDraw.
            mTargetCanvas.drawBitmap(mBitmap, mRectCropSrc, mRectTarget, null);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
        // Only redraws; the new bitmap's aspect ratio reaches the view size at the next layout
        // pass.
        invalidate();
    }

    /**
     * Returns null before the first onSizeChanged. Each resize creates a new Bitmap, so an older
     * reference is no longer refilled.
     */
    public Bitmap getTarget() {
        return mTarget;
    }
}
