/*
 * Lists account products as rows that show the product name and an expiry line, with the status
 * image changed for expired entries. Each row is filled from a ProductsModel in onBindViewHolder,
 * and the hosting activity must implement AdaptertoActivity.
 */
package Adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.ProductsModel;

import mvp.views.AdaptertoActivity;

import org.norradex.continuum.R;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {
    private ArrayList<ProductsModel> credits;
    private Activity activity;
    AdaptertoActivity aa;

    public ProductsAdapter(Activity activity, ArrayList<ProductsModel> credit_arr) {
        credits = credit_arr;
        this.activity = activity;
        // The cast makes construction throw ClassCastException unless the activity implements
        // AdaptertoActivity.
        aa = (AdaptertoActivity) activity;


    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.myaccount_details, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        String product_name = credits.get(position).getProduct_name();
        String product_exp_date = credits.get(position).getProduct_exp_date();
        String is_exp = credits.get(position).getIs_expired();
        // The expiry flag is compared as text, ignoring case. A null value throws
        // NullPointerException here, and any value other than "true" or "false" skips both
        // branches.
        if (is_exp.equalsIgnoreCase("false")) {
           holder.tv_product_exp.setText("Active Member");
            holder.tv_exp_title.setVisibility(View.GONE);
        } else if (is_exp.equalsIgnoreCase("true")) {
            // Only the expired branch sets the image; the active branch keeps whatever image the
            // layout or an earlier bind left.
            holder.iv_products_status.setImageResource(R.drawable.expired);
            holder.tv_product_exp.setText("" +product_exp_date );
            holder.tv_exp_title.setVisibility(View.GONE);
        }

        holder.tv_product_name.setText("" + product_name);

        if (product_exp_date.contains("EXPIRED")){
            holder.tv_exp_title.setVisibility(View.GONE);
        }
        // This runs for every row after the branches above, so the expiry line always ends up
        // showing the date string, replacing "Active Member".
        holder.tv_product_exp.setText("" +product_exp_date);
    }




    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return credits != null ? credits.size() : 0;
    }



    protected class ViewHolder extends RecyclerView.ViewHolder {
        View mview;
        TextView tv_product_name, tv_product_exp, tv_exp_title ;
        ImageView iv_products_status ;

        public ViewHolder(View mView, int viewtype) {
            super(mView);
            mview = mView;


            tv_product_name = (TextView) mview.findViewById(R.id.tv_product_name);
            tv_product_exp = (TextView) mview.findViewById(R.id.tv_product_exp);
            tv_exp_title = (TextView) mview.findViewById(R.id.tv_exp_title);
            iv_products_status = (ImageView) mview.findViewById(R.id.iv_products_status);


        }
    }
}
