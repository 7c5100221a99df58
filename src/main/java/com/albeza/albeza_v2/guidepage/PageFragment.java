/*
 * Builds one guide page from the arguments its creator sets: the layout resource to inflate, the
 * page's index and the page count. Every page wires its skip view to leave the guide, and the last
 * page also wires its confirm view. Both paths record that the guide has been seen and replace the
 * hosting activity with the login screen.
 */
package com.albeza.albeza_v2.guidepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albeza.albeza_v2.activity.LoginActivity;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

public class PageFragment extends Fragment {

    private View rootView;

    public PageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int index;
        int viewThis;
        int viewLength;
        // getArguments() must be non-null, so a page created without setArguments fails on the
        // next line.
        Bundle bundle = getArguments();
        index = bundle.getInt("index");
        viewThis = bundle.getInt("layoutId");
        viewLength = bundle.getInt("count");
        // Inflating without a parent drops the root element's layout_ attributes.
        rootView = inflater.inflate(viewThis, null);
        // With count 4, only the page at index 3 gets the confirm listener, so only the last
        // layout needs R.id.id_ok.
        if(index == viewLength - 1) {
            rootView.findViewById(R.id.id_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToLogin();
                }
            });
        }
        // Every page layout must contain R.id.tv_jump; otherwise findViewById returns null and
        // this call throws.
        rootView.findViewById(R.id.tv_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
        return rootView;
    }

    private void goToLogin() {
        // 将是否第一次进入置为false
        SharedPrefsHelper.putValue("isFirst", Boolean.valueOf(false));
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the guide activity keeps Back on the login screen from returning to the guide.
        getActivity().finish();
    }
}
