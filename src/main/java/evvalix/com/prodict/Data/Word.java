/*
 * Stores, reads and deletes translated word entries in the Words table of the app's SQLite
 * database, each tied to a searched word by SearchedWordID. Inserts and reads cover only the term,
 * info and example link columns, so TypeTerm, Article and Synonym are neither saved nor loaded.
 */
package evvalix.com.prodict.Data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

import evvalix.com.prodict.Database.DatabseHelper;

public class Word implements Serializable {
    public int id;
    public String LatinTerm, ArabicTerm, LatinTermInfo, ArabicTermInfo, ExampleLink, TypeTerm, Article, Synonym;
    public int SearchedWordID;

    /**
     * The SearchedWordID argument is stored instead of the word's own field, and id is not
     * written. A null helper makes this a no-op.
     */
    public static void InsretInDataBase(Word word, DatabseHelper helper, int SearchedWordID) {
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("LatinTerm", word.LatinTerm);
            values.put("ArabicTerm", word.ArabicTerm);
            values.put("LatinTermInfo", word.LatinTermInfo);
            values.put("ArabicTermInfo", word.ArabicTermInfo);
            values.put("ExampleLink", word.ExampleLink);
            values.put("SearchedWordID", SearchedWordID);
            db.insert("Words", null, values);
        }
    }

    /**
     * Removes every entry tied to one searched word and returns true if at least one row was
     * deleted. Both delete methods need a non-null helper.
     */
    public static boolean deleteWordsById(DatabseHelper helper, int SearchedWordId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int result = db.delete("Words", "SearchedWordID=" + SearchedWordId, null);
        return result > 0;
    }

    public static boolean deleteAllWords(DatabseHelper helper) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // SQLiteDatabase treats an empty where clause as no filter and deletes all rows; false
        // means the table was already empty.
        int result = db.delete("Words", "", null);
        return result > 0;
    }

    public static ArrayList<Word> getAllWords(DatabseHelper helper) {
        ArrayList<Word> words;
        if (helper != null) {
            // Column positions are looked up by name, so the table's column order does not matter.
            // A null helper yields an empty list.
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT * FROM Words", null);
            words = new ArrayList<Word>();
            if (cursor.moveToFirst()) {
                do {
                    Word word = new Word();
                    word.id = cursor.getInt(cursor.getColumnIndex("Id"));
                    word.LatinTerm = cursor.getString(cursor.getColumnIndex("LatinTerm"));
                    word.ArabicTerm = cursor.getString(cursor.getColumnIndex("ArabicTerm"));
                    word.LatinTermInfo = cursor.getString(cursor.getColumnIndex("LatinTermInfo"));
                    word.ArabicTermInfo = cursor.getString(cursor.getColumnIndex("ArabicTermInfo"));
                    word.ExampleLink = cursor.getString(cursor.getColumnIndex("ExampleLink"));
                    word.SearchedWordID = cursor.getInt(cursor.getColumnIndex("SearchedWordID"));
                    words.add(word);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            words = new ArrayList<>();
        }
        return words;
    }
}
