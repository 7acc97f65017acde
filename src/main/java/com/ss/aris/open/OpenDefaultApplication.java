package com.ss.aris.open;

import com.ss.common.DefaultApplication;

/**
 * The open (launcher framework) Application that the app's own Application extends.
 */
public class OpenDefaultApplication extends DefaultApplication {
}
