/*
 * Stand-in for an unidentified library initializer called by the Application (e.a_2.a.b(context)).
 */
package e;

import android.content.Context;

public class a_2 {
    public static final a_2 a = new a_2();

    public void b(Context context) {
    }
}
