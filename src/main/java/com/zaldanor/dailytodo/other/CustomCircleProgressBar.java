/*
 * Custom view that draws a full ring and then, on top of it, an arc whose sweep is progress out of
 * maxProgress, starting at an angle picked by an integer direction. The constructor reads colours,
 * radius, stroke width, progress, maximum and direction from XML attributes, with dp-based
 * defaults. onMeasure sizes the view from the radius and stroke width unless an exact size is
 * given. setProgress clamps the value and calls postInvalidate, which also makes it callable off
 * the UI thread.
 */
package com.zaldanor.dailytodo.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zaldanor.dailytodo.R;

public class CustomCircleProgressBar extends View {
    private Paint paint;
    /** 外圆弧显示颜色 */
    private int outsideColor;
    /** 圆弧半径 */
    private float outsideRadius;
    /** 内圈圆显示颜色 */
    private int insideColor;
    /** 进度条显示颜色 */
    private int progressTextColor;
    /** 进度条的字体大小 */
    private float progressTextSize;
    /** 进度条宽度 */
    private float progressWidth;
    /** 当前进度 */
    private float progress;
    /** 最大进度 */
    private int maxProgress;
    /** 进度条开始动画的方位 */
    private int direction;
    public CustomCircleProgressBar(Context context) {
        // Chains to the three-argument constructor, so every way of building the view reads
        // attributes the same way.
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads values from the layout attributes and the theme. The TypedArray must be recycled
        // once it has been read, as done below.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
        outsideColor = attributes.getColor(R.styleable.CustomCircleProgressBar_outsideColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        outsideRadius = attributes.getDimension(R.styleable.CustomCircleProgressBar_outsideRadius, DimenUtil.dp2px(getContext(), 60));
        insideColor = attributes.getColor(R.styleable.CustomCircleProgressBar_insideColor, ContextCompat.getColor(getContext(), R.color.inside_color));
        progressTextColor = attributes.getColor(R.styleable.CustomCircleProgressBar_progressTextColor, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextSize = attributes.getDimension(R.styleable.CustomCircleProgressBar_progressTextSize, DimenUtil.dp2px(getContext(), 14));
        progressWidth = attributes.getDimension(R.styleable.CustomCircleProgressBar_progressWidth, DimenUtil.dp2px(getContext(), 10));
        progress = attributes.getFloat(R.styleable.CustomCircleProgressBar_progress, 0);
        maxProgress = attributes.getInt(R.styleable.CustomCircleProgressBar_maxProgress, 100);
        // The default of 3 maps to BOTTOM, so the arc starts at 90 degrees, which on Android's
        // clockwise canvas is six o'clock.
        direction = attributes.getInt(R.styleable.CustomCircleProgressBar_direction, 3);
        attributes.recycle();
        paint = new Paint();

    }

    /**
     * 绘画 圆，扇形
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**圆心的x坐标*/
        int centreX = getWidth() / 2;
        /**圆心的y坐标*/
        int centreY = getHeight() / 2;
        // The full ring is drawn first in insideColor as the track, and the progress arc is then
        // painted over it with the same stroke settings.
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        /**设置圆环的宽度*/
        paint.setStrokeWidth(progressWidth);
        /**抗锯齿*/
        paint.setAntiAlias(true);
        /**画出内圆*/
        canvas.drawCircle(centreX, centreY, outsideRadius, paint);

        paint.setColor(outsideColor);
        // The stroke is centred on the radius, so half of progressWidth reaches past
        // outsideRadius. The sweep is 360 times progress over maxProgress in float maths: for
        // example, 25 of 100 gives a 90-degree arc.
        RectF rectF = new RectF(centreX - outsideRadius, centreY - outsideRadius, centreX + outsideRadius, centreY + outsideRadius);

        /**根据进度画圆弧*/
        canvas.drawArc(rectF, DirectionEnum.getDegree(direction), 360 * (progress / maxProgress), false, paint);

    }

    /**
     * 设置控件的宽高
     * @param widthMeasureSpec int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            // For a non-exact mode the size fits the ring plus its stroke: with the defaults of
            // 60dp radius and 10dp width this gives 130dp, because half the stroke sits on each
            // side.
            width = (int)(outsideRadius * 2 + progressWidth);
        }

        int height = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            height = (int)(outsideRadius * 2 + progressWidth);
        }

        setMeasuredDimension(width, height);

    }


    /**
     * 更新进度并重新绘制视图
     * @param progress 新进度，限制在 0 到最大进度之间
     */
    public synchronized void setProgress(int progress) {
        // Clamps to the range 0 to maxProgress: -5 becomes 0, and 150 with a maximum of 100
        // becomes 100.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        postInvalidate();
    }

    enum DirectionEnum {
        /**
         * Angles use the canvas convention of 0 at three o'clock, growing clockwise, so TOP is 270
         * and LEFT is 180.
         */
        LEFT(0, 180), TOP(1, 270), RIGHT(2, 0), BOTTOM(3, 90);

        private float degree;
        private int direction;
        private DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }
        public float getDegree() {
            return degree;
        }

        public boolean equalsDescription(int index) {
            return this.direction == index;
        }
        /**
         * Linear search by code. An unknown index such as 7 falls back to RIGHT, so the arc starts
         * at 0 degrees.
         */
        public static DirectionEnum getDirection(int index) {

            for (DirectionEnum directionEnum : DirectionEnum.values()) {

                if (directionEnum.equalsDescription(index)) {
                    return directionEnum;
                }
            }
            return RIGHT;
        }

        /**
         * Maps the integer attribute to a start angle: for example, 1 gives TOP and then 270.
         */
        public static float getDegree(int direction) {
            DirectionEnum d = getDirection(direction);
            if (d == null) {
                return 0;
            }
            return d.getDegree();
        }

    }
}
