// Stand-in for jp.co.isp21.receipt.data.ReceiptInfo of a receipt OCR library (native, not
// served). Written from its callers (camera2/ReceiptTrailActivity, MyListReceipt): the result of
// reading a receipt, passed between screens as a Serializable extra under KEY. With no OCR engine
// nothing fills it, so it stays empty: no date, no items, total 0, no phone number.
package jp.co.isp21.receipt.data;

import java.io.Serializable;

public class ReceiptInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Intent extra key under which a ReceiptInfo travels. */
    public static final String KEY = "jp.co.isp21.receipt.data.ReceiptInfo";

    private String tel;
    private int total;
    private DateInfo date;
    private ItemInfo[] items;

    /** Phone number printed on the receipt, or null. */
    public String getTel() {
        return tel;
    }

    /** Total amount of the receipt. */
    public int getTotal() {
        return total;
    }

    /** Date and time printed on the receipt, or null when none was read. */
    public DateInfo getDate() {
        return date;
    }

    /** Items read from the receipt, or null when none were read. */
    public ItemInfo[] getItems() {
        return items;
    }

    /**
     * Date and time read from a receipt, as the callers read it: 0 in a date field means no
     * date was read, 99 in a time field means no time was read.
     */
    public static class DateInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private int year;
        private int month;
        private int day;
        private int hour;
        private int minute;
        private int second;

        public int getYear() {
            return year;
        }

        /** 1 = January. */
        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSecond() {
            return second;
        }
    }
}
