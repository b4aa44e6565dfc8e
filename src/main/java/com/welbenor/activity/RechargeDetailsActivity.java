/*
 * Shows one recharge transaction passed in through intent extras, together with the user's stored
 * profile, and offers actions on it. onCreate reads the profile and extras, asks for camera and
 * storage permissions on newer Android versions, then init binds the views, fills them, colours
 * the status and wires the buttons. The PDF button writes an A4 receipt with iText to external
 * storage and opens it through a FileProvider chooser. The share button sends a plain-text
 * summary. The complain button posts a dispute in the background through RaiseDispute and hides
 * itself for a while on success.
 */
package com.welbenor.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.welbenor.R;
import com.welbenor.customWidgets.CustomTextView;
import com.welbenor.database.DBHandler;
import com.welbenor.managers.JSONParser;
import com.welbenor.model.ProfileModel;
import com.welbenor.utils.DrawableManager;
import com.welbenor.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class RechargeDetailsActivity extends BaseActivity {
    private CoordinatorLayout coordinatorLayout;
    private EditText edt_amount;
    private Button btn_recharge;
    /**
     * permissionsToRequest is filled in onCreate; permissionsRejected collects names still not
     * granted when onRequestPermissionsResult runs.
     */
    private ArrayList<String> permissionsToRequest, permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * Request code that links each requestPermissions call to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;
    // Bind Views from Strings
    private CustomTextView trans_id, number, diduct_amount, credit, amount, debit_form, message, operator_name,
            status_transfer,trans_date,share_transaction;
    // Main object of LinearLayout electricity_bill
    LinearLayout electricity_bill;
    // Bind ImageView pdf download
    ImageView pdf_download, icon_Status, icon_operator;
    // Counter used for PDF file names
    int ctr = 0;
    // Main object of DBHandler
    DBHandler db;
    // Main object of ProfileModel
    ProfileModel profileDB;
    // Useful String
    String phone, getAmount, transactionId, Recharge_status, icon, paymentStatus, profitCharge, totalAmount,
            getWallet, date, operator;
    // Main Object of Button
    Button complain,track;
    // Main object of EditText reason__edt
    EditText reason__edt;
    // Main object of EditText add_msg_edt
    EditText add_msg_edt;
    // Main Int of userid
    int userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Recharge Details");

        db = new DBHandler(RechargeDetailsActivity.this);
        // The profile comes from the local database; its user id goes into the dispute request and
        // its balance is shown as the debit source.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        phone = profileDB.getPhone();

        Intent it = getIntent();
        // Every detail comes from the launching intent's extras, so the keys must match the
        // sender's spelling exactly, e.g. PAMENT_STATUS and Recharge_status.
        paymentStatus = getIntent().getExtras().getString("PAMENT_STATUS");
        // Replaces the phone read from the profile, so the screen, receipt, share text and dispute
        // all use the recharged number, not the account's.
        phone = getIntent().getExtras().getString("MOBILE");
        getAmount = getIntent().getExtras().getString("AMOUNT");
        profitCharge = getIntent().getExtras().getString("PROFIT_CHARGE");

        totalAmount = getIntent().getExtras().getString("TOTAL_AMOUNT");
        transactionId = getIntent().getExtras().getString("TRAN_ID");
        date = getIntent().getExtras().getString("DATE");
        icon = getIntent().getExtras().getString("ICON");
        Recharge_status = getIntent().getExtras().getString("Recharge_status");
        operator = getIntent().getExtras().getString("Operator");

        permissions.add(CAMERA);
        permissions.add(READ_EXTERNAL_STORAGE);
        permissions.add(WRITE_EXTERNAL_STORAGE);
        // Keeps only permissions not yet granted; below API 23 hasPermission reports every one as
        // granted, so the list comes back empty.
        permissionsToRequest = findUnAskedPermissions(permissions);
        // Requests only when something is missing; the answer arrives later in
        // onRequestPermissionsResult with code 107.
        if (Build.VERSION.SDK_INT >= 23)
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);

        // Runs right after the request is issued, without waiting for the user's answer.
        init();
    }

    /**
     * Must run after onCreate has read the extras, because every text set here comes from those
     * fields.
     */
    public void init() {
        electricity_bill = findViewById(R.id.electricity_bill);
        trans_id = findViewById(R.id.trans_id);
        icon_Status = findViewById(R.id.icon_Status);
        icon_operator = findViewById(R.id.icon_operator);

        pdf_download = findViewById(R.id.pdf_download);
        number = findViewById(R.id.number);
        diduct_amount = findViewById(R.id.diduct_amount);
        credit = findViewById(R.id.credit);
        amount = findViewById(R.id.amount);
        debit_form = findViewById(R.id.debit_form);
        message = findViewById(R.id.message);
        operator_name = findViewById(R.id.operator_name);
        status_transfer = findViewById(R.id.status_transfer);
        trans_date = findViewById(R.id.trans_date);
        share_transaction = findViewById(R.id.share_transaction);
        complain=findViewById(R.id.complain);

        // Set All Details
        DrawableManager.getInstance().fetchDrawableOnThread(icon,icon_operator);
        trans_id.setText("Tran_ID: " + transactionId);
        diduct_amount.setText("Diducted Amount ₹" + totalAmount);
        amount.setText("\u20b9 " + getAmount);
        number.setText(phone);
        // Shows the balance stored in the profile, not a value from the intent.
        debit_form.setText("\u20b9 " + profileDB.getBalance());
        message.setText(Recharge_status);
        operator_name.setText(operator);
        trans_date.setText("Recharge Date: "+date);
        // Condition For Payment Status
        if (Recharge_status.equalsIgnoreCase("SUCCESS")) {
            // The match ignores case, so "success" also lands here; the text colour stays as the
            // layout defines it.
            message.setText(Recharge_status);
            status_transfer.setText(Recharge_status);
            icon_Status.setImageResource(R.drawable.checked);
        } else if(Recharge_status.equalsIgnoreCase("Pending")){
            // "Pending" in any case gets the amber colour #f2c80e and the pending icon.
            message.setText(Recharge_status);
            icon_Status.setImageResource(R.drawable.pendingss);
            message.setTextColor(Color.parseColor("#f2c80e"));
            status_transfer.setText(Recharge_status);
            status_transfer.setTextColor(Color.parseColor("#f2c80e"));
        }else{
            // Every other status, failed or unknown, gets red text and the cross icon;
            // Recharge_status must not be null, since equalsIgnoreCase is called on it.
            message.setText(Recharge_status);
            icon_Status.setImageResource(R.drawable.delete_but);
            message.setTextColor(Color.parseColor("#E4643C"));
            status_transfer.setText(Recharge_status);
            status_transfer.setTextColor(Color.parseColor("#E4643C"));
        }
        // A negative profit charge is shown as a credit
        if (Float.parseFloat(profitCharge) < 0f) {
            // profitCharge must parse as a number. For example, "-2.5" parses to -2.5, which is
            // below zero, so cb is 2.5 and the text reads "Credit: 2.5"; "3" is shown unchanged as
            // "Debit: 3".
            Double crd = Double.valueOf(profitCharge);
            // Negate to show a positive amount
            double cb = crd * -1;
            credit.setText("Credit: " + cb);
        } else {
            credit.setText("Debit: " + profitCharge);
        }

        pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments before use, so the first click writes recharge_transaction1.pdf and
                // the second writes recharge_transaction2.pdf. The counter starts again at 0 for
                // each new activity instance, so an earlier file with the same name is
                // overwritten.
                ctr++;
                getPdfdownload(ctr);
            }
        });

        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Number=phone;
                String Amount=getAmount;
                String tranid=transactionId;
                String operator_rech=operator;
                // Creates a new task on each click, because an AsyncTask instance can execute only
                // once.
                new RaiseDispute(RechargeDetailsActivity.this,Number,Amount,tranid,operator_rech).execute();
            }
        });
        share_transaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_MAIN);
                    // The action becomes ACTION_SEND, so apps that take plain text are offered the
                    // summary of operator, status, amount, transaction id, number and date.
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Your " +operator+", " + "\n" +  " Your Recharge Status: " +
                            Recharge_status + "\n" + " Recharge Amount: ₹ " +getAmount +  "\n" + " Transaction ID: "
                            + transactionId + "\n" + " Mobile Number: "
                            + phone + "\n" + " Transaction date: "
                            + date + "\n" + " Thanks Rechargely");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    // Any failure while starting the share is shown as a toast instead of crashing
                    // the screen.
                    Toast.makeText(RechargeDetailsActivity.this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    // Spinner Custom Dialog
    private void raiseDisputeDialog(Context c,String msg) {
        // Builds the dispute form into the activity's dialog field with no title, a transparent
        // background and full width. It is not cancelable, so back or an outside tap does not
        // close it; only the cancel button does.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.raisedisputedialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        //init views
        Button subbmit = dialog.findViewById(R.id.subbmit);
        reason__edt = dialog.findViewById(R.id.complain__id);
        add_msg_edt=dialog.findViewById(R.id.mob_no);
        // Spinner service ID
        Spinner spinner = dialog.findViewById(R.id.spinner_service_type);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        // Creating adapter for spinner
        // Spinner Drop down elements
        String[] r = {"Select Service Type", " Service", " Transaction "};
        // The first entry is a prompt placeholder shown before the user picks a type.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, r);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        subbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit does not read the spinner or either text field; it only opens the
                // response dialog.
                Responseresult(RechargeDetailsActivity.this);

            }
        });
        dialog.show();
    }
    // Response Custom Dialog
    public void Responseresult(Context c) {
        // Reassigns the dialog field to a non-cancelable confirmation whose button only dismisses
        // it.
        dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.responsebilldialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(false);
        //init views
        Button subbmit = dialog.findViewById(R.id.subbmit);
        //on ok button click
        subbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // Module For PDF Download
    public void getPdfdownload(int ctr) {
        // The counter suffix keeps repeated downloads from the same screen apart.
        String pdfName = "recharge_transaction" + ctr + ".pdf";
        String filepath = Environment.getExternalStorageDirectory().toString() + "/JUSTPAYINDIA/" + pdfName;
        Document doc = new Document(PageSize.A4);
        // Save to SD Card
        String save_direction = Environment.getExternalStorageDirectory().toString();
        File dir = new File(save_direction + "/JUSTPAYINDIA");
        // Creates the folder if it is missing; the result is ignored, so an existing folder is
        // fine.
        dir.mkdirs();
        try {
            // The writer has to be bound to the output stream before doc.open, or the content has
            // nowhere to go.
            PdfWriter.getInstance(doc, new FileOutputStream(filepath));
            doc.open();
            addMetaData(doc);
            addTitlePage(doc);
            // Closing finishes the file. A DocumentException or FileNotFoundException is only
            // printed, so the user then sees no toast at all.
            doc.close();
            Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }
    public void addMetaData(Document doc) {
        doc.addTitle("Recharge Invoice");
        doc.addSubject("Person Info");
        doc.addCreator("Rechargely");
    }

    public void addTitlePage(Document doc) throws DocumentException {
        // One 22 pt bold underlined grey font for the site line, 14 pt bold for the body and 22 pt
        // bold for the receipt heading.
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font orderNumberFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        Font orderTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);

        Paragraph title = new Paragraph();
        title.setFont(titleFont);
        title.add("www.rechargely.example" + "\n\n");

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        PdfPCell orderNoCell = new PdfPCell(new Paragraph(""));
        orderNoCell.setBorder(Rectangle.BOTTOM);

        // The launcher icon is re-encoded as a JPEG at quality 100 into bytes, so that iText's
        // Image.getInstance(byte[]) can load it.
        Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bitmapData = stream.toByteArray();
        Image myImg = null;
        try {
            myImg = Image.getInstance(bitmapData);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        title.setAlignment(Element.ALIGN_CENTER);
        myImg.setAlignment(Element.ALIGN_CENTER);
        doc.add(title);
        doc.add(myImg);
        // The same one-column, full-width table is added between blocks as a separator.
        doc.add(table);
        Paragraph companyName = new Paragraph();
        companyName.setFont(orderNumberFont);
        companyName.add("Rechargely Pvt.Ltd" + "\n\n");
        companyName.setAlignment(Element.ALIGN_CENTER);
        doc.add(companyName);
        doc.add(table);

        Paragraph billdetails = new Paragraph();
        billdetails.setFont(orderTitleFont);
        billdetails.add("Recharge Receipt");
        billdetails.setAlignment(Element.ALIGN_CENTER);
        doc.add(billdetails);
        doc.add(table);

        Paragraph ClientDetails = new Paragraph();
        ClientDetails.setFont(orderNumberFont);
        ClientDetails.add("\n Date : " + date);
        ClientDetails.add("\n \n Recharge No : " + phone);
        ClientDetails.add(("\n \n Operator Name : " + operator));
        ClientDetails.add(("\n \n Amount :  " + getAmount));
        ClientDetails.add(("\n \n Transaction ID : " + transactionId));
        ClientDetails.add(("\n \n Recharge Status : " + Recharge_status));
        ClientDetails.add(("\n \n If you Want to know last 3 transaction details with status? Call us on 000-00000000"));
        ClientDetails.add(("\n Email: info@rechargely.example"));
        ClientDetails.setAlignment(Element.ALIGN_CENTER);
        doc.add(ClientDetails);
        doc.newPage();
        // Rebuilt from the field ctr, which the click listener also passed to getPdfdownload, so
        // it names the file being written.
        File pdfFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/JUSTPAYINDIA/" + "recharge_transaction" + ctr + ".pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content URI uses the authority package name plus ".fileprovider", which has to match
        // a provider the app declares. The read-grant flag lets the viewer open it, and NO_HISTORY
        // keeps the viewer out of the back stack.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdfFile), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent2 = Intent.createChooser(intent, "Open File");
        try {
            // If no app can show a PDF, the exception is swallowed and the file simply stays on
            // disk.
            startActivity(intent2);
        } catch (ActivityNotFoundException e) {
            // No app available to open the PDF
        }

    }
    // START PERMISSIONS
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
        // Returns the names not yet granted, in the order they were wanted.
        ArrayList result = new ArrayList();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }
    /**
     * Returns true below API 23, where permissions are granted at install time; otherwise it asks
     * checkSelfPermission.
     */
    private boolean hasPermission(String permission) {
        if (hasRuntimePermissions()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }
    private boolean hasRuntimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 on.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ALL_PERMISSIONS_RESULT) {
            // Re-checks each requested name with hasPermission instead of reading grantResults;
            // names that are still denied are appended to permissionsRejected.
            for (String perms : permissionsToRequest) {
                if (!hasPermission(perms)) {
                    permissionsRejected.add(perms);
                }
            }
            if (permissionsRejected.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale is checked only for the first rejected name. If it is true, OK
                    // re-requests every rejected name with the same code, which leads back here.
                    // If it is false, for example after "don't ask again", nothing is shown.
                    if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                        showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                        }
                                    }
                                });
                        return;
                    }
                }
            }
        }
    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(RechargeDetailsActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    // END PERMISSIONS
    private class RaiseDispute extends AsyncTask<String, Void, String> {
        /**
         * Copies of the dispute details taken at click time, so the task uses those values.
         */
        String phoneno, amountrech, tranid, operatorrech;
        Context context;

        public RaiseDispute(Context context, String phoneno, String amountrech, String tranid, String operatorrech) {
            this.context = context;
            this.phoneno = phoneno;
            this.amountrech = amountrech;
            this.tranid = tranid;
            this.operatorrech = operatorrech;
            // Shows the progress dialog from the constructor, which runs on the UI thread before
            // execute.
            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // The form fields for the request; message and servicetype are fixed, and orderid
            // carries the transaction id.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("auth_token", Auth_token);
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("message", "Customer not received recharge amount");
            hashMap.put("orderid", tranid);
            hashMap.put("servicetype", "Prepaid");
            hashMap.put("recharge_no", phoneno);
            JSONParser jsonParser = new JSONParser();
            // Sends a POST with the form fields and hands the response body string to
            // onPostExecute.
            return jsonParser.makeHttpRequest("https://rechargely.example/Jpilatestws/dg_raisedispute.php", "POST", hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("response", ": " + s);
            // Dismisses the progress dialog before parsing, so it closes whatever the outcome.
            Utilities.exitdialog(dialog);
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject object = jsonObject.getJSONObject("json_data");
                // Expects a response shaped like {"json_data":{"status":"true"}}; the status is
                // compared as text, ignoring case.
                if (object.optString("status").equalsIgnoreCase("true")) {
                    Toast.makeText(getApplicationContext(), "Recharge Disputed Successfully!Now Please wait for revert", Toast.LENGTH_SHORT).show();
                    complain.setVisibility(View.GONE);
                    // Hides the button for 16000 ms, that is 16 seconds, then shows it again, so
                    // no repeat dispute can be sent during that time.
                    complain.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            complain.setVisibility(View.VISIBLE);
                        }
                    }, 16000);
                } else {
                    // Any other status shows the server's message through the coordinator layout.
                    Utilities.showDialog(coordinatorLayout, object.optString("message"));
                }
            } catch (JSONException e) {
                // A response that is not valid JSON is only logged.
                e.printStackTrace();
            }
        }
    }
}
