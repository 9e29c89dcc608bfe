package com.soldalor.pss_common_library;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldalor.pss_common_library.adapters.SelectedDevicesAdapter;

public class UpdateActivity$ImageDownloadFragment extends Fragment {

    static View fragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_image_download, container, false);

        final ListView list = (ListView) fragmentView.findViewById(R.id.lvDownload);

        // The adapter wraps UpdateActivity.frameList.FrameList directly and is stored statically,
        // so the activity can refresh it with notifyDataSetChanged after changing that list.
        UpdateActivity.selectedDevicesAdapter = new SelectedDevicesAdapter(getActivity(), R.layout.card_selected_device, UpdateActivity.frameList.FrameList);
        list.setAdapter(UpdateActivity.selectedDevicesAdapter);
        UpdateActivity.selectedDevicesAdapter.notifyDataSetChanged();

        return fragmentView;
    }
}
