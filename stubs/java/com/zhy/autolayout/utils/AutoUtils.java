// Stand-in for AutoLayout's AutoUtils (library not served): scales a view's px sizes by
// screen width / the manifest's design_width.
package com.zhy.autolayout.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    /** Views already scaled: adapters call autoSize again on every recycled row, which must not grow again. */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void autoSize(View view) {
        if (!SCALED.add(view)) return;
        float scale = scale(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * scale);
            if (lp.height > 0) lp.height = Math.round(lp.height * scale);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(Math.round(m.leftMargin * scale), Math.round(m.topMargin * scale),
                        Math.round(m.rightMargin * scale), Math.round(m.bottomMargin * scale));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                autoSize(group.getChildAt(i));
            }
        }
    }

    private static float scale(View view) {
        int designWidth = 0;
        try {
            ApplicationInfo info = view.getContext().getPackageManager().getApplicationInfo(
                    view.getContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) designWidth = info.metaData.getInt("design_width");
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: keep the sizes
        }
        // Without design_width the sizes stay as they are. AutoLayout instead throws when the
        // manifest lacks design_width and design_height.
        if (designWidth <= 0) return 1f;
        // Heights are scaled by width here as well. AutoLayout scales vertical sizes by screen
        // height over design_height.
        return view.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
    }
}
