/*
 * Lists stored conversations by passing the cursor from DataBaseHelper.getArguments to
 * CursorHistoryAdapter, which feeds the ListView. deleteRecord removes a row and then swaps in a
 * fresh cursor so the list shows the change.
 */
package stark.talk2me.Screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import stark.talk2me.Helpers.CursorHistoryAdapter;
import stark.talk2me.Helpers.DataBaseHelper;
import stark.talk2me.R;

public class HistoryScreen extends AppCompatActivity {

    private DataBaseHelper dbHelper;
    private ListView argumentList;
    private CursorHistoryAdapter cursorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_history);

        dbHelper = new DataBaseHelper(this);
        argumentList = findViewById(R.id.lv);

        cursorAdapter = new CursorHistoryAdapter(this,dbHelper.getArguments());
        argumentList.setAdapter(cursorAdapter);
    }

    @Override
    protected void onDestroy() {
        // Passing null closes the adapter's current cursor before the database helper is closed.
        cursorAdapter.changeCursor(null);
        dbHelper.close();
        super.onDestroy();
    }

    public void deleteRecord(int row_id){
        dbHelper.deleteArg(row_id);
        // The old cursor no longer shows the deleted row, so a new query replaces it; changeCursor
        // closes the old one.
        cursorAdapter.changeCursor(dbHelper.getArguments());
    }
}
