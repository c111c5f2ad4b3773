/*
 * Compound view of three image buttons, each opening a fixed web page in whatever app handles
 * ACTION_VIEW for it. Every constructor runs initView, which stores the context, inflates the
 * layout and wires each button's click listener to openBrowser.
 */
package com.cyvonix.quickmoneyrecorder.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.cyvonix.quickmoneyrecorder.R;

public class SnsView extends LinearLayout {

  private ImageButton mTwitter;
  private ImageButton mInstagram;
  private ImageButton mBlog;

  /**
   * Kept from the constructor for startActivity; it is the same context that getContext returns.
   */
  private Context mContext;

  public SnsView(Context context) {
    super(context);
    initView(context);
  }

  public SnsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public SnsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public SnsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  /**
   * No new-task flag is set, so the launch relies on mContext being an activity context, as a
   * view's context normally is.
   */
  private void openBrowser(String urlString) {
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
    mContext.startActivity(i);
  }

  private void initView(Context context){
    mContext = context;
    inflate(getContext(), R.layout.sns_view, this);
    mTwitter = findViewById(R.id.btn_twitter);
    mInstagram = findViewById(R.id.btn_instagram);
    mBlog = findViewById(R.id.btn_blog);
    mTwitter.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        openBrowser("https://twitter.com/example_app");
      }
    });

    mInstagram.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        openBrowser("https://www.instagram.com/example_app/");
      }
    });

    mBlog.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        openBrowser("https://app-blog.example/blog/");
      }
    });
  }
}
