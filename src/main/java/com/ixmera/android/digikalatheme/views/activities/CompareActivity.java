/*
 * Shows two products side by side: the name, formatted price, first image and visible attributes
 * of each, laid out through an adapter given both attribute lists. Both products arrive as intent
 * extras and are read once in onCreate, before setupProducts fills the views. The remove button
 * blanks the second column and swaps itself for the add button. The add button, like the back
 * handler, just closes the activity.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.CompareAdapter;
import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class CompareActivity extends BaseActivity {

    public Product firstProduct,secondProduct;

    public RecyclerView attrsRecycler;
    public ImageView firstImage,secondImage;
    public TextView firstName,secondName,firstPrice,secondPrice;
    public CompareAdapter adapter;
    public ImageButton removeButton;
    public Button addButton;
    public LinearLayout secondDetails;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);

        // Both extras must be present, since setupProducts reads fields of each without checks.
        firstProduct=(Product)getIntent().getExtras().get("firstProduct");
        secondProduct=(Product)getIntent().getExtras().get("secProduct");

        bindViews();
        setupProducts();
    }

    public final void bindViews() {
        firstImage=(ImageView)findViewById(R.id.product_img1);
        secondImage=(ImageView)findViewById(R.id.product_img2);

        firstName=(TextView)findViewById(R.id.product_name1);
        secondName=(TextView)findViewById(R.id.product_name2);

        firstPrice=(TextView)findViewById(R.id.product_price1);
        secondPrice=(TextView)findViewById(R.id.product_price2);

        removeButton=(ImageButton)findViewById(R.id.remove_btn);
        addButton=(Button)findViewById(R.id.btn_add_product);

        secondDetails=(LinearLayout)findViewById(R.id.sec_product_details_lyt);

        attrsRecycler=(RecyclerView)findViewById(R.id.products_attrs_rv);
    }

    public final void setupProducts() {
        firstName.setText(firstProduct.name);
        firstPrice.setText(AppUtils.formatPrice(this,firstProduct.price));
        // Each product shows its first image; a product with none shows no picture.
        com.bumptech.glide.Glide.with(this)
                .load(firstProduct.images.isEmpty() ? null : firstProduct.images.get(0).src)
                .fitCenter()
                .into(firstImage);

        secondName.setText(secondProduct.name);
        secondPrice.setText(AppUtils.formatPrice(this,secondProduct.price));
        com.bumptech.glide.Glide.with(this)
                .load(secondProduct.images.isEmpty() ? null : secondProduct.images.get(0).src)
                .fitCenter()
                .into(secondImage);

        // Only attributes whose visible flag is set are compared, and they keep their original
        // order. Each list is filtered on its own, so the two can differ in length.
        List<Attribute> firstProductAttrs=new ArrayList<>();
        // Final so that the remove listener below can clear this same list after it has been
        // handed to the adapter.
        final List<Attribute> secProductAttrs=new ArrayList<>();

        for (Attribute a:firstProduct.attributes){
            if(a.visible){
                firstProductAttrs.add(a);
            }
        }

        for (Attribute a:secondProduct.attributes){
            if(a.visible){
                secProductAttrs.add(a);
            }
        }

        adapter=new CompareAdapter(this,firstProductAttrs,secProductAttrs);
        attrsRecycler.setAdapter(adapter);

        // Removing the second product empties its attribute list and notifies the adapter. It then
        // clears the image, price and name, hides the details block and shows the add button in
        // place of this one.
        removeButton.setOnClickListener(v->{
            secondProduct=null;
            secProductAttrs.clear();
            adapter.notifyDataSetChanged();
            secondImage.setImageDrawable(null);
            secondPrice.setText("");
            secondName.setText("");
            secondDetails.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        });

        // Add picks no product here; it finishes this screen and returns to the one that opened
        // it.
        addButton.setOnClickListener(this::closeActivity);

    }

    private void closeActivity(View v){
        finish();
    }
    public void onBackClick(View view) {
        finish();
    }
}
