/*
 * Draws a credit score gauge: a ring of 90 short arcs starting at the bottom and running
 * clockwise, plus a title, the current score and a level label in the centre. The leading arcs are
 * coloured along a gradient in proportion to progress. setValue stores the target in maxScore,
 * picks the label and calls startAnimation. startAnimation moves score from its current value to
 * maxScore over two seconds, recomputing progress and posting a redraw on each frame. The size
 * defaults to 250 dp, and onSizeChanged derives the centre and ring bounds that onDraw uses.
 */
package cn.zaldarix.app.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zaldarix.yichuxing.R;

/**
 * 类型 : UI组件<br>
 * 功能 : 自定义圆环，用于显示芝麻分<br>
 * 
 */
public class ZhiMaView extends View {
    private Paint arcPaint, textPaint;// 画笔
    /**
     * Each segment spans 360/90 = 4 degrees of the ring.
     */
    private int segmentCount = 90;// 外层圆环的小段数
    private RectF arcBounds;// 圆环外围的矩形，一个椭圆就是根据这个矩形绘制出来的
    private float titleTextSize = 56;// 标题字体大小
    private float valueTextSize = 200;// 字体大小
    
    /**
     * Derived from score in startAnimation: 350 maps to 0 and 950 to 100.
     */
    private float progress = 0;// 进度(0-100)
    private int width;// view的宽度
    private int height;// view的高度
    private int centerX;// x坐标的中心点
    /**
     * score is what onDraw prints and where the next animation starts; maxScore is where it ends.
     */
    private int score = 350;
    private int maxScore = 950;
    private String creditLevel = "";
    private Context context;
    private float statusTextY = 140,titleY=180,valueTextY=65;
    private int lowColor = 0xffff460c;
    private int midColor = 0xff91e81b;
    private int highColor = 0xff2bd136;
    private int trackColor;

    private float strokeWidth = 36;

    private int sizePx;// 根据dp转换的size

    //////////////////////////////////
    // 构造方法
    //////////////////////////////////
    public ZhiMaView(Context context) {
        this(context, null);
    }

    public ZhiMaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZhiMaView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        trackColor=getResources().getColor(R.color.black_share);
        this.context = context;
        readAttributes(attrs, style);
        initPaints();
    }

    //////////////////////////////////
    // 方法方面
    //////////////////////////////////

    /**
     * 读取属性
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        // 属性读取
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ZhiMaView, defStyle, 0);
        if (array != null) {
            // Attributes are read by index within the ZhiMaView styleable: 0 stroke width, 1 value
            // text offset, 2 title offset, 3 level text offset, 4 value text size, 5 title size;
            // each default is in pixels.
            float textSize = array.getDimension(5, 56);
            titleTextSize = textSize;
            textSize = array.getDimension(4, 200);
            valueTextSize = textSize;

            textSize=array.getDimension(3,140);
            statusTextY=textSize;
            textSize=array.getDimension(2,180);
            titleY=textSize;
            textSize=array.getDimension(1,65);
            valueTextY=textSize;

            // 圆环宽度
            strokeWidth = array.getDimension(0, 36);
        }
        array.recycle();
    }

    @TargetApi(11)
    private void initPaints() {

        // 250 dp in pixels is the size onMeasure falls back on; at density 3 this is 750.
        sizePx = dpToPx(250);

        // 画笔1，用于画外层圆环的画笔
        arcPaint = new Paint();
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        // 设置为描边
        arcPaint.setStyle(Paint.Style.STROKE);

        // 画笔2，用于画中间显示的数字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, sizePx);
        int height = measureDimension(heightMeasureSpec, sizePx);
        setMeasuredDimension(width, height);
    }

    // 只有AT_MOST时受限于父布局尺寸，其余情况都使用默认尺寸
    private int measureDimension(int measureSpec, int contentSize) {
        // With sizePx 750: AT_MOST 600 gives 600, AT_MOST 900 gives 750, and EXACTLY 400 also
        // gives 750.
        int result = contentSize;

        int specSize = MeasureSpec.getSize(measureSpec);

        switch (MeasureSpec.getMode(measureSpec)) {
        case MeasureSpec.UNSPECIFIED:
            result = contentSize;
            break;

        case MeasureSpec.AT_MOST:
            result = Math.min(specSize, contentSize);
            break;
        }

        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // The centre uses only the width, and the ring bounds sit a fixed 36 px inside each edge
        // whatever strokeWidth is.
        centerX = width / 2;
        // 这里把圆环形状的大小确定了
        arcBounds = new RectF(36, 36, width - 36, height - 36);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制中心的文本
        drawLabels(canvas);

        // 绘制外层圆环
        drawSegments(canvas);

    }

    /**
     * 外层圆环由多个小段圆弧组成<br>
     * 已达到进度的小段按渐变色绘制，其余使用底色
     */
    @TargetApi(11)
    private void drawSegments(Canvas canvas) {
        // With 90 segments, progress 45 gives (int) 40.5 = 40 lit segments, and progress 100
        // lights all 90.
        int activeSegment = (int) (((progress / 100) * segmentCount));
        for (int i = 0; i < segmentCount; i++) {
            if (i < activeSegment) {
                // Segments 0 to 44 blend lowColor to midColor with ratio i/44; segments 45 to 89
                // blend midColor toward highColor with ratio (i-45)/45, which ends at 44/45.
                if (i < 45) {
                    arcPaint.setColor(blendColor(lowColor, midColor, i * 1.0f / 44));
                } else {
                    arcPaint.setColor(blendColor(midColor, highColor, (i -45) * 1.0f / 45));
                }
            } else {
                arcPaint.setColor(trackColor);
            }
            float angle = (float) 360 / segmentCount;// 每段占4度，其中0.8度用于绘制，其余为缝隙
            // Canvas angles run clockwise from the positive x axis, so 90 puts the first segment
            // at the bottom.
            canvas.drawArc(arcBounds, 90 + i * angle, 0.8f, false, arcPaint);
        }
    }

    /**
     * 绘制中心文字
     */
    private void drawLabels(Canvas canvas) {

        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.navy_blue));
        String label = "信用度";
        // All three lines are placed vertically relative to centerX, half the width: the title
        // sits titleY above it, the score valueTextY below it and the level statusTextY below it.
        canvas.drawText(label, centerX, centerX-titleY, textPaint);

        // 绘制数字
        textPaint.setTextSize(valueTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        // The STROKE style stays set on the shared textPaint, so the level line and the title on
        // later frames are drawn in outline too.
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawText(String.valueOf(score), centerX, centerX + valueTextY, textPaint);

        // 绘制第二行文本
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawText(creditLevel, centerX, centerX + statusTextY, textPaint);

    }

    @TargetApi(11)
    public void startAnimation() {
        // Starts from the current score, so a repeated setValue animates from the last shown value
        // rather than from 350.
        ValueAnimator va = ValueAnimator.ofInt(score, maxScore);
        va.setDuration(2000);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (null != value) {
                    score = (Integer) value;
                } else {
                    score = 350;
                }
                // Maps 350..950 onto 0..100, so score 620 gives progress 45; a score below 350
                // makes progress negative, which lights no segment.
                progress = ((score - 350) * 100 / (600f));
                // 重绘页面
                ZhiMaView.this.postInvalidate();
            }
        });
        va.start();
    }

    /**
     * 设置芝麻分
     */
    public void setValue(int zhima_credit_score) {
        // Zero changes only the score and label and redraws, without animating or touching
        // maxScore.
        if (zhima_credit_score == 0) {
            this.score = zhima_credit_score;
            this.creditLevel = "信用不详";
            postInvalidate();
            return;
        }
        // For example, 620 gives 信用良好 and an animation ending with 40 lit segments; values above
        // 950 set maxScore but keep the previous label.
        this.maxScore = zhima_credit_score;
        if (zhima_credit_score <= 350) {
            this.creditLevel = "信用较差";
        } else if (zhima_credit_score < 550) {
            this.creditLevel = "信用较差";
        } else if (zhima_credit_score < 700) {
            if (zhima_credit_score >= 550 && zhima_credit_score < 600) {
                this.creditLevel = "信用中等";
            } else if (zhima_credit_score >= 600 && zhima_credit_score < 650) {
                this.creditLevel = "信用良好";
            } else {
                this.creditLevel = "信用优秀";
            }
        } else if (zhima_credit_score <= 950) {
            this.creditLevel = "信用极好";
        }
        startAnimation();
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.625, 250 dp is
        // 656.25 + 0.5, which truncates to 656.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * <p>
     * 方法说明：颜色渐变
     * </p>
     */
    public static int blendColor(int color1, int color2, float ratio) {
        // Works through hex strings: each colour becomes "#" plus Integer.toHexString, the pairs
        // are blended, and the result is parsed back with Color.parseColor.
        String color3 = blendHexColors("#" + Integer.toHexString(color1), "#" + Integer.toHexString(color2), ratio);
        return Color.parseColor(color3);
    }

    /**
     * 颜色渐变(十六进制)
     */
    public static String blendHexColors(String color1, String color2, float ratio) {
        // Expects "#" plus eight hex digits; each two-digit pair is interpolated on its own and
        // written back in the same position, so the channel order of the input string is kept.
        int red1 = Integer.parseInt(color1.substring(1, 3), 16);
        int green1 = Integer.parseInt(color1.substring(3, 5), 16);
        int blue1 = Integer.parseInt(color1.substring(5, 7), 16);
        int alpha1 = Integer.parseInt(color1.substring(7), 16);

        int red2 = Integer.parseInt(color2.substring(1, 3), 16);
        int green2 = Integer.parseInt(color2.substring(3, 5), 16);
        int blue2 = Integer.parseInt(color2.substring(5, 7), 16);
        int alpha2 = Integer.parseInt(color2.substring(7), 16);

        // Linear interpolation truncated toward zero: pairs 0x10 and 0x30 at ratio 0.5 give 16 +
        // 16 = 32.
        int thisRed = (int) (red1 + ((red2 - red1) * ratio));
        int thisGreen = (int) (green1 + ((green2 - green1) * ratio));
        int thisBlue = (int) (blue1 + ((blue2 - blue1) * ratio));
        int thisAlpha = (int) (alpha1 + ((alpha2 - alpha1) * ratio));
        return "#" + toHexPair(thisRed) + toHexPair(thisGreen) + toHexPair(thisBlue) + toHexPair(thisAlpha);
    }

    public static String toHexPair(int color) {
        // Pads single-digit values so each channel is two characters, e.g. 10 becomes "0a" rather
        // than "a".
        String s = Integer.toHexString(color);
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;

    }

}
