/*
 * Shows one picture at full size from a path passed as the "bitmap" intent extra. The path is
 * either an http(s) URL or a local file path. Glide decodes it to a Bitmap and puts it into the
 * MyImageView, and the close button ends the activity.
 */
package com.valvivik.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valvivik.R;
import com.valvivik.view.MyImageView;

/**
 * 查看大图
 */
public class BigPicDialogActivity extends BaseActivity {

  @BindView(R.id.imageView_bigPic)
  MyImageView imageViewBigPic;
  @BindView(R.id.iv_close)
  ImageView close;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_big__pic_dialog);
    // The bound fields can only be used after this call; the returned binding is kept in unbinder.
    unbinder = ButterKnife.bind(this);

    String path = getIntent().getStringExtra("bitmap");

    // A null or empty extra leaves the screen with no image and returns at once.
    if (TextUtils.isEmpty(path)) {
      return;
    }

    if (!path.startsWith("http")) {
      path = "file://" + path;
    }

    // asBitmap with a SimpleTarget hands over the decoded Bitmap, which is set straight on the
    // view with no Glide animation.
    Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {

      @Override
      public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
        imageViewBigPic.setImageBitmap(bitmap);
      }
    });

    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }


}
