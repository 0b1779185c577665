/*
 * Decrypts strings with StringCipher, using a key derived once in the constructor from the key
 * field's bytes through Base64Util. decryptBase64 also decodes the decrypted text with Base64Util
 * and builds a new string from the bytes.
 */
package unnamed;

public class StringDecryptor
{
    private String key = "ENCRYPTION_KEY_PLACEHOLDER";

    public StringDecryptor() {
        key = Base64Util.encode(key.getBytes(), 0);
    }

    public String decrypt(String string) {
        return StringCipher.decrypt(key, string);
    }

    public String decryptBase64(String encryptString) {
        String decryptString = StringCipher.decrypt(key, encryptString);
        String result = null;
        // If the decrypted text is empty by TextChecks, decoding is skipped and null is returned.
        if (!TextChecks.isEmpty(decryptString)) {
            //再Base64解码
            byte[] bytes;
            try {
                bytes = Base64Util.decode(decryptString, 0);
                // new String decodes the bytes with the platform default charset.
                result = new String(bytes);
            } catch (IllegalArgumentException e) {
                /**
                 * base64解码异常，例如：
                 * 1、字符串长度问题
                 * 2、string参数不符合base64编码规则
                 */
                return null;
            }
        }
        return result;
    }
}
