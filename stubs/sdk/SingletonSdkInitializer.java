/*
 * Stand-in for an unidentified library initializer (a singleton) that the Application calls with
 * its context at start.
 */
package sdk;

import android.content.Context;

public class SingletonSdkInitializer {
    public static final SingletonSdkInitializer INSTANCE = new SingletonSdkInitializer();

    public void initialize(Context context) {
    }
}
