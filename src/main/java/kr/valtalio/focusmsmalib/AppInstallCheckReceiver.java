/*
 * Records ad clicks in SharedPreferences and, when a package is installed, reports the matching
 * click to a server and shows the result in a toast. setClick appends one record per click to a
 * single string, with records separated by "/" and fields by ";", and the click time as the ninth
 * field. Every read goes through clearExpiredRecord, which keeps only records whose click time is
 * within one day. On a package broadcast, getClickData removes that package's records from storage
 * and returns one of them, and onReceive turns its fields into a GET request sent on the
 * VolleySingleton queue.
 */
package kr.valtalio.focusmsmalib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallCheckReceiver extends BroadcastReceiver {

    private static final String TAG = AppInstallCheckReceiver.class.getSimpleName();

    private static final String PACKAGE_INSTALL_ACTION = "android.intent.action.PACKAGE_INSTALL";
    private static final String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
    /**
     * Key under PREFS_NAME that holds the whole click log as one string.
     */
    private static final String PRFS_KEY = "valtalio_sma_click";
    private static final String PREFS_NAME = "valtalio_sma_prefs";

    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();

        // Actions are compared ignoring case, and all other actions are ignored.
        if (PACKAGE_INSTALL_ACTION.equalsIgnoreCase(action) || PACKAGE_ADDED_ACTION.equalsIgnoreCase(action)) {
            final String pkg = getPackageName(intent);

            // The matching records are removed from storage here, before the request below is
            // sent, so a failed request does not restore them.
            String loadedData = getClickData(context, pkg);

            // Fields are read by position as aid, ad_type, mid, uid, c_adid, puid, puid2 and pkg;
            // the ninth field, the click time, is not sent.
            if( loadedData != null && !loadedData.trim().equals("") ) {
                String[] loadedArray = loadedData.split(";");
                String appInstallUrl = "http://ad-server.example/app/common/install.php?aid=" + loadedArray[0] + "&ad_type=" + loadedArray[1] + "&mid=" + loadedArray[2] + "&uid=" + loadedArray[3] + "&c_adid=" + loadedArray[4] + "&p_adid=" + loadedArray[4] + "&puid=" + loadedArray[5] + "&puid2=" + loadedArray[6] + "&pkg=" + loadedArray[7];
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        Request.Method.GET, appInstallUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only ResultCode 10 counts as a confirmed install; any other code, or
                            // a response without a readable ResultCode, shows the
                            // already-installed message.
                            if (response.getInt("ResultCode") == 10) {
                                displayToast(context, "설치확인 되었습니다.");
                            } else {
                                displayToast(context, "이미 설치하신 이력이 있는 기기입니다.");
                            }
                        } catch (JSONException e) {
                            displayToast(context, "이미 설치하신 이력이 있는 기기입니다.");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server failure shows a message asking the user to check
                        // connectivity and retry.
                        displayToast(context, "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.");
                    }
                });
                VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
            }
        }
    }

    private void displayToast(Context a_context, String a_message) {
        Toast toast = Toast.makeText(a_context, a_message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void setClick(Context context, String aid, int ad_type, String mid, String uid, String c_adid, String puid, String puid2, String pkg) {
        // Without this, a null uid would be appended as the text "null".
        uid = ( uid == null || uid.trim().equals("") ) ? "__" : uid;

        // Starts from the log with expired records already dropped, so saving a click also
        // persists that pruning.
        StringBuffer insertDataBuffer = new StringBuffer(loadClickData(context));
        // Each record begins with "/" and ends with ";", for example
        // "/a1;2;m;u;c;p;q;com.example.app;<time>;", so the empty piece before the first "/" is
        // skipped when the log is split.
        insertDataBuffer.append("/").append(aid).append(";").append(ad_type).append(";").append(mid).append(";").append(uid).append(";").append(c_adid).append(";").append(puid).append(";").append(puid2).append(";").append(pkg).append(";").append(getNowTime()).append(";");
        saveCheckData(context, insertDataBuffer.toString());
    }

    /**
     * 클릭 후 apk설치를 확인하여 해당 클릭에 대한 데이터를 return한다
     * 설치완료된 데이터는 저장소에서 삭제된다
     */
    protected static String getClickData(Context a_context, String a_pkg){
        StringBuffer rollBackBuffer = new StringBuffer();
        String k_clickRcd = loadClickData(a_context);
        String[] rcdList = k_clickRcd.split("/");
        String returnVal = null;

        // When several records share the package, the last one is returned, and all of them are
        // left out of the saved log.
        for(String rcd : rcdList) {

            if( rcd != null && !rcd.trim().equals("") ) {
                // 설치완료된 패키지 인 경우
                if( rcd.split(";")[7].equals(a_pkg) ) {
                    returnVal = rcd;
                }
                // 설치완료 안된 패키지 인 경우 rollback buffer에 담는다
                else {
                    rollBackBuffer.append(rcd).append( "/" );
                }
            }
        }

        // The log is always rewritten, which also saves the expiry pruning done by loadClickData.
        saveCheckData(a_context, rollBackBuffer.toString());
        return returnVal;
    }

    private static String loadClickData(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        String clicklogdata = pref.getString(PRFS_KEY, "");
        // Expired records are pruned on every load, but the pruning is stored only when a caller
        // saves the result.
        return clearExpiredRecord(clicklogdata);
    }

    /**
     * 클릭된지 하루가 지나면 만료되기 때문에 저장소에서 삭제한다
     */
    private static String clearExpiredRecord(String a_clickData) {
        if( a_clickData == null || a_clickData.trim().equals("") ) {
            return "";
        }

        String[] clickData = a_clickData.split("/");
        StringBuffer tmpClickLogBuffer = new StringBuffer();
        tmpClickLogBuffer.append("");

        for(String rcd : clickData) {
            if( rcd != null && !rcd.trim().equals("") ) {
                // Index 8 is the click time that setClick appends through getNowTime.
                if( isValid(rcd.split(";")[8]) ) {
                    tmpClickLogBuffer.append(rcd).append( "/" );
                }
            }
        }

        return tmpClickLogBuffer.toString();
    }

    /**
     * 사용자가 클릭한 이후로 1일 이내에 설치완료를 했는지 확인한다
     */
    private static boolean isValid(String a_clickLogDatetime) {
        // Uses the same pattern and locale as getNowTime so stored times parse back; a time that
        // fails to parse makes its record count as expired.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        long dateDifferent = 0;
        try
        {
            Date clickLogDateTime = dateFormat.parse(a_clickLogDatetime);
            Date nowDateTime = new Date();
            dateDifferent = nowDateTime.getTime() - clickLogDateTime.getTime();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return false;
        }

        // 86400000 ms is 24 hours, so a click exactly one day old is still kept.
        return (dateDifferent <= 86400000);
    }

    private static void saveCheckData(Context context, String dataBuffer) {
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PRFS_KEY, dataBuffer);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // next load in this process sees it.
        editor.apply();
    }

    private static String getPackageName(Intent intent) {
        // Package broadcasts carry a URI such as "package:com.example.app", so the text after the
        // last colon, "com.example.app", is the package name.
        String packageName = intent.getData().toString();
        String[] dataSplite = packageName.split(":");
        return dataSplite[dataSplite.length - 1].trim();
    }

    private static String getNowTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        return dateFormat.format(Calendar.getInstance().getTime());
    }
}
