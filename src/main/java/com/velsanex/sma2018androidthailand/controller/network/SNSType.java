/*
 * Maps each sign-in kind to the two-letter code that requestSignInNew sends as snsType, and maps a
 * code back to its kind.
 */
package com.velsanex.sma2018androidthailand.controller.network;

public enum SNSType {
    FACEBOOK("FB"),
    TWITTER("TW"),
    GOOGLE("GG"),
    KAKAO("KK"),
    GUEST("GU");

    private final String code;

    SNSType(String code) {
        this.code = code;
    }

    /**
     * Returns null for an unknown code; a null type throws inside the loop, is printed, and also
     * gives null.
     */
    public static SNSType getValue(String type) {
        try {
            for (SNSType snsType : SNSType.values()) {
                if (type.equals(snsType.code)) {
                    return snsType;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public String getCode() {
        return code;
    }
}
