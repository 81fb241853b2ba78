/*
 * Base fragment that logs each lifecycle callback it overrides under the concrete class name and
 * then defers to the framework. It also provides casts of the host activity and of its
 * application.
 */
package com.sylator.android.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylator.android.utils.EGLoger;

public class EGFragment extends Fragment {

    /**
     * Valid only while the fragment is attached, because getActivity returns null before attach
     * and after detach; the cast fails if the application is not an EGApplication.
     */
    public EGApplication getEGApplication() {
        return (EGApplication) getActivity().getApplication();
    }

    /**
     * Throws ClassCastException when the host activity is not an EGActivity.
     */
    public EGActivity getEGActivity() {
        return (EGActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EGLoger.d(getClass().getName(), "---------onCreate ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EGLoger.d(getClass().getName(), "---------onCreateView ");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        EGLoger.d(getClass().getName(), "---------onResume ");
        super.onResume();
    }

    @Override
    public void onPause() {
        EGLoger.d(getClass().getName(), "---------onPause ");
        super.onPause();
    }


    @Override
    public void onStop() {
        EGLoger.d(getClass().getName(), "---------onStop ");
        super.onStop();
    }

    @Override
    public void onDetach() {
        EGLoger.d(getClass().getName(), "---------onDetach ");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        EGLoger.d(getClass().getName(), "---------onDestroyView ");
        super.onDestroyView();
    }

}
