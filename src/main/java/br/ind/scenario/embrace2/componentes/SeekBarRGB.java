/*
 * A horizontal color slider. It draws a gradient bar from an array of seed colors, with an
 * optional white strip at its left end, and the thumb's integer position in 0..mMaxPosition
 * selects a color. On every size change, init() rebuilds the layout geometry, the gradient shader
 * and a per-position color cache. pickColor fills the cache, getColor reads it, and setColor
 * searches it to turn a color back into a position. A drag maps x to a position, redraws, notifies
 * the listener and, after short delays, shows a popup indicator and hides the thumb until the
 * indicator finishes closing. A color set before the first layout is kept in mColorsToInvoke and
 * applied again once sizes are known.
 */
package br.ind.scenario.embrace2.componentes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import br.ind.scenario.embrace2.R;
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.PopupIndicator;
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.compat.SeekBarCompat;
import br.ind.scenario.embrace2.biblioteca.discreteseekbar.internal.drawable.MarkerDrawable;
import br.ind.scenario.embrace2.servico.GerenciadorSistema;

import java.util.ArrayList;
import java.util.List;

/**
 * ColorSeekBar is an android View like SeekBar, but extended in color picking aspect.
 * You may get the color by setListener and getColor().</p>
 */
public class SeekBarRGB extends View {

    /**
     * ColorChangeListener is used for get notified when the color of ColorSlider changed.
     */
    public interface OnColorChangeListener {
        /**
         * Called on each drag move and on touch release with the opaque color at the current
         * position; setting the position or color in code does not call it.
         */
        void onColorChangeListener(SeekBarRGB view, int color);
    }

    /**
     * Read from attributes; when set, setColor no longer sends pure white straight to the white
     * strip.
     */
    protected boolean mUnicoCanal = false;
    /**
     * Gradient stops, spread evenly along the bar; applyStyle replaces them with the attribute's
     * array, or R.array.colors_slider_rgb by default, whenever that resource id is nonzero.
     */
    private int[] mColorSeeds = {0xff000000, 0xff9900ff, 0xff0000ff, 0xff00ff00, 0xff00ffff,
            0xffff0000, 0xffff00ff, 0xffff6600, 0xffffff00, 0xffffffff, 0xff000000};
    /**
     * Highest position, inclusive, so the cache holds mMaxPosition + 1 colors; it is also the
     * divisor when positions are mapped to x and to colors.
     */
    private int mMaxPosition;
    /**
     * Current thumb position, kept within 0..mMaxPosition by setColorBarPosition, and the index
     * into mCachedColors.
     */
    private int mColorBarPosition;
    private int mThumbHeight = 20;
    private int mBarHeight = 2;
    private int mBallSize = 4;
    /**
     * Pixel width of the white strip at the bar's left end: 3% of the bar width when
     * mInserirBranco is set, otherwise 0.
     */
    private int mWhiteSize;
    private int mBarMargin = 5;
    private Paint paintBolaBranca;
    private Paint paintBolaColorida;
    /**
     * Index i holds pickColor(i); rebuilt by cacheColors when geometry, seeds or the maximum
     * change, and empty until the first size change.
     */
    private List<Integer> mCachedColors = new ArrayList<>();
    private Paint mColorRectPaint;
    private Paint mColorRectWhitePaint;
    /**
     * Opaque color last requested through setColor, replayed by onSizeChanged so a color set
     * before layout or before a resize lands on the right position; -1 means nothing is pending.
     */
    private int mColorsToInvoke = -1;
    private boolean mFirstDraw = true;
    /**
     * True from a drag's first move until release; the delayed callbacks check it so they do
     * nothing once the finger has lifted.
     */
    private boolean mMovendo = false;
    /**
     * Whether onDraw paints the thumb; hideBall clears it during a drag and the indicator's
     * closing callback sets it back.
     */
    private boolean mExibirPonteiro = true;
    private float mThumbRadius;
    private int mBarWidth;
    /**
     * Extra pixels on each side of the ball that add to the view height and widen the ripple
     * hotspot around the thumb.
     */
    private int mAddedTouchBounds;
    private Rect mColorWhiteRect;
    private Rect mColorRect;
    private int mHeight;
    /**
     * x of position 0: left padding plus the thumb radius, so a thumb at either end stays inside
     * the view.
     */
    private int realLeft;
    private Drawable mRipple;
    private PopupIndicator mIndicator;
    private Context mContext;
    private OnColorChangeListener mListener;
    /**
     * Bitmap drawn instead of the two default circles whenever it is non-null.
     */
    private Bitmap customTumb;

    /**
     * When set, every draw recolors the inner ball and the indicator with the current color,
     * overriding setBallColor.
     */
    private boolean mAtualizaCorAutomaticamente = false;
    /**
     * Whether a white strip precedes the gradient and the lowest positions return white;
     * applyStyle defaults it to true.
     */
    private boolean mInserirBranco = false;

    public SeekBarRGB(Context context) {
        this(context, null);
    }

    public SeekBarRGB(Context context, AttributeSet attr) {
        this(context, attr, R.attr.discreteSeekBarStyle);
    }

    public SeekBarRGB(Context context, AttributeSet attr, int def) {
        super(context, attr, def);
        init(context, attr, def, 0);
    }

    /**
     * With mAtualizaCorAutomaticamente on, the next draw replaces this color with the slider's
     * own.
     */
    public void setBallColor(int color) {
        paintBolaColorida.setColor(color);
        mIndicator.setColors(color, color);
        invalidate();
    }

    /**
     * Reused on every draw for the outline around the custom thumb, so onDraw allocates no paint
     * or rect for it.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();

    /**
     * applyStyle must run first because it stores mContext, which dp2px and the ripple lookup
     * below depend on.
     */
    protected void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
        paintBolaBranca = new Paint();
        paintBolaBranca.setAntiAlias(true);
        paintBolaBranca.setColor(Color.WHITE);

        // The outer ring is white in dark mode and black otherwise, so it contrasts with the
        // background.
        if(!GerenciadorSistema.getInstancia().estaModoDark()){
            paintBolaBranca.setColor(Color.BLACK);
        }

        paintBolaBranca.setStyle(Paint.Style.FILL);

        paintBolaColorida = new Paint();
        paintBolaColorida.setAntiAlias(true);
        paintBolaColorida.setStyle(Paint.Style.FILL);
        mBallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // The 12dp ball is padded to a 32dp touch span, e.g. at density 2 a 24px ball gets (64 -
        // 24) / 2 = 20px on each side.
        mAddedTouchBounds = Math.max(0, ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()) - mBallSize) / 2);
        int margemInferior = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        mHeight = mBallSize + getPaddingTop() + getPaddingBottom() + mAddedTouchBounds * 2;

        MarkerDrawable.MarkerAnimationListener markerAnimationListener = new MarkerDrawable.MarkerAnimationListener() {
            @Override
            public void onOpeningComplete() {

            }

            @Override
            public void onClosingComplete() {
                // Brings back the thumb that hideBall hid, once the popup's closing animation
                // ends.
                mExibirPonteiro = true;
                invalidate();
            }
        };

        mIndicator = new PopupIndicator(context, attrs, defStyleAttr, "", mBallSize, mBallSize + mAddedTouchBounds + margemInferior, false);
        mIndicator.updateSizes("100");
        mIndicator.setListener(markerAnimationListener);
        mIndicator.setColors(Color.WHITE, Color.WHITE);
        // The ripple is the view background; onDraw moves its hotspot to follow the thumb.
        mRipple = SeekBarCompat.getRipple(mContext.getResources().getColorStateList(R.color.dsb_ripple_color_list));
        SeekBarCompat.setBackground(this, mRipple);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes straight from the spec whatever its mode; the height spec is ignored and
        // replaced by ball plus padding plus touch bounds.
        int height = mBallSize + getPaddingTop() + getPaddingBottom() + mAddedTouchBounds * 2;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    /**
     * Parse arguments in xml file.
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes  defStyleRes
     */
    protected void applyStyle(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mContext = context;
        // Attributes are read by index into the SeekBarRGB styleable; the array is recycled before
        // getColorsById opens its own.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekBarRGB, defStyleAttr, defStyleRes);
        int id = array.getResourceId(6, R.array.colors_slider_rgb);

        mMaxPosition = array.getInteger(9, 100);
        mColorBarPosition = array.getInteger(5, 0);
        int backgroundColor = array.getColor(4, 0x00000000);
        mBarHeight = (int) array.getDimension(2, dp2px(2));
        mThumbHeight = (int) array.getDimension(11, dp2px(30));
        mBarMargin = (int) array.getDimension(3, dp2px(5));

        mAtualizaCorAutomaticamente = array.getBoolean(1, false);
        mUnicoCanal = array.getBoolean(12, false);
        mInserirBranco = array.getBoolean(7, true);
        array.recycle();

        if (id != 0) {
            mColorSeeds = getColorsById(id);
        }
        setBackgroundColor(backgroundColor);
    }


    @SuppressLint("ResourceType")
    private int[] getColorsById(int id) {
        int[] colors;
        // In the layout editor the entries are read as strings, and Color.parseColor throws on any
        // it cannot parse; at runtime they are read as colors, with opaque black as the fallback.
        if (isInEditMode()) {
            String[] strings = mContext.getResources().getStringArray(id);
            colors = new int[strings.length];
            for (int i = 0; i < strings.length; i++) {
                colors[i] = Color.parseColor(strings[i]);
            }
        } else {
            TypedArray a = mContext.getResources().obtainTypedArray(id);
            colors = new int[a.length()];
            for (int i = 0; i < a.length(); i++) {
                colors[i] = a.getColor(i, 0xff000000);
            }
            a.recycle();
        }
        return colors;
    }

    /**
     * Rebuilds all geometry from the current width. cacheColors must come after mBarWidth and
     * mWhiteSize are set, because pickColor reads both.
     */
    private void init() {
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mThumbRadius = mBallSize / 2;
        int top = (mHeight - mBarHeight) / 2;
        realLeft = getPaddingLeft() + (int) mThumbRadius;
        int right = getWidth() - getPaddingRight() - (int) mThumbRadius;
        top += getPaddingTop();
        int bottom = top + mBarHeight;
        // Example: width 700, no horizontal padding and a 24px ball give realLeft 12, right 688
        // and mBarWidth 676.
        mBarWidth = right - realLeft;

        if (mInserirBranco) {
            // Truncated 3% of the bar, e.g. 676 * 0.03 = 20.28 gives 20px.
            this.mWhiteSize = (int) ((right - realLeft) * 0.03);
        }else {
            mWhiteSize = 0;
        }

        mColorRect = new Rect(realLeft + mWhiteSize, top, right, bottom);
        mColorWhiteRect = new Rect(realLeft, top, realLeft + mWhiteSize, bottom);
        // Seeds are spaced evenly (null positions) from x = mWhiteSize to the bar's right end;
        // CLAMP extends the end colors beyond that span.
        Shader shader = new LinearGradient(mWhiteSize, 0, right, 0, mColorSeeds, null, Shader.TileMode.CLAMP);
        mColorRectPaint = new Paint();
        mColorRectPaint.setShader(shader);
        mColorRectPaint.setAntiAlias(true);
        cacheColors();
        mColorRectWhitePaint = new Paint();
        mColorRectWhitePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        init();

        // Reapplies the pending color against the rebuilt cache; before layout the cache was
        // empty, so such a color had gone to position 0.
        if (mColorsToInvoke != -1) {
            setColor(mColorsToInvoke);
        }
    }

    private void cacheColors() {
        mCachedColors.clear();
        // Inclusive bound, so positions 0 and mMaxPosition both get entries.
        for (int i = 0; i <= mMaxPosition; i++) {
            mCachedColors.add(pickColor(i));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Thumb offset from realLeft, e.g. position 25 of 100 on a 676px bar is 169px.
        float ball = (float) mColorBarPosition / mMaxPosition * mBarWidth;
        int color = getColor();
        float center_h = ball + realLeft;
        float center_v = mColorRect.top + mColorRect.height() / 2;

        if (mAtualizaCorAutomaticamente) {
            paintBolaColorida.setColor(color);
            mIndicator.setColors(color, color);
        }

        // DRAW COLOR BAR
        canvas.drawRect(mColorRect, mColorRectPaint);

        if (mInserirBranco) {
            canvas.drawRect(mColorWhiteRect, mColorRectWhitePaint);
        }

        if (mExibirPonteiro) {

            if (customTumb != null) {

                // Share of the range reached, 0..100, used to slide the bitmap across the thumb
                // center.
                double percent = calcPercent(0, mMaxPosition, mColorBarPosition);

                // Configuração borda
                float borderRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
                float borderThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

                borderPaint.setColor(color);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(borderThickness);

                // Part of the bitmap left of the thumb center: its left edge sits on the center at
                // position 0 and its right edge at the maximum, e.g. a 40px bitmap at 25% puts
                // 10px left of center.
                double tumbX = customTumb.getWidth() * percent / 100;

                float tumbWidth = customTumb.getWidth();
                float tumbHeight = customTumb.getHeight();

                float x = (float) (center_h - tumbX);
                float centerY = center_v - tumbHeight / 2;

                // Atualiza o objeto reutilizável
                borderRect.left = x;
                borderRect.top = centerY;
                borderRect.right = (float) (center_h + (tumbWidth - tumbX));
                borderRect.bottom = centerY + tumbHeight;

                // The outline shares the bitmap's bounds and takes the current color, with 7dp
                // corners and a 2dp stroke.
                canvas.drawRoundRect(
                        borderRect,
                        borderRadius,
                        borderRadius,
                        borderPaint
                );

                // Desenha o custom thumb
                canvas.drawBitmap(customTumb, center_h - (float) tumbX, center_v - customTumb.getHeight() / 2f, null);

            } else {
                // Default thumb: a full-size outer disc, then an inner disc 3dp smaller in
                // diameter in the ball color.
                canvas.drawCircle(center_h, center_v, mBallSize / 2f, paintBolaBranca);

                float raio = (mBallSize - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics())) / 2;
                canvas.drawCircle(center_h, center_v, raio, paintBolaColorida);
            }

        }

        // DRAW TOUCH FEEDBACK
        int l = (int) center_h - mBallSize / 2 - mAddedTouchBounds;
        int t = mColorRect.top + mColorRect.height() / 2 - mBallSize / 2 - mAddedTouchBounds;
        int r = (int) center_h + mBallSize / 2 + mAddedTouchBounds;
        int b = mColorRect.top + mColorRect.height() / 2 + mBallSize / 2 + mAddedTouchBounds;
        // Hotspot is the ball's square grown by mAddedTouchBounds on every side, centered on the
        // thumb.
        SeekBarCompat.setHotspotBounds(mRipple, l, t, r, b);

        // Keeps the popup indicator horizontally aligned with the thumb.
        mIndicator.move((int) center_h);
        if (mFirstDraw) {
            mFirstDraw = false;
        }
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();

        // ACTION_DOWN is not handled, but returning true for every event keeps the gesture coming;
        // a tap without movement therefore sets the position only on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mMovendo = true;
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // x becomes its fraction of the bar times the maximum, truncated, then clamped;
                // e.g. realLeft 12, bar 676, max 100: x = 350 gives 50, and x = 5 gives -1.03,
                // truncated to -1, clamped to 0.
                setColorBarPosition((int) (((x - realLeft) / (float) mBarWidth) * mMaxPosition));
                setPressed(true);

                if (!mIndicator.isShowing()) {
                    // The popup waits 150ms into the drag, and showIndicator checks again that the
                    // drag is still going.
                    postDelayed(this::showIndicator, 150);
                }

                notifyListener();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mMovendo = false;
                setColorBarPosition((int) (((x - realLeft) / (float) mBarWidth) * mMaxPosition));
                setPressed(false);
                // Closing the popup restores the thumb through onClosingComplete.
                mIndicator.dismiss();
                notifyListener();
                break;
        }

        return true;
    }

    protected void notifyListener() {
        if (mListener != null) {
            mListener.onColorChangeListener(this, getColor());
        }
    }


    private void showIndicator() {
        if (mMovendo) {
            // Hide Ball
            postDelayed(this::hideBall, 150);

            // The popup is anchored to a ball-high band across the bar's width, centered on the
            // bar vertically.
            Rect rect = new Rect(mColorRect.left, mColorRect.top, mColorRect.right, mColorRect.bottom);
            rect.top = mColorRect.top + mColorRect.height() / 2 - mBallSize / 2;
            rect.bottom = mColorRect.top + mColorRect.height() / 2 + mBallSize / 2;
            mIndicator.showIndicator(this, rect);
        }
    }

    private void hideBall() {
        // Hides the thumb only if still dragging, so a release during the 150ms wait leaves it
        // visible.
        mExibirPonteiro = !mMovendo;
    }

    private int pickColor(int position) {

        // The multiply and divide by mBarWidth cancel, so factor is position / mMaxPosition, in
        // 0..1.
        float factor = (position / (float) mMaxPosition) * mBarWidth / (float) mBarWidth;

        if (mInserirBranco) {
            // Positions whose fraction falls within the strip's share of the bar return white,
            // e.g. a 20px strip on 676px covers fractions up to about 0.03; for the rest, factor
            // again reduces to position / mMaxPosition.
            if (factor <= mWhiteSize / (float) mBarWidth)
                return Color.WHITE;
            else
                factor = (position / (float) mMaxPosition) * (mBarWidth - mWhiteSize) / (float) (mBarWidth - mWhiteSize);
        }

        // The ends return the first and last seeds directly, which also keeps i + 1 inside the
        // array at factor 1.
        if (factor <= 0)
            return mColorSeeds[0];
        else if (factor >= 1)
            return mColorSeeds[mColorSeeds.length - 1];

        // Example with 11 seeds and factor 0.25: col = 2.5, so i = 2 and subFactor = 0.5 blend
        // seeds 2 and 3 halfway per channel.
        float col = factor * (mColorSeeds.length - 1);
        int i = (int) col;
        float subFactor = col - i;

        int upperRangColor;
        int lowerRangColor;

        upperRangColor = mColorSeeds[i];
        lowerRangColor = mColorSeeds[i + 1];

        int red = mix(Color.red(upperRangColor), Color.red(lowerRangColor), subFactor);
        int blue = mix(Color.blue(upperRangColor), Color.blue(lowerRangColor), subFactor);
        int green = mix(Color.green(upperRangColor), Color.green(lowerRangColor), subFactor);
        // Seed alpha is dropped, so results are always opaque.
        return Color.rgb(red, green, blue);
    }

    private int mix(int start, int end, float location) {
        // Linear blend rounded to nearest, e.g. mix(0, 255, 0.5) = 128 and mix(255, 0, 0.5) = 255
        // + round(-127.5) = 128.
        return start + Math.round(location * (end - start));
    }

    /**
     * Get the current value based on mMaxPosition and mColorSeeds.
     *
     * @return color.
     */
    @ColorInt
    public int getColor() {
        // Computes the color directly when the cache is empty (before the first layout) or the
        // position lies past its end.
        if (mColorBarPosition >= mCachedColors.size()) {
            int rgb = pickColor(mColorBarPosition);
            return Color.argb(255, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
        }
        return mCachedColors.get(mColorBarPosition);
    }

    /**
     * set current color
     *
     * @param color color in range mColorSeeds
     */
    public void setColor(int color) {
        // Position 0 always lies in the white strip, so white maps straight there when the strip
        // is shown and the bar is not single-channel; no colour is left pending, so a size change
        // keeps it there.
        if (!mUnicoCanal && mInserirBranco && color == Color.WHITE) {
            mColorsToInvoke = -1;
            setColorBarPosition(0);
        } else {
            // Alpha is forced to 255 to match the opaque cached colors; an exact cache match wins,
            // otherwise the nearest hue.
            mColorsToInvoke = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
            int pos = mCachedColors.indexOf(mColorsToInvoke);
            setColorBarPosition(pos < 0 ? getClosed(mColorsToInvoke) : pos);
        }
    }

    /**
     * dp to pixel
     *
     * @param dp dp value
     * @return pixel value
     */
    public int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        // Rounds half up by adding 0.5 before truncating, e.g. 2dp at density 2.625 is 5.25 + 0.5,
        // giving 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Set custom color seeds which are android color int value.
     *
     * @param id the array id
     */
    public void setColorSeeds(int id) {
        setColorSeeds(getColorsById(id));
    }

    /**
     * Set custom color seeds which are android color int value.
     *
     * @param colorSeeds saving the colors to generate the color-gradient CanvasDrawable
     */
    public void setColorSeeds(int[] colorSeeds) {
        mColorSeeds = colorSeeds;
        // Rebuilds the shader and cache at once from the current width.
        init();
        invalidate();
    }


    private void refreshLayoutParams() {
        // Reassigning the same layout params makes the view request a new layout.
        setLayoutParams(getLayoutParams());
    }

    /**
     * @param maxPosition max value to set.
     */
    public void setMaxPosition(int maxPosition) {
        // The position is not clamped again here; if it now exceeds the maximum, getColor computes
        // the color instead of reading the cache.
        this.mMaxPosition = maxPosition;
        invalidate();
        cacheColors();
    }

    /**
     * Set color in RGB space.
     */
    public void setColor(int r, int g, int b) {
        setColor(Color.rgb(r, g, b));
    }

    private int getClosed(int color) {
        int position = 0;
        float hue = getHue(color);
        for (int i = 0; i < mCachedColors.size(); i++) {
            // Distance compares hue alone, without wrapping at 360, so hue 359 is 358 from hue 1,
            // and colors differing only in saturation or brightness count as equal.
            double distance = Math.sqrt(Math.pow((hue - getHue(mCachedColors.get(i))), 2));
            double closestDistance = Math.sqrt(Math.pow((hue - getHue(mCachedColors.get(position))), 2));
            if (distance == 0.0d) return i;
            // Strict comparison keeps the lowest index among equally close entries; the first
            // exact hue match returns at once.
            if (distance < closestDistance) position = i;
        }
        return position;
    }

    private float getHue(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        return hsv[0];
    }

    public int getBarHeight() {
        return mBarHeight;
    }

    /**
     * Set the bar height in DP.
     */
    public void setBarHeight(float height) {
        mBarHeight = dp2px(height);
        refreshLayoutParams();
        invalidate();
    }

    public int getThumbHeight() {
        return mThumbHeight;
    }

    /**
     * Set Thumb Height in DP
     *
     * @param height
     */
    public void setThumbHeight(float height) {
        mThumbHeight = dp2px(height);
        // Overrides the radius init() derives from the ball size, until the next size change
        // recomputes it.
        mThumbRadius = mThumbHeight / 2;
        refreshLayoutParams();
        invalidate();
    }

    public int getBarMargin() {
        return mBarMargin;
    }

    /**
     * Set the bar margin in DP.
     */
    public void setBarMargin(float margin) {
        mBarMargin = dp2px(margin);
        refreshLayoutParams();
        invalidate();
    }

    public int getColorBarPosition() {
        return mColorBarPosition;
    }

    /**
     * @param position position of ColorSlider.
     */
    public void setColorBarPosition(int position) {
        mColorBarPosition = position;
        // Clamped to 0..mMaxPosition; setting the position does not notify the listener.
        mColorBarPosition = Math.min(position, mMaxPosition);
        mColorBarPosition = Math.max(mColorBarPosition, 0);
        invalidate();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup when the view leaves its window.
        mIndicator.dismissComplete();
    }

    public void refreshView() {
    }

    public OnColorChangeListener getListener() {
        return mListener;
    }

    public void setCustomTumb(int idRes){
        // AppCompatResources lets vector drawables load here; a missing drawable leaves the
        // current thumb unchanged.
        Drawable drawable = AppCompatResources.getDrawable(getContext(), idRes);

        if (drawable == null) {
            return;
        }

        Bitmap bitmapObtido = getBitmapFromVectorDrawable(drawable);

        if (bitmapObtido == null) {
            return;
        }

        customTumb = bitmapObtido;
        invalidate();
    }

    public void removeCustomThumb(){
        customTumb = null;
        // Re-enables the view that activateCircMode disabled.
        setEnabled(true);
        invalidate();
    }

    private Bitmap getBitmapFromVectorDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size; Bitmap.createBitmap throws if either
        // dimension is not positive.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);


        return bitmap;
    }

    public void setListener(OnColorChangeListener listener) {
        mListener = listener;
    }


    public void activateCircMode(int idSelect) {
        // Closes any popup, disables the view and switches to the given drawable as the thumb;
        // removeCustomThumb undoes the last two.
        mIndicator.dismiss();
        setEnabled(false);
        setCustomTumb(idSelect);
    }

    private double calcPercent(double start, double end, double value) {
        // Percent of value within start..end, e.g. 25 in 0..100 gives 25.
        return (value - start) / (end - start) * 100;
    }
}
