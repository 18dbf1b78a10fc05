// Stand-in for AutoLayout's AutoLayoutActivity (library not served): a plain support FragmentActivity.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

/**
 * This stub adds nothing to FragmentActivity. AutoLayout's version replaces the inflated layouts
 * with its Auto layouts.
 */
public class AutoLayoutActivity extends FragmentActivity {
}
