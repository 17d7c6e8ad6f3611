/*
 * Builds a dialog with no window title that shows an optional title, message, embedded custom view
 * and up to two text buttons. Callers fill a Builder with strings, listeners and flags. Its
 * create() then constructs the dialog, inflates the base layout in setView() and applies the
 * Builder's values in initLayout(). That order is required, because initLayout() uses the view
 * fields that setView() looks up. Any text part left null or empty is hidden, and the button click
 * handlers keep a reference to the Builder.
 */
package com.velsanex.sma2018androidthailand.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsanex.sma2018androidthailand.R;

public class CommonDialog extends Dialog {
    /**
     * Private, so dialogs come only from Builder.create(). The no-title feature is requested here
     * because a window feature must be requested before content is set in setView().
     */
    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * These view fields stay null until setView() finds them in the inflated base layout.
     */
    TextView tvTitle = null;
    TextView tvMessage = null;

    FrameLayout subView = null;

    TextView tvLeft = null;
    TextView tvRight = null;

    /**
     * Must run before initLayout(), which reads every field found here.
     */
    protected void setView() {
        setContentView(R.layout.layout_common_dialog_base);

        tvTitle = (TextView) findViewById(R.id.textView31);
        tvMessage = (TextView) findViewById(R.id.textView32);

        subView = (FrameLayout) findViewById(R.id.dialog_subview);

        tvLeft = (TextView) findViewById(R.id.button8);
        tvRight = (TextView) findViewById(R.id.button9);
    }

    /**
     * Copies the Builder's state onto the views. Each text part is shown only if its string is
     * non-null and non-empty, so an empty string hides it the same way null does.
     */
    protected void initLayout(final Builder builder) {
        setCancelable(builder.isCancelable);
        if(builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if(builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }

        if(builder.title == null || builder.title.length() == 0) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(builder.title);
        }

        if(builder.message == null || builder.message.length() == 0) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(builder.message);
        }

        // A view can have one parent only, so a sub view still held by an earlier dialog of this
        // builder is moved into this one.
        if(builder.subView != null) {
            if (builder.subView.getParent() != null)
                ((ViewGroup) builder.subView.getParent()).removeView(builder.subView);
            // A view inflated with a null root has no layout params from its XML, so it is given
            // wrap-content params and centred in the frame here.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            subView.addView(builder.subView, params);
        } else {
            // With no sub view the empty frame is hidden so it takes no space.
            subView.setVisibility(View.GONE);
        }

        if(builder.leftButton == null || builder.leftButton.length() == 0) {
            tvLeft.setVisibility(View.GONE);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(builder.leftButton);
            // Clicking does not dismiss the dialog. The listener gets this dialog and index 0 and
            // must call dismiss() itself if the dialog should close.
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.leftClick.onClick(CommonDialog.this, 0);
                }
            });
        }

        if(builder.rightButton == null || builder.rightButton.length() == 0) {
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(builder.rightButton);
            // Works like the left button but passes index 1, so one shared listener can tell the
            // two buttons apart.
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.rightClick.onClick(CommonDialog.this, 1);
                }
            });

        }
    }

    /**
     * Gives callers the button views so they can restyle or disable them after create().
     */
    public View getLeftButton() {
        return tvLeft;
    }

    public View getRightButton() {
        return tvRight;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Collects the dialog settings. The activity is the dialog's context and the source of string
     * resources and inflated sub views.
     */
    public static class Builder {
        public Builder(Activity activity) {
            mActivity = activity;
        }

        Activity mActivity = null;

        String title = null;
        String message = null;

        View subView = null;

        String leftButton = null;
        String rightButton = null;

        DialogInterface.OnClickListener leftClick = null;
        DialogInterface.OnClickListener rightClick = null;

        /**
         * By default the dialog can be cancelled, for example with the back key, until
         * setCancelable(false) is called.
         */
        boolean isCancelable = true;
        OnCancelListener cancelListener = null;
        OnDismissListener dismissListener = null;

        public Builder setTitle(int textResId) {
            return setTitle(mActivity.getString(textResId));
        }

        public Builder setTitle(String title) {
            this.title = title;

            return this;
        }

        public Builder setMessage(int textResId) {
            return setMessage(mActivity.getString(textResId));
        }

        /**
         * Appends the extra text straight after the resource string with no separator, so "Due in
         * " plus "3 days" gives "Due in 3 days".
         */
        public Builder setMessage(int textResId, String deadline) {
            return setMessage(mActivity.getString(textResId) + deadline);
        }

        public Builder setMessage(String message) {
            this.message = message;

            return this;
        }

        /**
         * Inflates at once, so every dialog this Builder creates reuses the same view object and
         * takes it from the previous dialog.
         */
        public Builder setSubView(int layoutId) {
            this.subView = LayoutInflater.from(mActivity).inflate(layoutId, null);

            return this;
        }

        public Builder setSubView(View view) {
            this.subView = view;

            return this;
        }

        public Builder setLeftButton(int textResId, DialogInterface.OnClickListener listener) {
            return setLeftButton(mActivity.getString(textResId), listener);
        }

        public Builder setLeftButton(String leftButton, DialogInterface.OnClickListener listener) {
            this.leftButton = leftButton;
            this.leftClick = listener;

            return this;
        }

        public Builder setRightButton(int textResId, DialogInterface.OnClickListener listener) {
            return setRightButton(mActivity.getString(textResId), listener);
        }

        public Builder setRightButton(String rightButton, DialogInterface.OnClickListener listener) {
            this.rightButton = rightButton;
            this.rightClick = listener;

            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;

            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;

            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;

            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, running setView() before
         * initLayout().
         */
        public CommonDialog create() {
            CommonDialog dlg = new CommonDialog(mActivity);

            dlg.setView();

            dlg.initLayout(this);

            return dlg;
        }

        /**
         * Returns the dialog already showing so the caller can keep it and dismiss it later.
         */
        public CommonDialog show() {
            CommonDialog dlg = create();

            dlg.show();

            return dlg;
        }
    }
}
