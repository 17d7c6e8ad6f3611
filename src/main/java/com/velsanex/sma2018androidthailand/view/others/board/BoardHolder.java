/*
 * Binds one board post to a list row: the row shows the post's date and title, and tapping the
 * title area pushes OtherBoardDetailFragment with the post as its push object.
 */
package com.velsanex.sma2018androidthailand.view.others.board;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.view.base.BaseFragmentManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BoardHolder extends RecyclerView.ViewHolder {

    View vTop = null;
    FrameLayout vContent = null;
    TextView tvTitle = null;
    TextView tvDate = null;
    ImageView ivArrow = null;

    /**
     * Month and day only, zero-padded, so a post registered on 5 March renders as "03/05".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

    public BoardHolder(View itemView) {
        super(itemView);

        // The row view is inflated without a parent, so its size is set here: full list width,
        // with height fitting its content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        vTop = itemView.findViewById(R.id.expand_title);
        vContent = itemView.findViewById(R.id.expand_content);

        tvTitle = itemView.findViewById(R.id.textView44);
        tvDate = itemView.findViewById(R.id.textView45);
        ivArrow = itemView.findViewById(R.id.imageView8);


    }

    public void bind(final BaseFragmentManager manager, final BoardModelNew model) {

        // Tapping the title opens the post detail view
        tvDate.setText(dateFormat.format(new Date(model.regDate)));
        tvTitle.setText(model.title);
        vTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the model as the only push argument, which OtherBoardDetailFragment reads
                // back as element 0 and casts to BoardModelNew.
                manager.push(OtherBoardDetailFragment.class,false, model);
            }
        });
    }

}
