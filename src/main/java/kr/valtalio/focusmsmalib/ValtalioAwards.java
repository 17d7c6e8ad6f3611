/*
 * Serves as the library's static entry point. init stores the app context, reads the device ids
 * from DeviceInfo, and starts a background thread that waits for the advertising id. showAd stores
 * the user id, version and callback, validates them, then shows a loading dialog followed by the
 * offerwall dialog. installCheck hands a click record to AppInstallCheckReceiver. ValtalioAdDialog
 * and ScheduledJobService read these static fields, so init must run before showAd, and showAd
 * must set the callback before any dialog or bridge event uses it.
 */
package kr.valtalio.focusmsmalib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

public class ValtalioAwards {

    private static final String TAG = ValtalioAwards.class.getSimpleName();
    public static Context __context;
    private static String __version;
    public static String __uid;
    public static String __deviceID;
    public static String __encryptDeviceID;
    /**
     * volatile because the polling thread writes it while other threads read it.
     */
    public static volatile String __googleID;
    public static ResultCallback __callback;

    public static void init(Context context){
        __context = context;
        DeviceInfo.initialize(context);
        __deviceID = DeviceInfo.getDeviceID(context);
        __encryptDeviceID = DeviceInfo.getEncryptedDeviceID(context);
        Log.d(TAG, "__deviceID : " + __deviceID);

        // The advertising id is polled off the caller's thread, so init returns at once.
        Thread s = new Thread(new InitializeRunnble(context));
        s.start();
    }

    public static void showAd(String uid, String version, ResultCallback resultCallback){
        __uid = uid;
        __version = version;
        __callback = resultCallback;

        // Only index 0 is ever filled, with the failure text.
        String[] mCallBackData = new String[5];

        //유효성 검사
        if(checkValidation(uid, mCallBackData)){
            return;
        }


        // The loading dialog closes in the offerwall dialog's OnShowListener. Validation has
        // already rejected a null or empty __googleID, so calling showAd before the polling thread
        // finishes ends in FAIL code 3.
        final ProgressDialog dialogLoading = ProgressDialog.show(__context, "", "로딩중입니다.");

        ValtalioAdDialog focuxsmAwardsDialog = new ValtalioAdDialog(__context, __uid, __googleID, __deviceID, __version);
        focuxsmAwardsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialogLoading.dismiss();
            }
        });

        focuxsmAwardsDialog.show();
    }



    private static boolean checkValidation(String uid, String[] mCallBackData){
        // Problem codes: 1 no user id, 2 no device id, 3 no Google id, 4 emulator. They are
        // checked in that order, and only the first problem found is reported.
        int mProblem = 0;

        //파라미터 null 체크
        if(uid == null || uid.trim().equals("")){
            mProblem = 1; mCallBackData[0] = "사용자정보 없음";
            __callback.onCallback(AlertCode.FAIL, mProblem, mCallBackData, __context);
            return true;

        }else if(__deviceID == null || __deviceID.trim().equals("")){
            mProblem = 2; mCallBackData[0] = "기기정보 없음";
            __callback.onCallback(AlertCode.FAIL, mProblem, mCallBackData, __context);
            return true;
        }else if(__googleID == null || __googleID.trim().equals("")){
            mProblem = 3; mCallBackData[0] = "구글 id 없음";
            __callback.onCallback(AlertCode.FAIL, mProblem, mCallBackData, __context);
            return true;
        }

        //에뮬레이터 체크
        if(Build.HARDWARE.toLowerCase().contains("nox") || Build.HARDWARE.toLowerCase().contains("vbox") || Build.HARDWARE.toLowerCase().contains("bluestacks")){
            mProblem = 4; mCallBackData[0] = "에뮬레이터 사용유저";
            __callback.onCallback(AlertCode.FAIL, mProblem, mCallBackData, __context);
            return true;
        }


        return false;
    }




    public static void installCheck(String installFlag, String cId, String packageId, String mId) {
        // All shown callers pass "1". Any text that is not a number throws NumberFormatException
        // here.
        int installFlagInt = Integer.parseInt(installFlag);
        AppInstallCheckReceiver.setClick(__context, cId, installFlagInt, mId, __uid, __googleID, __encryptDeviceID, __deviceID, packageId);
    }



    public enum AlertCode {
        SUCCESS, FAIL, MISSION, COIN, CLOSE, AD_VIDEO;
    }

    public interface ResultCallback {
        void onCallback(AlertCode resultCode, int coin, String[] CallBackData, Context context);
    }

    private static class InitializeRunnble implements Runnable{
        private Context context;

        public InitializeRunnble(Context context){
            this.context = context;
        }

        @Override
        public void run() {
            //google id 획득 시까지 대기.
            int i = 0;

            // Polls up to 100 times at 100 ms, about ten seconds. After that the result of getAdid
            // is stored as it is, which may still be null.
            while(DeviceInfo.getAdid(context) == null){
                if( ! ( i < 100) ){
                    break;
                }
                try {
                    Thread.sleep(100); //0.1초 대기
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the loop keeps polling.
                    e.printStackTrace();
                }
                i++;
            }

            __googleID = DeviceInfo.getAdid(context);
        }
    }

}
