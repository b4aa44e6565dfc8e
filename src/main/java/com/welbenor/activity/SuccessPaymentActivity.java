/*
 * Shows the outcome of a recharge using values passed in the launching Intent, and can write them
 * into a PDF receipt. onCreate loads the stored profile. init then reads the Intent extras into
 * fields, fills the text views and wires the two buttons. The download icon calls getPdfdownload,
 * which opens a PDF file under external storage and runs addMetaData, then addTitlePage, before
 * closing the document. addTitlePage reads the same fields that init filled, so it relies on init
 * having run first. The recharge button moves on to MasterActivity and finishes this screen.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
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
import com.welbenor.model.ProfileModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class SuccessPaymentActivity  extends BaseActivity {
    private CustomTextView txv_success,txv_rupees,txv_bank,txv_acc_no,txv_date,txv_reference_no;
    private CoordinatorLayout coordinatorLayout;
    private Button btn_recharge;
    ImageView download_pdf;
    /**
     * These fields are filled once in init from the Intent extras and read again by addTitlePage
     * when the receipt is built. Any extra the sender left out stays null, and string
     * concatenation then prints it as the text "null".
     */
    String getPaymentstatus,getRechargeno,getRechargestatus,amount,fullName,orderId,message,getRechargedate,name,OperatorName;
    ProfileModel profileDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_payment);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        db = new DBHandler(this);
        // The profile must already exist in the local database; only its name is kept from it.
        profileDB = db.getAllData();
        name = profileDB.getName();
        init();
    }
    public void init(){
        txv_success = (CustomTextView)findViewById(R.id.txv_success);
        txv_rupees  = (CustomTextView)findViewById(R.id.txv_rupees);
        txv_reference_no = (CustomTextView)findViewById(R.id.txv_reference_no);
        download_pdf = (ImageView)findViewById(R.id.download_pdf);
        btn_recharge = (Button)findViewById(R.id.btn_recharge);
        txv_bank = (CustomTextView)findViewById(R.id.txv_bank);
        txv_acc_no = (CustomTextView)findViewById(R.id.txv_acc_no);
        txv_date = (CustomTextView) findViewById(R.id.txv_date);
        // getExtras() returns null when the Intent carries no Bundle, so every read in this block
        // needs the launching screen to have supplied one.
        getRechargedate = getIntent().getExtras().getString("RECHARGE_DATE");
        getRechargeno = getIntent().getExtras().getString("RECHARGE_NO");
        getRechargestatus = getIntent().getExtras().getString("RECHARGE_STATUS");
        fullName = getIntent().getExtras().getString("FULL_NAME");
        amount = getIntent().getExtras().getString("AMOUNT");
        orderId = getIntent().getExtras().getString("ORDER_ID");
        message = getIntent().getExtras().getString("MESSAGE");
        OperatorName = getIntent().getExtras().getString("OPERATOR_NAME");
        getPaymentstatus = getIntent().getExtras().getString("PAYMENT_STATUS");
        txv_bank.setText("Operator:"+OperatorName);
        txv_acc_no.setText("Number:"+getRechargeno);
        txv_date.setText("Date:"+getRechargedate);
        txv_success.setText(getRechargestatus);
        // The amount is shown with an "Rs." prefix; for example, AMOUNT "199" makes the sentence
        // end with "Rs.199 is successful.".
        txv_rupees.setText("Hey "+fullName+" Rs."+amount+" is successful.");
        txv_reference_no.setText("Operator Reference No. "+orderId);
        download_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Toast.makeText(getApplicationContext(),"Coming soon",Toast.LENGTH_SHORT).show();
               // The toast is queued first, and then the whole PDF is built and written
               // synchronously on the main thread inside this click handler.
               getPdfdownload();
            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(SuccessPaymentActivity.this, MasterActivity.class);
               startActivity(intent);
                // finish removes this result screen, so pressing Back from MasterActivity does not
                // return here.
                finish();
            }
        });
    }
    /**
     * Builds the receipt at one fixed path, so each download overwrites the previous file. mkdirs
     * runs first because FileOutputStream throws FileNotFoundException when the folder is missing.
     * Its boolean result is ignored, and an already existing folder is fine. Both checked
     * exceptions are only printed, so the success toast appears only when writing the file and
     * laying out the content both finished without throwing.
     */
    public void getPdfdownload(){
        String output_destination_file = Environment.getExternalStorageDirectory().toString() + "/AcmePayments/utility_transaction.pdf";
        Document document = new Document(PageSize.A4);
        String path = Environment.getExternalStorageDirectory().toString();

        File dir = new File(path + "/AcmePayments");
        dir.mkdirs();
        try {
            // getInstance binds a writer for the output file to the document; it has to happen
            // before open, and content added after open is written through it.
            PdfWriter.getInstance(document, new FileOutputStream(output_destination_file));
            document.open();
            addMetaData(document);
            addTitlePage(document);
            // close finishes and flushes the PDF so the file on disk is complete.
            document.close();
            Toast.makeText(getApplicationContext(),"Downloaded Successfully",Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets the document's title, subject and creator information fields.
     */
    public void addMetaData(Document document) {
        document.addTitle("Money Transfer Invoice");
        document.addSubject("Person Info");
        document.addCreator("Acme Payments");
    }
    /**
     * Lays out the receipt from top to bottom: centred header text, then the logo decoded from a
     * drawable resource, the company line, the heading, and finally the details block built from
     * the fields init filled. The same one-column, full-width table object is added after each of
     * the first three sections. The method ends by launching a PDF viewer for the output file.
     */
    public void addTitlePage(Document document) throws DocumentException {
        Font title_font = new Font(Font.FontFamily.TIMES_ROMAN, 22,Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font head_font = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        Font heading_font = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);

        Bitmap bitmap = null;
        com.itextpdf.text.Image mIcon_val = null;

        Paragraph webpara = new Paragraph();
        webpara.setFont(title_font);
        webpara.add("www.acmepayments.example\n\n");

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);
        // The cell is configured but never added to the table
        PdfPCell _cell = new PdfPCell(new Paragraph(""));
        _cell.setBorder(Rectangle.BOTTOM);


        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // The resource bitmap is re-encoded as JPEG at quality 100 to get raw bytes, which
        // Image.getInstance can turn into a PDF image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        try {
            mIcon_val = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        webpara.setAlignment(Paragraph.ALIGN_CENTER);
        // Image.MIDDLE centres the logo horizontally on the page, matching the centred text around
        // it.
        mIcon_val.setAlignment(Image.MIDDLE);

        document.add(webpara);
        document.add(mIcon_val);
        document.add(table);
        Paragraph justpay = new Paragraph();
        justpay.setFont(head_font);
        justpay.add("Acme Payments Pvt.Ltd\n\n");
        justpay.setAlignment(Paragraph.ALIGN_CENTER);


        document.add(justpay);
        document.add(table);

        //************************************Heading *************************************
        Paragraph heading = new Paragraph();
        heading.setFont(heading_font);
        heading.add("Recharge Receipt");
        heading.setAlignment(Paragraph.ALIGN_CENTER);

        document.add(heading);
        document.add(table);

        //***********************************Details *************************************
        Paragraph details = new Paragraph();
        details.setFont(head_font);
        // Each entry starts on a new line after a blank line; for example, AMOUNT "199" appears as
        // "Amount :  199".
        details.add("\n Date : "+getRechargedate);
        details.add("\n \n Recharge No : "+getRechargeno);
        details.add("\n \n Operator Name : "+OperatorName);

        details.add("\n \n Amount :  " + amount);
        details.add("\n \n Transaction ID : " + orderId);
        details.add("\n \n Payment Status :  "+getPaymentstatus);
        details.add("\n \n Recharge Status : "+getRechargestatus);
        details.add("\n \n If you Want to know last 3 transaction details with status? Call us on 1800-000-0000");
        details.add("\n Email: info@acmepayments.example");

        details.setAlignment(Paragraph.ALIGN_CENTER);


        document.add(details);

        document.newPage();

        File file = new  File(Environment.getExternalStorageDirectory().toString() + "/AcmePayments/utility_transaction.pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The content URI's authority is the package name plus ".fileprovider". getUriForFile
        // throws IllegalArgumentException unless a FileProvider with that authority is declared
        // and its paths cover this folder.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),"application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read the file through the content
        // URI. FLAG_ACTIVITY_NO_HISTORY keeps that viewer off the back stack once the user leaves
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            // The Up arrow closes this screen.
            case android.R.id.home:
                finish();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
