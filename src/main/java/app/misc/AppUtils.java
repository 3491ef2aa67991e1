/*
 * Static helpers shared across screens. They start activities for products, orders and links, and
 * pass filter or category arguments through the Navigation component. They format prices from
 * string fields, where an empty string means no price, and build cart request bodies from products
 * or stored Cart rows. They also control the keyboard, status bar and scroll listeners. The class
 * keeps no state of its own: login state lives in UserPreferences, which logout clears and
 * loadCart reads to choose between the server cart and local storage.
 */
package app.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import androidx.navigation.NavDeepLinkBuilder;
import androidx.navigation.fragment.NavHostFragment;

import com.ixmera.android.digikalatheme.models.Attribute;
import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Cart;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.OrderCategory;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Variation;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
import com.ixmera.android.digikalatheme.views.activities.GroupedProductDetailActivity;
import com.ixmera.android.digikalatheme.views.activities.OrderDetailsActivity;
import com.ixmera.android.digikalatheme.views.activities.ProductDetailActivity;

import app.helpers.ToastUtils;
import app.callbacks.CompletionCallback;
import app.model.enums.OrderStatus;
import app.model.enums.ProductType;
import app.network.ApiRequests;
import app.network.callbacks.CartCallback;

import irecommerce.ixmera.sandbox.android.R;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

  /**
   * Clears the logged-in flag and blanks the stored token, so later loadCart calls read the local
   * cart instead of the server.
   */
  public static void logout(Context context) {
    UserPreferences sharedPrefUtil = new UserPreferences(context);
    sharedPrefUtil.setLoggedIn(false);
    sharedPrefUtil.saveAuthToken("");
  }

  /**
   * With a product, grouped and external types open GroupedProductDetailActivity and every other
   * type opens ProductDetailActivity, with the product passed whole under "product". With a null
   * product the type is unknown, so only product_id is sent, under "productId", and always to
   * ProductDetailActivity.
   */
  public static void openProductDetail(Context context, Product product, String product_id){
    if (product != null){
      if (product.getType() == ProductType.GROUPED || product.getType() == ProductType.EXTERNAL) {
        Intent productDetailActivity = new Intent(context, GroupedProductDetailActivity.class);
        productDetailActivity.putExtra("product", product);
        context.startActivity(productDetailActivity);
      } else {
        Intent productDetailActivity = new Intent(context, ProductDetailActivity.class);
        productDetailActivity.putExtra("product", product);
        context.startActivity(productDetailActivity);
      }
    } else {
      Intent productDetailActivity = new Intent(context, ProductDetailActivity.class);
      productDetailActivity.putExtra("productId", product_id);
      context.startActivity(productDetailActivity);
    }
  }

  public static void openOrderDetail(Context context, Order order, String order_id){
    // An order travels whole under "order"; with a null order only the id is sent, under "orderId".
    Intent orderDetailIntent = new Intent(context, OrderDetailsActivity.class);
    if (order == null){
      orderDetailIntent.putExtra("orderId", order_id);
    } else {
      orderDetailIntent.putExtra("order", order);
    }
    context.startActivity(orderDetailIntent);
  }

  /**
   * Opens a product list filtered by one brand. The brand's taxonomy, name and term_id become a
   * selected FilterValue, GetProductsParams takes it in through modifyFilterParams, and the params
   * go to destination navId under "params".
   */
  public static void navigateToBrand(Fragment fragment, Brand brand, int navId){
    Filter.FilterValue brandFilter = new Filter.FilterValue();
    brandFilter.isSelected = true;
    brandFilter.taxonomy = brand.taxonomy;
    brandFilter.name = brand.name;
    brandFilter.term_id = brand.term_id;
    GetProductsParams params = new GetProductsParams();
    params.modifyFilterParams(brandFilter, true);
    Bundle bundle = new Bundle();
    bundle.putSerializable("params", params);
    NavHostFragment.findNavController(fragment).navigate(navId, bundle);
  }

  /**
   * Returns the share of units sold out of stock plus sold, truncated toward zero: stock 30 and
   * sells 10 give 10 / 40 = 0.25, so 25. Doubles keep this from being integer division. With both
   * at 0 the quotient is NaN, and the int cast turns that into 0.
   */
  public static int getSalesPercentage(int stock, int sells) {
    double sold = sells;
    double total = stock + sells;
    return (int) ((sold / total) * 100);
  }

  /**
   * Builds display text for a price: variable products use their variations, grouped products
   * their child products, and others their own price. Entries with an empty price are dropped
   * first. If none remain, or a simple product's price is empty, the empty string is returned. A
   * non-numeric price makes Integer.parseInt throw NumberFormatException.
   */
  public static String formatProductPrice(Context context, Product product) {
    String priceText = "";
    if (product.getType() == ProductType.VARIABLE) {
      int minPrice;
      int maxPrice;
      List<Variation> variations = new ArrayList<>();
      for (Variation variation : product.variations) {
        if (!variation.price.equals("")) {
          variations.add(variation);
        }
      }
      if (variations.size() > 0) {
        // Seeds min and max from the first priced variation, then the loop rechecks every entry,
        // that one included. Prices 120, 90 and 150 end at min 90 and max 150, so the ranged
        // format is used. When all prices are equal, the single-price format is used.
        minPrice = Integer.parseInt(variations.get(0).price);
        maxPrice = minPrice;
        for (int i = 0; i < variations.size(); i++) {
          Variation variation = variations.get(i);
          int currentVariationPrice = 0;
          if (!variation.price.equals("")) {
            currentVariationPrice = Integer.parseInt(variation.price);
          }
          if (currentVariationPrice < minPrice) {
            minPrice = currentVariationPrice;
          }
          if (currentVariationPrice > maxPrice) {
            maxPrice = currentVariationPrice;
          }
        }
        if (minPrice != maxPrice) {
          priceText = context.getResources().getString(R.string.ranged_price_format, minPrice, maxPrice);
        } else {
          priceText = context.getResources().getString(R.string.price_format, minPrice);
        }
      }
    } else if (product.getType() == ProductType.GROUPED) {
      List<Product> groupedProducts = new ArrayList<>();
      for (Product grouped_product : product.grouped_products) {
        if (!grouped_product.price.equals("")) {
          groupedProducts.add(grouped_product);
        }
      }
      if (groupedProducts.size() > 0) {
        // Same min and max scan as for variations, here over child products that carry a price.
        int minPrice = Integer.parseInt(groupedProducts.get(0).price);
        int maxPrice = minPrice;
        for (int i = 0; i < groupedProducts.size(); i++) {
          Product grouped_product = groupedProducts.get(i);
          int currentVariationPrice = Integer.parseInt(grouped_product.price);
          if (currentVariationPrice < minPrice) {
            minPrice = currentVariationPrice;
          }
          if (currentVariationPrice > maxPrice) {
            maxPrice = currentVariationPrice;
          }
        }
        if (minPrice != maxPrice) {
          priceText = context.getResources().getString(R.string.ranged_price_format, minPrice, maxPrice);
        } else {
          priceText = context.getResources().getString(R.string.price_format, minPrice);
        }
      }
    } else {
      if (!product.price.equals("")) {
        int price = Integer.parseInt(product.price);
        priceText = context.getResources().getString(R.string.price_format, price);
      }
    }
    return priceText;
  }

  /**
   * Unlike formatProductPrice, an empty string here is formatted as price 0 rather than giving
   * empty text.
   */
  public static String formatPrice(Context context, String Price) {
    String priceText = "";
    int price = 0;
    if (!Price.equals("")) {
      price = Integer.parseInt(Price);
    }
    priceText = context.getResources().getString(R.string.price_format, price);
    return priceText;
  }

  /**
   * Calls callback whenever a scroll change leaves the last child's bottom edge exactly at the
   * visible bottom. Example: child bottom 2000, view height 800 and scrollY 1200 give diff 0, so
   * onComplete runs. It can run again on later scroll events that land at the bottom. The scroll
   * view needs at least one child.
   */
  public static void setOnScrollToBottomListener(NestedScrollView scrollView, CompletionCallback callback){
    scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
      View view = scrollView.getChildAt(scrollView.getChildCount()-1);
      int diff = (view.getBottom()-(scrollView.getHeight()+scrollView.getScrollY()));
      if (diff == 0) {
        callback.onComplete();
      }
    });
  }

  /**
   * Hides the soft keyboard bound to the view's window, then drops focus from the view.
   */
  public static void hideKeyboard(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    view.clearFocus();
  }

  /**
   * Puts category and catId into the arguments together. A non-zero actionId is navigated through
   * the fragment's NavController. An actionId of 0 instead builds a deep link into the
   * nav_category graph at subCategoryFragment2 and sends it as a PendingIntent, so that screen is
   * reached without an action from the current destination.
   */
  public static void navigateToCategory(Fragment fragment, int actionId, Category category, String catId) {
    Bundle args = new Bundle();
    args.putSerializable("category", category);
    args.putString("catId", catId);
    if (actionId != 0) {
      NavHostFragment.findNavController(fragment).navigate(actionId, args);
    } else {
      NavDeepLinkBuilder deepLinkBuilder = new NavDeepLinkBuilder(fragment.requireContext());
      deepLinkBuilder.setGraph(R.navigation.nav_category);
      deepLinkBuilder.setDestination(R.id.subCategoryFragment2);
      deepLinkBuilder.setArguments(args);

      PendingIntent pendingIntent = deepLinkBuilder.createPendingIntent();
      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Opens the URL with an ACTION_VIEW intent only when both URLUtil and the WEB_URL pattern accept
   * it; otherwise the call does nothing.
   */
  public static void openUrl(Context context, String url){
    if (URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      context.startActivity(browserIntent);
    }
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context){
    String device_id = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    return device_id;
  }

  /**
   * Joins manufacturer and model with " - " between them.
   */
  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    return manufacturer + " - " + model;
  }

  /**
   * Keeps, in their original order, only the attributes whose variation flag is set. It returns a
   * new list and leaves the input unchanged.
   */
  public static List<Attribute> filterVariationAttributes(List<Attribute> attributes){
    List<Attribute> variationAttrs = new ArrayList<>();
    for (Attribute attr: attributes){
      if (attr.variation){
        variationAttrs.add(attr);
      }
    }
    return variationAttrs;
  }

  /**
   * Builds a request for one unit of the product. With a variation, its id is set, and each
   * variation attribute is sent as "attribute_" plus its slug, mapped to its selected option's
   * slug; for example, slug color with option red gives attribute_color: red. Every such attribute
   * must have selectedOption set, or this throws NullPointerException.
   */
  public static AddCartItemRequest buildAddToCartRequest(Product product, Variation variation) {
    AddCartItemRequest addCartItemRequest = new AddCartItemRequest();
    AddCartItemRequest.CartItemProduct cartItemProduct = new AddCartItemRequest.CartItemProduct();
    cartItemProduct.productId = product.product_id;
    cartItemProduct.quantity = 1;
    if (variation != null) {
      cartItemProduct.variationId = variation.variation_id;
      com.google.gson.JsonObject variationObject = new com.google.gson.JsonObject();
      for (Attribute attribute : filterVariationAttributes(product.attributes)) {
        variationObject.addProperty("attribute_" + attribute.slug, attribute.selectedOption.slug);
      }
      cartItemProduct.variation = variationObject;
    }
    addCartItemRequest.products.add(cartItemProduct);
    return addCartItemRequest;
  }

  /**
   * Turns stored Cart rows into one request, keeping each row's quantity. A row counts as a
   * variation only when variationModel is non-null. Its selectedOptions string is then parsed as
   * JSON and must be an object, or getAsJsonObject throws.
   */
  public static AddCartItemRequest buildCartRequest(List<Cart> cartList) {
    AddCartItemRequest addCartItemRequest = new AddCartItemRequest();
    for (Cart cart : cartList) {
      AddCartItemRequest.CartItemProduct cartItemProduct = new AddCartItemRequest.CartItemProduct();
      cartItemProduct.productId = cart.productId;
      cartItemProduct.quantity = cart.quantity;
      if (cart.variationModel != null) {
        cartItemProduct.variationId = cart.variation_id;
        cartItemProduct.variation = new com.google.gson.JsonParser().parse(cart.selectedOptions).getAsJsonObject();
      }
      addCartItemRequest.products.add(cartItemProduct);
    }
    return addCartItemRequest;
  }

  /**
   * Opens the system chooser titled with share_with, so the user picks which app receives the
   * plain text.
   */
  public static void shareText(Context context, String shareMsg){
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_with)));
  }

  /**
   * ACTION_DIAL only fills the dialer with the number and places no call. When no app handles the
   * intent, a toast reports it instead of the exception escaping.
   */
  public static void dialNumber(Context context, String number){
    Uri call = Uri.parse("tel:" + number);
    Intent callIntent = new Intent(Intent.ACTION_DIAL, call);
    try {
      context.startActivity(callIntent);
    } catch (ActivityNotFoundException actv) {
      ToastUtils.showToast(context,context.getString(R.string.call_app_not_installed));
    }
  }

  /**
   * Returns this package's versionCode, or 0 when the package info can't be found.
   */
  public static int getAppVersionCode(Context context){
    int version = 0;
    try {
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      version = pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }

  /**
   * color is a color resource id resolved through getColor, not an ARGB value. The flag changes
   * let the window draw the status bar background, which setStatusBarColor needs to take effect.
   */
  public static void setStatusBarColor(Activity act, int color){
    Window window = act.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.setStatusBarColor(act.getResources().getColor(color));
  }

  /**
   * On API 23 and up, sets the light-status-bar bit on the content view while keeping its other
   * flags, so status bar icons draw dark. Below API 23 it does nothing.
   */
  public static void setLightStatusBar(Activity act){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View view = act.findViewById(android.R.id.content);
      int flags = view.getSystemUiVisibility();
      flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      view.setSystemUiVisibility(flags);
    }
  }

  /**
   * Clears only the light-status-bar bit with an inverted mask, so any other visibility flags set
   * on the view stay as they were.
   */
  public static void clearLightStatusBar(Activity act){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View view = act.findViewById(android.R.id.content);
      int flags = view.getSystemUiVisibility();
      flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
      view.setSystemUiVisibility(flags);
    }
  }

  /**
   * Makes one category per OrderStatus value, in enum order. The i-th entries of the order_status
   * strings and the order_categories_icons array belong to the i-th enum value, so both arrays
   * must hold at least that many entries in that order. Each order goes into the category whose
   * type value equals its status string. An order matching no value is left out, and categories
   * with no orders are still returned.
   */
  public static List<OrderCategory> groupOrdersByStatus(Context context, List<Order> myOrders) {
    List<OrderCategory> categoryList = new ArrayList<>();
    for (int i = 0; i < OrderStatus.values().length; i++) {
      String[] status = context.getResources().getStringArray(R.array.order_status);
      OrderCategory category = new OrderCategory();
      category.name = status[i];
      category.type = OrderStatus.values()[i];
      // The icon ids are copied into a plain array before recycle, because the TypedArray can't be
      // read after it is recycled.
      TypedArray tArray = context.getResources().obtainTypedArray(R.array.order_categories_icons);
      int count = tArray.length(); //get the number of categories
      int[] categoryIcons = new int[count];
      for (int j = 0; j < categoryIcons.length; j++)
        categoryIcons[j] = tArray.getResourceId(j, 0);
      tArray.recycle(); //release the TypedArray so it can be reused.
      category.drawableId = categoryIcons[i];
      for (Order order : myOrders) {
        if (order.status.equals(category.type.value)) {
          category.orders.add(order);
        }
      }
      categoryList.add(category);
    }
    return categoryList;
  }

  /**
   * Logged-in users get the server cart, with onError, onResponse and onUnauthorized relayed. Guests get
   * locally stored Cart rows through onResponse alone, called synchronously, so onError and
   * onUnauthorized never fire for them.
   */
  public static void loadCart(Context context, CartCallback callback) {
    UserPreferences sharedPrefUtil = new UserPreferences(context);
    if (sharedPrefUtil.isLoggedIn()) {
      ApiRequests.getCart(context, new CartCallback() {
        @Override public void onResponse(GetCartResponse cartResponse) {
          callback.onResponse(cartResponse);
        }

        @Override public void onError() {
          callback.onError();
        }

        @Override public void onUnauthorized() {
          callback.onUnauthorized();
        }
      });
    } else {
      // Guest carts are stored as Cart rows through Sugar ORM, and all of the rows form the
      // response.
      List<Cart> cartItems = com.orm.SugarRecord.listAll(Cart.class);
      GetCartResponse getCartResponse = new GetCartResponse();
      getCartResponse.cartItemList = cartItems;
      callback.onResponse(getCartResponse);
    }
  }

}
