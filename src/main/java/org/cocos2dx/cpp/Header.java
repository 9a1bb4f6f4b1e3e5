/*
 * A title bar view that inflates its layout into itself, sets its title from the text attribute of
 * the "Header" styleable, and makes its back button call the hosting activity's onBackPressed. Its
 * layout, ids and styleable index are all looked up by name at runtime.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Header extends RelativeLayout {
    private Activity mActivity;

    public Header(Context context) {
        this(context, null);
    }

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        LayoutInflater.from(context).inflate(
				getResources().getIdentifier("uc_header","layout",getContext().getPackageName()), this, true);
		TypedArray ta = context.obtainStyledAttributes(attrs, LResource.getStyleableArray(getContext(), "Header"));

        TextView tvTitle = (TextView) findViewById(getResources().getIdentifier("header_title","id",getContext().getPackageName()));
        // If the attribute is not set, getString returns null and the title shows empty.
        String title = ta.getString(getResources().getIdentifier("Header_android_text","styleable",getContext().getPackageName()));
        tvTitle.setText(title);

        View back = findViewById(getResources().getIdentifier("header_btn_back","id",getContext().getPackageName()));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.onBackPressed();
            }
        });
    }

    /**
     * Finds the title view again on each call rather than keeping a reference.
     */
    public void setTitle(String title) {
        TextView tvTitle = (TextView) findViewById(getResources().getIdentifier("header_title","id",getContext().getPackageName()));
        tvTitle.setText(title);
    }
}
