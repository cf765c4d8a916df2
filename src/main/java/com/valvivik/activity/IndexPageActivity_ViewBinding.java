/*
 * Generated ButterKnife binding that fills the activity's @BindView fields from a view tree and
 * clears them again. The constructor looks up each id under source and casts the view to the
 * field's type. unbind nulls every field and drops the target, so it can run only once per
 * binding.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;
import com.valvivik.slide.AutoScrollViewPager;

/**
 * The type parameter lets subclasses of IndexPageActivity reuse these bindings.
 */
public class IndexPageActivity_ViewBinding<T extends IndexPageActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as a sign it was already called.
   */
  protected T target;

  @UiThread
  public IndexPageActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing under source or the
    // view is not the expected class. A layout that lacks any of these ids therefore fails here,
    // at bind time.
    target.zhimaProgressBar = Utils.findRequiredViewAsType(source, R.id.zhima_progressBar, "field 'zhimaProgressBar'", ProgressBar.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.indexApplysBt = Utils.findRequiredViewAsType(source, R.id.index_applys_bt, "field 'indexApplysBt'", Button.class);
    target.indexShopstoresBt = Utils.findRequiredViewAsType(source, R.id.index_shopstores_bt, "field 'indexShopstoresBt'", Button.class);
    target.indexVipcardsBt = Utils.findRequiredViewAsType(source, R.id.index_vipcards_bt, "field 'indexVipcardsBt'", Button.class);
    target.indexMsgsCountsTv = Utils.findRequiredViewAsType(source, R.id.index_msgs_counts_tv, "field 'indexMsgsCountsTv'", TextView.class);
    target.indexMsgsLayout = Utils.findRequiredViewAsType(source, R.id.index_msgs_layout, "field 'indexMsgsLayout'", RelativeLayout.class);
    target.indexCustomerServicesCountsTv = Utils.findRequiredViewAsType(source, R.id.index_customer_services_counts_tv, "field 'indexCustomerServicesCountsTv'", TextView.class);
    target.indexCustomerServicesLayout = Utils.findRequiredViewAsType(source, R.id.index_customer_services_layout, "field 'indexCustomerServicesLayout'", RelativeLayout.class);
    target.homeViewpager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'homeViewpager'", AutoScrollViewPager.class);
    target.homeContainerView = Utils.findRequiredViewAsType(source, R.id.home_container_view, "field 'homeContainerView'", LinearLayout.class);
    target.indexRepaysBt = Utils.findRequiredViewAsType(source, R.id.index_repays_bt, "field 'indexRepaysBt'", Button.class);
    target.indexAnnouncementCountsTv = Utils.findRequiredViewAsType(source, R.id.index_announcement_counts_tv, "field 'indexAnnouncementCountsTv'", TextView.class);
    target.indexAnnouncementLayout = Utils.findRequiredViewAsType(source, R.id.index_announcement_layout, "field 'indexAnnouncementLayout'", RelativeLayout.class);
    target.indexMoresTv = Utils.findRequiredViewAsType(source, R.id.index_mores_tv, "field 'indexMoresTv'", TextView.class);
    target.indexMoreLayout = Utils.findRequiredViewAsType(source, R.id.index_more_layout, "field 'indexMoreLayout'", RelativeLayout.class);
    target.dataLayout = Utils.findRequiredViewAsType(source, R.id.data_layout, "field 'dataLayout'", LinearLayout.class);
    target.noDataLayout = Utils.findRequiredViewAsType(source, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is nulled so the activity no longer holds the view tree; any use after unbind
    // sees null.
    target.zhimaProgressBar = null;
    target.loadingLayout = null;
    target.indexApplysBt = null;
    target.indexShopstoresBt = null;
    target.indexVipcardsBt = null;
    target.indexMsgsCountsTv = null;
    target.indexMsgsLayout = null;
    target.indexCustomerServicesCountsTv = null;
    target.indexCustomerServicesLayout = null;
    target.homeViewpager = null;
    target.homeContainerView = null;
    target.indexRepaysBt = null;
    target.indexAnnouncementCountsTv = null;
    target.indexAnnouncementLayout = null;
    target.indexMoresTv = null;
    target.indexMoreLayout = null;
    target.dataLayout = null;
    target.noDataLayout = null;

    this.target = null;
  }
}
