/*
 * Abstract base for in-app billing that wraps an IabHelper and relays outcomes to an optional
 * BillingServiceListener through the Handler of the constructing thread. A purchase runs
 * requestPurchase, then helper setup, then a worker thread that checks the developer payload, then
 * a post to mHandler that launches the flow on the Context, which must be an Activity. The result
 * reaches handlingItem, which marks the purchase unfinished in Inventory's preferences, verifies
 * its signature, calls the subclass's deliverItem, consumes the purchase if it is consumable and
 * clears the mark. getInventory and setupIAB share the same helper; after dispose, getInventory
 * reports -1008 and requestPurchase does nothing.
 */
package com.cyvonix.quickmoneyrecorder.purchase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;

public abstract class BillingService implements BillingServiceListener {
	private static final String TAG = "BillingService";

	private BillingServiceListener mListener;
	/**
	 * Bound to the Looper of the thread that constructs this object, so construction needs a
	 * thread with a Looper; every listener callback is posted through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Held weakly, so getContext returns null once the Context is collected, and each use checks
	 * for that.
	 */
	private WeakReference<Context> mContext;
	private IabHelper mHelper = null;
	/**
	 * Only its onIabSetupError is used, forwarded from requestPurchase's setup listener.
	 */
	protected IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener;
	/**
	 * Set by every four-argument requestPurchase call, even one that then returns for an empty
	 * SKU.
	 */
	protected String mOfferId = "";

	private static final int REQUEST_CODE = 1583;

	public Context getContext() {
		return mContext != null ? mContext.get() : null;
	}

    public ArrayList<String> getListSku () {
        if (mHelper != null) {
            // Returns the helper's own list rather than a copy, so changes the caller makes are
            // seen by the helper.
            return mHelper.mListSku;
        }
        return null;
    }

	public void setBillingServiceListener(final BillingServiceListener l) {
		mListener = l;
	}

	public BillingService(final Context context) {
		mContext = new WeakReference<Context>(context);
		// getBase64PublicKey is called here, during construction, so an override must not rely on
		// subclass instance fields, which are not yet assigned.
		mHelper = new IabHelper(context, getBase64PublicKey());
	}

	private boolean isSkuDelivered(final Purchase p) {
		return (p.isDelivered() && isItemDelivered(p));
	}

	public void onStartHandlingPurchase(final Purchase purchase) {
		if (mListener == null) {
			return;
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mListener.onStartHandlingPurchase(purchase);
			}
		});
	}

	private final void handlingItem(final Purchase info, final IabResult result) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		// mark item as unfinished, so we won't accidentally consume it
		// forever.
		Inventory.markUnfinishedPurchase(context, info, true);
		// Verification and delivery run on a new thread, while listener callbacks still reach
		// mListener through mHandler.
		new Thread(){
			@Override
			public void run() {
				onStartHandlingPurchase(info);
				// Failures reuse the caller's IabResult: 1002 when the signature check fails, 1001
				// when deliverItem returns false. In both cases the unfinished mark set above
				// stays in place.
				if (verifyPurchase(info)) {
					Log.d(TAG, "Delivering item: " + info.getSku());
					if (deliverItem(info)) {
						Log.d(TAG, "Delivered item: " + info.getSku());
						onPurchaseSucceed(info);
						Context context = getContext();
						// If the Context has been collected by this point, the purchase is neither
						// consumed nor unmarked, so its entry stays in the unfinished list.
						if (context == null) {
							return;
						}
						if (info.isConsumable()) {
							Log.e(TAG, "Consuming item: " + info.getSku());
							// No listener is passed, so nothing here observes the consume result
							// before the unfinished mark is cleared.
							mHelper.consumeAsync(info, null);
							Log.e(TAG, "Consumed item: " + info.getSku());
							Inventory.markUnfinishedPurchase(context, info, false);
						} else {
							Inventory.markUnfinishedPurchase(context, info, false);
						}
					} else {
						result.mResponse = 1001;
						result.mMessage = "Error deliver item to user";
						onPurchaseFailed(result, info);
					}
				} else {
					result.mResponse = 1002;
					result.mMessage = "Error verify item";
					onPurchaseFailed(result, info);
				}
			}
		}.start();

	}

	protected boolean verifyPurchase (final Purchase purchase) {
		// With the default getBase64PublicKey, which returns null, the check is skipped and true
		// is returned. Otherwise the RSA/SHA-1 signature over the original JSON bytes must match
		// the Base64-decoded signature, and any key, algorithm, signature or decoding exception
		// yields false.
		String base64PublicKey = getBase64PublicKey();
		if (base64PublicKey != null) {
			try {
				Signature sig = Signature.getInstance("SHA1withRSA");
				PublicKey pubKey = Security.generatePublicKey(base64PublicKey);
				sig.initVerify(pubKey);
				sig.update(purchase.getOriginalJson().getBytes());
				if (!sig.verify(Base64.decode(purchase.getSignature()))) {
					return false;
				}
			} catch (NoSuchAlgorithmException e) {
				return false;
			} catch (InvalidKeyException e) {
				return false;
			} catch (SignatureException e) {
				return false;
			} catch (Base64DecoderException e) {
			    return false;
            }
		}
		return true;
	}

	protected abstract boolean deliverItem (final Purchase purchase);
	protected abstract boolean isItemDelivered (final Purchase purchase);

	/**
	 * With this default and the empty default payload, every purchase request fails with code
	 * 1004, so a subclass must override one of the two.
	 */
	protected boolean requireDeveloperPayload() {
		return true;
	}

	protected boolean alwaysTryToRestorePurchases() {
		return false;
	}

	protected String getDeveloperPayload(final String productId) {
		return "";
	}

	protected String getBase64PublicKey () {
		return null;
	}

	public void requestPurchase(final String productId, final String itemType) {
		// Defaults to no offer ID and consumable true; consumability only holds for "inapp" items,
		// as set in launchPurchaseFlow.
		requestPurchase(productId, itemType, "", true);
	}

	public void requestPurchase(final String productId, final String offerId, final String itemType) {
		// offerId is the second argument here but the third in the four-argument form it delegates
		// to.
		requestPurchase(productId, itemType, offerId, true);
	}

	public void requestPurchase(final String sku, final boolean isConsumable) {
		// Always an "inapp" item with no offer ID.
		requestPurchase(sku, "inapp", "", isConsumable);
	}

	void requestPurchase(final String sku, final String itemType, final String offerId, final boolean isConsumable) {
		mOfferId = offerId;
		Log.d(TAG, "requestPurchase: " + sku);
		// A null or empty SKU returns without any listener call.
		if (sku == null || sku.length() <= 0) {
			return;
		}

		if (mHelper != null) {
			// startSetup runs on every purchase request; unlike setupIAB, there is no mSetupDone
			// short-cut here.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (result.isSuccess()) {
						new Thread(){
							@Override
		        	        public void run() {
								// The payload is fetched on the worker thread, not on mHandler's
								// thread, and the flow itself is then posted back to mHandler.
								final String developerPayload = getDeveloperPayload(sku);
								if (requireDeveloperPayload()) {
									if (developerPayload == null || developerPayload.length() == 0) {
										IabResult result = new IabResult (1004, "Developer payload is missing. If you plan to implement In app billing not using payload, override requireDeveloperPayload() and return false.");
										onPurchaseFailed(result, null);
										return;
									}
								}
								mHandler.post(new Runnable() {
			        	
									@Override
									public void run() {
										try {
											Context context = getContext();
											if (context == null) {
												return;
											}
											// launchPurchaseFlow wraps any exception as
											// IllegalStateException, including a
											// ClassCastException when the Context is not an
											// Activity, so every such failure lands in the catch
											// below as code 1003.
											launchPurchaseFlow(context, sku, itemType, isConsumable, developerPayload, offerId);
										} catch (IllegalStateException e) {
											Log.d(TAG, "IllegalStateException");
											IabResult result = new IabResult (1003, "IllegalStateException: Cannot start 2 purchases at the same time!");
											onPurchaseFailed(result, null);
										}
									}
								});
			        		}
			        	}.start();

					} else {
						Log.d(TAG, "onGoogleInAppBillingSetupFailed");
						onGoogleInAppBillingSetupFailed(result);
					}
				}

				@Override
				public void onIabSetupError(int errorCode) {
					// Setup errors are reported through onPurchaseFailed with code 1003 and a null
					// purchase. The errorCode is then passed on to mOnIabSetupFinishedListener if
					// one is set.
					IabResult result = new IabResult (1003, "IllegalStateException: Cannot start 2 purchases at the same time!");
					onPurchaseFailed(result, null);
					if (mOnIabSetupFinishedListener != null) {
						mOnIabSetupFinishedListener.onIabSetupError(errorCode);
					}
				}
			});
		}

	}

    private void launchPurchaseFlow(final Context context, final String sku, final String itemType, final boolean isConsumable, final String developerPayload, final String offerId) throws IllegalStateException {
        try {
            // REQUEST_CODE is the fixed request code handed to the helper for this flow.
            mHelper.launchPurchaseFlow((Activity) context, sku, itemType, REQUEST_CODE, offerId, new IabHelper.OnIabPurchaseFinishedListener() {

                @Override
                public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
                    if (result.isSuccess()) {
                        // Only "inapp" items can be consumable; for example, isConsumable true
                        // with itemType "subs" gives false.
                        purchase.mIsConsumable = isConsumable && itemType.equals("inapp");
                        Log.d(TAG, "is consumable: " + purchase.mIsConsumable);
                        handlingItem (purchase, result);
                    } else {
                        // Response -1005 is routed to onPurchaseCancelled, which carries no
                        // purchase, and every other failure goes to onPurchaseFailed.
                        if (result.mResponse == -1005) {
                            Log.d(TAG, "onPurchaseCancelled");
                            onPurchaseCancelled(result);
                        } else {
                            Log.d(TAG, "onPurchaseFailed. Code = " + result.getResponse());
                            Purchase invalid = purchase;
                            // When the helper supplies no purchase, a placeholder is reported
                            // instead. It carries the SKU, the item type, the package name if the
                            // Context still exists, and a generated token, so listeners get a
                            // non-null purchase.
                            if (invalid == null) {
                                invalid = new Purchase ();
                                invalid.mSku = sku;
                                invalid.mItemType = itemType;
                                Context context = getContext();
                                if (context != null) {
                                    invalid.mPackageName = context.getPackageName();
                                }
                                invalid.makeToken();
                            }
                            invalid.mIsConsumable = isConsumable && itemType.equals("inapp");
                            onPurchaseFailed(result, invalid);
                        }
                    }
                }
            }, developerPayload);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void getInventory(final IabHelper.QueryInventoryFinishedListener listener) {
        // Delegates with sync set to true.
        getInventory(true, listener);
    }

    public void getInventory(final boolean sync, final IabHelper.QueryInventoryFinishedListener listener) {
        if (mHelper == null) {
            if (listener != null) {
                // Every failure path here reports -1008 with a null inventory, except setup
                // errors, which go to onQueryInventoryError.
                listener.onQueryInventoryFinished(new IabResult(-1008,
                        "mHelper is null! Cannot do anything!"), null);
            }
            return;
        }
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    try {
                        mHelper.queryInventoryAsync(sync, listener);
                    } catch (IllegalStateException e) {
                        mHelper.flagEndAsync();
                        if (listener != null) {
                            IabResult result1 = new IabResult (-1008,
                                    "Billing service has been dispose off by another thread!");
                            listener.onQueryInventoryFinished(result1, null);
                        }
                    }

                } else {
                    if (listener != null) {
                        IabResult result1 = new IabResult (-1008,
                                "Error setting up IAB: error code=" + result.getResponse() + "; err mess=" + result.getMessage());
                        listener.onQueryInventoryFinished(result1, null);
                    }
                }
            }

            @Override
            public void onIabSetupError(int errorCode) {
                if (listener != null) {
                    listener.onQueryInventoryError(errorCode);
                }
            }
        });
    }

    public void setupIAB(IabHelper.OnIabSetupFinishedListener listener) {
        // mHelper must be non-null, so this must not run after dispose. When setup is already
        // done, a code-0 success is reported synchronously without calling startSetup.
        if (mHelper.mSetupDone) {
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful"));
            }
            return;
        }
        mHelper.startSetup(listener);
    }

    public boolean handleOnActivityResult (final Intent data) {
		Log.i(TAG, "handleOnActivityResult");
		// Always returns false after logging, and the data is not inspected.
		return false;
	}

	@Override
	public void onPurchaseSucceed(final Purchase purchase) {
        if (mHelper != null) {
            mHelper.flagEndAsync();
        }
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPurchaseSucceed(purchase);
				}
			}
		});
	}

	@Override
	public void onPurchaseFailed(final IabResult result, final Purchase purchase) {
		// After dispose, failures are dropped without reaching mListener.
		if (mHelper == null) {
			return;
		}
		mHelper.flagEndAsync();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (result.getResponse() == 7) {
					purchase.isConsumable();
				}
				if (mListener != null) {
					mListener.onPurchaseFailed(result, purchase);
				}
			}
		});
	}

	@Override
	public void onPurchaseCancelled(final IabResult result) {
		// Unlike onPurchaseFailed, this does not check mHelper, so it must not run after dispose.
		mHelper.flagEndAsync();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onPurchaseCancelled(result);
				}
			}
		});
	}

	@Override
	public void onGoogleInAppBillingSetupFailed(final IabResult result) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGoogleInAppBillingSetupFailed(result);
				}
			}
		});
	}

	public void dispose() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		// With mHelper null, later getInventory calls report -1008 and requestPurchase calls do
		// nothing.
		mHelper = null;
	}

	/**
	 * Returns null after dispose.
	 */
	public IabHelper getmHelper() {
		return mHelper;
	}
}
