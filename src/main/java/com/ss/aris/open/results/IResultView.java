package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.berris.impl.IconOverride;

import java.util.List;
import java.util.Map;

/**
 * The results of the input: the items the pipes found, of which the user picks one to run.
 */
public interface IResultView {

    /**
     * Told when the user picks a result.
     */
    interface OnResultSelectedListener {
        void onResultSelected(Pipe pipe);
    }

    /**
     * Builds the result view in the launcher's layout.
     *
     * @param root the content view of the launcher
     */
    void init(Context context, View root, OnResultSelectedListener listener);

    /**
     * Shows these results in place of the ones shown.
     */
    void displayResult(List<Pipe> results);

    /**
     * Removes the results; with animate they fade out first.
     */
    void clear(boolean animate);

    /**
     * Empties the view and builds it again, e.g. after the kind of result view was changed.
     */
    void reset();

    void setTypeface(Typeface typeface);

    void setTextSize(int size);

    /**
     * The colour of the results of that kind (BASE for those of no kind).
     */
    void setTextColor(ITextureAris.ColorType type, int color);

    /**
     * Icons shown in place of the names of the pipes whose key ("id=N") is in the map.
     */
    void setToolbarButtons(Map<String, IconOverride> buttons);

    /**
     * @return the shown result of the pipe with that id, or of an alias (script) of it; null if
     * none is shown
     */
    View findViewByAliasId(int id);
}
