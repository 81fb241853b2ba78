/*
 * Shows one image full screen, zoomable, with its tags drawn on an overlay. The intent's boolean
 * "isShow" decides whether the extra "attentionShow" is read as an AttentionShow or a
 * LabelGroupMode. onCreate looks up the views in init, fills tagList and the URL in setViewValue,
 * and only then wires the listeners. Universal Image Loader downloads into the PhotoView and
 * redraws a progress drawable as it goes. Its completion callback stores the bitmap for the save
 * button and adds the tags from tagList. A text toggle keeps the tags' visibility as a Boolean in
 * its view tag, and taps or a near-stationary press and release close the screen.
 */
package com.sylator.android.snsplatform.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.TagImageView;
import com.sylator.android.snsplatform.mode.AttentionShow;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.mode.ShowTag;
import com.sylator.android.snsplatform.widget.ProgressBarDrawable;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.ScreenHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.view.zoom.PhotoView;
import com.sylator.android.view.zoom.PhotoViewAttacher;
import com.sylator.android.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class ShowLargeImageActivity
    extends EGActivity
{
    /**
     * Receives the progress drawables and then the downloaded bitmap; the touch listener on its
     * attacher decides when to close and when to show the tag prompt.
     */
    PhotoView bgZoomImage;

    /**
     * Screen width in pixels, used as both sides of the square tag overlay.
     */
    private int width;

    /**
     * True means attentionShow holds the model and false means labelGroupMode does; the other one
     * stays null.
     */
    private boolean isShow = false;

    private TagImageView tagImageView;

    /**
     * Its view tag holds a Boolean that is true while tags are visible; the click handler casts
     * it, so it must be set before the first click.
     */
    private TextView tagAction;

    private LabelGroupMode labelGroupMode;

    private AttentionShow attentionShow;

    DisplayImageOptions options;

    private com.android.volley.toolbox.ImageLoader imageLoader;

    String imageUrlPop;

    ArrayList<ShowTag> tagList;

    private GestureDetector gestureDetector;

    /**
     * Null until a load completes, so the save button does nothing before the image has arrived.
     */
    private Bitmap saveBitmap;

    private  TextView saveImg ;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_image_zoom_pop);

        // SingleTapConfirm makes onTouchEvent return true on a single tap-up, which the touch
        // listener treats as a request to close.
        gestureDetector = new GestureDetector(this, new SingleTapConfirm());

        width = ScreenHelper.getScreenWidth(this);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Empty URIs and failed loads both show black, images are cached in memory and on disk,
        // and each load starts after a 50 ms delay.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.color.black)
                .showImageOnFail(R.color.black).resetViewBeforeLoading(false)
                .delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(false).displayer(new SimpleBitmapDisplayer())
                .build();
        imageLoader = VolleySingleton.getInstance(this).getImageLoader();
        init();
        // Both branches read the same extra key, so the caller must store the type that matches
        // "isShow", or the cast throws ClassCastException.
        isShow = getIntent().getBooleanExtra("isShow", false);
        if (isShow)
        {
            attentionShow = (AttentionShow)getIntent().getSerializableExtra("attentionShow");
            setViewValue();
        }
        else
        {
            labelGroupMode = (LabelGroupMode)getIntent().getSerializableExtra("attentionShow");
            setViewValue();
        }
        setViewEvent();
    }

    private void init()
    {
        tagImageView = (TagImageView)findViewById(R.id.showImagePop);
        tagAction = (TextView)findViewById(R.id.isShowTag);
        saveImg =(TextView) findViewById(R.id.saveIamge) ;


        // Makes the overlay square at screen width, so a 1080-pixel-wide screen gives 1080×1080;
        // the cast requires the parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params =
            (RelativeLayout.LayoutParams)tagImageView.getLayoutParams();
        params.width = width;
        params.height = width;
        tagImageView.setLayoutParams(params);
        bgZoomImage = (PhotoView)findViewById(R.id.showImage_bg);


        bgZoomImage.mAttacher.setTouchLinstener(new View.OnTouchListener()
        {

            // These fields live as long as the anonymous listener, so a press's start point
            // survives until its release.
            boolean isMove = false;
            int startX=0;
            int startY=0;
            int endX=0;
            int endY=0;
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The else branch clears isMove before the switch, so this check only sees whether
                // the event just before was an ACTION_MOVE.
                if(gestureDetector.onTouchEvent(event) && !isMove)
                {
                    finish();
                    return true;
                }else{
                    isMove = false;
                    switch (event.getAction())
                    {

                    case MotionEvent.ACTION_DOWN:

                        startX = (int)event.getRawX();
                        startY = (int)event.getRawY();
                        // Each press installs a listener that hides the tag prompt once zoom
                        // leaves the minimum. ACTION_UP swaps it out again.
                        bgZoomImage.mAttacher.setIsMinZoomListener(new  PhotoViewAttacher.IsMinZoomListener() {

                            @Override
                            public void setMinZomm(boolean isMinZoom)
                            {
                                if(isMinZoom==false){
                                    hideTxt();
                                }
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isMove = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isMove = false;
                        endX = (int)event.getRawX();
                        endY = (int)event.getRawY();
                        // A release within 5 px of the press on both axes counts as a tap and
                        // closes the screen: a press at (100,200) released at (103,198) closes,
                        // while a release at (110,200) does not.
                        if(Math.abs(startX - endX)<5 && Math.abs(startY - endY)<5)
                        {
                            finish();
                        }
                        //处理显示标签
                        bgZoomImage.mAttacher.setIsMinZoomListener(new  PhotoViewAttacher.IsMinZoomListener() {

                            // After release, reaching minimum zoom brings back the tag prompt and
                            // any other zoom keeps it hidden.
                            @Override
                            public void setMinZomm(boolean isMinZoom)
                            {
                                if(isMinZoom==true){
                                    showTxt();
                                }else{
                                    hideTxt();
                                }
                            }
                        });
                       
                        break;

                    default:
                        isMove = false;

                    }

                    return false;
                }
            }
        });

    }

    /**
     * Puts the toggle in its "tags hidden" state (show label, overlay gone, tag false), so the
     * next click shows the tags.
     */
    public  void showTxt(){
        tagAction.setVisibility(View.VISIBLE);
        tagAction.setText(getResources().getString(R.string.txt_show_tag_show));
        tagImageView.setVisibility(View.GONE);
        tagAction.setTag(false);
    }

    /**
     * Hides the toggle and the overlay but leaves the toggle's Boolean tag as it was.
     */
    public  void hideTxt(){
        tagImageView.setVisibility(View.GONE);
        tagAction.setVisibility(View.GONE);
    }
    /**
     * Copies the tag list, URL and width from whichever model was passed; tagList.size() requires
     * the model to return a non-null list.
     */
    private void setViewValue()
    {
        int imageWidth;
        if(isShow)
        {
            tagList = attentionShow.getTag_list();
            imageUrlPop = attentionShow.getShow_img();
            imageWidth = (int)attentionShow.getImg_w();
        }
        else
        {
            tagList = labelGroupMode.getTag_list();
            imageUrlPop = labelGroupMode.getShow_img();
            imageWidth = labelGroupMode.getImg_w();
        }

        // With tags present, the toggle starts in the "shown" state; with none it is hidden and
        // made unclickable, and its view tag is never set.
        if(tagList.size() > 0)
        {
            tagAction.setTag(true);
            tagAction.setText(getResources().getString(R.string.txt_show_tag_hide));
        }
        else
        {
            tagAction.setVisibility(View.GONE);
            tagAction.setClickable(false);
        }

        tagImageView.setTag(imageUrlPop);

        int sWidth = 720;
        imageWidth = Math.min(imageWidth, sWidth);

        loadImg();
    }

    /**
     * Starts with an empty progress bar, then hands the URL, options and both listeners to the
     * shared Universal Image Loader instance.
     */
    public void loadImg()
    {
        ProgressBarDrawable progressDraw = new ProgressBarDrawable();
        progressDraw.onLevelChange(0);
        bgZoomImage.setImageDrawable(progressDraw);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrlPop, bgZoomImage, options,
                                               new NewImageLoadingListener(tagImageView,
                                                                           attentionShow),
                                               new ImageLoadingProgressListener() {
                                                    @Override
                                                       public void onProgressUpdate(String imageUri,
                                                                                    View view,
                                                                                    int current,
                                                                                    int total)
                                                       {
                                                           ImageView imageView =
                                                               (ImageView)(view);
                                                           ProgressBarDrawable progressDraw =
                                                               new ProgressBarDrawable();
                                                           // Scales progress to the 0–10000 drawable level
                                                           // range: for example, 3000 of 12000 bytes gives 0.25
                                                           // × 10000 = 2500.
                                                           progressDraw.onLevelChange((int)(current
                                                               * 1.0f / total * 10000.0f));
                                                           if(imageView != null)
                                                           {
                                                               imageView.setImageDrawable(progressDraw);
                                                           }
                                                       }
						            });


    }

    /**
     * Its callbacks work on the activity's own fields bgZoomImage, tagImageView and saveBitmap.
     */
    private class NewImageLoadingListener
        implements ImageLoadingListener
    {
        TagImageView view;

        AttentionShow attentionShow;

        public NewImageLoadingListener(TagImageView view, AttentionShow attentionShow)
        {
            this.view = view;
            this.attentionShow = attentionShow;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view)
        {
            // Resets the zoom view to an empty progress bar when the download begins.
            ProgressBarDrawable progressDraw = new ProgressBarDrawable();
            progressDraw.onLevelChange(0);
            bgZoomImage.setImageDrawable(progressDraw);
        }

        /**
         * Nothing happens here; the black failure image comes from showImageOnFail in options.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
        {}

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            Log.d("tag", "ok:" + imageUri + " thread:" + Thread.currentThread().getName());
            try
            {
                // Clears the overlay's background and hides its back image so that only the tags
                // sit over the zoom view, then shows the bitmap, keeps it for saving and adds the
                // tags; any exception in these steps is caught and ignored.
                tagImageView.setBackgroundBitmap(tagImageView, null);
                tagImageView.mBackImage.setVisibility(View.GONE);
                bgZoomImage.setImageBitmap(loadedImage);
                saveBitmap = loadedImage ;
                showTag(tagImageView);
                    
            }
            catch(Exception e)
            {}

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view)
        {}

    }

    /**
     * Adds each non-null tag with the image size from the model in use; the false and 4 arguments
     * are passed the same for every tag.
     */
    public void showTag(TagImageView view)
    {
        for(int i = 0, j = tagList.size(); i < j; i++)
        {
            ShowTag showTag = tagList.get(i);
            if(showTag != null)
            {
                if(isShow)
                {
                    view.addShowTag(this,
                                    showTag,
                                    false,
                                    (int)attentionShow.getImg_w(),
                                    (int)attentionShow.getImg_h(),
                                    4);
                }
                else
                {
                    view.addShowTag(this,
                                    showTag,
                                    false,
                                    labelGroupMode.getImg_w(),
                                    labelGroupMode.getImg_h(),
                                    4);
                }
            }
        }
    }

    private void setViewEvent(){
        tagAction.setOnClickListener(new View.OnClickListener()
        {
                @Override
               public void onClick(View v)
               {
                   // Each click flips the label, the overlay's visibility and the Boolean tag
                   // together, so they stay in step.
                   if((Boolean)tagAction.getTag())
                   {
                        tagAction.setText(getResources().getString(R.string.txt_show_tag_show));
                        tagImageView.setVisibility(View.GONE);
                        tagImageView.hideTagView();
                        tagAction.setTag(false);
                    }
                    else
                    {
                        tagAction.setText(getResources().getString(R.string.txt_show_tag_hide));
                        tagImageView.setVisibility(View.VISIBLE);
                        tagImageView.showTagView();
                        tagAction.setTag(true);
                     }
                 }
          });
          
          // Tapping the dialog's background also closes the screen.
          RelativeLayout showImageDialog =(RelativeLayout) findViewById(R.id.showImageDialog);
          showImageDialog.setOnClickListener(new View.OnClickListener()
          {
            @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
            
        saveImg.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (saveBitmap != null)
                {
                    // file name is the last path segment without its extension
                    int nameStart = imageUrlPop.lastIndexOf("/") + 1;
                    int nameEnd = imageUrlPop.lastIndexOf(".");
                    if (nameEnd < nameStart)
                    {
                        nameEnd = imageUrlPop.length();
                    }
                    String newStr =imageUrlPop.substring(nameStart, nameEnd);
                    PhotoUtils photoUtils = new PhotoUtils() ;
                  // Saves under "sylator" with the derived name; the toast appears only on
                  // success, and a failure gives no message.
                  boolean  isSaveSuc = photoUtils.saveShowImageBitmap(getApplicationContext(), saveBitmap, "sylator", newStr);
                  
                  if (isSaveSuc)
                  {
                     
                        ToastUtil.showToast(ShowLargeImageActivity.this, "图片保存成功", Toast.LENGTH_SHORT);
                  }
                }
            }
        });
          
    }
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

       /**
        * Returning true makes the detector's onTouchEvent report the tap-up, which triggers the
        * close in the touch listener.
        */
       @Override
       public boolean onSingleTapUp(MotionEvent event) {
           return true;
       }
    }

}
