/*
 * Shows the values of one filter category as checkbox rows and allows several to be chosen. The
 * choice is kept in the shared filter map from Constants as one '*'-joined string.
 * onBindViewHolder splits that string and checks each row whose key appears in it, and a tap
 * passes the row's key to saveOrRemove, which adds or removes it. The key is the guid when
 * filterType() is "2" (except for Status and Publication) and the name otherwise, so binding and
 * clicking must pick keys the same way. AttemptHttpGetPagenation fetches a page of Name/Guid
 * objects and merges the new ones into a fresh list. It then sorts the list by name, redraws it
 * and advances pgno.
 */
package Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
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

public class FilterCategoryAdapterNew extends RecyclerView.Adapter<FilterCategoryAdapterNew.ViewHolder>
{
    int total;
    ArrayList<CategoryModel> skills;
    Activity activity;
    String categoryy;
    private String mSelectedItem = "";
    boolean doPagination = true;
    int pgno =1;
    private final DBHelper db;
    int pagesize = 1500;


    public FilterCategoryAdapterNew(Activity activity, ArrayList<CategoryModel> skills, String categoryy)
    {
        this.skills = skills;
        this.activity = activity;

        this.categoryy = categoryy;
        db = DBHelper.getInstance(activity);
    }

    /**
     * Replaces the list with the given one (the reference itself, not a copy) and redraws every
     * row.
     */
    public void AddCategries(ArrayList<CategoryModel> addCategry)
    {
        this.skills = addCategry;
        notifyDataSetChanged();
    }

    /**
     * Same replacement as AddCategries, but it also sets the shared Constants.topFilter flag when
     * the new list is not empty; the flag is never cleared here.
     */
    public void filterList(ArrayList<CategoryModel> filterdNames)
    {
        this.skills = filterdNames;

        if (filterdNames.size()>0){
            Constants.topFilter=true;
        }
        notifyDataSetChanged();
    }

    @Override
    public FilterCategoryAdapterNew.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.filter_new, parent, false);
        return new FilterCategoryAdapterNew.ViewHolder(view, viewType);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position, so it changes whenever the list is reordered or
        // replaced.
        return position;
    }

    /**
     * Every position is its own view type, so a holder is never rebound to another position;
     * onBindViewHolder still clears each box first, since the item at a position can change.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        String selectedVal;

        // Filter type "2" matches rows by guid (Status and Publication always by name), any other
        // type by name; onClick must choose the same way or stored values will not match.
        if (Constants.filterType().equalsIgnoreCase("2") && !(categoryy.equalsIgnoreCase("Status") || categoryy.equalsIgnoreCase("Publication"))) {
            selectedVal=String.valueOf(skills.get(position).getGuid());
        }else {
            selectedVal=String.valueOf(skills.get(position).getName());
        }



     // Looks up the stored selection under this adapter's category; null means nothing is
     // selected, and every box stays cleared.
     String sSelectedGuids= (String) Constants.getFilter().get(categoryy);

     holder.playlistname_rbtn.setChecked(false);

     if (sSelectedGuids!=null){
         // '*' is escaped because split takes a regex; for example "g1*g2" gives [g1, g2], and a
         // row is checked when its key equals either one ignoring case.
         String[] guids=sSelectedGuids.split("\\*");
         List<String> guidIntegers = Arrays.asList(guids);


         for (int i=0;i<guidIntegers.size();i++){

             if(selectedVal.equalsIgnoreCase(guidIntegers.get(i))){

                 holder.playlistname_rbtn.setChecked(true);

             }

         }

     }


        // A null name is shown as the text "null".
        holder.worktitle.setText(skills.get(position).getName() + "");

        try{

            // One exact title is shown in italics. A null name makes equalsIgnoreCase throw, which
            // is caught so that binding still finishes.
            if(skills.get(position).getName().equalsIgnoreCase("NEJM Journal Watch Audio General Medicine")){
                holder.worktitle.setTypeface(holder.worktitle.getTypeface(), Typeface.ITALIC);
            }

        }catch (NullPointerException e){
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return skills != null ? skills.size() : 0;
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView worktitle;
        CheckBox playlistname_rbtn;

        public ViewHolder(View v, int viewType) {
            super(v);
            mview = v;
            worktitle= mview.findViewById(R.id.playlistname);

            playlistname_rbtn= mview.findViewById(R.id.playlistname_rbtn);

            // onClick does not call notifyDataSetChanged; it only updates the stored selection,
            // and other rows show the change only when they are next bound.
            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Status and Publication always use the name as the key and also store it as
                    // the sort data with mylibrary_sort cleared. Other categories choose guid or
                    // name by filterType(), in the same way as onBindViewHolder.
                    if((categoryy.equalsIgnoreCase("Status") || categoryy.equalsIgnoreCase("Publication"))){

                        String selectedVal=String.valueOf(skills.get(getAdapterPosition()).getName());

                        Constants.selected_guid=selectedVal;

                        Constants.mylibrary_sort_data = selectedVal;
                        Constants.mylibrary_sort=false;

                        saveOrRemove(selectedVal);


                    }else
                    {

                        String selectedVal="";
                        if (Constants.filterType().equalsIgnoreCase("2")) {
                           selectedVal=String.valueOf(skills.get(getAdapterPosition()).getGuid());
                        }else {
                            selectedVal=String.valueOf(skills.get(getAdapterPosition()).getName());
                        }

                        Constants.selected_guid=selectedVal;

                        saveOrRemove(selectedVal);

                    }

                    // mSelectedItem holds the name of the row tapped last, whichever key was
                    // stored.
                    mSelectedItem = skills.get(getAdapterPosition()).getName();

                }
            };

            mview.setOnClickListener(itemClickListener);

            playlistname_rbtn.setOnClickListener(itemClickListener);

        }
    }

    // Toggles the value in the '*'-separated selection stored for this category
    private void saveOrRemove(String selectedVal) {


        String resultData;
        String sSelectedGuids= (String) Constants.getFilter().get(categoryy);

        if (sSelectedGuids!=null){
            String[] guids=sSelectedGuids.split("\\*");
             ArrayList<String> guidIntegers = new ArrayList<>(Arrays.asList(guids));

            boolean isGuidAvailable=false;
            // Entries are compared ignoring case and each match is removed from the list.
            for (int i=0;i<guidIntegers.size();i++){

                if(guidIntegers.get(i).equalsIgnoreCase(selectedVal)){
                    guidIntegers.remove(i);


                    isGuidAvailable=true;

                }
            }

          if (isGuidAvailable){
              resultData="";

              if (guidIntegers.size()==0){

                  Constants.getFilter().put(Constants.category_name,null);

              }else {

                  // Joins the remaining entries with '*' and adds no separator before the first
                  // one, so [a, c] becomes "a*c".
                  for (int i=0; i<guidIntegers.size();i++){

                      if (resultData.isEmpty()){
                          resultData=guidIntegers.get(i);
                      } else {
                          resultData = resultData + "*" + guidIntegers.get(i);
                      }


                  }

                  Constants.getFilter().put(Constants.category_name,resultData);
              }

          }else {


              resultData=sSelectedGuids+"*"+selectedVal;

              Constants.getFilter().put(Constants.category_name,resultData);
          }

        }else {


            Constants.getFilter().put(Constants.category_name,selectedVal);

        }


        String selectedVal1= (String) Constants.getFilter().get(categoryy);

        if (selectedVal1!=null){
            String[] guids=selectedVal1.split("\\*");
            ArrayList<String> guidIntegers = new ArrayList<>(Arrays.asList(guids));

            for (int i=0;i<guidIntegers.size();i++){
            }

        }


    }

    /**
     * Sorts the current list in place by name, ignoring case; callers redraw afterwards.
     */
    public void sort() {

        Collections.sort(skills, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel audt1, CategoryModel audt2) {
                return audt1.getName().compareToIgnoreCase(audt2.getName());
            }

        });
    }

    /**
     * Background GET for one page of category values. onPreExecute shows a dialog, doInBackground
     * returns the body text or the "Logout" marker, and onPostExecute merges the parsed items into
     * the adapter's list on the UI thread.
     */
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
            progressDialog = ProgressDialog.show(conActivity, "", "Loading...", true);
        }

        @Override
        protected String doInBackground(Void... params) {

            httpParameters = new BasicHttpParams();
            // Connection and socket timeouts are both 30 seconds, written in milliseconds.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);

            // Without a session the task returns "Logout" instead of a body, and onPostExecute
            // turns that into a redirect to login.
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

                // Three name=value pairs joined by ';', built from the stored session values; a
                // missing value appears as "null".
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

            // Matches the marker for a missing session and stops after starting login.
            if (sJson.equalsIgnoreCase("Logout")) {

                UtilityFile.callLogin(activity);
                return;
            }


            // Parsing as an object fails for an array or an empty body and is ignored. After a
            // denial, login is started but no return follows, so the status checks below still
            // run.
            try {
                JSONObject jsonObject = new JSONObject(sJson);
                if (jsonObject.has("Message")) {
                    if (jsonObject.getString("Message").equalsIgnoreCase("Authorization has been denied for this request.")) {
                        if (null != progressDialog && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        UtilityFile.callLogin(activity);

                    }
                }
            } catch (Exception e) {
            }




            // With 200 and a non-empty array, new items are merged and pgno is advanced. An empty
            // array stops paging, unparseable text and a 500 keep paging on, and an empty body
            // shows a "No Data" toast.
            if (status_code == 200) {



                if(!TextUtils.isEmpty(sJson)){

                    try {
                        JSONArray jsonarray = new JSONArray(sJson);




                        if(jsonarray.length() >0) {

                            LinkedList<CategoryModel> linkedList=new LinkedList<>();


                            for(int i=0;i<jsonarray.length();i++) {

                                JSONObject subobj = jsonarray.getJSONObject(i);

                                CategoryModel subItemsObject = new CategoryModel();

                                // optString gives "" when a field is missing, so every parsed item
                                // has a non-null name and guid.
                                subItemsObject.setName(subobj.optString("Name"));
                                subItemsObject.setGuid(subobj.optString("Guid"));
                                linkedList.add(subItemsObject);
                            }



                            // Copies the old items into a new list, which the adapter then holds
                            // instead of the old one. Parsed items are added only when contains,
                            // through CategoryModel.equals, does not find them.
                            ArrayList<CategoryModel> skills_old = skills;

                            skills = new ArrayList<CategoryModel>();

                            skills.addAll(skills_old);

                            for (CategoryModel song : linkedList) {
                                if (!skills.contains(song)) {
                                    skills.add(song);
                                }
                            }

                            // Sorting happens before the redraw, so the rows come out in name
                            // order.
                            sort();

                            notifyDataSetChanged();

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
