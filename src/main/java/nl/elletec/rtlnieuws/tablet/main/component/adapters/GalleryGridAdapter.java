/*
 * Feeds a grid of square slide thumbnails, loading each slide's photo through the owning
 * MagGalleryComponent and lightening the cell at the selected position. A null slide list yields
 * an empty grid. setSelectedItem stores a new position and rebinds the visible cells so the
 * highlight moves.
 */
package nl.elletec.rtlnieuws.tablet.main.component.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import nl.elletec.rtlnieuws.R;
import nl.elletec.rtlnieuws.tablet.main.component.MagGalleryComponent;

public class GalleryGridAdapter extends BaseAdapter {

    private Context _context;
    private ArrayList<Bundle> _slides;
    private MagGalleryComponent _magGalleryComponent;
    /**
     * Position of the highlighted cell, starting at the first slide.
     */
    private int _selectedItem = 0;

    public GalleryGridAdapter(Context context, ArrayList<Bundle> items, MagGalleryComponent magGalleryComponent) {
        _context = context;
        _slides = items;
        _magGalleryComponent = magGalleryComponent;
    }

    @Override
    public int getCount() {
        return _slides == null ? 0 : _slides.size();
    }

    @Override
    public Bundle getItem(int position) {
        return _slides.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.component_magazine_gallery_griditem, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(R.id.photo);

            //Make the grid item square
            int photoSizeInPx = _context.getResources().getDimensionPixelSize(R.dimen.gallery_photo_size);
            // Both sides come from the same dimension, which makes every cell square.
            viewHolder.imageView.setLayoutParams(new AbsListView.LayoutParams(photoSizeInPx, photoSizeInPx));

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //set photo from item
        Bundle photoBundle = (Bundle)getItem(position).get("photo");
        _magGalleryComponent.loadImageInView(photoBundle, viewHolder.imageView);


        // LIGHTEN keeps the lighter value of each colour channel. Black is zero in every channel,
        // so other cells show unchanged, while the semi-transparent white brightens the selected
        // one.
        int transparent = _context.getResources().getColor(R.color.semiTransparentWhite);
        int black = _context.getResources().getColor(android.R.color.black);

        //lighten the selected item, leave the others unchanged
        if (position == _selectedItem) {
            viewHolder.imageView.setColorFilter(transparent, PorterDuff.Mode.LIGHTEN);
        } else {
            viewHolder.imageView.setColorFilter(black, PorterDuff.Mode.LIGHTEN);
        }

        return view;
    }

    //set the selected item and refresh the grid
    public void setSelectedItem(int position) {
        // Notifying rebinds the visible cells, so the old selection loses its highlight and the
        // new one gains it.
        _selectedItem = position;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public ImageView imageView;
    }
}
