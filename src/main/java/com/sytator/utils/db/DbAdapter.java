package com.sytator.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.sytator.utils.LogUtils;
import org.slf4j.Logger;

/** 
 * This class is used to interact with the database
 */
public final class DbAdapter {

    /**
     * Logger for the database operations
     */
    static final Logger LOG = LogUtils.getLogger( "DbAdapter" );
    
    /**
     * Database name
     */
    private final String name;
    
    /** 
	 * Database version
	 */
	private final int version;
    
	/**
	 * Tables
	 */
	private final DbRecord tables[];
	
	/** 
	 * Application context
	 */
	private final Context context;
	
	/** 
	 * Database that are used by this adapter
	 */
	private SQLiteDatabase database;
    	
	/** 
	 * Database helper for this adapter
	 */
    private DbHelper helper;


    /**
     * Creates an adapter for the given database and tables.
     * @param ctx application context
     */
    public DbAdapter( Context ctx , String nm , DbRecord[] tbls ) {
		// The version is fixed at 12 for every database; raising it makes DbHelper run each
		// table's upgradeSql on the next open.
		this.context = ctx;
		this.name = nm;
		this.version = 12;
		this.tables = tbls;
	}


    /**
     * Open the database or create it if needed.
     * @return a reference to the adapter
     */
	public final DbAdapter open()  {
        helper = new DbHelper(context , name , version, tables );
        // open() must run before save, delete, find or findAll, because database stays null until
        // this point.
        database = helper.getWritableDatabase();
        return this;
    }

	/**
	 * Close the database. It is very important to do it 
	 * when this adapter is no longer used.
	 */
	public final void close() {
		// close() before open() throws, since helper is still null.
		helper.close();
	}

	
	/** 
	 * Saves a $Object. If Object.isSaved() == true it will be considered as updated. 
	 * In all other cases it will be inserted as a new record to the database
	 * @param obj object to save.
	 * @return id of the new saved record or number of records
	 * affected. If object cannot be saved <b>-1</b> is returned
	 */		
	public final long save( DbRecord obj ) { 	 
		// On update this holds the number of affected rows, not a row id; 0 means nothing matched.
		long id = -1;
		if( obj.isSaved() ){
		   id = database.update( obj.tableName() , obj.updateValues() , obj.whereClause(), null );
		}
		else {
			id = database.insert( obj.tableName() , null, obj.insertValues() );
			if( id != -1 ){
				// The row id and saved flag are set only on success, so a failed insert can be
				// retried as an insert.
				obj.setRowId( id );
				obj.setSaved( true );
			}
			else {
				LOG.error("Object cannot be saved. Error is " + "???");
			}
		}	
		return id;
	} 

	/** 
	 * This method is used to delete $Object from database. If a object is actually deleted to it is setSaved(false) and returns true
	 * @param obj object to delete
	 * @return true if $Object was deleted. If object cannot be deleted <b>false</b> is returned
	 */	
	public final boolean delete( DbRecord obj ) {
		// Unsaved records are never sent to the database and give false.
		if( obj.isSaved() ){
			int numberOfRowsAffected = 
				database.delete(obj.tableName(), obj.whereClause(), null);
			boolean deleted  = numberOfRowsAffected>0;
			if( deleted ){
				obj.setSaved( false );
			}
			return deleted;
		}
		else 
			return false;
		
	}
	
	/** 
	 * This method is used to search the database for $Object. 
	 * It will always return $Object if only one is found.
	 * If more than one instance of $Object are found app will throw an 
	 * SQLException
	 * @param template used as template when searching the database
	 * @return the template, loaded if found. If template is null <b>null</b> is returned
	 */
	public final DbRecord find( DbRecord template ) {
		final DbRecord ret;
		
		if( template != null ){
			
			/* String array to hold the columns */
			String[] cls = new String[template.columns().length+1];

			/* Fill the array with columns from template */
			for( int i=0; i < template.columns().length; i++ )
				cls[i] = template.columns()[i];
			// rowid is added as the last column so it can be read back by index after loadFrom.
			cls[cls.length-1] = "rowid";
			
			/* Execute the query */
			Cursor cursor = 
				database.query(true, 
						template.tableName(), 
						cls , 
						template.whereClause(), 
						null, null ,null, null, null );
	
			/* If cursor is Ok */
			if ( cursor != null ){					
				/* If only one record is found we return it */
				if( cursor.getCount() == 1 ){
					cursor.moveToFirst();
					// loadFrom reads the template's own columns; the extra rowid column is read
					// separately below.
					template.loadFrom( cursor );
					// The row id is set from the row itself, so the record's whereClause later
					// matches this row.
					template.setRowId( cursor.getLong( cls.length-1 ) );
					cursor.close();
					template.setSaved( true );
									
					ret = template;
				}
				else {
					int i = cursor.getCount();
					cursor.close();
					/* if more than one record is found an exception is thrown */
					if( i > 1 )
						throw(new SQLException("Unexpeced number or recors returned: " + i));
					
					/* no data found */
					template.setSaved( false );
					// No match marks the template unsaved, so a following save inserts it.
					ret = template;
				}
			}
			else {
				/* Cursor is null - template is not saves */
				template.setSaved( false );
				ret = template;
			}
		}
		else {
			ret = null;
		}
			
		return ret;
	}
	
	/** 
	 * This method is used to load a list of $Object from database
	 * @param template used as template when searching the database
	 * @return list with found $Object
	 */
	public final List findAll( DbRecord template , String orderBy ){
		
		/* String array to hold the columns */
		String[] cls = new String[template.columns().length+1];

		/* Fill the array with columns from template */
		for( int i=0; i < template.columns().length; i++ )
			cls[i] = template.columns()[i];
		// rowid is appended last, as in find, so cls.length-1 indexes it.
		cls[cls.length-1] = "rowid";				

        Cursor cursor = database.query( true , template.tableName() , cls , 
                null , null , null , null , orderBy, null);

		List rows;
		/* Cursor is OK. Get all rows */
        if( cursor != null ){

            rows = new ArrayList();

            /* If no record is found we return an empty list */
            if( cursor.getCount() == 0 ){
            	cursor.close();
            }
            else {
                cursor.moveToFirst();
                while( cursor.isAfterLast() == false ){
                    DbRecord next;
                    try {
                          // Each row needs a fresh object of the template's class, so subclasses
                          // must have a public no-argument constructor.
                          next = template.getClass().newInstance();
                    }
                    catch( Exception e ){
                		LOG.error( "New instance exception: " , e );
                        throw(new SQLException("New instance error"));
                    }
                    next.loadFrom( cursor );
                    next.setRowId( cursor.getLong( cls.length-1 ) );

                    /* We mark this object as saved */
                    next.setSaved( true );

                    rows.add( next );
                    cursor.moveToNext();
                }
                cursor.close();
            }                    
        }
        /* Some error occurred */
        else {
        	// A null cursor gives null, not an empty list, so callers must check both cases.
        	rows = null;
        }
    	
    	/* We return all loaded objects */
    	return rows;
    }

}
