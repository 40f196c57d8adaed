/*
 * Runs one POST request off the main thread and hands the JSON reply to a listener on the main
 * thread, with an optional progress wheel shown meanwhile. Construct it, set the listener with
 * setDataGetterListener, then execute; onPostExecute calls the listener without a null check, so
 * the listener must be set before the task finishes.
 */
package evvalix.com.prodict.Core;

import android.os.AsyncTask;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import evvalix.com.prodict.Interfaces.DataGetterListener;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataGetter extends AsyncTask<Void, Void, Boolean> {

    private JSONParser jsonParser ;
    private DataGetterListener dataGetterListener;
    private JSONObject RawData;
    private ProgressWheel progressWheel;
    private ArrayList<NameValuePair> Params;
    private String url;

    public DataGetter(ProgressWheel progressWheel,String url,ArrayList<NameValuePair> Params){

        this.progressWheel = progressWheel;
        this.Params=Params;
        this.url=url;
        jsonParser = new JSONParser();
    }

    /**
     * Without a progress wheel, onPreExecute and onPostExecute change no view.
     */
    public DataGetter(String url,ArrayList<NameValuePair> Params){
        this.Params=Params;
        this.url=url;
        jsonParser = new JSONParser();
    }

    public void setDataGetterListener(DataGetterListener dataGetterListener){
        this.dataGetterListener=dataGetterListener;
    }

    @Override
    protected void onPreExecute() {
        if(progressWheel!=null)
            progressWheel.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Success means the reply's "success" field is the integer 1; a missing or non-numeric
            // field throws JSONException and gives false.
            RawData = jsonParser.makeHttpRequest(url, "POST",Params);
            if (RawData != null )
                if( RawData.getInt("success") == 1 )
                    return true;
                else
                    return false;
        } catch (JSONException e) {
            return false;
        }
     return false;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(progressWheel!=null)
            progressWheel.setVisibility(View.GONE);
        // The listener gets RawData on both branches, so it receives the reply, or null when no
        // reply was parsed, and must check "success" itself.
        if(result)
            dataGetterListener.gettingResult(RawData);
        else
            dataGetterListener.gettingResult(RawData);
    }
}
