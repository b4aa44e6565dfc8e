/*
 * Shows an insurance menu of five cards and a back control. One card opens an in-app web page and
 * the other four only show a short "coming soon" toast. onCreate inflates the layout, binds the
 * back layout and title, then calls init to bind the cards. The activity is the single click
 * listener for all six views, and onClick tells them apart by view id.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.welbenor.R;
import com.welbenor.model.BusData;

public class InsuranceActivity extends BaseActivity implements View.OnClickListener {

    CardView viewpage, viewpage1, viewpage3, viewpage4, viewpage5;
    LinearLayout bck_ly;
    TextView title;
    BusData data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance);
        data = new BusData();
        bck_ly = findViewById(R.id.bck_ly);
        title = findViewById(R.id.title);
        title.setText("Insurance");

        // init must run after bck_ly is looked up, because it registers a listener on that field.
        init();
    }

    public void init() {


        viewpage = (CardView) findViewById(R.id.viewpage);
        viewpage1 = (CardView) findViewById(R.id.viewpage1);
        viewpage3 = (CardView) findViewById(R.id.viewpage3);
        viewpage4 = (CardView) findViewById(R.id.viewpage4);
        viewpage5 = (CardView) findViewById(R.id.viewpage5);

        // All six views share this activity as their listener, so each click ends up in onClick
        // below.
        bck_ly.setOnClickListener(this);

        viewpage.setOnClickListener(this);
        viewpage1.setOnClickListener(this);
        viewpage3.setOnClickListener(this);
        viewpage4.setOnClickListener(this);
        viewpage5.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Ids not listed here fall through the switch with no action.
        switch (view.getId()) {
            case R.id.bck_ly:

                finish();

                break;

            case R.id.viewpage:

                // The page address is passed to the web activity under the key "fileUrl".
                Intent mIntent = new Intent(this, WebvieweServicesActivity.class);
                mIntent.putExtra("fileUrl", "https://spa.easypolicy.com/epnew/landing/landing.aspx");
                // CLEAR_TOP brings an existing instance of the web activity to the front and
                // closes activities above it, instead of stacking a second copy.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                // Must follow startActivity so the slide-left pair replaces the default
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                break;
            case R.id.viewpage1:

                // The cards with ids viewpage1, viewpage3, viewpage4 and viewpage5 only show this
                // toast.
                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();

                break;

            case R.id.viewpage3:

                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();

                break;

            case R.id.viewpage4:

                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();

                break;

            case R.id.viewpage5:
                Toast.makeText(getApplicationContext(), "Comming Soon", Toast.LENGTH_SHORT).show();
                break;


        }
    }



}
