/*
 * Checks the SQLite helpers directly on the app's database: saved words through Word's static
 * methods, group counts built from SearchedWords rows through Group.getAllGroups, and that an
 * upgrade leaves both tables empty.
 */
package evvalix.com.prodict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;

import evvalix.com.prodict.Data.Group;
import evvalix.com.prodict.Data.Word;
import evvalix.com.prodict.Database.DatabseHelper;

public class DatabaseTest extends AppTest {

    private static Word word(String latin, String arabic) {
        Word word = new Word();
        word.LatinTerm = latin;
        word.ArabicTerm = arabic;
        return word;
    }

    private static void searched(SQLiteDatabase db, String group, int reminder) {
        // Writes straight into SearchedWords with a fixed word, so only the group name and the
        // reminder flag vary.
        ContentValues values = new ContentValues();
        values.put("Word", "Tag");
        values.put("GroupName", group);
        values.put("Reminder", reminder);
        db.insert("SearchedWords", null, values);
    }

    @Test
    public void savedWordsAreListedAndDeleted() {
        DatabseHelper helper = new DatabseHelper(app);
        Word.InsretInDataBase(word("der Tag", "يوم"), helper, 1);
        Word.InsretInDataBase(word("das Haus", "بيت"), helper, 2);
        ArrayList<Word> words = Word.getAllWords(helper);
        assertEquals(2, words.size());
        assertEquals("der Tag", words.get(0).LatinTerm);
        // The third argument of InsretInDataBase comes back as SearchedWordID, here 2 for the
        // second word.
        assertEquals(2, words.get(1).SearchedWordID);
        assertTrue(Word.deleteWordsById(helper, 1));
        // Deleting the same id again finds no row and returns false.
        assertFalse(Word.deleteWordsById(helper, 1));
        assertEquals("das Haus", Word.getAllWords(helper).get(0).LatinTerm);
        assertTrue(Word.deleteAllWords(helper));
        assertEquals(0, Word.getAllWords(helper).size());
    }

    @Test
    public void groupsCountWordsWithoutReminder() {
        DatabseHelper helper = new DatabseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        searched(db, "Alltag", 0);
        searched(db, "Alltag", 0);
        searched(db, "Alltag", 1);
        searched(db, "Reise", 0);
        // Alltag has three rows, but one has Reminder 1, so it counts 2; Reise counts 1. The
        // groups come back with Alltag first.
        ArrayList<Group> groups = Group.getAllGroups(helper);
        assertEquals(2, groups.size());
        assertEquals("Alltag", groups.get(0).Title);
        assertEquals(2, groups.get(0).WordsCount);
        assertEquals(1, groups.get(1).WordsCount);
    }

    @Test
    public void upgradeRecreatesBothTablesEmpty() {
        DatabseHelper helper = new DatabseHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        searched(db, "Alltag", 0);
        Word.InsretInDataBase(word("der Tag", "يوم"), helper, 1);
        // onUpgrade is called directly while both tables hold rows, and the next reads find both
        // tables empty.
        helper.onUpgrade(db, 8, 9);
        assertEquals(0, Group.getAllGroups(helper).size());
        assertEquals(0, Word.getAllWords(helper).size());
    }
}
