/*
 * Binds LoginActivity's views by resource id and later clears them: the constructors fill nine
 * fields on the target, and unbind nulls the same nine fields and drops its reference to the
 * target, so unbind can succeed only once.
 */
package com.zennolia.photographer.views.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolia.photographer.R;

public class LoginActivity_ViewBinding implements Unbinder {

  private LoginActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set before this runs, or the required lookups fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes Utils throw, and the
    // quoted description names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.loginTopLayout =
      Utils.findRequiredViewAsType(source, R.id.login_top_layout, "field 'loginTopLayout'", RelativeLayout.class);
    target.etphoneNumLogin = Utils.findRequiredViewAsType(source, R.id.etphoneNumLogin, "field 'etphoneNumLogin'", EditText.class);
    target.layoutPhoneNumLogin =
      Utils.findRequiredViewAsType(source, R.id.layout_phone_num_login, "field 'layoutPhoneNumLogin'", RelativeLayout.class);
    target.loginIv = Utils.findRequiredViewAsType(source, R.id.login_iv, "field 'loginIv'", TextView.class);
    target.buttonSMSCode = Utils.findRequiredViewAsType(source, R.id.buttonSMSCode, "field 'buttonSMSCode'", TextView.class);
    target.CaptchaTextCode = Utils.findRequiredViewAsType(source, R.id.CaptchaTextCode, "field 'CaptchaTextCode'", EditText.class);
    target.SMSTextCode = Utils.findRequiredViewAsType(source, R.id.SMSTextCode, "field 'SMSTextCode'", EditText.class);

    target.captcha_pic =Utils.findRequiredViewAsType(source, R.id.captcha_pic, "field 'captcha_pic'", ImageView.class);

  }

  @Override public void unbind() {
    LoginActivity target = this.target;
    // A second call finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.loginTopLayout = null;
    target.etphoneNumLogin = null;
    target.layoutPhoneNumLogin = null;
    target.loginIv = null;
    target.buttonSMSCode = null;
    target.CaptchaTextCode = null;
    target.SMSTextCode = null;
    target.captcha_pic = null;
  }
}
