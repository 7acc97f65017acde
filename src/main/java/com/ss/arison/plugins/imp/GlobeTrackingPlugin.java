/*
 * Status panel titled GLOBAL TRACKING SYSTEM whose content is a GlobeView built in code rather
 * than inflated. createView must run first, because setThemeColor passes the colour to that view
 * and onStart starts it.
 */
package com.ss.arison.plugins.imp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.arison.plugins.BasePluginController;
import com.ss.globe.view.GlobeView;

public final class GlobeTrackingPlugin extends BasePluginController {

	private GlobeView globeView;

	public GlobeTrackingPlugin(Context hostContext, Console console, ViewGroup parent) {
		super(hostContext, console, parent);
	}

	@Override
	public View createView(ViewGroup parent) {
		// The null attribute set gives the view no XML attributes.
		globeView = new GlobeView(getHostContext(), null);
		return globeView;
	}

	@Override
	public String getTitle() {
		return "GLOBAL TRACKING SYSTEM";
	}

	@Override
	public void setThemeColor(int themeColor) {
		super.setThemeColor(themeColor);
		globeView.setThemeColor(themeColor);
	}

	@Override
	public void onStart() {
		super.onStart();
		globeView.start();
	}
}
