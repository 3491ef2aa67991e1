/*
 * Lists the visible attributes of a product passed in the intent, and offers a compare button that
 * forwards the same product to SelectProductForCompareActivity.
 */
package com.ixmera.android.digikalatheme.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.views.base.BaseActivity;

import app.adapters.AttributeSpecAdapter;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecActivity extends BaseActivity {

    public RecyclerView specList;
    public ImageButton compareButton;
    public Product product;
    public AttributeSpecAdapter attributesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_spec);

        // The intent must carry a Product under "product" with a non-null attributes list, since
        // setupSpecList iterates it.
        product = (Product) getIntent().getExtras().getSerializable("product");

        // bindViews runs before setupSpecList, which uses both specList and compareButton.
        bindViews();
        setupSpecList();
    }


    public final void setupSpecList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        List<Attribute> list = new ArrayList<>();
        // Only attributes flagged visible are kept, in their original order; for example, three
        // attributes with the second hidden give a list of two. An empty result leaves the list
        // blank.
        for (Attribute attribute : product.attributes) {
            if (attribute.visible) {
                list.add(attribute);
            }
        }
        attributesAdapter = new AttributeSpecAdapter(this, list);
        specList.setLayoutManager(layoutManager);
        specList.setAdapter(attributesAdapter);

        compareButton.setOnClickListener(this::openCompareActivity);
    }

    private void openCompareActivity(View view) {
        Intent intent = new Intent(this, SelectProductForCompareActivity.class);
        // The product is passed on under the same "product" key it arrived with.
        intent.putExtra("product", product);
        startActivity(intent);
    }

    public final void bindViews() {
        specList = findViewById(R.id.spec_rv);
        compareButton = findViewById(R.id.compare_btn);
    }

    public void onBackClick(View view) {
        this.finish();
    }
}
