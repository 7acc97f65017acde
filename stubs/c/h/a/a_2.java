/*
 * Stand-in for an unidentified library's log switch, set by the Application (c.h.a.a_2.a).
 */
package c.h.a;

public class a_2 {
    public static boolean a;
}
