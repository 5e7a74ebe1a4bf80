// Stand-in for the ad SDK (not served by any registry): the plain placeholder every stand-in ad
// shows, and the later main-thread answer every load gives.
package com.mob4399.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

class AdView {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static boolean invalid(String id) {
        return id == null || id.isEmpty();
    }

    /** A solid block (a click on it is an ad click) holding a "Close" button. */
    static FrameLayout make(Context context, int color, View.OnClickListener click, View.OnClickListener close) {
        FrameLayout block = new FrameLayout(context);
        block.setBackgroundColor(color);
        block.setMinimumHeight(150);
        block.setOnClickListener(click);
        Button button = new Button(context);
        button.setText("Close");
        button.setTextColor(Color.BLACK);
        button.setBackgroundColor(Color.WHITE);
        button.setOnClickListener(close);
        block.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        return block;
    }

    /** Opens a Dialog holding the block; its "Close" button dismisses the Dialog, then runs close. */
    static void showDialog(Activity activity, int color, View.OnClickListener click, final View.OnClickListener close) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(make(activity, color, click, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close.onClick(v);
            }
        }));
        dialog.show();
    }
}
