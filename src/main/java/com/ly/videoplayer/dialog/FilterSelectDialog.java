/*
 * Shows a bottom sheet holding a horizontal strip of filters, each with an icon and a name, and
 * reports the one the user taps to the listener passed in. The dialog inflates its panel and fills
 * the strip with an inner adapter that loads the filter list from FilterFactory once. The adapter
 * keeps the selected position itself, so the highlight starts on the first entry and the listener
 * hears only about changes away from the current choice.
 */
package com.ly.videoplayer.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ly.videoplayer.R;
import com.ly.videoplayer.filter.FilterFactory;
import com.ly.videoplayer.filter.FilterInfo;
import com.zz.ui.dialog.BaseDialog;

import java.util.List;

public class FilterSelectDialog extends BaseDialog {

    private RecyclerView rv_filter;

    private OnFilterSelectListener onFilterSelectListener;

    public interface OnFilterSelectListener{
        void onFilterSelect(FilterInfo filterInfo);
    }

    public FilterSelectDialog(Context context, OnFilterSelectListener onFilterSelectListener) {
        // Anchored at the bottom, full width and wrapping its content, on a transparent backdrop.
        super(context, android.R.style.Theme_Light_NoTitleBar, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, false, R.color.transparent);
        this.onFilterSelectListener = onFilterSelectListener;
        // From Lollipop on, the window draws behind a transparent status bar instead of a
        // translucent one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(mContext.getResources().getColor(R.color.transparent));//设置状态栏颜色
            // The root layout must not fit system windows, or the inset padding would come back
            // after the layout flags above.
            View decorView = findViewById(R.id.dialog_root_layout);
            if (decorView != null) {
                decorView.setFitsSystemWindows(false);
            }
        }
    }

    @Override
    protected View customPanel() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_filter_select, null);
        rv_filter = view.findViewById(R.id.rv_filter);
        // A horizontal linear layout turns the list into a single row that scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_filter.setLayoutManager(linearLayoutManager);
        rv_filter.setAdapter(new FilterAdapter());
        return view;
    }

    /**
     * Binds the fixed filter list loaded in its constructor; the list is never changed afterwards,
     * so positions stay valid for the dialog's lifetime.
     */
    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<FilterInfo> filterInfos;

        /**
         * Starts at 0, so the first filter is highlighted before any tap.
         */
        private int currentPosition;
        private FilterAdapter(){
            filterInfos = FilterFactory.getFilterList(mContext);
        }
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_filter, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            final FilterInfo filterInfo = filterInfos.get(position);
            holder.tv_title.setText(filterInfo.name);
            // A non-zero icon is a drawable resource id; 0 means the filter supplies a ready
            // bitmap instead.
            if (filterInfo.icon != 0){
                holder.iv_image.setImageResource(filterInfo.icon);
            } else {
                holder.iv_image.setImageBitmap(filterInfo.bitmap);
            }
            // Only the selected cell gets the framed background; every other cell is reset to
            // transparent, because recycled holders keep their old background.
            if (position == currentPosition){
                holder.contentView.setBackgroundResource(R.drawable.shape_cut_size_bg_2);
            } else {
                holder.contentView.setBackgroundResource(R.color.transparent);
            }
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the cell that is already selected does nothing, so the listener is
                    // not called again for the same filter.
                    if (currentPosition != position){
                        currentPosition = position;
                        // Rebinds every visible cell so the old highlight is cleared and the new
                        // one drawn, e.g. going from 0 to 2 repaints both cells.
                        notifyDataSetChanged();
                        if (onFilterSelectListener != null){
                            onFilterSelectListener.onFilterSelect(filterInfo);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return filterInfos.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal positions, which is enough because the list never reorders.
            return position;
        }

        private class ViewHolder extends RecyclerView.ViewHolder{
            private View contentView;
            private ImageView iv_image;
            private TextView tv_title;
            private ViewHolder(@NonNull View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.content_view);
                iv_image = itemView.findViewById(R.id.iv_image);
                tv_title = itemView.findViewById(R.id.tv_title);
            }
        }
    }
}
