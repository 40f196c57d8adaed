/*
 * Fetches dictionary data for one searched word from a URL off the main thread and turns the JSON
 * reply into a list of Word or Example objects, chosen by Type. Constructors taking an activity
 * show a progress dialog while the request runs; the service constructor sets isService so no
 * dialog is used. doInBackground picks the fetch by Type, the formatters map JSON fields onto
 * model objects, and onPostExecute hands the list, the searched word and the language to the
 * WordDataGetter set through setDataGetter. On failure that listener gets null instead of a list.
 */
package evvalix.com.prodict.Core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import evvalix.com.prodict.Data.Example;
import evvalix.com.prodict.Data.Word;
import evvalix.com.prodict.Interfaces.WordDataGetter;
import evvalix.com.prodict.R;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageAnalyzer extends AsyncTask<Void, Void, Boolean> {

    private String Link;
    private ProgressDialog WattingProgressDialog;
    private JSONParser jsonParser ;
    private ArrayList<Word> Words;
    private ArrayList<Example> Examples;
    private Activity ActivityHandler;
    private JSONObject RawData;
    /**
     * "terms" fills Words and "examples" fills Examples; any other value fetches nothing, and the
     * listener is then never called.
     */
    private String Type;
    private WordDataGetter dataGetter;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String SearchedWord;
    private String Language;
    private Boolean isService=false;
    static String Proxy;

    /**
     * For screens: the dialog is shown in the given activity and no preferences are kept.
     */
    public PageAnalyzer(String Link,String SearchedWord,String Language,String Type,Activity ActivityHandler){
        this.Link=Link;
        this.Type=Type;
        this.ActivityHandler=ActivityHandler;
        this.SearchedWord=SearchedWord;
        this.Language=Language;
        jsonParser = new JSONParser();
        Words=new ArrayList<Word>();
        Examples=new ArrayList<Example>();
    }
    public PageAnalyzer(String Link,String SearchedWord,String Language,String Type,Activity ActivityHandler,SharedPreferences sharedPreferences,SharedPreferences.Editor editor){
        this.Link=Link;
        this.Type=Type;
        this.ActivityHandler=ActivityHandler;
        this.SearchedWord=SearchedWord;
        this.Language=Language;
        this.sharedPreferences=sharedPreferences;
        this.editor=editor;
        jsonParser = new JSONParser();
        Words=new ArrayList<Word>();
        Examples=new ArrayList<Example>();
    }

    /**
     * Takes no activity, so isService must be true; it skips the dialog in onPreExecute and its
     * dismissal in onPostExecute.
     */
    public PageAnalyzer(String Link,String SearchedWord,String Language,String Type,SharedPreferences sharedPreferences,SharedPreferences.Editor editor,Boolean isService){
        this.Link=Link;
        this.Type=Type;
        this.isService=isService;
        this.SearchedWord=SearchedWord;
        this.Language=Language;
        this.sharedPreferences=sharedPreferences;
        this.editor=editor;
        jsonParser = new JSONParser();
        Words=new ArrayList<Word>();
        Examples=new ArrayList<Example>();
    }
    public void setDataGetter(WordDataGetter dataGetter){
        this.dataGetter=dataGetter;
    }

    protected void onPreExecute() {

        if(!isService) {
            WattingProgressDialog = new ProgressDialog(ActivityHandler);
            WattingProgressDialog.setMessage(ActivityHandler.getString(R.string.please_wait));
            WattingProgressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if(Type.equals("terms"))
              Words=getWords();

            if(Type.equals("examples"))
                Examples=getExamples();

        } catch (IOException e) {
            // Any failure while fetching or formatting makes the task report false, which
            // onPostExecute turns into a null list for the listener.
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }
   /**
    * Returns the "ipPort" string of a reply, or "not found" when the field is absent.
    */
   private String getIpPort(JSONObject Data){
       String IpPort="not found";
           try {
               IpPort=Data.getString("ipPort");
           } catch (JSONException e) {

           }

       return IpPort;
   }
    private ArrayList<Word> getWords() throws IOException {
            // No parameters are sent; the whole query has to be in Link.
            List<NameValuePair> params=null;
            try {

                RawData = jsonParser.makeHttpRequest(Link, "GET",params);

                if (RawData != null) {

                    // No reply, a "success" other than 1, or a missing "success" field all give an
                    // empty list rather than null, so the listener sees an empty result rather
                    // than a failure.
                    if (RawData.getInt("success") == 1) {

                        return FromatData(RawData);
                    } else
                        return new ArrayList<>();
                } else
                    return new ArrayList<>();
            } catch (JSONException e) {
                return new ArrayList<>();
            }
    }
    /**
     * Builds one Word per translation part after the first, so a definition whose translation is
     * "a|b|c" gives two Words with ArabicTerm "b" and "c" that share the same LatinTerm, and one
     * without '|' gives none. A malformed entry ends the loop, and the Words built before it are
     * still returned.
     */
    private ArrayList<Word> FromatData(JSONObject Data){
        ArrayList<Word> Words=new ArrayList<>();
        try {
            JSONArray WordsRawData=Data.getJSONArray("definitions");
            for (int i=0;i<WordsRawData.length();i++){

                JSONObject JsonWord=WordsRawData.getJSONObject(i);
                // Translations are separated by '|', the first part is skipped
                String[] Translations= JsonWord.getString("translation").split("\\|");
                for(int c=1;c<Translations.length;c++){
                    Word word=new Word();
                  if(JsonWord.has("article")){
                      // Article codes map to German articles: "n" to "das", "f" to "die", "m" to
                      // "der"; for article "f" and word "Tür" this gives "die Tür". Any other code
                      // leaves an empty prefix followed by a space.
                      word.LatinTerm=(JsonWord.getString("article").equals("n")?"das":JsonWord.getString("article").equals("f")?"die":JsonWord.getString("article").equals("m")?"der":"")+" "+ JsonWord.getString("word");}
                    else{
                      word.LatinTerm= JsonWord.getString("word");
                  }
                  if(JsonWord.has("position")){
                      // The tests run in order on substrings, so "adverb" contains "verb" and gets
                      // the verb label; a position matching none of them appends only a space.
                      word.LatinTerm+=" "+(JsonWord.getString("position").contains("verb")?"(فعل)": JsonWord.getString("position").contains("noun")?"(أسم)":JsonWord.getString("position").contains("preposition")?"(حرف جر)":JsonWord.getString("position").contains("adjective")?"(صفة)":"");
                  }
                  word.ArabicTerm=Translations[c];
                    // ArabicTermInfo keeps the bare word, without the article, label or extras
                    // added to LatinTerm.
                    word.ArabicTermInfo=JsonWord.getString("word");

                    // extras is read as "genitive;plural", with "=" or "-" replaced by the word.
                    // For "Tag" and "=s;-e" this appends " (gen.:Tags) (pl.:Tage)". A value
                    // without ';' holds the genitive alone and appends no plural.
                    if(JsonWord.has("extras")&& !JsonWord.getString("extras").equals("")&& !JsonWord.getString("extras").equals("null")  ){
                       String[] extras= JsonWord.getString("extras").split(";");
                      // '=' is tested before '-', so a part with both only has '=' replaced; a
                      // part with neither is shown as given.
                      word.LatinTerm+= " (gen.:"+( extras[0].contains("=")?extras[0].replace("=", JsonWord.getString("word")):extras[0].contains("-")? extras[0].replace("-", JsonWord.getString("word")):extras[0])+")";
                       if(extras.length>1)
                       word.LatinTerm+= " (pl.:"+ (extras[1].contains("=")?extras[1].replace("=", JsonWord.getString("word")):extras[1].contains("-")? extras[1].replace("-", JsonWord.getString("word")):extras[1])+")";
                  }
                    if(JsonWord.has("synonym")){
                        // Optional; when absent, LatinTermInfo keeps the value Word was created
                        // with.
                        word.LatinTermInfo=JsonWord.getString("synonym");
                    }
                  Words.add(word);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Words;
    }
    /**
     * One Example per element of "examples", with "de_example" as the German side and
     * "translation" as the Arabic side; a missing field stops the loop and returns the examples
     * read before it.
     */
    private ArrayList<Example> FromatDataExample(JSONObject Data){
        ArrayList<Example> Examples=new ArrayList<>();
        try {
            JSONArray ExamplesRawData=Data.getJSONArray("examples");
            for (int i=0;i<ExamplesRawData.length();i++){

                JSONObject JsonExample=ExamplesRawData.getJSONObject(i);
                Example example=new Example();
                example.LatinTermExample= JsonExample.getString("de_example");
                example.ArabicTermExample= JsonExample.getString("translation");
                Examples.add(example);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return Examples;
    }
    /**
     * Same request and success check as getWords, but the reply is formatted from its "examples"
     * array.
     */
    private ArrayList<Example> getExamples() throws IOException {
            List<NameValuePair> params=null;
            try {
                RawData = jsonParser.makeHttpRequest(Link, "GET",params);
                if (RawData != null) {
                    if (RawData.getInt("success") == 1) {
                        return FromatDataExample(RawData);
                    } else
                        return new ArrayList<>();
                } else
                    return new ArrayList<>();
            } catch (JSONException e) {
                return new ArrayList<>();
            }
    }

    @Override
    protected void onPostExecute(Boolean Result) {

        // The dialog is closed before the listener runs, so the listener can open its own UI right
        // away.
        if(!isService)
            WattingProgressDialog.dismiss();
        if(Result){
            if(Type.equals("terms"))
                dataGetter.gettingResult(Words,SearchedWord,Language);
            if(Type.equals("examples"))
                dataGetter.gettingResult(Examples,SearchedWord,Language);
        }
        else{
            // On failure the listener gets null for its Type's list, which tells a failed task
            // apart from a successful but empty result.
            Words=null;
            if(Type.equals("terms"))
                dataGetter.gettingResult(Words,SearchedWord,Language);
            Examples=null;
            if(Type.equals("examples"))
                dataGetter.gettingResult(Examples,SearchedWord,Language);
        }

    }


}
