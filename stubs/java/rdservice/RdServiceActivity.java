/*
 * Stand-in for an Aadhaar RD (registered device) service app, the fingerprint reader's driver
 * (Mantra, Morpho), which is another app and a device on a real phone and is not rebuilt here.
 * It answers the capture intent (in.gov.uidai.rdservice.fp.CAPTURE, PID_OPTIONS) with a PID_DATA
 * XML: error code 0 and a sealed capture when the reader is ready, else an error code and its
 * message.
 */
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

public class RdServiceActivity extends Activity {
    /** Whether a reader is connected and a finger is placed; a test's own call may change it. */
    public static boolean readerReady = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String options = getIntent().getStringExtra("PID_OPTIONS");
        String pid;
        if (options == null || !options.contains("<PidOptions")) {
            pid = "<PidData><Resp errCode=\"710\" errInfo=\"Invalid PID options\" fCount=\"0\"/></PidData>";
        } else if (!readerReady) {
            pid = "<PidData><Resp errCode=\"720\" errInfo=\"Device not ready\" fCount=\"0\"/></PidData>";
        } else {
            // Skey, Hmac and Data hold random bytes, not an encrypted capture as a real RD service
            // returns.
            pid = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"0\" nmPoints=\"32\" qScore=\"78\"/>"
                    + "<DeviceInfo dpId=\"RD.STANDIN\" rdsId=\"RD.STANDIN.001\" rdsVer=\"1.0.0\" mi=\"STANDIN\" mc=\"\"/>"
                    + "<Skey ci=\"20301231\">" + random(256) + "</Skey><Hmac>" + random(32) + "</Hmac>"
                    + "<Data type=\"X\">" + random(512) + "</Data></PidData>";
        }
        setResult(RESULT_OK, new Intent().putExtra("PID_DATA", pid));
        finish();
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        new SecureRandom().nextBytes(data);
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
