/*
 * Sends the app's server calls through one OkHttp client and hands each result back through
 * NetworkCallback. Each public request method builds a JSON body, either with JSONObject or with
 * getArgList/getContent, or builds a multipart body. It passes the body, an endpoint path and a
 * model class to startNewRequest. startNewRequest POSTs to NEW_BASE_URL plus the path, parses a
 * 200 body with Gson into that class, and calls onSuccess(body, data) or onFail(NetworkError,
 * exception) from OkHttp's enqueue callbacks. Ranking paths and the billboard-list path keep their
 * last parsed body in JKUtil storage under the path, and a failed call on those paths replays it
 * as a success. NEW_BASE_URL has to be assigned before any request with a relative path is built.
 */
package com.velsanex.sma2018androidthailand.controller.network;

import android.util.Log;

import com.velsanex.sma2018androidthailand.JKUtil;
import com.velsanex.sma2018androidthailand.R;
import com.velsanex.sma2018androidthailand.SMAApplication;
import com.velsanex.sma2018androidthailand.controller.network.Response.SignInResponse;
import com.velsanex.sma2018androidthailand.model.BoardModelListNew;
import com.velsanex.sma2018androidthailand.model.BoardModelNew;
import com.velsanex.sma2018androidthailand.model.CheckoutInfoNew;
import com.velsanex.sma2018androidthailand.model.CheckoutResultNew;
import com.velsanex.sma2018androidthailand.model.MaintenanceResult;
import com.velsanex.sma2018androidthailand.model.PollStatusListNew;
import com.velsanex.sma2018androidthailand.model.RankingCategory;
import com.velsanex.sma2018androidthailand.model.ResultNew;
import com.velsanex.sma2018androidthailand.model.SignBoardADListNew;
import com.velsanex.sma2018androidthailand.model.SignBoardListNew;
import com.velsanex.sma2018androidthailand.model.SimpleResult;
import com.velsanex.sma2018androidthailand.model.UserInfoNew;
import com.velsanex.sma2018androidthailand.model.ValidateResult;
import com.velsanex.sma2018androidthailand.model.VersionInfoNew;
import com.velsanex.sma2018androidthailand.model.VoteHistory;
import com.velsanex.sma2018androidthailand.model.VoteResultNew;
import com.velsanex.sma2018androidthailand.view.home.poll.UserRankingView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvenix.common.AndroidUtilities;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkController {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static NetworkController instance;

    public String BASE_URL;
    /**
     * Prefix that getNewRequest puts before every path not starting with "http", and the base of
     * the rules URLs below; it has no default value.
     */
    public String NEW_BASE_URL;
    public String LOCAL_BASE_URL;
    public static String sponsorLink;
    public static String homepageLink;

    /**
     * The %s segment is left for the caller to fill, for example with String.format.
     */
    public String urlUseterms() {
        return NEW_BASE_URL + "/rules/android/%s/terms_of_use";
    }

    public String urlPrivacy() {
        return NEW_BASE_URL + "/rules/android/%s/privacy";
    }

    public String urlWithdraw() {
        return NEW_BASE_URL + "/rules/android/%s/terms-withdrawal";
    }

    public String urlCheckConnection;
    public String urlShare;

    /**
     * Endpoint paths appended to NEW_BASE_URL. requestSignBoardListNew is also a cache key,
     * matched in startNewRequest by exact string comparison.
     */
    String requestSignInNew = "/user/login";
    String requestSignBoardListNew = "/getBillboardList";
    String requestSignBoardAdListNew = "/getAdBillboardList";
    String registerSignBoardNew = "/writeBillboard";
    String requestDoVoteNew = "/vote";
    /**
     * The "?category" ending is completed by getRankingWithCategoryNew, so category "A" gives the
     * path "/getRanking?category=A", which is also its own cache key.
     */
    String getRankingWithCategoryNew = "/getRanking?category";
    String requestUserInfoNew = "/user/getUserValue";
    String requestCheckNickForPresentVoteNew = "/user/isGiftNickname";
    String requestCheckNicknameNew = "/user/isNickname";
    String requestNicknameNew = "/user/setNickname";
    public String requestVerifyPayloadNew = "/in_app_purchase";
    public String requestValidatePaymentNew = "/validate";
    String requestExchangePollNew = "/user/coinToVote";//환전
    String requestPresentPollNew = "/user/giftByNickname";//선물
    String requestRecordPollNew = "/getMyVoteList";//투표 이력
    String requestCheckoutInfoNew = "/checkout-info";//출석 체크 정보
    String requestCheckOutNew = "/checkout";//출석 체크
    String requestBoardListNew = "/board";//팬보드
    String requestVersionInfoNew = "/getVersionInfo";
    String requestWithdrawNew = "/user/userSecession";//회원탈퇴
    String requestLastestBoardNew = "/topBoard";

    /**
     * imageType labels the file part of the billboard upload; jsonType labels every JSON body.
     */
    MediaType imageType = MediaType.parse("image/jpeg");
    MediaType jsonType = MediaType.parse("application/json");

    /**
     * Shared by every request of this instance; the constructor fills it, so each
     * NetworkController made with new has its own client.
     */
    OkHttpClient client = null;

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static NetworkController getInstance() {
        if (instance == null) {
            instance = new NetworkController();
        }

        return instance;
    }

    public NetworkController() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    /**
     * Posts {userKey, adId}. As in the other JSONObject-based methods, a JSONException is only
     * logged and the callback is never called. On Android's org.json, putting a null value leaves
     * that key out of the body.
     */
    public void requestCheckoutInfoNew(String userKey, String adId, NetworkCallback<CheckoutInfoNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("adId", adId);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestCheckoutInfoNew, CheckoutInfoNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }


    /**
     * Same body as requestCheckoutInfoNew, sent to the checkout path, with the result parsed as
     * CheckoutResultNew.
     */
    public void requestCheckOutNew(String userKey, String adId, NetworkCallback<CheckoutResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("adId", adId);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestCheckOutNew, CheckoutResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Nests the purchase data and signature in a "googleReceipt" object next to userKey and
     * platform "android". The reply is parsed as SimpleResult.
     */
    public void requestVerifyPayloadNew(String userKey, String data, String signature, NetworkCallback<SimpleResult> callback) {
        try {
            JSONObject googleReceipt = new JSONObject();
            googleReceipt.put("data", data);
            googleReceipt.put("signature", signature);
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("platform", "android");
            param.put("googleReceipt", googleReceipt);


            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestVerifyPayloadNew, SimpleResult.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Sends userKey, platform "android" and productId to the validate path. The callback is
     * raw-typed, but the data passed to it is a ValidateResult.
     */
    public void requestValidatePaymentNew(String userKey, String productId, NetworkCallback callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("platform", "android");
            param.put("productId", productId);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestValidatePaymentNew, ValidateResult.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Built with getContent, so the body also carries osType "AN", and null arguments (for example
     * a null accessToken) are left out. snsType must be non-null because getCode is called on it
     * directly; GOOGLE is sent as snsType "GG".
     */
    public void requestSignInNew(SNSType snsType, String id, String accessToken, String nativeDeviceId, NetworkCallback callback) {
        RequestBody body = RequestBody
                .create(jsonType, getContent(getArgList("snsType", "snsId", "snsToken", "nativeDeviceId")
                        , getArgList(snsType.getCode(), id, accessToken, nativeDeviceId)));

        startNewRequest(body, requestSignInNew, SignInResponse.class, callback);
    }

    /**
     * Uses osType "android", while several other methods send "AN"; each method sends the value
     * written in it.
     */
    public void requestUserInfoNew(String userKey, NetworkCallback<UserInfoNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "android");
            param.put("userKey", userKey);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestUserInfoNew, UserInfoNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Looks up a nickname with osType "AN" before a vote gift. The reply is parsed as ResultNew.
     */
    public void requestCheckNickForPresentVoteNew(String nickname, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("nickname", nickname);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestCheckNickForPresentVoteNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Checks a nickname with osType "android".
     */
    public void requestCheckNicknameNew(String nickname, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "android");
            param.put("nickname", nickname);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestCheckNicknameNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Submits a nickname for a userKey with osType "android".
     */
    public void requestNicknameNew(String nickname, String userkey, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "android");
            param.put("userKey", userkey);
            param.put("nickname", nickname);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestNicknameNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Its path is one of the two whose 200 body is cached. A network failure on this path returns
     * the cached text through onSuccess if any is stored.
     */
    public void requestSignBoardListNew(NetworkCallback callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("platform", "android");

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestSignBoardListNew, SignBoardListNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Sends the language code with osType "AN". The reply is parsed as SignBoardADListNew.
     */
    public void requestSignBoardAdListNew(String lang, NetworkCallback callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("language", lang);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestSignBoardAdListNew, SignBoardADListNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Builds a multipart form in which the "language" part carries artistCode and the image part
     * carries the file under its own name. A null filePath makes new File throw before the try
     * block. Any other exception while building is logged, and the callback is not called. The
     * file is opened only when OkHttp writes the body, so a missing file shows up as a failed
     * call.
     */
    public void registerSignBoardNew(String userKey, String text, String filePath, String artistCode, NetworkCallback<ResultNew> callback) {
        File  sourceFile = new File(filePath);

        try{
            RequestBody bodyNew = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("userKey", userKey)
                    .addFormDataPart("platform", "android")
                    .addFormDataPart("content", text)
                    .addFormDataPart("language", artistCode)
                    .addFormDataPart("image", sourceFile.getName(), RequestBody.create(imageType, sourceFile))
                    .build();

            startNewRequest(bodyNew, registerSignBoardNew, ResultNew.class, callback);

        }catch(Exception e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Category goes both into the JSON body and into the query string of the path. isToday is put
     * as a JSON boolean.
     */
    public void getRankingWithCategoryNew(String category, boolean daily, NetworkCallback callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("category", category);
            param.put("isToday", daily);
            param.put("platform", "android");

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, getRankingWithCategoryNew+"="+category, PollStatusListNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Because getContent calls toString on values, isDaily is sent as the string "true" or "false"
     * and category is fixed to "UserRanking". The path "/getRanking" matches the ranking prefix,
     * so this reply is cached under the key "/getRanking".
     */
    public void getUserRanking(String userKey, boolean daily, NetworkCallback<UserRankingView.UserRankingResponse> callback) {
        RequestBody body = RequestBody.create(jsonType, getContent(getArgList("userKey", "category", "isDaily") , getArgList(userKey, "UserRanking", daily)));

        startNewRequest(body, "/getRanking", UserRankingView.UserRankingResponse.class, callback);
    }

    /**
     * Uses an absolute URL and a GET request, so it skips NEW_BASE_URL and the cache.
     */
    public void checkMaintenance(NetworkCallback<MaintenanceResult> callback) {
        String url = "https://maintenance.example/maintenance.json";
        startGetRequest(url, MaintenanceResult.class, callback);
    }

    /**
     * A GET version of startNewRequest without caching. Any exception while parsing a 200 body
     * becomes GSON_ERROR. An exception while building or enqueueing the request reaches
     * onFail(null, e) on the calling thread.
     */
    private void startGetRequest(String url, Class<?> clazz, final NetworkCallback callback) {
        try {
            Request request = new Request.Builder()
                .url(url)
                    .get()
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    if (callback != null) {
                        callback.onFail(null, e);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The body of a non-200 response is closed without being read. The status is
                    // mapped through NetworkError.getValue, for example 400 to BAD_REQUEST and 404
                    // to NONE, and is sent with an IOException that has no message.
                    if (response.code() != 200) {
                        response.body().close();
                        if (callback != null) {
                            callback.onFail(NetworkError.getValue(response.code()), new IOException());
                        }
                    } else {
                        try {
                            // string() consumes the body, so the same text is both parsed and
                            // passed raw to onSuccess.
                            String body = response.body().string();
                            Gson gson = new Gson();
                            Object data = gson.fromJson(body, clazz);

                            if (callback != null) {
                                callback.onSuccess(body, data);
                            }

                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFail(NetworkError.getValue(NetworkError.GSON_ERROR.code), new IOException());
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.toString());
            if (callback != null) {
                callback.onFail(null, e);
            }
        }
    }

    /**
     * voteValue is put as a JSON number. The reply is parsed as ResultNew.
     */
    public void requestExchangePollNew(String userKey, int point, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("voteValue", point);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestExchangePollNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Sends the target nickname and the vote amount as friendNickname and voteValue.
     */
    public void requestPresentPollNew(String userKey, String friendNick, int point, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("userKey", userKey);
            param.put("friendNickname", friendNick);
            param.put("voteValue", point);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestPresentPollNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * getContent produces {"osType":"AN","userKey":...}; with a null userKey only osType is sent.
     */
    public void requestRecordPollNew(String userKey, NetworkCallback<VoteHistory> callback) {
        RequestBody body = RequestBody.create(jsonType, getContent(getArgList("userKey") , getArgList(userKey)));

        startNewRequest(body, requestRecordPollNew, VoteHistory.class, callback);
    }

    /**
     * filterGroup goes out as "type" and artistCode as "language", with osType "AN".
     */
    public void requestBoardListNew(String filterGroup, String artistCode, NetworkCallback<BoardModelListNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("type", filterGroup);
            param.put("language", artistCode);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestBoardListNew, BoardModelListNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * getContent(null, null) yields a body holding only {"osType":"AN"}.
     */
    public void requestVersionInfoNew(NetworkCallback<VersionInfoNew> callback) {
        RequestBody body = RequestBody.create(jsonType, getContent(null, null));

        startNewRequest(body, requestVersionInfoNew, VersionInfoNew.class, callback);
    }

    /**
     * The RankingCategory object is put as it is, so org.json writes its toString() text as
     * "category".
     */
    public void requestDoVoteNew(String userkey, RankingCategory category, String artist, int point, NetworkCallback<VoteResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("userKey", userkey);
            param.put("category", category);
            param.put("artistCode", artist);
            param.put("voteValue",  point);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestDoVoteNew, VoteResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Sends userKey with osType "AN" to the withdrawal path.
     */
    public void requestWithdrawNew(String userKey, NetworkCallback<ResultNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("userKey", userKey);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);

            startNewRequest(body, requestWithdrawNew, ResultNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Same body as requestBoardListNew, but the reply is parsed as a single BoardModelNew.
     */
    public void requestLastestBoardNew(String filterGroup, String  artistCode, NetworkCallback<BoardModelNew> callback) {
        try {
            JSONObject param = new JSONObject();
            param.put("osType", "AN");
            param.put("type", filterGroup);
            param.put("language",  artistCode);

            String content = param.toString();
            RequestBody body = RequestBody.create(jsonType, content);
            startNewRequest(body, requestLastestBoardNew, BoardModelNew.class, callback);

        } catch (JSONException e) {
            Log.e("JKTAG", "jsonException" + e.toString());
        }
    }

    /**
     * Any path starting with "http", including "https", is used as it is. Otherwise NEW_BASE_URL
     * is prefixed, so "/vote" becomes NEW_BASE_URL + "/vote". If the builder rejects the URL, the
     * exception surfaces in startNewRequest's catch block.
     */
    private Request getNewRequest(RequestBody body, String url) {
        String fullUrl;

        if (url.startsWith("http")) {
            fullUrl = url;
        } else {
            fullUrl = NEW_BASE_URL + url;
        }

        Request request = new Request.Builder()
                .url(fullUrl)
                .post(body)
                .build();
        Log.d("JKTAG", "getNewRequest : " + request.urlString());
        return request;
    }

    /**
     * Enqueues the POST; path and clazz are final because the anonymous callback reads them later.
     * An exception thrown before enqueue completes goes to onFail(null, e) on the calling thread.
     */
    private void startNewRequest(RequestBody body, final String path, final Class<?> clazz, final NetworkCallback callback) {
        Log.d("JKTAG", "startNewRequest: " + path);
        try {
            client.newCall(getNewRequest(body, path)).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e("JKTAG", "startNewRequest Fail: " + e.toString());
                    // Fall back to the cached response for ranking and billboard requests
                    if (path.startsWith("/getRanking")) {
                        String output = JKUtil.getString(SMAApplication.getGlobalApplicationContext(), path);
                        if (output != null && output.length() > 0) {
                            Gson gson = new Gson();
                            Object data = gson.fromJson(output, clazz);

                            if (callback != null) {
                                callback.onSuccess(output, data);
                            }
                            return;
                        }
                    }
                    // Exact match on the billboard-list path, unlike the prefix match used for
                    // ranking.
                    if(path.compareTo(requestSignBoardListNew)== 0) {
                        String output = JKUtil.getString(SMAApplication.getGlobalApplicationContext(), path);
                        if (output != null && output.length() > 0) {
                            Gson gson = new Gson();
                            Object data = gson.fromJson(output, clazz);

                            if (callback != null) {
                                callback.onSuccess(output, data);
                            }
                            return;
                        }
                    }

                    // With no cached text, the NetworkError argument is null, so callers have to
                    // handle a null error.
                    if (callback != null) {
                        callback.onFail(null, e);
                    }
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    Log.d("JKTAG", "startNewRequest onResponse" + response);

                    // The status code is mapped as in startGetRequest. An application code that
                    // the server puts inside a 200 body is not examined here.
                    if (response.code() != 200) {
                        response.body().close();
                        if (callback != null) {
                            callback.onFail(NetworkError.getValue(response.code()), new IOException());
                        }
                    } else {
                        // The body is read once into a String and reused for parsing, caching and
                        // onSuccess.
                        String body = response.body().string();
                        Gson gson = new Gson();
                        Object data;
                        try {
                            data = gson.fromJson(body, clazz);
                        } catch (JsonParseException e) {
                            // A body Gson cannot parse is reported as GSON_ERROR, as startGetRequest does.
                            if (callback != null) {
                                callback.onFail(NetworkError.getValue(NetworkError.GSON_ERROR.code), e);
                            }
                            return;
                        }

                        // The body is stored once it parses, so the cache holds the last 200
                        // response that could be read.
                        if (path.startsWith("/getRanking")) {
                            JKUtil.setString(SMAApplication.getGlobalApplicationContext(), path, body);
                        }
                        if(path.compareTo(requestSignBoardListNew)== 0) {
                            JKUtil.setString(SMAApplication.getGlobalApplicationContext(), path, body);
                        }
                        Log.d("JKTAG", "body \n" + body);

                        // data can be any object Gson produced for clazz; callers cast it
                        // themselves.
                        if (callback != null) {
                            callback.onSuccess(body, data);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(null, e);
            }
        }
    }


    /**
     * Copies the varargs into a list, keeping their order and any nulls, so getContent can pair
     * keys and values by index.
     */
    private ArrayList<Object> getArgList(Object... args) {
        ArrayList<Object> result = new ArrayList<Object>();

        for (Object o : args) {
            result.add(o);
        }

        return result;
    }

    /**
     * Always starts with osType "AN", then puts key i with value i as strings, skipping null
     * values. For example, keys (userKey, category, isDaily) with values ("u1", "UserRanking",
     * true) give {"osType":"AN","userKey":"u1","category":"UserRanking","isDaily":"true"}. A key
     * named "osType" would replace the default. When there are fewer keys than values, the
     * exception is printed and that pair is skipped.
     */
    private String getContent(ArrayList<Object> key, ArrayList<Object> value) {
        JSONObject jObject = new JSONObject();

        try {
            jObject.put("osType", "AN");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null or empty value list leaves only osType in the object; key is not read in that
        // case.
        if (value == null || value.size() == 0) {

        } else {
            for (int i = 0; i < value.size(); i++) {
                Object o = value.get(i);
                if (o != null) {
                    try {
                        jObject.put(key.get(i).toString(), value.get(i).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return jObject.toString();
    }

    /**
     * Codes mix HTTP statuses (400, 500) with server codes grouped by thousands (5xxxx to 9xxxx).
     * Each message is fetched once, when the enum class is initialized, so later changes to the
     * resource lookup do not update it. Several codes share the same message.
     */
    public enum NetworkError {
        NONE(-1, AndroidUtilities.getString(R.string.txt_common_network_error_msg_0)),
        OK(0, AndroidUtilities.getString(R.string.txt_common_network_error_msg_1)),
        BAD_REQUEST(400, AndroidUtilities.getString(R.string.txt_common_network_error_msg_2)),
        INTERNAL_SERVER_ERROR(500, AndroidUtilities.getString(R.string.txt_common_network_error_msg_0)),
        UNKNOWN(50000, AndroidUtilities.getString(R.string.txt_common_network_error_msg_0)),
        NOT_ENOUGH_COIN(50001, AndroidUtilities.getString(R.string.txt_common_network_error_msg_5)),
        NOT_ENOUGH_VOTE(50002, AndroidUtilities.getString(R.string.txt_common_network_error_msg_6)),
        EXIST_NICKNAME(50003, AndroidUtilities.getString(R.string.txt_common_network_error_msg_7)),
        NOT_EXIST_NICKNAME(50004, AndroidUtilities.getString(R.string.txt_common_network_error_msg_8)),
        SECESSION_USER(50005, AndroidUtilities.getString(R.string.txt_common_network_error_msg_9)),
        TODAY_VOTE_OVER(50006, AndroidUtilities.getString(R.string.txt_common_network_error_msg_10)),
        VOTE_DATE_OVER(50007, AndroidUtilities.getString(R.string.txt_common_network_error_msg_11)),
        NOT_ANDROID(50008, AndroidUtilities.getString(R.string.txt_common_network_error_msg_18)),
        USER_NOT_FOUND(50009, AndroidUtilities.getString(R.string.txt_common_network_error_msg_20)),
        RECEIPT_VERIFY_ERROR(60000, AndroidUtilities.getString(R.string.txt_common_network_error_msg_12)),
        GENERATE_PUBLIC_KEY_FAIL(60001, AndroidUtilities.getString(R.string.txt_common_network_error_msg_13)),
        INVALID_GAME_COUNT(70001, AndroidUtilities.getString(R.string.txt_common_network_error_msg_14)),
        COIN_OVER(70002, AndroidUtilities.getString(R.string.txt_common_network_error_msg_15)),
        ALREADY_CHECKOUT(70003, AndroidUtilities.getString(R.string.txt_common_network_error_msg_16)),
        CHECKOUT_OVER(70004, AndroidUtilities.getString(R.string.txt_common_network_error_msg_17)),
        DUPLICATE_MISSION(80001, AndroidUtilities.getString(R.string.txt_common_network_error_msg_19)),
        /**
         * Fixed text rather than a resource. It is used when a 200 body fails Gson parsing.
         */
        GSON_ERROR(90001, "GSON error");

        /**
         * Matched by getValue; NONE's -1 stands for "no match".
         */
        public final int code;
        public final String message;

        private NetworkError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * Scans the constants in declaration order and returns the first code that matches;
         * unknown codes return NONE. For example, 50003 gives EXIST_NICKNAME and 404 gives NONE.
         */
        public static NetworkError getValue(int code) {
            for (NetworkError error : NetworkError.values()) {
                if (error.code == code) {
                    return error;
                }
            }

            return NONE;
        }
    }
}
