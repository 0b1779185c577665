/*
 * Encrypts and decrypts strings with StringCipher, using a key derived once in the constructor
 * from the key field's bytes through Base64Util. encryptBytes first turns the raw bytes into text
 * with Base64Util and then encrypts that text.
 */
package unnamed;

import java.util.Random;

/**
 * 加密工具类，同时使用Base64工具类进行编码
 */
public class StringEncryptor
{
    private static Random random = new Random();
    private String key = "ENCRYPTION_KEY_PLACEHOLDER";

    public StringEncryptor() {
        key = Base64Util.encode(key.getBytes(), 2);
    }

    public String encrypt(String string) {
        return StringCipher.encrypt(key, string);
    }

    public String encryptBytes(byte[] bytez) {
        String string = Base64Util.encode(bytez, 2);
        return StringCipher.encrypt(key, string);
    }

    public String decrypt(String string) {
        return StringCipher.decrypt(key, string);
    }
}
