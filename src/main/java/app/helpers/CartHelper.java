/*
 * Builds, stores and removes shopping-cart rows through Sugar ORM. buildCartItem turns a product,
 * an optional variation and its attributes into an unsaved Cart with quantity 1 and a hashed key.
 * addToCart uses that key to find a stored row: it adds one to that row's quantity, or saves the
 * new row with its related records. updateQuantity, deleteCartItem and clearCart change or remove
 * rows later. Related records are saved before the cart row and deleted with it.
 */
package app.helpers;

import android.content.Context;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.CartVariation;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.ProductImage;
import com.ixmera.android.digikalatheme.models.Variation;

import app.misc.AppUtils;

import com.google.gson.JsonObject;

import com.orm.SugarRecord;

import irecommerce.ixmera.sandbox.android.R;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class CartHelper {
    /**
     * Context is used only for the toast text. Two adds of the same product, variation and
     * selected options give the same key, so the second add raises the stored quantity to 2 and
     * does not create a second row.
     */
    public static void addToCart(Context context, Product product, Variation variation, List<Attribute> attributes) {
        Cart cart = buildCartItem(product, variation, attributes);
        Long dbItemId = findCartItemId(cart);
        if (dbItemId != null) {
            // update quantity
            Cart item = SugarRecord.findById(Cart.class, dbItemId);
            item.quantity += 1;
            item.save();
            ToastUtils.showToast(context, context.getString(R.string.cart_item_quantity_increased));
        }
        else {
            // insert new
            saveCartItem(cart);
            ToastUtils.showToast(context, context.getString(R.string.cart_item_added));
        }
    }

    /**
     * The image, variation, store and product are saved before the cart row, so each has a
     * database id before the row that refers to them is written. The product must not be null, but
     * the other three may be.
     */
    public static void saveCartItem(Cart cartItem) {
        if (cartItem.productImage != null)
            cartItem.productImage.save();

        if (cartItem.variationModel != null)
            cartItem.variationModel.save();

        if (cartItem.product.store != null)
            cartItem.product.store.save();

        cartItem.product.save();
        cartItem.save();
    }

    /**
     * Returns the new quantity even when the row was deleted. For example, a quantity of 1 with
     * increase false gives 0, so the row and its related records are removed and 0 is returned for
     * the caller to check.
     */
    public static int updateQuantity(Cart cartItem, boolean increase) {
        int quantity = cartItem.quantity + (increase ? 1 : -1);
        if (quantity > 0) {
            cartItem.quantity = quantity;
            cartItem.save();
        }
        else {
            deleteCartItem(cartItem);
        }
        return quantity;
    }

    /**
     * Without a variation, variation_id and selectedVariations keep the defaults of a new Cart.
     * Every attribute kept by AppUtils.filterVariationAttributes must have a non-null
     * selectedOption, and product.images must not be null.
     */
    public static Cart buildCartItem(Product product, Variation variation, List<Attribute> attributes) {
        Cart cartItem = new Cart();
        cartItem.productId = product.product_id;
        // variations attributes
        if (variation != null) {
            List<CartVariation> cartVariations = new ArrayList<>();
            JsonObject selectedOptionsObject = new JsonObject();
            for (Attribute attribute: AppUtils.filterVariationAttributes(attributes)) {
                CartVariation cartVariation = new CartVariation(attribute.slug, attribute.name, attribute.selectedOption.name);
                cartVariations.add(cartVariation);

                // Builds an object such as {"attribute_color":"red"}: a key made from each
                // attribute slug, with the chosen option slug as its value.
                selectedOptionsObject.addProperty("attribute_" + attribute.slug, attribute.selectedOption.slug);
            }

            Type type = new com.google.gson.reflect.TypeToken<List<CartVariation>>() {
            }.getType();
            // The TypeToken keeps the generic list type for Gson, so the stored text is a JSON
            // array of the CartVariation objects.
            cartItem.selectedVariations = new com.google.gson.Gson().toJson(cartVariations, type);
            cartItem.variation_id = variation.variation_id;
            cartItem.selectedOptions = new com.google.gson.Gson().toJson(selectedOptionsObject);
            cartItem.variationModel = variation;
        }

        cartItem.quantity = 1;
        cartItem.product = product;
        // The key is computed last, after variation_id and selectedVariations have their final
        // values.
        cartItem.key = generateCartKey(cartItem.productId, cartItem.variation_id, cartItem.selectedVariations);
        if (product.images.size() > 0)
            cartItem.productImage = product.images.get(0);
        return cartItem;
    }

    /**
     * The three values are joined as plain text before hashing. For example, product 12, variation
     * 0 and text [] give "120[]". A null variation string adds the letters null. The 16-byte MD5
     * digest becomes 32 lowercase hex characters.
     */
    public static String generateCartKey(int productId, int variationId, String variation) {
        String params = String.valueOf(productId) + variationId + variation;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(params.getBytes());
            byte[] messageDigest = digest.digest();

            // convert to hex format
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // The mask turns a signed byte into a value from 0 to 255. A byte such as 10 would
                // give the single character a, so the loop pads it to 0a.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Matches on the KEY column and returns the id of the first row found, or null when no row has
     * that key.
     */
    public static Long findCartItemId(Cart cartItem) {
        List<Cart> cartList = Cart.find(Cart.class, "KEY = ?", cartItem.key);
        if (cartList != null && cartList.size() > 0) {
            Cart savedItem = cartList.get(0);
            return savedItem.getId();
        }
        return null;
    }

    /**
     * Deletes the related image, variation and product before the cart row. The product's store is
     * not deleted.
     */
    public static void deleteCartItem(Cart cartItem) {
        if (cartItem.productImage != null)
            cartItem.productImage.delete();

        if (cartItem.variationModel != null)
            cartItem.variationModel.delete();

        cartItem.product.delete();
        cartItem.delete();
    }

    /**
     * Empties the product, image, variation and cart tables completely, including rows that no
     * cart item refers to. Store rows are left in place.
     */
    public static void clearCart() {
        Cart.deleteAll(Product.class);
        Cart.deleteAll(ProductImage.class);
        Cart.deleteAll(Variation.class);
        Cart.deleteAll(Cart.class);
    }
}
