/*
 * Builds the list from three parallel resource arrays (names, explanations, drawable ids), read
 * once in onCreate and indexed by position in the inner adapter. The row whose position equals
 * bodyType gets the "yours" label and a highlight, and the list jumps to it.
 */
package com.raltazo.iweight.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltazo.iweight.R;
import com.raltazo.iweight.ui.base.BaseActivity;

/**
 * Explains the nine body types (body fat against muscle), with the user's own type, the
 * BODY_TYPE extra (-1 when unknown), marked and scrolled into view.
 */
public class BodyTypeDirectionsActivity extends BaseActivity {

    private String[] names;
    private String[] explains;
    private int[] images;
    private int bodyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActTitle(R.string.body_type);
        bodyType = getIntent().getIntExtra("BODY_TYPE", -1);
        // names sets the row count, so explains and images must have at least as many entries.
        names = getResources().getStringArray(R.array.share_body_type);
        explains = getResources().getStringArray(R.array.share_body_type_explain);
        TypedArray typedArray = getResources().obtainTypedArray(R.array.share_type_drawable_id);
        images = new int[typedArray.length()];
        for (int i = 0; i < images.length; i++) {
            // Copies each drawable's resource id. getResourceId gives 0 for an entry that is not a
            // resource.
            images[i] = typedArray.getResourceId(i, 0);
        }
        // The TypedArray must be recycled once the ids have been copied out.
        typedArray.recycle();
        ListView listView = findViewById(R.id.lv_body_type);
        listView.setAdapter(new BodyTypeAdapter());
        // Out-of-range values, including the default -1, leave the list at the top with no row
        // marked.
        if (bodyType >= 0 && bodyType < names.length) {
            listView.setSelection(bodyType);
        }
    }

    @Override
    protected View initContentLayout(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.activity_body_type_directions, parent, false);
    }

    @Override
    protected void onGetDID(int did) {

    }

    private class BodyTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_body_type, parent, false);
            }
            ((ImageView) convertView.findViewById(R.id.iv_body_type)).setImageResource(images[position]);
            TextView name = convertView.findViewById(R.id.tv_body_type_name);
            // The label and the background are set for every row, not only the matching one.
            // convertView may be a recycled row that was marked before.
            name.setText(position == bodyType ? getString(R.string.body_type_yours, names[position]) : names[position]);
            ((TextView) convertView.findViewById(R.id.tv_body_type_explain)).setText(explains[position]);
            convertView.setBackgroundResource(position == bodyType ? R.color.body_type_selected : android.R.color.transparent);
            return convertView;
        }
    }
}
