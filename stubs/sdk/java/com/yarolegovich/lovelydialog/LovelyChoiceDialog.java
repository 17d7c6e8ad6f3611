// Stand-in for the LovelyDialog library (not the real SDK): a small choice dialog on android.app.AlertDialog; tapping an item calls the listener with its position, then dismisses.
package com.yarolegovich.lovelydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Builds on android.app.AlertDialog a vertical layout holding an optional 4dp colored strip at the
 * top, optional message text just above the list, and the item list. The item click handler
 * dismisses the dialog that show() creates, so taps rely on show() having run first.
 */
public class LovelyChoiceDialog {
    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private final Context context;
    private final AlertDialog.Builder builder;
    private final LinearLayout content;
    private final ListView list;
    private AlertDialog dialog;

    public LovelyChoiceDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(context);
        content.addView(list);
        builder.setView(content);
    }

    public LovelyChoiceDialog setTopColorRes(int colorRes) {
        View top = new View(context);
        top.setBackgroundColor(context.getResources().getColor(colorRes));
        content.addView(top, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (4 * context.getResources().getDisplayMetrics().density)));
        return this;
    }

    public LovelyChoiceDialog setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public LovelyChoiceDialog setIcon(int iconRes) {
        builder.setIcon(iconRes);
        return this;
    }

    public LovelyChoiceDialog setMessage(CharSequence message) {
        TextView text = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad / 2);
        text.setText(message);
        content.addView(text, content.indexOfChild(list));
        return this;
    }

    public <T> LovelyChoiceDialog setItems(final T[] items, final OnItemSelectedListener<T> listener) {
        list.setAdapter(new ArrayAdapter<T>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(position, items[position]);
                dialog.dismiss();
            }
        });
        return this;
    }

    public Dialog show() {
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
