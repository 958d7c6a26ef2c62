/*
 * Wraps the support AlertDialog in a small builder. Title, message and first button are fixed at
 * construction, while a second button, Back-key cancelling and a listener are optional. build
 * creates and shows the dialog in one step, and button clicks are forwarded to the listener while
 * AlertDialog closes itself after either button.
 */
package com.melnodex.xgplayer.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A message dialog with one or two buttons: the first calls oneClick, the second twoClick, and
 * either closes it.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    /** Does nothing on either button; subclasses override what they need. */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String content;
        private final String firstButton;
        private String secondButton;
        /**
         * Stays false unless isCancelable is called, so by default the Back key does not close the
         * dialog.
         */
        private boolean cancelable;
        /**
         * Starting from the no-op listener means a dialog built without listener() can still be
         * clicked without a null listener.
         */
        private DialogOnClickListener listener = new ListenerRealize();

        public Builder(Context context, String title, String content, String firstButton) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.firstButton = firstButton;
        }

        public Builder twoButton(String text) {
            this.secondButton = text;
            return this;
        }

        /** Back may close the dialog; without this only the buttons do. */
        public Builder isCancelable() {
            this.cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Builds and shows the dialog; an outside tap closes it only when asked. */
        public AlertDialog build(boolean cancelOnTouchOutside) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(firstButton, (dialog, which) -> listener.oneClick());
            // Without twoButton the dialog has only the positive button, so twoClick is never
            // called.
            if (secondButton != null) {
                builder.setNegativeButton(secondButton, (dialog, which) -> listener.twoClick());
            }
            // The dialog is created and shown here, so the returned instance is already on screen
            // and serves for dismissing it later.
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
