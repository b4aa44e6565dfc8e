/*
 * Shows one bill-payment transaction whose details arrive as Intent extras, and lets the user
 * share them as plain text or save them as a PDF receipt built with iText in external storage.
 * onCreate reads the extras and the local profile, then init writes the values into the views and
 * wires the share and PDF handlers; the PDF path runs getPdfdownload, then addMetaData, then
 * addTitlePage on one open Document. Two inner AsyncTasks post encrypted identifiers to server
 * endpoints, one for a status check and one for a transaction enquiry, using the activity's
 * userid, transaction id and encryption manager. Storage write permission is requested as soon as
 * the screen is created.
 */
package com.welbenor.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.welbenor.managers.NetworkManager;
import com.welbenor.model.BusData;
import com.welbenor.model.InfoModel;
import com.welbenor.model.MoneyTransferModel;
import com.welbenor.model.MoneyTransferRootModel;
import com.welbenor.model.ProfileModel;
import com.welbenor.model.TransactionenquiryModel;
import com.welbenor.rsa.FileEncryptionManager;
import com.welbenor.utils.SettingHelper;
import com.welbenor.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BbpsDetailsActivity extends BaseActivity {

    /**
     * The same code is passed to requestPermissions and matched in onRequestPermissionsResult; the
     * number only needs to agree on both sides.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    CoordinatorLayout coordinatorLayout;
    Button staus_check;
    CustomTextView btn_refund, share_transaction;
    /**
     * Filled once from the launching Intent in onCreate and read later by init, the share text and
     * the PDF body.
     */
    String getTransactionid, customer_id, biller_name;
    /**
     * message and getStatus both come from the same "Recharge_status" extra, so the shown status
     * and the stored status start out equal.
     */
    String getBillno, customer_name, due_date, biller_cat, getAmount, totalamt, bill_date, surcharge, phone, icon, message;
    private CustomTextView bank_name, transfer_date_time, amount, wallet_balance, trans_id, mobile, diduct_amount, number, ifsc_code, surcharge_amt;
    private CustomTextView bene_name, status_transfer, pdf_download;
    ImageView icon_operator, print_transaction;
    LinearLayout transaction_id;
    Button back_button, transfer_again_button;
    DBHandler db;
    ProfileModel profileDB;
    int userid;
    SettingHelper sh;
    InfoModel infoModel;
    TextView title;
    LinearLayout bck_ly;
    /**
     * These are the views that AllTransactionListAsyncTask fills from the enquiry response.
     */
    CustomTextView edt_recipient, edt_phone, edt_channel, edt_branch, edt_currency, edt_IFSC, edt_amount, edt_service, edt_date, edt_status, edt_transaction;

    /**
     * The enquiry task copies server values into these, so getAmount and getStatus can change
     * after the screen is first shown.
     */
    String getRecipentno, getPhone, getCurrency, getServicecode, getTrnid, getStatus, getWallet, getDate, bankname, WalletBalance, beneficiary_name, channel_desc, account_no, paymentStatus, Recharge_status, getIFSC, getChannel, operator, tranDate, transactionId;

    /**
     * getPdfdownload declares its own local Document, so this field is not the one the receipt is
     * written through.
     */
    Document document;
    /**
     * A shared instance used by both tasks to encrypt each identifier before it is posted.
     */
    FileEncryptionManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or every lookup here and in init
        // returns null.
        setContentView(R.layout.bbps_details_activity);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        title = (TextView) findViewById(R.id.title);
        title.setText("Transaction Info");
        bck_ly = (LinearLayout) findViewById(R.id.bck_ly);
        bck_ly.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The company info loaded here supplies the address lines and GST number printed in the
        // PDF subheader.
        sh = new SettingHelper(BbpsDetailsActivity.this);
        infoModel = sh.getAllComInfo();
        fm = FileEncryptionManager.getInstance();

        db = new DBHandler(this);
        // The stored profile gives the userid sent with server requests and the wallet balance
        // shown in init.
        profileDB = db.getAllData();
        userid = profileDB.getUserid();
        // Bundle.getString returns null for a missing key, and Java string concatenation then
        // shows that value as the text "null", for example "₹ null".
        getTransactionid = getIntent().getExtras().getString("TRAN_ID");
        customer_id = getIntent().getExtras().getString("customer_id");
        getBillno = getIntent().getExtras().getString("bill_number");
        getAmount = getIntent().getExtras().getString("AMOUNT");
        totalamt = getIntent().getExtras().getString("TOTAL_AMOUNT");
        bill_date = getIntent().getExtras().getString("DATE");
        biller_name = getIntent().getExtras().getString("biller_name");
        customer_name = getIntent().getExtras().getString("customer_name");
        due_date = getIntent().getExtras().getString("due_date");
        biller_cat = getIntent().getExtras().getString("biller_cat");
        surcharge = getIntent().getExtras().getString("PROFIT_CCF");
        message = getIntent().getExtras().getString("Recharge_status");
        getStatus = getIntent().getExtras().getString("Recharge_status");
        // init must run after the extras are read, because it copies these fields straight into
        // the views.
        init();
        // Asked every time the activity is created, but requestPermission only shows the dialog
        // while the permission is still missing.
        requestPermission();
    }

    public void init() {
        wallet_balance = (CustomTextView) findViewById(R.id.wallet_balance);
        trans_id = findViewById(R.id.trans_id);
        mobile = findViewById(R.id.mobile);
        pdf_download = (CustomTextView) findViewById(R.id.pdf_download);
        number = findViewById(R.id.number);
        diduct_amount = (CustomTextView) findViewById(R.id.surcharge_amt);
        bank_name = (CustomTextView) findViewById(R.id.bank_name);
        amount = (CustomTextView) findViewById(R.id.amount);
        ifsc_code = (CustomTextView) findViewById(R.id.ifsc_code);
        transfer_date_time = findViewById(R.id.transfer_date_time);
        bene_name = findViewById(R.id.bene_name);
        // surcharge_amt and diduct_amount point to the same view, so that view ends up showing the
        // surcharge set last, not totalamt.
        surcharge_amt = findViewById(R.id.surcharge_amt);
        status_transfer = findViewById(R.id.status_transfer);
        icon_operator = findViewById(R.id.icon_operator);
        share_transaction = (CustomTextView) findViewById(R.id.share_transaction);
        status_transfer.setText(message);
        trans_id.setText(getTransactionid);
        // There is no space after the rupee sign here; for totalamt "110" the text is "₹110",
        // while the other amounts read "₹ 110".
        diduct_amount.setText("₹" + totalamt);
        transfer_date_time.setText(bill_date);
        mobile.setText(biller_name);
        amount.setText("₹ " + getAmount);
        number.setText(getBillno);
        wallet_balance.setText("₹ " + profileDB.getBalance());
        bank_name.setText(customer_name);
        bene_name.setText(biller_cat);
        ifsc_code.setText(due_date);
        surcharge_amt.setText("₹ " + surcharge);

        share_transaction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The MAIN action passed to the constructor is replaced by ACTION_SEND on the
                    // next line, so only ACTION_SEND reaches the chooser.
                    Intent sendIntent = new Intent("android.intent.action.MAIN");

                    sendIntent.setAction(Intent.ACTION_SEND);

                    sendIntent.setType("text/plain");
                    // The message is built from the fields as they stand when the user taps, so it
                    // includes any values the enquiry task has already overwritten.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Dear " + customer_name + ", \n Bill Payment Status: " + message + "\n Transfer Amount: ₹ " + getAmount + "\n Transaction ID: " + getTransactionid + "\n Bill Number: " + getBillno + "\n Biller Name: " + biller_name + "\n Transaction date: " + bill_date + "\n Thanks Paywell Services");
                    startActivity(sendIntent);
                } catch (Exception e) {
                    // Any failure to start the send, such as no app accepting text/plain, is shown
                    // as a short toast and does not end the activity.
                    Toast.makeText(BbpsDetailsActivity.this, "Error/n" + e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        pdf_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getPdfdownload();
            }
        });
    }

    /**
     * Starts the enquiry task with the endpoint as params[0] and the userid as text in params[1],
     * the two positions its doInBackground reads.
     */
    public void getTransactionList(int userid) {
        if (Utilities.isNetworkAvailable(BbpsDetailsActivity.this)) {
            // The request is only sent for a non-empty transaction id and a non-zero userid;
            // otherwise the same slow-connection text is shown, even though no request was made.
            if (getTransactionid.length() > 0 && userid != 0) {
                new AllTransactionListAsyncTask(BbpsDetailsActivity.this).execute("https://paywell.example/Jpilatestws/dg_enquiry.php", String.valueOf(userid));


            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }

        } else {
            Utilities.showDialog(coordinatorLayout, "Network is not available");
        }
    }

    /**
     * Writes the receipt synchronously on the calling thread; for bill number 12345 the file is
     * named Bill_transaction12345.pdf inside a fixed folder at the root of external storage.
     */
    public void getPdfdownload() {

        String pdfname = "/PAYWELLSERVICES/Bill_transaction" + getBillno + ".pdf";
        String path_receipt = Environment.getExternalStorageDirectory().toString() + pdfname;
        Document document = new Document(PageSize.A4);

        String extr = Environment.getExternalStorageDirectory().toString();

        // The folder has to exist before the FileOutputStream is opened, because opening a file in
        // a missing directory throws FileNotFoundException.
        File mFolder = new File(extr + "/PAYWELLSERVICES");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        try {
            // The writer is attached before open(), and content is added only after open(), which
            // is the order iText requires.
            PdfWriter.getInstance(document, new FileOutputStream(path_receipt));
            document.open();
            addMetaData(document);
            addTitlePage(document);
            // The success toast is reached only when no DocumentException or FileNotFoundException
            // was thrown.
            Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Closing the document finishes the PDF and writes the remaining content to the file, so
        // it runs after both the success path and the catch blocks.
        document.close();

    }

    /**
     * Sets only the title, subject and creator metadata of the PDF; it is called on the document
     * that getPdfdownload has just opened.
     */
    public void addMetaData(Document document) {

        document.addTitle(" Bill Payment Invoice ");
        document.addSubject("Person Info");
        document.addCreator("Paywell Services");

    }

    /**
     * Builds the page in a fixed order: website heading, launcher icon, divider, company address
     * block, divider, receipt label, divider, then the transaction rows; linetable is one table
     * object added again at each divider.
     */
    public void addTitlePage(Document document)
            throws DocumentException {

        Font title_font = new Font(Font.FontFamily.TIMES_ROMAN, 22,
                Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font title_font_sub = new Font(Font.FontFamily.TIMES_ROMAN, 14,
                Font.BOLD);
        Font title_font_receipt = new Font(Font.FontFamily.TIMES_ROMAN, 22,
                Font.BOLD);
        Paragraph preface = new Paragraph();
        preface.setFont(title_font);
        preface.add("www.paywell.example" + "\n\n");
        PdfPTable linetable = new PdfPTable(1);
        // The cast chain does not change the value: the table spans 100 percent of the page width.
        linetable.setWidthPercentage((float) (double) (100));
        PdfPCell c1 = new PdfPCell(new Paragraph(""));
        c1.setBorder(Rectangle.BOTTOM);
// Create bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(
                BbpsDetailsActivity.this.getResources(), R.drawable.ic_launcher);

// Create blank Image to fill with bitmap
        Image image2 = null;

// Convert bitmap to byte array
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The icon is compressed to JPEG at full quality into memory because iText's
        // Image.getInstance reads image bytes, not an Android Bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        try {
            image2 = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Alignment is set on the heading and the image before they are added, because it has to
        // be set before the element is added to take effect.
        preface.setAlignment(Element.ALIGN_CENTER);
        image2.setAlignment(Element.ALIGN_CENTER);
        document.add(preface);
        document.add(image2);
        document.add(linetable);


        Paragraph subheader = new Paragraph();
        subheader.setFont(title_font_sub);
        // The address lines and GST number come from SettingHelper's stored company info, which
        // was loaded in onCreate.
        subheader.add(infoModel.getADDRESSLINE1() + "\n\n");
        subheader.add(infoModel.getADDRESSLINE2() + "\n\n");
        subheader.add("GST Number :" + infoModel.getGSTNUMBER() + "\n\n");
        subheader.setAlignment(Element.ALIGN_CENTER);
        document.add(subheader);
        document.add(linetable);


        Paragraph receipt_lbl = new Paragraph();
        receipt_lbl.setFont(title_font_receipt);

        receipt_lbl.add("Bill Payment Receipt");

        receipt_lbl.setAlignment(Element.ALIGN_CENTER);
        document.add(receipt_lbl);
        document.add(linetable);

        // Each row starts with blank lines, so the fields are spaced vertically inside a single
        // centred paragraph instead of a table.
        Paragraph row = new Paragraph();
        row.setFont(title_font_sub);

        row.add("\n \n Biller Name :    " + biller_name);
        row.add("\n \n Bill Name :    " + biller_cat);
        row.add("\n \n Biller Number :      " + getBillno);
        row.add("\n \n Due Date :    " + due_date);
        row.add("\n \n Amount :     " + getAmount);
        row.add("\n \n Transaction Id :    " + getTransactionid);
        row.add("\n \n Channel :     Instant Payment");
        row.add("\n \n Date :  " + bill_date);
        row.add("\n \n Transaction Status :  " + message);
        row.add("\n \nIf you Want to know last 3 transaction details with status? Call us on 5550100100");
        row.add("\nEmail: info@paywell.example");
        row.add("\nWhatsApp: 5550100100");
        row.setAlignment(Element.ALIGN_CENTER);
        document.add(row);
        // Ends the current page, so anything added after this method starts on a new page.
        document.newPage();


    }

    // Close the screen when the toolbar home button is pressed
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the toolbar home item the screen finishes and returns false; every other item goes
        // to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return false;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestPermission() {
        // The dialog is shown only while the permission is missing, and the user's answer comes
        // back through onRequestPermissionsResult with REQUEST_CODE_ASK_PERMISSIONS.
        if (ContextCompat.checkSelfPermission(BbpsDetailsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(BbpsDetailsActivity.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , REQUEST_CODE_ASK_PERMISSIONS);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An interrupted request delivers empty result arrays, so the length check comes
                // before reading grantResults[0]; an empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(BbpsDetailsActivity.this,
                            "Permission Granted",
                            Toast.LENGTH_SHORT)
                            .show();

                } else {
                    // Permission Denied
                    Toast.makeText(BbpsDetailsActivity.this,
                            "Permission Denied",
                            Toast.LENGTH_SHORT)
                            .show();

                }
                break;
            default:
                // Results for any other request code are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode,
                        permissions, grantResults);
        }
    }
    /**
     * Posts the user id, a transaction id and the wallet mobile number, each encrypted, to the
     * status endpoint and shows the server's message in a dialog. The wait dialog is shown in the
     * constructor, not in onPreExecute, so it appears as soon as the task is created.
     */
    public class getCheckStatusAsyncTask extends AsyncTask<String, Void, String> {
        String trnid;
        Context context;

        public getCheckStatusAsyncTask(String trnid, Context context) {
            this.trnid = trnid;
            this.context = context;

            Utilities.showdialog(dialog);
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> postData;

            postData = new HashMap<String, String>();
            // The user id goes through encryptByUniversPublicKey, while the transaction id and
            // mobile number use encryptByPublicKey.
            postData.put("userid", fm.encryptByUniversPublicKey(String.valueOf(userid)));
            postData.put("tid", fm.encryptByPublicKey(trnid));
            postData.put("auth_token", Auth_token);
            postData.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(context)));
            JSONParser jsonParser = new JSONParser();
            String json = jsonParser.makeHttpRequest("https://paywell.example/Jpilatestws/dg_checktransactionstatus_tr.php",
                    "POST", postData);
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            Utilities.exitdialog(dialog);

            try {
                JSONObject jsondatas = new JSONObject(json);
                JSONObject jsonObject = jsondatas.getJSONObject("json_data");

                // Both branches show the server's message, so the status value changes nothing the
                // user sees.
                if (jsonObject.optString("status").equalsIgnoreCase("true")) {

                    Utilities.errorDialog(context, jsonObject.optString("message"));

                } else {
                    Utilities.errorDialog(context, jsonObject.optString("message"));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the full enquiry for getTransactionid, fills the detail views and copies the values
     * into the activity's fields. It expects the URL in params[0] and the user id text in
     * params[1].
     */
    class AllTransactionListAsyncTask extends AsyncTask<String, Void, MoneyTransferRootModel> {

        private ProgressDialog dialog;

        public AllTransactionListAsyncTask(Context context) {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the request, and the dialog cannot be cancelled, so the
            // user cannot interact with the screen while the request runs.
            dialog.setMessage(getResources().getString(R.string.please_wait_msg));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            dialog.show();
        }

        @Override
        protected MoneyTransferRootModel doInBackground(String... params) {
            HashMap<String, String> postData = new HashMap<String, String>();


            String id = params[1];

            postData.put("userid", fm.encryptByUniversPublicKey(id));
            postData.put("tid", fm.encryptByPublicKey(getTransactionid));
            postData.put("cust_id", fm.encryptByPublicKey(BusData.getUserWalletMobile(BbpsDetailsActivity.this)));
            postData.put("auth_token", Auth_token);

            String params_data = null;

            try {
                // If form encoding fails, params_data stays null and the request is still sent
                // with it.
                params_data = Utilities.getPostDataString(postData);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            MoneyTransferRootModel response = (MoneyTransferRootModel) NetworkManager.requestDataFromServer(params[0], MoneyTransferRootModel.class, params_data);
            if (response != null) {
                return response;
            }
            return null;
        }

        @Override
        protected void onPostExecute(MoneyTransferRootModel result) {
            super.onPostExecute(result);

            if (result != null) {
                // A non-null top-level status marks an error envelope whose message is shown;
                // json_data is read only when that status is absent.
                if (result.getStatus() == null) {
                    MoneyTransferModel data = result.getJson_data();

                    // The inner status is compared case-insensitively, so "true" and "TRUE" both
                    // lead to the detail fields.
                    if (data.getStatus().equalsIgnoreCase("TRUE")) {
                            TransactionenquiryModel transactionenquiryModel = data.getTransaction_details().getData();


                            transaction_id.setVisibility(View.VISIBLE);
                            edt_recipient.setText(transactionenquiryModel.getRecipient_id());
                            edt_phone.setText(transactionenquiryModel.getCustomer_id());
                            final String channelmode = transactionenquiryModel.getChannel();
                            // Channel "1" shows NEFT, and any other value shows IMPS; the chosen
                            // label is also kept in getChannel.
                            if (channelmode.equalsIgnoreCase("1")) {

                                edt_channel.setText("NEFT");
                                getChannel = "NEFT";
                            } else {
                                edt_channel.setText("IMPS");
                                getChannel = "IMPS";
                            }

                            edt_branch.setText(transactionenquiryModel.getBranch());
                            edt_currency.setText(transactionenquiryModel.getCurrency());
                            edt_IFSC.setText(transactionenquiryModel.getTx_desc());
                            edt_amount.setText(transactionenquiryModel.getAmount());
                            edt_service.setText(transactionenquiryModel.getService_tax());
                            edt_date.setText(transactionenquiryModel.getTimestamp());

                            //use to get string from server status
                            String get_btn_refund1 = transactionenquiryModel.getTxstatus_desc();
                            edt_status.setText(get_btn_refund1);
                            edt_transaction.setText(transactionenquiryModel.getTid());
                            // The same status text is shown in the status field and on the refund
                            // button.
                            btn_refund.setText(get_btn_refund1);

                            getRecipentno = transactionenquiryModel.getRecipient_id();
                            getPhone = transactionenquiryModel.getCustomer_id();
                            getCurrency = transactionenquiryModel.getCurrency();
                            getServicecode = transactionenquiryModel.getService_tax();
                            // Overwriting getAmount here means a later share or PDF uses the
                            // server's amount instead of the extra passed in.
                            getAmount = transactionenquiryModel.getAmount();
                            getTrnid = transactionenquiryModel.getTid();
                            getStatus = transactionenquiryModel.getTxstatus_desc();
                            getDate = transactionenquiryModel.getTimestamp();


                    } else {
                        Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
                    }


                } else {
                    Utilities.showDialog(coordinatorLayout, result.getMessage());
                }

            } else {
                Utilities.showDialog(coordinatorLayout, "It seems your internet connection is slow.");
            }
            // Runs after every branch, so the wait dialog closes whether the enquiry succeeded,
            // failed or returned nothing; setting the reference to null releases it.
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }











}
