/*
 * Builds a full-screen vertical panel in code. On a dark grey background it stacks a lock image, a
 * logo image, a centered white message and a full-width button whose click runs the supplied
 * callback. Images are decoded from resources found through LibraryInfoDownloader, under a folder
 * chosen once from the screen density. The view takes focus so it receives key events, and the
 * back key goes to an optional listener instead of the default handling. Sizes pass through
 * dpiToPixel, so spacing scales with density.
 */
package com.sysabex.sdk.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysabex.common.utils.DeviceInfo;
import com.sysabex.common.utils.api.ApiHelper;
import com.sysabex.sdk.tools.LibraryInfoDownloader;

import java.io.IOException;
import java.io.InputStream;

public class LockScreen extends LinearLayout
{
    private String mFolder;
    private String mText;
    private String mButtonText;
    private Runnable mCallback;
    private OnBackPressed mListener;

    /**
     * Builds an empty layout; only the four-argument constructor adds content.
     */
    public LockScreen(Context context)
    {
        super(context);
    }

    public LockScreen(Context context, String text, String buttonText, Runnable buttonPress)
    {
        super(context);

        mText = text;
        mButtonText = buttonText;
        // buttonPress must be non-null, since the button's click calls it unconditionally.
        mCallback = buttonPress;

        // Fields are set first because setupContentView reads mText, mButtonText and mCallback.
        setupContentView();
    }

    public void setListener(OnBackPressed listener)
    {
        mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed only when a listener is set; otherwise it falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mListener != null)
            {
                mListener.onBackPressed();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setupContentView()
    {
        initContentLayout();

        // Focus is needed for onKeyDown to see the back key.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // Children are added in call order, which is their top-to-bottom order in this vertical
        // layout.
        addImage("lock.png");
        addImage("logo.png");

        addErrorText();

        addButton();
    }

    private void initContentLayout()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 55 dp of top padding; at density 2.0 that is 110 px.
        setPadding(0, dpiToPixel(55), 0, 0);
        setLayoutParams(params);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.rgb(51, 51, 51));
    }

    private void addImage(String path)
    {
        ImageView imageView = new ImageView(getContext());
        // If getBitmap returns null, the ImageView shows nothing.
        imageView.setImageBitmap(getBitmap(path));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, dpiToPixel(20), 0, dpiToPixel(20));

        imageView.setLayoutParams(params);

        addView(imageView);
    }

    private void addErrorText()
    {
        TextView errorTxt = new TextView(getContext());
        errorTxt.setText(mText);
        errorTxt.setTextColor(Color.WHITE);
        errorTxt.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams params = createLayoutParams();
        params.setMargins(dpiToPixel(20), 0, dpiToPixel(20), 0);

        errorTxt.setLayoutParams(params);

        addView(errorTxt);
    }

    private void addButton()
    {
        Button btn = new Button(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dpiToPixel(15);
        params.leftMargin = dpiToPixel(20);
        params.rightMargin = dpiToPixel(20);

        btn.setLayoutParams(params);

        // The darker second color is shown while the button is pressed.
        ApiHelper.getInstance().setBackgroundDrawable(btn, new ButtonDrawable(Color.rgb(34, 144, 195), Color.rgb(11, 104, 147)));

        btn.setTextColor(Color.WHITE);
        btn.setPadding(dpiToPixel(10), dpiToPixel(7), dpiToPixel(10), dpiToPixel(7));
        btn.setText(mButtonText);
        btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mCallback.run();
            }
        });

        addView(btn);
    }

    private LinearLayout.LayoutParams createLayoutParams()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        return params;
    }

    private Bitmap getBitmap(String path)
    {
        // For lock.png on a high-density screen this opens utres/high/lock.png.
        InputStream stream = LibraryInfoDownloader.getResourceStream(getContext(), folder(getContext()) + path);
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        // The stream is closed here, after decoding, since the bitmap is already built.
        if (stream != null)
        {
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private String folder(Context context)
    {
        if (mFolder != null)
        {
            return mFolder;
        }

        // Computed once and cached in mFolder, so later density changes are not picked up.
        mFolder = "utres/";

        DisplayMetrics metrics = DeviceInfo.getMetric(context);
        switch (metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                mFolder += "low/";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                mFolder += "medium/";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                mFolder += "high/";
                break;
            // Every density other than low, medium and high, such as xhigh, uses ultra/.
            default:
                mFolder += "ultra/";
                break;
        }

        return mFolder;
    }

    private int dpiToPixel(float dpi)
    {
        // The cast truncates: 7 dp at density 1.5 is 10.5 px, returned as 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, DeviceInfo.getMetric(getContext()));
    }

    public interface OnBackPressed
    {
        void onBackPressed();
    }
}
