/*
 * Shows a non-cancelable, two-column grid of plugin images. Tapping an image previews that plugin
 * and enables the earn-points button, and onRewarded later applies it. The main shared state is
 * selectedIndex: -1 until a tap, then an adapter position. That position indexes both the image
 * list and plugins, because both come from the same list in the same order. previewCallback
 * receives (pluginId, applied): false for a tap preview, true when a plugin is applied by reward
 * or the applied plugin is restored on close. The constructor only prepares data, so
 * showWithPreview or setUpAndShow must run before anything is visible.
 */
package com.ss.berris.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import billing.BasePluginDialog;
import billing.ThemeDisplayTracker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import indi.shinado.piping.utils.DisplayUtil;
import com.ss.a2is.sylas.pro.R;
import com.ss.arison.plugins.PluginFactory;
import com.ss.arison.plugins.PluginItem;
import com.ss.berris.LaunchRequest;
import com.ss.views.CodingTextView;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class PluginSelectDialog extends BasePluginDialog {
    /**
     * Id of the plugin in use when the dialog opened; onClose compares the selection against it.
     */
    private final int appliedPluginId;
    private final List<PluginItem> plugins;
    /**
     * onRewarded uses this directly as an index into plugins, so it needs a tapped position there
     * rather than -1.
     */
    private int selectedIndex;
    private final BaseQuickAdapter adapter;
    private Function2<? super Integer, ? super Boolean, Unit> previewCallback;

    public PluginSelectDialog(final int appliedPluginId, final Activity activity) {
        // dark theme, dialog style and standard actions keep their defaults
        super(activity, "plugin");
        this.appliedPluginId = appliedPluginId;
        this.plugins = PluginFactory.INSTANCE.getPlugins();
        this.selectedIndex = -1;
        Collection<PluginItem> source = this.plugins;
        // Converts each plugin to its image resource id, keeping order. The capacity is the
        // collection's size, or 10 for a non-collection.
        Collection list = new ArrayList<Object>(CollectionsKt.collectionSizeOrDefault(source, 10));
        Iterator iterator = source.iterator();

        while (iterator.hasNext()) {
            PluginItem plugin = (PluginItem) iterator.next();
            list.add(Integer.valueOf(plugin.getResId()));
        }

        // Each row is a bare drawable id shown with layout_tutorial_item; the selection look is
        // worked out again on every bind.
        this.adapter = new BaseQuickAdapter(R.layout.layout_tutorial_item, (List) list) {
            protected void bindItem(BaseViewHolder helper, int item) {
                helper.setImageResource(R.id.item_image, item);
                View tickView = helper.getView(R.id.item_tick);
                // Because the click handler rebinds every row, the row that was selected before
                // loses its boundary and tick here.
                if (PluginSelectDialog.this.selectedIndex == helper.getAdapterPosition()) {
                    helper.setVisible(R.id.item_boundary, true);
                    // The tick starts invisible at zero scale, then grows to full size over 200 ms
                    // with an overshoot.
                    tickView.setAlpha(0.0F);
                    tickView.setScaleX(0.0F);
                    tickView.setScaleY(0.0F);
                    tickView.setVisibility(View.VISIBLE);
                    tickView.animate().alpha(1.0F).scaleY(1.0F).scaleX(1.0F).setDuration(200L).setInterpolator(new OvershootInterpolator()).start();
                } else {
                    helper.setVisible(R.id.item_boundary, false);
                    tickView.setVisibility(View.GONE);
                }

            }

            @Override
            public void convert(final BaseViewHolder holder, final Object item) {
                // Items are boxed Integers from the list above, so they are unboxed before
                // binding.
                this.bindItem(holder, ((Number) item).intValue());
            }
        };
        this.previewCallback = PreviewNoOpCallback.INSTANCE;
    }


    @Override
    public void onClose() {
        // Warns only when a plugin was picked and it differs from the applied one. For example, if
        // id 3 is applied and the tapped row holds id 5, the warning shows; picking id 3 again
        // closes straight away.
        if (selectedIndex != -1 && appliedPluginId != plugins.get(selectedIndex).getId()) {
            new AlertDialog.Builder(getActivity()).setTitle(R.string.plugin_not_applied).setMessage(R.string.plugin_not_applied_content).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface di, int which) {
                    // Confirming closes this dialog and sends the applied id back with
                    // applied=true, undoing the tap preview before the launch request is posted.
                    dismiss();
                    previewCallback.invoke(appliedPluginId, true);
                    EventBus.getDefault().post(new LaunchRequest("pnep"));
                    di.dismiss();
                }
            }).setNegativeButton(R.string.stay, DismissListener.INSTANCE).show();
        } else {
            // No callback here: either nothing was previewed, or the preview already shows the
            // applied plugin.
            dismiss();
            EventBus.getDefault().post(new LaunchRequest("pnep"));
        }

    }

    @Override
    public void onRewarded() {
        dismiss();
        // Applies the tapped plugin by its id, not its position, with applied=true.
        previewCallback.invoke(this.plugins.get(this.selectedIndex).getId(), true);
    }

    public void setUpAndShow() {
        ThemeDisplayTracker.Companion.track(getActivity(), "f_plugin_show");
        this.setContentView(R.layout.dialog_select_plugin_v2);
        // Back presses and outside touches don't dismiss it, so closing goes through the dialog's
        // own actions.
        this.setCancelable(false);
        CodingTextView buttonText = (CodingTextView) this.findViewById(R.id.button_ctv);
        View earnPointsButton = this.findViewById(R.id.btn_earn_points);
        if (earnPointsButton != null) {
            // Stays disabled until a plugin is tapped, so there is nothing to earn points for
            // before a choice.
            earnPointsButton.setEnabled(false);
        }

        RecyclerView recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));
        }

        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }

        if (recyclerView != null) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                private final float spacing;

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Uses 2dp as pixels: the full value on top and half on each side, so
                    // neighbouring columns are spaced by the full amount. At density 3 that is 6px
                    // on top and 3px on each side.
                    outRect.top = (int) this.spacing;
                    outRect.left = (int) (this.spacing / (float) 2);
                    outRect.right = (int) (this.spacing / (float) 2);
                }

                {
                    this.spacing = DisplayUtil.dip2px(PluginSelectDialog.this.getActivity(), 2.0F);
                }
            });
        }

        if (recyclerView != null) {
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Stores the tapped position and rebinds every row to move the highlight. It
                    // then types the watch-ad prompt, enables the earn button and previews the
                    // plugin with applied=false.
                    PluginSelectDialog.this.selectedIndex = position;
                    PluginSelectDialog.this.adapter.notifyDataSetChanged();
                    if (buttonText != null) {
                        buttonText.typeText(PluginSelectDialog.this.getActivity().getString(R.string.watch_ad_to_apply), NoOpTextListener.INSTANCE);
                    }

                    if (earnPointsButton != null) {
                        earnPointsButton.setEnabled(true);
                    }

                    PluginItem item = PluginSelectDialog.this.plugins.get(position);
                    PluginSelectDialog.this.previewCallback.invoke(item.getId(), false);
                }
            });
        }

        // Finds the same button as earnPointsButton a second time; a tap starts earnPoints from
        // the base dialog.
        View earnButton = this.findViewById(R.id.btn_earn_points);
        if (earnButton != null) {
            earnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    earnPoints();
                }
            });
        }

        // Shown only after the views, adapter and listeners are in place.
        this.show();
    }

    public final void showWithPreview(Function2<? super Integer, ? super Boolean, Unit> preview) {
        // Must be set before setUpAndShow so clicks see the new callback.
        this.previewCallback = preview;
        this.setUpAndShow();
    }




}
