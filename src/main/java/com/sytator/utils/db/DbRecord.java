/*
 * Base for a row object stored through DbAdapter. Subclasses supply the table name, columns, SQL
 * and values. The base keeps the row id and the saved flag, which decide update or insert.
 */
package com.sytator.utils.db;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DbRecord {
	
	public abstract String tableName(); 
	
	public abstract String[] columns();
	
	public abstract String createSql();

	public abstract String[] upgradeSql( int oldVersion );
	
	public abstract ContentValues insertValues(); 
	
	public abstract ContentValues updateValues();	

	public String whereClause(){
		// Matches on rowid, so it only selects the right row after setRowId; a rowId of 5 gives
		// rowid="5".
		return "rowid=\"" + this.rowId +"\"";
	}

	public abstract void loadFrom( Cursor c );

	private long rowId; 

	public final void setRowId( long rId ) {
		this.rowId = rId;
	}

	
	/* Is the object actually saved to database */
    private boolean saved = false;
    
    public boolean isSaved() {
		return saved;
	}

	public void setSaved( boolean saved ) {
		this.saved = saved;
	}
	
}
