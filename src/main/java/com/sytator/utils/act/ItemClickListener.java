/*
 * Moves through directories when a row is tapped. The parent entry loads the parent path from
 * ParentPathFinder; any other row loads the named subdirectory under the current path. The adapter
 * is refreshed afterwards, and if a load fails, the unchanged listing is simply redrawn.
 */
package com.sytator.utils.act;

import android.view.View;
import android.widget.AdapterView;

import com.sytator.utils.ParentPathFinder;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final DirectoryPickerAct activity;

    ItemClickListener( DirectoryPickerAct activity ){
        this.activity = activity;
    }

    public final void onItemClick( AdapterView parent, View view, int position , long rowid ) {
        /* Outside the root, the first entry points to the parent directory */
        if( position == 0 && "/".equals( activity.dpa.path ) == false ){

            ParentPathFinder parentPathFinder = new ParentPathFinder( activity.dpa.path );
            final String parentPath = parentPathFinder.getParentPath();
            activity.dpa.loadDirectory( parentPath );
        }
        else {
        	// At the root, joining with path would give "//name", so only one slash is added;
        	// "usr" becomes "/usr".
        	if ("/".equals( activity.dpa.path ))
        	{
        		activity.dpa.loadDirectory( "/" + (String)activity.dpa.entries.get(position) );
        	}
        	else
        	{
        		activity.dpa.loadDirectory( activity.dpa.path + "/" + (String)activity.dpa.entries.get(position) );
        	}
        }

        activity.dpa.notifyDataSetChanged();
    }

}
