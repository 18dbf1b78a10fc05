/*
 * A non-cancelable Dialog that shows a version name and a description, with two buttons sharing
 * one click listener and a check image whose state is kept in isChecked. The setters only store
 * values, and onCreate reads them when the dialog is first created, so they must be set before it
 * is shown.
 */
package com.galvovex.phoneapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.tools.Common;

public class UpdateDialog extends Dialog {
    ImageView imageView;
    private boolean isChecked = false;
    private String versionName;
    private String versionDescription;
    private int bitmapId = -1;
    View.OnClickListener itemClick;
    private boolean isShowNoTip = false;
    Context context;

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public UpdateDialog(Context context) {
        super(context, R.style.TransparentDialogStyle);
        this.context = context;
        // Neither the back key nor a tap outside closes it.
        this.setCancelable(false);
    }

    public void setItemClick(View.OnClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public void setVersionInfo(String versionName, String versionDescription) {
        this.versionName = versionName;
        this.versionDescription = versionDescription;
    }

    public void hideNoTip() {
        this.isShowNoTip = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        imageView = (ImageView) view.findViewById(R.id.check_box);
        // The image reflects the stored state at creation, so true gives the pressed image.
        bitmapId = isChecked ? R.drawable.update_check_press : R.drawable.update_check;
        imageView.setImageResource(bitmapId);
        view.findViewById(R.id.check_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the image for the state about to be set, then flips the flag: starting
                // from false, it shows the pressed image and the flag becomes true.
                bitmapId = isChecked ? R.drawable.update_check : R.drawable.update_check_press;
                imageView.setImageResource(bitmapId);
                if (isChecked) {
                    isChecked = false;
                } else {
                    isChecked = true;
                }
            }
        });
        TextView version = (TextView) view.findViewById(R.id.update_version_name);
        version.setText(versionName);
        TextView content = (TextView) view.findViewById(R.id.content);
        String msg = Common.toDBC(versionDescription);
        content.setText(msg);
        // Without itemClick neither button gets a listener; with one, the listener receives the
        // tapped view, whose id tells cancel from upgrade.
        if (itemClick != null) {
            view.findViewById(R.id.cancle).setOnClickListener(itemClick);
            view.findViewById(R.id.upgrade).setOnClickListener(itemClick);
        }
        // The check row is hidden, so isChecked keeps whatever value setChecked gave before
        // showing.
        view.findViewById(R.id.check_layout).setVisibility(View.GONE);
        setContentView(view);

    }
}
