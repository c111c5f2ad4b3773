// Stand-in for jp.co.isp21.receipt.data.ItemInfo of a receipt OCR library (native, not served).
// Written from its one caller, MyListReceipt, which turns each item into an expense row (name as
// memo, price as amount).
package jp.co.isp21.receipt.data;

import java.io.Serializable;

/** One line item read from a receipt. */
public class ItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int price;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }
}
