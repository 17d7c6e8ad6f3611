/*
 * Stores login, push, registration and temporary sign-board values under fixed keys, using the
 * put, get and remove methods inherited from PreferenceController. One lazily created instance is
 * shared. The sign-board draft keys are prefixed with the stored user key, so they depend on what
 * getUserKey returns at call time.
 */
package com.velsanex.sma2018androidthailand.controller;

import com.velsanex.sma2018androidthailand.controller.network.SNSType;
import com.velsanex.sma2018androidthailand.model.TmpSignBoardData;
import com.renvenix.common.PreferenceController;

/**
 * App SharedPreference 처리를 담당
 */
public class PreferenceExtend extends PreferenceController {

    private static PreferenceExtend instance = null;

    public static PreferenceExtend getInstance() {
        if (instance == null)
            instance = new PreferenceExtend();
        return instance;
    }

    private PreferenceExtend() {
    }

    public void addNickname(String nickName) {
        putString("nickname", nickName);
    }

    public String getNickname() {
        return getString("nickname");
    }

    public void addUserKey(String userKey) {
        putString("userKey", userKey);
    }

    public void setSignInSnsType(SNSType snsType) {
        putString("sign_in_sns_type", snsType.getCode());
    }

    /**
     * Maps the stored code back through SNSType.getValue, reversing setSignInSnsType.
     */
    public SNSType getSignInSnsType() {
        return SNSType.getValue(getString("sign_in_sns_type"));
    }

    public void setGoogleAccessToken(String googleAccessToken) {
        putString("google_token", googleAccessToken);
    }

    public String getGoogleAccessToken() {
        return getString("google_token");
    }

    public void setUserId(String userId) {
        putString("user_id", userId);
    }

    public String getUserId() {
        return getString("user_id");
    }

    /**
     * Uses an explicit null default, so a missing key yields null; the other string getters use
     * the one-argument getString.
     */
    public String getUserKey() {
        return getString("userKey", null);
    }

    /**
     * Removes only the five login values; the push settings, registration id, board visibility and
     * sign-board drafts remain.
     */
    public void clearUserInfo() {
        remove("nickname");
        remove("sign_in_sns_type");
        remove("google_token");
        remove("user_id");
        remove("userKey");

    }

    /**
     * Keys are the user key plus a suffix: user key abc gives abc_message and abc_image_path. With
     * no stored key, Java string concatenation produces null_message and null_image_path.
     */
    public void saveSignBoardTmpData(String message, String imagePath) {
        putString(getInstance().getUserKey() + "_message", message);
        putString(getInstance().getUserKey() + "_image_path", imagePath);
    }

    public TmpSignBoardData getTmpSignBoardData() {
        final String userKey = getInstance().getUserKey();
        String message = getString(userKey + "_message");
        String imagePath = getString(userKey + "_image_path");

        // A draft is returned when either part is present, so one of its fields may be null; null
        // is returned only when both reads give null.
        if (message != null || imagePath != null) {
            TmpSignBoardData data = new TmpSignBoardData();
            data.setMessage(message);
            data.setImagePath(imagePath);
            return data;
        }

        return null;
    }

    /**
     * Clears only the current user's draft; drafts stored under another user key remain.
     */
    public void removeTmpSignBoardData() {
        final String userKey = getInstance().getUserKey();
        remove(userKey + "_message");
        remove(userKey + "_image_path");
    }

    public void setPushReceive(boolean isPushReceive) {
        putBoolean("is_push_receive", isPushReceive);
    }

    public boolean isPushReceive() {
        // Until set, push receiving defaults to on, the first-check flag to off and the board to
        // visible.
        return getBoolean("is_push_receive", true);
    }

    public void setFirstCheckPushEnabled() {
        putBoolean("is_first_check_push_enabled", true);
    }

    public boolean isFirstCheckPushEnabled() {
        return getBoolean("is_first_check_push_enabled", false);
    }

    public void saveRegistraionId(String registraionId) {
        putString("registration_id", registraionId);
    }

    public String getRegistraionId() {
        return getString("registration_id");
    }

    public boolean isBoardShowing() {
        return getBoolean("is_board_visible", true);
    }

    public void setBoardShowing(boolean showing) {
        putBoolean("is_board_visible", showing);
    }
}
