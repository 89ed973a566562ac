/*
 * Dialog that shows how many votes each star level received and lets the user submit a rating.
 * Vote counts come from the "stats" map of the first element of the "votes" argument, keyed by
 * star number. The button reads the rating bar, passes whole stars to a ViewHost activity and
 * dismisses the dialog.
 */
package com.dradato.android.polydataclient.library.presentation.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradato.android.polydata.ui.AppResources;
import com.dradato.polydata.domain.BasicPolyList;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RateDialogFragment extends DialogFragment {

    protected BasicPolyList getVotes() {
        return (BasicPolyList) getArguments().getSerializable("votes");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: position n-1 holds the label for n stars.
     */
    protected int[] starTextIds = {AppResources.ViewIds.star1Txt, AppResources.ViewIds.star2Txt,
            AppResources.ViewIds.star3Txt, AppResources.ViewIds.star4Txt,
            AppResources.ViewIds.star5Txt};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(AppResources.ContainerIds.rate_dialog, container, false);


        // Every label is reset to "0" first, so star levels absent from the stats still show a
        // count.
        for (int starTextId : starTextIds) {
            ((TextView) rootView.findViewById(starTextId)).setText("0");
        }

        BasicPolyList votes = getVotes();
        if (votes != null) {
            // Only the first element of the list is read, so a non-null list needs at least one
            // entry.
            HashMap votesStats = votes.get(0).fetch("stats");
            for (Map.Entry<String, Object> e : (Set<Map.Entry<String, Object>>) votesStats.entrySet()){
                // Keys must parse as integers. Key "3" gives index 2 and fills star3Txt; key "0"
                // gives -1 and is skipped; key "6" gives 5, past the array, and is ignored.
                int index = Integer.parseInt(e.getKey()) - 1;
                if (index < 0) {
                    continue;
                }
                if (index < starTextIds.length) {
                    ((TextView) rootView.findViewById(starTextIds[index])).setText("" + e.getValue());
                }
            }
        }

        Button rankButton = (Button) rootView.findViewById(AppResources.ViewIds.rank_dialog_button);
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RatingBar ratingBar = (RatingBar) rootView.findViewById(AppResources.ViewIds.ratingBar1);
                // The cast drops fractions: 3.5 becomes 3, and 0.5 becomes 0, which counts as no
                // selection.
                int value = (int) ratingBar.getRating();
                if (value == 0) {
                    Toast.makeText(getActivity(), "Rating not selected", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                FragmentActivity activity = getActivity();
                // A host that is not a ViewHost receives nothing, but the dialog still closes.
                if (activity instanceof ViewHost) {
                    ((ViewHost) activity).submitRating(value);
                }
                dismiss();

            }
        });

        return rootView;
    }
}
