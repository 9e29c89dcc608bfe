/*
 * Shows a fragment whose only content is its section number. newInstance puts the number in the
 * arguments Bundle under "section_number", and onCreateView inflates the device_frame_preview
 * layout and writes that number into its section_label text. Each step is logged under the
 * "ImageDownloadFragment" tag.
 */
package com.soldalor.perfectscreenshot;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalor.perfectscreenshot.utils.LogUtils;

public class MainActivity$PlaceholderFragment extends Fragment {

    /**
     * The framework re-creates fragments through this public no-argument constructor, so setup has
     * to go through arguments, not constructor parameters.
     */
    public MainActivity$PlaceholderFragment() {
        LogUtils.i("ImageDownloadFragment", "ImageDownloadFragment" + "()");
    }

    public static MainActivity$PlaceholderFragment newInstance(int sectionNumber) {
        final Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        LogUtils.i("ImageDownloadFragment" + ".newInstance()", String.valueOf(sectionNumber));
        final MainActivity$PlaceholderFragment fragment = new MainActivity$PlaceholderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.i("ImageDownloadFragment", "onCreateView");
        final View rootView = inflater.inflate(R.layout.device_frame_preview, container, false);
        final TextView textView = (TextView) rootView.findViewById(R.id.section_label);
        // getArguments() is null unless the fragment came from newInstance, so a fragment built
        // with the bare constructor fails here.
        textView.setText(Integer.toString(getArguments().getInt("section_number")));
        LogUtils.i("ImageDownloadFragment", "Number: " + Integer.toString(getArguments().getInt("section_number")));
        return rootView;
    }
}
