/*
 * An ArrayAdapter of CountItem that shows each item's toString() in android.R.id.text1 of the
 * given row layout, and layout_spinner_item for dropdown rows.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.model.CountItem;

public class SpinnerAdapter extends ArrayAdapter<CountItem> {

    public SpinnerAdapter(Context context, int resource) {
        super(context, resource, android.R.id.text1);
        setDropDownViewResource(R.layout.layout_spinner_item);
    }
}
