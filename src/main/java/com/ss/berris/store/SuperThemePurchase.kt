package com.ss.berris.store

import android.app.Activity

/**
 * The super theme offer: the reward/purchase dialog with the theme's picture.
 */
class SuperThemePurchase(activity: Activity, from: String, imageUrl: String) : PreviewDialog(activity, from, imageUrl)
