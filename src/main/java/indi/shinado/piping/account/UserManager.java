package indi.shinado.piping.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in user on the device, as JSON in the app's preferences "user_manager". The
 * (context, package) form reads the user kept by another installed app of the family.
 */
public class UserManager {

    private static final String PREFS = "user_manager";
    private static final String KEY_USER = "user";

    private final Context context;
    private final SharedPreferences prefs;

    public UserManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the user kept by the app of package pkg; when that app cannot be reached its user
     * reads as null.
     */
    public UserManager(Context context, String pkg) {
        this.context = context;
        SharedPreferences p;
        try {
            p = context.createPackageContext(pkg, 0).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            p = null;
        }
        this.prefs = p;
    }

    /**
     * The user kept here, or null when nobody is signed in.
     */
    public UserInfo getUser() {
        if (prefs == null) return null;
        String json = prefs.getString(KEY_USER, null);
        if (json == null) return null;
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void login(UserInfo user) {
        login(user, 0);
    }

    /**
     * Keeps the user and tells the app (UserLoginEvent). flag is what the login was asked for
     * (LoginRequestEvent.flag).
     */
    public void login(UserInfo user, int flag) {
        if (user.packageName == null) {
            user.packageName = context.getPackageName();
        }
        save(user);
        EventBus.getDefault().post(new UserLoginEvent(user));
    }

    /**
     * Keeps the new points JSON (UserInfo.putPoints) with the signed-in user.
     */
    public void updatePoints(String points) {
        UserInfo user = getUser();
        if (user != null) {
            user.points = points;
            save(user);
        }
    }

    private void save(UserInfo user) {
        prefs.edit().putString(KEY_USER, toJson(user).toString()).apply();
    }

    private static JSONObject toJson(UserInfo user) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", user.id);
            json.put("nickName", user.nickName);
            json.put("email", user.email);
            json.put("phoneNumber", user.phoneNumber);
            json.put("platformId", user.platformId);
            json.put("profilePic", user.profilePic);
            json.put("language", user.language);
            json.put("location", user.location);
            json.put("invitationCode", user.invitationCode);
            json.put("points", user.points);
            json.put("configs", user.configs);
            json.put("packageName", user.packageName);
            json.put("isPremium", user.isPremium);
            json.put("isVIPPremium", user.isVIPPremium);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static UserInfo fromJson(JSONObject json) {
        UserInfo user = new UserInfo();
        user.id = json.optString("id", null);
        user.nickName = json.optString("nickName", null);
        user.email = json.optString("email", null);
        user.phoneNumber = json.optString("phoneNumber", null);
        user.platformId = json.optString("platformId", null);
        user.profilePic = json.optString("profilePic", null);
        user.language = json.optString("language", null);
        user.location = json.optString("location", null);
        user.invitationCode = json.optString("invitationCode", null);
        user.points = json.optString("points", null);
        user.configs = json.optString("configs", null);
        user.packageName = json.optString("packageName", null);
        user.isPremium = json.optBoolean("isPremium", false);
        user.isVIPPremium = json.optBoolean("isVIPPremium", false);
        return user;
    }
}
