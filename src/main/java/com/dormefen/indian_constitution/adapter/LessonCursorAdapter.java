/*
 * Binds one lesson row from a cursor: Hindi and English titles, a serial number, a detail line
 * with note and question counts, and a two-part progress bar weighted by tscore against totalall.
 * Each row's two buttons call gonext, which opens QuestionListActivity for that lesson with the
 * type "extraqu" or "content". gonext opens the database, counts the lesson's extraqu and content
 * rows into fields, closes the database, and only then starts the activity.
 */
package com.dormefen.indian_constitution.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.ResourceCursorAdapter;

import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.QuestionListActivity;
import com.dormefen.indian_constitution.R;

public class LessonCursorAdapter extends ResourceCursorAdapter {
    /**
     * Each gonext call opens and closes its own database.
     */
    SQLiteDatabase database;
    int countobj;
    int countextra;
    public LessonCursorAdapter(Context context, int layout, Cursor c, int flags) {
        super(context, layout, c, flags);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView catname = view.findViewById(R.id.catname);
        TextView catname_eng = view.findViewById(R.id.catnameng);
        TextView textdetail = view.findViewById(R.id.textDetail);
        TextView textsno = view.findViewById(R.id.sno);
        // The progress bar's total comes from the totalall column, not from the sum of the two
        // counts shown in the detail line.
        final int tunit = cursor.getInt(cursor.getColumnIndex("totalall"));
        int totalqu = cursor.getInt(cursor.getColumnIndex("totalqu"));
        int totalextraqu = cursor.getInt(cursor.getColumnIndex("totalextraqu"));
        final int tscore = cursor.getInt(cursor.getColumnIndex("tscore"));
        String detail= totalextraqu+ " नोट्स + "+totalqu+" प्रश्न  ";

        // The layout weights split the bar in proportion: with tscore 12 and tunit 40, the split
        // is 12 to 28.
        LinearLayout.LayoutParams doneLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,tscore);
        LinearLayout.LayoutParams remainLayout=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,(tunit-tscore));
        LinearLayout layoutdone=view.findViewById(R.id.done);
        LinearLayout layoutremain=view.findViewById(R.id.remain);
        layoutdone.setLayoutParams(remainLayout);
        layoutremain.setLayoutParams(doneLayout);

        catname.setText(cursor.getString(cursor.getColumnIndex("catnamea")));
        // The serial number is the cursor position plus one, so the first row shows 1.
        textsno.setText((cursor.getPosition()+1)+"");
        catname_eng.setText(cursor.getString(cursor.getColumnIndex("catnameeng")));
        textdetail.setText(detail);
        // The lesson id is read as a string from the catid column and parsed when a button is
        // tapped; a non-numeric value would throw NumberFormatException at that point.
        String lessonid=cursor.getString(cursor.getColumnIndex("catid"));
        Button viewdetailnote = view.findViewById(R.id.notess);

        // The row's position is kept when it is bound; the shared cursor moves on to other rows.
        int position = cursor.getPosition();
        viewdetailnote.setOnClickListener(v -> gonext(context,"extraqu", Integer.parseInt(lessonid), position));

        Button viewdetailprash = view.findViewById(R.id.questionss);

        viewdetailprash.setOnClickListener(v -> gonext(context,"content", Integer.parseInt(lessonid), position));
    }

    /**
     * The counts are taken fresh on each tap. The intent carries the id, question number 0, the
     * type and the row position.
     */
    public void gonext(Context context,String type, Integer lessonid, int position){
        Log.d("MIK type",type+" "+lessonid);
        MyPersonalData myPersonalData = new MyPersonalData(context);
        database = myPersonalData.openDatabase(context.getApplicationContext());

        // The outer query counts extraqu rows and the subquery counts content rows for the same
        // lesson. Being an aggregate without GROUP BY, it returns one row even when both counts
        // are 0.
        String query1="SELECT count(extraqu._id) AS extracount, (SELECT Count(content._id) from content WHERE content.lessonid="+ lessonid + ") AS contentcount FROM extraqu Where extraqu.lessonid="+lessonid;

        Cursor query_result1 = database.rawQuery(query1, null);
        query_result1.moveToFirst();
        // Column 1 is contentcount and column 0 is extracount, matching the order in the query.
        countobj = query_result1.getInt(1);
        countextra = query_result1.getInt(0);
        query_result1.close();
        // The database is closed before the activity starts, so the next screen does not reuse
        // this connection.
        database.close();
        Intent i= new Intent(context, QuestionListActivity.class);
        i.putExtra("lessonid",lessonid);
        i.putExtra("qunumber",0);
        i.putExtra("type",type);
        i.putExtra("position",position);
        context.startActivity(i);
    }
}
