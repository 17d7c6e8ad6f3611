/*
 * Gathers device identifiers and properties, and keeps the Google Play advertising id in
 * SharedPreferences. getDeviceID tries the IMEI first and falls back to the Wi-Fi MAC address,
 * which is looked up differently before and after API 23, and uses a fixed string when neither
 * yields a value. getEncryptedDeviceID returns the SHA-256 hex digest of that id. setAdId fetches
 * the advertising id on a new thread through initialize or on the caller's thread through
 * initializeSync, and getAdid returns the last saved value, or null before the first save.
 */
package kr.valtalio.focusmsmalib;

import static android.Manifest.permission.READ_PHONE_STATE;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    /**
     * 구글플레이 광고 아이디를 저장하는 SharedPreferences 이름과 키.
     * saveCurrentAdid()에서 저장하며 getCurrentAdidFromSharedPreferences()에서 읽어온다.
     */
    private static final String PREF_NAME = "valtalio_partner";
    private static final String CURRENT_ADID = "curr_adid";

    /**
     * 디바이스 ID를 반환하는 함수
     * IMEI를 우선 사용하고, 가져오지 못하면 MAC_ADDRESS 타입을 사용한다
     * (Android 6.0 이후 버전은 READ_PHONE_STATE 권한이 있을 때만 IMEI 사용)
     */
    public static String getDeviceID(Context context) {
        String id = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                id = getIMEI(context);
            }

            // getMACAddress returns "" instead of null when it finds no address, and the check
            // below replaces that empty string.
            if (id == null) {
                id = getMACAddress();
            }
        } else {
            id = getIMEI(context);
            if(id == null) {
                id = getMACAddressOld(context);
            }
        }
        // Both paths end here, so the method never returns null or an empty string.
        if(id == null || id.length() == 0) {
            id = "empdevice"; // 디바이스 아이디를 가져오지 못하는 경우 고정값을 사용한다.
        }
        return id;
    }

    /**
     * IMEI 타입 디바이스 ID 반환
     */
    private static String getIMEI(Context context) {
        String imei;
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if(telManager != null) {
            try {
                imei = telManager.getDeviceId();
            } catch (SecurityException e) { // Android 10 이후에는 권한이 있어도 IMEI를 읽을 수 없다
                imei = null;
            }
        } else {
            imei = null;
        }
        return imei;
    }

    /**
     * MAC_ADDRESS 타입 디바이스 ID 반환 (API-23 이전버전)
     */
    private static String getMACAddressOld(Context context) {
        String mac;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wm != null) {
            mac = wm.getConnectionInfo().getMacAddress();
        } else {
            mac = null;
        }
        return mac;
    }

    /**
     * MAC_ADDRESS 타입 디바이스 ID 반환 (Android api-23 이후 버전)
     */
    private static String getMACAddress() {
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 is used; if none exists, the loop ends and "" is
                // returned.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                final byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, and the trailing colon
                // is then dropped, giving the form "AA:BB:CC:DD:EE:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception e) {
            // Any exception, including one from listing interfaces, leads to "".
            e.printStackTrace();
        }
        return "";
    }

    public static String getEncryptedDeviceID(Context context) {
        String encDeviceID = getDeviceID(context);
        try {
            MessageDigest sha256Alg = MessageDigest.getInstance("SHA-256");
            sha256Alg.update(encDeviceID.getBytes("UTF-8"));
            byte[] digest = sha256Alg.digest();
            StringBuffer hexString = new StringBuffer();
            for(byte temp : digest) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so the
                // byte 0x0A yields "10a" and then "0a".
                hexString.append(Integer.toString((temp & 0xff) + 0x100, 16).substring(1));
            }
            encDeviceID = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If hashing fails, the plain device id is returned in place of a digest.
        return encDeviceID;
    }


    /**
     * 구글플레이 광고 아이디 초기화 함수 (비동기형식)
     */
    public static void initialize( final Context context ) {
            // Runs setAdId on a new thread, because AdvertisingIdClient refuses calls made on the
            // main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    setAdId(context);
                }
            });
            thread.start();
    }

    /**
     * 구글플레이 광고 아이디 초기화 함수 (동기형식)
     */
    public static void initializeSync(final Context context) {
        // Runs on the calling thread; called from the main thread, AdvertisingIdClient throws
        // IllegalStateException, and the error marker below is saved.
        setAdId(context);
    }
    /**
     * 저장된 구글플레이 광고 아이디를 갖고 오는 함수
     */
    public static String getAdid( Context context ) {
        return getCurrentAdidFromSharedPreferences(context);
    }

    /**
     * 광고 아이디를 세팅하는 함수, initialize() 또는 initializeSync()에서 호출된다
     */
    private static void setAdId( Context context ) {
        String adId;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = adInfo.getId();
        } catch (IOException e) {
            // Each failure saves a marker string in place of an id, so getAdid returns non-null
            // after any finished setAdId.
            adId = "__not_support_adid";
        } catch (GooglePlayServicesNotAvailableException e) {
            adId = "__no_google_play";
        } catch (IllegalStateException e) {
            e.printStackTrace();
            adId = "__error_google_play";
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            adId = "__error_google_play";
        }

        saveCurrentAdid(context, adId);
    }

    /**
     * 광고 아이디가 초기화 될 때 사용하는 subfunction
     * PREF_NAME SharedPreferences의 CURRENT_ADID 항목에 구글플레이 광고 아이디가 저장된다.
     */
    private static void saveCurrentAdid(Context context, String adid) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CURRENT_ADID, adid);
        editor.apply();
    }

    /**
     * 현재 저장된 adid값을 리턴
     */
    private static String getCurrentAdidFromSharedPreferences(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        return pref.getString(CURRENT_ADID, null);
    }

    /**
     * 단말기 모델명을 리턴
     */
    public static String getModel() {
        return Build.MODEL;
    }
    /**
     * 사용자 이통사를 리턴
     */
    public static String getCarrier( Context context ) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            // Marker returned when the device has no telephony service; otherwise the network
            // operator name is returned.
            return "__no_telephony_service";
        }
        return telephonyManager.getNetworkOperatorName();
    }

    /**
     * 디바이스의 OS version을 int형식으로 리턴 (android 6.0 marshmallow = 23)
     */
    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * android ID
     */
    public static String getAndroidId( Context context ) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
