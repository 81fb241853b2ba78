/*
 * Checks a typed code before handing it on: onCreate wires the sure button, and a click checks the
 * entered text's length and, if long enough, passes it to ConsumeCodePresenter.checkCode.
 */
package com.sylator.android.generalplatform.view;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.activity.ConsumeCodeActivity;
import com.sylator.android.generalplatform.presenter.ConsumeCodePresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.ToastUtil;

public class ConsumeCodeView {
    private EGActivity mActivity;
    private ConsumeCodePresenter consumeCodePresenter;

    public ConsumeCodeView(ConsumeCodeActivity consumeCodeActivity, ConsumeCodePresenter consumeCodePresenter) {
        // The ConsumeCodeActivity is kept as an EGActivity, used for view lookup, strings and
        // toasts.
        mActivity = consumeCodeActivity;
        this.consumeCodePresenter = consumeCodePresenter;
    }

    public void onCreate() {
        initEvent();
    }

    private void initEvent() {
        final ClearEditText inputCode = (ClearEditText) mActivity.findViewById(R.id.input_code);
        Button sure = (Button) mActivity.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entries shorter than 12 characters are rejected locally with a long toast and
                // never reach the presenter. For example, 11 characters only shows
                // txt_error_consume, while 12 or more are logged and sent.
                if (inputCode.getText().length() < 12) {
                    ToastUtil.showToast(mActivity, mActivity.getString(R.string.txt_error_consume), Toast.LENGTH_LONG);
                } else {
                    EGLoger.d("---------", "------------" + inputCode.getText().toString());
                    consumeCodePresenter.checkCode(inputCode.getText().toString());
                }
            }
        });
    }
}
