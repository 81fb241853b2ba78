/*
 * Shows up to nine image URLs as a grid of square cells and loads each one over the network
 * through Volley's ImageLoader. setImageList copies the URLs, reuses ImageViews from a growing
 * pool, tags each with its URL and adds them as children. onMeasure sets the height from the
 * number of rows and then starts one request per child, and onLayout places the children in cells
 * one third of the width wide. Request handles are kept so that they can be cancelled when a new
 * list is set or the view is detached. Taps report the whole list and the tapped URL to an
 * OnItemClickListener.
 */
package com.sylator.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sylator.android.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

/**
 * @Fuction Nine-grid image display control class.
 */
public class NineImageView extends ViewGroup implements View.OnClickListener
{
    /**
     * Shown while an image loads and when a response has no bitmap; setImageList refuses a value
     * of 0 here.
     */
    private int mDefaultImageId;
    private int mErrorImageId;
    private List<String> mLists;
    /**
     * Pool of ImageViews that only grows; later lists rebind its first entries instead of creating
     * new views.
     */
    private List<ImageView> cacheViewList;
	/**
	 * Children currently shown, in grid order; index k matches mLists entry k.
	 */
	private List<ImageView> viewList;
    /**
     * Handles of the requests issued for the current list, cancelled on a new list or on detach.
     */
    private List<ImageLoader.ImageContainer> containerList;
    private ImageLoader mImageLoader;
    private OnItemClickListener mListener;
    /**
     * 单个图片元素的宽高
     */
    private final static int ITEM_WIDTH = 300;
    /**
     * Inset on every side of a cell, so two neighbouring images are 2 * 4 = 8 px apart.
     */
    private final static int ITEM_PADDING = 4;

    public NineImageView(Context context)
    {
        this(context, null);
    }

    public NineImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mImageLoader = VolleySingleton.getInstance(context).getImageLoader();
        cacheViewList = new ArrayList<ImageView>();
    }

    /**
     * Width is taken as the spec size whatever its mode, and height is one, two or three thirds of
     * it by row count; e.g. width 900 with 5 images gives 600. Children are not measured here, and
     * each measure pass ends by requesting every child's image again.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        //测量高度
        if(mLists != null && mLists.size() > 0)
        {
            int width = MeasureSpec.getSize(widthMeasureSpec);

            int height = 0;

            int size = mLists.size();

            if(size <= 3)
            {
                height = width / 3;
            }
            else if (size <= 6)
            {
                height = width * 2 / 3;
            }
            else
            {
                height = width;
            }

            setMeasuredDimension(width, height);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        //开始网络请求
        startReqeustImage();
    }

    /**
     * Does nothing before the first setImageList; otherwise adds one request per child to
     * containerList.
     */
    private void startReqeustImage()
    {
        //尚未设置图片列表
        if(viewList == null)
        {
            return;
        }

        for(ImageView image : viewList)
        {
            requestImageFromNetWork(image);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if(mLists == null || mLists.size() < 1)
        {
            return;
        }

        // Cells are a third of the width whether the grid has two or three columns, so four images
        // fill only the left two thirds.
        int width = (r - l) / 3;
        //这里不用w, 为了等分显示
        int height = width;

        layoutItemImage(width, height);

    }

    private void layoutItemImage(int width, int height)
    {
        // Extra URLs beyond nine are kept in mList but get no cell.
        int size = mLists.size() < 9 ? mLists.size() : 9;
        int length = 3;

        //特殊布局处理
        if(size == 4)
        {
            // Exactly four images are laid out two by two.
            length = 2;
        }

        for(int index = 0; index < size; index++)
        {
            // Column and row from the index; e.g. index 4 with three columns and cell 300 gives
            // column 1, row 1, bounds 304,304 to 596,596.
            int i = index % length;
            int j = index / length;
            int l = width * i + ITEM_PADDING;
            int t = height * j + ITEM_PADDING;
            //相邻图片合并边框
            int r = width * (i + 1) - ITEM_PADDING;
            int b = height * (j+ 1) - ITEM_PADDING;
            //放置子View
            viewList.get(index).layout(l, t, r, b);
        }

    }

    /**
     * Stops pending loads so that no callback sets a bitmap on a view that has left the window.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        //取消全部图片请求
        if(containerList != null && containerList.size() > 0)
        {
            for(ImageLoader.ImageContainer container : containerList)
            {
                container.cancelRequest();
            }
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        invalidate();

    }

    /**
     * Returns silently, keeping the old images, if either resource id is 0. A null list throws at
     * addAll. Steps run in order: copy the URLs, drop the old children, cancel the old requests,
     * grow the pool, bind and add views.
     */
    public void setImageList(List<String> lists, int defultImage, int errorImage)
    {
        if(defultImage == 0 || errorImage == 0)
        {
            return;
        }

        mDefaultImageId = defultImage;
        mErrorImageId = errorImage;

        if(mLists == null)
        {
            mLists = new ArrayList<String>();
        }
        else
        {
            mLists.clear();
        }
        
        // The URLs are copied, so later changes to the caller's list do not reach this view.
        mLists.addAll(lists);
        
        if(viewList == null)
        {
            viewList = new ArrayList<ImageView>();
        }
        else
        {
            viewList.clear();
            //移除上次添加的子View
            removeAllViews();
        }

        if(containerList != null)
        {
            for(ImageLoader.ImageContainer container : containerList)
            {
                container.cancelRequest();
            }
            containerList.clear();
        }
        else
        {
            containerList = new ArrayList<ImageLoader.ImageContainer>();
        }

        // Same cap of nine as in layout, so viewList and the laid-out cells agree.
        int length = mLists.size() < 9 ? mLists.size() : 9;

        if(length > cacheViewList.size())
        {
            // Only the shortfall is created; e.g. a pool of 4 and 9 URLs adds 5 views.
            int add = length - cacheViewList.size();
            for(int i = 0; i < add; i++)
            {
                ImageView ivImage = new ImageView(getContext());
                ivImage.setImageResource(mDefaultImageId);
                ivImage.setOnClickListener(this);
                //居中显示
                ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cacheViewList.add(ivImage);
            }
        }

        for(int i = 0; i < length; i++)
        {
        	
            ImageView ivImage = cacheViewList.get(i);
            
            ivImage.setImageResource(mDefaultImageId);

            // The URL travels in the tag; the request code and onClick both read it back from
            // here.
            ivImage.setTag(mLists.get(i));

            viewList.add(ivImage);

            addView(ivImage);
        }

        //向系统提交刷新请求
        invalidate();
    }

    private void requestImageFromNetWork(final ImageView ivImage)
    {
        // Requested decode size: a third of the measured width, e.g. 900 gives 300, or ITEM_WIDTH
        // when not yet measured; it is used as both maximum width and maximum height.
        int width = this.getMeasuredWidth();
        //避免宽度为0
        if(width == 0)
        {
            width = ITEM_WIDTH;
        }
        else
        {
            width /= 3;
        }
        //请求图片
        ImageLoader.ImageContainer container = mImageLoader.get((String)ivImage.getTag(),new ImageLoader.ImageListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed load shows the error image.
                if(mErrorImageId != 0)
                    ivImage.setImageResource(mErrorImageId);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                // ImageLoader can call this at once with no bitmap before the load finishes; the
                // default image is shown until a later call brings the bitmap.
                if(response.getBitmap() != null)
                {
                    ivImage.setImageBitmap(response.getBitmap());
                }
                else if(mDefaultImageId != 0)
                {
                    ivImage.setImageResource(mDefaultImageId);
                }
            }
        },width, width);

        // Kept so the request can be cancelled later.
        containerList.add(container);
    }

    /**
     * @Fuction 图片布局点击回调接口
     */
    public interface OnItemClickListener
    {
        /**
         * 图片点击回调
         * @param datas 所有图片数据
         * @param imageUrl 当前被点击的图片Url
         */
        public void onItemClick(List<String> datas, String imageUrl);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        mListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        // Passes the full URL list and the tapped view's URL; taps are dropped when no listener is
        // set.
        if(mListener != null)
        {
            mListener.onItemClick(mLists, (String)v.getTag());
        }
    }
}
