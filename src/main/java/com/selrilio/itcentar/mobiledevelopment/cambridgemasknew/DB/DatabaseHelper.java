/*
 * Stores the app's user accounts in a single SQLite table, one row per user, holding profile
 * fields plus the latest readings from that user's mask. Rows are marked primary with primaryUser
 * = 1, and most device-data writers and readers act on whichever rows carry that flag, while a few
 * act on _id 1, the first row ever created. setPrimaryUser and removeUser keep the flag on one
 * row. Every method fetches the database afresh into the shared db field, so methods can be called
 * in any order; lookups that find no row return fixed fallbacks such as "Exception" or 0.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.SmartValvesAccount;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Reassigned by every method from getWritableDatabase before use, so it never carries state
     * between calls.
     */
    private SQLiteDatabase db;
    private static final String DATABASE_NAME = "CambridgeMask.db";
    private static final String TABLE_USER = "users";

    private static final String COL_USER_ID = "_id";
    private static final String COL_USER_USERNAME = "username";
    private static final String COL_USER_NAME = "name";
    private static final String COL_USER_FIRST_NAME = "first_name";
    private static final String COL_USER_LAST_NAME = "last_name";
    private static final String COL_USER_GENDER = "gender";
    private static final String COL_USER_DATE_OF_BIRTH = "birth";
    private static final String COL_USER_WEIGHT = "weight";
    private static final String COL_USER_HEIGHT = "height";
    private static final String COL_USER_EMAIL = "email";
    private static final String COL_USER_COUNTRY_CODE = "countryCode";
    private static final String COL_USER_MOBILE = "mobile";
    private static final String COL_USER_PRIMARY = "primaryUser";
    private static final String COL_USER_AQI_THRESHOLD_NOTIFICATION = "aqiThresholdNotification";
    private static final String COL_USER_FILTER_LIFE = "filterLife";
    private static final String COL_USER_BATTERY_PERCENTAGE = "batteryPercentage";
    private static final String COL_USER_HOURS_WORN = "hoursWord";
    private static final String COL_USER_MASK_AQI_US = "averageAqiUS";
    private static final String COL_USER_MASK_AQI_CN = "averageAqiCN";
    private static final String COL_USER_MASK_ESTIMATE_HOURS = "estimateHours";
    private static final String COL_USER_TIMESTAMP_IN_MINUTE = "timestampInMinute";
    private static final String COL_USER_BREATHS_IN_MINUTE = "breathsInMinute";
    private static final String COL_USER_MASK_ADD = "dateMaskAdd";
    private static final String COL_USER_MAC_ADDRESS = "macAddress";


    public DatabaseHelper(Context context) {
        // Schema version 3; raising it makes onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id uses AUTOINCREMENT, so ids only grow and a deleted id is never reused; the first row
        // ever inserted is _id 1. New rows take the aqiThresholdNotification default of 150
        // because no insert sets it.
        String createTable = "CREATE TABLE "
                + TABLE_USER + " (" +
                COL_USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                COL_USER_USERNAME + " TEXT, " +
                COL_USER_NAME + " TEXT, " +
                COL_USER_FIRST_NAME + " TEXT, " +
                COL_USER_LAST_NAME + " TEXT, " +
                COL_USER_GENDER + " TEXT, " +
                COL_USER_DATE_OF_BIRTH + " TEXT, " +
                COL_USER_WEIGHT + " INTEGER DEFAULT 0, " +
                COL_USER_HEIGHT + " INTEGER DEFAULT 0, " +
                COL_USER_EMAIL + " TEXT, " +
                COL_USER_COUNTRY_CODE + " TEXT, " +
                COL_USER_MOBILE + " TEXT, " +
                COL_USER_PRIMARY + " INTEGER, " +
                COL_USER_AQI_THRESHOLD_NOTIFICATION + " INTEGER DEFAULT 150, " +
                COL_USER_FILTER_LIFE + " TEXT, " +
                COL_USER_BATTERY_PERCENTAGE + " INTEGER DEFAULT 0, " +
                COL_USER_HOURS_WORN + " TEXT, " +
                COL_USER_MASK_AQI_US + " INTEGER DEFAULT 0, " +
                COL_USER_MASK_AQI_CN + " INTEGER DEFAULT 0, " +
                COL_USER_MASK_ESTIMATE_HOURS + " INTEGER DEFAULT 0, " +
                COL_USER_TIMESTAMP_IN_MINUTE + " INTEGER DEFAULT 0, " +
                COL_USER_BREATHS_IN_MINUTE + " INTEGER DEFAULT 0, " +
                COL_USER_MASK_ADD + " TEXT, " +
                COL_USER_MAC_ADDRESS + " TEXT" +
                ")";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade from an older version drops every stored user before recreating the table,
        // so the table starts empty again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void onRemoveDB() {
        // Deletes the whole database file through the Context, not just the users table.
        context.deleteDatabase(DATABASE_NAME);
    }

    //region insertNewUser
    public void insertNewPrimaryUser(String username, String userName, String userFirstName, String userLastName, String userGender, String userBirth, int userWeight, int userHeight, String userEmail, String countryCode, String userMobile, int userPrimary) {
        // Whether the row becomes primary depends only on the userPrimary argument; this method
        // does not clear the flag on other rows, so setPrimaryUser is the way to keep a single
        // primary. Filter life and hours worn start as the string "0", which later float parsing
        // of filter life relies on, and the mask date starts as a placeholder.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_USERNAME, username);
        cv.put(COL_USER_NAME, userName);
        cv.put(COL_USER_FIRST_NAME, userFirstName);
        cv.put(COL_USER_LAST_NAME, userLastName);
        cv.put(COL_USER_GENDER, userGender);
        cv.put(COL_USER_DATE_OF_BIRTH, userBirth);
        cv.put(COL_USER_WEIGHT, userWeight);
        cv.put(COL_USER_HEIGHT, userHeight);
        cv.put(COL_USER_EMAIL, userEmail);
        cv.put(COL_USER_COUNTRY_CODE, countryCode);
        cv.put(COL_USER_MOBILE, userMobile);
        cv.put(COL_USER_PRIMARY, userPrimary);
        cv.put(COL_USER_FILTER_LIFE, "0");
        cv.put(COL_USER_BATTERY_PERCENTAGE, 0);
        cv.put(COL_USER_HOURS_WORN, "0");
        cv.put(COL_USER_MASK_ADD, "00-00-0000");

        db.insert(TABLE_USER, null, cv);
    }

    /**
     * Writes exactly the same columns as insertNewPrimaryUser; the primary flag again comes from
     * userPrimary, not from the method chosen.
     */
    public void insertNewSecondaryUser(String username, String userName, String userFirstName, String userLastName, String userGender, String userBirth, int userWeight, int userHeight, String userEmail, String countryCode, String userMobile, int userPrimary) {
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_USERNAME, username);
        cv.put(COL_USER_NAME, userName);
        cv.put(COL_USER_FIRST_NAME, userFirstName);
        cv.put(COL_USER_LAST_NAME, userLastName);
        cv.put(COL_USER_GENDER, userGender);
        cv.put(COL_USER_DATE_OF_BIRTH, userBirth);
        cv.put(COL_USER_WEIGHT, userWeight);
        cv.put(COL_USER_HEIGHT, userHeight);
        cv.put(COL_USER_EMAIL, userEmail);
        cv.put(COL_USER_COUNTRY_CODE, countryCode);
        cv.put(COL_USER_MOBILE, userMobile);
        cv.put(COL_USER_PRIMARY, userPrimary);
        cv.put(COL_USER_FILTER_LIFE, "0");
        cv.put(COL_USER_BATTERY_PERCENTAGE, 0);
        cv.put(COL_USER_HOURS_WORN, "0");
        cv.put(COL_USER_MASK_ADD, "00-00-0000");

        db.insert(TABLE_USER, null, cv);
    }
    //endregion

    //region updateUserAccount
    public void updateUserAccount(int id, String userName, String userFirstName, String userLastName, String userGender, String userBirth, int userWeight, int userHeight, String userEmail, String userMobile, int aqiThresholdNotification) {
        // Rewrites profile fields and the AQI threshold for one _id; username and countryCode are
        // left unchanged, and an id with no row changes nothing.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_NAME, userName);
        cv.put(COL_USER_FIRST_NAME, userFirstName);
        cv.put(COL_USER_LAST_NAME, userLastName);
        cv.put(COL_USER_GENDER, userGender);
        cv.put(COL_USER_DATE_OF_BIRTH, userBirth);
        cv.put(COL_USER_WEIGHT, userWeight);
        cv.put(COL_USER_HEIGHT, userHeight);
        cv.put(COL_USER_EMAIL, userEmail);
        cv.put(COL_USER_MOBILE, userMobile);
        cv.put(COL_USER_AQI_THRESHOLD_NOTIFICATION, aqiThresholdNotification);

        db.update(TABLE_USER, cv, COL_USER_ID + "=" + id, null);
    }
    //endregion

    //region updateUserSmartValveData
    public void updateUserSmartValveData(String maskFilterLife, String maskHoursWorn, int aqiUS, int aqiCN, int estimateHours) {
        // Writes the mask readings to every row whose primaryUser is 1; with no primary row
        // nothing is stored, and no error is raised.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_FILTER_LIFE, maskFilterLife);
        cv.put(COL_USER_HOURS_WORN, maskHoursWorn);
        cv.put(COL_USER_MASK_AQI_US, aqiUS);
        cv.put(COL_USER_MASK_AQI_CN, aqiCN);
        cv.put(COL_USER_MASK_ESTIMATE_HOURS, estimateHours);


        db.update(TABLE_USER, cv, COL_USER_PRIMARY + "=1", null); // Update primary user data
    }
    //endregion

    //region updateUserPrimarySmartValveOnlyBattery
    public void updateUserPrimarySmartValveOnlyBattery(int maskBatteryPercentage) {
        // Only the battery column of primary rows changes, leaving the other mask readings as they
        // were.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_BATTERY_PERCENTAGE, maskBatteryPercentage);

        db.update(TABLE_USER, cv, COL_USER_PRIMARY + "=1", null); // Update primary user data
    }
    //endregion

    //region getPrimaryUserMacBluetooth
    public String getPrimaryUserMacBluetooth() {
        String macAddress;
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_MAC_ADDRESS + " FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1 ", null);
        cursor.moveToFirst();

        // With no primary row the method returns the text "Exception" instead of null, so callers
        // compare against that string; a primary row whose MAC was never set still yields null
        // from getString.
        if (cursor.getCount() > 0)
            macAddress = cursor.getString(cursor.getColumnIndex(COL_USER_MAC_ADDRESS));
        else
            macAddress = "Exception";
        cursor.close();
        return macAddress;
    }
    //endregion

    //region getPrimaryUserDisplayName
    public String getPrimaryUserDisplayName() {
        String displayName;
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_FIRST_NAME + "," + COL_USER_LAST_NAME + " FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1", null);
        cursor.moveToFirst();

        // Joins first and last name with one space, e.g. first "A" and last "B" give "A B"; a null
        // part becomes the text "null" through string concatenation.
        if (cursor.getCount() > 0)
            displayName = cursor.getString(cursor.getColumnIndex(COL_USER_FIRST_NAME)) + " " + cursor.getString(cursor.getColumnIndex(COL_USER_LAST_NAME));
        else
            displayName = "Exception";

        cursor.close();
        return displayName;
    }
    //endregion

    //region getFirstCreatedUserName
    public String getFirstCreatedUserName() {
        String nameUser;
        db = this.getWritableDatabase();
        // Looks up _id 1 rather than the primary flag, so the answer stays the first created user
        // even after the primary moves; removeUser never deletes that row.
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_NAME + " FROM " + TABLE_USER + " WHERE " + COL_USER_ID + " = 1", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0)
            nameUser = cursor.getString(cursor.getColumnIndex(COL_USER_NAME));
        else
            nameUser = "Exception";

        cursor.close();
        return nameUser;
    }
    //endregion

    //region getPrimaryUserFilterLife
    public Float getPrimaryUserFilterLife() {
        float filterLife;
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_FILTER_LIFE + " FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1", null);
        cursor.moveToFirst();

        // The stored text must parse as a float: inserts store "0", but a null or non-numeric
        // value written through updateUserSmartValveData would make parseFloat throw. No primary
        // row gives 0.
        if (cursor.getCount() > 0)
            filterLife = Float.parseFloat(cursor.getString(cursor.getColumnIndex(COL_USER_FILTER_LIFE)));
        else
            filterLife = 0;

        cursor.close();
        return filterLife;
    }
    //endregion

    //region getPrimaryUserBatteryLife
    public int getPrimaryUserBatteryLife() {
        int battery;
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_BATTERY_PERCENTAGE + " FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1", null);
        cursor.moveToFirst();

        // No primary row gives 0, the same value a fresh row holds, so callers cannot tell the two
        // apart.
        if (cursor.getCount() > 0)
            battery = cursor.getInt(cursor.getColumnIndex(COL_USER_BATTERY_PERCENTAGE));
        else
            battery = 0;

        cursor.close();
        return battery;
    }
    //endregion

    //region updateUserAqiNotification
    public void updateUserAqiNotification(int aqiThresholdNotification) {
        // Changes the threshold on _id 1 rather than on the primary row, so once the primary moves
        // this no longer follows it; updateUserAccount sets the threshold per id.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_AQI_THRESHOLD_NOTIFICATION, aqiThresholdNotification);

        db.update(TABLE_USER, cv, COL_USER_ID + "=1", null); // first created user

    }
    //endregion

    //region getPrimaryUserName
    public String getPrimaryUserName() {
        String displayName;
        db = this.getWritableDatabase();
        // Returns the name column of the primary row, unlike getPrimaryUserDisplayName which joins
        // first and last names; "Exception" marks a missing primary row.
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_NAME + " FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0)
            displayName = cursor.getString(cursor.getColumnIndex(COL_USER_NAME));
        else
            displayName = "Exception";

        cursor.close();
        return displayName;
    }
    //endregion

    //region getLastAddUserId
    public int getLastAddUserId() {
        int id;
        db = this.getWritableDatabase();
        // Because AUTOINCREMENT ids only grow, the highest _id is the most recently inserted row
        // still present, e.g. rows 1, 2 and 5 give 5; an empty table gives 0.
        Cursor cursor = db.rawQuery("SELECT " + COL_USER_ID + " FROM " + TABLE_USER + " ORDER BY " + COL_USER_ID + " DESC LIMIT 1 ", null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0)
            id = cursor.getInt(cursor.getColumnIndex(COL_USER_ID));
        else
            id = 0;

        cursor.close();
        return id;
    }
    //endregion

    //region setPrimaryUser
    public void setPrimaryUser(int idUser) {
        // Clearing every flag before setting one keeps at most one primary row; if idUser matches
        // no row, the second update changes nothing and no primary remains.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_PRIMARY, 0);

        db.update(TABLE_USER, cv, COL_USER_PRIMARY + "=1", null); // Set all primary users to false

        ContentValues cvSetPrimary = new ContentValues();
        cvSetPrimary.put(COL_USER_PRIMARY, 1);

        db.update(TABLE_USER, cvSetPrimary, COL_USER_ID + "=" + idUser, null); // Set only one primary user
    }
    //endregion

    // region setUserPrimaryMac
    public void setUserMac(int idUser, String mac,String dateMaskAdd) {
        // Stores the mask MAC and the date it was added for one user by _id; setUserPrimaryMac
        // below does the same for primary rows.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_MASK_ADD, dateMaskAdd);
        cv.put(COL_USER_MAC_ADDRESS, mac);

        db.update(TABLE_USER, cv, COL_USER_ID + "=" + idUser, null);
    }
    public void setUserPrimaryMac(String mac,String dateMaskAdd) {
        // Targets rows flagged primary, so with none flagged the MAC is not saved anywhere.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_MASK_ADD, dateMaskAdd);
        cv.put(COL_USER_MAC_ADDRESS, mac);

        db.update(TABLE_USER, cv, COL_USER_PRIMARY + "=1", null);
    }
    //endregion

    //region setUserName
    public void setUserName(int idUser, String name) {
        // Changes only the name column, leaving first and last names as they were.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_NAME, name);

        db.update(TABLE_USER, cv, COL_USER_ID + "=" + idUser, null);
    }
    //endregion

    //region getPrimaryUserAllDataCursor
    public Cursor getPrimaryUserAllDataCursor() {

        db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it. It is already moved to its first
        // row, so values can be read at once, but with no primary row it is empty and getCount
        // should be checked before reading.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COL_USER_PRIMARY + " = 1", null);
        cursor.moveToFirst();
        return cursor;
    }
    //endregion

    //region getFirstCreatedUserAllDataCursor
    public Cursor getFirstCreatedUserAllDataCursor() {
        db = this.getWritableDatabase();
        // Same cursor contract as getPrimaryUserAllDataCursor, but for _id 1.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COL_USER_ID + " = 1", null);
        cursor.moveToFirst();
        return cursor;
    }
    //endregion

    //region getUserId
    public Cursor getUserId(int _id) {
        db = this.getWritableDatabase();
        // Same cursor contract again, for any _id; a missing id gives an empty cursor.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE " + COL_USER_ID + " = " + _id, null);
        cursor.moveToFirst();
        return cursor;
    }
    //endregion

    //region getExistUser
    public boolean getExistUser() {
        db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, null);
        cursor.moveToFirst();
        cursor.close();
        return cursor.getCount() > 0;
    }
    //endregion

    //region getPrimaryAllUserDataSmartValve
    public ArrayList<SmartValvesAccount> getPrimaryAllUserDataSmartValve() {
        ArrayList<SmartValvesAccount> smartValvesAccounts = new ArrayList<>();
        db = this.getWritableDatabase();
        // Reads every row, not only the primary one, and builds one SmartValvesAccount per user
        // from its id, name, filter life and primary flag.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_USER, null);
        cursor.moveToFirst();

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and an empty list is returned; each filter-life string must parse as a float or
        // parseFloat throws.
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(cursor.getColumnIndex(COL_USER_NAME));
            smartValvesAccounts.add(new SmartValvesAccount(
                    cursor.getInt(cursor.getColumnIndex(COL_USER_ID)),
                    name,
                    Float.parseFloat(cursor.getString(cursor.getColumnIndex(COL_USER_FILTER_LIFE))),
                    cursor.getInt(cursor.getColumnIndex(COL_USER_PRIMARY))));
            cursor.moveToNext();
        }
        cursor.close();
        return smartValvesAccounts;
    }
    //endregion

    //region setPrimaryUserValueMask
    public void setPrimaryUserValueMask(int timestamp,int breaths) {
        // Stores the per-minute timestamp and breath count on primary rows only.
        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_USER_TIMESTAMP_IN_MINUTE, timestamp);
        cv.put(COL_USER_BREATHS_IN_MINUTE, breaths);
        db.update(TABLE_USER, cv, COL_USER_PRIMARY + "=1", null);
    }
    //endregion

    //region Remove user
    public void removeUser(int _id) {
        db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT " + COL_USER_PRIMARY + " FROM " + TABLE_USER + " WHERE " + COL_USER_ID + " = " + _id, null);
        cursor.moveToFirst();

        // If the removed user is primary, _id 1 is flagged primary before deletion, e.g. removing
        // primary row 4 sets row 1 to 1 and then deletes row 4, leaving row 1 as the single
        // primary. If no row 1 exists, no primary remains.
        if (cursor.getCount() > 0) {
            int primary = cursor.getInt(cursor.getColumnIndex(COL_USER_PRIMARY));
            if (primary == 1) {
                ContentValues cvSetPrimary = new ContentValues();
                cvSetPrimary.put(COL_USER_PRIMARY, 1);

                db.update(TABLE_USER, cvSetPrimary, COL_USER_ID + "=1", null); // set first main user ( non remove user )
            }
        }
        cursor.close();
        // _id 1 is never deleted, so asking to remove it leaves the table as it was.
        if (_id != 1) {
            String selection = COL_USER_ID + " = ?";
            db.delete(TABLE_USER, selection, new String[]{String.valueOf(_id)});
        }

    }
    //endregion
}
