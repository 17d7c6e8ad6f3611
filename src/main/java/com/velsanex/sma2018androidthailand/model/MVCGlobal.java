/*
 * Lists three constants, each pairing a code with a title fetched from string resources when the
 * enum initialises. getPosition maps a constant to its index, and getValue maps a code back to a
 * constant.
 */
package com.velsanex.sma2018androidthailand.model;

import com.velsanex.sma2018androidthailand.R;
import com.renvenix.common.AndroidUtilities;

public enum MVCGlobal {
    EMN("EMN", AndroidUtilities.getString(R.string.txt_common_mvc_global_title_emn)),
    EPP("EPP", AndroidUtilities.getString(R.string.txt_common_mvc_global_title_epp)),
    ENW("ENW", AndroidUtilities.getString(R.string.txt_common_mvc_global_title_enw));

    public final String code;
    public final String title;

    MVCGlobal(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public static int getPosition(MVCGlobal category) {
        for (int i = 0; i < MVCGlobal.values().length; i++) {
            if (category == MVCGlobal.values()[i])
                return i;
        }
        return 0;
    }

    /**
     * Codes must match exactly: "EPP" gives EPP, while null or any unknown code falls back to EMN.
     */
    public static MVCGlobal getValue(String category) {
        for (int i = 0; i < MVCGlobal.values().length; i++) {
            if (MVCGlobal.values()[i].code.equals(category))
                return MVCGlobal.values()[i];
        }
        return MVCGlobal.EMN;
    }
}
