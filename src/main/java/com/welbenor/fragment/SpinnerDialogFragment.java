/*
 * Dialog that acts as a dropdown: it lists SpinnerModel choices in a RecyclerView and can write
 * the chosen title into an EditText. newInstance keeps the EditText, title, tag and listener in
 * fields and puts the list in the arguments bundle. onCreate reads the list back, and
 * onViewCreated binds the title and adapter. A tap reaches OnItemClick, which fills the EditText,
 * reports position, tag and item to the listener, then dismisses.
 */
package com.welbenor.fragment;

import android.app.DialogFragment;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbenor.R;
import com.welbenor.adapter.SpinnerListAdapter;
import com.welbenor.model.SpinnerModel;

import java.io.Serializable;
import java.util.List;

public class SpinnerDialogFragment extends DialogFragment implements SpinnerListAdapter.OnItemClickListener {

   RecyclerView dialogList;
   TextView title;
   String dialogTitle;
   String tag;
   EditText view;
   SpinnerListAdapter mAdapter;
   List<SpinnerModel> data;
   /**
    * Set only through newInstance and held in a field, not in the arguments bundle.
    */
   SpinnerDalogListener spinnerDalogListener;

   @Override
   public void OnItemClick(int position, SpinnerModel spinnerModel) {
      // The EditText may be null, in which case only the listener learns of the choice.
      if (view != null) {
         view.setText(spinnerModel.getTitle());
      }
      if (spinnerDalogListener != null) {
         // The tag is handed back so one listener shared by several dialogs can tell which one
         // made the selection.
         spinnerDalogListener.OnSpinnerItemSelect(position,tag,spinnerModel);
      }
      dismiss();
   }

   public static SpinnerDialogFragment newInstance(EditText paramView,String dialogTitle, String tag,List<SpinnerModel> data, SpinnerDalogListener spinnerDalogListener ){
      SpinnerDialogFragment fragment = new SpinnerDialogFragment();
      fragment.spinnerDalogListener= spinnerDalogListener;
      fragment.dialogTitle=dialogTitle;
      fragment.tag=tag;
      fragment.view=paramView;
      Bundle args=new Bundle();
      // The cast requires the list to be a Serializable implementation such as ArrayList; any
      // other List throws ClassCastException here.
      args.putSerializable("data", (Serializable) data);
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Applied in onCreate, before the dialog window is built, so the style takes effect.
      setStyle(DialogFragment.STYLE_NO_TITLE,R.style.my_dialog_theme);
      if(getArguments()!=null) {
         data = (List<SpinnerModel>) getArguments().getSerializable("data");
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v=inflater.inflate(R.layout.spinner_dialog_view,container);
      return v;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Lets the back key cancel the dialog without a selection, so the listener is not called.
      getDialog().setCancelable(true);
      title=view.findViewById(R.id.dialogTitle);
      title.setText(dialogTitle);

      dialogList =view.findViewById(R.id.dialogList);
      RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
      dialogList.setLayoutManager(layoutManager);


      // This fragment is the adapter's click listener, which routes taps to OnItemClick.
      mAdapter=new SpinnerListAdapter(getActivity(),this);
      mAdapter.addItem(data);
      dialogList.setAdapter(mAdapter);
   }

   @Override
   public void onResume() {
      // Store access variables for window and blank point
      Window window = getDialog().getWindow();
      Point size = new Point();
      // Store dimensions of the screen in `size`
      Display display = window.getWindowManager().getDefaultDisplay();
      display.getSize(size);
      // Set the width of the dialog proportional to 80% of the screen width
      window.setLayout((int) (size.x * 0.80), WindowManager.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.CENTER);
      // Call super onResume after sizing
      super.onResume();
   }

   /**
    * Callback for the chosen item.
    */
   public interface SpinnerDalogListener{
      public void OnSpinnerItemSelect(int position, String tag, SpinnerModel spinnerModel);
   }

}
