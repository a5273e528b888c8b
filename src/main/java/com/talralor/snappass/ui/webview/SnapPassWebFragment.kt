package com.talralor.snappass.ui.webview

import androidx.fragment.app.Fragment

/**
 * The page's part of SnapPassWebViewActivity (no view of its own): the app's page commands are
 * made for it and reach the activity through it.
 */
class SnapPassWebFragment : Fragment()
