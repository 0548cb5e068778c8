/*
 * Shows the values of one filter category as radio-button rows and keeps one chosen value in the
 * shared filter map from Constants. onBindViewHolder reads the stored value and checks the row
 * whose name matches it. A tap on a row writes that row's name back to the map and redraws every
 * row. AttemptHttpGetPagenation is a background GET that sends session cookies taken from DBHelper
 * and shows a progress dialog while it runs. It sends the user to login when there is no session
 * or the server denies the request, and otherwise updates pgno and doPagination from the JSON
 * array it gets back. It does not change the list shown.
 */
package Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.CategoryModel;

import mvp.views.AdaptertoActivity;

import okhttp3.Cookie;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.norradex.continuum.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.EasyHttpClient;

import util.UtilityFile;

public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.ViewHolder>
{
    int total;
    ArrayList<CategoryModel> skills;
    Activity activity;
    String categoryy;
    private String mSelectedItem = "";
    private int totalCount = 0;
    /**
     * Paging state, written only by AttemptHttpGetPagenation.onPostExecute: pgno starts at 1 and
     * goes up by one for each non-empty page, and doPagination becomes false only when a page
     * comes back as an empty array.
     */
    boolean doPagination = true;
    int pgno =1;
    private final DBHelper db;
    private int totalLectures = 0;
    int pagesize = 30;
    boolean topFilter= false;

    public FilterCategoryAdapter(Activity activity, ArrayList<CategoryModel> skills, String categoryy)
    {
        this.skills = skills;
        this.activity = activity;

        this.categoryy = categoryy;
        db = DBHelper.getInstance(activity);
    }

    /**
     * Keeps the given list itself rather than a copy. topFilter becomes true once a non-empty list
     * arrives and is never reset here. Every row is then redrawn.
     */
    public void filterList(ArrayList<CategoryModel> filterdNames)
    {
        this.skills = filterdNames;

        if (filterdNames.size()>0){
            topFilter=true;
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.playlistnames_item_layout, parent, false);
        return new FilterCategoryAdapter.ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        String selectedVal;

        // The selection for this adapter's category is looked up by category name; a missing entry
        // becomes "" so that the comparisons below never see null.
        selectedVal= (String) Constants.getFilter().get(categoryy);

        if (selectedVal==null){
            selectedVal="";
        }

        holder.playlistname_rbtn.setChecked(skills.get(position).getName()==selectedVal);

        if(selectedVal!=null) {


            // Both branches apply the same test: a row is checked when its name equals the stored
            // value ignoring case, so a stored "open" checks a row named "Open".
            if((categoryy.equalsIgnoreCase("Status") || categoryy.equalsIgnoreCase("Publication"))){

                if(String.valueOf(skills.get(position).getName()).equalsIgnoreCase(selectedVal)) {
                    holder.playlistname_rbtn.setChecked(true);
                }

            }else {

                if(String.valueOf(skills.get(position).getName()).equalsIgnoreCase(selectedVal)) {
                    holder.playlistname_rbtn.setChecked(true);
                }


            }
        }


        // The concatenation turns a null name into the text "null" instead of throwing.
        holder.worktitle.setText(skills.get(position).getName() + "");

    }

    private void loadMore() {


        if(categoryy.equalsIgnoreCase("Topic"))
        {
        }


    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return skills != null ? skills.size() : 0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;
        RadioButton playlistname_rbtn;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle= mview.findViewById(R.id.playlistname);

            playlistname_rbtn= mview.findViewById(R.id.playlistname_rbtn);

            // One listener serves both the whole row and its radio button, so a tap on either one
            // selects the value.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {



                    // Status and Publication also store the value as the sort data and clear
                    // mylibrary_sort. Every branch writes the name to selected_guid and into the
                    // filter map under Constants.category_name.
                    if((categoryy.equalsIgnoreCase("Status") || categoryy.equalsIgnoreCase("Publication"))){

                        String selectedVal=String.valueOf(skills.get(getAdapterPosition()).getName());

                        Constants.selected_guid=selectedVal;

                        Constants.mylibrary_sort_data = selectedVal;
                        Constants.mylibrary_sort=false;

                        Constants.getFilter().put(Constants.category_name,selectedVal);


                    }else
                    {
                        String selectedVal=String.valueOf(skills.get(getAdapterPosition()).getName());
                        Constants.selected_guid=selectedVal;

                        Constants.getFilter().put(Constants.category_name,selectedVal);
                    }

                    mSelectedItem = skills.get(getAdapterPosition()).getName();

                    // Redraws all rows so that onBindViewHolder unchecks the rows that no longer
                    // match the stored value.
                    notifyDataSetChanged();
                }
            };

            mview.setOnClickListener(itemClickListener);

            playlistname_rbtn.setOnClickListener(itemClickListener);

        }
    }

    public class AttemptHttpGetPagenation extends AsyncTask<Void, Void, String> {
        List<Cookie> cookies;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        InputStream is = null;
        JSONObject jObj = null;
        String json = "";
        HttpParams httptimeout, httpParameters;

        ProgressDialog progressDialog;
        AdaptertoActivity ata;
        Context conActivity;
        boolean header1, header2, header3;
        int status_code;
        String url, origin;

        public AttemptHttpGetPagenation(Context activity, boolean h1, boolean h2, boolean h3, String url, String orgin)
        {
            this.conActivity = activity;
            this.url = url;
            header1 = h1;
            header2 = h2;
            header3 = h3;
            this.origin = orgin;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Indeterminate dialog, shown on the UI thread before doInBackground starts;
            // onPostExecute closes it.
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            // Connection and socket timeouts are both 30 seconds, written in milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);

            // Without a session the task returns the "Logout" marker instead of a body, and
            // onPostExecute turns that into a redirect to login.
            HashMap<String, String> sessionParams = db.getSessionValues();

            if (sessionParams == null) {
                return "Logout";
            } else {

                String ldi_token_name = sessionParams.get("LDI_SESSION_NAME");
                String ldi_token_id = sessionParams.get("LDI_SESSION_ID");
                String analytics_cookie_name = sessionParams.get("ANALYTICS_LDI_GLOBAL_COOKIE_NAME");
                String analytics_cookie_value = sessionParams.get("ANALYTICS_LDI_GLOBAL_COOKIE");
                String LDI_PROD_ID = sessionParams.get("AUTH_LDI_PROD_ID_NAME");
                String LDI_PROD_VALUE = sessionParams.get("AUTH_LDI_PROD_ID");

                // Builds three name=value pairs joined by ';', for example "A=1;B=2;C=3". A
                // missing map entry appears as "null" in the text.
                String cookiesHeader = ldi_token_name + "=" + ldi_token_id + ";" + analytics_cookie_name + "="
                        + analytics_cookie_value + ";" + LDI_PROD_ID + "=" + LDI_PROD_VALUE;

                try {

                    EasyHttpClient httpclient = new EasyHttpClient();
                    HttpGet request = new HttpGet(url);
                    request.setParams(httpParameters);

                    if (header1)
                        request.setHeader("Content-Type", "application/json;charset=utf-8");

                    if (header2) {
                        request.addHeader("Cookie", cookiesHeader);
                    }

                    if (header3) {
                        request.addHeader("ApiVersion", "v1.3");
                    }
                    HttpResponse response = httpclient.execute(request);
                    // Stored in a field because onPostExecute decides what to do from this code as
                    // well as from the body.
                    status_code = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    // The body is decoded as UTF-8 and read line by line, and a newline is
                    // added after each line.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    json = sb.toString();

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                } finally {
                    // Closes the stream again on every path, including when reading failed before
                    // the close above.
                    UtilityFile.closeQuietly(is);
                }
            }
            return json;
        }

        @Override
        protected void onPostExecute(String sJson) {
            super.onPostExecute(sJson);


            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Matches the marker returned when there is no session.
            if (sJson.equalsIgnoreCase("Logout")) {

                UtilityFile.callLogin(activity);
                return;
            }


            // An array or an empty body fails to parse as an object and the error is ignored, so
            // only an object whose Message is the denial text stops the flow here.
            try {
                JSONObject jsonObject = new JSONObject(sJson);
                if (jsonObject.has("Message")) {
                    if (jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);
                        return;

                    }
                }
            } catch (Exception e) {
            }




            // With 200, a non-empty array advances pgno, an empty array stops paging, unparseable
            // text keeps paging on, and an empty body shows a "No Data" toast. A 500 keeps paging
            // on, and any other code leaves the state unchanged.
            if (status_code == 200) {



                if(!TextUtils.isEmpty(sJson)){

                    try {
                        JSONArray jsonarray = new JSONArray(sJson);




                        if(jsonarray.length() >0) {

                            doPagination=true;

                            pgno = pgno+1;


                        }else
                        {
                            doPagination=false;

                        }

                    } catch (JSONException e) {

                        doPagination=true;

                        e.printStackTrace();
                    }
                }else{

                    doPagination=true;
                    Toast.makeText(conActivity,"No Data",Toast.LENGTH_SHORT).show();
                }


            }else if(status_code == 500){
                doPagination=true;

            }


            // Guarded by isShowing, so it does nothing when the dialog was already closed above.
            if (null != progressDialog && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }


        }

    }
}
