/*
 * Stand-in for an unidentified library initializer (a static method) that the Application calls
 * with its context at start.
 */
package sdk;

import android.content.Context;

public class StaticSdkInitializer {
    public static void initialize(Context context) {
    }
}
