/*
 * Opens the local SQLite database DBWords at schema version 8 and creates the SearchedWords and
 * Words tables on first use. Each Words row links to one SearchedWords row through SearchedWordID.
 * Any version change drops both tables and recreates them empty.
 */
package evvalix.com.prodict.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabseHelper extends SQLiteOpenHelper {

    private static final String CREATE_SEARCHED_WORDS_TABLE="CREATE TABLE SearchedWords(Id integer PRIMARY KEY," +
          "Word text, Language text,Reminder integer,Mark integer,GroupName text)";
    private static final String CREATE_WORDS_TABLE="CREATE TABLE Words(Id integer PRIMARY KEY," +
            "LatinTerm text,ArabicTerm text,LatinTermInfo text,ArabicTermInfo text,ExampleLink text," +
             "SearchedWordID integer, FOREIGN KEY(SearchedWordID) REFERENCES SearchedWords(Id))";
    /**
     * The spaces on each side let the name follow IF EXISTS directly and still form valid SQL.
     */
    private static final String table1=" SearchedWords ";
    private static final String table2=" Words ";

    public DatabseHelper( Context context) {
        super(context, "DBWords", null,8);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SEARCHED_WORDS_TABLE);
        db.execSQL(CREATE_WORDS_TABLE);
        Log.i("databasecreate","yes");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // On upgrade, all stored searches and words are lost, whatever oldVersion was.
         db.execSQL("DROP TABLE IF EXISTS" + table1);
         db.execSQL("DROP TABLE IF EXISTS" + table2);
        onCreate(db);
        Log.i("onUpgrade","yes");
    }
}
