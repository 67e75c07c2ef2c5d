/*
 * Draws the floating ball as a round logo badge in its own window and moves that window by
 * rewriting x and y of the shared WindowManager.LayoutParams. A touch either counts as a tap,
 * which reports the ball's side to a BallClickListener or wakes a half-hidden ball, or, past a 20
 * px threshold, as a drag that moves the window while scaling and spinning the drawing. Releasing
 * a drag starts a snap animation that pushes x toward the nearer edge while flipping the badge. A
 * main-thread timer 4 s after show or a return to VISIBLE switches to HALF_VISIBLE, drawing the
 * ball mostly past the edge at 80% alpha.
 */
package com.evrimex.base.view.floatview.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.evrimex.base.util.common.ZyLog;
import com.evrimex.base.util.ui.DensityUtil;
import com.evrimex.base.util.ui.DisplayMetricsTool;
import com.evrimex.base.view.floatview.interf.BallClickListener;
import com.evrimex.base.view.floatview.interf.BallSide;
import com.evrimex.base.view.floatview.interf.BallState;

/**
 * 球View
 *
 */
public final class BallView extends View {

    /**
     * 无操作后的定时时间（默认4s触发，如果该时间段内没有其他操作的话，则转为半隐藏状态）
     */
    private static final int TIME_MILLISECOND = 4000;
    /**
     * 标记是否为拖拽操作
     */
    private static final int MINI_MOVE_DISTANCE = 20;
    /**
     * 球View半隐藏状态的偏移量（0-1）
     * 这里设置60%，即0.6f
     */
    private static final float HIDE_OFFSET = 0.6f;

    private final int mBgColor = 0xffe4e3e1;
    /**
     * 球半边靠边
     */
    private BallSide mBallSide = BallSide.LEFT;
    /**
     * Same object BallControl and ExpandView hold; every move writes x and y into it in place.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * window管理者
     */
    private WindowManager mWindowManager;
    /**
     * 球View的状态
     */
    private BallState mState = BallState.VISIBLE;
    private Paint mPaint;
    private Paint mPaintBg;
    private Camera mCamera;
    private Matrix mMatrix;
    /**
     * 旋转角度
     */
    private float mRotateValue = 1;
    /**
     * logo背景白色圆形半径
     */
    private int logoWhiteRadius;
    /**
     * logo背景圆形半径
     */
    private int logoBackgroundRadius;
    /**
     * 按下时的偏移量X，Y
     */
    private float mTouchStartX;
    /**
     * Both start at the down point and, once a drag begins, jump to each point that triggered a
     * step, so they hold the last anchor.
     */
    private float mTouchStartY;
    /**
     * 吸边动画、拖拽旋转动画
     */
    private ValueAnimator attachSideAni;
    private ValueAnimator mDragValueAnimator;
    /**
     * 是否在拖拽回到原位
     */
    private boolean bResetPosition;
    /**
     * 0 at either screen edge and 1 at the centre; onDraw scales by 1 + this while MOVING, so up
     * to double size.
     */
    private float scaleOffset;
    /**
     * Screen size captured once in the constructor.
     */
    private int sWidth;
    private int sHeight;
    private Bitmap mBitmap;
    public boolean bDrawDarkBg = true;
    private BallClickListener clickListener;
    /**
     * Set on the first move past the threshold; on release it decides between a tap and a snap.
     */
    private boolean bDrag = false;
    private final LinearInterpolator mLinearInterpolator = new LinearInterpolator();
    /**
     * Per-frame x step of the snap animation.
     */
    private int mResetLocationValue = 0;

    public BallView(Context context, int logoId) {
        super(context);
        initPaint();
        initProperties(context, logoId);
    }

    public void setClickListener(BallClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mPaintBg = new Paint();
        mPaintBg.setAntiAlias(true);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setColor(mBgColor);

        mCamera = new Camera();
        mMatrix = new Matrix();
    }

    private void initProperties(Context context, int logoId) {
        mBitmap = BitmapFactory.decodeResource(context.getResources(), logoId);
        sWidth = DisplayMetricsTool.sWidth(context);
        sHeight = DisplayMetricsTool.sHeight(context);

        logoWhiteRadius = DensityUtil.dp2px(getContext(), 20);
        logoBackgroundRadius = DensityUtil.dp2px(getContext(), 25);
    }

    public void setWindowManagerAndLayoutParams(WindowManager windowManager,
                                                WindowManager.LayoutParams layoutParams) {
        this.mWindowManager = windowManager;
        this.mLayoutParams = layoutParams;
    }

    public void setBallSide(BallSide side) {
        this.mBallSide = side;
    }

    /**
     * 设置定时器，处理球View状态 -> HALF_VISIBLE
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on the main looper; returns early when already half hidden so state and alpha are set
     * only once.
     */
    private final Runnable timer = () -> {
        if (mState == BallState.HALF_VISIBLE) return;
        mState = BallState.HALF_VISIBLE;
        setStatus(mState);
        setCurrentAlpha(0.8f);
    };

    private void addTimerListener() {
        handler.postDelayed(timer, TIME_MILLISECOND);
    }

    private void removeTimerListener() {
        handler.removeCallbacks(timer);
    }

    public void setDrawDarkBg(boolean drawDarkBg) {
        this.bDrawDarkBg = drawDarkBg;
        invalidate();
    }

    public void setMoving(float offset, boolean resetPosition) {
        this.bResetPosition = resetPosition;
        // A zero offset, reached at either edge, leaves the last scale in place.
        if (offset > 0 && offset != scaleOffset) {
            scaleOffset = offset;
        }

        // Only one spin runs at a time; calls during it still update the flag and scale, which
        // onDraw reads every frame.
        if (mDragValueAnimator != null && mDragValueAnimator.isRunning()) {
            return;
        }

        // Keyframes 0, 6, 12, 0 spread linearly over 1000 ms: the badge turns up to 720 degrees by
        // about 667 ms and unwinds to 0 at the end.
        mDragValueAnimator = ValueAnimator.ofFloat(0, 6, 12, 0);
        mDragValueAnimator.setInterpolator(mLinearInterpolator);

        mDragValueAnimator.addUpdateListener(animation -> {
            mRotateValue = (float) animation.getAnimatedValue();
            invalidate();
        });
        mDragValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the snap flag so later frames use the plain spin instead of the X-axis
                // flip.
                bResetPosition = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mDragValueAnimator.setDuration(1000);
        mDragValueAnimator.start();
    }

    public void setStatus(BallState status) {
        this.mState = status;
        // Only entering VISIBLE re-arms the 4 s half-hide timer.
        if (status == BallState.VISIBLE) {
            addTimerListener();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Always a square of twice the 25dp radius, e.g. 150 px at density 3, whatever the window
        // offers.
        int width = logoBackgroundRadius * 2;
        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        mCamera.save();
        if (mState == BallState.MOVING) {
            // Scales about the centre: at the middle of the screen the offset is 1, so the badge
            // draws at twice its size.
            canvas.scale(1 + scaleOffset, 1 + scaleOffset, getWidth() >> 1,
                    getHeight() >> 1);

            //如果是恢复原始位置
            if (bResetPosition) {
                mCamera.save();
                // Snap flip around the horizontal axis: an offset of 0.5 gives 0.5 × 720 = 360
                // degrees, one full turn.
                mCamera.rotateX(scaleOffset * 720);
                mCamera.getMatrix(mMatrix);
                // Camera rotations pivot on the origin, so the matrix moves the view centre to the
                // origin and back.
                mMatrix.preTranslate(-getWidth() >> 1, -getHeight() >> 1);
                mMatrix.postTranslate(getWidth() >> 1, getHeight() >> 1);
                canvas.concat(mMatrix);
                mCamera.restore();
            } else {
                canvas.rotate(mRotateValue * 60, getWidth() >> 1, getHeight() >> 1);
            }

        } else if (mState == BallState.HALF_VISIBLE) {
            if (mBallSide == BallSide.LEFT) {
                // Shifts 60% of the width past the left edge, e.g. 90 px of a 150 px ball, and
                // tilts it 45 degrees.
                canvas.translate(-getWidth() * HIDE_OFFSET, 0);
                canvas.rotate(-45, getWidth() >> 1, getHeight() >> 1);
            } else {
                canvas.translate(getWidth() * HIDE_OFFSET, 0);
                canvas.rotate(45, getWidth() >> 1, getHeight() >> 1);
            }
        }


        canvas.save();
        float cX = getWidth() >> 1;
        float cY = getHeight() >> 1;

        // While MOVING only the logo bitmap is drawn, without either circle.
        if (mState != BallState.MOVING) {
            if (bDrawDarkBg) {
                mPaintBg.setColor(mBgColor);
                canvas.drawCircle(cX, cY, logoBackgroundRadius, mPaintBg);
                // Translucent white inner circle over the grey one; mPaint keeps this colour until
                // reset below.
                mPaint.setColor(0x99ffffff);
            } else {
                mPaint.setColor(Color.WHITE);
            }
            canvas.drawCircle(cX, cY, logoWhiteRadius, mPaint);
        }

        canvas.restore();
        // drawBitmap uses the paint's alpha, so without this reset the logo would draw at the
        // translucent circle's alpha.
        mPaint.setColor(Color.WHITE);
        // Centres the bitmap at its decoded pixel size; nothing scales it to the circle.
        int left = (int) (cX - mBitmap.getWidth() / 2);
        int top = (int) (cY - mBitmap.getHeight() / 2);
        canvas.drawBitmap(mBitmap, left, top, mPaint);
        mCamera.restore();
        canvas.restore();
    }

    private void setCurrentAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleActionUP();
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void handleActionDown(MotionEvent event) {
        //如果操作有Down事件，则表明用户在操作；取消半隐藏的timer
        setCurrentAlpha(1f);
        // Raw screen coordinates, since the window itself moves during the drag.
        mTouchStartX = event.getRawX();
        mTouchStartY = event.getRawY();
        bDrag = false;
        // The timer is posted again only by show() or setStatus(VISIBLE).
        removeTimerListener();
    }

    private void handleActionMove(MotionEvent event) {
        float moveX = event.getRawX();
        float moveY = event.getRawY();

        //如果半隐藏状态中，则不处理Move事件
        if (mState == BallState.HALF_VISIBLE) return;

        //20像素为基准，判断是否为拖拽
        if (Math.abs(mTouchStartX - moveX) > MINI_MOVE_DISTANCE ||
                Math.abs(mTouchStartY - moveY) > MINI_MOVE_DISTANCE) {
            // Past 20 px on either axis from the anchor the window moves by the whole delta and
            // the anchor jumps to the finger, so it follows in steps just over 20 px.
            bDrag = true;
            mState = BallState.MOVING;
            float dx = moveX - mTouchStartX;
            float dy = moveY - mTouchStartY;
            mTouchStartX = moveX;
            mTouchStartY = moveY;
            updateDeltaLocation(dx, dy);
        }

        //动画效果
        double dest = sWidth >> 1;
        // Closeness to the screen centre: with sWidth 1080, dest is 540 and x 270 gives (540 -
        // 270) / 540 = 0.5. It runs on every move, even below the threshold.
        float offset = (float) ((dest - Math.abs(mLayoutParams.x - dest)) / dest);
        setMoving(offset, false);
    }

    private void handleActionUP() {
        //如果是展开的Touch事件，则需要回调
        if (!bDrag) {
            // A tap on a half-hidden ball only brings it back and re-arms the timer; it does not
            // call the click listener.
            if (mState == BallState.HALF_VISIBLE) {
                mState = BallState.VISIBLE;
                setStatus(mState);
            } else if (mState == BallState.VISIBLE) {
                if (clickListener != null) {
                    clickListener.click(mBallSide);
                }
            }
            // Any other state, such as MOVING while a snap is running, ignores the tap.
            return;
        }

        /*
         * 如果不是展开的Touch事件，则需要开启闪现回退屏幕边缘的动画
         */
        fastMoveScreenEdge();
    }

    /**
     * 悬浮球拖动松手后，窗口的X将进行改变，需要判断 window X 与屏幕宽度的一半的关系（窗口切换靠边的半边中）
     */
    private void fastMoveScreenEdge() {
        // The side is fixed at release and used by the snap and by the next click callback.
        mBallSide = targetScreenSide();
        // Created once and reused; a release during a running snap does not restart it.
        if (attachSideAni == null) {
            createAttachAnim();
        }
        if (!attachSideAni.isRunning()) {
            attachSideAni.start();
        }
    }

    private void createAttachAnim() {
        // Each update shifts x by the animated value, which grows toward 64 over one second, so
        // the ball speeds up as it travels.
        attachSideAni = ValueAnimator.ofInt(64);
        attachSideAni.setInterpolator(mLinearInterpolator);
        attachSideAni.addUpdateListener(animation -> {
            mResetLocationValue = (int) animation.getAnimatedValue();
            checkBallPosition();
        });

        attachSideAni.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        attachSideAni.setDuration(1000);
    }

    private void checkBallPosition() {
        // Stops once x reaches 0 or the screen width; the right stop lies past the last on-screen
        // x, so viewMoveRestrict pulls it back to sWidth minus the view width.
        if (mLayoutParams.x <= 0 || mLayoutParams.x >= sWidth) {
            if (attachSideAni.isRunning()) {
                attachSideAni.cancel();
            }
            viewMoveRestrict();
            updateLocation(mLayoutParams.x, mLayoutParams.y);
            //追加到Timer计时器中
            setStatus(BallState.VISIBLE);
            return;
        }
        // Example: sWidth 1080, RIGHT, x 900: x grows each frame until it reaches 1080, then is
        // clamped to 930 for a 150 px ball.
        if (mBallSide == BallSide.LEFT) {
            mLayoutParams.x -= mResetLocationValue;
        } else {
            mLayoutParams.x += mResetLocationValue;
        }
        updateLocation(mLayoutParams.x, mLayoutParams.y);

        double dest = sWidth >> 1;
        float offset = (float) ((dest - Math.abs(mLayoutParams.x - dest)) / dest);
        // Passing true makes onDraw flip instead of spin while the animator runs.
        setMoving(offset, true);
    }

    private BallSide targetScreenSide() {
        int desX = sWidth >> 1;
        // Ties go left: with sWidth 1080, x 540 snaps left and x 541 snaps right.
        return desX >= mLayoutParams.x ? BallSide.LEFT : BallSide.RIGHT;
    }

    private void updateDeltaLocation(float dx, float dy) {
        // Compound assignment to the int fields truncates each sum toward zero, dropping the
        // fraction of every step.
        mLayoutParams.x += dx;
        mLayoutParams.y += dy;
        viewMoveRestrict();
        // Clamped before the window update, so a drag keeps the whole ball on screen.
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    private void updateLocation(float x, float y) {
        // Writes the position as given, without clamping.
        mLayoutParams.x = (int) x;
        mLayoutParams.y = (int) y;
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * 拖动范围的限制（不能拖出屏幕）
     */
    private void viewMoveRestrict() {
        // Uses the measured view size, which is 0 before layout.
        if (mLayoutParams.x > sWidth - getWidth()) {
            mLayoutParams.x = sWidth - getWidth();
        } else if (mLayoutParams.x <= 0) {
            mLayoutParams.x = 0;
        }

        if (mLayoutParams.y > sHeight - getHeight()) {
            mLayoutParams.y = sHeight - getHeight();
        } else if (mLayoutParams.y <= 0) {
            mLayoutParams.y = 0;
        }
    }

    /**
     * Stops the edge-snap animation, which would otherwise move the removed view.
     * removeViewImmediate throws if the view is not attached; that is only logged.
     */
    public void dismiss() {
        handler.removeCallbacks(timer);
        if (attachSideAni != null) {
            attachSideAni.cancel();
        }
        try {
            mWindowManager.removeViewImmediate(this);
        } catch (Exception e) {
            ZyLog.showException("BallView#dismiss", e);
        }
    }

    public void show() {
        // The timer starts even when addView fails, since that failure is only logged.
        addTimerListener();
        try {
            mWindowManager.addView(this, mLayoutParams);
        } catch (Exception e) {
            ZyLog.showException("BallView#show", e);
        }
    }

}
