/*
 * Lets the user reorder the service icons of one setting, either the widget icon order or the
 * activity icon order. The setting arrives as an intent extra under extraParamName, whose key
 * AppSettings.fromKey resolves to an AppSettings entry. The entry sets the title, the adapter
 * lists the services, and the spinner offers the 1-based positions 1 to the item count. Tapping an
 * item stores its index in selectedPosition and opens a PositionDialog, whose listener receives
 * this activity. Save and Cancel have their own listeners.
 */
package com.sytator.scheduler.act;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.sytator.scheduler.AppSettings;
import com.sytator.scheduler.R;
import com.sytator.scheduler.data.ChoiceArrays;
import com.sytator.scheduler.data.ServiceType;
import com.sytator.scheduler.dialogs.PositionDialog;
import com.sytator.utils.LogUtils;

import java.util.ArrayList;

import org.slf4j.Logger;

public class IconOrderAct extends ListActivity {
    static final Logger log = LogUtils.getLogger("WOrderAct");
    /**
     * Extra key built from the canonical class name, e.g.
     * "com.sytator.scheduler.act.IconOrderAct.extras.paramName". Callers must use this constant.
     */
    public static final String extraParamName = IconOrderAct.class.getCanonicalName() + ".extras.paramName";
    IconOrderAdapter adapter;
    /**
     * The setting being edited. It stays null when the intent carries no extras or the key does
     * not resolve, and onCreate then stops right after inflating the layout.
     */
    AppSettings listType = null;
    /**
     * The 0-based index of the last tapped row, stored before the dialog opens so the position
     * listener, which is given this activity, can find it.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_icons);

        Intent intent = getIntent();
        if( intent != null ){
            if( intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                // The extra is read as a String and mapped to its setting through the key, not
                // through the enum name.
                listType = (AppSettings)AppSettings.fromKey((String)intent.getExtras().get(extraParamName));
            }
        }

        for( String key :intent.getExtras().keySet() ) {
            log.debug("["+key+","+intent.getExtras().getString(key)+"]");
            log.debug("Eq="+extraParamName.equals(key));
        }
        if( listType == null ) {
            log.error("param is NULL!! Should never happen....");
            return;
        }

        // Only WIDGET_ICON_ORDER gets the widget title; any other resolved setting is titled as
        // the activity icon order.
        if( listType == AppSettings.WIDGET_ICON_ORDER ) setTitle(R.string.widget_icon_order);
        else setTitle(R.string.act_icon_order);

        adapter = new IconOrderAdapter(this);
        setListAdapter(adapter);

        Spinner spin = (Spinner) findViewById(R.id.selectItemIcons);
        ArrayList<String> positions = new ArrayList<String>();
        // One entry per adapter item, numbered from 1. With 5 items, for example, the spinner
        // offers "1" to "5".
        for( int i=0; i < adapter.getCount(); i++ )
            positions.add(Integer.toString(i+1));
        ArrayAdapter<String> posAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, positions);

        posAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(posAdapter);
        spin.setOnItemSelectedListener(new IconOrderItemSelectedListener(this));

        findViewById(R.id.bSave).setOnClickListener(new IconOrderSaveClickListener(this));
        findViewById(R.id.bCancel).setOnClickListener(new IconOrderCancelClickListener(this));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        log.debug("On item click new view");
        super.onListItemClick(listView, view, position, id);
        this.selectedPosition = position;
        // The dialog gets the item's label, the item count as the highest position, and position +
        // 1 as the current 1-based position. Tapping the third row, for example, opens it at 3.
        new PositionDialog(this,
                ((ServiceType)adapter.getItem(position)).getLabel(ChoiceArrays.LABELS),
                adapter.getCount(), position+1,
                new IconOrderPositionListener(this)).show();
    }

}
