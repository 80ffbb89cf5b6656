/*
 * Lists the subdirectories of one directory for the picker's list and remembers which directory is
 * shown. loadDirectory checks the path first. If the path is not a readable directory, it shows an
 * error dialog and keeps the old listing. Otherwise it replaces the entries with sorted
 * subdirectory names, puts a parent entry first outside the root, and updates the current-path
 * label. ItemClickListener reads path and entries directly and calls notifyDataSetChanged after
 * each load.
 */
package com.sytator.utils.act;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytator.utils.LayoutIds;
import com.sytator.utils.StringIds;
import com.sytator.utils.ViewIds;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

final class DirectoryAdapter extends BaseAdapter {

    final DirectoryPickerAct activity;

    /* Current Path */
    String path = "";
    
    /**
     * Holds String names; index 0 is the parent entry whenever path is not "/", and
     * ItemClickListener relies on that.
     */
    ArrayList entries = new ArrayList();
    
    DirectoryAdapter(DirectoryPickerAct activity){
        this.activity = activity;
    }

    public final boolean loadDirectory( 
            String directoryPath ) {
        
        final File currentDirectory = new File( directoryPath );
        
        // Both checks return before entries.clear(), so a failed load leaves the previous path and
        // listing untouched.
        if( currentDirectory.isDirectory() == false ){
            new AlertDialog.Builder( activity )
            .setTitle(activity.getString(StringIds.errorTitle))
            .setMessage(String.
                    format( activity.getString(StringIds.notDirectoryMessage), 
                            directoryPath ) )
            .setPositiveButton( String.format(activity.getString(StringIds.okLabel), 
                    directoryPath ),
                    null )
            .show();    
            return false;
        }
        
        if( currentDirectory.canRead() == false ){
            new AlertDialog.Builder( activity )
            .setTitle( activity.getString(StringIds.errorTitle) )
            .setMessage( String.
                    format( activity.getString(StringIds.cannotReadMessage), 
                            directoryPath) )
            .setPositiveButton( activity.getString(StringIds.okLabel) , null )
            .show();    
            return false;
        }

        entries.clear();
        // Path is updated only after both checks pass.
        this.path = directoryPath;

        File[] dirs = currentDirectory.listFiles( new DirectoryFilter(this) );
        // listFiles can return null, for example on an I/O error; the listing then holds only the
        // parent entry, if any.
        if( dirs != null )
            for( File dir : dirs )
                entries.add( dir.getName() );

        // Sorting happens before the parent entry is inserted, so that entry stays first whatever
        // its text; subdirectories "b" and "a" under "/mnt" give [parent, "a", "b"].
        Collections.sort(entries);

        // The root has no parent, so no parent entry is added there.
        if( "/".equals( path ) == false )
            entries.add( 0, activity.getString(StringIds.parentEntry) );

        ((TextView)(activity.findViewById( ViewIds.resourceIdD ))).
        setText( String.format( activity.
                getString( StringIds.currentPathLabel), this.path ) );
 
        return true;
    }

    public final int getCount() {
        return entries.size();
    }

    public final Object getItem( int pos ) {
        return entries.get( pos );
    }

    /**
     * The position doubles as the row id, since entries has no other key.
     */
    public final long getItemId( int pos ) {
        return pos;
    }

    public final View getView( int pos, View convertView, ViewGroup parent ) {
        
        // A row view recycled by the list is reused; a new one is inflated only when none is
        // given.
        if( convertView == null )
            convertView = activity.getLayoutInflater().
                inflate( LayoutIds.resourceIdF, null );
        
        ((TextView)convertView.findViewById(ViewIds.resourceIdC)).
            setText( (String)entries.get( pos ) );

        return convertView;
    }

}
