/*
 * Grid adapter over local PhotoModel items: each cell shows the photo loaded from its file path
 * and a check icon that reflects the model's selection. Tapping the check toggles selection within
 * a limit of 9 taken from the hosting MultiAlbumActivity. Taps on the check and on the photo are
 * both forwarded to the inherited listener with the cell position.
 */
package com.yk.banma.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.ui.album.MultiAlbumActivity;
import com.yk.banma.ui.album.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class AlbumGridAdapter extends BaseListAdapter {

    private BaseActivity context;
    private List<PhotoModel> list;

    public AlbumGridAdapter(BaseActivity context, ArrayList<PhotoModel> list) {
        super(context, list, R.drawable.ic_default_img);
        this.list = list;
        this.context = context;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_photo, null);
            holder = new ViewHolder();
            holder.im_photo = (ImageView) convertView.findViewById(R.id.im_photo);
            holder.im_check = (ImageView) convertView.findViewById(R.id.im_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.im_check.setVisibility(View.VISIBLE);
        // The photo view is stored on the check view under tag_second, so the click handler can
        // reach it from v.
        holder.im_check.setTag(R.id.tag_second, holder.im_photo);
        holder.im_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = v.isSelected();
                ImageView im_photo = (ImageView) v.getTag(R.id.tag_second);
                // context must be a MultiAlbumActivity for this cast. With 9 or more selected,
                // only a new selection is refused; tapping an already selected photo still
                // deselects it.
                if (((MultiAlbumActivity) context).getSelectSize() >= 9 && !isSelect) {
                    context.showToast("最多选中9张图片");
                } else {
                    // The model and the view's selected state are updated before the listener is
                    // called, so the listener sees the new selection.
                    list.get(position).setIsSelect(!isSelect);
                    v.setSelected(!isSelect);
                    listener.onCustomerListener(v, position);
                }
            }
        });
        holder.im_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCustomerListener(v, position);
            }
        });
        // Selection is restored from the model on every bind, because a recycled cell may carry
        // another item's state.
        holder.im_check.setSelected(list.get(position).isSelect());
        loadLocImage(holder.im_photo, list.get(position).getPath());
        return convertView;
    }

    class ViewHolder {
        private ImageView im_photo, im_check;
    }

    public void loadLocImage(ImageView view, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, view, options);
    }

}
