/*
 * Stand-in for the bigkoo AlertView library, which no registry serves: a real dialog. Positions
 * 0.. count the destructive then the other buttons; the cancel button answers CANCELPOSITION.
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public static final int CANCELPOSITION = -1;

    public enum Style { ActionSheet, Alert }

    private final AlertDialog dialog;

    /**
     * The style argument is ignored in this stub, so ActionSheet and Alert show the same dialog.
     * The library slides an action sheet up from the bottom and centres an alert.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (msg != null && msg.length() > 0) {
            TextView text = new TextView(context);
            text.setText(msg);
            box.addView(text);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(box);
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, w) -> click(listener, CANCELPOSITION));
        }
        dialog = builder.create();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            Button button = new Button(context);
            button.setText(items.get(i));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                click(listener, position);
            });
            box.addView(button);
        }
    }

    private void click(OnItemClickListener listener, int position) {
        if (listener != null) listener.onItemClick(this, position);
    }

    public void show() {
        dialog.show();
    }
}
