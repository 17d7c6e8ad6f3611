/*
 * Signs the user in through Facebook, Twitter, Kakao or a random guest id, keeps the result for
 * the rest of the app, and signs out. Each start*Login method starts a provider SDK flow. The
 * provider callback fills the shared snsInfo holder and passes user id and token to
 * requestSignInNew. That method sends them to the server with the device's Android ID and reports
 * the outcome to the registered AccountCallback and an optional SimpleCallBack. Whether someone is
 * logged in is read from PreferenceExtend, and getSignInfo rebuilds the saved type, id and token
 * so the app can sign in again at launch. Activities must forward their activity results to the
 * two onActivityResultFor... methods so the Facebook and Twitter SDKs can finish their flows.
 */
package com.velsanex.sma2018androidthailand.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.SimpleCallBack;
import com.velsanex.sma2018androidthailand.controller.network.AccountCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkCallback;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;
import com.velsanex.sma2018androidthailand.controller.network.Response.SignInResponse;
import com.velsanex.sma2018androidthailand.controller.network.SNSType;
import com.velsanex.sma2018androidthailand.model.LocalSignInfo;
import com.velsanex.sma2018androidthailand.view.common.CommonDialog;
import com.velsanex.sma2018androidthailand.view.common.MainActivity;
import com.velsanex.sma2018androidthailand.view.common.login.LoginActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.kakao.auth.AuthType;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.renvenix.common.AndroidUtilities;
import com.renvenix.common.CommonApplication;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Used as a process-wide singleton through getInstance, so the callbacks, SDK clients and snsInfo
 * below are shared by every screen that logs in.
 */
public class AccountManager {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static AccountManager instance = null;

    /**
     * Hosts the Google client in signOutGoogle and the Kakao failure toast; both steps are skipped
     * while it is null.
     */
    private LoginActivity mLoginActivity = null;

    /**
     * requestSignInNew null-checks this, but the Facebook cancel/error and Twitter failure paths
     * call it directly, so it must be set before those logins start.
     */
    private AccountCallback accountCallback = null;

    /**
     * Null until the first startFacebookLogin; until then
     * onActivityResultForFacebookCallbackManager ignores results.
     */
    CallbackManager callbackManager = null;

    /**
     * Created on the first startTwitterLogin and reused afterwards, including for the email
     * request in twitterSessionCallback.
     */
    TwitterAuthClient twitterAuthClient = null;

    public boolean isKakaoCalled = false;

    private AccountManager() {

    }

    public void setLoginActivity(LoginActivity mLoginActivity) {
        this.mLoginActivity = mLoginActivity;
    }

    public static AccountManager getInstance() {
        if (instance == null)
            instance = new AccountManager();

        return instance;
    }

    public boolean isLogin(MainActivity mainActivity) {
        return isLogin(mainActivity, false);
    }

    /**
     * The return value depends only on whether PreferenceExtend holds a user key. The dialog is a
     * side effect, shown only when logged out, showDialog is true and the activity is still alive.
     * An exception while building the dialog is logged and does not change the result.
     */
    public boolean isLogin(final MainActivity mainActivity, boolean showDialog) {
        final boolean isLogined = (PreferenceExtend.getInstance().getUserKey() != null);

        try {
            if (!isLogined && showDialog && mainActivity != null && !mainActivity.isFinishing()) {
                new CommonDialog.Builder(mainActivity)
                        .setTitle(R.string.dialog_title_login)
                        .setMessage(R.string.dialog_msg_login)
                        .setLeftButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // Cancel and back-out both reset MOVE_FLAG to none; only OK leaves
                                // it set while the login screen opens.
                                MainActivity.MOVE_FLAG = MainActivity.MOVE_FLAG_NONE;
                            }
                        })
                        .setRightButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mainActivity.startLoginActivity();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                MainActivity.MOVE_FLAG = MainActivity.MOVE_FLAG_NONE;
                            }
                        })
                        .create().show();
            }
        } catch (Exception e) {
            Log.e("isLogin", e.toString());
        }

        return isLogined;
    }

    public void setAccountCallback(AccountCallback accountCallback) {
        this.accountCallback = accountCallback;
    }

    /**
     * The callback is registered only when the manager is first created, so repeated logins do not
     * register facebookCallback twice. Read permissions requested are public_profile, user_friends
     * and email.
     */
    public void startFacebookLogin(Activity activity) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        }

        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends", "email"));
    }

    public void onActivityResultForFacebookCallbackManager(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Making this the SDK's current token lets getSignInfo read it back later through
            // getCurrentAccessToken.
            AccessToken.setCurrentAccessToken(loginResult.getAccessToken());

            final String uid = loginResult.getAccessToken().getUserId();
            final String accessToken = loginResult.getAccessToken().getToken();

            // Clearing first drops fields left by an earlier login before the profile request
            // refills them.
            snsInfo.clear();

            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                snsInfo.setSnsType(SNSType.FACEBOOK);
                                snsInfo.setName(object.has("name") ? object.getString("name") : null);
                                snsInfo.setEmail(object.has("email") ? object.getString("email") : null);
                                snsInfo.setBirth(object.has("birthday") ? object.getString("birthday") : null);
                                // Any gender value other than exactly "male" becomes "F"; a
                                // missing field gives null.
                                snsInfo.setGender(object.has("gender") ? object.getString("gender").equals("male") ? "M" : "F" : null);
                                // Only the lower bound of age_range is kept, as text: {"min":21}
                                // gives "21". A missing range gives an empty string, unlike the
                                // other fields, which give null.
                                snsInfo.setAge(object.has("age_range") ? object.getJSONObject("age_range").getInt("min") + "" : "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,birthday,gender,age_range");
            request.setParameters(parameters);
            // executeAsync returns at once, so the server sign-in below starts without waiting for
            // these profile fields.
            request.executeAsync();

            // The server request carries only the Facebook user id and token; the profile fields
            // stay in snsInfo.
            requestSignInNew(SNSType.FACEBOOK, uid, accessToken, null);
        }

        @Override
        public void onCancel() {
            // A cancelled login is reported as a failure with no reason.
            accountCallback.onFailSignIn();
        }

        @Override
        public void onError(FacebookException exception) {
            exception.printStackTrace();
            Log.e("Facebook Login", exception.toString());

            accountCallback.onFailSignIn();
        }
    };

    public void startTwitterLogin(Activity activity) {
        if (twitterAuthClient == null)
            twitterAuthClient = new TwitterAuthClient();

        twitterAuthClient.authorize(activity, twitterSessionCallback);
    }

    public void onActivityResultForTwitterAuthClient(int requestCode, int resultCode, Intent data) {
        if (twitterAuthClient != null)
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On success, snsInfo is cleared, then two independent async requests fetch name/screen name
     * and email, and server sign-in starts right away. Their results land in snsInfo whenever they
     * arrive, and their failures leave those fields null.
     */
    Callback<TwitterSession> twitterSessionCallback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            final TwitterSession session = result.data;
            snsInfo.clear();

            // 이름, ID
            MyTwitterApiClient twitterApiClient = new MyTwitterApiClient(session);

            // Calls users/show through CustomService, passing the session's numeric user id as
            // user_id.
            twitterApiClient.getCustomService().show(session.getUserId(), new Callback<User>() {
                @Override
                public void success(Result<User> userResult) {
                    snsInfo.setName(userResult.data.name);
                    snsInfo.setTwitterId(userResult.data.screenName);
                }

                @Override
                public void failure(TwitterException e) {
                }
            });

            // 이메일
            twitterAuthClient.requestEmail(session, new Callback<String>() {
                @Override
                public void success(Result<String> result) {
                    snsInfo.setEmail(result.data);
                }

                @Override
                public void failure(TwitterException exception) {
                }
            });

            // The numeric user id becomes text by concatenation; only the token part of the auth
            // token is sent.
            requestSignInNew(SNSType.TWITTER, session.getUserId() + "", session.getAuthToken().token, null);
        }

        @Override
        public void failure(TwitterException exception) {
            accountCallback.onFailSignIn();
        }
    };

    /**
     * Retrofit description of the users/show call; MyTwitterApiClient builds an implementation
     * that is bound to a session.
     */
    public interface CustomService {
        @GET("/1.1/users/show.json")
        void show(@Query("user_id") long id, Callback<User> cb);
    }

    /**
     * Subclass whose only job is to build CustomService with the given session's credentials.
     */
    class MyTwitterApiClient extends TwitterApiClient {
        public MyTwitterApiClient(TwitterSession session) {
            super(session);
        }

        public CustomService getCustomService() {
            return getService(CustomService.class);
        }
    }

    boolean mSignInClicked = false;
    boolean mIntentInProgress = false;

    public void setSignInClicked(boolean signInClicked) {
        mSignInClicked = signInClicked;
    }

    public void setIntentInProgress(boolean intentInProgress) {
        mIntentInProgress = intentInProgress;
    }

    /**
     * The id is a random UUID with its dashes removed (32 hex characters), sent with an empty
     * token. Each call makes a new id, so repeated guest logins send different ids.
     */
    public void startGuestLogin() {
        // guest ID 생성
        String userId;

        userId = UUID.randomUUID().toString().replaceAll("-", "");
        requestSignInNew(SNSType.GUEST, userId, "", null);
    }

    /**
     * checkAndImplicitOpen first tries to reuse a stored session. The callback added next handles
     * both that path and the explicit open at the end. The Kakao numeric user id is sent as both
     * userId and accessToken.
     */
    public void startKakaoLogin(Activity activity){
        Session.getCurrentSession().checkAndImplicitOpen();
        Log.d("JKTAG", "Starting Kakao Session");
        Session.getCurrentSession().addCallback(new ISessionCallback() {
            @Override
            public void onSessionOpened() {
                Log.d("JKTAG", "Starting Kakao Opend");
                UserManagement.requestMe(new MeResponseCallback() {
                    @Override
                    public void onSessionClosed(ErrorResult errorResult) {
                        // Closed-session and not-signed-up outcomes are only logged; neither
                        // AccountCallback nor any SimpleCallBack is notified.
                        Log.d("JKTAG", "Session Closed Error is " + errorResult.toString());
                    }

                    @Override
                    public void onNotSignedUp() {
                        Log.d("JKTAG", "onNotSignedUp");
                    }

                    @Override
                    public void onSuccess(UserProfile userProfile) {
                        final String accessToken = String.valueOf(userProfile.getId());
                        final String uid =  "" + userProfile.getId();
                        requestSignInNew(SNSType.KAKAO, uid, accessToken, null);
                    }
                });
            }

            @Override
            public void onSessionOpenFailed(KakaoException e) {
                Log.d("JKTAG", "Starting Kakao Failed: " + e.toString());
                if(mLoginActivity != null){
                    // Only shown when a login activity has been set; otherwise the failure is only
                    // logged.
                    Toast.makeText(mLoginActivity,  "사용자 id " + e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
        Session.getCurrentSession().open(AuthType.KAKAO_TALK, activity);
    }

    /**
     * Signs out of each SDK first, then clears the user info kept in PreferenceExtend.
     */
    public void signOut() {
        signOutFacebook();

        signOutTwitter();

        signOutGoogle();

        PreferenceExtend.getInstance().clearUserInfo();
    }

    private void signOutFacebook() {
        LoginManager.getInstance().logOut();
    }

    private void signOutTwitter() {
        CookieSyncManager.createInstance(CommonApplication.applicationContext);
        // Session cookies are removed from the shared WebView cookie store before the Twitter
        // session is cleared.
        CookieManager.getInstance().removeSessionCookie();

        Twitter.getSessionManager().clearActiveSession();
        Twitter.logOut();
    }

    /**
     * Builds a client that is auto-managed by mLoginActivity and disconnects it if it is
     * connected; when no login activity is set, nothing happens.
     */
    private void signOutGoogle() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        if (mLoginActivity != null) {
            GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(CommonApplication.applicationContext)
                    .enableAutoManage(mLoginActivity /* FragmentActivity */, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
        }
    }

    /**
     * One holder shared by every login. Provider callbacks and requestSignInNew write to it in
     * whatever order their async results arrive.
     */
    TmpSnsInfo snsInfo = new TmpSnsInfo();

    /**
     * Signs in again silently at launch when a user key is stored, using the type, id and token
     * from getSignInfo. isLogin is called without a dialog, and when the user is logged out the
     * callback is never called.
     */
    public void requestSignInWhenAppLaunch(final MainActivity mainActivity, final SimpleCallBack callback) {
        try {
            if (AccountManager.getInstance().isLogin(mainActivity)) {
                LocalSignInfo signinfo = getSignInfo();
                requestSignInNew(signinfo.getType(), signinfo.getUserId(), signinfo.getAccessToken(), callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only Google's token is saved here, because getSignInfo reads it back from preferences, while
     * Facebook and Twitter tokens come from their SDK sessions.
     */
    public void requestSignInNew(final SNSType type, final String userId, final String accessToken, final SimpleCallBack callBack) {
        //Google은 accesstoken을 저장해야 앱을 계속 실행했을 때 사용할 수 있다
        switch (type) {
            case GOOGLE:
                PreferenceExtend.getInstance().setGoogleAccessToken(accessToken);
        }

        NetworkController.getInstance().requestSignInNew(type, userId, accessToken, AndroidUtilities.getAndroidID(), new NetworkCallback<SignInResponse>() {
            @Override
            public void onSuccess(String requestTag, SignInResponse response) {
                // There are three outcomes. A non-empty error string fails with that text. A
                // response without an error succeeds. A null response fails with a fixed message.
                if (response != null) {
                    if (response.error != null && response.error.length() > 0) {
                        if (accountCallback != null)
                            accountCallback.onFailSignIn(response.error);
                        if (callBack != null)
                            callBack.onResult(response.error);
                    } else {
                        // snsInfo is not cleared here, so profile fields already set by a provider
                        // callback stay next to the server's user key.
                        snsInfo.setSnsType(type);
                        snsInfo.setUserId(userId);
                        snsInfo.setUserKey(response.userKey);

                        if (accountCallback != null)
                            accountCallback.onSuccessSignIn();
                        if (callBack != null)
                            callBack.onResult(null);
                    }
                } else {
                    if (accountCallback != null)
                        accountCallback.onFailSignIn();
                    if (callBack != null)
                        callBack.onResult("서버와 연결이 되지 않습니다.");
                }
            }

            @Override
            public void onFail(NetworkController.NetworkError error, Throwable t) {
                // A network failure gives the SimpleCallBack the same fixed message as a null
                // response. AccountCallback gets the error and throwable instead.
                if (callBack != null)
                    callBack.onResult("서버와 연결이 되지 않습니다.");
                if (accountCallback != null)
                    accountCallback.onFailSignIn(error, t);
            }
        });
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public TwitterAuthClient getTwitterAuthClient() {
        return twitterAuthClient;
    }

    /**
     * Type and user id come from preferences, and the token comes from wherever each provider
     * keeps it. Types without a case here, such as guest and Kakao, leave the token unset. If
     * reading a token throws, for example when there is no current Facebook token or no active
     * Twitter session, the token becomes the type code plus "_NULL".
     */
    public LocalSignInfo getSignInfo() {
        LocalSignInfo info = new LocalSignInfo();
        SNSType type = PreferenceExtend.getInstance().getSignInSnsType();
        info.setType(type);
        info.setUserId(PreferenceExtend.getInstance().getUserId());

        if (type != null) {
            try {
                switch (type) {
                    case FACEBOOK:
                        AccessToken f_token = AccessToken.getCurrentAccessToken();
                        // The refresh runs in the background, so the token string returned here is
                        // still the expired one.
                        if (f_token.isExpired())
                            AccessToken.refreshCurrentAccessTokenAsync();
                        info.setAccessToken(f_token.getToken());
                        break;

                    case GOOGLE:
                        info.setAccessToken(PreferenceExtend.getInstance().getGoogleAccessToken());
                        break;

                    case TWITTER:
                        TwitterAuthToken t_token = Twitter.getSessionManager().getActiveSession().getAuthToken();
                        info.setAccessToken(t_token.token);
                        break;
                }

            } catch (Exception e) {
                info.setAccessToken(type.getCode() + "_NULL");
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Mutable holder for the last login's profile data and server identity. The fields are public
     * and also have accessors, and clear() resets all nine of them to null.
     */
    public class TmpSnsInfo {
        private SNSType snsType = null;
        public String name = null;
        public String email = null;
        public String age = null;
        public String birth = null;
        public String gender = null;
        public String twitterId = null;
        public String userKey = null;
        public String userId = null;

        public SNSType getSnsType() {
            return snsType;
        }

        public void setSnsType(SNSType snsType) {
            this.snsType = snsType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAge() {
            return age;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getBirth() {
            return birth;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getTwitterId() {
            return twitterId;
        }

        public void setTwitterId(String twitterId) {
            this.twitterId = twitterId;
        }

        public String getUserKey() {
            return userKey;
        }

        public void setUserKey(String userKey) {
            this.userKey = userKey;
        }

        public void clear() {
            snsType = null;
            name = null;
            email = null;
            age = null;
            birth = null;
            gender = null;
            twitterId = null;
            userKey = null;
            userId = null;
        }
    }

    /**
     * Returns the shared holder itself, so callers see later writes from login callbacks.
     */
    public TmpSnsInfo getSnsInfo() {
        return snsInfo;
    }
}
