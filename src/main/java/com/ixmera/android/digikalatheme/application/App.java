/*
 * Application subclass that holds process-wide state shared by screens: banner ads, selected
 * categories and offers, app options, province and city lists, and pending-open flags with their
 * target ids. At startup, attachBaseContext wraps the base context for locale and stores "fa" as
 * the language when LocaleHelper reports none stored. onCreate then starts Sugar ORM, creates the
 * ad and category lists and enables the messaging service component. The Sugar context set up in
 * onCreate must exist before any SugarRecord model such as Cart or Product is read or saved, and
 * onTerminate releases it. The fields are public and also have getters and setters, so either path
 * changes the same state.
 */
package com.ixmera.android.digikalatheme.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ixmera.android.digikalatheme.models.Ad;
import com.ixmera.android.digikalatheme.models.City;
import com.ixmera.android.digikalatheme.models.Product;
import com.ixmera.android.digikalatheme.models.Province;
import com.ixmera.android.digikalatheme.models.SelectedCategory;
import com.ixmera.android.digikalatheme.network.networkModels.AppOptions;
import com.ixmera.android.digikalatheme.services.MessagingService;

import app.core.base.common.locale.LocaleHelper;
import com.orm.SugarContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends Application {

    /**
     * Created empty in onCreate, so ads is non-null once the app has started unless setAds is
     * given null.
     */
    public List<Ad> ads;
    public List<SelectedCategory> selectedCategories;
    /**
     * Unlike ads and selectedCategories, selectedOffers and appOptions are not created in onCreate
     * and stay null until their setters run.
     */
    public List<Product> selectedOffers;
    public AppOptions appOptions;
    /**
     * Start as empty lists so readers can iterate before any setter replaces them.
     */
    public List<Province> provinces = new ArrayList<>();
    public List<City> cities = new ArrayList<>();
    /**
     * Pending-open flags and their target ids. Nothing in this class clears them, so each stays
     * set until a caller resets it through its setter.
     */
    public boolean needToOpenCart = false;
    public boolean needToOpenProduct = false;
    public boolean needToOpenCategory = false;
    public boolean needToOpenOrder = false;
    public String notificationProductId = null;
    public String notificationCategoryId = null;
    public String notificationOrderId = null;

    public boolean isNeedToOpenProduct() {
        return needToOpenProduct;
    }

    public void setNeedToOpenProduct(boolean needToOpenProduct) {
        this.needToOpenProduct = needToOpenProduct;
    }

    public boolean isNeedToOpenCategory() {
        return needToOpenCategory;
    }

    public void setNeedToOpenCategory(boolean needToOpenCategory) {
        this.needToOpenCategory = needToOpenCategory;
    }

    public boolean isNeedToOpenOrder() {
        return needToOpenOrder;
    }

    public void setNeedToOpenOrder(boolean needToOpenOrder) {
        this.needToOpenOrder = needToOpenOrder;
    }

    public String getNotificationProductId() {
        return notificationProductId;
    }

    public void setNotificationProductId(String notificationProductId) {
        this.notificationProductId = notificationProductId;
    }

    public String getNotificationCategoryId() {
        return notificationCategoryId;
    }

    public void setNotificationCategoryId(String notificationCategoryId) {
        this.notificationCategoryId = notificationCategoryId;
    }

    public String getNotificationOrderId() {
        return notificationOrderId;
    }

    public void setNotificationOrderId(String notificationOrderId) {
        this.notificationOrderId = notificationOrderId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before any SugarRecord subclass is used, which is why it comes right after
        // super.onCreate.
        SugarContext.init(this);

        ads = new ArrayList<>();
        selectedCategories = new ArrayList<>();

        // Enables the MessagingService component at runtime; DONT_KILL_APP keeps the running
        // process alive while the component state changes.
        ComponentName messagingService = new ComponentName(this, MessagingService.class);
        getPackageManager().setComponentEnabledSetting( messagingService,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is wrapped with the device language before the super call attaches it;
        // only after that can this serve as a Context for LocaleHelper below.
        super.attachBaseContext(LocaleHelper.wrapContext(base, getDeviceLanguage()));
        // When no language has been stored yet, "fa" is stored as the default.
        if (!LocaleHelper.hasLanguage(this)) {
            LocaleHelper.setLanguage(this, "fa");
        }
    }

    /**
     * Returns the language code of the JVM default locale, for example "en" on an English-language
     * device.
     */
    public String getDeviceLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public List<Ad> getAds() {
        return ads;
    }

    public void setSelectedCategories(List<SelectedCategory> selectedCategories) {
        this.selectedCategories = selectedCategories;
    }

    public void setSelectedOffers(List<Product> selectedOffers) {
        this.selectedOffers = selectedOffers;
    }

    public List<SelectedCategory> getSelectedCategories() {
        return selectedCategories;
    }

    public List<Product> getSelectedOffers() {
        return selectedOffers;
    }

    public void setNeedToOpenCart(boolean needToOpenCart) {
        this.needToOpenCart = needToOpenCart;
    }

    public boolean isNeedToOpenCart() {
        return needToOpenCart;
    }

    public void setAppOptions(AppOptions appOptions) {
        this.appOptions = appOptions;
    }

    public AppOptions getAppOptions() {
        return appOptions;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Province> getProvinces() {
        return provinces;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public void setProvinces(List<Province> provinces) {
        this.provinces = provinces;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Shuts Sugar down, pairing the init in onCreate.
        SugarContext.terminate();
    }
}
