/*
 * Saves the icon order and closes: the service keys are joined into one setting value, each widget
 * class is sent a reload broadcast, and the activity finishes with RESULT_OK.
 */
package com.sytator.scheduler.act;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.DSched;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.widget.Widget;
import com.sytator.scheduler.widget.Widget2x1;

import java.util.ArrayList;

final class IconOrderSaveClickListener implements View.OnClickListener {
    final IconOrderAct act;

    IconOrderSaveClickListener(IconOrderAct act) {
        this.act = act;
    }

    public final void onClick(View view) {
        String val = null;
        AppSettings app = this.act.listType;
        // Joins keys with semicolons in list order, with no separator before the first: keys a, b,
        // c give "a;b;c".
        for (ServiceType serviceType : (ArrayList<ServiceType>) this.act.adapter.items) {
            if(val == null){
                val = serviceType.getLabel(ChoiceArrays.KEYS);
            } else {
                val += ";" + serviceType.getLabel(ChoiceArrays.KEYS);
            }
        }
        app.set(val);
        // setComponent makes each broadcast explicit, so only Widget and then Widget2x1 receive
        // it; a new intent is built for each.
        Intent intent = new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT);
        intent.setComponent(new ComponentName(view.getContext(), Widget.class));
        DSched.getAppContext().sendBroadcast(intent);
        intent = new Intent(DSched.ACTION_RELOAD_WIDGET_INTENT);
        intent.setComponent(new ComponentName(view.getContext(), Widget2x1.class));
        DSched.getAppContext().sendBroadcast(intent);
        // RESULT_OK reports the save to the calling activity.
        this.act.setResult(Activity.RESULT_OK);
        this.act.finish();
    }
}
