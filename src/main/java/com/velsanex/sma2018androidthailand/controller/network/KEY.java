/*
 * Holds shared string keys, each equal to its field name, so they are written once and referenced
 * by constant.
 */
package com.velsanex.sma2018androidthailand.controller.network;

public class KEY {

    /**
     * User profile keys; because every value equals its field name, a renamed field and its string
     * should change together.
     */
    public static final String userEmail = "userEmail";
    public static final String userKey = "userKey";
    public static final String userAge = "userAge";
    public static final String userSex = "userSex";
    public static final String userBirth = "userBirth";
    public static final String userName = "userName";

    /**
     * Social sign-in keys for the account type, its identifier and its token.
     */
    public static final String snsType = "snsType";
    public static final String snsId = "snsId";
    public static final String snsToken = "snsToken";

    /**
     * Device and carrier identification keys.
     */
    public static final String nativeDeviceId = "nativeDeviceId";
    public static final String deviceImei = "deviceImei";
    public static final String deviceId = "deviceId";
    public static final String attCode = "attCode";
    public static final String mvcCode = "mvcCode";

    /**
     * Keys for day flags, products and purchase data with its signature.
     */
    public static final String isToday = "isToday";
    public static final String productId = "productId";
    public static final String purchaseData = "purchaseData";
    public static final String dataSignature = "dataSignature";


    /**
     * Generic payload and image upload keys.
     */
    public static final String data = "data";
    public static final String type = "type";
    public static final String imageFile = "imageFile";
    public static final String imageName = "imageName";
    public static final String imagePath = "imagePath";

    /**
     * Keys for posted text, votes and friend lookups.
     */
    public static final String contents = "contents";
    public static final String voteValue = "voteValue";
    public static final String friendNickname = "friendNickname";

    /**
     * Profile, push registration, mission and advertising keys.
     */
    public static final String nickname = "nickname";
    public static final String registrationId = "registrationId";
    public static final String userTwitterId = "userTwitterId";
    public static final String missionVal = "missionVal";
    public static final String adId = "adId";
}
