/*
 * Shows a user's mobile recharge history in a RecyclerView and builds a PDF receipt from it.
 * onBindViewHolder fills each row from rechargeList and colors it by payment status. It also
 * copies the row's values into adapter fields that addTitlePage later prints, so a receipt shows
 * whichever row was bound most recently. For a pending row, tapping the arrow runs
 * getRefeshAsyncTask, which posts the transaction ids with the user id read from DBHandler during
 * binding and rebinds all rows on success. getPdfdownload writes the receipt file under external
 * storage, and addTitlePage ends by opening that file in a PDF viewer.
 */
package com.welbenor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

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
import com.welbenor.model.RechargeModel;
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

public class MobileRechargeAdapter extends RecyclerView.Adapter<MobileRechargeAdapter.ViewHolder> {

    public CoordinatorLayout coordinatorLayout;
    public ArrayList<RechargeModel> rechargeList;
    public Context context;
    /**
     * Session token given once to the constructor and passed to every status refresh task.
     */
    public String auth_token;
    /**
     * Receives the RechargeModel of a tapped row; it is set only in the constructor.
     */
    private final OnItemClickListener listener;
    /**
     * Shared by all refresh tasks: each getRefeshAsyncTask constructor replaces it with a newly
     * shown dialog, and onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    ProfileModel profileDB;
    /**
     * Holds the counter of the receipt last written by getPdfdownload, so the viewer opens that file.
     */
    int ctr=0;
    DBHandler db;
    /**
     * Re-read from the stored profile on every bind; refresh requests send this value as userid.
     */
    int userid;
    public interface OnItemClickListener {
        void onItemClick(RechargeModel item);
    }

    public MobileRechargeAdapter(Context context, CoordinatorLayout coordinatorLayout, String auth_token, ArrayList<RechargeModel> rechargeList, OnItemClickListener listener) {
        this.context = context;
        this.rechargeList = rechargeList;
        this.coordinatorLayout = coordinatorLayout;
        this.auth_token = auth_token;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recharge_row, viewGroup, false);
        return new ViewHolder(view);
    }
    /**
     * These hold the values of the row bound most recently and are overwritten by each
     * onBindViewHolder call; addTitlePage prints them into the receipt.
     */
    String getDate,getRechageno,getAmount,getTranid,getReselwerTranid,getPaymentstatus,getRechagestatus,getOpertor;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Holders are not reused, so a background color or refresh listener set for a pending or
        // failed row never shows up on a success row, whose branch does not reset them.
        viewHolder.setIsRecyclable(false);
        // The profile is loaded from the database on every bind, only to get the user id that
        // refresh requests need.
        db=new DBHandler(context);
        profileDB=db.getAllData();
        userid=profileDB.getUserid();


        // A null list binds nothing here, although getItemCount would already have thrown.
        if (rechargeList != null)
        {

            RechargeModel rechargeModel = rechargeList.get(i);
            viewHolder.phone_number.setText("Mobile: "+rechargeModel.getMobileno());
            viewHolder.date.setText(rechargeModel.getRechargedate());
            viewHolder.amount.setText("Rs: "+rechargeModel.getAmount());
            viewHolder.tran_id.setText("TxnId: "+rechargeModel.getTransactionid());
            viewHolder.rechrge.setText(rechargeModel.getOperator());
            getDate = rechargeModel.getRechargedate();
            getRechageno = rechargeModel.getMobileno();
            getAmount = rechargeModel.getAmount();
            getTranid= rechargeModel.getTransactionid();
            getReselwerTranid= rechargeModel.getResellertransactionid();
            getPaymentstatus= rechargeModel.getPaymentstatus();
            // Payment status must be non-null. Matching ignores case, so "success" also takes this
            // branch. Success rows keep the layout's own background and arrow.
            if (getPaymentstatus.equalsIgnoreCase("SUCCESS"))
            {
                viewHolder.payment_status.setText(getPaymentstatus);
                String img_url = rechargeModel.getIcon();
                DrawableManager.getInstance().fetchDrawableOnThread(img_url
                        ,viewHolder.img);
            }

            else if (getPaymentstatus.equalsIgnoreCase("Pending"))
            {
                String img_url = rechargeModel.getIcon();
                DrawableManager.getInstance().fetchDrawableOnThread(img_url
                        ,viewHolder.img);
                // Pending rows get their own background color and a refresh icon on the arrow.
                viewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#f2c80e"));
                viewHolder.payment_status.setText(getPaymentstatus);
                viewHolder.imv_arrow.setImageResource(R.drawable.refresh_transaction);
                // The listener captures this row's rechargeModel, so each pending row rechecks its
                // own transaction and reseller ids.
                viewHolder.imv_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh the transaction shown in this row
                        new getRefeshAsyncTask(context,auth_token,rechargeModel.getTransactionid(),rechargeModel.getResellertransactionid()).execute();
                    }
                });
            }
            else
            {
                String img_url = rechargeModel.getIcon();
                DrawableManager.getInstance().fetchDrawableOnThread(img_url
                        ,viewHolder.img);
                // Any other status, for example "FAILED", lands here with a second background
                // color and no refresh action.
                viewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#E4643C"));
                viewHolder.payment_status.setText(getPaymentstatus);

            }

            // Attaches the row click that passes this item to the listener.
            viewHolder.bind(rechargeList.get(i), listener);
        }
    }

    /**
     * Writes a receipt for the given counter; with ctr 3 the file is <external
     * storage>/RECHARGELY/utility_transaction3.pdf. The counter is stored first because
     * addTitlePage builds the same path from the field.
     */
    public void getPdfdownload( int ctr)
    {
        this.ctr = ctr;
        String path = Environment.getExternalStorageDirectory().toString()+"/RECHARGELY/"+"utility_transaction"+ctr+".pdf";

        Document document=new Document(PageSize.A4);
        File rootDir = Environment.getExternalStorageDirectory();
        String file_paths =  rootDir.toString();
        File extStore = new File(file_paths+"/RECHARGELY");
        // Creates the folder if it is missing, since FileOutputStream cannot create parent folders
        // and would throw FileNotFoundException.
        extStore.mkdirs();

        try{

            // The writer is bound before open() so that everything added to the document
            // afterwards is written to the file.
            PdfWriter.getInstance(document,new FileOutputStream(path));
            //Write to PDF
            document.open();
            addMetaData(document);
            addTitlePage(document);
            // The success toast is reached only when neither a DocumentException nor a
            // FileNotFoundException was thrown earlier.
            document.close();
            Toast.makeText(context, "Downloaded Successfully",Toast.LENGTH_SHORT).show();



        } catch (DocumentException e) {
            // Failures are only printed; the user sees no message.
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current status of one transaction. Construction already shows the
     * shared progress dialog, and onPostExecute hides it again.
     */
    public class getRefeshAsyncTask extends AsyncTask<String, Void, String> {
        Context context;
        String auth_token;
        String tranId;
        String resellertranId;

        public getRefeshAsyncTask(Context context, String auth_token,String tranId,String resellertranId) {
            this.context = context;
            this.auth_token = auth_token;
            this.tranId = tranId;
            this.resellertranId = resellertranId;
            progressDialog = new ProgressDialog(context);
            Utilities.showPgDialog(progressDialog);
        }

        @Override
        protected String doInBackground(String... params) {
            // Form fields for the status request; userid is the outer adapter field as it was last
            // set by onBindViewHolder.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userid", String.valueOf(userid));
            hashMap.put("auth_token", auth_token);
            hashMap.put("txnid", tranId);
            hashMap.put("resellertxnid", resellertranId);

            JSONParser jsonParser = new JSONParser();
            // Posts the fields and returns the raw response body, which onPostExecute parses.
            String json = jsonParser.makeHttpRequest("https://rechargely.example/Jpilatestws/dg_checkrechargestatus.php", "POST", hashMap);


            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before parsing, so it closes even when the response is not
            // valid JSON.
            Utilities.cancelPgDialog(progressDialog);
            try {

                // Expects an object holding a json_data object. A missing key or a non-JSON body
                // throws JSONException, which is only printed, so no toast appears.
                JSONObject jobj = new JSONObject(s);
                JSONObject jdata = jobj.getJSONObject("json_data");

                // Status is compared as text: only "true", in any case, counts as success. The
                // server message is shown in both branches.
                if (jdata.optString("status").equalsIgnoreCase("true"))
                {
                    Toast.makeText(context, ""+jdata.optString("message"), Toast.LENGTH_LONG).show();
                    // Rebinds every row from the current rechargeList; the list itself is not
                    // changed here.
                    notifyDataSetChanged();


                }

                else
                {
                    Toast.makeText(context, ""+jdata.optString("message"), Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public  void  addMetaData(Document document){
        document.addTitle("Money Transfer Bill");
        document.addSubject("Person Info");
        document.addCreator("Rechargely");
    }

    /**
     * Lays out the receipt in this order: a site line, the logo, a full-width one-column table
     * between sections, the heading, and then the detail lines taken from the adapter fields. It
     * ends by starting a PDF viewer for the file named by ctr. Any document.add call can throw
     * DocumentException.
     */
    public void addTitlePage(Document document) throws DocumentException {




        Font catFont=new Font(Font.FontFamily.TIMES_ROMAN,22, Font.BOLD|Font.UNDERLINE,BaseColor.GRAY);
        Font smallfont=new Font(Font.FontFamily.TIMES_ROMAN,14,Font.BOLD);
        Font abstractfont=new Font(Font.FontFamily.TIMES_ROMAN,22,Font.BOLD);
        Paragraph preface=new Paragraph();




        preface.setFont(catFont);
        preface.add("www.rechargely.example\n\n");



        // A single one-column table at 100% width is added three times, between the sections.
        PdfPTable borderTarget=new PdfPTable(1);
        borderTarget.setWidthPercentage(100);
        PdfPCell targetBorder=new PdfPCell(new Paragraph(""));
        targetBorder.setBorder(Rectangle.BOTTOM);
        Image image = null;
        // The logo resource is re-encoded as JPEG at quality 100 so that iText can read the bytes
        // as an image.
        Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(),
                R.drawable.name);
        ByteArrayOutputStream stream=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,stream);
        byte[] bitmapData=stream.toByteArray();
        try {
            image=Image.getInstance(bitmapData);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        preface.setAlignment(Element.ALIGN_CENTER);
        image.setAlignment(Element.ALIGN_CENTER);
        document.add(preface);
        document.add(image);
        document.add(borderTarget);

        Paragraph paragraph=new Paragraph();
        paragraph.setFont(smallfont);
        paragraph.setAlignment(Element.ALIGN_CENTER);
        document.add(paragraph);
        document.add(borderTarget);

        Paragraph Abstract=new Paragraph();
        Abstract.setFont(abstractfont);
        Abstract.add("Recharge Receipt");
        Abstract.setAlignment(Element.ALIGN_CENTER);
        document.add(Abstract);
        document.add(borderTarget);
        Paragraph paragraph2=new Paragraph();
        paragraph2.setFont(smallfont);

        // Every value comes from the adapter fields, so the receipt shows the row bound most
        // recently, not a row picked by ctr.
        paragraph2.add("\n Date : "+getDate);
        paragraph2.add("\n \n Recharge No : "+getRechageno);
        paragraph2.add("\n \n Operator Name : ");
        paragraph2.add("\n \n Amount :  "+getAmount);
        paragraph2.add("\n \n Transaction ID : "+getTranid);
        paragraph2.add("\n \n Payment Status :  "+getPaymentstatus);
        paragraph2.add("\n \n Recharge Status : "+getRechagestatus);

        paragraph2.add("\n \n If you Want to know last 3 transaction details with status? Call us on 9000000000");
        paragraph2.add("\n Email: info@rechargely.example");
        paragraph2.setAlignment(Element.ALIGN_CENTER);

        document.add(paragraph2);

        document.newPage();

        // Builds the same path that getPdfdownload wrote, from the ctr field.
        File pdfFile = new File(Environment.getExternalStorageDirectory().toString()+"/RECHARGELY/"+"utility_transaction"+ctr+".pdf");
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The authority is the package name plus ".fileprovider", so a FileProvider with exactly
        // that authority must be declared for getUriForFile to succeed.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", pdfFile),"application/pdf");
        // Grants the viewer read access to the content URI and keeps the viewer out of the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
    @Override
    public int getItemCount() {
        // Requires a non-null list; a null rechargeList throws here before any bind.
        return rechargeList.size();
    }

    /**
     * Looks up only the views that onBindViewHolder uses; payment_status is the view with id
     * status.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CustomTextView phone_number, amount, date, status, payment_status, tran_id,rechrge,deducamount,live_id;
        ImageView img,imv_arrow;
        ImageView download_pdf;
        RelativeLayout relativeLayout;

        public ViewHolder(View v) {
            super(v);
            phone_number = v.findViewById(R.id.phone_number);
            amount = v.findViewById(R.id.amount);
            date = v.findViewById(R.id.date);
            tran_id = v.findViewById(R.id.tran_id);
            payment_status = v.findViewById(R.id.status);
            rechrge = v.findViewById(R.id.rechrge);
            img=v.findViewById(R.id.img);
            imv_arrow=v.findViewById(R.id.imv_arrow);
            relativeLayout=v.findViewById(R.id.relativeLayout);

        }

        /**
         * The whole row is clickable and passes the bound item to the adapter's listener.
         */
        public void bind(final RechargeModel item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }
}
