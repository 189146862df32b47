/*
 * Stand-in for the ZBar QR scanner library (cn.bertsir.zbar.Qr): holds the result type the scanner
 * hands back. See QrManager for how a scan is made without a camera.
 */
package cn.bertsir.zbar;

public final class Qr {
    private Qr() {
    }

    /** What a scan read: the decoded text of the code. */
    public static class ScanResult {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
