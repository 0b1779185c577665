// Stand-in for the card recognizer SDK's ID card reader (dalravex.idcard.IDPhoto). It reads the
// card from the photo it is handed: a QR code holding "key=value" pairs split by ";" (front: name,
// id, address, birth; back: office, valid). A photo without one, or with the other side's fields,
// fails. Results reach the listener on the main thread, as the SDK's do.
package dalravex.idcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.HashMap;
import java.util.Map;

public class IDPhoto {
    private final int captureType;
    private final RecognizeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Bitmap cardImage;

    public IDPhoto(Context context, int captureType, RecognizeListener listener) {
        this.captureType = captureType;
        this.listener = listener;
    }

    public void photoRec(byte[] imageData) {
        cardImage = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        final Map<String, String> fields = read(cardImage);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (captureType == 0 && fields.containsKey("name") && fields.containsKey("id")) {
                    listener.onRecognizedFront(fields.get("name"), fields.get("id"), value(fields, "address"), value(fields, "birth"));
                } else if (captureType != 0 && fields.containsKey("office") && fields.containsKey("valid")) {
                    listener.onRecognizedBack(fields.get("office"), fields.get("valid"));
                } else {
                    listener.onFailed(new Exception(fields.isEmpty() ? "no card found" : "wrong side of the card"));
                }
            }
        });
    }

    private static String value(Map<String, String> fields, String key) {
        return fields.containsKey(key) ? fields.get(key) : "";
    }

    private static Map<String, String> read(Bitmap image) {
        Map<String, String> fields = new HashMap<String, String>();
        if (image == null) {
            return fields;
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            for (String pair : text.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        } catch (Exception e) {
            // nothing readable in the photo
        }
        return fields;
    }

    /** The photo that was last recognized. */
    public Bitmap getMarkedCardImage() {
        return cardImage;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
