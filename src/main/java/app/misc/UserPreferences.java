/*
 * Stores login, splash-screen and coupon state as key/value pairs in one shared-preferences file
 * named user_info, with a setter and getter pair per key. Every setter writes through an editor
 * and apply(), so the new value is visible in memory at once and reaches disk in the background.
 * Getters fall back to defaults when a key was never written.
 */
package app.misc;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    public SharedPreferences prefs;

    public UserPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    //save the login info for auth header
    public void saveAuthToken(String token){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("auth_token",token);
        editor.apply();
    }

    //to set headers with token
    public String getAuthHeader(){
        // Prefixes the stored token with the Bearer scheme, giving a value ready to use as the
        // auth header.
        return "Bearer "+ prefs.getString("auth_token",null);
    }

    public void setLoggedIn(boolean isLogin) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("islogin", isLogin);
        editor.apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("islogin", false);
    }


    //manage Splash screen
    public void setSplashBackground(String backgroundUrl) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("splashBg", backgroundUrl);
        editor.apply();
    }

    public String getSplashBackground() {
        return prefs.getString("splashBg", "");
    }

    public void setSplashLogoVisible(boolean isLogo) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("splashLogo", isLogo);
        editor.apply();
    }

    public boolean isSplashLogoVisible() {
        // The logo counts as visible until something stores false.
        return prefs.getBoolean("splashLogo", true);
    }




    public void setCouponApplied(boolean isApplied) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("appliedCoupon", isApplied);
        editor.apply();
    }

    public boolean isCouponApplied() {
        return prefs.getBoolean("appliedCoupon", false);
    }


    public void setAppliedCouponValue(String coupon) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appliedCouponValue", coupon);
        editor.apply();
    }

    public String getAppliedCouponValue() {
        return prefs.getString("appliedCouponValue", "");
    }



    /**
     * The discount is kept as a string, as is the coupon value, so any number formatting is left
     * to the caller.
     */
    public void setTotalDiscount(String totalDiscount) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("totalDiscount", totalDiscount);
        editor.apply();
    }

    public String getTotalDiscount() {
        return prefs.getString("totalDiscount", "");
    }

}
