/*
 * Row view for one comment: it inflates item_paopao_commente_view, and setChatData stores a
 * PaoPaoCommentBean and fills the row through updateView. The avatar is loaded through the shared
 * ImageLoader, with a default head image for loading, empty and failed URIs, and tapping it opens
 * PersonalDataActivity with the comment's userId. The comment text passes through two emoji
 * conversions before it becomes a SpannableString in the title view, while the content view shows
 * the floor and reply time.
 */
package com.sylator.android.paopao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.activity.PersonalDataActivity;
import com.sylator.android.paopao.bean.PaoPaoCommentBean;
import com.sylator.android.snsplatform.presenter.EmojiParser;
import com.sylator.android.snsplatform.presenter.EmojiTableParse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ItemPaopaoCommentView extends RelativeLayout {

  ImageView mHeadiImageView;
  TextView  mTitleTextView;
  TextView  mConteTextView;

  DisplayImageOptions options;

  public ItemPaopaoCommentView(Context context) {
    super(context);
    initView();
  }

  public ItemPaopaoCommentView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    inflate(getContext(), R.layout.item_paopao_commente_view, this);
    // Child lookups and image options are skipped in the layout editor, where these fields stay
    // null.
    if (!isInEditMode()) {
      mHeadiImageView = (ImageView) this.findViewById(R.id.itemmsg_type_icon);
      mTitleTextView = (TextView) this.findViewById(R.id.itemmsg_type_txt);
      mConteTextView = (TextView) this.findViewById(R.id.itemmsg_content);
      // Avatars are decoded as RGB_565, cached in memory and on disk, and start loading after a 50
      // ms delay.
      options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_head)
          .showImageForEmptyUri(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
          .resetViewBeforeLoading(false).delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true)
          .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
          .displayer(new SimpleBitmapDisplayer()).build();
    }

  }

  PaoPaoCommentBean paoCommentBean;

  public void setChatData(PaoPaoCommentBean message) {
    this.paoCommentBean = message;
    updateView();
  }

  public void updateView() {
    if (paoCommentBean != null) {
      
      ImageLoader.getInstance().displayImage(paoCommentBean.userAvatar, mHeadiImageView, options);
      // A new listener is set on each update. It reads the paoCommentBean field at click time, so
      // it uses whichever bean was set last, and it needs an EGActivity context.
      mHeadiImageView.setOnClickListener(new OnClickListener(){
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          // Concatenating with an empty string turns userId into a String for the bundle.
          bundle.putString("userId",paoCommentBean.userId+"");
          ((EGActivity)getContext()).showActivity(
          (Activity) getContext(), PersonalDataActivity.class, bundle);        
        }
      });
      

      // The text goes through convertToMsg, then parseEmoji, then getExpressionString; if the last
      // one returns null, the title keeps its previous text.
      String content = EmojiTableParse.convertToMsg(paoCommentBean.content, getContext());
      content = EmojiParser.getInstance(getContext()).parseEmoji(content);

      SpannableString spannableString = EmojiTableParse.getExpressionString(getContext(), content);
      if (spannableString != null) {
        mTitleTextView.setText(spannableString);
      }
      
      // Example: floor 3 is shown as "3楼 " followed by retime.
      mConteTextView.setText(paoCommentBean.floor+"楼 "+ paoCommentBean.retime);

    }
  }

}
