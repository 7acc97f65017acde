/*
 * Shows results as a LinearLayout row inside a HorizontalScrollView that is added to the root's
 * bp_results, and refills that row on each displayResult. Each item is an ImageView when an icon
 * override exists for a pipe with an empty executable, and a TextView otherwise. Each item is
 * tagged with its Pipe, and the tag lets setTextColor and findViewByAliasId work on items already
 * shown. Typeface, size, colours and icons are kept in fields for later items, and the style
 * setters also restyle the current text items. init must run first, because it sets the container
 * and creates the row.
 */
package com.ss.arison.result.horizontal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.results.IResultView;
import com.ss.arison.R;
import com.ss.berris.impl.IconOverride;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The default results: one horizontal, scrolling row in the layout's bp_results, one item per
 * result, coloured by its kind (apps and other pipes). A tap on an item picks it.
 */
public class DefaultResultView implements IResultView {

    /**
     * Pipe id 2 gets the APP colour type; every other pipe gets PIPE.
     */
    private static final int APP_PIPE_ID = 2;

    private Context context;
    private ViewGroup container;
    private LinearLayout row;
    private OnResultSelectedListener listener;
    private Typeface typeface;
    private int textSize = 0;
    private final Map<ITextureAris.ColorType, Integer> colors = new EnumMap<>(ITextureAris.ColorType.class);
    /**
     * Keys have the form "id=" plus a pipe id. createItem looks one up only for a pipe whose
     * executable is empty.
     */
    private Map<String, IconOverride> toolbarButtons = new HashMap<>();

    @Override
    public void init(Context context, View root, OnResultSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.container = root.findViewById(R.id.bp_results);
        // The layout must contain bp_results, or the build step fails on a null container.
        build();
    }

    private void build() {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(scrollView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void displayResult(List<Pipe> results) {
        // This cancels a fade started by clear(true). A cancelled animation skips its end action,
        // so that action cannot remove the new items after they are added. Alpha is reset because
        // the fade may have stopped partway.
        row.animate().cancel();
        row.setAlpha(1f);
        row.removeAllViews();
        // A null list leaves the row empty, as an empty list does.
        if (results == null) {
            return;
        }

        for (Pipe pipe : results) {
            row.addView(createItem(pipe));
        }
    }

    private View createItem(final Pipe pipe) {
        int color = colorOf(pipe);
        int padding = dp(6);
        View item;

        // an icon stands for a pipe itself; its items (an app of the app pipe) show their names
        IconOverride icon = pipe.getExecutable().isEmpty() ? toolbarButtons.get("id=" + pipe.getId()) : null;
        if (icon != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(icon.drawableRes);
            if (icon.applyColor) {
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            int size = dp(24);
            // The square includes the padding on both sides. At density 2 the icon is 48 px and
            // the padding 12 px, so each side is 72 px.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size + 2 * padding, size + 2 * padding));
            item = imageView;
        } else {
            TextView textView = new TextView(context);
            textView.setText(pipe.getDisplayName());
            textView.setTextColor(color);
            if (typeface != null) {
                textView.setTypeface(typeface);
            }
            if (textSize > 0) {
                textView.setTextSize(textSize);
            }
            item = textView;
        }

        item.setPadding(padding, padding, padding, padding);
        // The tag links the view back to its pipe. setTextColor and findViewByAliasId cast every
        // child's tag to Pipe, so each child of the row must carry one.
        item.setTag(pipe);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResultSelected(pipe);
                }
            }
        });
        return item;
    }

    private int colorOf(Pipe pipe) {
        // The colour is looked up for the type first, then BASE, then white. For example, if only
        // BASE is set to red, an app item (id 2) is drawn red.
        ITextureAris.ColorType type = pipe.getId() == APP_PIPE_ID ?
                ITextureAris.ColorType.APP : ITextureAris.ColorType.PIPE;
        Integer color = colors.get(type);
        if (color == null) {
            color = colors.get(ITextureAris.ColorType.BASE);
        }
        return color == null ? Color.WHITE : color;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void clear(boolean animate) {
        row.animate().cancel();
        // The row fades over 150 ms only when it has items. The end action empties the row and
        // restores alpha so the next results are visible.
        if (animate && row.getChildCount() > 0) {
            row.animate().alpha(0f).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    row.removeAllViews();
                    row.setAlpha(1f);
                }
            }).start();
        } else {
            row.setAlpha(1f);
            row.removeAllViews();
        }
    }

    @Override
    public void reset() {
        // Replaces the scroll view and row with fresh empty ones. The style fields are kept, so
        // new items still use them.
        container.removeAllViews();
        build();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        // Only text items change; icon items have no typeface.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }

    @Override
    public void setTextSize(int size) {
        this.textSize = size;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(size);
            }
        }
    }

    @Override
    public void setTextColor(ITextureAris.ColorType type, int color) {
        // Existing text items are recoloured from their tagged pipes. Icons keep the colour filter
        // they got when they were created.
        colors.put(type, color);
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(colorOf((Pipe) child.getTag()));
            }
        }
    }

    @Override
    public void setToolbarButtons(Map<String, IconOverride> buttons) {
        // A null argument becomes an empty map, so createItem's lookup never runs on null. The new
        // map affects only items created after this call.
        this.toolbarButtons = buttons == null ? new HashMap<String, IconOverride>() : buttons;
    }

    @Override
    public View findViewByAliasId(int id) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // A child matches if its pipe's id equals the given id, or if the id parsed from its
            // executable as a PRI does. The first matching child is returned, and null if none
            // matches.
            Pipe pipe = (Pipe) child.getTag();
            if (pipe.getId() == id) {
                return child;
            }
            PRI pri = PRI.parse(pipe.getExecutable());
            if (pri != null && pri.getId() == id) {
                return child;
            }
        }
        return null;
    }
}
