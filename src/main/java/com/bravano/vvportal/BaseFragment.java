package com.bravano.vvportal;

import android.app.Fragment;
import android.content.Context;

/**
 * Fragment base that hands the attached context to its subclasses.
 */
public class BaseFragment extends Fragment {

    /**
     * Called from onAttach after the framework's own attach work. Empty by default.
     */
    protected void onAttachContext(Context context) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachContext(context);
    }
}
