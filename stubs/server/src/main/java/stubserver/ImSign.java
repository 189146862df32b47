package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM UserSig for a user: Tencent's published "TLS signature v2" form, i.e. a JSON of the
 * identifier, SDK app id, time and expiry with an HMAC-SHA256 over them under the app's secret key,
 * zlib-compressed and Base64-encoded with the URL-safe substitutions '+'→'*', '/'→'-', '='→'_'.
 */
final class ImSign {

    private ImSign() {
    }

    static String sign(long sdkAppId, String secretKey, String identifier, long expireSeconds, long timeSeconds) {
        String content = "TLS.identifier:" + identifier + "\n"
                + "TLS.sdkappid:" + sdkAppId + "\n"
                + "TLS.time:" + timeSeconds + "\n"
                + "TLS.expire:" + expireSeconds + "\n";
        String hmac;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            hmac = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        JsonObject sig = new JsonObject();
        sig.addProperty("TLS.ver", "2.0");
        sig.addProperty("TLS.identifier", identifier);
        sig.addProperty("TLS.sdkappid", sdkAppId);
        sig.addProperty("TLS.expire", expireSeconds);
        sig.addProperty("TLS.time", timeSeconds);
        sig.addProperty("TLS.sig", hmac);

        Deflater deflater = new Deflater();
        deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray())
                .replace('+', '*').replace('/', '-').replace('=', '_');
    }
}
