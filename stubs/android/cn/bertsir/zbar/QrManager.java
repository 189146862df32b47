/*
 * Stand-in for the ZBar QR scanner library (cn.bertsir.zbar.QrManager). The camera cannot be had
 * here, so the code that a scan "reads" is set by the run beforehand:
 *
 *     QrManager.getInstance().setScanContent("https://example.com/?erCodeKey=1");
 *
 * startScan(...) then opens the stand-in scan screen QRActivity, which at once finishes with that
 * code (it stays set for later scans; null means no code is read):
 *  - startScan(activity, requestCode): the screen is started for a result; the caller gets
 *    onActivityResult(requestCode, RESULT_OK, data) with data's "scan_result" extra holding the
 *    code, or RESULT_CANCELED without data when no code is set;
 *  - startScan(activity, callback): the callback's onScanSuccess gets a ScanResult with the code
 *    (nothing is called when no code is set).
 * A test that does not run the scan screen can hand the result over itself, e.g. with Robolectric's
 * shadowOf(activity).receiveResult(startedIntent, RESULT_OK, new Intent().putExtra("scan_result", code)).
 */
package cn.bertsir.zbar;

import android.app.Activity;
import android.content.Intent;

public final class QrManager {
    /** Request codes the app starts the scanner with. */
    public static final int QR_CODE_RESULT_CODE = 3101;
    public static final int QR_CODE_PERSON_RESULT_CODE = 3102;
    public static final int QR_CODE_TRASH_CODE = 3103;
    /** Result extra holding the scanned text. */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    private static final QrManager INSTANCE = new QrManager();

    private volatile String scanContent;
    private volatile OnScanResultCallback callback;

    private QrManager() {
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init() {
        callback = null;
        return this;
    }

    /** Sets the code that the next scans read (null: no code is read). */
    public void setScanContent(String content) {
        scanContent = content;
    }

    public void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QRActivity.class), requestCode);
    }

    public void startScan(Activity activity, OnScanResultCallback resultCallback) {
        callback = resultCallback;
        activity.startActivity(new Intent(activity, QRActivity.class));
    }

    String getScanContent() {
        return scanContent;
    }

    /** Hands the callback set by startScan(activity, callback) over, once. */
    OnScanResultCallback takeCallback() {
        OnScanResultCallback current = callback;
        callback = null;
        return current;
    }

    public interface OnScanResultCallback {
        void onScanSuccess(Qr.ScanResult result);
    }
}
