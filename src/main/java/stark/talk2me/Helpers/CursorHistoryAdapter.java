/*
 * Fills history rows from a cursor into a layout with two animal images, six weighted bars, a date
 * and a delete icon. newView inflates a row, caches its child views and a 10 dp height in a
 * ViewHolder, and stores that holder as the view's tag. bindView reads the holder back and fills
 * it from the cursor's current position each time a view is shown or reused. Columns are picked by
 * position, so the cursor's column order must match the indices used here. The delete icon opens a
 * confirmation dialog that calls HistoryScreen with the row's id.
 */
package stark.talk2me.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import stark.talk2me.R;
import stark.talk2me.Screens.HistoryScreen;

public class CursorHistoryAdapter extends CursorAdapter{
    /**
     * Each row view has one holder, and bindView overwrites its row id and layout params on every
     * bind, so a later delete tap acts on the row the view currently shows.
     */
    static class ViewHolder{
        Context con;
        int rowid;
        int ten_dp;
        View bar_in_a;
        View bar_in_b;
        View bar_qn_a;
        View bar_qn_b;
        View bar_tt_a;
        View bar_tt_b;
        ImageView iv_anim_1;
        ImageView iv_anim_2;
        TextView txtDate;
        ImageView delRow;
        LinearLayout.LayoutParams tt_a ;
        LinearLayout.LayoutParams tt_b ;
        LinearLayout.LayoutParams in_a ;
        LinearLayout.LayoutParams in_b ;
        LinearLayout.LayoutParams qn_a ;
        LinearLayout.LayoutParams qn_b;

        TextView yes,no;
        TextView dialogMsg;
    }

    public CursorHistoryAdapter (Context context, Cursor cursor){
        super(context,cursor);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        View retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.line_argument, parent, false);
        final ViewHolder holder=new ViewHolder();
        holder.bar_tt_a=retView.findViewById(R.id.bar_tt_a);
        holder.bar_tt_b=retView.findViewById(R.id.bar_tt_b);

        holder.bar_in_a=retView.findViewById(R.id.bar_in_a);
        holder.bar_in_b=retView.findViewById(R.id.bar_in_b);

        holder.bar_qn_a=retView.findViewById(R.id.bar_qn_a);
        holder.bar_qn_b=retView.findViewById(R.id.bar_qn_b);

        holder.iv_anim_1=retView.findViewById(R.id.iv_anim1);
        holder.iv_anim_2=retView.findViewById(R.id.iv_anim2);

        holder.txtDate=retView.findViewById(R.id.tv_date);
        holder.delRow=retView.findViewById(R.id.iv_delRecord);

        Resources r = context.getResources();
        // Converts 10 dp to pixels for the screen density, e.g. 20 px at a density of 2.0; this is
        // computed once per row view and used as every bar's height.
        holder.ten_dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10, r.getDisplayMetrics());

        retView.setTag(holder);
        return retView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder=(ViewHolder) view.getTag();
        holder.con=context;
        // With distinct column names, getColumnIndex(getColumnName(n)) resolves back to n. In the
        // query from DataBaseHelper.getArguments, position 0 is _id, 3 and 4 are img1 and img2,
        // and 11 is date.
        holder.rowid=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(0)));
        holder.iv_anim_1.setImageResource(cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(3))));
        holder.iv_anim_2.setImageResource(cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(4))));

        // Width 0 plus a weight lets the parent LinearLayout share out spare width in proportion
        // to weight; for example, weights 3 and 1 as the only weighted siblings get three quarters
        // and one quarter. In getArguments' order, positions 5 to 10 are time1, time2, disrupt1,
        // disrupt2, question1 and question2.
        holder.tt_a = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.tt_a.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(5)));
        holder.bar_tt_a.setLayoutParams(holder.tt_a);

        holder.tt_b = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.tt_b.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(6)));
        holder.bar_tt_b.setLayoutParams(holder.tt_b);

        holder.in_a = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.in_a.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(7)));
        holder.bar_in_a.setLayoutParams(holder.in_a);

        holder.in_b = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.in_b.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(8)));
        holder.bar_in_b.setLayoutParams(holder.in_b);

        holder.qn_a = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.qn_a.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(9)));
        holder.bar_qn_a.setLayoutParams(holder.qn_a);

        holder.qn_b = new LinearLayout.LayoutParams(0, holder.ten_dp);
        holder.qn_b.weight=cursor.getInt(cursor.getColumnIndex(cursor.getColumnName(10)));
        holder.bar_qn_b.setLayoutParams(holder.qn_b);

        holder.txtDate.setText(cursor.getString(cursor.getColumnIndex(cursor.getColumnName(11))));
        // Each bind replaces the previous listener, and the dialog is built only when the icon is
        // tapped.
        holder.delRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the context saved at bind time, which must be a HistoryScreen for the cast
                // in the Yes handler to succeed.
                final Dialog dialog = new Dialog(holder.con);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_yes_and_no);
                holder.yes= dialog.findViewById(R.id.btn_yes);
                holder.no= dialog.findViewById(R.id.btn_no);
                holder.dialogMsg= dialog.findViewById(R.id.tv_dialog);
                holder.dialogMsg.setText("Do you want to delete this argument ?");
                // Yes passes the holder's row id, as read at tap time, to
                // HistoryScreen.deleteRecord and then closes the dialog; No only closes it.
                holder.yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HistoryScreen) holder.con).deleteRecord(holder.rowid);
                        dialog.dismiss();
                    }
                });
                holder.no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
