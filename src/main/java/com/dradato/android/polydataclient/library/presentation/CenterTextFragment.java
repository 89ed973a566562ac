/*
 * Shows a single string in a fragment: newInstance stores the text in the arguments under "text",
 * and onCreateView inflates the center_text layout and puts that string into its text view.
 */
package com.dradato.android.polydataclient.library.presentation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradato.android.polydata.ui.AppResources;

public class CenterTextFragment extends Fragment {

    public static CenterTextFragment newInstance(String text) {
        CenterTextFragment fragment = new CenterTextFragment();
        // Keeping the text in the arguments rather than a field lets it survive the system
        // recreating the fragment.
        Bundle b = new Bundle();
        b.putString("text", text);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                AppResources.ContainerIds.center_text, container, false);

        String textStr = getArguments().getString("text");

        TextView textView = (TextView)rootView.findViewById(AppResources.ViewIds.text);
        textView.setText(textStr);

        return rootView;
    }
}
