/*
 * Stand-in for the ad network SDK's initializer (f.a.a.a.a_2.a.a(context, callback)): there is no
 * ad network here, so it is ready at once and calls back.
 */
package f.a.a.a;

import android.content.Context;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class a_2 {
    public static final a_2 a = new a_2();

    public void a(Context context, Function0<Unit> onInitialized) {
        onInitialized.invoke();
    }
}
