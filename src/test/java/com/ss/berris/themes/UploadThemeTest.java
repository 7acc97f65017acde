/*
 * Takes the theme upload screen through its whole flow and then opens the theme store to check the
 * result. Without extras the screen shows the test server; with a package and isTestServer false
 * it shows production. Clicking the one start button repeatedly moves through the steps: storage
 * permission and image pick, then compress, then upload, with the button label announcing each
 * next step. The configs sent with the upload are read from the clipboard. The store then lists
 * exactly the uploaded theme, and tapping it with a premium purchase in place adds it to the
 * collections and finishes the store activity.
 */
package com.ss.berris.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.a2is.sylas.pro.R;
import com.ss.berris.terminal.TerminalActivity;
import com.ss.common.base.BaseTerminalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import billing.BillingSkus;
import playbilling.PlayBilling;

/**
 * The upload tool: a screenshot is picked, compressed and uploaded with the configs the settings
 * copied, and the theme saved is then listed by the store and applies from it. Started by a
 * campaign, with no extras, it opens on the test server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The premium purchase set during the test is global to the billing class, so it is
        // removed to keep it from reaching other tests.
        PlayBilling.clearPurchasesForTests();
    }

    /** lets the image loader's thread finish and its result reach the main thread */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times, sleeping 20 ms of real time and then running 100 ms of
        // main-looper time, so background work gets about 5 seconds to finish before the final
        // assertion fails.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    private Uri screenshotFile() throws Exception {
        // The image is written to the cache dir as a PNG and handed back as a file URI, as the
        // picker's result would be.
        Bitmap bitmap = Bitmap.createBitmap(557, 1124, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void anUploadedThemeIsListedByTheStore() throws Exception {
        // An intent with no extras, as a campaign start would send, and the title must read TEST
        // SERVER.
        Activity campaignStart = Robolectric.buildActivity(UploadThemeActivity.class,
                new Intent(app, UploadThemeActivity.class)).setup().get();
        assertEquals("TEST SERVER", ((TextView) campaignStart.findViewById(R.id.titleTv)).getText().toString());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("configs", "{\"colorBase\":-16711936}"));
        // The clipboard now holds the configs JSON that the uploaded theme is later expected to
        // contain.
        Intent intent = new Intent(app, UploadThemeActivity.class)
                .putExtra("package", "com.example.launcher").putExtra("isTestServer", false);
        UploadThemeActivity activity = Robolectric.buildActivity(UploadThemeActivity.class, intent).setup().visible().get();
        assertEquals("PRODUCTION", ((TextView) activity.findViewById(R.id.titleTv)).getText().toString());
        TextView start = activity.findViewById(R.id.btn_start);

        // pick: storage permission granted, then the chosen image comes back
        start.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The first click asks for storage read permission before it opens the picker.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Answering with the request code the screen asked under, all granted, makes it go on to
        // the ACTION_GET_CONTENT picker checked next.
        activity.onRequestPermissionsResult(1028, shadow.getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(screenshotFile()));
        // Decoding the picked image runs off the main thread, so the label changes only after
        // waitFor has let it finish.
        waitFor(() -> "COMPRESS IMAGE".contentEquals(start.getText()));

        // compress, then upload
        start.performClick();
        // Compression also runs in the background, and the button must be enabled again before it
        // can start the upload.
        waitFor(() -> "UPLOAD".contentEquals(start.getText()) && start.isEnabled());
        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // Opens the theme store fragment inside TerminalActivity with the flags value passed to
        // createIntent.
        Intent store = BaseTerminalActivity.Companion.createIntent(ThemeStoreFragment.class, null, 1048592);
        TerminalActivity storeActivity = Robolectric.buildActivity(TerminalActivity.class, store).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView grid = storeActivity.findViewById(R.id.app_theme_rv);
        BaseQuickAdapter<?, ?> themes = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // The store lists only the one theme just uploaded, whose server id is 1.
        assertEquals(1, themes.getData().size());
        Theme2 uploaded = (Theme2) themes.getData().get(0);
        assertEquals(1, uploaded.getSId());
        assertTrue(uploaded.getConfigs().contains("\"colorBase\":-16711936"));
        // The preview is stored as a local file URI, and that file must hold data.
        assertTrue(new File(Uri.parse(uploaded.getPreview()).getPath()).length() > 0);

        // tapped in the store, it applies on this version of the app (premium, bought in the offer)
        PlayBilling.setPurchaseForTests(BillingSkus.SKU_PREMIUM, "GPA.1234-5678-9012-34567");
        // The tap is sent as a real down and up pair at the centre of the first item, so it goes
        // through the grid's own touch handling.
        View item = grid.getChildAt(0);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // With the premium purchase in place, this button applies the theme and does not start a
        // payment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_go_premium).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        RecyclerView collections = storeActivity.findViewById(R.id.my_collections_rv);
        // Applying adds exactly the uploaded theme to the collections list, and the store activity
        // finishes.
        assertEquals(List.of(uploaded), ((BaseQuickAdapter<?, ?>) collections.getAdapter()).getData());
        assertTrue(storeActivity.isFinishing());
    }
}
