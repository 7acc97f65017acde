/*
 * Stand-in for the ad network SDK's initializer, which the Application starts with a callback for
 * when it is ready: there is no ad network here, so it is ready at once and calls back.
 */
package adnetwork;

import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AdNetworkInitializer {
    public static final AdNetworkInitializer INSTANCE = new AdNetworkInitializer();

    public void initialize(Context context, Function0<Unit> onInitialized) {
        onInitialized.invoke();
    }
}
