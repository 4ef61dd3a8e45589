/*
 * Builds one pager tab per sub-menu of a navigation menu. Titles are read once in the constructor
 * through getLocalTitle, and each page is a new CardsExplorerFragment built from the sub-menu's
 * title and the parent menu's type.
 */
package com.ellavik.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ellavik.android.model.NavigationOptionsMenu;
import com.ellavik.android.ui.fragment.CardsExplorerFragment;

import java.util.ArrayList;

public class TabNavigatePagerAdapter extends FragmentStatePagerAdapter {
	public ArrayList<NavigationOptionsMenu> menus;
	public final ArrayList<String> titles = new ArrayList<String>();
	public String serviceType;

	public TabNavigatePagerAdapter(FragmentManager fm,
			NavigationOptionsMenu menuObj) {
		super(fm);
		titles.clear();
		menus = menuObj.subMenuList;
		serviceType = menuObj.type;

		for (NavigationOptionsMenu navigateMenu : menus) {
			titles.add(navigateMenu.getLocalTitle());
		}
	}

	@Override
	public Fragment getItem(int position) {
		// The modulo keeps the index inside menus. An empty list makes it throw
		// ArithmeticException. Each tab lists the menu's services of that genre.
		NavigationOptionsMenu menu = menus.get(position % menus.size());
		// The sub-menu title is passed as both the first and the third argument.
		return CardsExplorerFragment.newInstance(menu.title, serviceType, menu.title);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged.
		return POSITION_NONE;
	}

}
