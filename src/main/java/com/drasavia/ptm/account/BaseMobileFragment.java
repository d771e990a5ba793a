/*
 * Base for phone-number screens. It checks a number and, if it is valid, requests an SMS code on a
 * background task, then reports through the onRequestError hook. It also stores the last entered
 * mobile, limits ID-card input and adjusts or hides the soft keyboard.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.util.ValidationUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;

import org.dxw.android.text.InputChecker;

import java.util.concurrent.Callable;

/**
 * <pre>
 *     描述: 手机号校验与短信验证码请求
 * </pre>
 */

public abstract class BaseMobileFragment extends BaseFragment {

  /**
   * 请求短信验证码
   * @param mobile 手机号码
   * @param actionType 业务类型
   */
   public void sendVerifyCode(final String mobile, final int actionType){
      // An empty or invalid number shows a toast and returns before any progress or request.
      if(!checkMobile(mobile)){
        return;
      }
      showProgress();
      getLoadingHelper().execute(new Callable<Void>() {
        @Override
        public Void call() throws Exception {
          new AccountService(getActivity()).requestSmsToken(mobile, actionType);
          return null;
        }
      }, new AsyncCallback<Void>() {
        @Override
        public void onComplete(Void result, Exception e) {
          hideProgress();
          // Called on success too, with a null exception, so overrides must check for null before
          // treating it as an error.
          onRequestError(e);
        }
      });
  }

  /**
   * Does nothing by default; subclasses override it to react to the request's outcome.
   */
  public void onRequestError(Exception e){
  }

  private boolean checkMobile(String mobile){
    // Emptiness is checked first, so an empty field gets its own message instead of the
    // invalid-number one.
    if(TextUtils.isEmpty(mobile)){
      showToast(R.string.mobile_empty_error);
      return false;
    }
    if(!ValidationUtils.isValidPhone(mobile)){
      showToast(R.string.mobile_not_valid);
      return false;
    }
    return true;
  }

  /**
   * 保存上次输入的手机号
   */
  public void saveLastMobile(final String mobile){
    PreferenceHelper.from(getContext())
        .putString("key_last_login_mobile", mobile);
  }


  /**
   * Returning "" drops the inserted text and returning null keeps it. Input that InputChecker
   * flags, or a single space, is dropped. Once the field already holds 18 characters, any further
   * insertion is dropped.
   */
  public void applyIdCardFilter(EditText editText) {
    editText.setFilters(new InputFilter[] { new InputFilter() {

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if((InputChecker.isIllegal(source)) || source.equals(" ")) {
          return "";
        }
        // 最多 18 位
        if(source.equals(" ") || dest.length() == 18) {
          return "";
        }
        return null;
      }
    } });
  }

  public void adjustResizeInput(){
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // peekDecorView can return null before the window's decor exists; in that case the keyboard is
    // left as it is.
    View view = getActivity().getWindow().peekDecorView();
    if (view != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }
}
