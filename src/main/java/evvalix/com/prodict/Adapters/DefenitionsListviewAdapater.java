/*
 * Binds a list of Word entries to search rows that show an Arabic and a Latin term, and wires
 * three actions per row. The Latin sound button speaks through a TextToSpeech engine that is set
 * to German once it initialises. The synonyms label opens SynonymActivity. The examples label
 * fetches examples through a PageAnalyzer, sometimes only after an AdsManager interstitial closes;
 * PageAnalyzer then calls gettingResult, which opens the examples screen. The engine lives from
 * the constructor until shutdownSpeech, so the owning screen must call that.
 */
package evvalix.com.prodict.Adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import evvalix.com.prodict.Activities.Examplesctivity;
import evvalix.com.prodict.Activities.SynonymActivity;
import evvalix.com.prodict.Core.AdsManager;
import evvalix.com.prodict.Core.PageAnalyzer;
import evvalix.com.prodict.Data.Example;
import evvalix.com.prodict.Data.Word;
import evvalix.com.prodict.Data.WordViewHolder;
import evvalix.com.prodict.Interfaces.AdListener2;
import evvalix.com.prodict.Interfaces.WordDataGetter;
import evvalix.com.prodict.R;

public class DefenitionsListviewAdapater extends BaseAdapter implements WordDataGetter, TextToSpeech.OnInitListener {
    /**
     * The hosting screen: the context for the speech engine, the dialogs and the PageAnalyzer, and
     * the starter of every Intent sent from a row.
     */
    Activity HandlerActivity;
    LayoutInflater layoutInflater;
    /**
     * The caller's list, kept without copying, so changes made to it elsewhere appear after
     * notifyDataSetChanged; row positions index straight into it.
     */
    ArrayList<Word> Definitions;
    HashMap<Integer, WordViewHolder> Views;
    private TextToSpeech tts;
    private int result;

    /**
     * Static, so it is shared by every instance of this adapter: once any interstitial has closed
     * after an examples tap, later taps skip the ad and fetch at once.
     */
    static boolean isIntertialeAppeared = false;

    public DefenitionsListviewAdapater(Activity activity, ArrayList<Word> Definitions) {
        HandlerActivity = activity;
        this.Definitions = Definitions;
        layoutInflater = activity.getLayoutInflater();
        Views = new HashMap<>();
        // With this adapter as the init listener, onInit runs later and asynchronously, so a speak
        // request made before then goes to an engine whose language is not yet German.
        tts = new TextToSpeech(HandlerActivity, this);
    }

    /**
     * Removes by position from the list passed to the constructor, which is the caller's own list
     * object; an out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        Definitions.remove(position);
        // Makes the ListView re-read getCount and rebind rows; every position after the removed
        // one drops by one.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return Definitions.size();
    }

    @Override
    public Object getItem(int i) {
        return Definitions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        WordViewHolder viewHolder;


        // Recycling: a row is inflated and given a holder as its tag only when the ListView has
        // none to reuse; otherwise the holder from the earlier inflate is read back.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.search_item, viewGroup, false);
            viewHolder = new WordViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (WordViewHolder) view.getTag();
        }

        viewHolder.getArabicTxt().setText(Definitions.get(i).ArabicTerm);
        viewHolder.getlatinTxt().setText(Definitions.get(i).LatinTerm);

        // Both colours are set because a recycled row keeps its old background; for example,
        // position 3 may reuse the row of position 0 and must turn from tinted to white.
        if (i % 2 == 0) {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#fdf2f2"));
        } else {
            viewHolder.getContainer().setBackgroundColor(Color.parseColor("#ffffff"));
        }

        viewHolder.getarabicSoundd().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        final WordViewHolder holder = viewHolder;

        // Speaks the text the row shows at click time. Listeners are replaced on every bind so a
        // recycled row never acts on the position it showed before.
        viewHolder.getlatinSound().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speakOut(holder.getlatinTxt().getText().toString());
            }
        });


        viewHolder.getexamplesTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Three paths reach the same fetch: an ad was already closed once, no ad is
                // loaded, or a loaded ad has just closed. With no ad loaded the flag stays false,
                // so a later tap may still show one.
                if (!isIntertialeAppeared) {
                    if (AdsManager.interstitial != null && AdsManager.interstitial.isLoaded()) {
                        // Installed before show so the close event is caught; the fetch then waits
                        // in adCLosed and runs only once the ad closes.
                        AdsManager.setAdListener(new AdListener2() {
                            @Override
                            public void adLoaded() {

                            }

                            @Override
                            public void adCLosed() {
                                isIntertialeAppeared = true;
                                // Built from the URL-encoded ArabicTermInfo and stored on the Word
                                // itself, because StartgetExamples reads the link from that
                                // object.
                                Definitions.get(i).ExampleLink = "http://dictionary-host.example/GermanWords/get_examples.php?word=" + URLEncoder.encode(Definitions.get(i).ArabicTermInfo);
                                StartgetExamples(Definitions.get(i), "de");
                            }

                            @Override
                            public void adLeftApp() {

                            }
                        });

                        AdsManager.interstitial.show();
                    } else {
                        Definitions.get(i).ExampleLink = "http://dictionary-host.example/GermanWords/get_examples.php?word=" + URLEncoder.encode(Definitions.get(i).ArabicTermInfo);
                        StartgetExamples(Definitions.get(i), "de");
                    }
                } else {
                    Definitions.get(i).ExampleLink = "http://dictionary-host.example/GermanWords/get_examples.php?word=" + URLEncoder.encode(Definitions.get(i).ArabicTermInfo);
                    StartgetExamples(Definitions.get(i), "de");
                }


            }
        });


        viewHolder.getSynonymTxt().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toSynonymPage = new Intent(HandlerActivity, SynonymActivity.class);
                toSynonymPage.putExtra("synonyms", Definitions.get(i).LatinTermInfo);
                HandlerActivity.startActivity(toSynonymPage);

            }
        });


        return view;
    }

    private void ShowPlayerChooser(WordViewHolder viewHolder) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(HandlerActivity);
        mBuilder.setTitle("ملاحظة");
        mBuilder.setMessage("بإمكانك أختيار النطق بإحدى الطريقتين");
        mBuilder.setPositiveButton("نطق من الأنترنت", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ShowMessage();
            }
        });
        mBuilder.setNegativeButton("نطق من الجهاز", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                speakOut(viewHolder.getlatinTxt().getText().toString());
            }
        });


        AlertDialog mDialog = mBuilder.create();

        mDialog.show();

    }


    public void ShowMessage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HandlerActivity);
        alertDialogBuilder.setTitle("ملاحظة");
        alertDialogBuilder.setMessage("هذه الميزة مغلقة مؤقتا ريثما يتم الأنتهاء من الأصلاحات سوف نعود قريبا");
        alertDialogBuilder.setPositiveButton("موافق", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void PlaySound(String Link) {
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(Link);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // release memory after finished.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gettingResult(ArrayList Data, String Word, String Language) {
        // The callback from the PageAnalyzer started in StartgetExamples; the parsed list goes
        // straight to the examples screen.
        GoToExamplesPage(Data, Word, Language);
    }

    private void StartgetExamples(Word word, String Language) {
        // The link, the word's LatinTerm and the fixed mode "examples" go to PageAnalyzer. It
        // reports back through gettingResult because this adapter is set as its data getter before
        // execute.
        PageAnalyzer getExamplesProcess = new PageAnalyzer(word.ExampleLink, word.LatinTerm, Language, "examples", HandlerActivity);
        getExamplesProcess.setDataGetter(this);
        getExamplesProcess.execute();
    }

    private void GoToExamplesPage(ArrayList<Example> Examples, String Word, String Language) {
        Intent GoToExamplesPage = new Intent(HandlerActivity, Examplesctivity.class);
        // The list goes in as a Serializable extra, so each Example must be serializable for the
        // screen to start.
        GoToExamplesPage.putExtra("Examples", Examples);
        GoToExamplesPage.putExtra("Word", Word);
        HandlerActivity.startActivity(GoToExamplesPage);

    }

    private void speakOut(String text) {
        // QUEUE_FLUSH drops anything still being spoken, so tapping a second row's sound button
        // cuts off the first.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Releases the speech engine bound in the constructor; called when the screen drops this
     * adapter.
     */
    public void shutdownSpeech() {
        tts.shutdown();
    }

    @Override
    public void onInit(int status) {
        result = tts.setLanguage(Locale.GERMAN);
    }

}
