/*
 * Hosts the bottom-navigation screen: onCreate inflates the layout, gets the HomeViewModel, sets
 * up tab navigation on a fresh start and asks for categories, showing an error toast if that load
 * fails. Tab setup runs in onCreate only when there is no saved state, and in
 * onRestoreInstanceState otherwise, so it happens once per creation. onResume reads pending-open
 * flags from the App object and acts on at most one of them, checking cart, product, category and
 * order in that order.
 */
package com.ixmera.android.digikalatheme.views.activities

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import app.home.HomeViewModel
import app.network.callbacks.CategoryListCallback
import app.helpers.ToastUtils
import app.misc.AppUtils
import app.misc.NavigationHelper
import com.ixmera.android.digikalatheme.application.App
import com.ixmera.android.digikalatheme.models.Category
import com.ixmera.android.digikalatheme.views.base.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import irecommerce.ixmera.sandbox.android.R

class MainActivity : BaseActivity() {
    lateinit var viewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewModel = ViewModelProvider(this@MainActivity).get(HomeViewModel::class.java)

        // Skipped after recreation because onRestoreInstanceState does the setup then.
        if (savedInstanceState == null) {
            setupNavController()
        }
        viewModel.loadCategories(object : CategoryListCallback {
            override fun onError() {
                ToastUtils.showErrorToast(this@MainActivity)
            }

            // Successful responses are ignored here; only failures reach the user.
            override fun onResponse(categories: MutableList<Category>) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Pending navigation requests are stored on the application object
        val appController = application as App
        val isNeedToOpenCart: Boolean = appController.isNeedToOpenCart
        val isNeedToOpenProduct: Boolean = appController.isNeedToOpenProduct
        val isNeedToOpenCategory: Boolean = appController.isNeedToOpenCategory
        val isNeedToOpenOrder: Boolean = appController.isNeedToOpenOrder

        // The else-if chain handles one request per resume, so a lower-priority flag stays set
        // until a later resume finds no higher one set.
        if (isNeedToOpenCart) {
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_cart
            appController.isNeedToOpenCart = false
        } else if (isNeedToOpenProduct) {
            // The flag is cleared before opening, so this request is handled only once.
            appController.isNeedToOpenProduct = false
            AppUtils.openProductDetail(this@MainActivity, null, appController.notificationProductId)
        } else if (isNeedToOpenCategory) {
            findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_cat
        } else if (isNeedToOpenOrder) {
            appController.isNeedToOpenOrder = false
            AppUtils.openOrderDetail(this@MainActivity, null, appController.notificationOrderId)
        }
    }


    fun selectProfileTab() {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_profile
    }

    fun selectCartTab() {
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_cart
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupNavController()
    }


    fun setupNavController() {
        val navView: BottomNavigationView = findViewById(R.id.nav_view)

        // Each graph in the list backs one tab and is hosted in nav_host_container; the activity
        // intent is passed along with them.
        val controller: NavController? = NavigationHelper.setupWithNavController(navView,
                listOf(R.navigation.nav_home, R.navigation.nav_category, R.navigation.nav_cart, R.navigation.nav_profile),
                supportFragmentManager,
                R.id.nav_host_container,
                intent).value
    }

}
