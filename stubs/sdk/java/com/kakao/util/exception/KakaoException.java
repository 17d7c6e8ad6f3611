// Stand-in for the Kakao SDK (not the real SDK): error type of a failed session open.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
}
