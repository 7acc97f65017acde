/*
 * Stand-in for an unidentified library's log switch, which the Application sets from the build
 * type together with its own loggers.
 */
package sdk;

public class SdkLogSwitch {
    public static boolean enabled;
}
