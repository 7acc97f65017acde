/*
 * Draws a custom soft keyboard onto a canvas, choosing per key what to draw from its key codes.
 * showKeyboard stores the keyboard and a mode (100, 101 or 102). onDraw fills the background
 * color, then walks every key and dispatches on that mode: 100 picks an icon or label per key
 * code, 101 draws only a few codes, and 102 also records a right-corner key type before drawing.
 * Key backgrounds come from a per-code drawable map when one has an entry, otherwise from one of
 * six shapes picked by keyboardStyle. A single Paint and RectF are shared by all draw helpers, so
 * stroke width, style and color left by one helper carry into the next unless it sets them again.
 */
package com.talsavia.piping.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.ss.aris.open.util.Logger;

import java.util.List;

import indi.shinado.piping.utils.DisplayUtil;

public class ArisKeyBoardView extends KeyboardView {
    private Context context;

    private Keyboard keyboard;
    /**
     * Starts at 14 and changes only inside updateRightType, which runs only when onDraw is in mode
     * 102.
     */
    private int rightType = 14;             // 右下角键
    /**
     * onDraw handles only 100, 101 and 102; with any other mode it fills the background and draws
     * no keys.
     */
    private int keyboardMode = 100;
    /**
     * ARGB defaults: a fully transparent background, opaque white for labels and icon tint, opaque
     * black for key shapes.
     */
    private int backgroundColor = 0x00000000;
    private int themeColor = 0xffffffff;
    private int buttonColor = 0xff000000;
    private SparseArray<Drawable> drawableMap = new SparseArray<>();
    private RectF keyRect = new RectF(0, 0, 0, 0);
    private Paint paint = new Paint();
    /**
     * Style 2 outlines only the space key (code 32), inset 24 px top and bottom, in the theme
     * color.
     */
    private int keyboardStyle = 2;
    private int screenWidth;
    private float textScale = 1;
    private float cornerRadius;
    private float strokeWidth;
    private float underlineWidth;
    private SharedPreferences prefs;
    private boolean firstTimeTheme;

    /**
     * Only this constructor loads the preferences, converts the dip sizes to pixels and picks the
     * text scale.
     */
    public ArisKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        prefs = context.getSharedPreferences("keyboards", Context.MODE_PRIVATE);
        // Defaults to true when the key is absent, so the first-time theme icon shows until
        // dismissFirstTimeTheme stores false.
        firstTimeTheme = prefs.getBoolean("first_time_theme", true);

        cornerRadius = DisplayUtil.dip2px(context, 4);
        strokeWidth = DisplayUtil.dip2px(context, 1);
        underlineWidth = DisplayUtil.dip2px(context, 1.5f);
        paint.setStrokeWidth(strokeWidth);
        // When the landscape resource is true, every label size that is multiplied by textScale is
        // halved.
        textScale = context.getResources().getBoolean(R.bool.landscape) ? 0.5f : 1f;
    }

    /**
     * Sets only context and screenWidth: prefs stays null, the dip sizes stay 0, textScale stays 1
     * and firstTimeTheme stays false.
     */
    public ArisKeyBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Mode 100 drawing: every key gets a background, and the first code picks what goes on top.
     * Delete (-5), -9 and -8 show the backspace, down and up icons, the space code 32 shows
     * nothing more, -10 shows a theme icon, and -6 and all other codes show their label.
     */
    private void drawKey(Keyboard.Key key, Canvas canvas) {
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                drawKeyBackground(canvas, key);
                drawIcon(R.drawable.ic_backspace, canvas, key);
                break;
            case 32:
                drawKeyBackground(canvas, key);
                break;
            case -9:
                drawKeyBackground(canvas, key);
                drawIcon(R.drawable.ic_down, canvas, key);
                break;
            case -6:
                drawKeyBackground(canvas, key);
                drawLabel(canvas, key);
                break;
            case -8:
                drawKeyBackground(canvas, key);
                drawIcon(R.drawable.ic_up, canvas, key);
                break;
            case -10:
                drawKeyBackground(canvas, key);
                // While firstTimeTheme is set, the icon keeps its own colors (themed is false);
                // afterwards a different icon is tinted with the theme color.
                if (firstTimeTheme)
                    drawTintedIcon(R.drawable.ic_p_theme_wtf, canvas, key, false);
                else
                    drawIcon(R.drawable.ic_theme_white, canvas, key);
                break;
            default:
                drawKeyBackground(canvas, key);
                drawLabel(canvas, key);
                break;
        }
    }

    private void drawIcon(int iconId, Canvas canvas, Keyboard.Key key) {
        drawTintedIcon(iconId, canvas, key, true);
    }

    /**
     * Draws the icon as a square whose side is the key height, centered across the key width.
     * Example: a 120x80 key at x=10 gives padding (120-80)/2 = 20 and horizontal bounds 30 to 110.
     * On a key taller than it is wide, padding is negative and the icon reaches past both sides.
     */
    private void drawTintedIcon(int iconId, Canvas canvas, Keyboard.Key key, boolean themed) {
        Resources res = context.getResources();
        Drawable drawable = res.getDrawable(iconId);
        if (themed)
            drawable.setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY);

        int padding = (key.width - key.height) / 2;
        int x = key.x;
        int y = key.y;
        drawable.setBounds(x + padding, y, x + padding + key.height, y + key.height);
        drawable.draw(canvas);
    }

    private void drawKeyBackground(Canvas canvas, Keyboard.Key key) {
        // A map entry for the key's first code replaces the style shapes; a null map, or a code
        // with no entry, falls back to keyboardStyle.
        Drawable drawable = drawableMap == null ? null : drawableMap.get(key.codes[0]);

        final Paint paint = this.paint;
        int[] drawableState = key.getCurrentDrawableState();

        // Set before the switch because the underline in style 1 draws with this color without
        // setting it again.
        paint.setColor(buttonColor);
        Logger.d("ArisKeyboard", "draw style: " + keyboardStyle + ". drawable == " + drawable);
        if (drawable == null) {
            // Style 0 outlines the full key, 1 underlines it, 2 outlines only the space key, 3
            // fills it opaque, 4 fills it at alpha 0x44 and outlines it, and 5 draws a circle. Any
            // other value draws no background.
            switch (keyboardStyle) {
                case 0:
                    // draw a rounded rectangle for the key
                    drawRoundRectKey(canvas, key, 0, buttonColor);
                    break;
                case 1:
                    // underline at the bottom of the key
                    paint.setStrokeWidth(underlineWidth);
                    canvas.drawLine(key.x,
                            (int) (key.y + key.height - underlineWidth),
                            key.x + key.width,
                            (int) (key.y + key.height - underlineWidth),
                            paint);
                    break;
                case 2:
                    if (key.codes[0] == 32) drawRoundRectKey(canvas, key, 24, themeColor);

                    break;
                case 3:
                    fillRoundRectKey(canvas, key, 255);
                    break;
                case 4:
                    fillRoundRectKey(canvas, key, 0x44);
                    drawRoundRectKey(canvas, key, 0, buttonColor);
                    break;
                case 5:
                    drawCircleKey(canvas, key);
                    break;
            }
        } else {
            // Keys whose first code is 0 keep the drawable's current state instead of the key's
            // pressed or checked state.
            if (key.codes[0] != 0) {
                // set the state
                drawable.setState(drawableState);
            }
            // draw the drawable
            drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
            drawable.draw(canvas);
        }
    }

    /**
     * Mode 102 drawing: the middle test (-4 != code) is true for every code except -4, so any
     * other key is drawn whatever the first clause gives. A -4 key is drawn only when it has a
     * label. Example: code 46 is drawn by the second test, and -4 with a null label is skipped.
     */
    private void drawKeyDefault(Keyboard.Key key, Canvas canvas) {
        int code = key.codes[0];
        // only an enter key without a label is skipped
        if (code != -6 && code != -5 && code != -4 && (code == -3 || code != 0 && code != 46 && code != 88 && code != 741741)
                || -4 != code || key.label != null) {
            //draw background first
            drawKeyBackground(canvas, key);
            //draw labels for drawable state
            drawLabel(canvas, key);
        }
    }

    /**
     * The space key gets a rounded rectangle inset 8 px at the sides and 18 px top and bottom. Any
     * other key gets a circle whose diameter is the key width, moved down to sit centered on a
     * taller key. Example: width 80 and height 120 give correct = 20 and an oval from y+20 to
     * y+100. On a 120x80 key correct stays 0 and the oval runs from y to y+120, below the key.
     */
    private void drawCircleKey(Canvas canvas, Keyboard.Key key) {
        if (key.codes[0] == 32) {
            keyRect.left = key.x + 8;
            keyRect.right = key.x + key.width - 8;
            keyRect.top = key.y + 18;
            keyRect.bottom = key.y + key.height - 18;
        } else {
            int correct = 0;
            if (key.height > key.width) {
                correct = (key.height - key.width) / 2;
            }
            keyRect.left = key.x;
            keyRect.right = key.x + key.width;
            keyRect.top = key.y + correct;
            keyRect.bottom = key.y + correct + key.width;
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(buttonColor);
        if (key.codes[0] == 32)
            canvas.drawRoundRect(keyRect, cornerRadius, cornerRadius, paint);
        else
            canvas.drawOval(keyRect, paint);
    }

    /**
     * Example: style 2 passes an inset of 24, so an 80 px tall space key gets an outline 32 px
     * tall.
     */
    private void drawRoundRectKey(Canvas canvas, Keyboard.Key key, int inset, int borderColor) {
        keyRect.left = key.x;
        keyRect.right = key.x + key.width;
        // The top and bottom edges are inset by inset pixels each. The sides are not inset.
        keyRect.top = key.y + inset;
        keyRect.bottom = key.y + key.height - inset;
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // draw a rounded rectangle for the key
        paint.setColor(borderColor);
        canvas.drawRoundRect(keyRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Inset 3 px on every side; the alpha replaces buttonColor's own alpha, so 255 fills opaque
     * and 0x44 (68 of 255) fills at about 27 percent.
     */
    private void fillRoundRectKey(Canvas canvas, Keyboard.Key key, int alpha) {
        keyRect.left = key.x + 3;
        keyRect.right = key.x + key.width - 3;
        keyRect.top = key.y + 3;
        keyRect.bottom = key.y + key.height - 3;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(applyAlpha(buttonColor, alpha));
        canvas.drawRoundRect(keyRect, cornerRadius, cornerRadius, paint);
    }

    /**
     * Mode 101 draws only these codes: delete gets a background, and 123123 and 456456 get a
     * background and a label. Any other key is not drawn at all.
     */
    private void drawKeyMode101(Keyboard.Key key, Canvas canvas) {
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                drawKeyBackground(canvas, key);
                break;

            case 123123:
            case 456456:
                drawKeyBackground(canvas, key);
                drawLabel(canvas, key);
                break;
        }
    }

    /**
     * Text size: code 123123 gets a fixed 30 px with no scaling, 46 gets 50 times textScale, and
     * all other codes get scaleToScreen(30) times textScale. Example: on a 1080 px wide screen in
     * portrait that is 35 px, and 17.5 px in landscape.
     */
    private void drawLabel(Canvas canvas, Keyboard.Key key) {
        Rect bounds = new Rect();
        paint.setColor(themeColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        if (123123 == key.codes[0]) {
            paint.setTextSize(30);
        } else if (46 == key.codes[0]) {//.符号
            paint.setTextSize(50 * textScale);
        } else if (-4 == key.codes[0]) {
            paint.setTextSize(scaleToScreen(30) * textScale);
        } else {
            paint.setTextSize(scaleToScreen(30) * textScale);
        }
        paint.setAntiAlias(true);

        // bounds is still empty here, so startY is just the key's vertical center. Modes 101 and
        // 102 compute their own y after measuring the text, which lowers the baseline by half the
        // text height.
        int startY = key.y + key.height / 2 + bounds.height() / 2;

        switch (keyboardMode) {
            case 100:
                if (key.label != null) {
                    paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                    int subY = KeyLabelOffset.get(key.codes);
                    // Mode 100 draws the label in upper case, moved vertically by a per-code
                    // offset from KeyLabelOffset.
                    canvas.drawText(key.label.toString().toUpperCase(), key.x + key.width / 2, subY + startY, paint);
                }
                break;
            case 101:
                paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + bounds.height() / 2, paint);
                break;

            case 102:
                if (key.label != null) {
                    paint.getTextBounds(key.label.toString(), 0, key.label.toString().length(), bounds);
                    canvas.drawText(key.label.toString(), key.x + key.width / 2, key.y + key.height / 2 + bounds.height() / 2, paint);
                } else {
                    // A label-less key draws an icon only for -3 and -5. Example on a 100x80 key:
                    // -3 gets x+45 to x+55 and y+30 to y+50, and -5 gets x+40 to x+60 and y+26 to
                    // y+53. Other codes reach the break, which leaves only the switch, so the hint
                    // below can still be drawn.
                    if (-3 == key.codes[0]) {
                        key.icon.setBounds(key.x + key.width * 9 / 20, key.y + key.height * 3 / 8, key.x + key.width * 11 / 20, key.y + key.height * 5 / 8);
                    } else if (-5 == key.codes[0]) {
                        key.icon.setBounds(key.x + (int) (key.width * 0.4), key.y + (int) (key.height * 0.328), key.x + (int) (key.width * 0.6), key.y + (int) (key.height * 0.672));
                    } else {
                        break;
                    }
                    key.icon.draw(canvas);
                }
                break;
        }

        // A key with exactly two codes shows its second code as a character, 34 px below the label
        // baseline and in the smaller size scaleToScreen(16) times textScale. Example: a second
        // code of 49 draws "1".
        if (key.codes.length == 2) {
            paint.setTextSize(scaleToScreen(16) * textScale);

            String hint = "" + ((char) key.codes[1]);
            canvas.drawText(hint, key.x + key.width / 2, startY + 34, paint);
        }

    }

    /**
     * 检查是否需要更新右下角键
     */
    private void updateRightType(Keyboard.Key key) {
        // Maps the key to a right-corner type: -4 with one of two specific labels gives 12 or 13,
        // 46 gives 11, 0 gives 9 and 88 gives 10. Any other key leaves rightType as it is, so
        // within one draw the last matching key in the list sets the value.
        int code = key.codes[0];

        int type = 0;

        switch (code) {
            case -4:
                if ("完成".equals(key.label)) {
                    type = 12;
                } else if ("下一项".equals(key.label)) {
                    type = 13;
                }
                break;
            case 46:
                type = 11;
                break;
            case 0:
                type = 9;
                break;
            case 88:
                type = 10;
                break;
        }

        if (type != 0) rightType = type;
    }

    /**
     * 根据屏幕宽度，调整大小
     */
    private int scaleToScreen(int height) {
        // Adds 5, then scales in proportion to a 1080 px reference width using integer math, with
        // a floor of 1. Example: 30 on a 720 px screen gives 35*720/1080 = 23.
        int result = (height + 5) * screenWidth / 1080;
        return result < 1 ? 1 : result;
    }

    private int applyAlpha(int rgb, int alpha) {
        if (alpha < 0 || alpha > 255)
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        // Keeps the RGB bits and replaces the alpha byte. Example: 0xff000000 with alpha 0x44
        // gives 0x44000000.
        return rgb & 0x00ffffff | (alpha << 24);
    }

    /**
     * Only stores the keyboard and mode; nothing here asks for a redraw, so the next onDraw picks
     * them up.
     */
    void showKeyboard(Keyboard keyboard, int mode) {
        this.keyboard = keyboard;
        this.keyboardMode = mode;
    }

    public void dismissFirstTimeTheme() {
        // The early return means the preference is written at most once per view.
        if (!firstTimeTheme) return;
        firstTimeTheme = false;
        // apply() writes the preference in the background; the field has already changed, so the
        // next draw uses the new icon.
        prefs.edit().putBoolean("first_time_theme", false).apply();
        refreshView();
    }

    /**
     * Reflects the last draw in mode 102; in other modes it keeps its previous value, which starts
     * at 14.
     */
    int getRightType() {
        return rightType;
    }

    //-------------------------------------------Override-------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        if (keyboard != null) {
            final List<Keyboard.Key> keys = keyboard.getKeys();
            for (Keyboard.Key key : keys) {
                switch (keyboardMode) {
                    case 100:
                        drawKey(key, canvas);
                        break;
                    case 101:
                        drawKeyMode101(key, canvas);
                        break;
                    case 102:
                        // Runs for every key before it is drawn, so rightType is up to date after
                        // one full pass.
                        updateRightType(key);
                        drawKeyDefault(key, canvas);
                        break;
                }

            }
        }
    }

    //-------------------------------------------Style-------------------------------------------//
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides the View method: the color is kept in this field and painted by onDraw rather
        // than stored as the view background.
        this.backgroundColor = backgroundColor;
        refreshView();
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        refreshView();
    }

    /**
     * Does not refresh, so the new map takes effect on the next draw; a null map sends every key
     * to the style shapes.
     */
    public void setDrawableMap(SparseArray<Drawable> drawableMap) {
        this.drawableMap = drawableMap;
    }

    public void setKeyboardStyle(int keyboardStyle) {
        this.keyboardStyle = keyboardStyle;
        refreshView();
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        refreshView();
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and the current one stays; unlike the other style setters
        // this calls invalidate, not refreshView.
        if (typeface != null) {
            paint.setTypeface(typeface);

            invalidate();
        }
    }
}
