package br.ind.scenario.embrace2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/**
 * Test helper: the phone's calendar (the system's calendar provider, which Robolectric lacks), its
 * calendars, events and reminders kept in an in-memory SQLite database under the authority of
 * CalendarContract, so the app's reminders are written and read through the ContentResolver.
 */
public class CalendarStore extends ContentProvider {

    private SQLiteDatabase banco;

    @Override
    public boolean onCreate() {
        banco = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY, " + Calendars.ACCOUNT_NAME + ", "
                        + Calendars.ACCOUNT_TYPE + ", " + Calendars.CALENDAR_DISPLAY_NAME + ", " + Calendars.CALENDAR_COLOR + " INTEGER, "
                        + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.CALENDAR_TIME_ZONE + ", " + Calendars.OWNER_ACCOUNT + ")");
                db.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, " + Events.CALENDAR_ID + " INTEGER, " + Events.TITLE + ", "
                        + Events.DESCRIPTION + ", " + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.RRULE + ", "
                        + Events.EVENT_TIMEZONE + ", " + Events.GUESTS_CAN_MODIFY + " INTEGER)");
                db.execSQL("CREATE TABLE reminders (" + Reminders._ID + " INTEGER PRIMARY KEY, " + Reminders.EVENT_ID + " INTEGER, "
                        + Reminders.METHOD + " INTEGER, " + Reminders.MINUTES + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int antiga, int nova) {
            }
        }.getWritableDatabase();
        return true;
    }

    private static String tabela(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return banco.query(tabela(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = banco.insert(tabela(uri), null, values);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return banco.delete(tabela(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return banco.update(tabela(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
