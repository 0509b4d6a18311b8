// Stand-in for ML Kit's barcode scanner provider (ML Kit is not served): its detectors decode the codes of a
// picture with zxing.
package detection;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import vision.DetectionInfo;
import vision.Detector;
import vision.input.InputFrame;

public class DetectorProvider {

    public Detector newDetector() {
        return new BarcodeDetector();
    }

    static class BarcodeDetector implements Detector {
        @Override
        public Task<List<DetectionInfo>> detect(InputFrame image) {
            Bitmap bitmap = image.getBitmap();
            return Task.call(() -> decode(bitmap));
        }

        /**
         * The picture is decoded with zxing's multi-code reader here, in place of ML Kit's own
         * on-device model.
         */
        private static List<DetectionInfo> decode(Bitmap bitmap) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            List<DetectionInfo> codes = new ArrayList<>();
            try {
                for (Result result : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(picture, hints)) {
                    codes.add(new DetectionInfo(new Barcode(result)));
                }
            } catch (NotFoundException e) {
                // no code in the picture
            }
            return codes;
        }

        /**
         * Nothing is freed here, unlike ML Kit's scanner, whose close releases its detector.
         */
        @Override
        public void close() {
        }
    }

    static class Barcode implements RawDetection {
        private final Result result;

        Barcode(Result result) {
            this.result = result;
        }

        @Override
        public int size() {
            switch (result.getBarcodeFormat()) {
                case CODE_128: return 1;
                case CODE_39: return 2;
                case CODE_93: return 4;
                case CODABAR: return 8;
                case DATA_MATRIX: return 16;
                case EAN_13: return 32;
                case EAN_8: return 64;
                case ITF: return 128;
                case QR_CODE: return 256;
                case UPC_A: return 512;
                case UPC_E: return 1024;
                case PDF_417: return 2048;
                case AZTEC: return 4096;
                default: return 0;
            }
        }

        @Override
        public String label() {
            return result.getText();
        }

        @Override
        public int type() {
            switch (ResultParser.parseResult(result).getType()) {
                case ADDRESSBOOK: return 1;
                case EMAIL_ADDRESS: return 2;
                case ISBN: return 3;
                case TEL: return 4;
                case PRODUCT: return 5;
                case SMS: return 6;
                case TEXT: return 7;
                case URI: return 8;
                case WIFI: return 9;
                case GEO: return 10;
                case CALENDAR: return 11;
                default: return 0;
            }
        }
    }
}
