/*
 * A menu row with a label and an on/off switch that mirrors a stored preference. bind sets the
 * switch from PreferenceExtend's board-showing value. The holder is registered as the switch's
 * listener, so each change writes the new state back.
 */
package com.velsanex.sma2018androidthailand.view.others.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.PreferenceExtend;
import com.velsanex.sma2018androidthailand.view.others.OnOffSwitch;
import com.renvenix.common.AndroidUtilities;

public class OtherSwitchHolder extends RecyclerView.ViewHolder implements OnOffSwitch.OnSwitchChangedListener{

    TextView tvTitle = null;
    OnOffSwitch switchs = null;

    private OtherSwitchHolder(View itemView) {
        super(itemView);
        // Inflated without a parent, so the size is set here: full width and 50 dp high.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                AndroidUtilities.dp(50)));

        tvTitle = itemView.findViewById(R.id.textView9);
        switchs = itemView.findViewById(R.id.view17);
        switchs.setOnSwitchChangedListener(this);

    }

    public void bind() {
        tvTitle.setText(itemView.getResources().getString(R.string.txt_holder_other_1));
        switchs.setOnOff(PreferenceExtend.getInstance().isBoardShowing());
    }

    public static OtherSwitchHolder newInstance(Context context) {
        return new OtherSwitchHolder(LayoutInflater.from(context).inflate(R.layout.holder_other_switch, null));
    }

    @Override
    public void onSwitchChanged(boolean on) {
        // Persists each change at once, so the next bind, even on a recycled holder, reads the
        // latest state.
        PreferenceExtend.getInstance().setBoardShowing(on);
    }
}
