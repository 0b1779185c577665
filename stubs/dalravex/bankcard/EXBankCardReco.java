// Stand-in for the card recognizer SDK's native bank card reader (dalravex.bankcard.EXBankCardReco).
// It reads the card from the camera frame it is handed: a QR code inside the guide frame holding
// "number[;bank name[;valid from/valid thru]]". A frame without one recognizes nothing.
package dalravex.bankcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;

public class EXBankCardReco {

    public static void nativeCheckSignature(Context context) {
    }

    /** Mean luminance step between neighbouring pixels of the crop: a sharp printed card scores high. */
    public static float nativeFocusScore(byte[] data, int width, int height, int format,
                                         int left, int top, int right, int bottom) {
        long sum = 0;
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left + 1; x < right; x++) {
                sum += Math.abs((data[y * width + x] & 0xff) - (data[y * width + x - 1] & 0xff));
                count++;
            }
        }
        return count == 0 ? 0f : (float) sum / count;
    }

    /** Writes the QR code's text in the crop into out; returns its length, or 0 when there is none. */
    public static int nativeRecoRawdat(byte[] data, int width, int height, int format,
                                       int left, int top, int right, int bottom, byte[] out, int outLength) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    left, top, right - left, bottom - top, false);
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            byte[] text = result.getText().getBytes(StandardCharsets.UTF_8);
            if (text.length > outLength) {
                return 0;
            }
            System.arraycopy(text, 0, out, 0, text.length);
            return text.length;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Splits the read text into number, bank name and validity; false when it holds no card number. */
    public static boolean DecodeResult(byte[] raw, int length, EXBankCardInfo info) {
        String[] parts = new String(raw, 0, length, StandardCharsets.UTF_8).split(";");
        String number = parts[0].replace(" ", "");
        if (!number.matches("[0-9]{12,19}")) {
            info.charCount = 0;
            return false;
        }
        info.strNumbers = number;
        info.charCount = number.length();
        info.strBankName = parts.length > 1 ? parts[1] : "";
        String[] valid = parts.length > 2 ? parts[2].split("/") : new String[0];
        info.timestart = valid.length > 0 ? valid[0] : "";
        info.timeend = valid.length > 1 ? valid[1] : "";
        return true;
    }

    /** Cuts the card (the crop) and its number band (the crop's middle third) out of the NV21 frame. */
    public static boolean corpCardNumImage(byte[] data, int width, int height, int format, Rect crop,
                                           EXBankCardInfo info) {
        info.fullImage = toBitmap(data, width, crop);
        Rect band = new Rect(crop.left, crop.top + crop.height() / 3, crop.right, crop.top + crop.height() * 2 / 3);
        info.bitmap = toBitmap(data, width, band);
        return true;
    }

    private static Bitmap toBitmap(byte[] data, int width, Rect r) {
        int[] pixels = new int[r.width() * r.height()];
        for (int y = 0; y < r.height(); y++) {
            for (int x = 0; x < r.width(); x++) {
                int l = data[(r.top + y) * width + r.left + x] & 0xff;
                pixels[y * r.width() + x] = 0xff000000 | (l << 16) | (l << 8) | l;
            }
        }
        return Bitmap.createBitmap(pixels, r.width(), r.height(), Bitmap.Config.ARGB_8888);
    }
}
