/*
 * Builds the list of word groups, each with the number of non-reminder entries it has in the
 * SearchedWords table.
 */
package evvalix.com.prodict.Data;

import android.database.Cursor;

import java.util.ArrayList;

import evvalix.com.prodict.Database.DatabseHelper;

public class Group {
    public String Title;
    public int WordsCount;

    public static ArrayList<Group> getAllGroups(DatabseHelper helper) {
        ArrayList<Group> Groups;
        if (helper != null) {
            // Rows whose Reminder is not 0 are dropped before grouping, so a group whose rows are
            // all reminders does not appear at all. A null helper gives an empty list rather than
            // an error.
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT GroupName,COUNT(Id) WordCount FROM SearchedWords WHERE Reminder=0 GROUP BY GroupName", null);
            Groups = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    Group group = new Group();
                    group.Title = cursor.getString(cursor.getColumnIndex("GroupName"));
                    group.WordsCount = cursor.getInt(cursor.getColumnIndex("WordCount"));
                    Groups.add(group);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Groups = new ArrayList<>();
        }
        return Groups;
    }
}
