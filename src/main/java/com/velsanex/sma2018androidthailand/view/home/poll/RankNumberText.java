/*
 * Shows a rank as a horizontal row of number images. setNumber clears the row, picks a drawable
 * per digit (or one image for ranks 1 to 3 when not animating), and adds an ImageView for each.
 * All of these ImageViews share one layout-params object whose top margin depends on the rank's
 * size. Digit drawables are cached in three static SparseArrays of weak references shared by every
 * instance and reloaded once collected.
 */
package com.velsanex.sma2018androidthailand.view.home.poll;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RankNumberText extends LinearLayout {

    /**
     * Static caches keyed by digit; weak references let unused drawables be collected, and
     * getImage reloads them on demand.
     */
    private static SparseArray<WeakReference<Drawable>> mapLarge  = new SparseArray<>();
    private static SparseArray<WeakReference<Drawable>> mapMedium = new SparseArray<>();
    private static SparseArray<WeakReference<Drawable>> mapSmall  = new SparseArray<>();

    public RankNumberText(Context context) {
        super(context);

        init();
    }

    public RankNumberText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RankNumberText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * One params object is shared by every child ImageView, so the margin set in setNumber applies
     * to all of them.
     */
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    int nonRank = R.drawable.ranking_num_empty;
    /**
     * Indexed by the rank itself, 1 to 3; slot 0 holds -1 and no rank 1 to 3 reaches it.
     */
    int[] resLarge = new int[] {
            -1,
            R.drawable.ranking_num_singledigit_1,
            R.drawable.ranking_num_singledigit_2,
            R.drawable.ranking_num_singledigit_3
    };
    int[] resMedium = new int[] {
            R.drawable.ranking_num_twodigit_0,
            R.drawable.ranking_num_twodigit_1,
            R.drawable.ranking_num_twodigit_2,
            R.drawable.ranking_num_twodigit_3,
            R.drawable.ranking_num_twodigit_4,
            R.drawable.ranking_num_twodigit_5,
            R.drawable.ranking_num_twodigit_6,
            R.drawable.ranking_num_twodigit_7,
            R.drawable.ranking_num_twodigit_8,
            R.drawable.ranking_num_twodigit_9
    };
    int[] resSmall = new int[] {
            R.drawable.ranking_num_threedigit_0,
            R.drawable.ranking_num_threedigit_1,
            R.drawable.ranking_num_threedigit_2,
            R.drawable.ranking_num_threedigit_3,
            R.drawable.ranking_num_threedigit_4,
            R.drawable.ranking_num_threedigit_5,
            R.drawable.ranking_num_threedigit_6,
            R.drawable.ranking_num_threedigit_7,
            R.drawable.ranking_num_threedigit_8,
            R.drawable.ranking_num_threedigit_9
    };

    public void setNumber(boolean isAnimation, int iRank) {

        removeAllViews();

        ArrayList<Drawable> list = new ArrayList<>();

        // -1 marks an unranked entry: the empty image with a 19 dp top margin.
        if ( iRank == -1 ) {

            list.add(getResources().getDrawable(nonRank));

            lp.setMargins(0, AndroidUtilities.dp(19), 0, 0);
        }
        else {
            // The animated style always uses per-digit images, even for ranks 1 to 3; only the
            // non-animated style uses the large single images.
            if ( isAnimation ) {

                String s = Integer.toString(iRank);

                for (int i = 0, nCount = s.length(); i < nCount; i++) {

                    SparseArray<WeakReference<Drawable>> map;
                    int[] res;

                    // The digit set depends on the whole rank: 42 gives medium "4" and "2", while
                    // 105 gives small "1", "0" and "5".
                    if ( iRank <= 99 ) {
                        map = mapMedium;
                        res = resMedium;
                    }
                    else {
                        map = mapSmall;
                        res = resSmall;
                    }

                    list.add(getImage(map, res, Integer.parseInt(s.substring(i, i + 1))));
                }
            }
            else {

                if ( iRank <= 3 ) {
                    list.add(getImage(mapLarge, resLarge, iRank));
                }
                else {

                    String s = Integer.toString(iRank);
                    for (int i = 0, nCount = s.length(); i < nCount; i++) {

                        SparseArray<WeakReference<Drawable>> map;
                        int[] res;

                        if ( iRank <= 99 ) {
                            map = mapMedium;
                            res = resMedium;
                        }
                        else {
                            map = mapSmall;
                            res = resSmall;
                        }

                        list.add(getImage(map, res, Integer.parseInt(s.substring(i, i + 1))));
                    }
                }

            }

            // Ranks of three or more digits get a 15 dp top margin; all others, including the
            // large 1 to 3 images, get 14 dp.
            if ( iRank > 99 )
                lp.setMargins(0, AndroidUtilities.dp(15), 0, 0);
            else
                lp.setMargins(0, AndroidUtilities.dp(14), 0, 0);
        }

        for ( Drawable d : list ) {
            // getImage returns null only for index -1, which is skipped here rather than added as
            // an empty view.
            if ( d == null ) continue;

            ImageView imgNum = new ImageView(getContext());
            imgNum.setImageDrawable(d);
            imgNum.setLayoutParams(lp);
            addView(imgNum);
        }

    }

    /**
     * Defaults to the animated style, which draws every rank as separate digits.
     */
    public void setNumber(int iRank) {

        setNumber(true, iRank);
    }

    private Drawable getImage(SparseArray<WeakReference<Drawable>> map, int[] res, int index) {

        // An index of -1 means no image and returns null without touching the cache.
        if ( index == -1 ) return null;

        WeakReference<Drawable> reference = map.get(index);
        Drawable img = null;
        if ( reference != null )
            img = reference.get();

        if ( img == null ) {
            img = getResources().getDrawable(res[index]);
            // Caches the freshly loaded drawable, replacing a reference whose drawable was
            // collected.
            map.put(index, new WeakReference<Drawable>(img));
        }

        return img;
    }
}
