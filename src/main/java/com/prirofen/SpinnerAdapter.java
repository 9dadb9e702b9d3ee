/*
 * Presents each ItemData as an image plus text, inflated from the layout resource passed as
 * groupid. The closed spinner and its drop-down list use the same row view, because
 * getDropDownView delegates to getView.
 */
package com.prirofen;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<ItemData> {
    Activity context; int groupid; 
    ArrayList<ItemData> list;
    LayoutInflater inflater;
    public SpinnerAdapter(Activity context, int groupid, int id, ArrayList<ItemData>
            list){
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
this.groupid=groupid;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent ){
       
        
        // A new row is inflated on every call and convertView is not reused. The groupid layout
        // must contain views with the ids img and txt, and each row takes its image resource and
        // text from the list item at the same position.
        View ItemView = inflater.inflate(groupid, parent, false);
        ImageView imageOS = (ImageView) ItemView.findViewById(R.id.img);
        imageOS.setImageResource(list.get(position).getImageId());
        TextView txtTitle = (TextView) ItemView.findViewById(R.id.txt);
        txtTitle.setText(list.get(position).getText());

        return ItemView;
    }
    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
    return getView(position, convertView, parent);
    }}
