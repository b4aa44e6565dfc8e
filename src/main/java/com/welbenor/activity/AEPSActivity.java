/*
 * Shows the screen where a user picks a biometric device and then moves on to the transaction
 * screen. onCreate reads the stored profile and builds a grid adapter from the two parallel device
 * arrays, then init wires the back row, the device picker row and the submit button to a single
 * click handler. Tapping the picker opens a bottom sheet with the device grid, and each grid entry
 * opens an external store page. Submit starts AEPSTransactionActivity with a slide animation.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welbenor.R;
import com.welbenor.adapter.CustomGridsubAccount;
import com.welbenor.database.DBHandler;
import com.welbenor.model.ProfileModel;
import com.welbenor.rsa.FileEncryptionManager;

public class AEPSActivity extends BaseActivity implements View.OnClickListener {
    GridView grid;
    LinearLayout select_device;
    Button btn_submit;
    LinearLayout bck_ly;
    private CoordinatorLayout coordinatorLayout;
    DBHandler db;
    ProfileModel profileDB;
    TextView title;
    int userid;
    FileEncryptionManager fm;
    protected boolean isStart = false;
    CustomGridsubAccount adapterview;
    /**
     * web and imageId are parallel: index i of each describes grid entry i. The positions handled
     * in onItemClick (0 and 1) follow this same order, so reordering one array means changing the
     * other array and that switch too.
     */
    String[] web = {"Morpho", "Mantra"};
    int[] imageId = {R.drawable.ic_morpho, R.drawable.ic_mantra};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps);
        db = new DBHandler(this);
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        fm = FileEncryptionManager.getInstance();
        // The adapter is built once here and reused by every bottom sheet that getDevice opens.
        adapterview = new CustomGridsubAccount(AEPSActivity.this, web, imageId);
        // init must run after setContentView, because findViewById returns null for views that are
        // not yet inflated.
        init();


    }

    public void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("AEPS Transaction");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        select_device = (LinearLayout) findViewById(R.id.select_device);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        bck_ly.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        select_device.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A single listener serves three views and tells them apart by id; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.bck_ly:
                finish();
                break;
            case R.id.select_device:
                getDevice();
                break;
            case R.id.btn_submit:
                startActivity(new Intent(getApplicationContext(), AEPSTransactionActivity.class));
                // Called right after startActivity so the slide animation replaces the default
                // transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    private void getDevice() {
        // Each tap builds a new dialog and inflates a fresh layout, and the grid field is
        // overwritten with the new sheet's grid.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(AEPSActivity.this);
        View v = getLayoutInflater().inflate(R.layout.aeps_select_device, null);
        mBottomSheetDialog.setContentView(v);
        ImageView imageClose = (ImageView) v.findViewById(R.id.img_close);
        grid = (GridView) v.findViewById(R.id.gridview);
        grid.setAdapter(adapterview);
        // Each device entry opens the Play Store page of its RD service app
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions other than 0 and 1 fall through and do nothing.
                switch (position) {
                    case 0:
                        Intent sckk1 = new Intent(Intent.ACTION_VIEW);
                        sckk1.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice&hl=en"));
                        // If no app can handle ACTION_VIEW for this URI, startActivity throws
                        // ActivityNotFoundException.
                        startActivity(sckk1);
                        break;
                    case 1:
                        Intent	sckk2 = new Intent(Intent.ACTION_VIEW);
                        sckk2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice&hl=en"));
                        startActivity(sckk2);
                        break;
                }
            }
        });

        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        // The sheet is shown only after both listeners are attached.
        mBottomSheetDialog.show();

    }
}
