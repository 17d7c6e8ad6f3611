// Stand-in for the Kakao SDK (not the real SDK): the sign-in route asked for; the stand-in signs in locally whatever it is.
package com.kakao.auth;

public enum AuthType {
    KAKAO_TALK
}
