package com.ss.aris.open.icons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.aris.open.R;

/**
 * A cell of the dock (the root of item_folder_in_dock): the icon of a pipe (folder_icon) above its
 * label (folder_label). Pipes draw their icon in it with BasePipe.displayIcon.
 */
public class FolderItemLayout extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;

    public FolderItemLayout(Context context) {
        super(context);
    }

    public FolderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children exist only after inflation, so both getters return null before this runs or
     * when the layout is built in code.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.folder_icon);
        labelView = findViewById(R.id.folder_label);
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }
}
