/*
 * Holds an image path and a message, along with two fixed key strings. The instance getters
 * getKeyImagePath and getKeyMessage return the same static constants, so every instance gives the
 * same keys.
 */
package com.velsanex.sma2018androidthailand.model;

public class TmpSignBoardData {

    String imagePath;
    String message;

    public static final String keyImagePath = "_image_path";
    public static final String keyMessage = "_message";

    public void setMessage(String message) {
        this.message = message;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getMessage() {
        return message;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getKeyImagePath() {
        return keyImagePath;
    }

    public String getKeyMessage() {
        return keyMessage;
    }
}
