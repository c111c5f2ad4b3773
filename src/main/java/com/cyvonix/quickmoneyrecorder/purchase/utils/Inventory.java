package com.cyvonix.quickmoneyrecorder.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchases.
 */
public class Inventory {
	private static final String TAG = "Inventory";

	Map<String,SkuDetails> mSkuMap =
			new HashMap<String,SkuDetails>();
	Map<String,Purchase> mPurchaseMap =
			new HashMap<String,Purchase>();
    private Context mContext;

    public Inventory (final Context context) {
        mContext = context;
    }

	/** Returns the listing details for an in-app product. */
	public SkuDetails getSkuDetails(final String sku) {
		return mSkuMap.get(sku);
	}

	/** Returns the purchase information for a given product, or null if there is no purchase. */
	public Purchase getPurchase(final String sku) {
		return mPurchaseMap.get(sku);
	}

	/** Returns whether or not there exists a purchase of the given product. */
	public boolean hasPurchase(final String sku) {
		return mPurchaseMap.containsKey(sku);
	}

	/** Return whether or not details about the given product are available. */
	public boolean hasDetails(final String sku) {
		return mSkuMap.containsKey(sku);
	}

	/**
	 * Erase a purchase (locally) from the inventory, given its product ID. This just
	 * modifies the Inventory object locally and has no effect on the server! This is
	 * useful when you have an existing Inventory object and you know that a certain
	 * product has been consumed, but you don't want to re-query the entire
	 * inventory.
	 */
	public void erasePurchase(final String sku) {
		if (mPurchaseMap.containsKey(sku)) {
			mPurchaseMap.remove(sku);
		}
	}

	/** Returns a list of all owned product IDs. */
	List<String> getAllOwnedSkus() {
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	/** Returns a list of all owned product IDs of a given type */
	List<String> getAllOwnedSkus(final String itemType) {
		List<String> result = new ArrayList<String>();
		for (Purchase p : mPurchaseMap.values()) {
			if (itemType == null || p.getItemType().equals(itemType)) {
				result.add(p.getSku());
			}
		}
		return result;
	}

	/** Returns a list of all purchases. */
	List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchaseMap.values());
	}

	void addSkuDetails(final SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	public void addPurchase(final Purchase p) {
        if (isUnfinishedPurchase(mContext, p)) {
            p.mMarkDeliveredLocally = false;
        }
        p.mIsConsumable = isConsumablePurchase(mContext, p);
		mPurchaseMap.put(p.getSku(), p);
	}

    static SharedPreferences getUnfinishedSkuPrefs (final Context context) {
        return context.getSharedPreferences("ufps", Context.MODE_PRIVATE);
    }

    static void markUnfinishedPurchase (final Context context, final Purchase purchase, final boolean localDelivered) {
        purchase.mMarkDeliveredLocally = localDelivered;
        SharedPreferences pref = getUnfinishedSkuPrefs(context);
        String data = pref.getString("ufps", ",");
        StringBuilder builder = new StringBuilder(purchase.mSku);
        builder.append("___").append(purchase.mIsConsumable);
        String sku = builder.toString();
        if (localDelivered) {
            if (!data.contains("," + sku + ",")) {
                data = data + sku + ",";
                pref.edit().putString("ufps", data).commit();
            }
        } else {
            if (data.contains("," + sku + ",")) {
                data = data.replace("," + sku + ",", ",");
                pref.edit().putString("ufps", data).commit();
            }
        }
    }

    public static int getUnfinishedPurchaseCount (final Context context) {
        SharedPreferences pref = getUnfinishedSkuPrefs(context);
        String data = pref.getString("ufps", ",");
        Log.d(TAG, "getUnfinishedPurchaseCount: " + data);
        String[] datas = data.split(",", -1);
        return datas.length - 2;
    }

    static boolean isUnfinishedPurchase (final Context context, final Purchase purchase) {
        SharedPreferences pref = getUnfinishedSkuPrefs(context);
        String data = pref.getString("ufps", ",");
        StringBuilder builder = new StringBuilder(purchase.mSku);
        builder.append("___");
        return data.contains("," + builder.toString());
    }

    static boolean isConsumablePurchase (final Context context, final Purchase purchase) {
        SharedPreferences pref = getUnfinishedSkuPrefs(context);
        String data = pref.getString("ufps", ",");
        StringBuilder builder = new StringBuilder(purchase.mSku);
        builder.append("___true");
        return data.contains("," + builder.toString() + ",");
    }
}
