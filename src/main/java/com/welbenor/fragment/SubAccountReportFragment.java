/*
 * Shows a grid menu of sub-account actions built from two parallel arrays, web labels and imageId
 * icons, both passed to CustomGridsubAccount. A tap on position 0 opens the retailer list and
 * position 1 opens retailer creation. Positions 2 to 5 only show a "Coming Soon" toast.
 */
package com.welbenor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welbenor.R;
import com.welbenor.activity.AddRetailerActivity;
import com.welbenor.activity.RetailerAccountListActivity;
import com.welbenor.adapter.CustomGridsubAccount;
import com.welbenor.database.DBHandler;
import com.welbenor.model.ProfileModel;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class SubAccountReportFragment extends BaseFragment {
    private DBHandler db;
    ProfileModel profileDB;
    int usertype;

    public SubAccountReportFragment() {
        // Required empty public constructor
    }
    GridView grid;
    /**
     * Order matters: the click switch keys on position, so index 1, "Create Retailer", opens
     * AddRetailerActivity, and reordering these labels changes which action each tile runs.
     */
    String[] web = {
            "Retailer List",
            "Create Retailer",
            "User Report",
            "Daybook Report",
            "Operator wise Report",
            "summary Report"
    } ;
    /**
     * Must keep the same length and order as web, so that tile i gets label web[i] and icon
     * imageId[i].
     */
    int[] imageId = {
            R.drawable.ic_admin_feed,
            R.drawable.businessman,
            R.drawable.ic_acadmic,
            R.drawable.ic_acadmic,
            R.drawable.ic_acadmic,
            R.drawable.ic_acadmic

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subaccount_report, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        db =new DBHandler(getActivity());
        profileDB=db.getAllData();
        CustomGridsubAccount adapter = new
                CustomGridsubAccount(getActivity(), web, imageId);
        grid=(GridView)view.findViewById(R.id.gridview);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is the tile's index in web and imageId, counted from 0.
                switch (position){
                    case 0:{
                        Intent intent=new Intent(getActivity(), RetailerAccountListActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1:{
                        Intent intent=new Intent(getActivity(), AddRetailerActivity.class);
                        startActivity(intent);
                       break;
                    }
                    // Positions 2 to 5 are placeholders that only toast and open nothing.
                    case 2: {
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();

                        break;
                    }
                    case 3: {
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 4: {
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case 5: {
                        Toast.makeText(getActivity(), "Coming Soon", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // With six tiles no position reaches this branch.
                    default:{
                        break;
                    }
                }
            }
        });
    }

}
