package indi.shinado.piping.account;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A signed-in user: the account record of the user store ("Users"), kept on the device by
 * UserManager. The account screens give it its details.
 */
public class UserInfo {

    /**
     * The id of the account's row in the user store; null until signed up.
     */
    public String id;
    public String nickName;
    public String email;
    public String phoneNumber;
    public String platformId;
    public String profilePic;
    public String language;
    public String location;
    public String invitationCode;
    /**
     * The points earned in each app, as JSON keyed by package name, e.g. {"com.example":20}.
     */
    public String points;
    /**
     * Saved settings of each app, as JSON keyed by package name.
     */
    public String configs;
    /**
     * The app the user signed in to (set by UserManager.login when missing).
     */
    public String packageName;
    public boolean isPremium;
    public boolean isVIPPremium;

    /**
     * The points of the given context's app.
     */
    public int getPoints(Context context) {
        return pointsJson().optInt(context.getPackageName(), 0);
    }

    /**
     * Sets the points of the given context's app and returns the new points JSON (also kept in
     * {@link #points}).
     */
    public String putPoints(Context context, int value) {
        JSONObject json = pointsJson();
        try {
            json.put(context.getPackageName(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        points = json.toString();
        return points;
    }

    private JSONObject pointsJson() {
        if (points == null || points.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(points);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
