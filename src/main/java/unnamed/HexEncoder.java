/*
 * Turns a byte array into an uppercase hex string with two characters per byte.
 */
package unnamed;

/**
 * A lookup table based hex encoder
 */
public class HexEncoder{
    protected static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] ch = new char[2 * bytes.length];
        for ( int j = 0; j < bytes.length; j++ )
        {
            // Masks the sign so negative bytes index correctly: byte -1 becomes 255, giving "FF".
            int v = ( (int) bytes[j] ) & 0xff;
            ch[j*2] = hexDigits[ v >>> 4 ];
            ch[j*2+1] = hexDigits[ v & 0x0f ];
        }
        return new String(ch);
    }
}
