/*
 * Shows a searchable list of values for one filter category, named by the "category" intent extra,
 * so the user can pick filter values. Status and Publication Date Range use fixed lists built in
 * onCreate. The other five categories read rows cached in DBHelper under the category's tag, and
 * fetch them from the service through RetrofitInstance when none exist. Each fetch callback parses
 * the body in saveCategories, writes sorted rows to the database, then calls navigate, which
 * re-reads the database and installs a fresh adapter. cm_arr holds the full list that filter
 * narrows as the search text changes, and onCreate also writes shared static fields in Constants.
 */
package org.norradex.membership.activities;

import Adapters.FilterCategoryAdapter;
import Adapters.FilterCategoryAdapterNew;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import commonutil.Constants;

import database.DBHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.CategoryModel;

import mvp.views.AdaptertoActivity;

import okhttp3.ResponseBody;

import org.norradex.membership.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import util.UtilityFile;

public class FilterCategoryActivity extends AppCompatActivity implements AdaptertoActivity{
    ImageView back;
    RecyclerView category_names;
    String category_name;
    private TextView categoryname;
    /**
     * Unfiltered source list for the current category. filter builds new lists from it and never
     * changes it, while onCreate and navigate fill it or replace it with fresh database reads.
     */
    ArrayList<CategoryModel> cm_arr=new ArrayList<>();
    private DBHelper db;
    FilterCategoryActivity activity;
    boolean doPagination=true;
    int pgno=1,pagesize=500,total;
    EditText et_titile_hint;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_category_layout);
        activity=this;
        db=DBHelper.getInstance(activity);
        // Clears the shared top-filter flag on every open; filter clears it again when the search
        // box is emptied.
        Constants.topFilter=false;
        categoryname=findViewById(R.id.categoryname);
        et_titile_hint = findViewById(R.id.et_titile_hint);

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              activity.finish();
            }
        });
        category_names=findViewById(R.id.category_names);
        category_names.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        category_names.setHasFixedSize(true);

        // Every branch below, and in filter, navigate and saveCategories, compares this value
        // case-insensitively, so "status" and "Status" pick the same list. A value matching none
        // of the branches leaves the list with no adapter.
        category_name=getIntent().getStringExtra("category");
        // Shared copy of the name. saveCategories reads the field, not this static, to choose the
        // tag it stores rows under.
        Constants.category_name=category_name;
        categoryname.setText(""+category_name);
        et_titile_hint.setHint("Search for a "+category_name);
        et_titile_hint.setCompoundDrawablePadding(10);
        et_titile_hint.setPadding(5,5,5,5);
        // Only afterTextChanged acts, so filtering runs once per edit with the final text.
        et_titile_hint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
        // Specialty and Topic show the cache when it has rows, and also when the device is
        // offline, in which case the list may be empty; only an empty cache with a network
        // connection triggers the fetch.
        if(category_name.equalsIgnoreCase("Specialty")) {
            // Records the active database-backed category in a shared static field; each cached
            // category sets it the same way.
            Constants.mylibrary_sort_data="Specialty";
            // GetCategories returns rows stored by an earlier fetch under the tag "Specialty", the
            // same tag saveCategories writes them under.
            cm_arr=db.GetCategories("Specialty");
            if(cm_arr.size()>0||!UtilityFile.isNetworkAvailable(this)){
                category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Specialty"));
            }else{
                String url="https://www.membership.example/services/"+category_name+"/getall?page=1&numberofitems=500";
                getLibariresAll(category_name, UtilityFile.getToken(this),"Specialty");
            }
        }else if(category_name.equalsIgnoreCase("Status")){
            // Fixed status values, not stored in the database. They use FilterCategoryAdapter,
            // which is why filter casts to that type for this category.
            ArrayList<String> list=new ArrayList<>();
            list.add("Not Started");
            list.add("In Progress");
            list.add("Listened");
            list.add("Completed");
            for(int i=0;i<list.size();i++){
                CategoryModel categoryModel=new CategoryModel();
                categoryModel.setName(list.get(i));
                cm_arr.add(categoryModel);
            }
            category_names.setAdapter(new FilterCategoryAdapter(activity, cm_arr,"Status"));
        }else if(category_name.equalsIgnoreCase("Topic")) {
            Constants.mylibrary_sort_data="Topic";
            cm_arr=db.GetCategories("Topic");
            if(cm_arr.size()>0||!UtilityFile.isNetworkAvailable(this)){
                category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Topic"));
            }else{
                getAllTopics(UtilityFile.getToken(this),"Topic");
            }
        }else if(category_name.equalsIgnoreCase("Qualifies for")) {
            // Qualifies for, Speaker and Institution fetch whenever the cache is empty, with no
            // network check here; the fetch methods check the network themselves and show the
            // offline toast instead.
            Constants.mylibrary_sort_data="Qualifies for";
            cm_arr = db.GetCategories("Qualifies for");
            if(cm_arr.size()>0){
                category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Qualifies for"));
            }else{
                getQualifiesall(UtilityFile.getToken(this),"Qualifies for");
            }
        }else if(category_name.equalsIgnoreCase("Speaker")) {
            Constants.mylibrary_sort_data="Speaker";
            cm_arr = db.GetCategories("Speaker");
            if(cm_arr.size()>0){
                category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Speaker"));
            }else{
                getSpeaker(UtilityFile.getToken(this),"Speaker");
            }
        }else if(category_name.equalsIgnoreCase("Institution")) {
            Constants.mylibrary_sort_data="Institution";
            cm_arr = db.GetCategories("Institution");
            if(cm_arr.size()>0){
                category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Institution"));
            }else{
                getinstitutionAll(UtilityFile.getToken(this),"Institution");
            }
        }else if(category_name.equalsIgnoreCase("Publication Date Range")) {
            // Fixed date-range choices, built the same way as the status list and also shown
            // through FilterCategoryAdapter.
            ArrayList<String> list=new ArrayList<>();
            list.add("Past 30 Days");
            list.add("Past 60 Days");
            list.add("Past 365 Days");
            list.add("All");

            for(int i=0;i<list.size();i++){
                CategoryModel categoryModel=new CategoryModel();
                categoryModel.setName(list.get(i));
                cm_arr.add(categoryModel);
            }
            category_names.setAdapter(new FilterCategoryAdapter(activity, cm_arr,"Publication Date Range"));
        }
    }

    /**
     * Matches case-insensitively on a substring of each name, so "card" keeps "Cardiology" and
     * "Pediatric Cardiology" but drops "Oncology". Results go to the adapter as a new list,
     * leaving cm_arr whole for the next keystroke.
     */
    private void filter(String text) {

        // The two fixed-list categories always get an adapter in onCreate, so the cast and call
        // run without a guard. Empty text matches every name here, because every string contains
        // "".
        if(category_name.equalsIgnoreCase("Publication Date Range")||category_name.equalsIgnoreCase("Status")){
            FilterCategoryAdapter adapter=(FilterCategoryAdapter)category_names.getAdapter();
            ArrayList<CategoryModel> filterdList = new ArrayList<>();
            //looping through existing elements
            for (CategoryModel categoryModel : cm_arr) {
                //if the existing elements contains the search input
                if (categoryModel.getName().toLowerCase().contains(text.toLowerCase())) {
                    //adding the element to filtered list
                    filterdList.add(categoryModel);
                }
            }
            //calling a method of the adapter class and passing the filtered list
            adapter.filterList(filterdList);
        }else{
            // For database-backed categories the adapter is null until a fetch completes, and for
            // an unknown category it is never set. The resulting exception is caught and printed,
            // so typing then does nothing rather than ending the screen.
            try{
                FilterCategoryAdapterNew adapter=(FilterCategoryAdapterNew)category_names.getAdapter();
                // Empty text restores the full list through AddCategries and resets topFilter
                // instead of running the substring match.
                if(text.isEmpty()){
                    Constants.topFilter=false;
                    adapter.AddCategries(cm_arr);
                    return;
                }
                ArrayList<CategoryModel> filterdList = new ArrayList<>();
                //looping through existing elements
                for (CategoryModel categoryModel : cm_arr) {
                    //if the existing elements contains the search input
                    if (categoryModel.getName().toLowerCase().contains(text.toLowerCase())) {
                        //adding the element to filtered list
                        filterdList.add(categoryModel);
                    }
                }
                adapter.filterList(filterdList);
            }catch(Exception e){
                e.printStackTrace();
            }

        }

    }

    /**
     * Called from each fetch callback right after saveCategories has written the rows. It builds
     * the list from the database by category, not from respData or dataKey, and installs a new
     * adapter holding the full list even if the search box still has text.
     */
    @Override
    public void navigate(String respData,String dataKey) {

        if(category_name.equalsIgnoreCase("Specialty")) {
            cm_arr=db.GetCategories("Specialty");
            category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Specialty"));
        }else if(category_name.equalsIgnoreCase("Topic")) {
            cm_arr=db.GetCategories("Topic");
            category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Topic"));
        }else if(category_name.equalsIgnoreCase("Speaker")) {
            cm_arr=db.GetCategories("Speaker");
            category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Speaker"));
        }else if(category_name.equalsIgnoreCase("Qualifies for")) {
            cm_arr=db.GetCategories("Qualifies for");
            category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Qualifies for"));
        }else if(category_name.equalsIgnoreCase("Institution")) {
            cm_arr=db.GetCategories("Institution");
            category_names.setAdapter(new FilterCategoryAdapterNew(activity, cm_arr,"Institution"));
        }
    }
    /**
     * Sorts cm_arr in place by name, ignoring case, so "apple" comes before "Banana".
     */
    public void sort() {
        Collections.sort(cm_arr, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel lhs, CategoryModel rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }
    /**
     * Requests the category list as page 1 with up to 500 items, passing type and the token to the
     * API interface. The progress bar shown before the call is dismissed after success handling,
     * on an unsuccessful response, on failure, and if building or enqueuing the call throws.
     */
    private void getLibariresAll(String type,String Token,String dataKey){
        if(UtilityFile.isNetworkAvailable(this)){
            try {
                UtilityFile.showProgressBar(this);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.geFiltertLibrariesAll(type,1,500,Token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit's Android callbacks run on the main thread, which navigate
                        // needs since it replaces the RecyclerView adapter.
                        if (response.isSuccessful() && response.body() != null){
                            try {
                                // The body can be read only once, so it is read into a string that
                                // goes to both calls. Order matters: navigate reads the database,
                                // so saveCategories must store the rows first.
                                String string=response.body().string();
                                saveCategories(string);
                                navigate(string,dataKey);


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Runs even after an IOException, since it sits outside the try.
                            UtilityFile.disMissProgressBar();
                        }else{
                            UtilityFile.disMissProgressBar();
                            try {
                                // Logs the error body for an unsuccessful response; the list keeps
                                // no adapter in that case.
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else{
            UtilityFile.showOfflineToastMessage(this);
        }
    }
    /**
     * Same request, save and navigate flow as getLibariresAll, but asks for page 1 with up to 1500
     * items and passes no type argument.
     */
    private void getAllTopics(String Token,String dataKey){
        if(UtilityFile.isNetworkAvailable(this)){
            try {
                UtilityFile.showProgressBar(this);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getopicsAll(1,1500,Token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null){
                            try {
                                String string=response.body().string();
                                saveCategories(string);
                                navigate(string,dataKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        UtilityFile.disMissProgressBar();
                        }else{
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else{
            UtilityFile.showOfflineToastMessage(this);
        }
    }
    /**
     * Same flow as getAllTopics: page 1 with up to 1500 items, then saveCategories and navigate on
     * success.
     */
    private void getQualifiesall(String Token,String dataKey){
        if(UtilityFile.isNetworkAvailable(this)){
            try {
                UtilityFile.showProgressBar(this);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getqualifiesAll(1,1500,Token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null){
                            try {
                                String string=response.body().string();
                                saveCategories(string);
                                navigate(string,dataKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        }else{
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else{
            UtilityFile.showOfflineToastMessage(this);
        }
    }
    /**
     * Same flow with page 1 and up to 1500 items; saveCategories reads each speaker's name from
     * "SpeakerName" rather than "Name".
     */
    private void getSpeaker(String Token,String dataKey){
        if(UtilityFile.isNetworkAvailable(this)){
            try {
                UtilityFile.showProgressBar(this);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getspeaker(1,1500,Token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null){
                            try {
                                String string=response.body().string();
                                saveCategories(string);
                                navigate(string,dataKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        }else{
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else{
            UtilityFile.showOfflineToastMessage(this);
        }
    }
    /**
     * Same flow with page 1 and up to 1500 items, plus a true flag passed to getinstitutionAll on
     * the API interface.
     */
    private void getinstitutionAll(String Token,String dataKey){
        if(UtilityFile.isNetworkAvailable(this)){
            try {
                UtilityFile.showProgressBar(this);
                Call<ResponseBody> call = RetrofitInstance.getInstance().apiInterface.getinstitutionAll(1,1500,true,Token);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful() && response.body() != null){
                            try {
                                String string=response.body().string();
                                saveCategories(string);
                                navigate(string,dataKey);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            UtilityFile.disMissProgressBar();
                        }else{
                            UtilityFile.disMissProgressBar();
                            try {
                                Log.d("responcer",response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        UtilityFile.disMissProgressBar();
                    }
                });
            }catch (Exception e){
                UtilityFile.disMissProgressBar();
            }
        }else{
            UtilityFile.showOfflineToastMessage(this);
        }
    }
    /**
     * Sorts the given list in place by name, ignoring case, and returns that same list, so
     * saveCategories inserts rows in alphabetical order.
     */
    public ArrayList<CategoryModel> sort(ArrayList<CategoryModel> cm) {
        Collections.sort(cm, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel lhs, CategoryModel rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        return cm;
    }
    /**
     * Parses the body as a top-level JSON array and turns each element into a CategoryModel for
     * the current category. It then sorts them by name and inserts each one with CategoryInsert
     * under the category's tag. optString means a missing key does not throw. A body that is not a
     * JSON array raises a JSONException, which is caught, and nothing is stored.
     */
    private void saveCategories(String requestData) {
        // Specialty is the only category that keeps acronym, color and co-brand values; the other
        // branches pass empty strings for those three.
        if(category_name.equalsIgnoreCase("Specialty")) {
            ArrayList<CategoryModel> cm=new ArrayList<>();
            try {
                JSONArray subarr=new JSONArray(requestData);
                for(int j=0;j<subarr.length();j++) {
                    JSONObject obj1 = subarr.getJSONObject(j);
                    CategoryModel CModel=new CategoryModel();
                    CModel.setName(obj1.optString("Name"));
                    CModel.setAcronym(obj1.optString("Acronym"));
                    CModel.setGuid(obj1.optString("Guid"));
                    CModel.setIscobrand(obj1.optString("IsCoBranded"));
                    CModel.setColor(obj1.optString("Color"));
                    cm.add(CModel);
                }
                // Sorting and inserting sit inside the try, so a JSONException from any element
                // skips them. For example, if the third of five elements is not an object, none of
                // the five are saved.
                ArrayList<CategoryModel> sorted = sort(cm);
                for(CategoryModel categoryModel2:sorted) {
                    db.CategoryInsert(categoryModel2.getName(),categoryModel2.getGuid(),categoryModel2.getAcronym(),categoryModel2.getColor(),categoryModel2.getIscobrand(),"Specialty");
                }
            } catch (JSONException err) {

            }
        }else if(category_name.equalsIgnoreCase("Topic")) {
            ArrayList<CategoryModel> cm=new ArrayList<>();
            try {
                JSONArray subarr=new JSONArray(requestData);
                for(int j=0;j<subarr.length();j++) {
                    JSONObject obj1 = subarr.getJSONObject(j);
                    CategoryModel CModel=new CategoryModel();
                    CModel.setName(obj1.optString("Name"));
                    CModel.setGuid(obj1.optString("Guid"));
                    cm.add(CModel);
                }
                ArrayList<CategoryModel> sorted = sort(cm);
                for(CategoryModel categoryModel2:sorted) {
                    db.CategoryInsert(categoryModel2.getName(),categoryModel2.getGuid(),"","","","Topic");
                }
            } catch (JSONException err) {

            }
        }else if(category_name.equalsIgnoreCase("Speaker")) {
            ArrayList<CategoryModel> cm=new ArrayList<>();
            try {
                JSONArray subarr=new JSONArray(requestData);
                for(int j=0;j<subarr.length();j++) {
                    JSONObject obj1 = subarr.getJSONObject(j);
                    CategoryModel CModel=new CategoryModel();
                    // Speaker rows take their display name from the "SpeakerName" key.
                    CModel.setName(obj1.optString("SpeakerName"));
                    CModel.setGuid(obj1.optString("Guid"));
                    cm.add(CModel);
                }
                ArrayList<CategoryModel> sorted = sort(cm);
                for(CategoryModel categoryModel2:sorted) {
                    db.CategoryInsert(categoryModel2.getName(),categoryModel2.getGuid(),"","","","Speaker");
                }
            } catch (JSONException err) {

            }
        }else if(category_name.equalsIgnoreCase("Qualifies for")) {
            ArrayList<CategoryModel> cm1=new ArrayList<>();
            try {
                JSONArray subarr=new JSONArray(requestData);
                for(int j=0;j<subarr.length();j++) {
                    JSONObject obj1 = subarr.getJSONObject(j);
                    CategoryModel CModel=new CategoryModel();
                    CModel.setName(obj1.optString("Name"));
                    CModel.setGuid(obj1.optString("Guid"));

                    cm1.add(CModel);
                }
            } catch (JSONException err) {
            }
            // Unlike the other branches, sorting and inserting sit outside the try, so elements
            // parsed before a JSONException are still stored. If the third of five elements is not
            // an object, the first two are inserted.
            ArrayList<CategoryModel> sorted = sort(cm1);
            for(CategoryModel categoryModel2:sorted) {
                db.CategoryInsert(categoryModel2.getName(),categoryModel2.getGuid(),"","","","Qualifies for");
            }
        }else if(category_name.equalsIgnoreCase("Institution")) {
            ArrayList<CategoryModel> cm=new ArrayList<>();
            try {
                JSONArray subarr=new JSONArray(requestData);
                for(int j=0;j<subarr.length();j++) {
                    JSONObject obj1 = subarr.getJSONObject(j);
                    CategoryModel CModel=new CategoryModel();
                    CModel.setName(obj1.optString("Name"));
                    CModel.setGuid(obj1.optString("Guid"));
                    cm.add(CModel);
                }
                ArrayList<CategoryModel> sorted = sort(cm);
                for(CategoryModel categoryModel2:sorted) {
                    db.CategoryInsert(categoryModel2.getName(),categoryModel2.getGuid(),"","","","Institution");
                }
            } catch (JSONException err) {

            }
        }
    }
}
