// Stand-in for the Kakao SDK (not the real SDK): profile of the local stand-in account.
package com.kakao.usermgmt.response.model;

public class UserProfile {
    private final long id;

    public UserProfile(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
