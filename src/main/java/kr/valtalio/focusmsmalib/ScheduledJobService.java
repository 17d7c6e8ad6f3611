/*
 * Runs as an Android O+ job that asks PackageManager which packages changed since the last stored
 * sequence number. For each changed package that has saved click data, it sends an
 * install-confirmation GET through the Volley queue and shows the server's answer as a toast.
 * After each check the job reschedules itself through AppCheckScheduler until the run counter
 * passes the ten-minute budget. The static RUN_COUNT is shared between the job runs and the
 * asynchronous response callbacks, and lasts only as long as the process.
 */
package kr.valtalio.focusmsmalib;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class ScheduledJobService extends JobService {
    private static final String TAG = ScheduledJobService.class.getSimpleName();
    /**
     * SharedPreferences key, in the default preferences file, for the last PackageManager change
     * sequence number this job has seen.
     */
    private static final String PREF_SEQUENCE = "seq"; //SharedPreferences
    private static final int LIMIT_MINUTES = 10;
    /**
     * Counts checks. It is incremented at the start of every check, before onStartJob computes the
     * elapsed time, so the first run already sees 2.
     */
    public static int RUN_COUNT = 1;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        checkInstalledApplication(ValtalioAwards.__context, params);

        // 10 * 60 * 1000 = 600000 ms, and each run is counted as 5000 ms. The run that raises
        // RUN_COUNT to 121 computes 605000, goes past the limit and stops rescheduling.
        int limitMillis = LIMIT_MINUTES * 60 * 1000;
        int elapsedMillis = RUN_COUNT * 5000;
        if(elapsedMillis <= limitMillis) {
            AppCheckScheduler.scheduleJobs(ValtalioAwards.__context);
            return false; // 확인 요청은 Volley 큐에 넘겼고 다음 확인은 새 작업으로 예약했다
        }else{
            Log.d(TAG, "Bye~~~~~~");
            // Returning false tells the system that the job's work is finished, so nothing keeps
            // this run alive.
            return false;
        }
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d(TAG, "onStopJob");
        // Returning false asks the system not to retry the stopped job.
        return false;
    }

    /**
     * CPA 설치완료 확인
     * @param ctxt
     */
    @TargetApi(Build.VERSION_CODES.O)
    public void checkInstalledApplication(final Context ctxt, JobParameters params) {
        // Any exception here, including a click record with too few fields, is only logged; the
        // packages left in that batch are not sent.
        try {
            RUN_COUNT++;
            Log.v(TAG, "checkInstalledApplication count : " + RUN_COUNT);
            final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctxt);
            // 0 when nothing is stored yet. That asks PackageManager for changes from the start of
            // the sequence, and the call returns null when nothing has changed since the given
            // number.
            int prevSeq = sp.getInt(PREF_SEQUENCE, 0);
            PackageManager pm = ctxt.getPackageManager();
            ChangedPackages changedPackages = pm.getChangedPackages(prevSeq);

            if (changedPackages != null) {
                // The new sequence number is saved before any request is sent. A failed or
                // rejected request is therefore not retried by later runs unless that package
                // changes again.
                sp.edit().putInt(PREF_SEQUENCE, changedPackages.getSequenceNumber()).apply();
                // With prevSeq 0 the first run only records a baseline, so changes that happened
                // before that run are never reported.
                if (prevSeq > 0) {
                    for (String packageName : changedPackages.getPackageNames()) {
                        Log.v(TAG, "PACKAGE NAME : " + packageName);

                        String data = AppInstallCheckReceiver.getClickData(ctxt, packageName);//각 패키지 별로 클릭한 데이터 읽어오기

                        //단순재방문일 경우 해당사항 없음
                        if (data == null || data.trim().equals("")) {
                            continue;
                        }

                        Log.v(TAG, "check app install / update click data : " + data);

                        //데이터 파싱해서 전송
                        String[] tokens = data.split(";");
                        final String url = ValtalioConstants.CAMPAIGN_INSTALL_URL + "?aid=" + tokens[0] + "&ad_type=" + tokens[1] + "&mid=" + tokens[2] + "&uid=" + tokens[3] + "&c_adid=" + tokens[4] + "&p_adid=" + tokens[4] + "&puid=" + tokens[5] + "&puid2=" + tokens[6] + "&pkg=" + tokens[7] + "&andId=" + DeviceInfo.getAndroidId(ctxt);
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                try {
                                    // 10 is the only code shown as a confirmed install. Any other
                                    // code, or a missing or invalid ResultCode, is shown as a
                                    // device that already installed before.
                                    int resultCode = response.getInt("ResultCode");
                                    if(resultCode == 10){
                                        displayToast(ctxt, "설치확인 되었습니다.");
                                    }else{
                                        displayToast(ctxt,"이미 설치하신 이력이 있는 기기입니다.");
                                    }
                                } catch (JSONException e) {
                                    displayToast(ctxt, "이미 설치하신 이력이 있는 기기입니다.");
                                    e.printStackTrace();
                                }

                                // This runs later, on the response. At 110 the counter leaves
                                // about ten more runs: the runs that raise it to 111 through 120
                                // still reschedule, and the run at 121 stops.
                                RUN_COUNT = 110;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network failure only shows a toast. RUN_COUNT is left alone,
                                // so the job keeps its normal schedule.
                                displayToast(ctxt, "통신 에러가 발생하였습니다.\n통신상태를 확인한 후 다시 시도 부탁드립니다.");
                            }
                        });


                        VolleySingleton.getInstance(ctxt).getRequestQueue().add(jsonObjectRequest);

                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
        }


    }

    /**
     * Shows the message as a long toast centered on the screen.
     */
    private void displayToast(Context ctxt, String message){
        Toast toast = Toast.makeText(ctxt, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
