/*
 * Binds each alerts row to a list item showing its title, HTML detail and an optional picture or
 * YouTube thumbnail. The thumbnail is chosen by the link's prefix, in the same way as the detail
 * screen. The row's icon opens a confirmation dialog that deletes the row by _id. After a
 * successful delete, the adapter starts AlertListActivity again to show the updated list.
 */
package com.dormefen.indian_constitution.alerts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;

/**
 * Cursor adapter for the alert list: shows title, detail, an optional
 * image or YouTube thumbnail, and a delete action per row.
 */
public class AlertCursorAdapter extends ResourceCursorAdapter {
    MyPersonalData myPersonalData ;
    /**
     * The constructor's context is used for Glide and the dialog, separate from the context passed
     * to bindView.
     */
    Context context ;

    public AlertCursorAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
        this.context = context ;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // A new MyPersonalData is created on every bind; it is only used for showHtml here.
        myPersonalData = new MyPersonalData(context) ;

        String title="",detail="",link="";
        title = cursor.getString(cursor.getColumnIndex("title"));
        detail = cursor.getString(cursor.getColumnIndex("message"));

        // A null link column leaves link as "", so the image is hidden below.
        if (cursor.getString(cursor.getColumnIndex("link"))!=null){
            link = cursor.getString(cursor.getColumnIndex("link"));
        }

        int id  = cursor.getInt(cursor.getColumnIndex("_id"));

        TextView titleview = view.findViewById(R.id.title_text);
        TextView detailview = view.findViewById(R.id.detail_text);
        TextView newtextview = view.findViewById(R.id.newtext);
        ImageView imageview = view.findViewById(R.id.imageview);
        ImageView playbutton = view.findViewById(R.id.playbutton);
        playbutton.setVisibility(View.GONE);

        titleview.setText(title);
        // Concatenating "" turns a null message into the text "null" rather than passing null to
        // showHtml.
        detailview.setText(myPersonalData.showHtml(detail+""));
        String status = cursor.getString(cursor.getColumnIndex("status"));
        newtextview.setVisibility(View.GONE);
        // The literal text "null" in the column is also treated as having no link.
        if (link!=null && !link.equals("") && !link.equals("null")){
            if(link.contains("https://www.youtube.com/")) {
                setyoutube_video_img(link,"https://www.youtube.com/watch?v=",imageview,playbutton);
            } else if(link.contains("https://youtu.be/")) {
                setyoutube_video_img(link,"https://youtu.be/",imageview,playbutton);
            }else {
                // Rounded top corners only.
                Glide.with(context)
                        .load(link).placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                        .apply(new RequestOptions().transform(new FitCenter(), new GranularRoundedCorners(8f, 8f, 0, 0)))
                        .into(imageview);
                playbutton.setVisibility(View.GONE);
            }
            imageview.setVisibility(View.VISIBLE);
        }else{
            imageview.setVisibility(View.GONE);
        }

        ImageView shareit = view.findViewById(R.id.shareit);
        // The row's _id is captured when the view is bound, so a recycled view always deletes the
        // row it currently shows.
        shareit.setOnClickListener(v -> showAlert(id));
    }

    public void setyoutube_video_img(String link,String first, ImageView image, ImageView playbutton) {
        String vidid = link.replace(first, "");
        String url= "https://img.youtube.com/vi/"+vidid+"/sddefault.jpg";

        playbutton.setVisibility(View.VISIBLE);
        Glide.with(context)
                .load(url).apply(new RequestOptions().transform(new FitCenter(), new GranularRoundedCorners(64f, 64f, 0, 0)))
                .placeholder(context.getResources().getDrawable(R.drawable.placeholder))
                .into(image);
    }

    public void showAlert(final int id){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        // Not cancelable, so only the two buttons close the dialog.
        builder.setCancelable(false) ;
        builder.setMessage("Are you sure you want to delete this entry?");
        builder.setPositiveButton(
                "Delete",
                (dialog, which) -> {
                    SQLiteDatabase db = new SqliteHelperClass(this.context).getWritableDatabase();
                    // delete returns the number of matched rows; 0 means no row with this _id,
                    // which shows "ERROR".
                    int rowaffected = db.delete("alerts","_id="+id,null);
                    db.close();
                    if (rowaffected>0){
                        Toast.makeText(context, "DELETED", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                        // Instead of requerying this adapter's cursor, the list screen is started
                        // again to show the change.
                        Intent i = new Intent(context, AlertListActivity.class);
                        context.startActivity(i);
                    }else{
                        Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                }).setNegativeButton(
                "Cancel ",
                (dialog, which) -> dialog.cancel());
        builder.create().show();
    }
}
