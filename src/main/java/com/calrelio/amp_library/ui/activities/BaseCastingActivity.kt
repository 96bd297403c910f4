package com.calrelio.amp_library.ui.activities

/**
 * Base of the screens that play video; with no cast service here it adds nothing to BaseActivity.
 */
abstract class BaseCastingActivity : BaseActivity()
