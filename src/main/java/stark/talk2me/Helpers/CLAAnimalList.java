/*
 * Turns a fixed grid of animal pairs into list rows, one row for each entry of layer, with each
 * row showing two images side by side. For each image, the row's selection flag picks either the
 * normal or the alternate image resource. Tapping an image sends that slot's name, normal image
 * id, flag and row index to MainActivity. The arrays are kept by reference, so flag changes the
 * activity makes appear the next time getView runs.
 */
package stark.talk2me.Helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import stark.talk2me.MainActivity;
import stark.talk2me.R;

public class CLAAnimalList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] layer;
    /**
     * Indexed as [row][slot], with slot 0 for the left image and 1 for the right; name, imageIdAlt
     * and selectionFlags share this shape, so every row index valid for layer must be valid for
     * each of them.
     */
    private final Integer[][] imageId;
    private final Integer[][] imageIdAlt;
    private final String[][] name;
    private final int [][]selectionFlags;
    
    public CLAAnimalList(Activity context, String[] layer,String[][] name, Integer[][]imageId,Integer[][]imageIdAlt,int [][]selectionFlags) {
        super(context, R.layout.single_line, layer);
        this.context = context;
        this.layer = layer;
        this.name = name;
        this.imageId = imageId;
        this.imageIdAlt = imageIdAlt;
        this.selectionFlags = selectionFlags;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        final RowViewHolder holder = new RowViewHolder();
        View rowView = inflater.inflate(R.layout.single_line, null, true);
        holder.imageView1 = rowView.findViewById(R.id.img_animal1);
        holder.imageView2 = rowView.findViewById(R.id.img_animal2);
        // A flag of 0 shows the normal image, and any other value shows the alternate one.
        if(selectionFlags[position][0]==0)
            holder.imageView1.setImageResource(imageId[position][0]);
        else
            holder.imageView1.setImageResource(imageIdAlt[position][0]);
        if(selectionFlags[position][1]==0)
            holder.imageView2.setImageResource(imageId[position][1]);
        else
            holder.imageView2.setImageResource(imageIdAlt[position][1]);
        // The normal image id is stored even when the alternate image is on screen, so a tap
        // reports the same id in both states.
        holder.animImg1=imageId[position][0];
        holder.animImg2=imageId[position][1];
        holder.anim1=name[position][0];
        holder.anim2=name[position][1];
        // The flag is captured when the row is built, so a click reports the state the row was
        // drawn with; the activity's notifyDataSetChanged rebuilds rows so the next click sees the
        // new value.
        holder.flag1=selectionFlags[position][0];
        holder.flag2=selectionFlags[position][1];
        holder.posit=position;

        holder.imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).leftIconClick(holder.anim1, holder.animImg1, holder.flag1, holder.posit);
            }
        });
        holder.imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).rightIconClick(holder.anim2, holder.animImg2, holder.flag2, holder.posit);
            }
        });
        rowView.setTag(holder);
        return rowView;
    }

    static class RowViewHolder {
        ImageView imageView1;
        ImageView imageView2;
        int animImg1;
        int animImg2;
        String anim1;
        String anim2;
        int flag1;
        int flag2;
        int posit;
    }

}
