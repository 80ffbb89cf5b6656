/*
 * Represents one access point (APN) row of the telephony carriers provider, and also stores a copy
 * of it as a local DbRecord in table ApnData. disable() and restore() change the provider row
 * directly through updateDatabase(), matching it by apnId. merge() and the DbRecord methods only
 * move values between this object and the local table. Identity is apnId alone, so records with
 * different apn, name or type but the same id count as equal.
 */
package com.sytator.scheduler.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sytator.scheduler.DSched;
import com.sytator.utils.LogUtils;
import com.sytator.utils.db.DbAdapter;
import com.sytator.utils.db.DbRecord;

import org.slf4j.Logger;

public final class ApnInfo extends DbRecord {
	private static final Logger log = LogUtils.getLogger("ApnData");
	/**
	 * Only updateDatabase() writes to this provider; every other persistence method here goes to
	 * the local ApnData table.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://telephony/carriers");

	public ApnInfo() {
	}

	public ApnInfo(long id, String apn, String name, String type) {
		apnId = id;
		this.apn = apn;
		this.name = name;
		this.type = type;
	}

	/**
	 * Stays -1 unless set by the four-argument constructor, loadFrom or restore; it is the
	 * provider selection key and the only field used by equals and hashCode.
	 */
	long apnId = -1;
	String apn;
	String name;
	String type;

	public boolean isMms() {
		return type != null && type.equalsIgnoreCase("mms");
	}

	/**
	 * Needs a non-null apn; true unless the suffix that disable() appends is present.
	 */
	public boolean isEnabled() {
		return !apn.endsWith(DISABLED_SUFFIX);
	}

	private static final String DISABLED_SUFFIX = "[disabled by DroidScheduler]";

	/**
	 * With no usable saved copy (null, or itself still carrying the suffix), this record's own apn
	 * and name lose everything from the first suffix occurrence on, e.g. "internet[disabled by
	 * DroidScheduler]" becomes "internet", and type becomes "default". Otherwise all four fields,
	 * including the id, are copied from mmsApn before the write.
	 */
	public void restore(ApnInfo mmsApn) {
		if (mmsApn == null || !mmsApn.isEnabled()) {
			log.error("Cannot enable APN - it is disabled. Resoring default data!");
			if (apn != null && apn.endsWith(DISABLED_SUFFIX))
				apn = apn.substring(0, apn.indexOf(DISABLED_SUFFIX));
			if (name != null && name.endsWith(DISABLED_SUFFIX))
				name = name.substring(0, name.indexOf(DISABLED_SUFFIX));
			type = "default";
			updateDatabase();
			return;
		}
		apnId = mmsApn.apnId;
		apn = mmsApn.apn;
		name = mmsApn.name;
		type = mmsApn.type;
		updateDatabase();
	}

	/**
	 * The endsWith checks make repeated calls add the suffix only once; type is set to "mms"
	 * whatever it was before.
	 */
	public void disable() {
		if (apn != null && !apn.endsWith(DISABLED_SUFFIX))
			apn += DISABLED_SUFFIX;
		if (name != null && !name.endsWith(DISABLED_SUFFIX))
			name += DISABLED_SUFFIX;
		type = "mms";
		updateDatabase();
	}

	/**
	 * Only apn, name and type are written, to the provider row whose _id equals apnId.
	 */
	private void updateDatabase() {
		ContentValues values = new ContentValues();
		values.put("apn", apn);
		values.put("name", name);
		values.put("type", type);
		DSched.getAppContext().getContentResolver()
				.update(CONTENT_URI, values, "_id=" + apnId, null);
	}

	public String toString() {
		return "ApnInfo [id=" + apnId + ", apn=" + apn + ",name=" + name
				+ ",type=" + type + "]";
	}

	/**
	 * Built from apnId only, so it agrees with equals.
	 */
	public int hashCode() {
		return 31 + (int) (apnId ^ (apnId >>> 32));
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ApnInfo other = (ApnInfo) obj;
		return apnId == other.apnId;
	}

	// Only a non-null current value can be reported as changed
	private static boolean valueChanged(String val1, String val2) {
		if (val1 == null && val2 == null)
			return false;
		if (val1 != null)
			return !val1.equals(val2);
		return false;
	}

	/**
	 * Returns false without changes when dto has a different id or class. A field is overwritten
	 * only when its current value is non-null and differs from dto's, and the adapter saves only
	 * if at least one field changed.
	 */
	public boolean merge(DbAdapter adapter, Object dto) {
		if (!this.equals(dto))
			return false;
		boolean commit = false;
		ApnInfo other = (ApnInfo) dto;
		if (valueChanged(apn, other.apn)) {
			apn = other.apn;
			commit = true;
		}
		if (valueChanged(name, other.name)) {
			name = other.name;
			commit = true;
		}
		if (valueChanged(type, other.type)) {
			type = other.type;
			commit = true;
		}
		if (commit)
			adapter.save(this);
		return commit;
	}

	public String[] columns() {
		// The order fixes the cursor indexes in loadFrom: 0 id, 1 apnType, 2 apn, 3 name.
		return new String[] { "id", "apnType", "apn", "name" };
	}

	public ContentValues updateValues() {
		ContentValues values = new ContentValues();
		values.put("id", apnId);
		values.put("apnType", type);
		values.put("apn", apn);
		values.put("name", name);
		return values;
	}

	public ContentValues insertValues() {
		return updateValues();
	}

	public void loadFrom(Cursor cursor) {
		this.apnId = cursor.getLong(0);
		this.type = cursor.getString(1);
		this.apn = cursor.getString(2);
		this.name = cursor.getString(3);
	}

	public String whereClause() {
		return "id=\"" + apnId + "\"";
	}

	public String[] upgradeSql(int version) {
		return null;
	}

	public String tableName() {
		return "ApnData";
	}

	public String createSql() {
		return "create table ApnData(id long, apnType text,  apn text,  name text);";
	}
}
