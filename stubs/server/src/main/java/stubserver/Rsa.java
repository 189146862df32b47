package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The server's RSA key pair, made at start. The public key goes to the app (Base64 of its X.509
 * encoding); the app's BaseRepository.encrypt sends bodies as Base64 of RSA/ECB/PKCS1Padding
 * blocks of the JSON, each block encrypting at most (key bytes - 11) bytes.
 */
public final class Rsa {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private final KeyPair keyPair;

    public Rsa(int bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(bits);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The public key as Base64 (no line breaks) of its X.509 encoding. */
    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /**
     * Decrypts what the app's encrypt made: Base64 of the joined cipher blocks, each as long as
     * the modulus. Returns the UTF-8 text.
     *
     * @throws ApiException (400) when the text is not such a cipher text for this key
     */
    public String decrypt(String base64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            RSAPrivateKey key = (RSAPrivateKey) keyPair.getPrivate();
            int block = (key.getModulus().bitLength() + 7) / 8;
            if (data.length == 0 || data.length % block != 0) {
                throw ApiException.badRequest("请求参数解密失败");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += block) {
                byte[] plain = cipher.doFinal(data, offset, block);
                out.write(plain, 0, plain.length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw ApiException.badRequest("请求参数解密失败");
        }
    }
}
