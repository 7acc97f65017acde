/*
 * Runs account sign-in for the app. On creation it reads a launch flag and source from the intent
 * and sets up a third-party login. Depending on the flag and any stored user, it shows an
 * invitation dialog, re-checks the stored account on the server, or shows a login prompt (or
 * starts login directly). A successful platform login looks the user up in the "Users" collection
 * by email, phone or platform id. A found record goes through VIP processing, while a missing one
 * is signed up, except on the email path, which fails. Each path ends in completeLogin or an
 * invitation dialog, and the shared loginPending flag tells the prompt's dismiss listener whether
 * closing it means the user gave up.
 */
package com.ss.berris.accounts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ss.a2is.sylas.pro.R;
import com.ss.berris.events.PremiumChangedEvent;
import com.ss.berris.impl.AppSettings;
import com.ss.berris.impl.ProFeatures;
import com.ss.berris.rewards.InvitationChecker;
import com.ss.berris.rewards.InvitationDialog;
import com.ss.berris.rewards.UserInfoConverter;
import com.ss.berris.saas.LCObject;
import com.ss.berris.saas.LCQuery;
import com.ss.berris.vip.VipThreshold;
import com.ss.common.base.ActivityHelper;
import com.ss.common.base.BaseActivity;

import indi.shinado.piping.account.AbsLogin;
import indi.shinado.piping.account.UserInfo;
import indi.shinado.piping.account.UserLoginEvent;
import indi.shinado.piping.account.UserManager;
import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

import login.ThirdPartyLogin;

public final class LoginActivity extends BaseActivity {

    /**
     * Single entry point for starting this activity; the private constructor below keeps this the
     * only instance.
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher
    {
        /**
         * Puts the flag and source extras on the intent. The directLogin extra is set when asked
         * for, or whenever flag is 4: start(ctx, false, 4, 0) still skips the prompt dialog.
         */
        public final void start(Context context, boolean directLogin, int flag, int source)
        {
            Intent intent = (new Intent(context, LoginActivity.class)).putExtra("flag", flag).putExtra("from", source);
            if(directLogin || flag == 4)
            {
                intent.putExtra("directLogin", true);
            }
            context.startActivity(intent);
        }

        private Launcher()
        {
        }

    }



    /**
     * Initialised in onCreate, fed activity results in onActivityResult and released in onDestroy.
     */
    private final AbsLogin login = (new ThirdPartyLogin());
    /**
     * Taken from the "from" extra (default 0) and handed to InvitationDialog.
     */
    private int source;

    /**
     * Taken from the "flag" extra (default 0). Value 3 selects the share path: invitation dialog,
     * share wording on the prompt, and the profile-picture check in completeLogin.
     */
    private int launchFlag;
    private UserManager userManager;
    /**
     * Stays null when login starts directly, so every dismiss of it is null-checked.
     */
    private Dialog loginDialog;

    /**
     * Starts true. showWelcomeBack and completeLogin clear it before dismissing the prompt, so the
     * prompt's dismiss listener can tell a successful login from the user closing it.
     */
    private boolean loginPending = true;


    /**
     * Looks up a stored user's objectId in "Users". A converted first match goes to
     * processLoginResult, which takes over the progress dialog; in every other case only the
     * progress dialog is dismissed.
     */
    private final void checkAccountById(String id)
    {
        log("checking premium");
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait));
        LCQuery query = new LCQuery();
        query.setName("Users");
        query.equalTo("objectId", id).find(new IFoundCallback() {
            public void found(List objects)
            {
                // A null list and an empty list are both treated as no match.
                if(objects != null && !objects.isEmpty())
                {
                    UserInfo user = UserInfoConverter.INSTANCE.convert((ISObject)objects.get(0));
                    if(user != null)
                    {
                        LoginActivity.logMessage(LoginActivity.this, (new StringBuilder()).append("account found, id: ").append(user.id).toString());

                        // Returning here skips the dismiss below, because processLoginResult
                        // dismisses this progress dialog itself.
                        processFoundUser(LoginActivity.this, progressDialog, user);

                        return;
                    }
                    LoginActivity.logMessage(LoginActivity.this, "account is null, signing up");
                } else
                {
                    LoginActivity.logMessage(LoginActivity.this, "account not found, sigining up");
                }
                progressDialog.dismiss();
            }

            // A query failure shows "error:3" and leaves the activity open with the prompt.
            public void onFailed()
            {
                Toast.makeText(LoginActivity.this, "error:3", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }



    /**
     * Clears loginPending before dismissing the prompt, so that dismiss neither posts a null login
     * event nor finishes the activity.
     */
    private final void showWelcomeBack(final UserInfo user)
    {
        loginPending = false;

        if(loginDialog != null)
        {
            loginDialog.dismiss();
        }

        Dialog dialog = new Dialog(this, R.style.MGDialog);

        dialog.setContentView(R.layout.dialog_welcome_back);
        // However the welcome dialog closes, the login is completed with this user.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface)
            {
                LoginActivity.this.completeLogin(user);
            }

        });
        dialog.show();
        // The dismiss button closes the dialog, which triggers the listener above.
        dialog.findViewById(R.id.btn_dismiss).setOnClickListener((new DismissClickListener(dialog)));

    }

    /**
     * Dismissing the invitation dialog finishes the activity without saving the user through
     * UserManager.
     */
    private final void showInvitationDialog(UserInfo user)
    {
        InvitationDialog invitationDialog = new InvitationDialog(this, user, 3, source);
        invitationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface dialogInterface)
            {
                LoginActivity.logMessage(LoginActivity.this, "finish 2");
                LoginActivity.this.finish();
            }


        });
        invitationDialog.show();

    }

    private final String generateInviteCode()
    {
        // Current time in whole seconds as lowercase hex, e.g. 1,700,000,000 s gives "6553f100".
        return java.lang.Long.toHexString(System.currentTimeMillis() / 1000L);
    }

    private final void showLoginDialog() {
        Intent intent = getIntent();

        // A missing intent counts as not direct.
        boolean isDirect = intent != null && intent.getBooleanExtra("directLogin", false);

        // A direct login skips the prompt entirely, leaving loginDialog null.
        if(isDirect || ProFeatures.shouldLoginDirectly())
        {
            login.login();

        } else
        {
            loginDialog = new Dialog(this, R.style.MGDialog);

            loginDialog.setContentView(R.layout.dialog_login_premium);

            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public final void onDismiss(DialogInterface dialogInterface) {
                    // Still pending means the prompt was closed without logging in. A
                    // UserLoginEvent with a null user is posted and the activity finishes.
                    if (LoginActivity.isLoginPending(LoginActivity.this)) {
                        EventBus.getDefault().post((new UserLoginEvent(null)));
                        LoginActivity.logMessage(LoginActivity.this, "finish 3");
                        LoginActivity.this.finish();
                        return;
                    }

                }

            });

            loginDialog.show();
            // Flag 3 swaps the title and subtitle to share wording.
            if (3 == launchFlag) {
                ((TextView) loginDialog.findViewById(R.id.login_title_tv)).setText(R.string.login_to_share);

                ((TextView) loginDialog.findViewById(R.id.login_subtitle_tv)).setText(R.string.login_to_share_content);
            }

            loginDialog.findViewById(R.id.btn_login).setOnClickListener((new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    // Starts the platform flow, and its result arrives through the
                                    // listener registered in onCreate.
                                    LoginActivity.this.getLogin().login();
                                }
                            }));
        }
    }


    /**
     * Clears the pending flag and dismisses the prompt first. On flag 3, a null or blank
     * profilePic diverts to the invitation dialog instead of saving. Otherwise a new UserManager
     * saves the user with the launch flag and the activity finishes.
     */
    private final void completeLogin(UserInfo user)
    {
        loginPending = false;

        if(loginDialog != null)
        {
            loginDialog.dismiss();
        }

        boolean needRequireInvitation;

        if(launchFlag == 3)
        {
            String profilePic = user.profilePic;
            if(profilePic != null)
            {
                // isBlank is true for "" and for whitespace-only text such as "  ".
                needRequireInvitation = StringsKt.isBlank(profilePic);
            } else
            {
                needRequireInvitation = true;
            }

            if(needRequireInvitation)
            {
                showInvitationDialog(user);
                return;
            }
        }
        (new UserManager(this)).login(user, launchFlag);
        log("finish 1");
        finish();
    }


    /**
     * field is the platform name reported by the login listener. "ARIS-Email" matches on email,
     * "ARIS-Phone" on phone, and any other value on platformId.
     */
    private final void signInByField(final String field, final UserInfo user) {
        log("signing in to Aris");
        final ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.please_wait));
        LCQuery query = new LCQuery();
        query.setName("Users");
        // Mutable holder so the anonymous callback can read which path was taken.
        final Ref.BooleanRef isEmail = new Ref.BooleanRef();
        isEmail.element = false;
        if ("ARIS-Email".equals(field)) {
            isEmail.element = true;
            query.equalTo("email", user.email);
        } else {
            String key;
            String value;
            if ("ARIS-Phone".equals(field)) {
                value = user.phoneNumber;
                key = "phone";
            } else {
                key = "platformId";
                value = user.platformId;
            }

            query.equalTo(key, value);
        }

        query.find(new IFoundCallback() {
            public void found(List list) {
                if (list != null && !list.isEmpty()) {
                    UserInfo server = UserInfoConverter.INSTANCE.convert((ISObject)list.get(0));
                    if (server != null) {
                        // Reads the server's points and merges them with the local count through
                        // AppSettings. The merged value is written onto the server user before it
                        // is processed.
                        int points = server.getPoints(LoginActivity.this);
                        AppSettings settings = new AppSettings(LoginActivity.this);
                        int localPoints = settings.getLocalPoints();
                        int newPoints = settings.mergePoints(points);
                        server.putPoints(LoginActivity.this, newPoints);
                        StringBuilder message = (new StringBuilder()).append("account found, id: ").append(server.id)
                                .append(". server: ").append(points).append(", local: ").append(localPoints)
                                .append(", new: ").append(newPoints).append(". json: ").append(server.points);
                        LoginActivity.logMessage(LoginActivity.this, message.toString());
                        LoginActivity.processFoundUser(LoginActivity.this, progressDialog, server);
                    } else if (isEmail.element) {
                        Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        LoginActivity.logMessage(LoginActivity.this, "finish 4");
                        LoginActivity.this.finish();
                    } else {
                        // Non-email paths create a new record from the platform's user data.
                        LoginActivity.logMessage(LoginActivity.this, "account is null, signing up");
                        LoginActivity.signUpUserStatic(LoginActivity.this, progressDialog, user);
                    }
                } else if (isEmail.element) {
                    Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    LoginActivity.logMessage(LoginActivity.this, "finish 5");
                    LoginActivity.this.finish();
                } else {
                    LoginActivity.logMessage(LoginActivity.this, "account not found, sigining up");
                    LoginActivity.signUpUserStatic(LoginActivity.this, progressDialog, user);
                }

            }

            // On query failure the activity stays open and no sign-up is tried.
            public void onFailed() {
                Toast.makeText(LoginActivity.this, "error:3", Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Gives the user a fresh invitation code and saves a "Users" record with platform fixed to
     * "Google". dialog is the progress dialog from signInByField, dismissed on every outcome.
     */
    private final void signUpNewUser(final Dialog dialog, final UserInfo user)
    {
        user.invitationCode = generateInviteCode();

        LCObject obj = new LCObject();
        obj.setName("Users");
        obj.put("platformId", user.platformId);
        obj.put("platform", "Google");
        obj.put("language", user.language);
        obj.put("location" , user.location);
        obj.put("name", user.nickName);
        obj.put("email", user.email);
        obj.put("profile", user.profilePic);
        obj.put("points", new Integer(user.points));
        obj.put("phone", user.phoneNumber);
        obj.put("invitationCode", user.invitationCode);

        obj.save(new ISucceedCallback() {
                     public void onFail(String msg)
                     {
                         // A null failure message is replaced by "error:1" so the toast always has
                         // text.
                         if(msg == null)
                         {
                             msg = "error:1";
                         }

                         dialog.dismiss();

                         Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
                     }

                     public void onSucceed(String objectId)
                     {
                         if(objectId != null)
                         {
                             // The server's objectId becomes the user's id before login completes.
                             user.id = objectId;

                             LoginActivity.logMessage(LoginActivity.this, (new StringBuilder()).append("sign up succeed: ").append(objectId).toString());

                             LoginActivity.this.completeLogin(user);

                         } else
                         {
                             // A success callback without an id shows "error:2" and does not
                             // complete login.
                             Toast.makeText(LoginActivity.this, "error:2", Toast.LENGTH_LONG).show();
                         }
                         dialog.dismiss();
                     }

                 }


         );


    }

    /**
     * A user flagged isVIPPremium is marked premium locally, a PremiumChangedEvent(true) is
     * posted, and the welcome-back dialog is shown. Other users have their invitations counted
     * first.
     */
    private final void processLoginResult(final Dialog dialog, final UserInfo user) {
        boolean vip = user.isVIPPremium;
        final AppSettings settings = new AppSettings(this);
        if (vip) {
            log("this dude is VIP! Welcome back!");
            settings.setPremium(true);
            EventBus.getDefault().post(new PremiumChangedEvent(true));
            this.showWelcomeBack(user);
        } else {
            log("this dude is not VIP, checking invitation");
            InvitationChecker.INSTANCE.checkInvitations(this, user, new Function3() {
                // Adapts Kotlin's boxed Function3 arguments to typed values and returns Unit.
                public Object invoke(Object list, Object i, Object count) {
                    this.invokeTyped((List)list, ((Number)i).intValue(), ((Number)count).intValue());
                    return Unit.INSTANCE;
                }

                public final void invokeTyped(List list, int i, int count) {
                    // If the threshold were 5, a count of 5 shows welcome back and 4 completes
                    // login directly. This path does not set premium here.
                    if(count >= VipThreshold.DEFAULT.get())
                    {
                        showWelcomeBackStatic(LoginActivity.this, user);

                    } else
                    {
                        logMessage(LoginActivity.this, "dah, not VIP");
                        finishLogin(LoginActivity.this, user);
                    }
                }

            });
        }

        // Runs right after the invitation check starts, not after its callback. Any exception from
        // dismiss is only printed.
        try
        {
          dialog.dismiss();

        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public final AbsLogin getLogin() {
        return this.login;
    }


    /**
     * Forwarded so the third-party login can receive the platform's sign-in result.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.login.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        Intent intent = this.getIntent();
        int value;
        if (intent != null) {
            value = intent.getIntExtra("flag", 0);
        } else {
            value = 0;
        }

        // A missing intent or extra leaves the flag and source at 0.
        this.launchFlag = value;
        intent = this.getIntent();
        if (intent != null) {
            value = intent.getIntExtra("from", 0);
        } else {
            value = 0;
        }

        this.source = value;

        this.userManager = new UserManager(this);
        // Must run before showLoginDialog, which may call login() at once.
        login.init(this, new AbsLogin.OnLoginResultListener() {
            public void onFailed() {
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }

            public void onSucceed(String platform, UserInfo user, String token) {
                LoginActivity.logMessage(LoginActivity.this, "login succeed from 3rd platform");
                // A success with a null user is ignored, leaving the prompt in place.
                if (user != null) {
                    LoginActivity.signInByFieldStatic(LoginActivity.this, platform, user);
                }

            }
        });
        // Flag 3 with a stored user goes straight to the invitation dialog and skips the prompt.
        // Without a stored user it falls through to the prompt.
        if (this.launchFlag == 3) {
            UserInfo user = (new UserManager(this)).getUser();
            if (user != null) {
                this.showInvitationDialog(user);
                return;
            }
        } else {
            UserInfo user = this.userManager.getUser();
            // A non-empty stored id starts a server check, and the prompt is still shown
            // afterwards. If the check completes login, loginPending is already false when the
            // prompt is dismissed.
            if (user != null && user.id != null) {
                boolean hasId;
                String id = user.id;
                if (id.length() > 0) {
                    hasId = true;
                } else {
                    hasId = false;
                }

                if (hasId) {
                    id = user.id;
                    this.checkAccountById(id);
                }
            }
        }

        this.showLoginDialog();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.login.destroy();
    }

    /**
     * These static helpers let the anonymous callbacks reach private members and methods.
     */
    public static final boolean isLoginPending(LoginActivity activity) {
        return activity.loginPending;
    }

    public static final void logMessage(LoginActivity activity, String message) {
        activity.log(message);
    }

    public static final void processFoundUser(LoginActivity activity, Dialog dialog, UserInfo user) {
        activity.processLoginResult(dialog, user);
    }

    public static final void showWelcomeBackStatic(LoginActivity activity, UserInfo user) {
        activity.showWelcomeBack(user);
    }

    public static final void finishLogin(LoginActivity activity, UserInfo user) {
        activity.completeLogin(user);
    }

    public static final void signInByFieldStatic(LoginActivity activity, String field, UserInfo user) {
        activity.signInByField(field, user);
    }

    public static final void signUpUserStatic(LoginActivity activity, Dialog dialog, UserInfo user) {
        activity.signUpNewUser(dialog, user);
    }
}
