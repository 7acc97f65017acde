/*
 * Adds empty, message, second-variant and choice dialogs to DialogCreator; the choice dialog takes
 * int title and button values plus confirm and extra-operation listeners.
 */
package com.ss.berris;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

public interface DialogFactory extends DialogCreator {
    Dialog createEmptyDialog();
    DialogInterface createMessageDialog(View content, String message, DialogInterface.OnClickListener callback);
    DialogInterface createDialog2(View content);
    DialogInterface createChoiceDialog(int title, int yes, int no, DialogInterface.OnClickListener yesListener,
                               int operateText, DialogInterface.OnClickListener operateListener);
}
