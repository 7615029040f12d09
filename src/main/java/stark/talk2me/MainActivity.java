/*
 * Runs the home screen, whose four buttons open an animal-picking dialog, the history screen, an
 * email draft and the app's store page. The dialog lists animal pairs through CLAAnimalList, which
 * shares selectionFlags with this activity and reports taps to leftIconClick and rightIconClick.
 * Those methods keep a count of up to two picks, store the chosen image ids and names, set or
 * clear the tapped slot's flag and refresh the list. When two animals are picked, the start button
 * passes both to ArguingScreen and resets the flags and count.
 */
package stark.talk2me;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import stark.talk2me.Helpers.CLAAnimalList;
import stark.talk2me.Screens.ArguingScreen;
import stark.talk2me.Screens.HistoryScreen;

public class MainActivity extends AppCompatActivity {
    private ImageButton btnArgue,btnHistory,btnRate,btnContact,btnStartArg;
    private String[] layer={"One","Two","Three","Four"};
    private String[][] name=new String[][]{{"Dog","Pig"},{"Beaver","Cat"},{"Monkey","Tiger"},{"Sheep","Panda"}};
    private Integer[][]imageId={{R.drawable.i_dog, R.drawable.i_pig},{R.drawable.i_beaver,R.drawable.i_cat},{R.drawable.i_monkey,R.drawable.i_tiger},{R.drawable.i_sheep,R.drawable.i_panda}};
    private Integer[][]imageIdAlt={{R.drawable.ia_dog, R.drawable.ia_pig},{R.drawable.ia_beaver,R.drawable.ia_cat},{R.drawable.ia_monkey,R.drawable.ia_tiger},{R.drawable.ia_sheep,R.drawable.ia_panda}};
    /**
     * Shared by reference with the adapter; a 1 marks a picked slot and makes its row show the
     * alternate image.
     */
    private int [][]selectionFlags=new int[][]{{0,0},{0,0},{0,0},{0,0}};
    private ListView lv;
    private TextView tv;
    /**
     * Slot 0 holds the first pick and slot 1 the second, filled from the image ids the adapter
     * reports.
     */
    private Integer[] selectedAnimals=new Integer[2];
    private String[] selectedAnimalsNames=new String[2];
    private int numberOfSelectedAnmals;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnArgue = findViewById(R.id.btn_newarg);
        btnHistory = findViewById(R.id.btn_history);
        btnRate = findViewById(R.id.btn_rate);
        btnContact = findViewById(R.id.btn_mail);
        numberOfSelectedAnmals=0;
        // Created once and reused by every dialog the argue button opens, so the flag reset below
        // carries into the next dialog.
        final CLAAnimalList adapter=new CLAAnimalList(MainActivity.this,layer,name,imageId,imageIdAlt,selectionFlags);
        btnArgue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_animal_list);
                // lv and tv are reassigned each time a dialog opens; the icon handlers write to
                // them, and rows can only be tapped after the list is shown here.
                lv=dialog.findViewById(R.id.lv_animals);
                lv.setAdapter(adapter);
                tv=dialog.findViewById(R.id.tv_selectedAnimals);
                btnStartArg=dialog.findViewById(R.id.btn_argue);
                btnStartArg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap with fewer than two picks does nothing and leaves the dialog open.
                        if(numberOfSelectedAnmals==2){
                            Intent i = new Intent(getApplicationContext(), ArguingScreen.class);
                            i.putExtra("animalImg1",selectedAnimals[0]);
                            i.putExtra("animalImg2",selectedAnimals[1]);
                            i.putExtra("animalName1",selectedAnimalsNames[0]);
                            i.putExtra("animalName2",selectedAnimalsNames[1]);
                            startActivity(i);
                            dialog.dismiss();
                            // Clears all eight flags and the count so the shared adapter starts
                            // from no selection; the notify call redraws the rows with their
                            // normal images.
                            selectionFlags[0][0]=0;selectionFlags[0][1]=0;
                            selectionFlags[1][0]=0;selectionFlags[1][1]=0;
                            selectionFlags[2][0]=0;selectionFlags[2][1]=0;
                            selectionFlags[3][0]=0;selectionFlags[3][1]=0;
                            numberOfSelectedAnmals=0;
                            ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
                        }
                    }
                });
                dialog.show();
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HistoryScreen.class);
                startActivity(i);
            }
        });
        //Mailing Talk2Me
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","contact@app-support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Talk 2 Me");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });
        //Rating Talk2Me
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // Tries the store app's market scheme first and, if no activity handles it, opens
                // the same page in a browser.
                try { startActivity(goToMarket);}
                catch (ActivityNotFoundException e) {startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()))); }
            }
        });
    }

    /**
     * Handles a tap on a row's left image, where b is the flag the row was drawn with and posit is
     * its row index. With flag 0 and fewer than two picks, the animal fills the next free slot; a
     * third pick is ignored. With a nonzero flag, the animal is unpicked and the count drops by
     * one.
     */
    public void leftIconClick(String anim1, int animImg1, int b, int posit) {
        if(b==0){
            if(numberOfSelectedAnmals<2) {
                if(numberOfSelectedAnmals==0){
                    selectedAnimals[0]=animImg1;
                    selectedAnimalsNames[0]=anim1;
                    tv.setText("Selecting Interlocutor: 2");
                }
                else{
                    selectedAnimals[1]=animImg1;
                    selectedAnimalsNames[1]=anim1;
                    tv.setText("You are ready to start !");

                }
                numberOfSelectedAnmals++;
                selectionFlags[posit][0]=1;
                ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
            }
        }
        else{
            // The label names the slot that is free after the removal: going from two picks to one
            // leaves slot 2 open, and going from one to none leaves slot 1 open.
            if(numberOfSelectedAnmals==2)
                tv.setText("Selecting Interlocutor: 2");
            else
                tv.setText("Selecting Interlocutor: 1");

            // keep the remaining selection in the first slot
            if(numberOfSelectedAnmals==2 && selectedAnimals[0]==animImg1){
                // The Integer is unboxed, so ids compare by value. For example, with picks Dog
                // then Cat, unpicking Dog moves Cat into slot 0, while unpicking Cat only lowers
                // the count and leaves Dog in place.
                selectedAnimals[0]=selectedAnimals[1];
                selectedAnimalsNames[0]=selectedAnimalsNames[1];
            }
            numberOfSelectedAnmals--;
            selectionFlags[posit][0]=0;
            ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Mirrors leftIconClick for the right image and writes flag slot 1 of the row instead of slot
     * 0.
     */
    public void rightIconClick(String anim1, int animImg1, int b, int posit) {
        if(b==0){
            if(numberOfSelectedAnmals<2) {
                if(numberOfSelectedAnmals==0){
                    selectedAnimals[0]=animImg1;
                    selectedAnimalsNames[0]=anim1;
                    tv.setText("Selecting Interlocutor: 2");
                }
                else{
                    selectedAnimals[1]=animImg1;
                    selectedAnimalsNames[1]=anim1;
                    tv.setText("You are ready to start !");

                }
                numberOfSelectedAnmals++;
                selectionFlags[posit][1]=1;
                ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
            }
        }
        else{
            if(numberOfSelectedAnmals==2)
                tv.setText("Selecting Interlocutor: 2");
            else
                 tv.setText("Selecting Interlocutor: 1");
            // keep the remaining selection in the first slot
            if(numberOfSelectedAnmals==2 && selectedAnimals[0]==animImg1){
                selectedAnimals[0]=selectedAnimals[1];
                selectedAnimalsNames[0]=selectedAnimalsNames[1];
            }
            numberOfSelectedAnmals--;
            selectionFlags[posit][1]=0;
            ((BaseAdapter)lv.getAdapter()).notifyDataSetChanged();
        }
    }


}
