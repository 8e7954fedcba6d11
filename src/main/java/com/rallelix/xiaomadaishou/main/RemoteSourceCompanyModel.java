/*
 * Keeps a local SQLite copy of source companies and refreshes it from the server.
 * loadCompanyDatabase reads every row of the source_companies table in _id order.
 * requestSourceCompany starts an asynchronous fetch through ClientApi with this object as the
 * Retrofit callback. onResponse then replaces the whole table with the received list inside one
 * transaction. The nested helper creates the table at schema version 3 and upgrades older
 * databases by adding columns.
 */
package com.rallelix.xiaomadaishou.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.SourceCompany;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RemoteSourceCompanyModel implements ISourceCompanyModel, Callback<List<SourceCompany>> {
    private Context mContext;
    private final SourceCompanyDBHelper mHelper;
    private static final String TAG = "RSCM";

    public RemoteSourceCompanyModel(Context context) {
        mContext = context;
        mHelper = new SourceCompanyDBHelper(mContext);
    }

    @Override
    public List<SourceCompany> loadCompanyDatabase() {
        List<SourceCompany> ret = new ArrayList<>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (db != null) {
            // All columns, sorted by _id, so the list comes back in id order.
            Cursor cursor = db.query("source_companies", null, null, null, null, null, "_id");
            if (cursor != null) {
                // An exception while building a SourceCompany ends the loop; rows read before it
                // are still returned.
                try {
                    while (cursor.moveToNext()) {
                        SourceCompany sc = new SourceCompany(cursor);
                        ret.add(sc);
                    }
                } catch (Exception e) {
                }
                cursor.close();
            }
            db.close();
        }
        // An empty list, not null, when no rows were read.
        return ret;
    }

    @Override
    public void requestSourceCompany() {
        ClientApi.loadSourceCompanies(this);
    }

    @Override
    public void onResponse(Call<List<SourceCompany>> call, Response<List<SourceCompany>> response) {
        if (response.isSuccessful()) {
            List<SourceCompany> companies = response.body();
            // A failed response or null body leaves the table as it is; an empty but non-null list
            // deletes every row and inserts none.
            if (companies != null) {
                SQLiteDatabase db = mHelper.getWritableDatabase();
                // Delete and inserts share one transaction: if any step throws,
                // setTransactionSuccessful is skipped, endTransaction rolls back and the old rows
                // stay.
                db.beginTransaction();
                try {
                    db.delete("source_companies", null, null);
                    for (SourceCompany company : companies) {
                        ContentValues cv = company.getContentValues();
                        db.insert("source_companies", null, cv);
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                db.endTransaction();
                db.close();
            }
        }
    }

    @Override
    public void onFailure(Call<List<SourceCompany>> call, Throwable t) {
        // Network failures are only printed; the stored table is unchanged.
        t.printStackTrace();
    }

    private static final class SourceCompanyDBHelper extends SQLiteOpenHelper {
        private static final String CREATE_TABLE_COMPANY_V1 = "create table source_companies"
                + " (_id integer primary key,"
                + "company text,"
                + "nick text not null"
                + ")";
        private static final String CREATE_TABLE_COMPANY_V2 = "create table source_companies"
                + " (_id integer primary key,"
                + "company text,"
                + "nick text not null,"
                + "create_time long"
                + ")";
        private static final String CREATE_TABLE_COMPANY_V3 = "create table source_companies"
                + " (_id integer primary key,"
                + "company text,"
                + "icon_url text,"
                + "nick text not null,"
                + "create_time long"
                + ")";

        public SourceCompanyDBHelper(Context context) {
            // Database file "scdb" at version 3; a lower stored version triggers onUpgrade, and a
            // new file goes through onCreate.
            super(context, "scdb", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // New databases get the version 3 layout directly, so onUpgrade must add the same
            // columns to older ones.
            db.execSQL(CREATE_TABLE_COMPANY_V3);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Example: 1 to 3 adds create_time and then icon_url, 2 to 3 adds only icon_url. Added
            // columns go at the end of the table, so column order can differ from a new install
            // while the names match.
            if (oldVersion == 1) {
                if (newVersion == 2) {
                    db.execSQL("alter table source_companies"
                            + " add column create_time"
                            + " long default 0");
                } else if (newVersion == 3) {
                    db.execSQL("alter table source_companies"
                            + " add column create_time"
                            + " long default 0");
                    db.execSQL("alter table source_companies"
                            + " add column icon_url"
                            + " text default null");
                }
            } else if (oldVersion == 2) {
                if (newVersion == 3) {
                    db.execSQL("alter table source_companies"
                            + " add column icon_url"
                            + " text default null");
                }
            }
        }
    }
}
