/*
 * Feeds a RecyclerView with picture tiles for the first pictureCount() entries of the list and,
 * when showAdd is set and the list is under the cap, one trailing add tile. getItemCount and
 * onBindViewHolder share one boundary: a position below pictureCount() binds a picture and any
 * later position binds the add tile. Each picture tile decodes its file on the calling thread
 * during bind, at a reduced sample size. Each tile reports clicks to the listener set on the
 * adapter, which is read at click time.
 */
package com.valremex.thirdparttest.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valremex.thirdparttest.R;

import java.util.List;

/**
 * Shows pictures by path or URL, at most maxCount of them, and with showAdd an add tile after them
 * while there is room. A picture that can't be loaded here shows a placeholder.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureView> {
    /**
     * Target for the thumbnail's longest side. The sample size is the image's longest side divided
     * by this, so a 1024 by 768 picture gives 1024 / 256 = 4.
     */
    private static final int THUMB_SIDE = 256;
    private List<String> mUrls;
    private int mMaxCount;
    private boolean mShowAdd;
    private OnItemClickListener mItemClickListener;

    public PictureAdapter(List<String> urls, int maxCount, boolean showAdd) {
        mUrls = urls;
        mMaxCount = maxCount;
        mShowAdd = showAdd;
    }

    public PictureAdapter(List<String> urls, int maxCount) {
        this(urls, maxCount, false);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Entries past mMaxCount are not shown: with 5 urls and a cap of 3, this returns 3.
     */
    private int pictureCount() {
        return Math.min(mUrls.size(), mMaxCount);
    }

    @NonNull
    @Override
    public PictureView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PictureView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_picture, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureView holder, int position) {
        if (position < pictureCount()) {
            holder.bindPicture(mUrls.get(position));
        } else {
            holder.bindAdd();
        }
    }

    @Override
    public int getItemCount() {
        // The add tile is counted only while the list itself is below the cap. With a cap of 3 and
        // showAdd set, two urls give 2 + 1 = 3 items, while three or more urls give exactly 3
        // pictures and no add tile.
        return pictureCount() + (mShowAdd && mUrls.size() < mMaxCount ? 1 : 0);
    }

    class PictureView extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mViewAdd;

        PictureView(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_view);
            mViewAdd = itemView.findViewById(R.id.text_view);
        }

        void bindPicture(final String url) {
            mViewAdd.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no bitmap. If the
            // file can't be read they are -1, so the Math.max(1, ...) below keeps the sample size
            // at 1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMB_SIDE);
            options.inJustDecodeBounds = false;
            // The second pass decodes for real at the chosen sample size. A null result comes from
            // an unreadable path or format and selects the placeholder.
            Bitmap bitmap = BitmapFactory.decodeFile(url, options);
            if (bitmap == null) {
                mImageView.setImageResource(R.drawable.ic_picture_placeholder);
            } else {
                mImageView.setImageBitmap(bitmap);
            }
            // The click listener is set again on every bind because holders are recycled. The
            // closure captures the url of the tile as it is bound now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onPictureClick(url);
                    }
                }
            });
        }

        void bindAdd() {
            mImageView.setVisibility(View.GONE);
            mViewAdd.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onAddPicture();
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onPictureClick(String url);

        void onAddPicture();
    }
}
