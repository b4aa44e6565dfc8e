/*
 * Shows the result of a successful add-money attempt using Intent extras and the stored profile,
 * and holds the code that builds a PDF receipt with iText. onCreate sets up the toolbar and loads
 * the profile through DBHandler, then calls init. init binds the views, reads the extras, fills in
 * the texts and wires the two click targets. getPdfdownload creates the receipt file under
 * external storage, writes metadata and content through addMetaData and addTitlePage, and closes
 * the document. addTitlePage ends by opening that same file path in a PDF viewer.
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

public class PaymentAddSuccessfullyActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private CustomTextView txv_success, txv_rupees, txv_bank, txv_date, txv_reference_no, txv_acc_no, txv_transact;
    private Button btn_recharge;

    ImageView download_pdf;
    String  getAccount, getReferanceno, getTractingID, getAmount, getTrandate, getTranid, getStatus, getChannel, getPhone,name, fullName,message;
    ProfileModel profileDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_money_transfer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Payment Added Successfully");
        // db is not declared in this class; getAllData returns the ProfileModel whose name is kept
        // in the name field.
        db = new DBHandler(this);
        profileDB = db.getAllData();
        name = profileDB.getName();


        init();
    }

    public void init() {
        txv_success = (CustomTextView) findViewById(R.id.txv_success);
        txv_rupees = (CustomTextView) findViewById(R.id.txv_rupees);
        txv_reference_no = (CustomTextView) findViewById(R.id.txv_reference_no);
        download_pdf = (ImageView) findViewById(R.id.download_pdf);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        txv_bank = (CustomTextView) findViewById(R.id.txv_bank);
        txv_acc_no = (CustomTextView) findViewById(R.id.txv_acc_no);
        txv_transact = (CustomTextView) findViewById(R.id.txv_transact);
        txv_date = (CustomTextView) findViewById(R.id.txv_date);

        getAmount = getIntent().getExtras().getString("AMOUNT");
        // ORDER_ID is stored in getTranid here, while RECHARGE_NO goes into getAccount, which is
        // then shown under the "Tran Id" label.
        getTranid = getIntent().getExtras().getString("ORDER_ID");
        message = getIntent().getExtras().getString("MESSAGE");
        getAccount = getIntent().getExtras().getString("RECHARGE_NO");
        getTrandate = getIntent().getExtras().getString("RECHARGE_DATE");
        getTractingID = getIntent().getExtras().getString("TRACKING_ID");
        fullName = getIntent().getExtras().getString("FULL_NAME");
        getStatus = getIntent().getExtras().getString("PAYMENT_STATUS");

        txv_success.setText("Transaction Successful!");
        // Any missing extra appears as "null" in these labels, because string concatenation
        // renders null that way.
        txv_rupees.setText("Hey " + fullName + " Rs." + getAmount + " is Added Successfully.");
        txv_reference_no.setText("Order ID. " + getTranid);
        txv_bank.setText("Status: " + getStatus);
        txv_acc_no.setText("Tracking ID: " + getTractingID);
        txv_transact.setText("Tran Id: " + getAccount);
        txv_date.setText("Tran Date: " + getTrandate);

        download_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting MasterActivity and then finishing drops this result screen from the
                // back stack.
                Intent intent = new Intent(PaymentAddSuccessfullyActivity.this, MasterActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    public void getPdfdownload() {
        // The path is the external storage root plus a fixed folder and file name, so each run
        // writes over the same receipt file.
        String fpath = Environment.getExternalStorageDirectory().toString() + "/SAMPLEPAY/money_transaction.pdf";
        // Create New Blank Document
        Document document = new Document(PageSize.A4);
        // Create Directory in External Storage
        String external_path = Environment.getExternalStorageDirectory().toString();
        File f = new File(external_path + "/SAMPLEPAY");
        // If the folder already exists, mkdirs returns false and the write still goes ahead.
        f.mkdirs();
        try {
            // getInstance ties the document to the file stream. Content may only be added after
            // open; metadata can be set before or after.
            PdfWriter.getInstance(document, new FileOutputStream(fpath)); // New instance is created
            document.open();
            addMetaData(document);
            addTitlePage(document);
            // The toast appears only when both steps return without an exception; a
            // DocumentException or FileNotFoundException is printed and the toast is skipped.
            Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // close runs on both paths and finishes writing the PDF to its stream.
        document.close();
    }

    public void addMetaData(Document document) {
        document.addTitle("Money Transfer Bill");
        document.addSubject("Person Info");
        document.addCreator("Sample Pay");
    }

    /**
     * Adds blocks in a fixed order: the title, the logo image and a separator table, the heading
     * and separator, the receipt title and separator, then the detail paragraph and a new page,
     * and finally a viewer is launched.
     */
    public void addTitlePage(Document document) throws DocumentException {

        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font paymentHeading = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
        Font paymentHead = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
        // Creating Heading Title
        Paragraph preface = new Paragraph();
        preface.setFont(titleFont);
        preface.add("www.samplepay.example\n\n");

        // A single-column table at full page width; the same instance is added after each heading
        // block.
        PdfPTable table_1 = new PdfPTable(1);
        table_1.setWidthPercentage(100);

        PdfPCell headerCell = new PdfPCell(new Paragraph(""));
        headerCell.setBorder(PdfPCell.BOTTOM);

        // The drawable is decoded to a bitmap and re-encoded in memory as a JPEG at quality 100,
        // and iText's Image.getInstance reads the format from those bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image image = null;
        try {
            image = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Alignment of title line
        preface.setAlignment(Element.ALIGN_CENTER);
        // Align Center
        image.setAlignment(Element.ALIGN_CENTER);
        //add Paragraph to Document
        document.add(preface);
        // Add Image to Document
        document.add(image);
        document.add(table_1);

        // Creating Payment Heading Title
        Paragraph p_heading = new Paragraph();
        p_heading.setFont(paymentHeading);
        p_heading.add("Sample Pay Pvt.Ltd\n\n");
        p_heading.setAlignment(Element.ALIGN_CENTER);
        document.add(p_heading);
        document.add(table_1);

        Paragraph head = new Paragraph();
        head.setFont(paymentHead);
        head.add("Momey Transfer Receipt");
        head.setAlignment(Element.ALIGN_CENTER);
        document.add(head);
        document.add(table_1);

        //paragraph to load all data in end
        Paragraph para = new Paragraph();
        para.setFont(paymentHeading);
        // Each detail line starts with two line breaks, so the entries are spaced apart. Fields
        // that were never assigned print as "null".
        para.add("\n \n Date :  " + getTrandate);
        para.add("\n \n Message :  " + getStatus);
        para.add("\n \n Amount :     " + getAmount);
        para.add("\n \n Transaction Id :    " + getTranid);
        para.add("\n \n Customer Name :    " + fullName);
        para.add("\n \n Recipient No :   " + getPhone);
        para.add("\n \n Recipient Account :      " + getAccount);
        para.add("\n \n Via :     " + getChannel);
        para.add("\n \nIf you Want to know last 3 transaction details with status? Call us on 5550100100");
        para.add("\nEmail: info@samplepay.example");
        para.setAlignment(Element.ALIGN_CENTER);
        document.add(para);

        // newPage comes after all the content has been added to the current page.
        document.newPage();

        // Getting Document Storage Location in External Storage
        String fpath = Environment.getExternalStorageDirectory().toString() + "/SAMPLEPAY/money_transaction.pdf";
        // Converting loading document in File
        File file = new File(fpath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile needs a provider declared with the authority packageName + ".fileprovider"
        // whose paths cover this file; otherwise it throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file), "application/pdf");
        // setFlags replaces any existing flags. The read grant lets the viewer open the content
        // URI, and NO_HISTORY keeps the viewer off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow only closes this screen; other menu items are handled by the base class.
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

}
