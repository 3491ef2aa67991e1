/*
 * Binds the line items of one order, showing each item's name, quantity and formatted total. For
 * the image and the comment action, each row searches a separate product list for a product with
 * the same product id. When no product matches, the comment button is hidden. A tap on the comment
 * button passes the matched product to the listener, which is checked at tap time.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.Product;

import app.misc.AppUtils;

import irecommerce.ixmera.sandbox.android.R;

import java.util.List;

/**
 * Lists the line items of one order. Each row is matched to its product by product id, for the
 * image and for the comment button.
 */
public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.OrderProductViewHolder> {

    public Context context;
    public List<Order.LineItem> lineItems;
    /**
     * May be null, in which case no row finds a product. It may also hold products that match no
     * line item.
     */
    public List<Product> products;
    public OnCommentClickListener commentClickListener;

    public interface OnCommentClickListener {
        void onCommentClick(Product product);
    }

    public OrderProductAdapter(Context context, List<Order.LineItem> lineItems, List<Product> products) {
        this.context = context;
        this.lineItems = lineItems;
        this.products = products;
    }

    public void setOnCommentClickListener(OnCommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderProductViewHolder(LayoutInflater.from(context).inflate(R.layout.order_product_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderProductViewHolder holder, int position) {
        Order.LineItem item = lineItems.get(position);
        holder.nameView.setText(item.name);
        holder.quantityView.setText(String.valueOf(item.quantity));
        // Shows the line total rather than a unit price, formatted by AppUtils with the context.
        holder.priceView.setText(AppUtils.formatPrice(context, item.total));

        // This is a linear scan on every bind, so its cost grows with the size of the product
        // list.
        Product product = findProduct(item.product_id);
        // Without a matching product the row shows no image and no comment button.
        holder.commentButton.setVisibility(product != null ? View.VISIBLE : View.GONE);
        if (product != null) {
            // Only the first image is used. A product with null or empty images loads nothing.
            if (product.images != null && !product.images.isEmpty())
                Glide.with(context).load(product.images.get(0).src).fitCenter().into(holder.productImage);
            holder.commentButton.setOnClickListener(v -> onCommentClicked(product));
        }
    }

    /**
     * Returns the first product with the id, so later products with the same id are never used.
     */
    private Product findProduct(int productId) {
        if (products != null)
            for (Product product : products)
                if (product.product_id == productId) return product;
        return null;
    }

    /**
     * The listener is read at tap time, so it may be set after the rows are bound.
     */
    private void onCommentClicked(Product product) {
        if (commentClickListener != null) commentClickListener.onCommentClick(product);
    }

    @Override
    public int getItemCount() {
        // The row count follows the line items only. The product list does not change it.
        return lineItems.size();
    }

    public class OrderProductViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView nameView;
        public TextView quantityView;
        public TextView priceView;
        public Button commentButton;

        public OrderProductViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.product_img);
            nameView = itemView.findViewById(R.id.product_name);
            quantityView = itemView.findViewById(R.id.quantity_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            commentButton = itemView.findViewById(R.id.comment_btn);
        }
    }
}
