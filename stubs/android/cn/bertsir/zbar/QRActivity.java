/*
 * Stand-in for the ZBar QR scanner library's scan screen (cn.bertsir.zbar.QRActivity). No camera
 * here: it reads the code set with QrManager.setScanContent and finishes at once, handing the code
 * to the callback given to QrManager.startScan(activity, callback) if any, and as its result
 * (RESULT_OK with the "scan_result" extra; RESULT_CANCELED when no code is set).
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class QRActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QrManager manager = QrManager.getInstance();
        String content = manager.getScanContent();
        QrManager.OnScanResultCallback callback = manager.takeCallback();
        if (content == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(QrManager.EXTRA_SCAN_RESULT, content));
            if (callback != null) {
                Qr.ScanResult result = new Qr.ScanResult();
                result.setContent(content);
                callback.onScanSuccess(result);
            }
        }
        finish();
    }
}
