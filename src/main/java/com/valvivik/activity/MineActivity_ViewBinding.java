/*
 * Fills the view fields of a MineActivity from a root view and later clears them. The constructor
 * looks up each of twenty views by resource id, checks its type and stores it in the matching
 * field on the target. unbind drops those references again. The target is held between the two
 * calls, and unbind may run only once per instance.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

/**
 * Generic over T, so the same binding serves MineActivity and any subclass. The fields it writes
 * are assigned directly from this class, so they cannot be private in MineActivity.
 */
public class MineActivity_ViewBinding<T extends MineActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind and null afterwards, which is how unbind detects a
   * second call.
   */
  protected T target;

  @UiThread
  public MineActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup goes through Utils.findRequiredViewAsType. It throws IllegalStateException
    // naming the quoted field when source lacks the id or the view has another type, so a layout
    // change that drops or retypes one of these views fails at bind time rather than later.
    target.relativeLayoutSetIDCardMessage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_iDCard_message, "field 'relativeLayoutSetIDCardMessage'", RelativeLayout.class);
    target.relativeLayoutSetChiIDCardPhoneMessage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_chi_iDCardPhone_message, "field 'relativeLayoutSetChiIDCardPhoneMessage'", RelativeLayout.class);
    target.relativeLayoutSetBankCardMessage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_bankCard_message, "field 'relativeLayoutSetBankCardMessage'", RelativeLayout.class);
    target.relativeLayoutSetJobInfo = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_job_info, "field 'relativeLayoutSetJobInfo'", RelativeLayout.class);
    target.relativeLayoutSetHouseholdContacts = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_household_contacts, "field 'relativeLayoutSetHouseholdContacts'", RelativeLayout.class);
    target.relativeLayoutSetAdjunctMessage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_adjunct_message, "field 'relativeLayoutSetAdjunctMessage'", RelativeLayout.class);
    target.relativeLayoutSetMycoupon = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_mycoupon, "field 'relativeLayoutSetMycoupon'", RelativeLayout.class);
    // The field name and the id differ here because the layout id ends in "more1". Renaming either
    // side must keep this pairing.
    target.relativeLayoutMineMore = Utils.findRequiredViewAsType(source, R.id.relativeLayout_mine_more1, "field 'relativeLayoutMineMore'", RelativeLayout.class);
    target.relativeLayoutSetChangeLoginPass = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_change_loginPass, "field 'relativeLayoutSetChangeLoginPass'", RelativeLayout.class);
    target.relativeLayoutSetChangePhone = Utils.findRequiredViewAsType(source, R.id.relativeLayout_set_change_phone, "field 'relativeLayoutSetChangePhone'", RelativeLayout.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", RelativeLayout.class);
    target.moremsgCountsTv = Utils.findRequiredViewAsType(source, R.id.moremsg_counts_tv, "field 'moremsgCountsTv'", TextView.class);
    target.tvStatusIdcardMsgs = Utils.findRequiredViewAsType(source, R.id.tv_status_idcard_msgs, "field 'tvStatusIdcardMsgs'", TextView.class);
    target.tvStatusIdcardVideos = Utils.findRequiredViewAsType(source, R.id.tv_status_idcard_videos, "field 'tvStatusIdcardVideos'", TextView.class);
    target.tvStatusBankcard = Utils.findRequiredViewAsType(source, R.id.tv_status_bankcard, "field 'tvStatusBankcard'", TextView.class);
    target.tvStatusJobinfos = Utils.findRequiredViewAsType(source, R.id.tv_status_jobinfos, "field 'tvStatusJobinfos'", TextView.class);
    target.relativeLayoutApplicationHistoryRecords = Utils.findRequiredViewAsType(source, R.id.relativeLayout_application_history_records, "field 'relativeLayoutApplicationHistoryRecords'", RelativeLayout.class);
    target.relativeLayoutVipCardMessage = Utils.findRequiredViewAsType(source, R.id.relativeLayout_vip_card_message, "field 'relativeLayoutVipCardMessage'", RelativeLayout.class);
    // Typed as NestedScrollView, so the view with this id must be that class or a subclass.
    target.settingScrollview = Utils.findRequiredViewAsType(source, R.id.setting_scrollview, "field 'settingScrollview'", NestedScrollView.class);
    target.buttonSetOut = Utils.findRequiredViewAsType(source, R.id.button_set_out, "field 'buttonSetOut'", Button.class);
  }

  /**
   * Releases the activity's view references. The annotation requires subclasses that override this
   * to call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same instance throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field the constructor filled is nulled here, so the activity keeps no view after
    // teardown.
    target.relativeLayoutSetIDCardMessage = null;
    target.relativeLayoutSetChiIDCardPhoneMessage = null;
    target.relativeLayoutSetBankCardMessage = null;
    target.relativeLayoutSetJobInfo = null;
    target.relativeLayoutSetHouseholdContacts = null;
    target.relativeLayoutSetAdjunctMessage = null;
    target.relativeLayoutSetMycoupon = null;
    target.relativeLayoutMineMore = null;
    target.relativeLayoutSetChangeLoginPass = null;
    target.relativeLayoutSetChangePhone = null;
    target.topLayout = null;
    target.moremsgCountsTv = null;
    target.tvStatusIdcardMsgs = null;
    target.tvStatusIdcardVideos = null;
    target.tvStatusBankcard = null;
    target.tvStatusJobinfos = null;
    target.relativeLayoutApplicationHistoryRecords = null;
    target.relativeLayoutVipCardMessage = null;
    target.settingScrollview = null;
    target.buttonSetOut = null;

    // Clearing the target last marks this binding as spent, and the null check above depends on
    // that.
    this.target = null;
  }
}
