/*
 * Fills one category list row from a cursor row: the name, an image found by name among the mipmap
 * resources, a two-part progress bar sized by layout weights, and a detail line. The cursor must
 * supply the columns catname, totallesson, totalqu, totalextraqu, catimg and tscore;
 * getColumnIndex looks each one up by name on every bind.
 */
package com.dormefen.indian_constitution.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.dormefen.indian_constitution.R;

public class CatCursorAdapterNew extends ResourceCursorAdapter {

    public CatCursorAdapterNew(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated item
        TextView catName = view.findViewById(R.id.catname);
        TextView textdetail = view.findViewById(R.id.textDetail);
        ImageView catimg = view.findViewById(R.id.catimg);
        // Extract properties from cursor

        String categoryName = cursor.getString(cursor.getColumnIndex("catname"));
        int totallesson = cursor.getInt(cursor.getColumnIndex("totallesson"));
        int totalqu = cursor.getInt(cursor.getColumnIndex("totalqu"));
        int totalextraqu = cursor.getInt(cursor.getColumnIndex("totalextraqu"));
        String img_path = cursor.getString(cursor.getColumnIndex("catimg"));
        int tscore=cursor.getInt(cursor.getColumnIndex("tscore"));


       // The catimg column holds a resource name, and getIdentifier resolves it to an id within
       // this package's mipmap resources.
       int resid= context.getResources().getIdentifier(img_path, "mipmap", context.getPackageName());
        catimg.setImageResource(resid);
        int widthVal = context.getResources().getDisplayMetrics().widthPixels;
        // The image spans the full screen width at one third of it in height: 1080 pixels wide
        // gives 1080 by 360.
        RelativeLayout.LayoutParams imgparam=new RelativeLayout.LayoutParams(widthVal,widthVal/3);
        catimg.setLayoutParams(imgparam);
        catimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // tunit is the total number of units in the category: 100 questions plus 20 extra
        // questions give 120.
        int tunit=totalextraqu+totalqu;
        // The third argument is a layout weight, so the two parts share the row in proportion:
        // with tscore 30 and tunit 120, the split is 30 to 90.
        LinearLayout.LayoutParams doneLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,tscore);
        LinearLayout.LayoutParams remainLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,(tunit-tscore));
        LinearLayout layoutdone=view.findViewById(R.id.done);
        LinearLayout layoutremain=view.findViewById(R.id.remain);
        layoutdone.setLayoutParams(remainLayout);
        layoutremain.setLayoutParams(doneLayout);

        // Populate fields with extracted properties
        String detail=totallesson+"अध्याय" +" + "+ tunit+" प्रश्न";
        catName.setText(categoryName);
        textdetail.setText(detail);

    }
}
