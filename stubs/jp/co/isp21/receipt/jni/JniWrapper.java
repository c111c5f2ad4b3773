// Stand-in for jp.co.isp21.receipt.jni.JniWrapper, the native entry of a receipt OCR library (not
// served, native). Written from its callers camera2/ReceiptTrailActivity (long-receipt session:
// init, add a divided segment, analyse, cancel) and camera2/PictureProcess (read one picture).
// There is no OCR engine here: every call does nothing, a picture counts as read and an analysed
// receipt stays empty.
package jp.co.isp21.receipt.jni;

import android.graphics.Bitmap;

import jp.co.isp21.receipt.data.ReceiptInfo;

public class JniWrapper {

    private static final JniWrapper INSTANCE = new JniWrapper();

    private JniWrapper() {
    }

    public static JniWrapper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads one upright picture of a receipt: mode 0 reads a whole receipt into info, mode 1 reads
     * the next part of the long-receipt session (added to it by setDividedLongReceipt). Returns 0
     * or more when a receipt was read, below 0 when none could be. With no OCR engine, info is left
     * as it is and 0 is returned.
     */
    public int analyzeReceipt(Bitmap picture, int mode, ReceiptInfo info) {
        return 0;
    }

    /** Starts a long-receipt session. */
    public void initLongReceipt() {
    }

    /** Adds the last analysed frame to the long-receipt session as one segment. */
    public void setDividedLongReceipt() {
    }

    /** Reads the long-receipt session into info; with no OCR engine, info is left as it is. */
    public void analyzeLongReceipt(ReceiptInfo info) {
    }

    /** Ends the long-receipt session. */
    public void cancelLongReceipt() {
    }
}
