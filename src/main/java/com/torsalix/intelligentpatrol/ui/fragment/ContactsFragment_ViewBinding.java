/*
 * Connects the contacts screen's floating label, scroll container, search box, letter side bar and
 * two lists from the inflated layout into the fragment's fields, and clears them again on unbind.
 * The constructor fills every field at once, and unbind empties them; unbind may run only once per
 * instance.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.ui.widget.ListViewForScrollView;
import com.torsalix.intelligentpatrol.ui.widget.lettersort.SideBar;

public class ContactsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; it is set to null there, and that null is what makes a second
   * unbind throw.
   */
  private ContactsFragment target;

  @UiThread
  public ContactsFragment_ViewBinding(ContactsFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has another
    // type, so a layout change that drops an id shows up when the view is bound, not later.
    target.tvFloatView = Utils.findRequiredViewAsType(source, R.id.tv_floatView, "field 'tvFloatView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewForScrollView.class);
    target.dutyList = Utils.findRequiredViewAsType(source, R.id.duty_list, "field 'dutyList'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the target's fields, so the binding no longer holds the fragment once unbind
    // returns.
    this.target = null;

    target.tvFloatView = null;
    target.scrollView = null;
    target.etSearch = null;
    target.sideBar = null;
    target.listView = null;
    target.dutyList = null;
  }
}
