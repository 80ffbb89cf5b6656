/*
 * Handles the picker's cancel button: it reports RESULT_CANCELED with no result data and closes
 * the activity.
 */
package com.sytator.utils.act;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final DirectoryPickerAct activity;

    CancelClickListener( DirectoryPickerAct activity ){
        this.activity = activity;
    }
    
    public final void onClick( View view ) {
        activity.setResult( Activity.RESULT_CANCELED, null );
        activity.finish();
    }
}
