/*
 * RecyclerView adapter that shows image files as 180×180 thumbnails, with an optional header view
 * before them and an optional footer view after them. When a header is set, every file sits one
 * position later than its index in mFiles. getItemViewType, getItemCount and onBindViewHolder all
 * apply that offset. Clicks on any row, header and footer included, go to the OnItemClickListener
 * with the adapter position. deletePhoto expects that same adapter position.
 */
package com.jallalin.legocn.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalin.legocn.R;
import com.jallalin.legocn.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public static final int TYPE_HEADER = 0;//Type of header
    public static final int TYPE_FOOTER = 1;//Type of footer
    public static final int TYPE_NORMAL = 2;//Type of normal item
    private OnItemClickListener mClickListener;
    private View mHeaderView;
    private View mFooterView;
    /**
     * The file list is owned by the adapter and exposed live through getFiles.
     */
    private List<File> mFiles;

    public PhotoAdapter() {
        super();
        mFiles = new ArrayList<>();
    }

    public void addPhoto(File file) {
        mFiles.add(file);
        // Appending rebinds every row instead of notifying a single insertion.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View header) {
        mHeaderView = header;
        // The header always occupies adapter position 0.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footer) {
        mFooterView = footer;
        // getItemCount already counts the new footer, so count minus 1 is its position. For
        // example, 3 files and no header give a count of 4, and the footer is inserted at 3.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        // Position 0 is the header only if one is set. Otherwise it falls through to the footer
        // check, so with no files and only a footer, position 0 is the footer.
        if (position == 0) {
            if (mHeaderView != null)//第一个item应该加载Header
                return TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            if (mFooterView != null) //最后一个,应该加载Footer
                return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders wrap the single supplied view instead of inflating a new
        // layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView, mClickListener);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView, mClickListener);
        }
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(layout, mClickListener);
    }

    @Override
    public void onBindViewHolder(PhotoAdapter.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Removes the header offset: with a header set, position 2 maps to mFiles index 1.
            File file = mFiles.get(mHeaderView == null ? position : position - 1);
            holder.ivPhoto.setImageBitmap(ImageUtil.getInstance().getBitmapFromFile(file, 180, 180));
        }
    }

    @Override
    public int getItemCount() {
        //增加可以判断header和footer的count，返回对应个数
        if (mHeaderView == null && mFooterView == null) {
            return mFiles.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return mFiles.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return mFiles.size() + 1;
        }
        return mFiles.size() + 2;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        ImageView ivPhoto;
        /**
         * Every holder gets the click listener, but ivPhoto is looked up only for file rows and
         * stays null for the header and footer. onBindViewHolder touches it only for TYPE_NORMAL
         * rows.
         */
        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            //如果是headerview或者是footerview,直接返回
            mListener = listener;
            itemView.setOnClickListener(this);
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            ivPhoto = itemView.findViewById(R.id.iv_photo);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position, which includes the header offset.
            mListener.onItemClick(view, getPosition());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public List<File> getFiles() {
        return mFiles;
    }

    public void deletePhoto(int position) {
        // position is the adapter position; the header, when set, comes before the files.
        mFiles.remove(mHeaderView == null ? position : position - 1);
        // Notifies with the adapter position, not the list index.
        notifyItemRemoved(position);
    }

    public void destroy() {
        if (mFiles != null) {
            // Empties the list and then drops the reference.
            mFiles.clear();
            mFiles = null;
        }
    }
}
