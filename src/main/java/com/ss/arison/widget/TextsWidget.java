/*
 * Shows a fixed text layout and has no status hooks, extending ArisWidget rather than
 * AbsArisWidget. getView inflates and caches the layout once.
 */
package com.ss.arison.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.widget.ArisWidget;

import com.ss.arison.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TextsWidget extends ArisWidget {

  private View layout;

  @Override
  public View getView(ViewGroup container, String hash) {
    if (layout == null)
      layout = LayoutInflater.from(context).inflate(R.layout.widget_texts, container, false);
    return layout;
  }

  @Override
  public void setTextColor(int color) {

  }

  @Override
  public void enter(Function0<Unit> then, boolean silent) {
    // The continuation runs at once, and silent has no effect.
    then.invoke();
  }
}
