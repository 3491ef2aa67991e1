package app.home;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixmera.android.digikalatheme.models.BaseBanner;
import com.ixmera.android.digikalatheme.models.Category;
import com.ixmera.android.digikalatheme.models.UserDetails;

import app.network.ApiRequests;
import app.network.callbacks.CategoryListCallback;
import app.network.callbacks.UserDetailsCallback;

import java.util.List;

/**
 * Holds home page data so it survives while the view model lives. Each field stays null until its
 * first response arrives.
 */
public class HomeViewModel extends AndroidViewModel {

	// slider list data
	public MutableLiveData<List<BaseBanner>> sliders = new MutableLiveData<>();

	// special items and banners
	public MutableLiveData<List<BaseBanner>> specialItems = new MutableLiveData<>();

	// categories list of application
	public MutableLiveData<List<Category>> categories = new MutableLiveData<>();

	// current logged in user details
	public MutableLiveData<UserDetails> userDetails = new MutableLiveData<>();

	public HomeViewModel(final Application application) {
		super(application);
	}


	/**
	 * loads slider banners from the server.
	 * If data is already fetched, it won't be downloaded again.
	 */
	public void loadSliders() {
		// A null value means no response has been stored yet. An empty list counts as loaded and
		// is not fetched again.
		if (sliders.getValue() == null)
			ApiRequests.loadHomeSliders(getApplication(), new SliderBinder(this));
	}

	private void setSliders(final List<BaseBanner> sliderItems) {
		sliders.setValue(sliderItems);
	}


	/**
	 * loads special items and banners.
	 * If data is already fetched, it won't be downloaded again.
	 */
	public void loadSpecialItems() {
		// Same null check as sliders: only a stored value, even an empty list, stops a new
		// request.
		if (specialItems.getValue() == null)
			ApiRequests.loadHomeSpecialList(getApplication(), new SpecialItemsBinder(this));
	}

	private void setSpecialItems(final List<BaseBanner> specialListItems) {
		specialItems.setValue(specialListItems);
	}

	/**
	 * loads current logged in user information.
	 *
	 * @param callback told when the request fails or the session is refused.
	 */
	public void loadUserDetails(final UserDetailsCallback callback) {
		// Unlike the other loaders this always sends a request, so user details are refreshed on
		// every call.
		ApiRequests.getUserDetails(getApplication(), new UserDetailsCallback() {
			@Override
			public void onResponse(UserDetails userDetails) {
				// Stores the response before the caller hears about it only through onError and
				// onUnauthorized. The caller never receives the details directly.
				HomeViewModel.this.userDetails.setValue(userDetails);
			}

			@Override
			public void onError() {
				callback.onError();
			}

			@Override
			public void onUnauthorized() {
				callback.onUnauthorized();
			}
		});
	}


	/**
	 * loads home page categories of the server.
	 * If data is already fetched, it won't be downloaded again.
	 *
	 * @param callback told when the API request fails.
	 */
	public void loadCategories(final CategoryListCallback callback) {
		// When categories are already cached no request is made, so the callback's onError is
		// never called.
		if (categories.getValue() == null)
			ApiRequests.getProductCategories(getApplication(), new CategoryListCallback() {
				@Override
				public void onResponse(List<Category> categories) {
					HomeViewModel.this.categories.setValue(categories);
				}

				// Only onError is forwarded to the caller. The response goes into the categories
				// field instead of to the caller.
				@Override
				public void onError() {
					callback.onError();
				}
			});
	}

	/**
	 * Public entry used by SliderBinder, since setSliders is private.
	 */
	public void updateSliders(List<BaseBanner> list) {
		setSliders(list);
	}

	public void updateSpecialItems(List<BaseBanner> list) {
		setSpecialItems(list);
	}
}
