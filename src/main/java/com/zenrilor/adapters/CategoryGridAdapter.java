/*
 * Shows product categories as grid cells, each with a name and an image loaded through Fresco from
 * a URL built from the picture name. Tapping a cell opens SubCategoryPage with the category id and
 * name. These values are read back from the holder's text views at click time rather than from the
 * list.
 */
package com.zenrilor.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenrilor.R;
import com.zenrilor.home.SubCategoryPage;
import com.zenrilor.retrofitDataModels.categoryData.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends RecyclerView.Adapter<CategoryGridAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, as assigned in the constructor.
     */
    private List<Category> data = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;


    // data is passed into the constructor
    public CategoryGridAdapter(Context context, List<Category> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
        this.context = context;

    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_grid_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Shared by all rows and set again to the same constants on every bind.
     */
    String img_base, company_id;

    // binds the data to the view holder
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        img_base = "http://shop-uploads.example/supermarket_adminpanel/uploads";
        company_id = "110";

        String ProductCategoryId = data.get(position).getProductCategoryId();
        String categoryPicture = data.get(position).getProductCategoryPicture();
        // Same URL scheme as the product images, but using the categories folder.
        String image = img_base + "/" + company_id + "/categories/" + categoryPicture;
        String ProductCategoryName = data.get(position).getProductCategoryName();

        holder.category_name.setText(ProductCategoryName);
        holder.cat_id_td.setText(ProductCategoryId);
        // Spaces are replaced with %20 because Uri.parse does not encode them; an exception from
        // setImageURI only prints its trace.
        Uri uri = Uri.parse(image.replaceAll(" ", "%20"));
        try {
            holder.cat_img.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the id and name from the holder's views when tapped, so a recycled holder always
        // opens the category it is currently showing.
        holder.full_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SubCategoryPage.class);
                intent.putExtra("categoryId", holder.cat_id_td.getText().toString());
                intent.putExtra("categoryName", holder.category_name.getText().toString());
                context.startActivity(intent);
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return data.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView category_name;
        SimpleDraweeView cat_img;
        TextView cat_id_td;
        RelativeLayout full_lay;

        /**
         * Each child view is looked up once per holder rather than on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.cat_name);
            cat_img = itemView.findViewById(R.id.cat_thumbnail);
            cat_id_td = itemView.findViewById(R.id.cat_id_td);
            full_lay = itemView.findViewById(R.id.cat_full_lay);

        }
    }


}
