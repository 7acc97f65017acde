/*
 * Stand-in for an unidentified library initializer called by the Application (d.c_2.a(context)).
 */
package d;

import android.content.Context;

public class c_2 {
    public static void a(Context context) {
    }
}
