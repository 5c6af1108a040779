package com.talrerel.osmose.android.activities.fragments

/**
 * The screenshot generator's screen, found by its tag ("ScreenshotatorFragmentTag") and told the
 * state of the generation ([updateState]) when the platform has saved its file. No screen of this
 * build shows one.
 */
abstract class ScreenshotatorFragment : BaseFragment()
