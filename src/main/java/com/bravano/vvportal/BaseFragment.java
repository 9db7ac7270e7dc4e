package com.bravano.vvportal;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

/**
 * Fragment base whose subclasses use short names for the lifecycle and argument members.
 */
public class BaseFragment extends Fragment {

    public void m(Bundle args) {
        setArguments(args);
    }

    public Bundle D0() {
        return getArguments();
    }

    public Context x0() {
        return getContext();
    }

    protected void onAttachContext(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c(savedInstanceState);
    }

    public void c(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        r1();
    }

    public void r1() {
        super.onDestroyView();
    }
}
