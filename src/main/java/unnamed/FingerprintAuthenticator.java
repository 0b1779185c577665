/*
 * Wraps FingerprintManagerCompat fingerprint scanning behind a two-method Callback. init creates
 * an AES key that requires user authentication in the Android keystore and prepares a cipher with
 * it. authenticate then passes that cipher as a CryptoObject and starts a scan with this object as
 * the system callback. Success and error results are posted through a main-looper Handler as
 * SuccessRunnable or ErrorRunnable, which call back into notifySuccess or notifyError. The calls
 * must come in the order setCallback, init, authenticate, with cancel to stop a scan.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * KeyGenParameterSpec and KeyProperties exist only from API 23, which is the level targeted here.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManagerCompat.AuthenticationCallback {
    // 与加密有关
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    private Cipher cipher;
    private FingerprintManagerCompat.CryptoObject cryptoObject;

    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat fingerprintManager;
    private Context appContext;
    private Handler mainHandler;
    /**
     * Must be set before a result arrives; results are dropped while it is null.
     */
    private Callback callback;

    public interface Callback {
        void onSuccess();
        void onError(int errorCode, String msg);
    }

    public FingerprintAuthenticator(Context context) {
        // The application context is kept so the authenticator does not hold on to an Activity.
        this.appContext = context.getApplicationContext();
        this.fingerprintManager = FingerprintManagerCompat.from(this.appContext);
        // Every result is delivered on the main thread, whatever thread the system reports on.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean isHardwareAvailable(Context context) {
        return false;
    }

    // invoked in main thread
    final void notifyError(int errorCode, CharSequence string) {
        callback.onError(errorCode, string.toString());
    }

    // invoked in main thread
    final void notifySuccess() {
        callback.onSuccess();
    }

    /**
     * A finger that doesn't match produces no Callback call; only success and error reach the
     * caller.
     */
    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // -1为取消认证
        // -2为指纹被锁定错误
        int errorCode = errMsgId == 7 ? -2
                : errMsgId == 5 ? -1 : -100;

        if (callback != null) {
            mainHandler.post(ErrorRunnable.create(this, errorCode, errString));
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        // 认证成功
        if (callback != null) {
            mainHandler.post(SuccessRunnable.create(this));
        }
    }

    @Override
    public void onAuthenticationHelp(int acquireInfo, CharSequence msg) {

    }

    /**
     * Must run before authenticate, which wraps the cipher prepared here; each failure step is
     * rethrown unchecked as a RuntimeException.
     */
    public FingerprintAuthenticator init() {
        // 从Android Keystore 中获取一个密钥库(keystore)实例
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of AndroidKeyStore: " + e.getMessage());
        }

        // 获取一个Cipher实例
        try {
            // The transformation string AES/CBC/PKCS7Padding must match the block mode and padding
            // that the key spec below allows, or cipher.init fails.
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + '/'
                    + KeyProperties.BLOCK_MODE_CBC + '/'
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get an instance of cipher: " + e.getMessage());
        }

        // 创建密钥生成器(KeyGenerator)
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to init keyGenerator: " + e.getMessage());
        }

        // 生成密钥 Generates a random secret key, but you won't ever need to see it
        try {
            // The AndroidKeyStore instance must be loaded before it is used; it takes no stream or
            // password.
            keyStore.load(null);
            // Every call to init generates a new key under this same alias.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder("com.solmero.android.fingerprint.KEY_NAME",
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Because the spec requires user authentication, the key can be used only after a
            // successful fingerprint scan, which is why the cipher travels in the CryptoObject.
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException e) {
            throw new RuntimeException("Failed to generate key: " + e);
        }

        // 使用密钥库(keystore)中的密钥的情况下就初始化cipher
        try {
            keyStore.load(null);
            // The key is fetched back by the alias used above; the keystore needs no password for
            // it.
            SecretKey key = (SecretKey) keyStore.getKey("com.solmero.android.fingerprint.KEY_NAME", null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return this;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException
                | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init cipher: " + e.getMessage());
        }
    }

    /**
     * 开始扫描指纹
     */
    public void authenticate() {
        // A new signal is made for each scan, so cancel always targets the latest scan.
        cancellationSignal = new CancellationSignal();
        // The CryptoObject is built on the first call only and reused by later scans.
        if (cryptoObject == null) {
            cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
        }
        fingerprintManager.authenticate(cryptoObject, 0, cancellationSignal, this, null);
    }

    /**
     * 中止指纹扫描
     */
    public void cancel() {
        // Calling cancel twice, or before authenticate, does nothing because the field is null.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
