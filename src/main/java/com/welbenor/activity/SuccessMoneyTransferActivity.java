/*
 * Shows the result of a money transfer from values passed in the starting intent and lets the user
 * save it as a PDF receipt. onCreate loads the stored profile through DBHandler and then calls
 * init, which reads the intent extras into fields, fills the text views and wires the two buttons.
 * The download icon runs getPdfdownload, which opens an iText document on a file in external
 * storage and writes metadata. It then writes the receipt through addTitlePage, which also starts
 * a viewer for the file. The other button returns to MasterActivity, clearing the activities above
 * it.
 */
package com.welbenor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class SuccessMoneyTransferActivity extends BaseActivity {

    ImageView download_pdf;
    TextView title;
    private CoordinatorLayout coordinatorLayout;
    private Button btn_recharge;
    private CustomTextView txv_success, txv_rupees, txv_reference_no, txv_bank, txv_acc_no, txv_transact, txv_date, bank_name;
    /**
     * These fields are set in init from intent extras and read later by addTitlePage, so init must
     * run before a PDF is built.
     */
    String getAmount, getTranid, bank, getAccount, getTrandate, fullName, name;
    String getStatus, getReferanceno;
    LinearLayout bck_ly;
    ProfileModel profileDB;
    String getPhone,getChannel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_money_transfer);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        db = new DBHandler(this);
        profileDB=db.getAllData();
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
        bank_name = (CustomTextView) findViewById(R.id.name);

        // getExtras() returns null when the intent carries no extras, so starting this screen
        // without them makes these calls throw. The keys are case-sensitive and mix upper-case
        // names such as AMOUNT with lower-case ones such as bank.
        getAmount = getIntent().getExtras().getString("AMOUNT");
        getTranid = getIntent().getExtras().getString("TRAN_ID");
        bank = getIntent().getExtras().getString("bank");
        getAccount = getIntent().getExtras().getString("account");
        getTrandate = getIntent().getExtras().getString("timestamp");
        fullName = getIntent().getExtras().getString("CUSTOMER_NAME");
        getReferanceno = getIntent().getExtras().getString("RECIPIENT_NO");
        getStatus = getIntent().getExtras().getString("STATUS");
        getChannel = getIntent().getExtras().getString("channel");

        // A missing extra reads as null and is shown as the text "null", for example "Bank: null".
        txv_success.setText("Money Transfer " + getStatus);
        txv_rupees.setText("Hey " + fullName + " Rs." + getAmount + " is " + getStatus);
        txv_reference_no.setText("UTR/RRN No. " + getReferanceno);
        txv_bank.setText("Bank: " + bank);
        txv_acc_no.setText("Account: " + getAccount);
        bank_name.setText("Holder Name: " + fullName);
        txv_transact.setText("Tran Id: " + getTranid);
        txv_date.setText("Date:" + getTrandate);

        download_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getPdfdownload();

            }
        });
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessMoneyTransferActivity.this, MasterActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MasterActivity in
                // the task, and finish() closes this screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The receipt is always written to the same file name in a fixed folder under external
     * storage, so each download overwrites the previous receipt.
     */
    public void getPdfdownload() {

        String path = Environment.getExternalStorageDirectory().toString() + "/ACMEPAYMENTS/money_transaction.pdf";
        Document document = new Document(PageSize.A4);
        String filePath = Environment.getExternalStorageDirectory()
                .toString();
        File imageStorageDirectory = new File(filePath + "/ACMEPAYMENTS");
        // mkdirs creates the folder and any missing parents; its false result when the folder
        // already exists is ignored.
        imageStorageDirectory.mkdirs();
        try {
            // getInstance ties the document to the output stream, and open must follow it before
            // any content can be added.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            document.open();
            addMetaData(document);
            addTitlePage(document);
            // The toast appears only when metadata and pages were added without an exception.
            // DocumentException and FileNotFoundException are only logged, and the document is
            // closed in either case.
            Toast.makeText(getApplicationContext(), "Downloaded Successfully", Toast.LENGTH_SHORT).show();

        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        document.close();
    }


    /**
     * Sets the title, subject and creator in the PDF's document information.
     */
    public void addMetaData(Document document) {
        document.addTitle("-: Money Transfer Invoice :-");
        document.addSubject("Person Info");
        document.addCreator("Acme Payments");
    }

    /**
     * Lays out the receipt from top to bottom: a large grey underlined heading, the logo, the
     * company line, the receipt title, then the transfer details. Each of the first blocks is
     * followed by the same full-width one-column table, and the method ends by opening the saved
     * file in a PDF viewer.
     */
    public void addTitlePage(Document document) throws DocumentException {
        Font paraFont = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font f = new Font(Font.FontFamily.TIMES_ROMAN, 14.0f, Font.BOLD);
        Font f1 = new Font(Font.FontFamily.TIMES_ROMAN, 22.0f, Font.BOLD);
        Paragraph paragraph = new Paragraph();
        paragraph.setFont(paraFont);
        paragraph.add("www.portal.example\n\n");

        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPCell cell = new PdfPCell(new Paragraph(""));
        cell.setBorder(PdfPCell.BOTTOM);

        // The logo drawable is decoded to a bitmap and re-encoded as JPEG at quality 100 so that
        // iText can read it from a byte array.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.name);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image img = null;
        try {
            img = Image.getInstance(byteArray);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        img.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph);
        document.add(img);
        document.add(table);

        Paragraph paragraph1 = new Paragraph();
        paragraph1.setFont(f);
        paragraph1.add("Acme Payments Pvt.Ltd\n\n");

        paragraph1.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph1);
        document.add(table);

        Paragraph paragraph2 = new Paragraph();
        paragraph2.setFont(f1);
        paragraph2.add("Momey Transfer Receipt");

        paragraph2.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph2);
        document.add(table);

        Paragraph paragraph3 = new Paragraph();
        paragraph3.setFont(f);


        // Details come from the fields set in init; each line starts with two blank lines to space
        // the entries out.
        paragraph3.add("\n \n Date :  " + getTrandate);
        paragraph3.add("\n \n Message :  " + getStatus);
        paragraph3.add("\n \n Amount :     " + getAmount);
        paragraph3.add("\n \n Transaction Id :    " + getTranid);
        paragraph3.add("\n \n Customer Name :    " + fullName);
        paragraph3.add("\n \n Recipient No :   " + getReferanceno);
        paragraph3.add("\n \n Recipient Account :      " + getAccount);
        paragraph3.add("\n \n Via :     " + getChannel);
        paragraph3.add("\n \nIf you Want to know last 3 transaction details with status? Call us on 9000000000");
        paragraph3.add("\nEmail: info@portal.example");
        paragraph3.setAlignment(Paragraph.ALIGN_CENTER);
        document.add(paragraph3);
        // Start a new page
        document.newPage();
        File pdfFile = new File(Environment.getExternalStorageDirectory().toString() + "/ACMEPAYMENTS/money_transaction.pdf");
        Intent i = new Intent(Intent.ACTION_VIEW);
        // FileProvider turns the file into a content URI under the authority of the package name
        // plus ".fileprovider", which must match a provider declared in the app manifest. The
        // read-permission flag lets the viewer open the file, and NO_HISTORY keeps the viewer out
        // of the back stack.
        i.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pdfFile), "application/pdf");
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(i);

    }

}
