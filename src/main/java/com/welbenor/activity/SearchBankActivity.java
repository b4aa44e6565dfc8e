/*
 * Shows a bank picker that returns the chosen name to the caller. Bank rows come from the shared
 * BusData holder, and their "bankname" values fill a list that the search box filters as the user
 * types. Tapping a row returns that row's name with RESULT_OK. Pressing Enter returns the raw
 * typed text with result code 1001, so callers can tell a typed entry from a picked one. Back is
 * blocked with a toast, so the screen closes only after one of those two choices.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.welbenor.R;
import com.welbenor.model.BusData;
import com.welbenor.utils.Utilities;
import com.welbenor.utils.exception.InternetNotAvailableException;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchBankActivity extends BaseActivity {

    private EditText inputSearch;
    private ListView lv;

    private static String LOG_TAG = "SEARCH_TAG";
    private LinearLayout misc_text;

    protected CoordinatorLayout coordinatorLayout;
    LinearLayout  bck_ly;
    TextView title;

    private String search_type;
    private String  BankCode, BankID;
    private ArrayAdapter<String> adapter;
    private String item = "";
    /**
     * Rows shared through BusData; each one is read only for its "bankname" entry.
     */
    ArrayList<HashMap<String, String>> bankArrayList;
    /**
     * Display names in the same order as bankArrayList; the adapter shows this list.
     */
    ArrayList<String> getBankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bank);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        title = (TextView)findViewById(R.id.title);

        title.setText("Please Select Bank");
        bankArrayList = new ArrayList<>();
        lv = (ListView) findViewById(R.id.list_view);
        inputSearch = (EditText) findViewById(R.id.inputSearch);

        bck_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        bankArrayList.clear();
        // This replaces the list created above with the one held by the BusData singleton, so bank
        // rows must be stored there before this screen opens.
        bankArrayList = BusData.getInstance().getSourceArrayList();
        if (bankArrayList.size()>0) {
            for (int i = 0; i<bankArrayList.size(); i++) {
                // Each row must have a "bankname" entry; a missing one makes toString() throw a
                // NullPointerException and onCreate fails.
                getBankList.add(bankArrayList.get(i).get("bankname").toString());
            }
        }

        // Each name is bound to the search_text TextView inside search_item, so that layout must
        // contain that id.
        adapter = new ArrayAdapter<>(this, R.layout.search_item, R.id.search_text, getBankList);
        lv.setAdapter(adapter);

        inputSearch.setHint("Search bank by name");
        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Checking for ACTION_DOWN stops the matching key-up of the same Enter press from
                // sending a second result.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    item = inputSearch.getText().toString();
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    // Result code 1001 marks free text that may match no listed bank, unlike the
                    // RESULT_OK sent on a row tap.
                    setResult(1001, intent);
                    finish();
                    return true;
                }
                return false;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // ArrayAdapter's filter runs off the UI thread and keeps names where the whole
                    // name, or any space-separated word in it, starts with the typed text,
                    // ignoring case; typing "sta" keeps "State Bank".
                    adapter.getFilter().filter(s);
                }catch (InternetNotAvailableException ex) {
                    Utilities.showDialog(coordinatorLayout,ex.getMessage());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered rows, so the name is read through the
                // adapter; indexing getBankList here would return the wrong bank after filtering.
                item = adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("data", item);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only shows the toast and the activity stays open.
        Toast.makeText(getApplicationContext(), "Please select Bank!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are caught here without calling super, so the default key-down handling
        // for Back is skipped as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "Please select Bank!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
