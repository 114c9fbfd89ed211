/*
 * Builds a full-width dialog at the bottom of the screen that lists text options above a cancel
 * row, using chained setters. builder() must run first, because it inflates the layout and creates
 * the Dialog that every other method uses. Each added option is tagged with its position. Tapping
 * an option or cancel dismisses the dialog before calling back.
 */
package com.mirivio.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivio.R;

/**
 * <p/>
 * ClassName: ActionSheetDialog
 * Description: 底部弹出的选项菜单
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout ll_sheet_items;
    private OnCancelClickListener onCancelClickListener;

    public enum SheetItemColor {
        /**
         * The only colour; addSheetItem parses this hex string with Color.parseColor.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
        ll_sheet_items = view.findViewById(R.id.ll_sheet_items);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying; with no listener set, cancel only closes the dialog.
                dialog.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancelClick();
                }
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width make the sheet span the bottom edge of the
        // screen.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The index is the number of options already added, so the first option reports 0 and the
        // second 1, in the order they were added.
        final int index = ll_sheet_items.getChildCount();
        TextView textView = new TextView(context);
        textView.setText(strItem);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(color.color));
        float scale = context.getResources().getDisplayMetrics().density;
        // 48dp converted to pixels; for example, density 2.0 gives a row 96 px tall.
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * scale)));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each option must be given a non-null listener.
                listener.onClick(index);
            }
        });
        ll_sheet_items.addView(textView);
        return this;
    }

    public ActionSheetDialog setOnCancelClickListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
