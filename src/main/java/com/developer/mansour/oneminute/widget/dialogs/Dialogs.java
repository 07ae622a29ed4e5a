/*
 * Offers one shared instance that builds and shows simple alert dialogs and switches an inline
 * progress view on and off. setupProgress must run before showProgress or hideProgress, because
 * both use the view and the message field it stores. Every showAlertDialog call builds a new
 * builder and overwrites the previous one in alertDialog.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.widget.FontTextView;

import org.apache.commons.lang.StringUtils;

/**
 * Using an enum with one constant gives a single instance, so the progress view set here is shared
 * by every caller until setupProgress is called again.
 */
public enum Dialogs {
    INSTANCE;

    AlertDialog.Builder alertDialog;

    FontTextView messageTv;

    View progressCard;

    /**
     * The title is set only when it is not blank; the other two overloads always set it. A button
     * with a null listener just closes the dialog.
     */
    public void showAlertDialog(Context context, String title, String msg, String positiveBtnTxt,
                                String negativeBtnTxt, boolean isCancelable,
                                DialogInterface.OnClickListener positiveBtnAction,
                                DialogInterface.OnClickListener negativeBtnAction
    ) {
        alertDialog = new AlertDialog.Builder(context);
        if (StringUtils.isNotBlank(title)) {
            alertDialog.setTitle(title);
        }
        alertDialog
                .setMessage(msg)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveBtnTxt, positiveBtnAction)
                .setNegativeButton(negativeBtnTxt, negativeBtnAction);
        alertDialog.show();
    }

    public void showAlertDialog(Context context, boolean isCancel, String title,
                                String msg, String pos, String neg,
                                DialogInterface.OnClickListener btnPos,
                                DialogInterface.OnClickListener btnNeg) {

        alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(isCancel)
                .setPositiveButton(pos,
                        btnPos).setNegativeButton(neg,
                        btnNeg);

        alertDialog.show();
    }

    /**
     * Shows a non-cancelable dialog with only a negative button, so that button is the only way to
     * close it.
     */
    public void showAlertDialog(Context context, String title,
                                String msg, String neg,
                                DialogInterface.OnClickListener btnNeg) {

        alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(neg,
                        btnNeg);
        alertDialog.show();
    }

    /**
     * Looks up the message text view inside progressView and starts the view hidden.
     */
    public void setupProgress(View progressView) {

        messageTv = progressView
                .findViewById(R.id.message);
        this.progressCard = progressView;
        this.progressCard.setVisibility(View.GONE);
    }

    public void hideProgress() {
        progressCard.setVisibility(View.GONE);
    }

    public void showProgress(String loadingMsg) {
        messageTv.setText(loadingMsg);
        progressCard.setVisibility(View.VISIBLE);
    }
}
