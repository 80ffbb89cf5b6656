package com.sytator.utils.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Returns the current path as the result Intent's data with RESULT_OK.
 */
final class ConfirmClickListener implements View.OnClickListener {
    final DirectoryPickerAct activity;

    ConfirmClickListener(DirectoryPickerAct activity){
        this.activity = activity;
    }
    
    public final void onClick( View view ) {
        Intent i = new Intent();
        // The path is encoded as a URI with no scheme, so a caller reads it back through getPath().
        i.setData( new Uri.Builder().path( activity.dpa.path ).build() );
        activity.setResult( Activity.RESULT_OK, i );
        activity.finish();
    }

}
