package com.bravano.vvportal.dict.report;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.BaseFragment;

/**
 * Shows either the correction list or a form for submitting a correction, chosen by the flag
 * passed to newInstance.
 */
public class DictReportFragment extends BaseFragment {

    //true 纠错列表 直接展示列表 false纠错详情 用户提交纠错信息
    private boolean showList;

    private Unbinder unbinder;
    private void showHintToast() {
        Toast.makeText(getContext(), showList ? "显示列表" : "提交内容", Toast.LENGTH_SHORT).show();
    }

    public static DictReportFragment newInstance(boolean showList, String word) {
        Bundle args = new Bundle();
        // The keys "1" and "2" must match the ones read back in onCreate(); renaming one side
        // silently gives false and null.
        args.putBoolean("1", showList);
        args.putString("2", word);
        DictReportFragment fragment = new DictReportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, showList keeps its default of false, so the submit mode is shown.
        if (args != null) {
            showList = args.getBoolean("1");
            String word = args.getString("2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dict_report, container, false);

        // The binder kept here is released in onDestroyView(), so binding has to happen once per
        // view creation.
        unbinder = ButterKnife.bind(this, v);

        showHintToast();
        // 拦截点击，不向下层传递
        v.setOnClickListener(view -> {

        });

        return v;
    }




    @Override
    public void onDestroyView() {
        // Bindings are released before the parent teardown runs.
        unbinder.unbind();
        super.onDestroyView();
    }

}
