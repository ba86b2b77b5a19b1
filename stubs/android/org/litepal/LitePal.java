// Stand-in for LitePal's entry point (org.litepal.LitePal): takes the app's Context and opens the database "patrol.db".
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {

    private static SQLiteOpenHelper sHelper;

    public static void initialize(Context context) {
        // The name and version are fixed here, whereas LitePal reads both from litepal.xml.
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), "patrol.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // DataSupport creates each model's table on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteDatabase getDatabase() {
        return sHelper.getWritableDatabase();
    }
}
