/*
 * Wraps the shop backend's HTTP endpoints in static methods. Each one turns a single request into
 * a Retrofit call, enqueues it asynchronously and translates the outcome into methods of a
 * listener supplied by the caller. Authorized requests read the header from UserPreferences when
 * the call is built, except getOrder and registerDeviceWithAuth, which take the token as an
 * argument. Results are sorted by HTTP status: a 200 delivers the parsed body, a 403 goes to an
 * unauthorized-style listener method where the method checks for it, and other statuses go to an
 * error method, sometimes with the server's error text shown as a toast. Transport failures mostly
 * end in handleConnectionError, which shows a toast; whether the listener also hears of the
 * failure differs from method to method. The class has no fields, so nothing is carried from one
 * call to the next.
 */
package app.network;

import android.content.Context;
import android.widget.Toast;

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
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsParams;
import com.ixmera.android.digikalatheme.network.networkModels.GetCommentsResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetGatewaysResponse;
import com.ixmera.android.digikalatheme.network.networkModels.GetOtherVendorsData;
import com.ixmera.android.digikalatheme.network.networkModels.GetProductsParams;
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
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.network.api.ApiRequest;
import app.network.api.ApiService;
import app.network.callbacks.AdvanceLoginCallback;
import app.network.callbacks.ActionCallback;
import app.network.callbacks.BaseRequestListener;
import app.network.callbacks.WishListCallback;
import app.network.callbacks.AdListCallback;
import app.network.callbacks.CartCallback;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.HomeSpecialListCallback;
import app.network.callbacks.BrandListCallback;
import app.network.callbacks.CheckoutUrlCallback;
import app.network.callbacks.CityListCallback;
import app.network.callbacks.CommentsCallback;
import app.network.callbacks.HomeOffersCallback;
import app.network.callbacks.HomeCategoriesCallback;
import app.network.callbacks.LoginCallback;
import app.network.callbacks.LastVersionsCallback;
import app.network.callbacks.ModifyCartCallback;
import app.network.callbacks.ModifyPassCallback;
import app.network.callbacks.ModifyWishListCallback;
import app.network.callbacks.OrderListCallback;
import app.network.callbacks.PagesCallback;
import app.network.callbacks.ProductsCallback;
import app.network.callbacks.ProvinceListCallback;
import app.network.callbacks.FilterListCallback;
import app.network.callbacks.RegisterAndLoginCallback;
import app.network.callbacks.RegisterDeviceCallback;
import app.network.callbacks.ShippingMethodsCallback;
import app.network.callbacks.LogoutCallback;
import app.network.callbacks.OtherVendorsCallback;
import app.network.callbacks.AppOptionsCallback;
import app.network.callbacks.PaymentGatewaysCallback;
import app.network.callbacks.HomeSliderListCallback;
import app.network.callbacks.CouponCallback;
import app.network.callbacks.OrderCallback;
import app.network.callbacks.UserDetailsCallback;
import app.errors.ServerErrorHandler;
import app.helpers.ToastUtils;
import app.misc.UserPreferences;

import irecommerce.ixmera.sandbox.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Static entry points for every backend call. Each method builds its own Retrofit service,
 * enqueues one asynchronous call and reports back through the given listener.
 */
public class ApiRequests {
    //handle connection error: only the message is shown, apiRequest is not run
    public static void handleConnectionError(Context context, ApiRequest apiRequest) {
        // Delegates to showConnectionError, so a connection problem from any caller below produces
        // the same short toast. The context passed in must be able to resolve string resources,
        // because the message is read from them.
        showConnectionError(context);
    }

    /**
     * Reads the connection_error string from the app resources and shows it as a short toast. No
     * listener is involved here, so a caller that must update its screen has to notify its own
     * callback as well, as several methods below do right after this call.
     */
    public static void showConnectionError(Context context) {
        String error_msg = context.getResources().getString(R.string.connection_error);
        Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the home slider banners without authentication. Only a 200 reaches
     * HomeSliderListCallback. Any other status only shows the connection toast, so on a failed
     * status the caller receives no call at all.
     */
    public static void loadHomeSliders(Context context, HomeSliderListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<BaseBanner>> call = apiService.getHomeSliders();

        call.enqueue(new Callback<List<BaseBanner>>() {
            @Override
            public void onResponse(Call<List<BaseBanner>> call, Response<List<BaseBanner>> response) {
                // Success means exactly 200. For example, a 201 or a 204 also lands in the else
                // branch, just as a 500 would.
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                    handleConnectionError(context, () -> loadHomeSliders(context, callback));
                }
            }

            @Override
            public void onFailure(Call<List<BaseBanner>> call, Throwable t) {
                // Retrofit reports transport errors such as a refused connection or a socket
                // timeout as IOException, and only those show the toast here. Any other Throwable
                // delivered to onFailure gives neither a toast nor a callback.
                if (t instanceof IOException) {
                        handleConnectionError(context, () -> loadHomeSliders(context, callback));
                }

            }
        });

    }

    /**
     * Follows the same flow as loadHomeSliders, but for the home special-list banners. A 200 hands
     * over the list, any other status only shows the connection toast, and a non-IOException
     * failure is dropped.
     */
    public static void loadHomeSpecialList(Context context, HomeSpecialListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<BaseBanner>> call = apiService.getHomeSpecialList();

        call.enqueue(new Callback<List<BaseBanner>>() {
            @Override
            public void onResponse(Call<List<BaseBanner>> call, Response<List<BaseBanner>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                    handleConnectionError(context, () -> loadHomeSpecialList(context, callback));
                }
            }

            @Override
            public void onFailure(Call<List<BaseBanner>> call, Throwable t) {
                if (t instanceof IOException) {
                        handleConnectionError(context, () -> loadHomeSpecialList(context, callback));
                }
            }
        });
    }

    /**
     * Sends registration data without an auth header and reports through the single onResult
     * method. There, null stands for every failure this method handles, whether an error status or
     * an IOException.
     */
    public static void register(Context context, RegisterData registerData, RegisterAndLoginCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<RegisterAndLoginResponse> call = apiService.register(registerData);
        call.enqueue(new Callback<RegisterAndLoginResponse>() {
            @Override
            public void onResponse(Call<RegisterAndLoginResponse> call, Response<RegisterAndLoginResponse> response) {
                if (response.code() == 200) {
                    // The parsed RegisterAndLoginResponse is handed over unchanged. The listener
                    // tells success from failure only by whether it gets this object or null.
                    callback.onResult(response.body());

                } else {
                    // The listener is told of the failure before the error body is read. It is
                    // therefore notified even if reading that body then throws an IOException,
                    // which is only logged.
                    callback.onResult(null);
                    try {
                        // errorBody().string() reads the whole error stream into memory and closes
                        // it, so the body can be consumed only once. The raw text is handed to
                        // ServerErrorHandler for display.
                        ServerErrorHandler.showServerError(context, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<RegisterAndLoginResponse> call, Throwable t) {

                // A network failure is told to the callback as a failed answer (null).
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> register(context, registerData, callback));
                    // This runs after the toast is requested. A failure that is not an IOException
                    // skips both lines, and onResult is then never called for this request.
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Only the token field of the response is forwarded on
     * success.
     */
    public static void login(Context context, LoginData loginData, LoginCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<RegisterAndLoginResponse> call = apiService.login(loginData);
        call.enqueue(new Callback<RegisterAndLoginResponse>() {
            @Override
            public void onResponse(Call<RegisterAndLoginResponse> call, Response<RegisterAndLoginResponse> response) {

                // The callback's onError is called first, then the server's error text is shown
                // through ServerErrorHandler.
                if (response.code() == 200) {
                        // The token is read straight from the parsed body, with no null check on
                        // the body.
                        callback.onSuccess(response.body().token);
                } else {
                        callback.onError();
                    try {
                        ServerErrorHandler.showServerError(context, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterAndLoginResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    // A transport failure only shows the connection toast. LoginCallback hears
                    // neither onSuccess nor onError, so the caller gets no signal from this path,
                    // and the same goes for any non-IOException failure.
                    handleConnectionError(context, () -> login(context, loginData, callback));
                }
            }
        });
    }

    /**
     * Fetches the profile of the user whose header is stored in UserPreferences. A 200, a 403 and
     * any other status each map to their own listener method, while a transport failure gives only
     * a toast.
     */
    public static void getUserDetails(Context context, UserDetailsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        // The header is read when the call is built. A token saved after this line does not affect
        // this request.
        Call<UserDetails> call = apiService.getUserDetails(userPreferences.getAuthHeader());

        call.enqueue(new Callback<UserDetails>() {
            @Override
            public void onResponse(Call<UserDetails> call, Response<UserDetails> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());

                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<UserDetails> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getUserDetails(context, callback));
                }
            }
        });
    }

    /**
     * Loads app-wide options without authentication. Any non-200 status ends in onRequestFailed,
     * and an IOException shows the connection toast and then also calls onRequestFailed.
     */
    public static void getAppOptions(Context context, AppOptionsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<AppOptions> call = apiService.getAppOptions();
        // builds the request URL; the value is not used
        call.request().url().toString();

        call.enqueue(new Callback<AppOptions>() {
            @Override
            public void onResponse(Call<AppOptions> call, Response<AppOptions> response) {
                if (response.code() == 200) {
                        callback.onAppOptionsLoaded(response.body());

                } else {
                        // No error text is read here: the listener only learns that the request
                        // failed, not why.
                        callback.onRequestFailed();
                }
            }
            @Override
            public void onFailure(Call<AppOptions> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getAppOptions(context, callback));
                    callback.onRequestFailed();
                }
            }
        });
    }

    /**
     * Loads the full product category list. A non-200 status and an IOException both end in
     * onError, so the listener hears of either failure; other Throwables reach neither the toast
     * nor the listener.
     */
    public static void getProductCategories(Context context, CategoryListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Category>> call = apiService.getProductCategories();

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getProductCategories(context, callback));
                    // onError comes after the toast request, so the listener runs in the same
                    // callback that triggered the toast.
                    callback.onError();
                }
            }
        });
    }

    /**
     * Asks for the popular brands of the category cat_id, sent as given. The outcome mapping is
     * the same as in getProductCategories: a 200 gives the list, everything else that is handled
     * gives onError.
     */
    public static void getPopularBrands(Context context, int cat_id, BrandListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Brand>> call = apiService.getPopularBrands(cat_id);

        call.enqueue(new Callback<List<Brand>>() {
            @Override
            public void onResponse(Call<List<Brand>> call, Response<List<Brand>> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Brand>> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getPopularBrands(context, cat_id, callback));
                    callback.onError();
                }
            }
        });
    }

    /**
     * Loads all brands. Unlike getPopularBrands, an IOException here shows only the toast, and
     * BrandListCallback.onError is not called for it.
     */
    public static void getBrands(Context context, BrandListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Brand>> call = apiService.getBrands();

        call.enqueue(new Callback<List<Brand>>() {
            @Override
            public void onResponse(Call<List<Brand>> call, Response<List<Brand>> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Brand>> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getBrands(context, callback));
                }
            }
        });
    }

    /**
     * Builds a product-listing query out of GetProductsParams. List-valued parameters are first
     * turned into JSON text or List.toString text, then thirteen values are passed by position to
     * ApiService.getProducts. A 200 delivers the parsed GetProductsResponse; a non-200 status and
     * an IOException both give onError.
     */
    public static void getProducts(Context context, GetProductsParams params, ProductsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        // The TypeTokens keep the generic element types, so Gson serializes each list against its
        // declared element type instead of only its runtime class.
        java.lang.reflect.Type filterListType = new TypeToken<List<GetProductsParams.FilterParam>>() {
        }.getType();
        java.lang.reflect.Type relatedListType = new TypeToken<List<Integer>>() {
        }.getType();

        // If getFilterParams() is null, Gson writes the JSON literal null. JSONArray then rejects
        // that text below, and the catch leaves it in filterParams.
        String filterParams = new Gson().toJson(params.getFilterParams(), filterListType);

        // relatedIds stays null when no include ids are set, and that null is passed to the
        // service as it is.
        String relatedIds = null;
        if (params.getIncludeIds() != null) {

            relatedIds = new Gson().toJson(params.getIncludeIds(), relatedListType);
        }


        try {

            // The round trip through org.json re-serializes the Gson text. For a valid array, such
            // as include ids [3, 7] written by Gson as [3,7], the output is the same [3,7]. Text
            // that is not a JSON array throws JSONException instead.
            JSONArray jArray = new JSONArray(filterParams);

            filterParams = jArray.toString();
            // relatedIds is re-serialized only if the filter text parsed. A JSONException on the
            // line above jumps past this block and leaves relatedIds as Gson wrote it.
            if (relatedIds != null) {
                jArray = new JSONArray(relatedIds);
                relatedIds = jArray.toString();
            }
        } catch (JSONException e) {
            // A parse failure is only logged. The request still goes out, with both strings as
            // Gson produced them.
            e.printStackTrace();


        }

        // The price range is sent as its toString text, or as null when none is set.
        String priceRange = null;
        if (params.getPriceRange() != null) {
            priceRange = params.getPriceRange().toString();
        }

        String catString = null;
        // A category list holding only the id 0 means no category filter, and null is sent. Any
        // other list, even an empty one, is sent as List.toString text: [4, 9] becomes "[4, 9]"
        // and [] becomes "[]". getCatId() must not be null, since size() is called on it.
        if (!(params.getCatId().size() == 1 && params.getCatId().get(0) == 0)) {
            catString = params.getCatId().toString();
        }

        // Arguments are matched to ApiService.getProducts by position. Adding or reordering a
        // value here must mirror the same change in that method's parameter list.
        Call<GetProductsResponse> call = apiService.getProducts(params.getSortType(), catString, params.getSearch(), params.getOrder(),
                params.getPage(), relatedIds, priceRange, filterParams, params.getOnlyInStock(), params.getTags(), params.getOnlyOnSale(),
                params.getPerPage(), params.getAuthor());

                call.enqueue(new Callback<GetProductsResponse>() {
                    @Override
                    public void onResponse(Call<GetProductsResponse> call, Response<GetProductsResponse> response) {
                        if (response.code() == 200) {
                                callback.onResponse(response.body());
                        } else {
                                callback.onError();
                            }
                    }

                    @Override
                    public void onFailure(Call<GetProductsResponse> call, Throwable t) {
                        if (t instanceof IOException) {
                            handleConnectionError(context, () -> getProducts(context, params, callback));
                            // An IOException reaches the listener through the same onError used
                            // for error statuses, so the two cases look alike to it.
                            callback.onError();
                        }
                    }
                });

    }

    /**
     * Requests one page of comments for a product, reading productId and currentPage as public
     * fields of params. A non-200 status and an IOException both give onError.
     */
    public static void getComments(Context context, GetCommentsParams params, CommentsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<GetCommentsResponse> call = apiService.getComments(params.productId, params.currentPage);
        call.enqueue(new Callback<GetCommentsResponse>() {
            @Override
            public void onResponse(Call<GetCommentsResponse> call, Response<GetCommentsResponse> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<GetCommentsResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getComments(context, params, callback));
                    callback.onError();
                }
            }
        });

    }

    /**
     * Fetches one page of on-sale countdown products through ApiService.getOnSaleCountdown. It
     * reuses ProductsCallback, so the listener receives the same GetProductsResponse type as a
     * normal listing, and failures map as in getProducts.
     */
    public static void getOnSaleProducts(Context context, int page, ProductsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<GetProductsResponse> call = apiService.getOnSaleCountdown(page);

        call.enqueue(new Callback<GetProductsResponse>() {
            @Override
            public void onResponse(Call<GetProductsResponse> call, Response<GetProductsResponse> response) {
                if (response.code() == 200) {
                   callback.onResponse(response.body());
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<GetProductsResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getOnSaleProducts(context, page, callback));
                    callback.onError();
                }
            }
        });
    }

    /**
     * Asks whether an item is in the wish list by product id using the stored token. 200, 403 and
     * other statuses each go to their own callback method.
     */
    public static void checkWishList(Context context, int product_id, ModifyWishListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        // product_id is sent as a bare id next to the header read from UserPreferences when the
        // call is built.
        Call<ModifyWishListResponse> call = apiService.checkWishList(userPreferences.getAuthHeader(), product_id);

        call.enqueue(new Callback<ModifyWishListResponse>() {
            @Override
            public void onResponse(Call<ModifyWishListResponse> call, Response<ModifyWishListResponse> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ModifyWishListResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    // A transport failure only shows the toast, and none of the three listener
                    // methods runs.
                    handleConnectionError(context, () -> checkWishList(context, product_id, callback));
                }
            }
        });

    }

    /**
     * Adds the item described by data; unlike the check and remove calls, the request carries a
     * body rather than a bare id.
     */
    public static void addToWishList(Context context, ModifyWishListData data, ModifyWishListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        // data is sent as the request body, with the stored header in front. Statuses map as in
        // checkWishList.
        Call<ModifyWishListResponse> call = apiService.addToWishList(userPreferences.getAuthHeader(), data);

        call.enqueue(new Callback<ModifyWishListResponse>() {
            @Override
            public void onResponse(Call<ModifyWishListResponse> call, Response<ModifyWishListResponse> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                        callback.onError();
                    }
            }

            @Override
            public void onFailure(Call<ModifyWishListResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    // As in the other wish-list calls, an IOException leaves
                    // ModifyWishListCallback without a call.
                    handleConnectionError(context, () -> addToWishList(context, data, callback));
                }
            }
        });
    }

    /**
     * Uses a different ApiService endpoint from checkWishList, with the same arguments and
     * the same callback contract.
     */
    public static void removeFromWishList(Context context, int product_id, ModifyWishListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        // The header is read from UserPreferences at this point, just as in checkWishList.
        Call<ModifyWishListResponse> call = apiService.removeFromWishList(userPreferences.getAuthHeader(), product_id);

        call.enqueue(new Callback<ModifyWishListResponse>() {
            @Override
            public void onResponse(Call<ModifyWishListResponse> call, Response<ModifyWishListResponse> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ModifyWishListResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> removeFromWishList(context, product_id, callback));
                }
            }
        });
    }

    /**
     * Loads the wish list. A 403 is reported through onSessionExpired here, where the other
     * wish-list methods use onUnauthorized, and an IOException also ends in onError after the
     * toast.
     */
    public static void getWishList(Context context, WishListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        Call<GetWishListResponse> call = apiService.getWishList(userPreferences.getAuthHeader());
        call.enqueue(new Callback<GetWishListResponse>() {

            @Override
            public void onResponse(Call<GetWishListResponse> call, Response<GetWishListResponse> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onSessionExpired();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<GetWishListResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    handleConnectionError(context, () -> getWishList(context, callback));
                    callback.onError();
                }

            }
        });
    }

    /**
     * Success carries no response data to the listener.
     */
    public static void addComment(Context context, int productId, AddCommentData data, BaseRequestListener callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        // productId and the comment data are separate arguments to the service, passed after the
        // stored header.
        Call<AddCommentResponse> call = apiService.addComment(userPreferences.getAuthHeader(), productId, data);
        call.enqueue(new Callback<AddCommentResponse>() {
            @Override
            public void onResponse(Call<AddCommentResponse> call, Response<AddCommentResponse> response) {
                if (response.code() == 200) {
                    callback.onSuccess();
                } else if (response.code() == 403) {
                    // A 403 goes to onAuthError, BaseRequestListener's method for an authorization
                    // failure. Other non-200 statuses go to onError.
                    callback.onAuthError();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<AddCommentResponse> call, Throwable t) {
                if (t instanceof IOException) {
                    // A transport failure only shows the toast; the listener receives none of its
                    // three methods.
                    handleConnectionError(context, () -> addComment(context, productId, data, callback));
                }
            }
        });
    }

    /**
     * Filters are requested for a single category id.
     */
    public static void getFilters(Context context, int catId, FilterListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<List<Filter>> call = apiService.getFilters(catId);
        // builds the request URL; the value is not used
        call.request().url().toString();

        call.enqueue(new Callback<List<Filter>>() {
            @Override
            public void onResponse(Call<List<Filter>> call, Response<List<Filter>> response) {

                if (response.code() == 200) {
                        // The parsed filter list is passed on unchanged.
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Filter>> call, Throwable t) {
                if (t instanceof IOException) {
                    // Only the toast follows an IOException; FilterListCallback is not told of it.
                    handleConnectionError(context, () -> getFilters(context, catId, callback));
                }
            }
        });
    }

    /**
     * Loads the ad banners without authentication. A 200 gives the parsed list, and any other
     * status gives onError.
     */
    public static void getAds(Context context, AdListCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Ad>> apiCall = apiService.getAds();
        apiCall.enqueue(new Callback<List<Ad>>() {

            @Override
            public void onResponse(Call<List<Ad>> call, Response<List<Ad>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }

            }

            @Override
            public void onFailure(Call<List<Ad>> call, Throwable t) {
                // Unlike the methods above, every failure here shows the connection toast, not
                // only IOException, and the listener hears of it as of an error status.
                handleConnectionError(context, () -> getAds(context, callback));
                callback.onError();

            }
        });
    }

    /**
     * Fetches a single product by its id string and wraps it, so that the ProductsCallback used
     * for listings can also receive a single item.
     */
    public static void getProduct(Context context, String productId, ProductsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<Product> apiCall = apiService.getProduct(productId);
        apiCall.enqueue(new Callback<Product>() {

            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                if (response.code() == 200) {
                    // Only the products list of the new GetProductsResponse is set. Its other
                    // fields keep whatever the class's default construction gives them.
                    GetProductsResponse productsResponse = new GetProductsResponse();
                    List<Product> products = new ArrayList<>();
                    // If the parsed body is null, the list holds one null element rather than
                    // being empty.
                    products.add(response.body());
                    productsResponse.products = products;
                    callback.onResponse(productsResponse);
                } else {
                    callback.onError();
                }

            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {
                // Any Throwable, not only an IOException, shows the connection toast here, and
                // ProductsCallback gets no call.
                handleConnectionError(context, () -> getProduct(context, productId, callback));

            }
        });
    }

    /**
     * Fetches a single category by its id string.
     */
    public static void getCategory(Context context, String catId, CategoryListCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<Category> apiCall = apiService.getCategory(catId);
        apiCall.enqueue(new Callback<Category>() {

            @Override
            public void onResponse(Call<Category> call, Response<Category> response) {
                if (response.code() == 200) {
                    // The one category is put into a new one-element list, so
                    // CategoryListCallback, which takes a list, can be reused.
                    List<Category> categories = new ArrayList<>();
                    categories.add(response.body());
                    callback.onResponse(categories);
                } else {
                        callback.onError();
                }

            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                // Any Throwable shows the toast and then reports onError, so the listener always
                // hears of a failure on this path.
                handleConnectionError(context, () -> getCategory(context, catId, callback));
                callback.onError();

            }
        });
    }

    /**
     * Loads the cart of the user whose header is stored in UserPreferences. A 200, a 403 and any
     * other status each map to their own callback method.
     */
    public static void getCart(Context context, CartCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);

        Call<GetCartResponse> apiCall = apiService.getCart(userPreferences.getAuthHeader());
        apiCall.enqueue(new Callback<GetCartResponse>() {
            @Override
            public void onResponse(Call<GetCartResponse> call, Response<GetCartResponse> response) {
                if (response.code() == 200) {
                    // fillVariations runs on the parsed body before the callback sees it. body()
                    // returns the same object both times, so the listener receives the already
                    // filled cart.
                    response.body().fillVariations();
                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                }

            }

            @Override
            public void onFailure(Call<GetCartResponse> call, Throwable t) {
                // Any Throwable shows the toast, and CartCallback is not told.
                handleConnectionError(context, () -> getCart(context, callback));
            }
        });

    }

    /**
     * Adds an item to the cart by sending the request object as the body, together with the stored
     * header. Statuses map as in getCart.
     */
    public static void addCartItem(Context context, AddCartItemRequest request, ModifyCartCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        Call<ModifyCartResponse> apiCall = apiService.addCartItem(userPreferences.getAuthHeader(), request);
        apiCall.enqueue(new Callback<ModifyCartResponse>() {
            @Override
            public void onResponse(Call<ModifyCartResponse> call, Response<ModifyCartResponse> response) {

                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ModifyCartResponse> call, Throwable t) {

                // Any Throwable gives only the toast; ModifyCartCallback hears nothing on this
                // path.
                handleConnectionError(context, () -> addCartItem(context, request, callback));
            }
        });
    }

    /**
     * Identifies the cart line by the string cartKey and sends the new quantity with it. Statuses
     * and failures map as in addCartItem.
     */
    public static void updateCartItem(Context context, String cartKey, int quantity, ModifyCartCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        Call<ModifyCartResponse> apiCall = apiService.updateCartItem(userPreferences.getAuthHeader(), cartKey, quantity);
        apiCall.enqueue(new Callback<ModifyCartResponse>() {
            @Override
            public void onResponse(Call<ModifyCartResponse> call, Response<ModifyCartResponse> response) {
                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 403) {
                    callback.onUnauthorized();
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ModifyCartResponse> call, Throwable t) {
                handleConnectionError(context, () -> updateCartItem(context, cartKey, quantity, callback));
            }
        });
    }

    /**
     * Removes the cart line identified by cartKey, with the same outcome mapping as addCartItem
     * and updateCartItem.
     */
    public static void removeCartItem(Context context, String cartKey, ModifyCartCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);

        Call<ModifyCartResponse> apiCall = apiService.removeCartItem(userPreferences.getAuthHeader(), cartKey);
        apiCall.enqueue(new Callback<ModifyCartResponse>() {
            @Override
            public void onResponse(Call<ModifyCartResponse> call, Response<ModifyCartResponse> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ModifyCartResponse> call, Throwable t) {
                handleConnectionError(context, () -> removeCartItem(context, cartKey, callback));
            }
        });
    }

    /**
     * On a non-200, non-403 status, onError is called first, then the "msg" field of the JSON
     * error body, when it has one, is shown as a toast.
     */
    public static void getCheckoutUrl(Context context, CheckoutData data, CheckoutUrlCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);

        // data is sent as the body together with the stored header. A 200 hands the parsed
        // GetCheckoutUrlResponse to onResponse.
        Call<GetCheckoutUrlResponse> apiCall = apiService.getCheckoutUrl(userPreferences.getAuthHeader(), data);
        apiCall.enqueue(new Callback<GetCheckoutUrlResponse>() {
            @Override
            public void onResponse(Call<GetCheckoutUrlResponse> call, Response<GetCheckoutUrlResponse> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                    JsonElement jelem = null;
                    try {
                        // Gson parses the raw error text into a generic JsonElement, so its shape
                        // can be checked before any field is read. An IOException while reading
                        // leaves jelem null.
                        jelem = new Gson().fromJson(response.errorBody().string(), JsonElement.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An unread or empty body, one that is not an object, or one without "msg"
                    // shows no message: onError above has already reported the error.
                    if (jelem != null && jelem.isJsonObject() && jelem.getAsJsonObject().has("msg")) {
                        JsonObject errorObj = jelem.getAsJsonObject();
                        // JsonElement.toString returns JSON text, so a string msg keeps its
                        // quotes. For example, a body of {"msg":"Out of stock"} shows the text
                        // "Out of stock" with the double quotes around it.
                        Toast.makeText(context,
                                errorObj.get("msg").toString(),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCheckoutUrlResponse> call, Throwable t) {
                // Any Throwable shows the toast, and CheckoutUrlCallback is not told.
                handleConnectionError(context, () -> getCheckoutUrl(context, data, callback));
            }
        });
    }

    /**
     * Loads the province list without authentication. A 200 gives the list, and any other status
     * gives onError.
     */
    public static void getStates(Context context, ProvinceListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Province>> call = apiService.getStates();
        call.enqueue(new Callback<List<Province>>() {
            @Override
            public void onResponse(Call<List<Province>> call, Response<List<Province>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Province>> call, Throwable t) {

                // Any Throwable gives only the toast; ProvinceListCallback is not called.
                handleConnectionError(context, () -> getStates(context, callback));
            }
        });
    }

    /**
     * Loads the cities of one province, sending state_id as the given string. Failures map as in
     * getStates.
     */
    public static void getIranCities(Context context, String state_id, CityListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<City>> call = apiService.getIranCities(state_id);
        call.enqueue(new Callback<List<City>>() {

            @Override
            public void onResponse(Call<List<City>> call, Response<List<City>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<City>> call, Throwable t) {
                handleConnectionError(context, () -> getIranCities(context, state_id, callback));
            }
        });
    }

    /**
     * Sends updated profile data with the stored header. The response is taken as a raw
     * ResponseBody and never read, so success reports no data to ActionCallback.
     */
    public static void updateUserInfo(Context context, UpdateUserDetailsData
            data, ActionCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        Call<ResponseBody> call = apiService.updateUserInfo(userPreferences.getAuthHeader(), data);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                        callback.onSuccess();
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any Throwable shows the toast only; none of onSuccess, onUnauthorized or onError
                // runs.
                handleConnectionError(context, () -> updateUserInfo(context, data, callback));
            }
        });
    }

    /**
     * Loads the user's orders, building a UserPreferences inline just to read the header.
     */
    public static void getOrders(Context context, OrderListCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<Order>> call = apiService.getOrders(new UserPreferences(context).getAuthHeader());
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {

                if (response.code() == 200) {
                    callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                // Any Throwable shows the toast; OrderListCallback is not told.
                handleConnectionError(context, () -> getOrders(context, callback));
            }
        });
    }

    /**
     * Changes the password using the stored header. Unlike most methods, the error branch parses
     * the error body into the same ModifyPassResponse type and passes it to onError.
     */
    public static void resetPassword(Context context, ChangePassData data, ModifyPassCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences userPreferences = new UserPreferences(context);
        Call<ModifyPassResponse> call = apiService.resetPassword(userPreferences.getAuthHeader(), data);

        call.enqueue(new Callback<ModifyPassResponse>() {
            @Override
            public void onResponse(Call<ModifyPassResponse> call, Response<ModifyPassResponse> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                    Gson gson = new Gson();
                    // A TypeToken of a plain, non-generic class yields the same Type as
                    // ModifyPassResponse.class.
                    java.lang.reflect.Type type = new TypeToken<ModifyPassResponse>() {
                    }.getType();
                    // charStream() gives the error body as a Reader, so no checked IOException has
                    // to be caught, unlike the string() reads elsewhere. An empty body makes Gson
                    // return null, so onError may receive null.
                    ModifyPassResponse errorResponse = gson.fromJson(response.errorBody().charStream(), type);
                    callback.onError(errorResponse);
                }
            }

            @Override
            public void onFailure(Call<ModifyPassResponse> call, Throwable t) {
                handleConnectionError(context, () -> resetPassword(context, data, callback));
            }
        });

    }

    /**
     * Starts password recovery without a token. With no 403 branch, any non-200 status is parsed
     * into a ModifyPassResponse for onError.
     */
    public static void lostPassword(Context context, ForgotPassData data, ModifyPassCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<ModifyPassResponse> call = apiService.lostPassword(data);

        call.enqueue(new Callback<ModifyPassResponse>() {
            @Override
            public void onResponse(Call<ModifyPassResponse> call, Response<ModifyPassResponse> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());
                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<ModifyPassResponse>() {
                        }.getType();
                        // The error text is read into the success type, so fields missing from the
                        // error JSON keep their defaults.
                        ModifyPassResponse errorResponse = gson.fromJson(response.errorBody().string(), type);

                        callback.onError(errorResponse);
                    } catch (IOException e) {
                        // If reading the error body throws, the exception is only logged, and
                        // ModifyPassCallback gets no call.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ModifyPassResponse> call, Throwable t) {
                handleConnectionError(context, () -> lostPassword(context, data, callback));
            }
        });
    }

    /**
     * Loads the categories chosen for the home screen as SelectedCategory items, without
     * authentication.
     */
    public static void loadHomeCategories(Context context, HomeCategoriesCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);


        Call<List<SelectedCategory>> call = apiService.getHomeCategories();
        call.enqueue(new Callback<List<SelectedCategory>>() {

            @Override
            public void onResponse(Call<List<SelectedCategory>> call, Response<List<SelectedCategory>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<SelectedCategory>> call, Throwable t) {
                // Any Throwable shows the toast and then reports onError.
                handleConnectionError(context, () -> loadHomeCategories(context, callback));
                callback.onError();
            }
        });
    }

    /**
     * Loads the home-screen offer products as a plain list. A 200 gives the list, and any other
     * status gives onError.
     */
    public static void getHomeOffers(Context context, HomeOffersCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<List<Product>> call = apiService.getHomeOffers();
        call.enqueue(new Callback<List<Product>>() {


            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());


                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Any Throwable shows the toast; HomeOffersCallback is not told.
                handleConnectionError(context, () -> getHomeOffers(context, callback));

            }
        });
    }

    /**
     * Loads the external pages list without authentication, with the usual mapping: 200 to
     * onResponse, anything else to onError.
     */
    public static void getPages(Context context, PagesCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<List<ExternalPages>> call = apiService.getPages();

        call.enqueue(new Callback<List<ExternalPages>>() {

            @Override
            public void onResponse(Call<List<ExternalPages>> call, Response<List<ExternalPages>> response) {
                if (response.code() == 200) {
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<List<ExternalPages>> call, Throwable t) {
                // A transport failure only shows the toast.
                handleConnectionError(context, () -> getPages(context, callback));
            }
        });
    }

    /**
     * Submits a phone verification and reports the way register does: the parsed body on a 200,
     * and null plus the server's error text shown through ServerErrorHandler otherwise.
     */
    public static void verifyMobile(Context context, VerifyPhoneData data, RegisterAndLoginCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<RegisterAndLoginResponse> call = apiService.verifyMobile(data);
        call.enqueue(new Callback<RegisterAndLoginResponse>() {
            @Override
            public void onResponse(Call<RegisterAndLoginResponse> call, Response<RegisterAndLoginResponse> response) {

                if (response.code() == 200) {
                        callback.onResult(response.body());

                } else {
                        callback.onResult(null);
                    try {
                        ServerErrorHandler.showServerError(context, response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<RegisterAndLoginResponse> call, Throwable t) {
                // Unlike register, a transport failure does not call onResult(null), so the
                // listener hears nothing on this path.
                handleConnectionError(context, () -> verifyMobile(context, data, callback));
            }
        });
    }

    /**
     * Checks the latest versions through UpdateData. A non-200 status and any Throwable both end
     * in onRequestFailed, the latter after the connection toast.
     */
    public static void getLastVersions(Context context, LastVersionsCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<UpdateData> call = apiService.getLastVersions();
        call.enqueue(new Callback<UpdateData>() {
            @Override
            public void onResponse(Call<UpdateData> call, Response<UpdateData> response) {

                if (response.code() == 200) {
                        callback.onUpdateChecked(response.body());

                } else {
                        callback.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<UpdateData> call, Throwable t) {

                handleConnectionError(context, () -> getLastVersions(context, callback));
                callback.onRequestFailed();

            }
        });
    }

    /**
     * Posts AdvanceLoginData without a header and hands the parsed AdvanceLoginResponse to
     * onSuccess on a 200.
     */
    public static void advanceLogin(Context context, AdvanceLoginData data, AdvanceLoginCallback
            callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<AdvanceLoginResponse> call = apiService.advanceLogin(data);
        call.enqueue(new Callback<AdvanceLoginResponse>() {
            @Override
            public void onResponse(Call<AdvanceLoginResponse> call, Response<AdvanceLoginResponse> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());


                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<AdvanceLoginResponse>() {
                        }.getType();
                        // The error JSON is read into the success type, so fields absent from it
                        // stay at their defaults, and an empty body gives onError a null.
                        AdvanceLoginResponse errorResponse = gson.fromJson(response.errorBody().string(), type);

                        callback.onError(errorResponse);
                    } catch (IOException e) {
                        // A failed read of the error body is only logged, and AdvanceLoginCallback
                        // gets no call.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<AdvanceLoginResponse> call, Throwable t) {
                // A transport failure gives only the toast.
                handleConnectionError(context, () -> advanceLogin(context, data, callback));
            }
        });
    }

    public static void registerDevice(Context context, RegisterDeviceData data, final RegisterDeviceCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        // No auth header is sent here; registerDeviceWithAuth is the variant that carries a token.
        Call<RegisterDeviceResponse> call = apiService.registerDevice(data);
        call.enqueue(new Callback<RegisterDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterDeviceResponse> call, Response<RegisterDeviceResponse> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());
                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        // Any non-200 status, 403 included, is parsed into a
                        // RegisterDeviceResponse and passed to onError.
                        RegisterDeviceResponse errorResponse = gson.fromJson(response.errorBody().string(), type);
                        callback.onError(errorResponse);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // With nothing in this handler, a transport failure shows no toast, and
            // RegisterDeviceCallback gets no call.
            @Override
            public void onFailure(Call<RegisterDeviceResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Works like registerDevice, but passes the caller's token to the service instead of reading
     * one from UserPreferences. Statuses map the same way.
     */
    public static void registerDeviceWithAuth(Context context, String token, RegisterDeviceData data, final RegisterDeviceCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);

        Call<RegisterDeviceResponse> call = apiService.registerDeviceWithAuth(token, data);
        call.enqueue(new Callback<RegisterDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterDeviceResponse> call, Response<RegisterDeviceResponse> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());
                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        RegisterDeviceResponse errorResponse = gson.fromJson(response.errorBody().string(), type);
                        callback.onError(errorResponse);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            // As in registerDevice, a transport failure is neither shown nor reported.
            @Override
            public void onFailure(Call<RegisterDeviceResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The token is an argument here rather than read from preferences.
     */
    public static void getOrder(Context context, String token, String orderId, OrderCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        // There is no 403 branch: an authorization failure goes to onError like any other non-200
        // status.
        Call<Order> call = apiService.getOrder(token, orderId);

        call.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                if (response.code() == 200) {
                        callback.onSuccess(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                // Any Throwable shows the toast; OrderCallback is not told.
                handleConnectionError(context, () -> getOrder(context, token, orderId, callback));
            }
        });
    }

    public static void getShippingMethods(Context context, ShippingMethodsBody body, ShippingMethodsCallback
            callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        // The body is sent with the stored header, read inline from a new UserPreferences.
        Call<ShippingMethodsResponse> call = apiService.getShippingMethods(new UserPreferences(context).getAuthHeader(), body);

        call.enqueue(new Callback<ShippingMethodsResponse>() {
            @Override
            public void onResponse(Call<ShippingMethodsResponse> call, Response<ShippingMethodsResponse> response) {

                if (response.code() == 200) {
                        callback.onSuccess(response.body());

                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<ShippingMethodsResponse> call, Throwable t) {
                // Any Throwable shows the toast and then reports onError, so
                // ShippingMethodsCallback always learns of a failure.
                handleConnectionError(context, () -> getShippingMethods(context, body, callback));
                callback.onError();
            }
        });

    }

    /**
     * The request carries no token.
     */
    public static void getPaymentGateways(Context context, PaymentGatewaysCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<GetGatewaysResponse> call = apiService.getPaymentGateways();
        call.enqueue(new Callback<GetGatewaysResponse>() {
            @Override
            public void onResponse(Call<GetGatewaysResponse> call, Response<GetGatewaysResponse> response) {
                if (response.code() == 200) {
                        // The parsed gateway list response is passed on as is.
                        callback.onResponse(response.body());
                } else {
                        callback.onError();
                }
            }

            @Override
            public void onFailure(Call<GetGatewaysResponse> call, Throwable t) {
                // Any Throwable shows the toast only.
                handleConnectionError(context, () -> getPaymentGateways(context, callback));
            }
        });
    }

    /**
     * Wraps the coupon code in ApplyCouponParams and posts it with the stored header. The raw
     * ResponseBody is parsed by hand, so the server's message can be passed on for both success
     * and error.
     */
    public static void applyCoupon(Context context, String coupon, CouponCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);


        Call<ResponseBody> call = apiService.applyCoupon(new UserPreferences(context).getAuthHeader(), new ApplyCouponParams(coupon));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                if (response.code() == 200) {
                    String msg = null;
                    try {
                        Gson gson = new Gson();
                        // RegisterDeviceResponse serves only as a holder for the message field;
                        // any other fields of the coupon reply are not read here.
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        RegisterDeviceResponse couponResponse = gson.fromJson(response.body().string(), type);
                        // msg stays null if reading the body throws, and onSuccess below is still
                        // called with that null.
                        msg = couponResponse.message;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    callback.onSuccess(msg);


                } else if (response.code() == 403) {
                        callback.onUnauthorized();

                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        // If reading the error body throws IOException, onError is not called. An
                        // empty body parses to null, and the generic error message stands in.
                        RegisterDeviceResponse errorResponse = gson.fromJson(response.errorBody().string(), type);
                        callback.onError(errorResponse != null ? errorResponse.message : context.getString(R.string.error_occurred));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                // Any Throwable shows the toast; CouponCallback is not told.
                handleConnectionError(context, () -> applyCoupon(context, coupon, callback));

            }
        });


    }

    /**
     * Removes the applied coupon, sending only the stored header. Body parsing and callback
     * mapping mirror applyCoupon.
     */
    public static void removeCoupon(Context context, CouponCallback callback) {

        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);


        Call<ResponseBody> call = apiService.removeCoupon(new UserPreferences(context).getAuthHeader());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {


                if (response.code() == 200) {
                    String msg = null;
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        RegisterDeviceResponse couponResponse = gson.fromJson(response.body().string(), type);
                        // On success the message field is the only value taken from the reply.
                        msg = couponResponse.message;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    callback.onSuccess(msg);

                } else if (response.code() == 403) {
                        callback.onUnauthorized();

                } else {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RegisterDeviceResponse>() {
                        }.getType();
                        RegisterDeviceResponse errorResponse = gson.fromJson(response.errorBody().string(), type);
                        callback.onError(errorResponse != null ? errorResponse.message : context.getString(R.string.error_occurred));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Any Throwable shows the toast only.
                handleConnectionError(context, () -> removeCoupon(context, callback));

            }
        });
    }

    /**
     * Submits an in-app checkout with the stored header and reuses CheckoutUrlCallback for the
     * result. A 403 goes to onUnauthorized.
     */
    public static void processCheckout(Context context, InAppCheckoutParams data, CheckoutUrlCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        Call<GetCheckoutUrlResponse> call = apiService.processCheckout(new UserPreferences(context).getAuthHeader(), data);

        call.enqueue(new Callback<GetCheckoutUrlResponse>() {
            @Override
            public void onResponse(Call<GetCheckoutUrlResponse> call, Response<GetCheckoutUrlResponse> response) {
                if (response.code() == 200) {

                        callback.onResponse(response.body());
                } else if (response.code() == 403) {
                        callback.onUnauthorized();
                } else {
                        callback.onError();
                    try {
                        // The whole error body is toasted as raw text, not parsed, so a JSON error
                        // appears as its JSON text, braces included.
                        String error = response.errorBody().string();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<GetCheckoutUrlResponse> call, Throwable t) {
                // Any Throwable shows the toast; the callback is not told.
                handleConnectionError(context, () -> processCheckout(context, data, callback));

            }
        });
    }

    /**
     * The stored token is sent together with logoutData.
     */
    public static void logout(Context context, LogoutData logoutData, LogoutCallback callback) {
        ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);
        UserPreferences preferences = new UserPreferences(context);

        Call<LogoutResponse> call = apiService.logout(preferences.getAuthHeader(), logoutData);

        call.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                if (response.code() == 200) {

                        callback.onSuccess(response.body());
                } else if (response.code() == 403) {
                        // A 403 is reported through onSignInAgain instead of onError.
                        callback.onSignInAgain();
                } else {
                        callback.onError();
                    try {
                        // On other statuses the raw error text is toasted after onError, just as
                        // in processCheckout.
                        String error = response.errorBody().string();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                // Any Throwable shows the toast only; LogoutCallback gets no call.
                handleConnectionError(context, () -> logout(context, logoutData, callback));

            }
        });
    }

    /**
     * Looks up other vendors by a list of ids, without authentication.
     */
    public static void getOtherVendors(Context context, List<Integer> vendors_id, OtherVendorsCallback callBack) {
    ApiService apiService = ApiClientFactory.createRetrofit(context).create(ApiService.class);


        // The id list is sent as its toString text: [12, 15] goes out as the single string "[12,
        // 15]". vendors_id must not be null, since toString is called on it before any request is
        // made.
        Call<GetOtherVendorsData> call = apiService.getOtherVendors(vendors_id.toString());

        call.enqueue(new Callback<GetOtherVendorsData>() {
        @Override
        public void onResponse(Call<GetOtherVendorsData> call, Response<GetOtherVendorsData> response) {
            if (response.code() == 200) {

                    callBack.onResponse(response.body());
            } else {
                    // For this listener the error method is named onFailure. It is called for any
                    // non-200 status, before the raw error text is toasted.
                    callBack.onFailure();
                    try {
                        String error = response.errorBody().string();
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

            }
        }

        @Override
        public void onFailure(Call<GetOtherVendorsData> call, Throwable t) {
                // A transport failure shows ToastUtils' error toast instead of the connection
                // toast, and OtherVendorsCallback is not told.
                ToastUtils.showErrorToast(context);

        }
    });
}

}
