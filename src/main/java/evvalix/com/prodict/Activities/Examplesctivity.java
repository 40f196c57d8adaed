/*
 * Shows a list of Example items passed in the launching Intent under the "Examples" extra, with a
 * message view shown instead when that list is empty. onCreate reads the data, sets the message
 * visibility, then finds the views and binds an ExamplesListViewAdapter to the list.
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

import java.util.ArrayList;

import evvalix.com.prodict.Adapters.ExamplesListViewAdapter;
import evvalix.com.prodict.Data.Example;
import evvalix.com.prodict.R;

public class Examplesctivity extends AppCompatActivity {
    LinearLayout CustomActionBar;
    ArrayList<Example> Examples;
    ExamplesListViewAdapter ExamplesAdapter;
    ListView ExampleslistView;
    TextView Message;

    protected void onCreate(Bundle SavedIntances) {
        super.onCreate(SavedIntances);
        setContentView(R.layout.examples_layout);
        // The extra is a precondition: when it is absent, getExamplesData returns null and the
        // size check below throws.
        this.Examples = getExamplesData();
        this.Message = (TextView) findViewById(R.id.message);
        if (this.Examples.size() == 0) {
            this.Message.setVisibility(View.VISIBLE);
        } else {
            this.Message.setVisibility(View.GONE);
        }
        // Must run before SetUpAdapter, which sets the adapter on the list view found here.
        IntializeUi();
        SetUpAdapter(this.Examples);
    }

    private ArrayList<Example> getExamplesData() {
        // Unchecked cast: whatever Serializable is stored under "Examples" is taken as an
        // ArrayList of Example, and any other type throws ClassCastException here.
        return (ArrayList<Example>) getIntent().getSerializableExtra("Examples");
    }

    private void IntializeUi() {
        this.ExampleslistView = (ListView) findViewById(R.id.bounce);
        this.CustomActionBar = (LinearLayout) findViewById(R.id.ActionBar);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#ff0000"));
        }
    }

    private void SetUpAdapter(ArrayList<Example> Examples) {
        this.ExamplesAdapter = new ExamplesListViewAdapter(this, Examples);
        this.ExampleslistView.setAdapter(this.ExamplesAdapter);
    }
}
