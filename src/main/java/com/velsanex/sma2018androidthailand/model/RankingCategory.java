/*
 * Lists four categories, each pairing a code with a title read from string resources when the enum
 * initialises. getPosition returns a constant's index. getValue turns a code string, long or
 * short, back into a constant and falls back to MAN.
 */
package com.velsanex.sma2018androidthailand.model;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;

public enum RankingCategory {

    MAN("MainAward", AndroidUtilities.getString(R.string.txt_common_mvc_title_man)),
    POP("PopularAward", AndroidUtilities.getString(R.string.txt_common_mvc_title_pop)),
    NEW("NewcomerAward", AndroidUtilities.getString(R.string.txt_common_mvc_title_new)),
    USER("User", AndroidUtilities.getString(R.string.txt_common_mvc_title_user));

    public final String code;
    public final String title;

    RankingCategory(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public static int getPosition(RankingCategory category) {
        for (int i = 0; i < RankingCategory.values().length; i++) {
            if (category == RankingCategory.values()[i])
                return i;
        }
        return 0;
    }

    public static RankingCategory getValue(String category) {

        // Short codes are rewritten first, so "POP" becomes "PopularAward" and matches POP. "USER"
        // has no short form, so only "User" matches that constant. A null category throws here
        // because compareTo is called on it.
        if (category.compareTo("MAN") == 0) category = "MainAward";
        else if (category.compareTo("POP") == 0) category = "PopularAward";
        else if (category.compareTo("NEW") == 0) category = "NewcomerAward";

        for (int i = 0; i < RankingCategory.values().length; i++) {
            if (RankingCategory.values()[i].code.equals(category))
                return RankingCategory.values()[i];
        }
        return RankingCategory.MAN;
    }
}
