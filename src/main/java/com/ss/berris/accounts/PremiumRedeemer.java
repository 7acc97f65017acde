/*
 * Runs the redeem-code flow that makes a user premium. A code typed in a dialog or passed to
 * redeem is looked up in the remote Premium table, the current user is fetched or a login screen
 * is launched, and the record is then checked against that user or bound to them. The object
 * registers itself on the default EventBus so that onUserLogin can resume a redemption paused for
 * login, with the loginCallback field carrying the pending work. Every step shares loadingDialog:
 * queryRedeemCode shows it, and each outcome dismisses it before showing its result and invoking
 * the caller's callback.
 */
package com.ss.berris.accounts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.analytics.AnalyticsHub;
import com.ss.berris.events.PremiumChangedEvent;
import com.ss.berris.impl.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;
import indi.shinado.piping.saas.SaasFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class PremiumRedeemer {

    public static final Companion Companion = new Companion(null);

    private AlertDialog loadingDialog;
    private final Context context;
    private final UserManager userManager;

    /**
     * Pending work for the next UserLoginEvent. It starts as a do-nothing callback,
     * redeemForCurrentUser sets it when a login is needed, and onUserLogin resets it after each
     * event it delivers.
     */
    private Function1<? super UserInfo, Unit> loginCallback;

    public PremiumRedeemer(Context activity){
        this.context = activity;
        userManager = new UserManager(activity);
        loginCallback = NoOpUserCallback.INSTANCE;
    }

    /**
     * Stops login event delivery. Any exception from EventBus is swallowed, so this can be called
     * whether or not the object was ever registered.
     */
    public final void unregister(){
        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
        }
    }

    public final Context getContext() {
        return context;
    }

    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reports each step of the flow as a value of the single RedeemPremium analytics event, so
         * the logged values show how far a redemption got.
         */
        public final void logRedeemEvent(Context context, String value){
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(value, "value");
            AnalyticsHub.trackEventValue(context, "RedeemPremium", value);
        }
    }

    /**
     * Nulls the field after dismissing, so a later call with no dialog showing does nothing.
     */
    private final void dismissLoading(){
        Dialog dialog = loadingDialog;
        if(dialog != null){
            dialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Overwrites loadingDialog without dismissing any earlier dialog that is still showing.
     */
    private final void showLoading(int title){
        loadingDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Dialog))
                .setTitle(title)
                .setView(R.layout.dialog_loading)
                .show();
    }

    private final void showBecomePremiumDialog(){
        Dialog dialog = new Dialog(context, R.style.MGDialog);
        dialog.setContentView(R.layout.dialog_become_premium);
        dialog.show();
        View view = dialog.findViewById(R.id.btn_ok);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Uses the stored user if there is one. Otherwise it parks the rest of the work in
     * loginCallback, makes sure this object receives UserLoginEvent, and opens the login screen;
     * the loading dialog stays up until the login result arrives.
     */
    private final void redeemForCurrentUser(final String code, final ISObject object, final Function0<Unit> callback){
        UserInfo user = userManager.getUser();
        if(user != null){
            verifyUserAndRedeem(user, code, object, "", callback);
        } else {
            Companion.logRedeemEvent(context, "login");

            // Continues the redemption once the login event arrives
            final class LoginCallback extends Lambda<Unit> implements Function1<UserInfo, Unit> {
                LoginCallback() {
                    super(1);
                }

                public final void accept(UserInfo user) {
                    // null: the login was dismissed
                    if (user == null) { dismissLoading(); callback.invoke(); return; }

                    verifyUserAndRedeem(user, code, object, "", callback);
                }

                public Unit invoke(UserInfo user) {
                    accept(user);
                    return Unit.INSTANCE;
                }
            }

            loginCallback = new LoginCallback();
            // Registration must happen before the launch so the login event reaches onUserLogin,
            // because redeem() gets here without showRedeemDialog having registered.
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

            LoginActivity.launcher.start(context, true, 0, 0);
        }
    }

    /**
     * Decides the outcome from the record's userId. If it is non-empty and equals the user's id,
     * redemption succeeds when the code is VIP or its packageName matches this app's package; a
     * different id fails as not matched. An empty or missing id binds the record to this user and
     * saves it. Example: a non-VIP record owned by this user but holding another package fails
     * with the package message.
     */
    private final void verifyUserAndRedeem(UserInfo user, String code, ISObject object, String platform, Function0<Unit> callback){
        Companion.logRedeemEvent(context, "logged_in");

        boolean isVIP = object.getBoolean("isVIP");
        String packageName = object.getString("packageName");
        String userId = object.getString("userId");
        if(userId != null && userId.length() > 0){
            if(Intrinsics.areEqual(userId, user.id)){
                Companion.logRedeemEvent(context, "userIdMatched");
                if(isVIP || Intrinsics.areEqual(packageName, context.getPackageName())){
                    showRedeemSuccess(code, callback);
                } else {
                    Companion.logRedeemEvent(context, "packageNotMatched");
                    showRedeemFailure(R.string.redeem_package_not_matched, callback);
                }
            } else {
                Companion.logRedeemEvent(context, "notMatch");
                showRedeemFailure(R.string.redeem_user_not_matched, callback);
            }
        } else {
            // First redemption of this code: bind it to the current user
            Companion.logRedeemEvent(context, "id_nil");
            object.put("userId", user.id);
            object.put("nickname", user.nickName);
            object.put("email", user.email);
            object.put("platform", platform);
            // VIP records get no package here, and the owner check above accepts any package when
            // isVIP is set.
            if(!isVIP){
                object.put("packageName", context.getPackageName());
            }

            // Success is shown only after the remote save completes, so the binding exists before
            // premium is granted.
            object.save(new ISucceedCallback() {

                public final void onSucceed(String val) {
                    Companion.logRedeemEvent(context, "redeem1stSucceed");

                    showRedeemSuccess(code, callback);
                }

                public final void onFail(String reason) {
                    Companion.logRedeemEvent(context, "failed2");
                    showRedeemFailure(R.string.failed, callback);
                }
            });
        }
    }

    /**
     * Starts a redemption: it shows the loading dialog, then queries Premium for records whose
     * code equals the input. A null or empty result fails as not found, and when several records
     * match only the first is used.
     */
    private final void queryRedeemCode(final String code, final Function0<Unit> callback){
        Companion.logRedeemEvent(context, "redeem");
        showLoading(R.string.loading);

        SaasFactory.INSTANCE.getQuery(context, "Premium")
                .equalTo("code", code)
                .find(new IFoundCallback() {
                    public final void found(List<? extends ISObject> objects) {
                        if(objects == null || objects.isEmpty()){
                            Companion.logRedeemEvent(context, "notFound");
                            showRedeemFailure(R.string.redeem_code_not_found, callback);
                        } else {
                            ISObject object = objects.get(0);
                            redeemForCurrentUser(code, object, callback);
                        }
                    }

                    public final void onFailed() {
                        Companion.logRedeemEvent(context, "failed3");
                        showRedeemFailure(R.string.failed, callback);
                    }
                });
    }

    /**
     * Closes the loading dialog, then shows the reason inside the generic failure text. The
     * callback runs only when the alert is dismissed, so the caller resumes after the user has
     * closed it.
     */
    private final void showRedeemFailure(int resId, final Function0<Unit> callback){
        dismissLoading();
        new AlertDialog.Builder(context)
                .setTitle(R.string.redeem_premium_failed)
                .setMessage(context.getString(R.string.redeem_premium_failed_hint, context.getString(resId)))
                .setPositiveButton(R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface it) {
                        callback.invoke();
                    }
                })
                .show();
    }

    /**
     * Stores the code in settings, posts PremiumChangedEvent(true) for other listeners, and
     * replaces the loading dialog with the become-premium dialog. Unlike the failure path, the
     * callback runs at once without waiting for that dialog to close.
     */
    private final void showRedeemSuccess(String code, final Function0<Unit> callback){
        Companion.logRedeemEvent(context, "succeed");

        AppSettings bPref = new AppSettings(context);
        bPref.saveRedeemCode(code);

        EventBus.getDefault().post(new PremiumChangedEvent(true));

        dismissLoading();
        showBecomePremiumDialog();
        callback.invoke();
    }

    /**
     * Shows the code-entry dialog. The then callback runs on cancel or back through the cancel
     * listener, or at the end of the redemption when Go is pressed. Calling dismiss() does not
     * fire the cancel listener, so the Cancel button's own call is not repeated.
     */
    public final void showRedeemDialog(final Function0<Unit> then){
        Intrinsics.checkParameterIsNotNull(then, "then");

        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        final Dialog dialog = new Dialog(context, R.style.MGDialog);
        dialog.setContentView(R.layout.dialog_enter_redeem_code);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface it) {
                then.invoke();
            }
        });

        dialog.show();

        final EditText input = (EditText)dialog.findViewById(R.id.redeem_code_input);

        dialog.findViewById(R.id.btn_go_redeem).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The text is passed exactly as typed, without trimming, so surrounding spaces
                // become part of the query.
                queryRedeemCode(input.getText().toString(), then);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                then.invoke();
                dialog.dismiss();
            }
        });
    }

    /**
     * Redeems a known code without showing the entry dialog; nothing runs on completion.
     */
    public final void redeem(String code){
        Intrinsics.checkParameterIsNotNull(code, "code");
        queryRedeemCode(code, NoOpAction.INSTANCE);
    }

    /**
     * Runs the pending login continuation once, then replaces it with a do-nothing callback so
     * that later logins do not repeat the redemption.
     */
    @Subscribe
    public final void onUserLogin(UserLoginEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        Companion.logRedeemEvent(context, 
        "logged_in");

        loginCallback.invoke(event.user);
        loginCallback = ClearLoginCallback.INSTANCE;
    }

}
