/*
 * Declares the callback interfaces that quick-input screens and dialogs use to return a result.
 * Each callback takes the caller's requestCode first and then the chosen value: an amount, note,
 * date, duration, category, payment method, shop name, label list, picture path or picture
 * position. SimpleQuickInputListener implements all twelve interfaces with empty bodies. A class
 * can extend it and override only the callbacks it needs, instead of writing every method.
 */
package com.cyvonix.quickmoneyrecorder.quickinput;

import com.cyvonix.quickmoneyrecorder.objects.Categories;
import com.cyvonix.quickmoneyrecorder.objects.CategoriesDetails;
import com.cyvonix.quickmoneyrecorder.objects.Label;
import com.cyvonix.quickmoneyrecorder.objects.PaymentMethod;
import com.cyvonix.quickmoneyrecorder.objects.ShopName;

import java.util.ArrayList;

public class QuickInputListener {
    /**
     * Delivers the whole quick-input outcome in one call: the amount and note as strings, plus the
     * chosen category details.
     */
    public interface OnQuickInputResultListener
    {
        void onQuickInputResult(int requestCode, String amount, String note, CategoriesDetails cateDetails);
    }

    public interface OnAmountResultListener
    {
        void OnAmountResult(int requestCode, String amount);
    }
    public interface OnPictureResultListener
    {
        void OnPictureResult(int requestCode, String path, int viewNo);
    }
    public interface OnNoteResultListener
    {
        void OnNoteResult(int requestCode, String note);
    }

    public interface OnShopNameResultListener
    {
        void onShopNameResult(int requestCode, ShopName shopName);
    }

    /**
     * Its method has the same name as the one in OnCalendarResultListener but also takes a time
     * string. A class that implements both, such as SimpleQuickInputListener, therefore has two
     * OnCalendarResult overloads that differ only in parameter count.
     */
    public interface OnDateTimeResultListener
    {
        void OnCalendarResult(int requestCode, String date, String time);
    }

    public interface OnCalendarResultListener
    {
        void OnCalendarResult(int requestCode, String date);
    }

    public interface OnDurationResultListener
    {
        void OnDurationResult(int requestCode, int duration);
    }

    public interface OnCategoryResultListener
    {
        void onCategoryResult(int requestCode, Categories category);
    }
    public interface OnPaymentMethodResultListener
    {
        void onPaymentMethodResult(int requestCode, PaymentMethod paymentMethod);
    }
    public interface OnSelectedLabelListResultListener
    {
        void onSelectedLabelListResult(int requestCode, ArrayList<Label> list);
    }
    /**
     * Unlike the other interfaces, this one asks for an action rather than returning a value: it
     * passes the position of the picture to remove.
     */
    public interface DoDeletePictureListener
    {
        void requestDeletePicture(int requestCode, int position);
    }

    /**
     * Every method below has an empty body, so a subclass that overrides nothing ignores every
     * result. Results reach real code only through the methods a subclass overrides.
     */
    public static class SimpleQuickInputListener implements
            QuickInputListener.OnPictureResultListener,
            QuickInputListener.OnDateTimeResultListener,
            QuickInputListener.OnAmountResultListener,
            QuickInputListener.OnCalendarResultListener,
            QuickInputListener.OnCategoryResultListener,
            QuickInputListener.OnPaymentMethodResultListener,
            QuickInputListener.OnNoteResultListener,
            QuickInputListener.OnQuickInputResultListener,
            QuickInputListener.OnDurationResultListener,
            QuickInputListener.DoDeletePictureListener,
            QuickInputListener.OnShopNameResultListener,
            QuickInputListener.OnSelectedLabelListResultListener
    {

        @Override
        public void OnPictureResult(int requestCode, String path, int viewNo) {

        }

        /**
         * This three-argument overload serves OnDateTimeResultListener; the two-argument
         * OnCalendarResult further down serves OnCalendarResultListener.
         */
        @Override
        public void OnCalendarResult(int requestCode, String date, String time) {

        }

        @Override
        public void OnAmountResult(int requestCode, String amount) {

        }

        @Override
        public void OnCalendarResult(int requestCode, String date) {

        }

        @Override
        public void onCategoryResult(int requestCode, Categories category) {
            
        }

        @Override
        public void onPaymentMethodResult(int requestCode, PaymentMethod paymentMethod) {

        }

        @Override
        public void OnNoteResult(int requestCode, String note) {

        }

        @Override
        public void onQuickInputResult(int requestCode, String amount, String note, CategoriesDetails cateDetails) {

        }

        @Override
        public void OnDurationResult(int requestCode, int duration) {

        }

        @Override
        public void requestDeletePicture(int requestCode, int position) {

        }

        @Override
        public void onShopNameResult(int requestCode, ShopName shopName) {

        }

        @Override
        public void onSelectedLabelListResult(int requestCode, ArrayList<Label> labels) {

        }
    }
}
