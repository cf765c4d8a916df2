/*
 * Looks up the login screen's views by id and stores each one in the matching LoginActivity field,
 * with no listeners attached. By their id prefixes the views split into a login_sms_ group and a
 * login_pw_ group, plus title and container views. Each lookup checks the found view against the
 * class given and fails at bind time on a mismatch or a missing id. unbind sets every one of those
 * fields back to null and then drops the target.
 */
package com.valvivik.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valvivik.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind, and unbind uses it as the sign that bindings
   * are still live.
   */
  protected T target;

  @UiThread
  public LoginActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.buttonRuturn = Utils.findRequiredViewAsType(source, R.id.button_ruturn, "field 'buttonRuturn'", Button.class);
    target.loginBtRegister = Utils.findRequiredViewAsType(source, R.id.login_bt_register, "field 'loginBtRegister'", Button.class);
    target.relativeLayoutTitle = Utils.findRequiredViewAsType(source, R.id.relativeLayout_title, "field 'relativeLayoutTitle'", RelativeLayout.class);
    target.loginSmsBt = Utils.findRequiredViewAsType(source, R.id.login_sms_bt, "field 'loginSmsBt'", TextView.class);
    // The class argument is what the field receives. This view and loginPwImgview are taken as
    // LinearLayout, so the layout must declare them as one or binding fails.
    target.loginSmsImgview = Utils.findRequiredViewAsType(source, R.id.login_sms_imgview, "field 'loginSmsImgview'", LinearLayout.class);
    target.loginPwBt = Utils.findRequiredViewAsType(source, R.id.login_pw_bt, "field 'loginPwBt'", TextView.class);
    target.loginPwImgview = Utils.findRequiredViewAsType(source, R.id.login_pw_imgview, "field 'loginPwImgview'", LinearLayout.class);
    target.loginTopLayout = Utils.findRequiredViewAsType(source, R.id.login_top_layout, "field 'loginTopLayout'", RelativeLayout.class);
    // Both groups are bound at once, and findViewById also finds hidden views, so whichever form
    // is not in use still binds.
    target.loginSmsPhoneTubiao = Utils.findRequiredViewAsType(source, R.id.login_sms_phone_tubiao, "field 'loginSmsPhoneTubiao'", ImageView.class);
    target.loginSmsPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_sms_phone_et, "field 'loginSmsPhoneEt'", EditText.class);
    target.loginSmsImgcodeTubiao = Utils.findRequiredViewAsType(source, R.id.login_sms_imgcode_tubiao, "field 'loginSmsImgcodeTubiao'", ImageView.class);
    target.loginSmsImgcodeEt = Utils.findRequiredViewAsType(source, R.id.login_sms_imgcode_et, "field 'loginSmsImgcodeEt'", EditText.class);
    target.loginSmsImgcodeNetwork = Utils.findRequiredViewAsType(source, R.id.login_sms_imgcode_network, "field 'loginSmsImgcodeNetwork'", ImageView.class);
    target.loginSmsImgcodeLayout = Utils.findRequiredViewAsType(source, R.id.login_sms_imgcode_layout, "field 'loginSmsImgcodeLayout'", RelativeLayout.class);
    target.loginSmsSmscodeTubiao = Utils.findRequiredViewAsType(source, R.id.login_sms_smscode_tubiao, "field 'loginSmsSmscodeTubiao'", ImageView.class);
    target.loginSmsSmscodeEt = Utils.findRequiredViewAsType(source, R.id.login_sms_smscode_et, "field 'loginSmsSmscodeEt'", EditText.class);
    // loginSmsSmscodeNetwork is taken as a TextView, while the other Network views are ImageViews.
    // The view found for each id must be of the class given.
    target.loginSmsSmscodeNetwork = Utils.findRequiredViewAsType(source, R.id.login_sms_smscode_network, "field 'loginSmsSmscodeNetwork'", TextView.class);
    target.buttonSmsLogin = Utils.findRequiredViewAsType(source, R.id.button_sms_login, "field 'buttonSmsLogin'", Button.class);
    target.loginSmscodeLayouts = Utils.findRequiredViewAsType(source, R.id.login_smscode_layouts, "field 'loginSmscodeLayouts'", LinearLayout.class);
    target.loginPwPhoneTubiao = Utils.findRequiredViewAsType(source, R.id.login_pw_phone_tubiao, "field 'loginPwPhoneTubiao'", ImageView.class);
    target.loginPwPhoneEt = Utils.findRequiredViewAsType(source, R.id.login_pw_phone_et, "field 'loginPwPhoneEt'", EditText.class);
    target.loginPwSmscodeTubiao = Utils.findRequiredViewAsType(source, R.id.login_pw_smscode_tubiao, "field 'loginPwSmscodeTubiao'", ImageView.class);
    target.loginPwSmscodeEt = Utils.findRequiredViewAsType(source, R.id.login_pw_smscode_et, "field 'loginPwSmscodeEt'", EditText.class);
    target.loginPwVisibleImgview = Utils.findRequiredViewAsType(source, R.id.login_pw_visible_imgview, "field 'loginPwVisibleImgview'", ImageView.class);
    target.loginPwImgcodeTubiao = Utils.findRequiredViewAsType(source, R.id.login_pw_imgcode_tubiao, "field 'loginPwImgcodeTubiao'", ImageView.class);
    target.loginPwImgcodeEt = Utils.findRequiredViewAsType(source, R.id.login_pw_imgcode_et, "field 'loginPwImgcodeEt'", EditText.class);
    target.loginPwImgcodeNetwork = Utils.findRequiredViewAsType(source, R.id.login_pw_imgcode_network, "field 'loginPwImgcodeNetwork'", ImageView.class);
    target.loginPwImgcodeLayout = Utils.findRequiredViewAsType(source, R.id.login_pw_imgcode_layout, "field 'loginPwImgcodeLayout'", RelativeLayout.class);
    // loginSmsSmscodeImg sits among the password views in lookup order but carries the login_sms_
    // prefix. The order of lookups has no effect on the result.
    target.loginSmsSmscodeImg = Utils.findRequiredViewAsType(source, R.id.login_sms_smscode_img, "field 'loginSmsSmscodeImg'", ImageView.class);
    target.buttonPwLogin = Utils.findRequiredViewAsType(source, R.id.button_pw_login, "field 'buttonPwLogin'", Button.class);
    target.loginForgetPwTv = Utils.findRequiredViewAsType(source, R.id.login_forget_pw_tv, "field 'loginForgetPwTv'", TextView.class);
    target.loginPwcodeLayouts = Utils.findRequiredViewAsType(source, R.id.login_pwcode_layouts, "field 'loginPwcodeLayouts'", LinearLayout.class);
    // transLayout is a HorizontalScrollView, the only scrolling container bound here.
    target.transLayout = Utils.findRequiredViewAsType(source, R.id.trans_layout, "field 'transLayout'", HorizontalScrollView.class);
    // This is the last lookup. A failure anywhere above throws before it runs and leaves the
    // earlier fields of target already set.
    target.mTvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'mTvLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views be collected while the activity lives on, and any access
    // after unbind sees null.
    target.buttonRuturn = null;
    target.loginBtRegister = null;
    target.relativeLayoutTitle = null;
    target.loginSmsBt = null;
    target.loginSmsImgview = null;
    target.loginPwBt = null;
    target.loginPwImgview = null;
    target.loginTopLayout = null;
    target.loginSmsPhoneTubiao = null;
    target.loginSmsPhoneEt = null;
    target.loginSmsImgcodeTubiao = null;
    target.loginSmsImgcodeEt = null;
    target.loginSmsImgcodeNetwork = null;
    target.loginSmsImgcodeLayout = null;
    target.loginSmsSmscodeTubiao = null;
    target.loginSmsSmscodeEt = null;
    target.loginSmsSmscodeNetwork = null;
    target.buttonSmsLogin = null;
    target.loginSmscodeLayouts = null;
    target.loginPwPhoneTubiao = null;
    target.loginPwPhoneEt = null;
    target.loginPwSmscodeTubiao = null;
    target.loginPwSmscodeEt = null;
    target.loginPwVisibleImgview = null;
    target.loginPwImgcodeTubiao = null;
    target.loginPwImgcodeEt = null;
    target.loginPwImgcodeNetwork = null;
    target.loginPwImgcodeLayout = null;
    target.loginSmsSmscodeImg = null;
    target.buttonPwLogin = null;
    target.loginForgetPwTv = null;
    target.loginPwcodeLayouts = null;
    target.transLayout = null;
    target.mTvLogin = null;

    // Cleared last so the check above trips on any later call.
    this.target = null;
  }
}
