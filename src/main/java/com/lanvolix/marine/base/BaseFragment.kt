package com.lanvolix.marine.base

import androidx.fragment.app.Fragment

/**
 * The common base of the app's screens.
 */
open class BaseFragment : Fragment()
