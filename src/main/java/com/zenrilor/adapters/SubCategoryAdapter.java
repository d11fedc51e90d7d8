/*
 * Shows a list of SubCategory entries in a RecyclerView, each row holding the subcategory's name
 * and its id, and opens ProductsPage for the tapped subcategory. Rows are inflated in
 * onCreateViewHolder, their views are found once by the ViewHolder, and each bind fills them and
 * wires a click handler.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrilor.R;
import com.zenrilor.products.ProductsPage;
import com.zenrilor.retrofitDataModels.subCatData.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    private List<SubCategory> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;

    public SubCategoryAdapter(Context context, List<SubCategory> data) {
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is held by reference, so any change to it must be followed by a notify
        // call before the rows reflect it.
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.sub_cat_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String subCategoryTitle =  data.get(position).getProductSubCategoryName();
        String subCategoryId = data.get(position).getProductSubCategoryId();
        holder.sub_category_name.setText(subCategoryTitle);
        holder.sub_cat_id.setText(subCategoryId);
        // The listener is set on the row's outer layout, so the whole row is tappable; it is
        // replaced on every bind, so a recycled row never keeps a previous item's handler.
        holder.sub_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductsPage.class);
                // When tapped, the extras read the list again at the bound position and pass
                // subCategoryId and subCategoryName to ProductsPage.
                intent.putExtra("subCategoryId",data.get(position).getProductSubCategoryId());
                intent.putExtra("subCategoryName",data.get(position).getProductSubCategoryName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sub_category_name, sub_cat_id;
        RelativeLayout sub_lay;

        public ViewHolder(View itemView) {
            super(itemView);
            sub_category_name = itemView.findViewById(R.id.subcat_text);
            sub_cat_id = itemView.findViewById(R.id.sub_cat_id_td);
            sub_lay = itemView.findViewById(R.id.sub_cat_lay);
        }
    }
}
