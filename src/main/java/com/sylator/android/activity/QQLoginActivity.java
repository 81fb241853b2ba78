package com.sylator.android.activity;

/**
 * 绑定QQ账号：即ThirdLoginActivity的index 0
 */
public class QQLoginActivity extends ThirdLoginActivity {

}
