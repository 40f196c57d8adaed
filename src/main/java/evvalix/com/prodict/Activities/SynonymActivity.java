/*
 * Lists synonyms taken from a single "|"-separated string extra named "synonyms", dropping the
 * first segment. A message view shows when the extra is missing or no segment follows the first,
 * and the list adapter is attached only when the extra exists.
 */
package evvalix.com.prodict.Activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import evvalix.com.prodict.Adapters.SynonymListViewAdapter;
import evvalix.com.prodict.R;

public class SynonymActivity extends AppCompatActivity {
    LinearLayout CustomActionBar;
    TextView Message;
    ListView SynonymsListView;
    SynonymListViewAdapter synonymListViewAdapter;

    protected void onCreate(Bundle SavedInstances) {
        super.onCreate(SavedInstances);
        setContentView(R.layout.synonym_layout);
        String Synonym = getIntent().getStringExtra("synonyms");
        if (Synonym != null) {
            // The first segment before the separator is skipped.
            String[] Synonyms = Synonym.split("\\|");
            // The max guards the case where split returns no elements, as for "|". Without it, the
            // size would be -1 and the allocation would throw.
            String[] Synonyms2 = new String[Math.max(Synonyms.length - 1, 0)];
            for (int i = 1; i < Synonyms.length; i++) {
                Synonyms2[i - 1] = Synonyms[i];
            }
            this.Message = (TextView) findViewById(R.id.message);
            if (Synonyms2.length == 0) {
                this.Message.setVisibility(View.VISIBLE);
            } else {
                this.Message.setVisibility(View.GONE);
            }
            IntializeUi();
            SetUpAdapter(Synonyms2);
        } else {
            this.Message = (TextView) findViewById(R.id.message);
            this.Message.setVisibility(View.VISIBLE);
            IntializeUi();
        }
    }

    private void IntializeUi() {
        this.SynonymsListView = (ListView) findViewById(R.id.bounce);
        this.CustomActionBar = (LinearLayout) findViewById(R.id.ActionBar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
    }

    private void SetUpAdapter(String[] Synonyms) {
        this.synonymListViewAdapter = new SynonymListViewAdapter(this, Synonyms);
        this.SynonymsListView.setAdapter(this.synonymListViewAdapter);
    }
}
