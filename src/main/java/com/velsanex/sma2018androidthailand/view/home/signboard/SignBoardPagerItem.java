/*
 * Builds and fills one sign board page view from a SignBoardNew record, for SignBoardPagerAdapter
 * to place in the pager. The view is inflated once with its child views cached, and every getView
 * call binds it again. Advert records hide the text and dim layers and open their link when
 * tapped. Ordinary posts show the dim layer, the poster's nickname and the contents. For any
 * non-null record the background image is loaded with Glide and the view is tagged with its item.
 */
package com.velsanex.sma2018androidthailand.view.home.signboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.model.SignBoardADNew;
import com.velsanex.sma2018androidthailand.model.SignBoardNew;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.CommonApplication;

public class SignBoardPagerItem {
    int itemPosition = 0;
    private View vRoot = null;
    private Context context= null;
    private SignBoardNew signBoard = null;
    private boolean isAd = false;

    private TextView tvTitle = null;
    private TextView tvName= null;
    private ImageView ivBackground= null;
    private View vText= null;
    private View vDim = null;

    private SignBoardPagerItem(Context context, SignBoardNew data, int itemPosition) {
        this.context = context;
        this.signBoard = data;
        this.itemPosition = itemPosition;

        // A null record is also marked as an advert; getView binds nothing in that case, so the
        // mark only shows through isAd().
        if(data == null || data != null && data instanceof SignBoardADNew){
            isAd = true;
        }
    }

    /**
     * The constructor is private, so items are made only through this factory.
     */
    public static SignBoardPagerItem newInstance(Context context, SignBoardNew data, int itemPosition){
        return new SignBoardPagerItem(context, data, itemPosition);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isAd() {
        return isAd;
    }

    public View getView(){
        // Inflation happens only on the first call; later calls reuse vRoot and its cached
        // children, so the adapter receives the same view each time. The dim layer starts
        // invisible until a record is bound.
        if(vRoot == null){
            vRoot = LayoutInflater.from(context).inflate(R.layout.layout_signboard_item, null);

            vText= vRoot.findViewById(R.id.relativeLayout7);
            tvTitle = vRoot.findViewById(R.id.textView11);
            tvName= vRoot.findViewById(R.id.textView12);
            ivBackground= vRoot.findViewById(R.id.imageViewBackground);
            vDim = vRoot.findViewById(R.id.view_dim);

            vDim.setVisibility(View.INVISIBLE);
        }

        if(signBoard != null){
            if(isAd){
                SignBoardADNew ad = (SignBoardADNew)signBoard;
                vText.setVisibility(View.GONE);
                vDim.setVisibility(View.GONE);

                // The tap reads linkType: "MK" goes through setCheckAppAndMoveStore and "WL" opens
                // the link as a web page. Any other type makes the tap do nothing, and exceptions
                // from either call are only printed.
                ivBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ad.linkType.equals("MK")){
                            try {
                                AndroidUtilities.setCheckAppAndMoveStore(ad.link);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if(ad.linkType.equals("WL")){
                            try {
                                AndroidUtilities.moveWeb(ad.link);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else{
                vDim.setVisibility(View.VISIBLE);
                vText.setVisibility(View.VISIBLE);

                // The caption is the localized register-by label, a space, then the nickname.
                tvName.setText(AndroidUtilities.getString(R.string.txt_msg_board_register_by) + " " + signBoard.nickname);
                tvTitle.setText(signBoard.contents);
            }

            // Paths starting with http are used as they are; any other path is treated as relative
            // and appended to NetworkController's NEW_BASE_URL.
            String path = signBoard.imagePath.startsWith("http") ? signBoard.imagePath : NetworkController.getInstance().NEW_BASE_URL + signBoard.imagePath;

            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle. The 0.1 thumbnail shows a tenth-size preview first, and a failed load
            // falls back to the signboard_bg drawable.
            Glide.with(CommonApplication.applicationContext)
                 .load(path)
                 .centerCrop() //이미지의 중심부분을 imageview로
                 .thumbnail(0.1f)
                 //원본 데이터만 디스크에 캐싱한다.
                 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                 .error(R.drawable.signboard_bg)
                 .into(ivBackground);

            // The tag points back to this item, so code holding only the view can reach it.
            vRoot.setTag(this);
        }

        return vRoot;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
