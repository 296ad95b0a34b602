/*
 * Builds and shows alert dialogs in one call. Each overload fills in defaults and hands off to the
 * six-argument method: the short forms pass an empty title and no NO button, and the ones without
 * a flag make the dialog cancelable.
 */
package com.sysabex.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialogUtils {
    public static void showAlertDialog(Context context, String title, String text, final Runnable okClick, final Runnable noClick) {
        MessageDialogUtils.showAlertDialog(context, title, text, okClick, noClick, true);
    }
    
    public static void showAlertDialog(Context context, String title, String text, final Runnable okClick, final Runnable noClick, boolean isCancelable) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context)
                .setMessage(text)
                .setTitle(title)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            // Dismisses first, then runs the callback; a null okClick just closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (okClick != null) {
                    okClick.run();
                }
            }
        });

        // The NO button exists only when a callback is given, so passing null yields a dialog with
        // OK alone.
        if (noClick != null) {
            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    noClick.run();
                }
            });
        }
        
        // When cancelable, back or an outside touch closes the dialog without running either
        // callback.
        alertBuilder.setCancelable(isCancelable);
        
        // show() both creates and displays the dialog, so the context must be able to host a
        // window.
        alertBuilder.show();
    }

    public static void showAlertDialog(Context context, String text, final Runnable onOkClick) {
        // Defaults to cancelable.
        MessageDialogUtils.showAlertDialog(context, text, onOkClick, true);
    }
    
    public static void showAlertDialog(Context context, String text, final Runnable onOkClick, boolean isCancelable) {
        // An empty title and null noClick give a message with a single OK button.
        MessageDialogUtils.showAlertDialog(context, "", text, onOkClick, null, isCancelable);
    }
}
