package com.cyvonix.quickmoneyrecorder.customcomponents;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvonix.quickmoneyrecorder.R;
import com.cyvonix.quickmoneyrecorder.TopDialog;

/**
 * A custom dialog that add more customization to the normal android Alert
 * Dialog, such as custom title, button text, etc.
 */
public class CustomeDialog extends TopDialog {

    public CustomeDialog(Context context) {
        super(context);
    }

    public CustomeDialog(Context context, int theme) {
        super(context, theme);
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    /**
     * Builder that creates a CustomeDialog with custom title, message, icon
     * and buttons.
     */
    public static class Builder {
        private String title;
        private String message;
        private String iconUri;
        private String positiveBtnText;
        private String negativeBtnText;
        private View contentView;
        private DialogInterface.OnClickListener positiveBtnClickListener;
        private DialogInterface.OnClickListener negativeBtnClickListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the icon uri of the dialog, resolved as a drawable resource name.
         */
        public Builder setIconUri(String uri) {
            // create() resolves this with getIdentifier and no default type, so the name must
            // carry its type, as "drawable/name".
            this.iconUri = uri;
            return this;
        }

        /**
         * Set the icon uri of the dialog from a string resource.
         */
        public Builder setIconUri(int drawableId) {

            // The id names a string resource whose text is the icon name, not a drawable id.
            CharSequence uriText = context.getText(drawableId);
            this.iconUri = (String) uriText;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The cast needs plain resource text; styled text is not a String and makes the cast
            // throw. The button text setters below have the same rule.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the content view if you want to use any view instead of a simple
         * message.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveBtnText = (String) context
                    .getText(positiveButtonText);
            this.positiveBtnClickListener = listener;
            return this;
        }

        /**
         * Set the positive button and it's listener
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveBtnText = positiveButtonText;
            this.positiveBtnClickListener = listener;
            return this;
        }

        /**
         * Set the negative button and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeBtnText = (String) context
                    .getText(negativeButtonText);
            this.negativeBtnClickListener = listener;
            return this;
        }

        /**
         * Set the negative button and it's listener
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeBtnText = negativeButtonText;
            this.negativeBtnClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomeDialog create() {
            // Inflates a fresh layout on every call, so each create() returns a new dialog.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomeDialog dialog = new CustomeDialog(context,
                    R.style.CustomDialog);
            View layout = inflater.inflate(R.layout.custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the title icon
            if (iconUri != null && iconUri.length() > 0) {
                // getIdentifier gives 0 for an unknown name, and getDrawable then throws.
                int id = context.getResources().getIdentifier(
                        iconUri, null, context.getPackageName());
                Drawable d = context.getResources().getDrawable(id);
                ((ImageView) layout.findViewById(R.id.custom_icon))
                        .setBackgroundDrawable(d);
            }
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveBtnText != null) {
                ((Button) layout.findViewById(R.id.positive_btn))
                        .setText(positiveBtnText);
                // Without a listener the button is shown but a click does nothing; nothing here
                // dismisses the dialog.
                if (positiveBtnClickListener != null) {
                    ((Button) layout.findViewById(R.id.positive_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog itself is passed so the listener can dismiss it.
                                    positiveBtnClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.positive_btn).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeBtnText != null) {
                ((Button) layout.findViewById(R.id.negative_btn))
                        .setText(negativeBtnText);
                // As with the positive button, a tap is handled only when a listener is set.
                if (negativeBtnClickListener != null) {
                    ((Button) layout.findViewById(R.id.negative_btn))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeBtnClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);

                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.negative_btn).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.content)).addView(
                        contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Called after addContentView, so this layout ends up as the dialog's only content.
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
