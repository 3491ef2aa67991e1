/*
 * Retrofit interface for the shop backend's JSON endpoints, relative to the base URL built in
 * ApiClientFactory. Each method only builds a Call. Nothing is sent until the caller runs execute
 * or enqueue, and the Gson converter maps bodies to the model types. Endpoints that act for a
 * signed-in user take the token as an Authorization header parameter, sent exactly as passed, so
 * any scheme prefix must already be in the string. Paths have no leading slash, so they resolve
 * under the base URL's directory rather than the host root.
 */
package app.network.api;

import com.ixmera.android.digikalatheme.models.Ad;
import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Brand;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.ExternalPages;
import com.ixmera.android.digikalatheme.models.Filter;
import com.ixmera.android.digikalatheme.models.Order;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.SelectedCategory;
import com.ixmera.android.digikalatheme.models.UserDetails;
import com.ixmera.android.digikalatheme.network.networkModels.AddCartItemRequest;
import com.ixmera.android.digikalatheme.network.networkModels.AddCommentData;
import com.ixmera.android.digikalatheme.network.networkModels.AddCommentResponse;
import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginData;
import com.ixmera.android.digikalatheme.network.networkModels.AdvanceLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.network.networkModels.ApplyCouponParams;
import com.ixmera.android.digikalatheme.network.networkModels.ChangePassData;
import com.ixmera.android.digikalatheme.network.networkModels.CheckoutData;
import com.ixmera.android.digikalatheme.network.networkModels.ForgotPassData;
import com.ixmera.android.digikalatheme.network.networkModels.GetCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetCheckoutUrlResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetGatewaysResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetOtherVendorsData;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetWishListResponse;
import com.ixmera.android.digikalatheme.network.networkModels.InAppCheckoutParams;
import com.ixmera.android.digikalatheme.network.networkModels.LoginData;
import com.ixmera.android.digikalatheme.network.networkModels.LogoutData;
import com.ixmera.android.digikalatheme.network.networkModels.LogoutResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyCartResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyPassResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListData;
import com.ixmera.android.digikalatheme.network.networkModels.ModifyWishListResponse;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterAndLoginResponse;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterData;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceData;
import com.ixmera.android.digikalatheme.network.networkModels.RegisterDeviceResponse;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsBody;
import com.ixmera.android.digikalatheme.network.networkModels.ShippingMethodsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateData;
import com.ixmera.android.digikalatheme.network.networkModels.UpdateUserDetailsData;
import com.ixmera.android.digikalatheme.network.networkModels.VerifyPhoneData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Takes no token, so it can run before the user signs in.
     */
    @GET("last-versions")
    Call<UpdateData> getLastVersions();

    // auth
    @POST("user/register")
    Call<RegisterAndLoginResponse> register(@Body RegisterData body);

    /**
     * register, verifyMobile and login share RegisterAndLoginResponse, so callers read the outcome
     * of all three the same way.
     */
    @POST("user/mobile-verification")
    Call<RegisterAndLoginResponse> verifyMobile(@Body VerifyPhoneData body);

    @POST("token")
    Call<RegisterAndLoginResponse> login(@Body LoginData body);

    @POST("advance-login")
    Call<AdvanceLoginResponse> advanceLogin(@Body AdvanceLoginData body);

    @POST("lost-password")
    Call<ModifyPassResponse> lostPassword(@Body ForgotPassData body);

    /**
     * The token is passed per call; the client interceptor only adds fixed headers and never an
     * Authorization value.
     */
    @POST("reset-password")
    Call<ModifyPassResponse> resetPassword(@Header("Authorization") String token, @Body ChangePassData body);

    @POST("user/logout")
    Call<LogoutResponse> logout(@Header("Authorization") String token, @Body LogoutData model);

    /**
     * Same path as registerDeviceWithAuth; the two differ only in whether an Authorization header
     * is sent, so a device can register both before and after login.
     */
    @POST("device-info")
    Call<RegisterDeviceResponse> registerDevice(@Body RegisterDeviceData body);

    @POST("device-info")
    Call<RegisterDeviceResponse> registerDeviceWithAuth(@Header("Authorization") String token, @Body RegisterDeviceData body);


    // app
    @GET("app/options")
    Call<AppOptions> getAppOptions();

    @GET("ads")
    Call<List<Ad>> getAds();

    @GET("state")
    Call<List<Province>> getStates();

    /**
     * A POST with no body; the state id travels as the parent query parameter, and Retrofit leaves
     * the parameter out when the id is null.
     */
    @POST("iran-cities")
    Call<List<City>> getIranCities(@Query("parent") String stateId);

    // user
    @POST("user/info")
    Call<UserDetails> getUserDetails(@Header("Authorization") String token);


    /**
     * Shares the user/info path and POST method with getUserDetails; this variant adds a body and
     * returns the raw ResponseBody, which the caller must read and close.
     */
    @POST("user/info")
    Call<ResponseBody> updateUserInfo(@Header("Authorization") String token, @Body UpdateUserDetailsData body);

    @POST("cart")
    Call<ModifyCartResponse> addCartItem(@Header("Authorization") String token, @Body AddCartItemRequest body);

    @GET("cart")
    Call<GetCartResponse> getCart(@Header("Authorization") String token);

    /**
     * Key and quantity go in the query string and the PUT carries no body; quantity is an int, so
     * it is always sent, 0 included.
     */
    @PUT("cart")
    Call<ModifyCartResponse> updateCartItem(@Header("Authorization") String token, @Query("key") String key, @Query("quantity") int qty);

    @DELETE("cart")
    Call<ModifyCartResponse> removeCartItem(@Header("Authorization") String token, @Query("key") String key);

    /**
     * applyCoupon and removeCoupon return raw bodies, leaving parsing of the result to the caller.
     */
    @POST("cart/coupon")
    Call<ResponseBody> applyCoupon(@Header("Authorization") String token, @Body ApplyCouponParams body);

    @DELETE("cart/coupon")
    Call<ResponseBody> removeCoupon(@Header("Authorization") String token);

    @POST("shipping_methods")
    Call<ShippingMethodsResponse> getShippingMethods(@Header("Authorization") String token, @Body ShippingMethodsBody body);

    //Info
    @GET("pages")
    Call<List<ExternalPages>> getPages();

    //Orders
    @POST("get/url")
    Call<GetCheckoutUrlResponse> getCheckoutUrl(@Header("Authorization") String token, @Body CheckoutData body);

    @POST("process-checkout")
    Call<GetCheckoutUrlResponse> processCheckout(@Header("Authorization") String token, @Body InAppCheckoutParams model);

    @GET("orders")
    Call<List<Order>> getOrders(@Header("Authorization") String token);

    /**
     * Retrofit rejects a null path value when the request is built, so id must be non-null.
     */
    @GET("orders/{id}")
    Call<Order> getOrder(@Header("Authorization") String token, @Path("id") String id);

    // Home
    @GET("home/sliders")
    Call<List<BaseBanner>> getHomeSliders();

    @GET("home/special-list")
    Call<List<BaseBanner>> getHomeSpecialList();

    @GET("home/category")
    Call<List<SelectedCategory>> getHomeCategories();

    @GET("home/offers")
    Call<List<Product>> getHomeOffers();

    // Payment
    @POST("payment_gateways")
    Call<GetGatewaysResponse> getPaymentGateways();

    // Product
    @GET("products")
    Call<GetProductsResponse> getProducts(@Query("orderby") String orderby,
                                          @Query("category") String category,
                                          @Query("search") String search,
                                          @Query("order") String order,
                                          @Query("page") int page,
                                          @Query("include") String include,
                                          @Query("price") String price,
                                          @Query("filters") String filters,
                                          @Query("instock") int instock,
                                          @Query("tags") List<Integer> tags,
                                          @Query("on_sale") int onSale,
                                          @Query("per_page") int perPage,
                                          @Query("author") String vendor
    );

    /**
     * Takes the id as a String, while the comment and wishlist endpoints take an int product id.
     */
    @GET("products/{id}")
    Call<Product> getProduct(@Path("id") String id);

    /**
     * Comments are paged: the item id goes in the path and the page number in the query string.
     */
    @GET("products/comments/{id}")
    Call<GetCommentsResponse> getComments(@Path("id") int itemId, @Query("page") int page);

    @POST("products/comments/{id}")
    Call<AddCommentResponse> addComment(@Header("Authorization") String token, @Path("id") int itemId, @Body AddCommentData body);

    @GET("products/on-sale/countdown")
    Call<GetProductsResponse> getOnSaleCountdown(@Query("page") int page);

    /**
     * The item id is sent as the items query parameter, as a single string.
     */
    @GET("products/vendors")
    Call<GetOtherVendorsData> getOtherVendors(@Query("items") String itemId);


    // wishlist
    @GET("wishlist")
    Call<GetWishListResponse> getWishList(@Header("Authorization") String token);

    @POST("wishlist")
    Call<ModifyWishListResponse> addToWishList(@Header("Authorization") String token, @Body ModifyWishListData body);

    /**
     * Removal passes the product id in the query string, while addToWishList sends a
     * ModifyWishListData body.
     */
    @DELETE("wishlist")
    Call<ModifyWishListResponse> removeFromWishList(@Header("Authorization") String token, @Query("product_id") int productId);

    @GET("wishlist/check/{id}")
    Call<ModifyWishListResponse> checkWishList(@Header("Authorization") String token, @Path("id") int productId);

    // Categories
    @GET("products/categories")
    Call<List<Category>> getProductCategories();

    @GET("products/categories/{id}")
    Call<Category> getCategory(@Path("id") String id);

    /**
     * The id is a boxed Integer, but Retrofit still rejects null for a path parameter.
     */
    @GET("filters/{id}")
    Call<List<Filter>> getFilters(@Path("id") Integer id);

    //Brands
    @GET("brands")
    Call<List<Brand>> getBrands();

    /**
     * Popular brands are scoped by an int id in the path; getBrands returns the full list and
     * takes no parameters.
     */
    @GET("brands/popular/{id}")
    Call<List<Brand>> getPopularBrands(@Path("id") int id);
}
