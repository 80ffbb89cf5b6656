/*
 * Lets the user browse to a directory and return it to the caller. onCreate builds the layout and
 * loads a starting directory into the shared adapter. It then wires the list and both buttons to
 * listeners that read back the adapter's current path and entries. The start directory comes from
 * the launching intent's data path, falling back to /mnt/sdcard and then to /.
 */
package com.sytator.utils.act;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.sytator.utils.LayoutIds;
import com.sytator.utils.StringIds;
import com.sytator.utils.ViewIds;

import java.io.File;

public class DirectoryPickerAct extends ListActivity {

	/**
	 * The listeners read this shared adapter for the current path and entries.
	 */
	DirectoryAdapter dpa = new DirectoryAdapter( this );

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( LayoutIds.resourceIdE );

		setTitle( getString( StringIds.title ) );

		boolean pathLoaded = false;
		
		Intent it = getIntent();
		if(it != null && it.getData() != null){
		    File f = new File(it.getData().getPath().toString() );
            // getAbsolutePath resolves a relative path against the working directory before
            // loading.
            pathLoaded = dpa.loadDirectory(f.getAbsolutePath());
		}
		
		/* Fall back to /mnt/sdcard, then to the root */
		if( pathLoaded == false
				&& dpa.loadDirectory( "/mnt/sdcard" )  == false
				&& dpa.loadDirectory( "/" ) == false ){
			finish();
		}

		setListAdapter( dpa );
		getListView().setOnItemClickListener( new ItemClickListener( this ) );

		((Button)findViewById( ViewIds.resourceIdB ))
		.setOnClickListener( new ConfirmClickListener(this) );

		((Button)findViewById( ViewIds.resourceIdA ))
		.setOnClickListener( new CancelClickListener(this) );
        
	}

}
