package com.sylator.android.fragment;

import android.support.v4.app.Fragment;

/**
 * 旧版Fragment的基类
 */
public class BaseFragment extends Fragment {

}
