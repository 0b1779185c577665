/*
 * Encrypts strings with an RSA public key read from an app resource and returns the ciphertext as
 * uppercase hex. setKeyFile chooses the resource and loads the key. encrypt lazily reloads the key
 * when absent and turns the text into UTF-8 bytes. It then runs those bytes through rsaEncrypt
 * with PKCS#1 padding and hex-encodes the result via HexEncoder.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.solmero.android.common.AppContext;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaEncryptor {

    /**
     * Starts empty, which encrypt treats as not configured and rejects with a
     * NullPointerException.
     */
    private static String keyFilePath = "";

    /**
     * Cached key shared by all callers; replaced when setKeyFile gets a different path.
     */
    private static PublicKey publicKey;

    /**
     * Reads the resource text, Base64-decodes it into X.509 SubjectPublicKeyInfo bytes and builds
     * an RSA key. Returns null if the algorithm is unavailable or the bytes are not a valid key
     * spec.
     */
    private static PublicKey loadPublicKey() {
        String keyFileContent = ResourceReader.readString(AppContext.getContext().getResources(), keyFilePath);

        try {
            X509EncodedKeySpec x509EncodedKeySpec =
                    new X509EncodedKeySpec(Base64.decode(keyFileContent, Base64.DEFAULT));

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(x509EncodedKeySpec);
        } catch (NoSuchAlgorithmException e) {
            AppLogger.d("EncryptUtils", "generatePublicKey throw NoSuchAlgorithmException " + e.toString());
        } catch (InvalidKeySpecException e) {
            AppLogger.d("EncryptUtils", "generatePublicKey throw InvalidKeySpecException " + e.toString());
        }
        return null;
    }

    public static void setKeyFile(String keyFilePath) {
        // Calling again with the same path keeps the cached key without reading the resource.
        if (!RsaEncryptor.keyFilePath.equals(keyFilePath)) {
            RsaEncryptor.keyFilePath = keyFilePath;
            publicKey = loadPublicKey();
        }
    }

    /**
     * Rebuilds a PublicKey from its DER encoding on every call, then encrypts in a single block.
     * PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key.
     */
    private static byte[] rsaEncrypt(byte[] derKey, byte[] content)
            throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException,
            InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher = null;
        KeyFactory keyFactory = null;

        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(derKey);
        keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);

        cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(content);
    }

    public static String encrypt(String content) {
        // 如果传入的内容为空，直接返回空字符串
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        if (TextUtils.isEmpty(keyFilePath)) {
            throw new NullPointerException("Please set rsa file first!");
        }

        // Retries loading when no key is cached, e.g. after an earlier load returned null.
        if (publicKey == null || publicKey.getEncoded() == null) {
            publicKey = loadPublicKey();
        }

        // 检查公钥是否存在
        if (publicKey == null) {
            return content;
        }

        try {
            //rsa加密
            byte[] encryptDate = rsaEncrypt(publicKey.getEncoded(), content.getBytes("UTF-8"));
            // Ciphertext is as long as the key modulus, so a 2048-bit key gives 256 bytes and 512
            // hex characters.
            return HexEncoder.toHex(encryptDate);
        } catch (Exception exp) {
            AppLogger.d("EncryptUtils", "encryptDatas throw exception " + exp.toString());
        }
        return content;
    }
}
