/*
 * Gives each navigation graph its own NavHostFragment in one container, tagged by index and tied
 * to the menu item at the same index, so each tab keeps its own back stack. showTab shows and
 * resumes the host of the chosen item, holds the others at STARTED and publishes the chosen
 * NavController through LiveData. Setup adds or reuses the hosts, shows the current tab, installs
 * the selection listeners and finally lets a deep link in the intent switch tabs.
 */
package app.misc;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

/**
 * Bottom navigation with one back stack per tab: each graph gets its own NavHostFragment in the
 * container, matched to the menu item at the same index, and only the selected one is shown and
 * resumed; the hidden ones are paused.
 */
public class NavigationHelper {

  /**
   * Expects the menu to have at least as many items as there are graphs, in the same order.
   */
  public static LiveData<NavController> setupWithNavController(BottomNavigationView navView, List<Integer> navGraphIds,
                                                               FragmentManager fragmentManager, int containerId, Intent intent) {
    MutableLiveData<NavController> selectedNavController = new MutableLiveData<>();

    // Fragments restored after recreation are found by their tag and reused.
    for (int index = 0; index < navGraphIds.size(); index++) {
      NavHostFragment navHostFragment = (NavHostFragment) fragmentManager.findFragmentByTag(getTag(index));
      if (navHostFragment == null) {
        navHostFragment = NavHostFragment.create(navGraphIds.get(index));
        // commitNow makes the fragment present at once, so the later tag lookups in this call find
        // it.
        fragmentManager.beginTransaction().add(containerId, navHostFragment, getTag(index)).commitNow();
      }
    }
    // Shows the tab that the view already has selected before any listener is attached.
    showTab(navView, navView.getSelectedItemId(), navGraphIds.size(), fragmentManager, selectedNavController);

    navView.setOnItemSelectedListener(item -> showTab(navView, item.getItemId(), navGraphIds.size(), fragmentManager, selectedNavController));
    // Tapping the selected tab again returns it to its first screen.
    navView.setOnItemReselectedListener(item -> {
      NavController navController = selectedNavController.getValue();
      // Passing false keeps the start destination itself on the back stack.
      navController.popBackStack(navController.getGraph().getStartDestination(), false);
    });

    // Runs after the listeners are set, so selecting a tab here goes through showTab.
    for (int index = 0; index < navGraphIds.size(); index++) {
      NavHostFragment navHostFragment = (NavHostFragment) fragmentManager.findFragmentByTag(getTag(index));
      int itemId = navView.getMenu().getItem(index).getItemId();
      // Each host is offered the intent. If one handles it and its tab is not selected, that tab
      // is selected.
      if (navHostFragment.getNavController().handleDeepLink(intent) && navView.getSelectedItemId() != itemId) {
        navView.setSelectedItemId(itemId);
      }
    }
    return selectedNavController;
  }

  private static boolean showTab(BottomNavigationView navView, int itemId, int count, FragmentManager fragmentManager,
                                 MutableLiveData<NavController> selectedNavController) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    for (int index = 0; index < count; index++) {
      NavHostFragment navHostFragment = (NavHostFragment) fragmentManager.findFragmentByTag(getTag(index));
      if (navView.getMenu().getItem(index).getItemId() == itemId) {
        // Making the host the primary navigation fragment lets the selected host handle system
        // back.
        transaction.show(navHostFragment).setMaxLifecycle(navHostFragment, Lifecycle.State.RESUMED).setPrimaryNavigationFragment(navHostFragment);
        selectedNavController.setValue(navHostFragment.getNavController());
      } else {
        // Hidden hosts are held at STARTED, so they are paused but keep their state and back
        // stack.
        transaction.hide(navHostFragment).setMaxLifecycle(navHostFragment, Lifecycle.State.STARTED);
      }
    }
    transaction.commitNow();
    // Returning true lets the view mark the item as selected.
    return true;
  }

  private static String getTag(int index) {
    // The tag depends only on the index, so it stays stable across recreation, which is how
    // existing hosts are found again.
    return "bottomNavigation#" + index;
  }
}
