package com.calrelio.amp_library.ui.activities

/**
 * Base of the screens that play video. There is no cast service here, so it adds nothing yet to
 * BaseActivity.
 */
abstract class BaseCastingActivity : BaseActivity()
