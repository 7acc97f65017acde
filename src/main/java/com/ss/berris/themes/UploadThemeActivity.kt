package com.ss.berris.themes

import com.ss.common.base.BaseActivity

/**
 * Home's placeholder for the theme upload screen (the real UploadThemeActivity waits in
 * src/pending and replaces this file).
 */
class UploadThemeActivity : BaseActivity()
