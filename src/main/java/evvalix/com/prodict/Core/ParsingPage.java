/*
 * Resolves a Google Drive share link into direct file URLs off the main thread through an external
 * link-resolving service, and passes the list to a FunDataGetter. onPreExecute shows a wait
 * dialog, doInBackground normalizes the link and sends a GET request, and onPostExecute closes the
 * dialog and calls the listener. The listener is called without a null check, so it must be set
 * with SetDataGetterListener before the task finishes.
 */
package evvalix.com.prodict.Core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import evvalix.com.prodict.Interfaces.FunDataGetter;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ParsingPage extends AsyncTask<Void, Void, Boolean> {

    String Link;
    ArrayList<String> urls;
    Activity activity;
    ProgressDialog progressDialog;
    FunDataGetter dataGetter;

    public void SetDataGetterListener(FunDataGetter dataGetter){
        this.dataGetter=dataGetter;
    }

    public ParsingPage(Activity activity,String Link){
        this.Link=Link;
        this.activity=activity;
    }

    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("يرجى الأنتظار");
        progressDialog.show();
    }

    protected Boolean doInBackground(Void... params) {
        urls=new ArrayList<>();
        // Only "normal" mode is used here, which sends the link URL-decoded; the other branch
        // would send it URL-encoded.
        urls=getUrlsFromGoogle("normal");
        // An empty list marks failure, but onPostExecute hands the list to the listener either
        // way, so failure reaches it as an empty list.
        if(urls.size()==0){
            return false;
        }
        return true;
    }

    private ArrayList<String> getUrlsFromGoogle(String type){
        ArrayList<String> urls=new ArrayList<>();
        try {
            // Normalize Google Docs/Drive "open?id=" links to the "/file/d/<id>/view" form
            String driveUrl=Link.replace("https://docs.google.com/open?id=","https://drive.google.com/file/d/").replace("https://drive.google.com/open?id=","https://drive.google.com/file/d/");
            // An "open?id=X" link becomes "/file/d/X" above and then gets "/view" appended here; a
            // link that already contains "/view" is left as it is.
            if(!driveUrl.contains("/view"))
                driveUrl+="/view";
            String MainUrl ="https://api.getlinkdrive.com/getlink";
            JSONParser jsonParser = new JSONParser();
            ArrayList<NameValuePair> params = new ArrayList<>();
            if(type.contains("normal"))
                params.add(new BasicNameValuePair("url",URLDecoder.decode(driveUrl)));
            else
                params.add(new BasicNameValuePair("url",URLEncoder.encode(driveUrl)));
            JSONArray jsonArray = jsonParser.makeHttpRequestArray( MainUrl, "GET",params);

            if (jsonArray != null) {
                // Each array element must carry a "file" string; a missing one ends the loop, and
                // the URLs gathered before it are kept.
                for (int i=0;i<jsonArray.length();i++){
                    urls.add(jsonArray.getJSONObject(i).getString("file"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }




    protected void onPostExecute(Boolean Result) {

        if(progressDialog!=null)
            progressDialog.dismiss();

            dataGetter.gettingResult(urls);


    }}
