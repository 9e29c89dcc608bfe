/*
 * Help screen fragment: it inflates the help layout, sets Roboto typefaces on the title and
 * version labels, and fills the version label from the main activity's app version.
 */
package com.soldalor.perfectscreenshot;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalor.perfectscreenshot.utils.FontHelper;
import com.soldalor.perfectscreenshot.utils.LogUtils;

public class HelpFragment extends Fragment
{

    View rootView;
    /**
     * Static, so all instances log under the same tag.
     */
    static String logTag = "HelpFragment";

    public HelpFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        LogUtils.v(logTag, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LogUtils.v(logTag, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_help, container, false);
        setFonts();

        return rootView;
    }

    /**
     * Needs rootView to be inflated first, which is why onCreateView calls it after inflating the
     * layout.
     */
    private void setFonts()
    {
        LogUtils.v(logTag, "setFonts");
        TextView txtPerfectScreenshot = (TextView) rootView.findViewById(R.id.txtPerfectScreenshot2);
        Typeface black = FontHelper.getRobotoTypeface(FontHelper.enRobotFont.blackItalic);
        txtPerfectScreenshot.setTypeface(black);

        TextView txtVersion = (TextView) rootView.findViewById(R.id.txtVersion);
        Typeface light = FontHelper.getRobotoTypeface(FontHelper.enRobotFont.black);
        txtVersion.setTypeface(light);

        SessionData.getInstance();
        MainActivity activity = SessionData.getMainActivity();
        try
        {
            // If the package lookup fails, a placeholder is shown in place of the version, so the
            // screen still renders.
            txtVersion.setText(activity.getAppVersion());
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            LogUtils.wtf(logTag, e.getMessage());
            txtVersion.setText("[ERROR-UNKNOWN VERSION]");
        }
    }
}
