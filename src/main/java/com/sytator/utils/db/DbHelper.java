package com.sytator.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class is used when opening the database
 *
 */
final class DbHelper extends SQLiteOpenHelper {

    final DbRecord[] tables;
    
	/**
	 * Database will be open when/if needed
	 * @param context application context
	 * @param name database name
	 * @param version database version
	 */
	DbHelper( Context context, 
			String name, 
			int version,
			DbRecord[] tables ) {
        super(context, name, null, version );
        this.tables=tables; 
    }
	
	
	/**
	 * Database will be opened - if onCreate is called we need to make it
	 * @param db database
	 */
    public final void onCreate( SQLiteDatabase db ) {
    	// Each table's createSql runs once, in array order, when the database file is first
    	// created.
    	for( DbRecord dbRecord : tables ){
        	db.execSQL( dbRecord.createSql() );
    	}
    }

    /**
     * Runs the upgrade statements of every table.
     * @param db database to upgrade 
     * @param oldVersion old database version
     * @param newVersion new database version
     */
    public final void onUpgrade( SQLiteDatabase db,
                                 int oldVersion,
                                 int newVersion ) {
    	
    	DbAdapter.LOG.info( "Upgrading database from version " 
    			+ oldVersion + " to " + newVersion );

    	for( DbRecord dbRecord : tables ){
    		// Each table returns the statements needed from oldVersion, or null to skip; they run
    		// in table order.
    		String[] sqls = dbRecord.upgradeSql( oldVersion );
    		if( sqls != null )
    			for( String sql : sqls ){
    				DbAdapter.LOG.debug( "Executing sql: "+ sql );
    		        db.execSQL( sql );
    			}
    	}
    }
}
